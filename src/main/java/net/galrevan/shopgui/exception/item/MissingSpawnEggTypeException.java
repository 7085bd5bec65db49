/*
 * Item load failure whose fixed message reports a missing spawn egg type.
 */
package net.galrevan.shopgui.exception.item;

public class MissingSpawnEggTypeException extends ItemLoadException {

    public MissingSpawnEggTypeException() {
        super("Missing spawn egg mob type");
    }
}
