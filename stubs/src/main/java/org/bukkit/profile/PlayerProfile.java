// Stand-in for the Bukkit API (org.bukkit.profile.PlayerProfile), written for this project's tests; not the real server.
package org.bukkit.profile;

import java.util.Objects;
import java.util.UUID;

public class PlayerProfile implements Cloneable {
    private final UUID uniqueId;
    private final String name;
    private PlayerTextures textures = new PlayerTextures();

    /** At least one of id and name must be given; the name may be at most 16 characters. */
    public PlayerProfile(UUID uniqueId, String name) {
        if (uniqueId == null && (name == null || name.isBlank())) {
            throw new IllegalArgumentException("uniqueId is null or name is blank");
        }
        if (name != null && name.length() > 16) {
            throw new IllegalArgumentException("The name of the profile is longer than 16 characters");
        }
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    /** The live textures of this profile. */
    public PlayerTextures getTextures() {
        return textures;
    }

    /** Copies the given textures into this profile; null clears them. */
    public void setTextures(PlayerTextures textures) {
        this.textures.setSkin(textures == null ? null : textures.getSkin());
    }

    @Override
    public PlayerProfile clone() {
        try {
            PlayerProfile copy = (PlayerProfile) super.clone();
            copy.textures = new PlayerTextures();
            copy.textures.setSkin(textures.getSkin());
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayerProfile)) {
            return false;
        }
        PlayerProfile that = (PlayerProfile) o;
        return Objects.equals(uniqueId, that.uniqueId) && Objects.equals(name, that.name) && textures.equals(that.textures);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, name, textures);
    }

    @Override
    public String toString() {
        return "PlayerProfile{uniqueId=" + uniqueId + ", name=" + name + ", " + textures + "}";
    }
}
