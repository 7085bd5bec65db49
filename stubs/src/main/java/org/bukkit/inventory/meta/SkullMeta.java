// Stand-in for the Bukkit API (org.bukkit.inventory.meta.SkullMeta), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import org.bukkit.profile.PlayerProfile;

public interface SkullMeta extends ItemMeta {

    @Deprecated
    String getOwner();

    boolean hasOwner();

    /** Replaces the owner profile by one with only this name (dropping any textures); false when longer than 16. */
    @Deprecated
    boolean setOwner(String owner);

    PlayerProfile getOwnerProfile();

    void setOwnerProfile(PlayerProfile profile);
}
