/*
 * Item load failure for spawners, kept in its own package, with a fixed message about the entity
 * type.
 */
package net.galrevan.shopgui.exception.item.spawner;

import net.galrevan.shopgui.exception.item.ItemLoadException;

public class InvalidSpawnerEntityTypeException extends ItemLoadException {

    public InvalidSpawnerEntityTypeException() {
        super("Invalid spawner entity type");
    }
}
