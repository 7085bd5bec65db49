// Stand-in for the Bukkit API (org.bukkit.profile.PlayerProfile), written for this project's tests; not the real server.
package org.bukkit.profile;

import java.util.UUID;

/** An interface, as in the real API; made by Bukkit.createPlayerProfile (the stand-in implementation is {@link StandInPlayerProfile}). */
public interface PlayerProfile extends Cloneable {

    UUID getUniqueId();

    String getName();

    /** The live textures of this profile. */
    PlayerTextures getTextures();

    /** Copies the given textures into this profile; null clears them. */
    void setTextures(PlayerTextures textures);

    PlayerProfile clone();
}
