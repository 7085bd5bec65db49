// Stand-in for the Bukkit API (org.bukkit.block.CreatureSpawner), written for this project's tests; not the real server.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public interface CreatureSpawner extends BlockState {

    /** Null for an empty spawner. */
    EntityType getSpawnedType();

    void setSpawnedType(EntityType creatureType);
}
