/*
 * Item load failure with a fixed message for item flags.
 */
package net.galrevan.shopgui.exception.item;

public class InvalidItemFlagException extends ItemLoadException {

    public InvalidItemFlagException() {
        super("Invalid item flag");
    }
}
