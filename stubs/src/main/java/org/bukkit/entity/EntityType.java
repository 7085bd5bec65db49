// Stand-in for the Bukkit API (org.bukkit.entity.EntityType), written for this project's tests; not the real server.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Entity types with their classic numeric ids (-1 for types added after ids were dropped); the project names none. */
public enum EntityType {
    ;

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
