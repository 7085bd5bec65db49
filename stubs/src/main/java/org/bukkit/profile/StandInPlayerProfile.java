// Stand-in for the server's implementation of the Bukkit API (org.bukkit.profile.PlayerProfile), written for this project's tests; not the real server.
package org.bukkit.profile;

import java.util.Objects;
import java.util.UUID;

public class StandInPlayerProfile implements PlayerProfile {
    private final UUID uniqueId;
    private final String name;
    private StandInPlayerTextures textures = new StandInPlayerTextures();

    /** At least one of id and name must be given; the name may be at most 16 characters. */
    public StandInPlayerProfile(UUID uniqueId, String name) {
        if (uniqueId == null && (name == null || name.isBlank())) {
            throw new IllegalArgumentException("uniqueId is null or name is blank");
        }
        if (name != null && name.length() > 16) {
            throw new IllegalArgumentException("The name of the profile is longer than 16 characters");
        }
        this.uniqueId = uniqueId;
        this.name = name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The live textures of this profile. */
    @Override
    public PlayerTextures getTextures() {
        return textures;
    }

    /** Copies the given textures into this profile; null clears them. */
    @Override
    public void setTextures(PlayerTextures textures) {
        // Only a skin URL exists here; Bukkit's textures also hold a cape and skin model.
        this.textures.setSkin(textures == null ? null : textures.getSkin());
    }

    @Override
    public StandInPlayerProfile clone() {
        try {
            StandInPlayerProfile copy = (StandInPlayerProfile) super.clone();
            copy.textures = new StandInPlayerTextures();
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
        return Objects.equals(uniqueId, that.getUniqueId()) && Objects.equals(name, that.getName()) && textures.equals(that.getTextures());
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, name, textures);
    }
}
