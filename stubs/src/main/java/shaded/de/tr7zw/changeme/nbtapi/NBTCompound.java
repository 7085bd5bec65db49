// Stand-in for the shaded NBT-API (de.tr7zw.changeme.nbtapi.NBTCompound), written for this project's tests; not the real library.
package shaded.de.tr7zw.changeme.nbtapi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A view on one compound of a tag tree. Nested compounds are maps inside the tree, so a compound taken from
 * getCompound/addCompound writes through to its parent. Booleans are stored as bytes, as in NBT; missing keys
 * read as "" or 0, as on the server.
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

    /**
     * Values set with setDouble, setLong or setBoolean can't be read back here: NBT-API's matching
     * getters are absent.
     */
    public void setDouble(String key, Double value) {
        put(key, value);
    }

    public void setLong(String key, Long value) {
        put(key, value);
    }

    public void setBoolean(String key, Boolean value) {
        put(key, value == null ? null : (byte) (value ? 1 : 0));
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
}
