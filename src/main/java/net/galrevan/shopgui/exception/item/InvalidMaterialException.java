/*
 * Item load failure with a fixed message for materials.
 */
package net.galrevan.shopgui.exception.item;

public class InvalidMaterialException extends ItemLoadException {

    public InvalidMaterialException() {
        super("Invalid material");
    }
}
