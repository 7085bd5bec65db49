// Stand-in for the Bukkit API (org.bukkit.profile.PlayerTextures), written for this project's tests; not the real server.
package org.bukkit.profile;

import java.net.URL;
import java.util.Objects;

public class PlayerTextures {
    private URL skin;

    PlayerTextures() {
    }

    public URL getSkin() {
        return skin;
    }

    public void setSkin(URL skinUrl) {
        this.skin = skinUrl;
    }

    public boolean isEmpty() {
        return skin == null;
    }

    public void clear() {
        skin = null;
    }

    // URLs are compared by text: URL.equals would resolve host names.
    private String skinText() {
        return skin == null ? null : skin.toExternalForm();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerTextures && Objects.equals(skinText(), ((PlayerTextures) o).skinText());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(skinText());
    }

    @Override
    public String toString() {
        return "PlayerTextures{skin=" + skinText() + "}";
    }
}
