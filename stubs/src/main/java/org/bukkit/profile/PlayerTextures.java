// Stand-in for the Bukkit API (org.bukkit.profile.PlayerTextures), written for this project's tests; not the real server.
package org.bukkit.profile;

import java.net.URL;

/** An interface, as in the real API; a profile's textures (the stand-in implementation is {@link StandInPlayerTextures}). */
public interface PlayerTextures {

    URL getSkin();

    void setSkin(URL skinUrl);
}
