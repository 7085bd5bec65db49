// Stand-in for the Bukkit API (org.bukkit.entity.EntityType), written for this project's tests; not the real server.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The common entity types with their classic numeric ids (-1 for types added after ids were dropped). */
public enum EntityType {
    ITEM(1, "item"),
    EXPERIENCE_ORB(2, "experience_orb"),
    ELDER_GUARDIAN(4, "elder_guardian"),
    WITHER_SKELETON(5, "wither_skeleton"),
    STRAY(6, "stray"),
    ARROW(10, "arrow"),
    HUSK(23, "husk"),
    ZOMBIE_VILLAGER(27, "zombie_villager"),
    SKELETON_HORSE(28, "skeleton_horse"),
    ZOMBIE_HORSE(29, "zombie_horse"),
    ARMOR_STAND(30, "armor_stand"),
    DONKEY(31, "donkey"),
    MULE(32, "mule"),
    EVOKER(34, "evoker"),
    VEX(35, "vex"),
    VINDICATOR(36, "vindicator"),
    ILLUSIONER(37, "illusioner"),
    CREEPER(50, "creeper"),
    SKELETON(51, "skeleton"),
    SPIDER(52, "spider"),
    GIANT(53, "giant"),
    ZOMBIE(54, "zombie"),
    SLIME(55, "slime"),
    GHAST(56, "ghast"),
    ZOMBIFIED_PIGLIN(57, "zombified_piglin"),
    ENDERMAN(58, "enderman"),
    CAVE_SPIDER(59, "cave_spider"),
    SILVERFISH(60, "silverfish"),
    BLAZE(61, "blaze"),
    MAGMA_CUBE(62, "magma_cube"),
    ENDER_DRAGON(63, "ender_dragon"),
    WITHER(64, "wither"),
    BAT(65, "bat"),
    WITCH(66, "witch"),
    ENDERMITE(67, "endermite"),
    GUARDIAN(68, "guardian"),
    SHULKER(69, "shulker"),
    PIG(90, "pig"),
    SHEEP(91, "sheep"),
    COW(92, "cow"),
    CHICKEN(93, "chicken"),
    SQUID(94, "squid"),
    WOLF(95, "wolf"),
    MOOSHROOM(96, "mooshroom"),
    SNOW_GOLEM(97, "snow_golem"),
    OCELOT(98, "ocelot"),
    IRON_GOLEM(99, "iron_golem"),
    HORSE(100, "horse"),
    RABBIT(101, "rabbit"),
    POLAR_BEAR(102, "polar_bear"),
    LLAMA(103, "llama"),
    PARROT(105, "parrot"),
    VILLAGER(120, "villager"),
    TURTLE(-1, "turtle"),
    PHANTOM(-1, "phantom"),
    COD(-1, "cod"),
    SALMON(-1, "salmon"),
    PUFFERFISH(-1, "pufferfish"),
    TROPICAL_FISH(-1, "tropical_fish"),
    DROWNED(-1, "drowned"),
    DOLPHIN(-1, "dolphin"),
    CAT(-1, "cat"),
    PANDA(-1, "panda"),
    PILLAGER(-1, "pillager"),
    RAVAGER(-1, "ravager"),
    TRADER_LLAMA(-1, "trader_llama"),
    WANDERING_TRADER(-1, "wandering_trader"),
    FOX(-1, "fox"),
    BEE(-1, "bee"),
    HOGLIN(-1, "hoglin"),
    PIGLIN(-1, "piglin"),
    STRIDER(-1, "strider"),
    ZOGLIN(-1, "zoglin"),
    PIGLIN_BRUTE(-1, "piglin_brute"),
    AXOLOTL(-1, "axolotl"),
    GLOW_SQUID(-1, "glow_squid"),
    GOAT(-1, "goat"),
    ALLAY(-1, "allay"),
    FROG(-1, "frog"),
    TADPOLE(-1, "tadpole"),
    WARDEN(-1, "warden"),
    CAMEL(-1, "camel"),
    SNIFFER(-1, "sniffer"),
    ARMADILLO(-1, "armadillo"),
    BOGGED(-1, "bogged"),
    BREEZE(-1, "breeze"),
    PLAYER(-1, "player"),
    UNKNOWN(-1, null);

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

    EntityType(int typeId, String name) {
        this.typeId = (short) typeId;
        this.name = name;
    }

    /** The lower-case name, e.g. "cave_spider"; null for UNKNOWN. */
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
