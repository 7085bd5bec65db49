// Stand-in for the shaded NBT-API (de.tr7zw.changeme.nbtapi.NBTCompound), written for this project's tests; not the real library.
package shaded.de.tr7zw.changeme.nbtapi;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A view on one compound of a tag tree. Nested compounds are maps inside the tree, so a compound taken from
 * getCompound/addCompound writes through to its parent. Booleans are stored as bytes, as in NBT; missing keys
 * read as "", 0 or false, as on the server.
 */
public class NBTCompound {
    protected final Map<String, Object> tags;

    protected NBTCompound(Map<String, Object> tags) {
        this.tags = tags;
    }

    private void put(String key, Object value) {
        if (value == null) {
            tags.remove(key);
        } else {
            tags.put(key, value);
        }
    }

    private Number number(String key) {
        Object value = tags.get(key);
        return value instanceof Number ? (Number) value : 0;
    }

    public void setString(String key, String value) {
        put(key, value);
    }

    public String getString(String key) {
        Object value = tags.get(key);
        return value instanceof String ? (String) value : "";
    }

    public void setInteger(String key, Integer value) {
        put(key, value);
    }

    public Integer getInteger(String key) {
        return number(key).intValue();
    }

    public void setDouble(String key, Double value) {
        put(key, value);
    }

    public Double getDouble(String key) {
        return number(key).doubleValue();
    }

    public void setLong(String key, Long value) {
        put(key, value);
    }

    public Long getLong(String key) {
        return number(key).longValue();
    }

    public void setBoolean(String key, Boolean value) {
        put(key, value == null ? null : (byte) (value ? 1 : 0));
    }

    public Boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    public Boolean hasKey(String key) {
        return tags.containsKey(key);
    }

    public Set<String> getKeys() {
        return new LinkedHashSet<>(tags.keySet());
    }

    /** The existing compound under this key, else a new empty one replacing whatever was there. */
    @SuppressWarnings("unchecked")
    public NBTCompound addCompound(String name) {
        Object value = tags.get(name);
        if (!(value instanceof Map)) {
            value = new LinkedHashMap<String, Object>();
            tags.put(name, value);
        }
        return new NBTCompound((Map<String, Object>) value);
    }

    /** Null when there is no compound under this key. */
    @SuppressWarnings("unchecked")
    public NBTCompound getCompound(String name) {
        Object value = tags.get(name);
        return value instanceof Map ? new NBTCompound((Map<String, Object>) value) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NBTCompound && tags.equals(((NBTCompound) o).tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return toSnbt(tags);
    }

    @SuppressWarnings("unchecked")
    private static String toSnbt(Map<String, Object> map) {
        StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (text.length() > 1) {
                text.append(',');
            }
            Object value = entry.getValue();
            text.append(entry.getKey()).append(':');
            if (value instanceof Map) {
                text.append(toSnbt((Map<String, Object>) value));
            } else if (value instanceof String) {
                text.append('"').append(((String) value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            } else if (value instanceof Byte) {
                text.append(value).append('b');
            } else if (value instanceof Long) {
                text.append(value).append('L');
            } else if (value instanceof Double) {
                text.append(value).append('d');
            } else {
                text.append(value);
            }
        }
        return text.append('}').toString();
    }
}
