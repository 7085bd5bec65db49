/*
 * Item load failure thrown with a fixed message about dye colours.
 */
package net.galrevan.shopgui.exception.item;

public class InvalidDyeColorException extends ItemLoadException {

    public InvalidDyeColorException() {
        super("Invalid dye color");
    }
}
