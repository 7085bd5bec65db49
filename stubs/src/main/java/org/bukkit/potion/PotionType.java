// Stand-in for the Bukkit API (org.bukkit.potion.PotionType), written for this project's tests; not the real server.
package org.bukkit.potion;

/**
 * The 1.21 base potion types, plus the pre-1.20.5 names (SPEED, INSTANT_HEAL, ...) that older configs use.
 * The flags say whether a LONG_ / STRONG_ variant exists.
 */
public enum PotionType {
    WATER(false, false), MUNDANE(false, false), THICK(false, false), AWKWARD(false, false),
    NIGHT_VISION(true, false), LONG_NIGHT_VISION(false, false),
    INVISIBILITY(true, false), LONG_INVISIBILITY(false, false),
    LEAPING(true, true), LONG_LEAPING(false, false), STRONG_LEAPING(false, false),
    FIRE_RESISTANCE(true, false), LONG_FIRE_RESISTANCE(false, false),
    SWIFTNESS(true, true), LONG_SWIFTNESS(false, false), STRONG_SWIFTNESS(false, false),
    SLOWNESS(true, true), LONG_SLOWNESS(false, false), STRONG_SLOWNESS(false, false),
    TURTLE_MASTER(true, true), LONG_TURTLE_MASTER(false, false), STRONG_TURTLE_MASTER(false, false),
    WATER_BREATHING(true, false), LONG_WATER_BREATHING(false, false),
    HEALING(false, true), STRONG_HEALING(false, false),
    HARMING(false, true), STRONG_HARMING(false, false),
    POISON(true, true), LONG_POISON(false, false), STRONG_POISON(false, false),
    REGENERATION(true, true), LONG_REGENERATION(false, false), STRONG_REGENERATION(false, false),
    STRENGTH(true, true), LONG_STRENGTH(false, false), STRONG_STRENGTH(false, false),
    WEAKNESS(true, false), LONG_WEAKNESS(false, false),
    LUCK(false, false),
    SLOW_FALLING(true, false), LONG_SLOW_FALLING(false, false),
    WIND_CHARGED(false, false), WEAVING(false, false), OOZING(false, false), INFESTED(false, false),
    // Pre-1.20.5 names
    UNCRAFTABLE(false, false), JUMP(true, true), SPEED(true, true), INSTANT_HEAL(false, true), INSTANT_DAMAGE(false, true),
    REGEN(true, true);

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
