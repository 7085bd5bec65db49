// Stand-in for the Bukkit API (org.bukkit.potion.PotionData), written for this project's tests; not the real server.
package org.bukkit.potion;

/**
 * Lacks Bukkit's equals and hashCode; instances compare by identity.
 */
@Deprecated
public final class PotionData {
    private final PotionType type;
    private final boolean extended;
    private final boolean upgraded;

    public PotionData(PotionType type, boolean extended, boolean upgraded) {
        if (type == null) {
            throw new IllegalArgumentException("Potion Type must not be null");
        }
        if (upgraded && !type.isUpgradeable()) {
            throw new IllegalArgumentException("Potion Type is not upgradable");
        }
        if (extended && !type.isExtendable()) {
            throw new IllegalArgumentException("Potion Type is not extendable");
        }
        if (upgraded && extended) {
            throw new IllegalArgumentException("Potion cannot be both extended and upgraded");
        }
        this.type = type;
        this.extended = extended;
        this.upgraded = upgraded;
    }

    public PotionType getType() {
        return type;
    }

    public boolean isUpgraded() {
        return upgraded;
    }

    public boolean isExtended() {
        return extended;
    }
}
