// Stand-in for the server's item meta implementation (CraftMetaItem and friends), written for this project's tests; not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.banner.Pattern;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.StandInPlayerProfile;

/**
 * One meta class for every item kind, so any meta interface cast works. ItemStack hands out copies of it.
 * Equality covers every field except the material, which only picks defaults (leather colour, block state kind).
 * The custom NBT tags (a tree of maps) live here too, so they survive clone and compare, and so does
 * the item's damage, which 1.21 keeps in the meta (ItemStack.getDurability/setDurability read and
 * write it here).
 */
public class StandInItemMeta implements ItemMeta, BannerMeta, BlockStateMeta, EnchantmentStorageMeta, FireworkEffectMeta,
        FireworkMeta, LeatherArmorMeta, PotionMeta, SkullMeta {
    public static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);
    private static final int MAX_FIREWORK_POWER = 255;

    private Material material;
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Map<Enchantment, Integer> storedEnchants = new LinkedHashMap<>();
    private final EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private int damage;
    private Color color;
    private PotionType basePotionType;
    private final List<FireworkEffect> effects = new ArrayList<>();
    private FireworkEffect effect;
    private int power;
    private DyeColor baseColor;
    private final List<Pattern> patterns = new ArrayList<>();
    private BlockState blockState;
    private PlayerProfile profile;
    private final Map<String, Object> customTags = new LinkedHashMap<>();

    /** An empty meta for the given material. */
    public StandInItemMeta(Material material) {
        this.material = material;
    }

    /** A deep copy of this meta, moved onto the given material. */
    public StandInItemMeta copyFor(Material material) {
        StandInItemMeta copy = new StandInItemMeta(material);
        copy.displayName = displayName;
        copy.lore = lore == null ? null : new ArrayList<>(lore);
        copy.customModelData = customModelData;
        copy.enchants.putAll(enchants);
        copy.storedEnchants.putAll(storedEnchants);
        copy.flags.addAll(flags);
        copy.unbreakable = unbreakable;
        copy.damage = damage;
        copy.color = color;
        copy.basePotionType = basePotionType;
        copy.effects.addAll(effects);
        copy.effect = effect;
        copy.power = power;
        copy.baseColor = baseColor;
        copy.patterns.addAll(patterns);
        copy.blockState = copyState(blockState);
        copy.profile = profile == null ? null : profile.clone();
        copy.customTags.putAll(copyTags(customTags));
        return copy;
    }

    /** True when nothing differs from a fresh meta. */
    public boolean isEmpty() {
        return equals(new StandInItemMeta(material));
    }

    /** A deep copy of the custom NBT tag tree (nested compounds are maps). */
    public Map<String, Object> getCustomTags() {
        // Custom tags are not part of Bukkit's ItemMeta, which offers custom data only through its
        // persistent data container.
        return copyTags(customTags);
    }

    public void setCustomTags(Map<String, Object> tags) {
        customTags.clear();
        if (tags != null) {
            customTags.putAll(copyTags(tags));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copyTags(Map<String, Object> tags) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : tags.entrySet()) {
            Object value = entry.getValue();
            copy.put(entry.getKey(), value instanceof Map ? copyTags((Map<String, Object>) value) : value);
        }
        return copy;
    }

    // Display name and lore

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    /** "" when there is no name, as on the server. */
    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    /** Null or "" removes the name. */
    @Override
    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    /** A copy, or null when there is no lore. */
    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    /** Null or an empty list removes the lore. */
    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) {
            throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        }
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    // Enchantments

    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return addTo(enchants, ench, level, ignoreLevelRestriction);
    }

    @Override
    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return addTo(storedEnchants, ench, level, ignoreLevelRestriction);
    }

    /** Out-of-bounds levels are refused unless the restriction is ignored; true when something changed. */
    private static boolean addTo(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        Integer old = map.put(ench, level);
        return old == null || old != level;
    }

    // Flags and unbreakable

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    // Damage (Damageable on the real server; ItemStack's durability since 1.13)

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    // Colour (leather armour and potions)

    private boolean isLeather() {
        return material != null && material.name().startsWith("LEATHER_");
    }

    @Override
    public void setColor(Color color) {
        this.color = isLeather() && DEFAULT_LEATHER_COLOR.equals(color) ? null : color;
    }

    // Potions

    @Override
    public void setBasePotionType(PotionType type) {
        basePotionType = type;
    }

    /** Stored as a type, as since 1.20.5: SWIFTNESS extended becomes LONG_SWIFTNESS, upgraded STRONG_SWIFTNESS (the type itself when that constant is not listed). */
    @Override
    public void setBasePotionData(PotionData data) {
        if (data == null) {
            basePotionType = null;
            return;
        }
        String prefix = data.isExtended() ? "LONG_" : data.isUpgraded() ? "STRONG_" : "";
        if (prefix.isEmpty()) {
            basePotionType = data.getType();
            return;
        }
        try {
            basePotionType = PotionType.valueOf(prefix + modernPotionName(data.getType()));
        } catch (IllegalArgumentException e) {
            basePotionType = data.getType();
        }
    }

    private static String modernPotionName(PotionType type) {
        switch (type) {
            case INSTANT_HEAL:
                return "HEALING";
            default:
                return type.name();
        }
    }

    // Fireworks

    @Override
    public void addEffect(FireworkEffect effect) {
        if (effect == null) {
            throw new IllegalArgumentException("FireworkEffect cannot be null");
        }
        effects.add(effect);
    }

    @Override
    public void setPower(int power) {
        if (power < 0 || power > MAX_FIREWORK_POWER) {
            throw new IllegalArgumentException("power cannot be less than zero or greater than " + MAX_FIREWORK_POWER + ": " + power);
        }
        this.power = power;
    }

    @Override
    public void setEffect(FireworkEffect effect) {
        this.effect = effect;
    }

    // Banners

    @Override
    public void setBaseColor(DyeColor color) {
        baseColor = color;
    }

    @Override
    public void addPattern(Pattern pattern) {
        patterns.add(pattern);
    }

    // Block states (a Banner for shields, a CreatureSpawner for spawners)

    /** A copy of the stored state, or a fresh one for the material. */
    @Override
    public BlockState getBlockState() {
        if (blockState != null) {
            return copyState(blockState);
        }
        if (material == Material.SHIELD) {
            return new BannerState(DyeColor.WHITE, new ArrayList<>());
        }
        if (material == Material.SPAWNER) {
            return new SpawnerState(null);
        }
        throw new IllegalStateException(material + " has no block state");
    }

    @Override
    public void setBlockState(BlockState blockState) {
        if (blockState == null) {
            throw new IllegalArgumentException("blockState must not be null");
        }
        boolean valid = material == Material.SHIELD ? blockState instanceof BannerState
                : material == Material.SPAWNER ? blockState instanceof SpawnerState
                : blockState instanceof BannerState || blockState instanceof SpawnerState;
        if (!valid) {
            throw new IllegalArgumentException("Invalid blockState for " + material);
        }
        this.blockState = copyState(blockState);
    }

    private static BlockState copyState(BlockState state) {
        if (state instanceof BannerState) {
            return new BannerState(((BannerState) state).baseColor, ((BannerState) state).patterns);
        }
        if (state instanceof SpawnerState) {
            return new SpawnerState(((SpawnerState) state).spawnedType);
        }
        return state;
    }

    private static final class BannerState implements Banner {
        private DyeColor baseColor;
        private final List<Pattern> patterns;

        BannerState(DyeColor baseColor, List<Pattern> patterns) {
            this.baseColor = baseColor;
            this.patterns = new ArrayList<>(patterns);
        }

        @Override
        public boolean update() {
            return true;
        }

        @Override
        public void setBaseColor(DyeColor color) {
            if (color == null) {
                throw new IllegalArgumentException("color");
            }
            baseColor = color;
        }

        @Override
        public void addPattern(Pattern pattern) {
            patterns.add(pattern);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BannerState && ((BannerState) o).baseColor == baseColor && ((BannerState) o).patterns.equals(patterns);
        }

        @Override
        public int hashCode() {
            return Objects.hash(baseColor, patterns);
        }
    }

    private static final class SpawnerState implements CreatureSpawner {
        private EntityType spawnedType;

        SpawnerState(EntityType spawnedType) {
            this.spawnedType = spawnedType;
        }

        @Override
        public boolean update() {
            return true;
        }

        @Override
        public EntityType getSpawnedType() {
            return spawnedType;
        }

        @Override
        public void setSpawnedType(EntityType creatureType) {
            spawnedType = creatureType;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SpawnerState && ((SpawnerState) o).spawnedType == spawnedType;
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(spawnedType);
        }
    }

    // Skulls

    @Override
    public boolean hasOwner() {
        return profile != null && profile.getName() != null && !profile.getName().isEmpty();
    }

    @Override
    public String getOwner() {
        return hasOwner() ? profile.getName() : null;
    }

    @Override
    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) {
            return false;
        }
        profile = owner == null || owner.isEmpty() ? null : new StandInPlayerProfile(null, owner);
        return true;
    }

    @Override
    public PlayerProfile getOwnerProfile() {
        return profile == null ? null : profile.clone();
    }

    @Override
    public void setOwnerProfile(PlayerProfile profile) {
        this.profile = profile == null ? null : profile.clone();
    }

    // Equality

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StandInItemMeta)) {
            return false;
        }
        StandInItemMeta that = (StandInItemMeta) o;
        return unbreakable == that.unbreakable && damage == that.damage && power == that.power
                && Objects.equals(displayName, that.displayName) && Objects.equals(lore, that.lore)
                && Objects.equals(customModelData, that.customModelData) && enchants.equals(that.enchants)
                && storedEnchants.equals(that.storedEnchants) && flags.equals(that.flags)
                && Objects.equals(color, that.color) && basePotionType == that.basePotionType
                && effects.equals(that.effects) && Objects.equals(effect, that.effect)
                && baseColor == that.baseColor && patterns.equals(that.patterns)
                && Objects.equals(blockState, that.blockState) && Objects.equals(profile, that.profile)
                && customTags.equals(that.customTags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, enchants, storedEnchants, flags, unbreakable, damage, color,
                basePotionType, effects, effect, power, baseColor, patterns, blockState, profile, customTags);
    }
}
