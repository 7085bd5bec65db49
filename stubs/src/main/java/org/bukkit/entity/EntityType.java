// Stand-in for the Bukkit API (org.bukkit.entity.EntityType), written for this project's tests; not the real server.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The living entity types of 1.21 (the ones a spawner spawns), with their classic numeric ids (-1 for types added after ids were dropped). */
public enum EntityType {
    /**
     * The server's enum also lists non-living types, such as ITEM, ARROW and PLAYER, and members
     * such as getEntityClass, isAlive and getKey. This stub has only these living types, so
     * fromName("item") gives null.
     */
    ELDER_GUARDIAN("elder_guardian", 4),
    WITHER_SKELETON("wither_skeleton", 5),
    STRAY("stray", 6),
    HUSK("husk", 23),
    ZOMBIE_VILLAGER("zombie_villager", 27),
    SKELETON_HORSE("skeleton_horse", 28),
    ZOMBIE_HORSE("zombie_horse", 29),
    ARMOR_STAND("armor_stand", 30),
    DONKEY("donkey", 31),
    MULE("mule", 32),
    EVOKER("evoker", 34),
    VEX("vex", 35),
    VINDICATOR("vindicator", 36),
    ILLUSIONER("illusioner", 37),
    CREEPER("creeper", 50),
    SKELETON("skeleton", 51),
    SPIDER("spider", 52),
    GIANT("giant", 53),
    ZOMBIE("zombie", 54),
    SLIME("slime", 55),
    GHAST("ghast", 56),
    ZOMBIFIED_PIGLIN("zombified_piglin", 57),
    ENDERMAN("enderman", 58),
    CAVE_SPIDER("cave_spider", 59),
    SILVERFISH("silverfish", 60),
    BLAZE("blaze", 61),
    MAGMA_CUBE("magma_cube", 62),
    ENDER_DRAGON("ender_dragon", 63),
    WITHER("wither", 64),
    BAT("bat", 65),
    WITCH("witch", 66),
    ENDERMITE("endermite", 67),
    GUARDIAN("guardian", 68),
    SHULKER("shulker", 69),
    PIG("pig", 90),
    SHEEP("sheep", 91),
    COW("cow", 92),
    CHICKEN("chicken", 93),
    SQUID("squid", 94),
    WOLF("wolf", 95),
    MOOSHROOM("mooshroom", 96),
    SNOW_GOLEM("snow_golem", 97),
    OCELOT("ocelot", 98),
    IRON_GOLEM("iron_golem", 99),
    HORSE("horse", 100),
    RABBIT("rabbit", 101),
    POLAR_BEAR("polar_bear", 102),
    LLAMA("llama", 103),
    PARROT("parrot", 105),
    VILLAGER("villager", 120),
    TURTLE("turtle", -1),
    PHANTOM("phantom", -1),
    COD("cod", -1),
    SALMON("salmon", -1),
    PUFFERFISH("pufferfish", -1),
    TROPICAL_FISH("tropical_fish", -1),
    DROWNED("drowned", -1),
    DOLPHIN("dolphin", -1),
    CAT("cat", -1),
    PANDA("panda", -1),
    PILLAGER("pillager", -1),
    RAVAGER("ravager", -1),
    TRADER_LLAMA("trader_llama", -1),
    WANDERING_TRADER("wandering_trader", -1),
    FOX("fox", -1),
    BEE("bee", -1),
    HOGLIN("hoglin", -1),
    PIGLIN("piglin", -1),
    STRIDER("strider", -1),
    ZOGLIN("zoglin", -1),
    PIGLIN_BRUTE("piglin_brute", -1),
    AXOLOTL("axolotl", -1),
    GLOW_SQUID("glow_squid", -1),
    GOAT("goat", -1),
    ALLAY("allay", -1),
    FROG("frog", -1),
    TADPOLE("tadpole", -1),
    WARDEN("warden", -1),
    CAMEL("camel", -1),
    SNIFFER("sniffer", -1),
    ARMADILLO("armadillo", -1),
    BREEZE("breeze", -1),
    BOGGED("bogged", -1);

    private static final Map<String, EntityType> NAME_MAP = new HashMap<>();
    private static final Map<Short, EntityType> ID_MAP = new HashMap<>();

    static {
        for (EntityType type : values()) {
            if (type.name != null) {
                NAME_MAP.put(type.name, type);
            }
            if (type.typeId > 0) {
                ID_MAP.put(type.typeId, type);
            }
        }
    }

    private final short typeId;
    private final String name;

    EntityType(String name, int typeId) {
        this.typeId = (short) typeId;
        this.name = name;
    }

    /** The lower-case name, e.g. "cave_spider". */
    @Deprecated
    public String getName() {
        return name;
    }

    @Deprecated
    public short getTypeId() {
        return typeId;
    }

    /** Case-insensitive; null when unknown. */
    @Deprecated
    public static EntityType fromName(String name) {
        return name == null ? null : NAME_MAP.get(name.toLowerCase(Locale.ENGLISH));
    }

    /** Null when no type has this id. */
    @Deprecated
    public static EntityType fromId(int id) {
        return id > Short.MAX_VALUE ? null : ID_MAP.get((short) id);
    }
}
