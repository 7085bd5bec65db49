/*
 * Builds Bukkit item stacks from shop configuration sections, and compares, names and inspects
 * stacks for the shop GUI. loadItemStackFromConfig first offers the section to the plugin's item
 * manager, otherwise builds a plain stack from material, quantity and damage, then passes it
 * through a fixed chain of private loaders. Each loader checks the item kind and the running
 * server version before touching meta, and returns the stack it was given or a replacement, so
 * every call's result must be reassigned. Config errors surface as the plugin's item exceptions,
 * thrown without checked declarations via @SneakyThrows. compareItemStacks runs ordered equality
 * checks and ends by deferring to custom item providers.
 */
package net.galrevan.shopgui.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.enchantment.EnchantmentNames;
import net.galrevan.shopgui.exception.item.InvalidBase64SkinException;
import net.galrevan.shopgui.exception.item.InvalidDyeColorException;
import net.galrevan.shopgui.exception.item.InvalidEnchantmentException;
import net.galrevan.shopgui.exception.item.InvalidItemFlagException;
import net.galrevan.shopgui.exception.item.InvalidMaterialException;
import net.galrevan.shopgui.exception.item.InvalidModelException;
import net.galrevan.shopgui.exception.item.ItemLoadException;
import net.galrevan.shopgui.exception.item.MissingItemDefinitionException;
import net.galrevan.shopgui.exception.item.MissingSpawnEggTypeException;
import net.galrevan.shopgui.exception.item.PotionLoadException;
import net.galrevan.shopgui.exception.item.spawner.InvalidSpawnerEntityTypeException;
import net.galrevan.shopgui.legacy.LegacyItemStackHandler;
import net.galrevan.shopgui.nbt.NbtTagLoader;
import net.galrevan.shopgui.provider.item.ItemProvider;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.FireworkEffectMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

import shaded.de.tr7zw.changeme.nbtapi.NBTCompound;
import shaded.de.tr7zw.changeme.nbtapi.NBTItem;

/**
 * Stateless static helpers; the two name arrays below are the only fields and are only read.
 */
public class ItemUtils {

    /**
     * Matched against itemStack.getType().name() with ArrayUtils.contains, so the list holds plain
     * names rather than Material constants; only these materials get their durability reset and
     * PotionMeta applied.
     */
    private static final String[] MATERIALS_WITH_POTION_META = {"POTION", "LINGERING_POTION", "SPLASH_POTION", "TIPPED_ARROW"};
    /**
     * A stack whose material name is in this list is cast to LeatherArmorMeta by
     * loadColorMetaForLeatherItems; any other material is returned untouched there.
     */
    private static final String[] MATERIALS_LEATHER = {"LEATHER_HELMET", "LEATHER_CHESTPLATE", "LEATHER_LEGGINGS", "LEATHER_BOOTS"};

    /**
     * Parses "NAME" or "NAME:data" into a stack of amount 1. For example "stone:3" gives material
     * STONE with data 3, while "stone:x" keeps data 0 because the parse failure is swallowed. An
     * unknown material name throws InvalidMaterialException.
     */
    @SneakyThrows
    public static ItemStack loadSimpleItemStack(String materialString) {
        int amount = 1;
        short data = 0;

        String[] typeSplit = null;
        // Splitting happens only when a colon is present; with "a:b:c" the third part is ignored,
        // since only indexes 0 and 1 are read.
        if (materialString.contains(":")) {
            typeSplit = materialString.split(":");
        }

        // Uppercased so config entries may be written in lower case; getMaterial matches enum
        // names exactly.
        String materialName = (typeSplit == null ? materialString : typeSplit[0]).toUpperCase();

        Material material;
        try {
            material = Material.getMaterial(materialName);
        } catch (NullPointerException | IllegalArgumentException e) {
            throw new InvalidMaterialException();
        }
        // getMaterial reports an unknown name by returning null, so this check is what rejects
        // misspelled materials.
        if (material == null) throw new InvalidMaterialException();

        // A data part that is not a valid short leaves data at 0 instead of failing the load.
        if (typeSplit != null && typeSplit.length >= 2) {
            try {
                data = Short.parseShort(typeSplit[1]);
            } catch (NumberFormatException ignored) {}
        }

        return new ItemStack(material, amount, data);
    }

    /**
     * An empty objectName means the given section itself describes the item; otherwise the named
     * child section is used, and a missing child throws MissingItemDefinitionException. Quantity
     * defaults to 1.
     */
    @SneakyThrows
    public static ItemStack loadItemStackFromConfig(ConfigurationSection section, String objectName) {
        ConfigurationSection itemSection = section;
        if (!objectName.isEmpty()) {
            itemSection = section.getConfigurationSection(objectName);
        }

        if (itemSection == null) throw new MissingItemDefinitionException();

        int quantity = itemSection.getInt("quantity", 1);

        // The item manager gets the first chance to build the stack; when it returns one, only its
        // amount is overridden with the configured quantity.
        ItemStack itemStack = ShopGuiPlugin.getInstance().getItemManager().loadItem(itemSection);
        if (itemStack == null) {
            itemStack = loadItemStack(itemSection, quantity);
        } else {
            itemStack.setAmount(quantity);
        }

        // AIR is skipped because the loaders read or write item meta. The order matters:
        // loadSpawner may replace the whole stack so it runs first, NBT is applied after meta
        // because it returns a rebuilt stack, and glow runs last because it only acts when no
        // enchantment has been added by then.
        if (itemStack.getType() != Material.AIR) {
            itemStack = loadSpawner(itemSection, itemStack);
            itemStack = loadSpawnEgg(itemSection, itemStack);
            itemStack = loadEnchantments(itemSection, itemStack);
            itemStack = loadPlayerHeadMeta(itemSection, itemStack, quantity);
            itemStack = loadColorMetaForLeatherItems(itemSection, itemStack);
            itemStack = loadFireworkMeta(itemSection, itemStack);
            itemStack = loadFireworkStarMeta(itemSection, itemStack);
            itemStack = loadBannerMeta(itemSection, itemStack);
            itemStack = loadShieldMeta(itemSection, itemStack);
            itemStack = loadPotionMetaForPotionsAndArrows(itemSection, itemStack);
            itemStack = loadItemMeta(itemSection, itemStack);
            itemStack = loadItemNbtData(itemSection, itemStack);
            itemStack = loadItemGlow(itemSection, itemStack);
        }

        return itemStack;
    }

    @SneakyThrows
    @SuppressWarnings("deprecation")
    private static ItemStack loadSpawnEgg(ConfigurationSection configurationSection, ItemStack itemStack) {
        if (!isSpawnEgg(itemStack)) return itemStack;

        // Only 1.9 - 1.12 keep the spawned entity in the item's NBT
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9) && NmsUtils.isNmsVersionLowerThan(NmsVersion.v1_13)) {
            // Only reached on 1.9 to 1.12; a missing or empty "mob" key throws
            // MissingSpawnEggTypeException.
            String mobName = configurationSection.getString("mob");
            if (org.apache.commons.lang.StringUtils.isEmpty(mobName)) throw new MissingSpawnEggTypeException();

            // From 1.11 the entity id is namespaced, so "zombie" is written as "minecraft:zombie";
            // on 1.9 and 1.10 the name is stored as given.
            if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_11)) {
                mobName = "minecraft:" + mobName;
            }

            NBTItem nbtItem = new NBTItem(itemStack);
            // addCompound creates the EntityTag compound, which is then fetched so its id can be
            // set.
            nbtItem.addCompound("EntityTag");
            NBTCompound nbtItemCompound = nbtItem.getCompound("EntityTag");
            nbtItemCompound.setString("id", mobName);

            // getInt returns 0 both for an absent key and for 0, so in either case no Type tag is
            // written.
            if (configurationSection.getInt("mobType") != 0) {
                nbtItemCompound.setInteger("Type", configurationSection.getInt("mobType"));
            }

            // The NBT edits are made on the NBTItem, so the stack it returns replaces the local
            // reference and is what the caller receives.
            itemStack = nbtItem.getItem();
        }

        return itemStack;
    }

    @SneakyThrows
    private static ItemStack loadPotionMetaForPotionsAndArrows(ConfigurationSection configurationSection, ItemStack itemStack) {
        // Before 1.9, or for any material not in MATERIALS_WITH_POTION_META, the stack passes
        // through untouched.
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)
                || !ArrayUtils.contains(MATERIALS_WITH_POTION_META, itemStack.getType().name())) {
            return itemStack;
        }

        // Done before the "potion" check, so the durability of every potion material becomes 0
        // even when no potion section is given.
        itemStack.setDurability((short) 0);

        if (!configurationSection.contains("potion")) return itemStack;

        PotionMeta itemMeta = (PotionMeta) itemStack.getItemMeta();
        PotionType potionType;
        try {
            // The type defaults to INSTANT_HEAL and is uppercased; an unknown name becomes a
            // PotionLoadException carrying the enum lookup's message.
            potionType = PotionType.valueOf(configurationSection.getString("potion.type", "INSTANT_HEAL").toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new PotionLoadException(e.getMessage());
        }

        // On 1.20 with release 2 or later only the base type is set, so "potion.extended" and
        // "potion.level" are not read on that path.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_20) && NmsUtils.isNmsReleaseVersionAtLeast(2)) {
            itemMeta.setBasePotionType(potionType);
        } else {
            boolean isExtendedEffect = configurationSection.getBoolean("potion.extended", false);
            int potionLevel = configurationSection.getInt("potion.level", 0);
            boolean isUpgraded = false;
            // Only a level above 1 counts as upgraded: level 0 or 1 gives a normal potion, level 2
            // or more an upgraded one.
            if (potionLevel > 1) {
                isUpgraded = true;
            }

            itemMeta.setBasePotionData(new PotionData(potionType, isExtendedEffect, isUpgraded));
        }

        // The color is optional; when ColorUtils yields null the potion keeps its default color.
        Color potionColor = ColorUtils.getColor(configurationSection.getString("potion.color"));
        if (potionColor != null) {
            itemMeta.setColor(potionColor);
        }

        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    @SneakyThrows
    private static ItemStack loadPlayerHeadMeta(ConfigurationSection configurationSection, ItemStack itemStack, int quantity) {
        if (!isPlayerHead(itemStack)) return itemStack;

        String skin = configurationSection.getString("skin");
        if (org.apache.commons.lang.StringUtils.isNotEmpty(skin)) {
            // On 1.20+ the skin is set through a player profile created with a fixed UUID from
            // Constants; the string is first reduced by StringUtils.extractPlayerSkinUrl, and a
            // malformed URL or a null along the way becomes InvalidBase64SkinException.
            if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_20)) {
                try {
                    PlayerProfile playerProfile = Bukkit.createPlayerProfile(Constants.BASE64_HEADS_PROFILE_UUID);
                    PlayerTextures textures = playerProfile.getTextures();
                    String extractedSkin = StringUtils.extractPlayerSkinUrl(skin);
                    textures.setSkin(new URL(extractedSkin));
                    playerProfile.setTextures(textures);
                    SkullMeta itemMeta = (SkullMeta) itemStack.getItemMeta();
                    itemMeta.setOwnerProfile(playerProfile);
                    itemStack.setItemMeta(itemMeta);
                } catch (MalformedURLException | NullPointerException e) {
                    throw new InvalidBase64SkinException();
                }
            } else if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_8)) {
                itemStack = NmsUtils.setHeadSkin(itemStack, skin);
            }
        }

        // skullOwner is handled on its own, after the skin, reading the meta again from the
        // possibly replaced stack.
        String skullOwner = configurationSection.getString("skullOwner");
        if (org.apache.commons.lang.StringUtils.isNotEmpty(skullOwner)) {
            SkullMeta itemMeta = (SkullMeta) itemStack.getItemMeta();
            itemMeta.setOwner(skullOwner);
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    private static ItemStack loadBannerMeta(ConfigurationSection configurationSection, ItemStack itemStack) {
        // Below 1.8, or for non-banner items, the stack is returned as given.
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_8)) return itemStack;
        else if (!isBanner(itemStack)) return itemStack;

        BannerMeta itemMeta = ((BannerMeta) itemStack.getItemMeta());

        // The base color is only set below 1.13; it defaults to BLACK, and an unknown name throws
        // InvalidDyeColorException from getDyeColor.
        if (NmsUtils.isNmsVersionLowerThan(NmsVersion.v1_13)) {
            DyeColor baseColor = getDyeColor(configurationSection.getString("color", "BLACK"));
            itemMeta.setBaseColor(baseColor);
        }

        ConfigurationSection patternsSection = configurationSection.getConfigurationSection("patterns");
        if (patternsSection == null) {
            return itemStack;
        }

        // Each child key of "patterns" is one layer, added in key order. Color defaults to BLACK
        // and type to BASE; the type name is used exactly as written, while the color is
        // uppercased by getDyeColor. An unknown type makes valueOf throw IllegalArgumentException,
        // and that layer is skipped rather than failing the load.
        for (String key : patternsSection.getKeys(false)) {
            DyeColor patternColor;
            PatternType patternType;
            try {
                patternColor = getDyeColor(patternsSection.getString(key + ".color", "BLACK"));
                patternType = PatternType.valueOf(patternsSection.getString(key + ".type", "BASE"));
            } catch (IllegalArgumentException e) {
                continue;
            }

            itemMeta.addPattern(new Pattern(patternColor, patternType));
        }

        // The meta is written back once, after all layers have been added.
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    private static ItemStack loadShieldMeta(ConfigurationSection configurationSection, ItemStack itemStack) {
        // Applies only on 1.9+ to SHIELD items.
        if (!NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)) return itemStack;
        else if (!isShield(itemStack)) return itemStack;

        BlockStateMeta itemMeta = ((BlockStateMeta) itemStack.getItemMeta());
        // The shield's banner data lives in its block state, so a state that is not a Banner
        // leaves the stack unchanged.
        if (!(itemMeta.getBlockState() instanceof Banner)) {
            return itemStack;
        }

        Banner banner = ((Banner) itemMeta.getBlockState());
        // Unlike the banner path, the base color is set on every version this method runs on,
        // defaulting to BLACK.
        DyeColor baseColor = getDyeColor(configurationSection.getString("color", "BLACK"));
        banner.setBaseColor(baseColor);

        ConfigurationSection patternsSection = configurationSection.getConfigurationSection("patterns");
        // With no "patterns" section only the base color set above is written back.
        if (patternsSection == null) {
            itemMeta.setBlockState(banner);
            itemStack.setItemMeta(itemMeta);
            return itemStack;
        }

        // Layers follow the same rules as in loadBannerMeta: defaults BLACK and BASE, and an
        // unknown pattern type skips that layer.
        for (String key : patternsSection.getKeys(false)) {
            DyeColor patternColor;
            PatternType patternType;
            try {
                patternColor = getDyeColor(patternsSection.getString(key + ".color", "BLACK"));
                patternType = PatternType.valueOf(patternsSection.getString(key + ".type", "BASE"));
            } catch (IllegalArgumentException e) {
                continue;
            }

            banner.addPattern(new Pattern(patternColor, patternType));
            banner.update();
        }

        // Changes to the banner reach the item only once it is stored into the meta and the meta
        // is set back on the stack.
        itemMeta.setBlockState(banner);
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    private static ItemStack loadFireworkMeta(ConfigurationSection configurationSection, ItemStack itemStack) {
        if (!isFirework(itemStack)) return itemStack;

        FireworkMeta itemMeta = (FireworkMeta) itemStack.getItemMeta();

        // Each child key of "fireworkEffects" becomes one effect added to the rocket, alongside
        // any the stack already has.
        ConfigurationSection fireworksSection = configurationSection.getConfigurationSection("fireworkEffects");
        if (fireworksSection != null) {
            for (String key : fireworksSection.getKeys(false)) {
                FireworkEffect.Builder effectBuilder = FireworkEffect.builder();

                // The type has no default and is uppercased before lookup, so "ball_large" becomes
                // BALL_LARGE; each effect entry needs a type.
                FireworkEffect.Type fireworkType = FireworkEffect.Type.valueOf(fireworksSection.getString(key + ".type").toUpperCase());
                effectBuilder.with(fireworkType);

                // Colors are dye color names converted through getFireworkColor, so an unknown
                // name throws InvalidDyeColorException.
                if (CollectionUtils.isNotEmpty(fireworksSection.getStringList(key + ".colors"))) {
                    for (String color : fireworksSection.getStringList(key + ".colors")) {
                        effectBuilder.withColor(getFireworkColor(color));
                    }
                }

                if (CollectionUtils.isNotEmpty(fireworksSection.getStringList(key + ".fadeColors"))) {
                    for (String color : fireworksSection.getStringList(key + ".fadeColors")) {
                        effectBuilder.withFade(getFireworkColor(color));
                    }
                }

                // Flicker and trail are only added when set to true; absent keys read as false.
                if (fireworksSection.getBoolean(key + ".flicker")) {
                    effectBuilder.withFlicker();
                }
                if (fireworksSection.getBoolean(key + ".trail")) {
                    effectBuilder.withTrail();
                }

                itemMeta.addEffect(effectBuilder.build());
            }
        }

        // An absent key reads as 0, so only an explicit power from 1 to 4 is applied; for example
        // 5 leaves the stack's existing power.
        int power = configurationSection.getInt("fireworkPower");
        if (power >= 1 && power <= 4) {
            itemMeta.setPower(power);
        }

        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    private static ItemStack loadFireworkStarMeta(ConfigurationSection configurationSection, ItemStack itemStack) {
        if (!isFireworkStar(itemStack)) return itemStack;

        FireworkEffectMeta itemMeta = (FireworkEffectMeta) itemStack.getItemMeta();

        FireworkEffect.Builder feBuilder = FireworkEffect.builder();

        // Both keys are optional dye color names; the main color becomes the star's color and the
        // fade color its fade.
        String primaryColor = configurationSection.getString("fireworkColor");
        if (org.apache.commons.lang.StringUtils.isNotEmpty(primaryColor)) {
            feBuilder.withColor(getFireworkColor(primaryColor));
        }

        String secondaryColor = configurationSection.getString("fireworkFadeColor");
        if (org.apache.commons.lang.StringUtils.isNotEmpty(secondaryColor)) {
            feBuilder.withFade(getFireworkColor(secondaryColor));
        }

        // A failed build, for example when neither key is set, is swallowed and the star keeps its
        // current effect.
        try {
            itemMeta.setEffect(feBuilder.build());
        } catch (IllegalStateException ignored) {}

        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    private static ItemStack loadColorMetaForLeatherItems(ConfigurationSection configurationSection, ItemStack itemStack) {
        if (!ArrayUtils.contains(MATERIALS_LEATHER, itemStack.getType().name())) return itemStack;

        // Leather armor is recolored only when ColorUtils returns a color; otherwise its meta is
        // left alone.
        Color leatherColor = ColorUtils.getColor(configurationSection.getString("color"));
        if (leatherColor != null) {
            LeatherArmorMeta itemMeta = (LeatherArmorMeta) itemStack.getItemMeta();
            itemMeta.setColor(leatherColor);
            itemStack.setItemMeta(itemMeta);
        }

        return itemStack;
    }

    private static ItemStack loadEnchantments(ConfigurationSection configurationSection, ItemStack itemStack) {
        List<String> enchantments = configurationSection.getStringList("enchantments");
        // A missing or empty "enchantments" list leaves the stack unchanged; otherwise each entry
        // is applied in order to the same stack.
        if (CollectionUtils.isEmpty(enchantments)) return itemStack;

        for (String enchantmentString : enchantments) {
            loadEnchantment(itemStack, enchantmentString);
        }

        return itemStack;
    }

    /**
     * Each entry has the form "NAME:LEVEL", for example "sharpness:5" gives the enchantment found
     * for "sharpness" at level 5. An entry with no colon is skipped silently, and parts after the
     * second are ignored.
     */
    @SneakyThrows
    private static void loadEnchantment(ItemStack itemStack, String enchantmentString) {
        String[] split = enchantmentString.split(":");

        if (split.length < 2) {
            return;
        }

        Enchantment enchantment;
        try {
            // Only an IllegalArgumentException from EnchantmentNames.getEnchantment is turned into
            // InvalidEnchantmentException.
            enchantment = EnchantmentNames.getEnchantment(split[0]);
        } catch (IllegalArgumentException e) {
            throw new InvalidEnchantmentException();
        }

        int level;
        try {
            level = Integer.parseInt(split[1]);
        } catch (NumberFormatException e) {
            throw new InvalidEnchantmentException();
        }

        // Enchanted books store the enchantment in EnchantmentStorageMeta, ignoring level limits;
        // other items use addUnsafeEnchantment, which allows levels beyond the normal maximum and
        // enchantments that would not normally apply.
        if (itemStack.getType() == Material.ENCHANTED_BOOK) {
            EnchantmentStorageMeta itemMeta = (EnchantmentStorageMeta) itemStack.getItemMeta();
            itemMeta.addStoredEnchant(enchantment, level, true);
            itemStack.setItemMeta(itemMeta);
        } else {
            itemStack.addUnsafeEnchantment(enchantment, level);
        }
    }

    private static ItemStack loadItemStack(ConfigurationSection configurationSection, int quantity) {
        Material material = loadMaterial(configurationSection);
        // "damage" is read as a string and parsed into a short, so it must be a whole number
        // within short range; it defaults to "0".
        short damage = Short.valueOf(configurationSection.getString("damage", "0"));

        return new ItemStack(material, quantity, damage);
    }

    @SneakyThrows
    private static Material loadMaterial(ConfigurationSection configurationSection) {
        // The material name is required and uppercased before lookup; a missing, empty or unknown
        // name throws InvalidMaterialException.
        String materialName = configurationSection.getString("material");
        if (org.apache.commons.lang.StringUtils.isEmpty(materialName)) throw new InvalidMaterialException();

        Material material = Material.getMaterial(materialName.toUpperCase());
        if (material == null) {
            throw new InvalidMaterialException();
        }

        return material;
    }

    private static ItemStack loadItemNbtData(ConfigurationSection configurationSection, ItemStack itemStack) {
        ConfigurationSection nbtSection = configurationSection.getConfigurationSection("nbt");
        // Without an "nbt" section the stack is returned as given.
        if (nbtSection == null) return itemStack;

        NBTItem nbtItem = new NBTItem(itemStack);
        // NbtTagLoader writes the section's tags onto the NBTItem, and the stack it then returns
        // is what the caller receives.
        NbtTagLoader.loadNbt(nbtItem, null, nbtSection);

        return nbtItem.getItem();
    }

    @SneakyThrows
    private static ItemStack loadSpawner(ConfigurationSection configurationSection, ItemStack itemStack) {
        if (!isSpawner(itemStack)) return itemStack;

        String entityTypeString = configurationSection.getString("mob");
        // With no "mob" key the spawner stays as loaded.
        if (entityTypeString == null) return itemStack;

        EntityType entityType;
        try {
            // The mob name is uppercased and must be an EntityType name; an unknown one throws
            // InvalidSpawnerEntityTypeException.
            entityType = EntityType.valueOf(entityTypeString.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new InvalidSpawnerEntityTypeException();
        }

        // The spawner manager's stack replaces the input entirely, which is why this loader runs
        // first in the chain.
        return ShopGuiPlugin.getInstance().getSpawnerManager().getSpawnerItem(entityType);
    }

    @SneakyThrows
    private static ItemStack loadItemMeta(ConfigurationSection configurationSection, ItemStack itemStack) {
        if (itemStack == null || itemStack.getType().equals(Material.AIR)) return itemStack;

        ItemMeta itemMeta = itemStack.getItemMeta();

        List<String> lore = configurationSection.getStringList("lore");
        if (CollectionUtils.isNotEmpty(lore)) {
            // Lore and name are passed through ChatUtils.fixColors before being stored; an empty
            // lore list or name leaves the existing value.
            itemMeta.setLore(ChatUtils.fixColors(lore));
        }

        String name = configurationSection.getString("name");
        if (org.apache.commons.lang.StringUtils.isNotEmpty(name)) {
            itemMeta.setDisplayName(ChatUtils.fixColors(name));
        }

        List<String> flags = configurationSection.getStringList("flags");
        if (CollectionUtils.isNotEmpty(flags)) {
            List<ItemFlag> itemFlags = new ArrayList<>();

            // Flag names must match ItemFlag constants exactly, as they are not uppercased; any
            // unknown name aborts the load with InvalidItemFlagException.
            for (String flagName : flags) {
                ItemFlag itemFlag;

                try {
                    itemFlag = ItemFlag.valueOf(flagName);
                } catch (IllegalArgumentException e) {
                    throw new InvalidItemFlagException();
                }

                itemFlags.add(itemFlag);
            }

            itemMeta.addItemFlags(itemFlags.toArray(new ItemFlag[0]));
        }

        // Only true triggers setUnbreakable; false or absent leaves the item as it was.
        boolean isUnbreakable = configurationSection.getBoolean("unbreakable");
        if (isUnbreakable) {
            setUnbreakable(itemMeta);
        }

        // Custom model data needs 1.14+. The value is read with getString, which also turns a
        // plain YAML number into text, then parsed; a non-integer throws InvalidModelException.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_14) && configurationSection.isSet("model")) {
            int customModelData;
            try {
                customModelData = Integer.parseInt(configurationSection.getString("model"));
            } catch (NumberFormatException e) {
                throw new InvalidModelException();
            }

            itemMeta.setCustomModelData(customModelData);
        }

        // All meta edits are written back in one call at the end.
        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    private static ItemStack loadItemGlow(ConfigurationSection configurationSection, ItemStack itemStack) {
        boolean isGlowing = configurationSection.getBoolean("glow", false);

        // Glow is skipped when the item already has enchantments. Otherwise a level-1 enchantment
        // is added and hidden with HIDE_ENCHANTS: SILK_TOUCH for materials whose name contains
        // "ROD", such as FISHING_ROD or BLAZE_ROD, and LURE for all others.
        if (isGlowing && itemStack.getEnchantments().isEmpty()) {
            itemStack.addUnsafeEnchantment(itemStack.getType().name().contains("ROD") ? Enchantment.SILK_TOUCH : Enchantment.LURE, 1);

            ItemMeta meta = itemStack.getItemMeta();
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

            itemStack.setItemMeta(meta);
        }

        return itemStack;
    }

    @SneakyThrows
    private static void setUnbreakable(ItemMeta itemMeta) {
        // On 1.9+ the ItemMeta API sets the flag directly.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)) {
            itemMeta.setUnbreakable(true);
            return;
        }

        // Older servers reach setUnbreakable through the meta's spigot() accessor by reflection;
        // any reflective failure becomes ItemLoadException.
        try {
            Method spigotMethod = ItemMeta.class.getDeclaredMethod("spigot");
            spigotMethod.setAccessible(true);
            Object spigot = spigotMethod.invoke(itemMeta);
            Method method = spigot.getClass().getDeclaredMethod("setUnbreakable", boolean.class);
            method.setAccessible(true);
            method.invoke(spigot, true);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new ItemLoadException("Failed to set unbreakable tag on an item");
        }
    }

    @SneakyThrows
    private static DyeColor getDyeColor(String color) {
        try {
            return DyeColor.valueOf(color.toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new InvalidDyeColorException();
        }
    }

    /**
     * Maps a dye color name to that dye's firework color, for example "red" to DyeColor.RED's
     * firework color.
     */
    private static Color getFireworkColor(String color) {
        return getDyeColor(color).getFireworkColor();
    }

    /**
     * A custom display name always wins. Otherwise the name comes from the language provider when
     * enabled, or from the material enum, e.g. DIAMOND_SWORD becomes "diamond sword", and "Diamond
     * Sword" when capitalizeItemNames is set.
     */
    public static String formatItemName(ItemStack itemStack, Player player) {
        if (itemStack.hasItemMeta() && itemStack.getItemMeta().hasDisplayName()) {
            return itemStack.getItemMeta().getDisplayName();
        }

        String itemName = (ShopGuiPlugin.getInstance().isLanguageEnabled()
                ? ShopGuiPlugin.getInstance().getLanguageProvider().getItemName(itemStack, player)
                : itemStack.getType().toString().toLowerCase().replace("_", " "));

        if (Settings.capitalizeItemNames) {
            itemName = WordUtils.capitalize(itemName);
        }

        return itemName;
    }

    /**
     * Same as the full overload with potion meta comparison turned on.
     */
    public static boolean compareItemStacks(ItemStack item1, ItemStack item2, boolean compareMeta,
                                            boolean compareCustomModelData, boolean compareDamage, boolean compareNbt) {
        return compareItemStacks(item1, item2, compareMeta, compareCustomModelData, compareDamage, compareNbt, true);
    }

    public static boolean compareItemStacks(ItemStack item1, ItemStack item2, boolean compareMeta,
                                            boolean compareCustomModelData, boolean compareDamage, boolean compareNbt,
                                            boolean comparePotionMeta) {
        // A null on either side never matches.
        if (item1 == null || item2 == null) return false;
        // Type always has to match, while durability is compared only when compareDamage is set.
        if (item1.getType() != item2.getType() || compareDamage && item1.getDurability() != item2.getDurability()) return false;

        if (compareMeta && !item1.getItemMeta().equals(item2.getItemMeta())) return false;
        // Unbreakable state is compared on every call, whatever the flags say.
        if (!compareUnbreakable(item1, item2)) return false;
        // Two spawners match only when the spawner manager reports the same entity type for both.
        if (isSpawner(item1) && isSpawner(item2) && ShopGuiPlugin.getInstance().getSpawnerManager().getEntityType(item1) != ShopGuiPlugin.getInstance().getSpawnerManager().getEntityType(item2))
            return false;
        // Types are already equal here, so both are heads. They fail when either lacks meta or
        // their skins differ, and, when both have an owner, when the owner names differ ignoring
        // case.
        if (isPlayerHead(item1) && (!item1.hasItemMeta() || !item2.hasItemMeta() || (!compareBase64Skins(item1, item2)) || (((SkullMeta) item1.getItemMeta()).hasOwner() && ((SkullMeta) item2.getItemMeta()).hasOwner()) && !((SkullMeta) item1.getItemMeta()).getOwner().equalsIgnoreCase(((SkullMeta) item2.getItemMeta()).getOwner())))
            return false;
        // On 1.9+ potion, splash and lingering potion metas must be equal even when compareMeta is
        // false, unless comparePotionMeta is off; tipped arrows are not covered by this check.
        if (comparePotionMeta && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9) && ((item1.getType() == Material.POTION || item1.getType() == Material.LINGERING_POTION || item1.getType() == Material.SPLASH_POTION) && !item1.getItemMeta().equals(item2.getItemMeta())))
            return false;
        if (compareCustomModelData && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_14) && !compareCustomModelData(item1, item2))
            return false;
        // NBT is compared by wrapping both stacks in NBTItem and comparing the wrappers.
        if (compareNbt && !new NBTItem(item1).equals(new NBTItem(item2))) return false;

        ItemProvider itemProvider1 = ShopGuiPlugin.getInstance().getItemManager().getCustomItemProvider(item1);
        ItemProvider itemProvider2 = ShopGuiPlugin.getInstance().getItemManager().getCustomItemProvider(item2);

        // If either stack has no custom item provider, all earlier checks decide and the result is
        // a match.
        if (itemProvider1 == null || itemProvider2 == null) return true;
        if (!itemProvider1.equals(itemProvider2)) return false;

        // With the same provider on both sides, the provider makes the final decision.
        return itemProvider1.compare(item1, item2);
    }

    /**
     * Both skins come from NmsUtils.getHeadSkin and are compared as exact strings.
     */
    private static boolean compareBase64Skins(ItemStack item1, ItemStack item2) {
        String skin1 = NmsUtils.getHeadSkin(item1);
        String skin2 = NmsUtils.getHeadSkin(item2);

        return skin1.equals(skin2);
    }

    /**
     * Symmetric check: when either stack has custom model data, the other must have the same
     * value; when neither has any they match.
     */
    private static boolean compareCustomModelData(ItemStack item1, ItemStack item2) {
        if (item1.hasItemMeta()
                && item1.getItemMeta().hasCustomModelData()
                && (!item2.hasItemMeta()
                    || !item2.getItemMeta().hasCustomModelData()
                    || item1.getItemMeta().getCustomModelData() != item2.getItemMeta().getCustomModelData()
                )
        ) {
            return false;
        }

        if (item2.hasItemMeta()
                && item2.getItemMeta().hasCustomModelData()
                && (!item1.hasItemMeta()
                || !item1.getItemMeta().hasCustomModelData()
                || item1.getItemMeta().getCustomModelData() != item2.getItemMeta().getCustomModelData()
            )
        ) {
            return false;
        }

        return true;
    }

    private static boolean compareUnbreakable(ItemStack item1, ItemStack item2) {
        // On 1.9+ a mismatch is one side having meta marked unbreakable while the other lacks meta
        // or the flag.
        if (NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)) {
            if (item1.hasItemMeta() && item1.getItemMeta().isUnbreakable()
                    && (!item2.hasItemMeta() || !item2.getItemMeta().isUnbreakable())
                    || item2.hasItemMeta() && item2.getItemMeta().isUnbreakable()
                    && (!item1.hasItemMeta() || !item1.getItemMeta().isUnbreakable())
            )
                return false;
            else return true;
        }

        // Older servers read the flag through the spigot() accessor by reflection, treating a
        // stack without meta as breakable; any reflective failure counts as a match.
        try {
            Method spigotMethod = ItemMeta.class.getDeclaredMethod("spigot");
            spigotMethod.setAccessible(true);

            boolean isItem1Unbreakable = false;
            boolean isItem2Unbreakable = false;

            if (item1.hasItemMeta()) {
                Object itemMeta1Spigot = spigotMethod.invoke(item1.getItemMeta());
                Method item1Method = itemMeta1Spigot.getClass().getDeclaredMethod("isUnbreakable");
                item1Method.setAccessible(true);
                isItem1Unbreakable = (boolean) item1Method.invoke(itemMeta1Spigot);
            }

            if (item2.hasItemMeta()) {
                Object itemMeta2Spigot = spigotMethod.invoke(item2.getItemMeta());
                Method item2Method = itemMeta2Spigot.getClass().getDeclaredMethod("isUnbreakable");
                item2Method.setAccessible(true);
                isItem2Unbreakable = (boolean) item2Method.invoke(itemMeta2Spigot);
            }

            // Equal flags match; a difference falls through to the false below.
            if (isItem1Unbreakable == isItem2Unbreakable) return true;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            return true;
        }

        return false;
    }

    /**
     * False if the enchantment cannot go on the item or conflicts with any other enchantment
     * already on it (the server counts an enchantment as conflicting with itself, which would
     * refuse every upgrade).
     */
    public static boolean canEnchantItem(ItemStack itemStack, Enchantment enchantment) {
        if (!enchantment.canEnchantItem(itemStack)) {
            return false;
        }

        for (Enchantment test : itemStack.getEnchantments().keySet()) {
            if (!test.equals(enchantment) && enchantment.conflictsWith(test)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Clears the display name to "" and the lore to an empty list when present, keeping all other
     * meta, and returns the same stack instance it modified.
     */
    public static ItemStack stripItemMeta(ItemStack itemStack) {
        ItemMeta meta = itemStack.getItemMeta();

        if (meta.hasDisplayName()) {
            meta.setDisplayName("");
        }
        if (meta.hasLore()) {
            meta.setLore(new ArrayList<String>());
        }

        itemStack.setItemMeta(meta);

        return itemStack;
    }

    /**
     * The material-based checks below delegate to LegacyItemStackHandler with just the stack's
     * material.
     */
    public static boolean isSpawner(ItemStack itemStack) {
        return LegacyItemStackHandler.isSpawner(itemStack.getType());
    }

    public static boolean isFirework(ItemStack itemStack) {
        return LegacyItemStackHandler.isFirework(itemStack.getType());
    }

    public static boolean isFireworkStar(ItemStack itemStack) {
        return LegacyItemStackHandler.isFireworkStar(itemStack.getType());
    }

    public static boolean isBanner(ItemStack itemStack) {
        return LegacyItemStackHandler.isBanner(itemStack.getType());
    }

    /**
     * Unlike the other checks, the whole stack is passed, not only its material.
     */
    public static boolean isPlayerHead(ItemStack itemStack) {
        return LegacyItemStackHandler.isPlayerHead(itemStack);
    }

    public static boolean isSpawnEgg(ItemStack itemStack) {
        return LegacyItemStackHandler.isSpawnEgg(itemStack.getType());
    }

    /**
     * Shields are recognised by comparing the material directly, without LegacyItemStackHandler.
     */
    public static boolean isShield(ItemStack itemStack) {
        return itemStack.getType() == Material.SHIELD;
    }

}
