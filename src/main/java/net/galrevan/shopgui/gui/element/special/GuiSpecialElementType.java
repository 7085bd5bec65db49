/*
 * Kinds of menu element filled per player; BALANCE is the only constant.
 */
package net.galrevan.shopgui.gui.element.special;

public enum GuiSpecialElementType {
    BALANCE
}
