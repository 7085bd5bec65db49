// Stand-in for the Bukkit API (org.bukkit.potion.PotionType), written for this project's tests; not the real server.
package org.bukkit.potion;

/**
 * The 1.21 base potion types, plus the pre-1.20.5 names (INSTANT_HEAL) that older configs use.
 * The flags say whether a LONG_ / STRONG_ variant exists.
 */
public enum PotionType {
    /**
     * Holds only three of Bukkit's potion types.
     */
    SWIFTNESS(true, true), HEALING(false, true),
    // Pre-1.20.5 names
    INSTANT_HEAL(false, true);

    private final boolean extendable;
    private final boolean upgradeable;

    PotionType(boolean extendable, boolean upgradeable) {
        this.extendable = extendable;
        this.upgradeable = upgradeable;
    }

    public boolean isExtendable() {
        return extendable;
    }

    public boolean isUpgradeable() {
        return upgradeable;
    }
}
