// Stand-in for the Bukkit API (org.bukkit.inventory.ItemStack), written for this project's tests; not the real server.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.StandInItemMeta;

/**
 * No equals or hashCode here, so two stacks are equal only when they are the same object; Bukkit's
 * equals compares the amount and isSimilar.
 */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    // Null while the item has no meta; always a private copy otherwise. Holds the damage too, as in 1.21.
    private StandInItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    /** @deprecated the damage is stored in the item meta, as on a 1.21 server (a damaged item has item meta). */
    @Deprecated
    public ItemStack(Material type, int amount, short damage) {
        if (type == null) {
            throw new IllegalArgumentException("Material cannot be null");
        }
        this.type = type;
        this.amount = amount;
        if (damage != 0) {
            setDurability(damage);
        }
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** The damage kept in the item meta, as in 1.21; 0 without meta (and for air). */
    @Deprecated
    public short getDurability() {
        return meta == null ? 0 : (short) meta.getDamage();
    }

    /** Writes the damage into the item meta, as in 1.21 (getItemMeta, setDamage, setItemMeta); air has no meta, so nothing changes. */
    @Deprecated
    public void setDurability(short durability) {
        if (type.isAir()) {
            return;
        }
        StandInItemMeta changed = meta == null ? new StandInItemMeta(type) : meta.copyFor(type);
        changed.setDamage(durability);
        meta = changed.isEmpty() ? null : changed;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy of the meta (an empty one when the item has none); null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        return meta == null ? new StandInItemMeta(type) : meta.copyFor(type);
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /** Stores a copy; null clears the meta. False when the meta cannot go on this item. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        if (!(itemMeta instanceof StandInItemMeta) || type.isAir()) {
            return false;
        }
        StandInItemMeta copy = ((StandInItemMeta) itemMeta).copyFor(type);
        meta = copy.isEmpty() ? null : copy;
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        // Without meta this gives a new mutable map; Bukkit gives an immutable empty one.
        return meta == null ? new LinkedHashMap<>() : meta.getEnchants();
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return meta == null ? 0 : meta.getEnchantLevel(enchantment);
    }

    /** Checks the level bounds and that the enchantment fits this item, as the server does. */
    public void addEnchantment(Enchantment enchantment, int level) {
        if (enchantment == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        if (level < enchantment.getStartLevel() || level > enchantment.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment level is either too low or too high (given " + level
                    + ", bounds are " + enchantment.getStartLevel() + " to " + enchantment.getMaxLevel() + ")");
        }
        if (!enchantment.canEnchantItem(this)) {
            throw new IllegalArgumentException("Specified enchantment cannot be applied to this itemstack");
        }
        addUnsafeEnchantment(enchantment, level);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        if (type.isAir()) {
            return;
        }
        if (meta == null) {
            meta = new StandInItemMeta(type);
        }
        meta.addEnchant(enchantment, level, true);
    }

    /** Same type, durability and meta; the amount is ignored. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        if (type != stack.getType() || getDurability() != stack.getDurability() || hasItemMeta() != stack.hasItemMeta()) {
            return false;
        }
        return !hasItemMeta() || getItemMeta().equals(stack.getItemMeta());
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.copyFor(type);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
