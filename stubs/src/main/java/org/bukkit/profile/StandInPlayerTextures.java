// Stand-in for the server's implementation of the Bukkit API (org.bukkit.profile.PlayerTextures), written for this project's tests; not the real server.
package org.bukkit.profile;

import java.net.URL;
import java.util.Objects;

public class StandInPlayerTextures implements PlayerTextures {
    private URL skin;

    StandInPlayerTextures() {
    }

    @Override
    public URL getSkin() {
        return skin;
    }

    @Override
    public void setSkin(URL skinUrl) {
        this.skin = skinUrl;
    }

    // URLs are compared by text: URL.equals would resolve host names.
    private static String skinText(PlayerTextures textures) {
        URL skin = textures.getSkin();
        return skin == null ? null : skin.toExternalForm();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerTextures && Objects.equals(skinText(this), skinText((PlayerTextures) o));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(skinText(this));
    }
}
