/*
 * Static helpers that turn shop configuration into Bukkit items and display text.
 * loadItemStackFromConfig reads one config section into an ItemStack: either a spawner from the
 * plugin's spawner handler, or a material-based item with name, lore, enchantments, leather
 * colour, firework effects and skull owner. loadShopItemFromConfig builds on it and replaces the
 * lore with a price template from Settings. fixColors and formatDoubleString prepare the strings
 * shown to players, and compareInventories checks whether two inventories hold the same items. The
 * class keeps no state of its own and only reads the plugin singleton and Settings.
 */
package net.galrevan.shopgui.utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.data.Settings;
import net.galrevan.shopgui.managers.ShopManager;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Utils
{
    /**
     * Translates '&' colour codes into chat colour codes; a null input gives an empty string
     * rather than null, so callers can append or set the result directly.
     */
    public static String fixColors(String string)
    {
        if(string == null)
        {
            return "";
        }

        return ChatColor.translateAlternateColorCodes('&', string);
    }

    /**
     * Colours every entry in place and returns the same list object, so the caller's list is
     * changed; null entries become empty strings.
     */
    public static List<String> fixColors(List<String> list)
    {
        for(int i = 0; i < list.size(); i++)
        {
            String string = list.get(i);

            string = fixColors(string);

            list.set(i, string);
        }

        return list;
    }

    /**
     * Formats with at most two fraction digits and drops the fraction for whole numbers, so 3.0
     * gives "3" and 2.5 gives "2.5".
     */
    public static String formatDoubleString(double doubleValue)
    {
        //Removes the decimal point in double value if number is whole
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMaximumIntegerDigits(32);
        // For a whole number the remainder by its own truncated value is 0, so only the part
        // before any '.' is kept. For values below 1, such as 0 or 0.5, the cast gives 0 and the
        // remainder is NaN, so they take the second branch, which still prints "0" for zero.
        if(doubleValue % (int)doubleValue == 0)
        {
            return (df.format(doubleValue).split("\\."))[0];
        }
        // DecimalFormat follows the default locale, so a comma decimal separator is turned into a
        // dot; the pattern has no grouping, so no other commas appear.
        return df.format(doubleValue).replace(",", ".");
    }

    /**
     * Turns an enchantment name such as FIRE_ASPECT into "fire aspect" for display.
     */
    public static String formatEnchantmentName(Enchantment enchantment)
    {
        return enchantment.getName().toLowerCase().replace("_", " ");
    }

    /**
     * Returns null when the section is missing; missing or unknown required values surface as
     * IllegalArgumentException, while bad enchantment entries are skipped.
     */
    public static ItemStack loadItemStackFromConfig(ConfigurationSection parent, String itemPath)
    {
        ConfigurationSection section = parent;
        // An empty path reads the item straight from the parent section.
        if(!itemPath.isEmpty())
        {
            section = parent.getConfigurationSection(itemPath);
        }
        if(section == null)
        {
            return null;
        }

        //Spawner item
        if(ShopGuiPlugin.getInstance().enableSilkSpawners)
        {
            // Spawner items are only built when spawner support is enabled; otherwise an entry
            // marked as a spawner falls through to the ordinary material path.
            if(section.getBoolean("spawner"))
            {
                short mobId;
                try
                {
                    // The mob name defaults to pig; an unknown name makes fromName return null,
                    // and the resulting NullPointerException is rethrown as
                    // IllegalArgumentException.
                    mobId = EntityType.fromName(section.getString("mob", "pig")).getTypeId();
                }
                catch(NullPointerException ex)
                {
                    throw new IllegalArgumentException();
                }

                // The configured name goes to the spawner handler instead of being set as display
                // name here; only quantity and lore are applied afterwards.
                ItemStack spawnerItemStack = ShopGuiPlugin.getInstance().silkSpawnersHandler.getSpawnerItem(mobId, section.getString("name", ""));
                spawnerItemStack.setAmount(section.getInt("quantity", 1));

                ItemMeta spawnerMeta = spawnerItemStack.getItemMeta();
                if(section.getStringList("lore") != null)
                {
                    spawnerMeta.setLore(fixColors(section.getStringList("lore")));
                }
                spawnerItemStack.setItemMeta(spawnerMeta);

                return spawnerItemStack;
            }
        }

        Material material = null;
        try
        {
            // The material may be a numeric id or a name: the number is tried first and a
            // NumberFormatException falls back to a name lookup, while a missing material key
            // fails on toUpperCase and becomes IllegalArgumentException.
            material = Material.getMaterial(Integer.parseInt(section.getString("material").toUpperCase()));
        }
        catch(NullPointerException ex)
        {
            throw new IllegalArgumentException();
        }
        catch(NumberFormatException e)
        {
            material = Material.getMaterial(section.getString("material").toUpperCase());
        }

        //Creating the ItemStack
        ItemStack itemStack = null;
        try
        {
            // Quantity defaults to 1 and damage to 0; a non-numeric damage throws
            // NumberFormatException, which is itself an IllegalArgumentException, so callers still
            // see one exception type.
            itemStack = new ItemStack(material, section.getInt("quantity", 1), Short.valueOf(section.getString("damage", "0")));
        }
        catch(NullPointerException ex)
        {
            throw new IllegalArgumentException();
        }

        //Applying display name and lore from config
        ItemMeta meta = itemStack.getItemMeta();
        if(section.getString("name") != null)
        {
            meta.setDisplayName(fixColors(section.getString("name")));
        }
        if(section.getStringList("lore") != null)
        {
            meta.setLore(fixColors(section.getStringList("lore")));
        }
        itemStack.setItemMeta(meta);

        //Add enchantments from config
        if(section.getStringList("enchantments") != null)
        {
            List<String> enchantmentList = section.getStringList("enchantments");
            // Each entry has the form NAME:LEVEL; entries with no colon, an unknown name or a
            // non-numeric level are skipped, and anything after a second colon is ignored.
            for(String enchantmentLine : enchantmentList)
            {
                String[] enchantmentLineSplit = enchantmentLine.split(":");

                if(enchantmentLineSplit.length < 2)
                {
                    continue;
                }

                Enchantment enchantment;
                int enchantmentLevel;

                try
                {
                    enchantment = EnchantmentNames.getEnchantment(enchantmentLineSplit[0]);
                }
                catch(IllegalArgumentException ex)
                {
                    // Unknown enchantment names print a stack trace, unlike bad levels, which are
                    // skipped silently.
                    ex.printStackTrace();
                    continue;
                }

                try
                {
                    enchantmentLevel = Integer.parseInt(enchantmentLineSplit[1]);
                }
                catch(NumberFormatException ex)
                {
                    continue;
                }

                try
                {
                    // Enchanted books store the enchantment rather than carrying it, so they go
                    // through EnchantmentStorageMeta; the true flag and addUnsafeEnchantment both
                    // let levels exceed the normal limits.
                    if(itemStack.getType() == Material.ENCHANTED_BOOK)
                    {
                        EnchantmentStorageMeta esMeta = (EnchantmentStorageMeta)itemStack.getItemMeta();
                        esMeta.addStoredEnchant(enchantment, enchantmentLevel, true);
                        itemStack.setItemMeta(esMeta);
                    }
                    else
                    {
                        itemStack.addUnsafeEnchantment(enchantment, enchantmentLevel);
                    }
                }
                catch(IllegalArgumentException ex)
                {
                    continue;
                }
            }
        }

        //ItemStack Custom Color (Leather Armor)
        if(section.getString("color") != null)
        {
            // Colour only applies to the four leather armour pieces; other materials ignore the
            // key.
            if(material == Material.LEATHER_HELMET
                    || material == Material.LEATHER_CHESTPLATE
                    || material == Material.LEATHER_LEGGINGS
                    || material == Material.LEATHER_BOOTS)
            {
                // The colour is "R,G,B", e.g. "255,0,0" for red; any other number of parts is
                // ignored, but a non-numeric part throws NumberFormatException and a component
                // outside 0 to 255 makes fromRGB throw.
                String[] colors = section.getString("color").split(",");
                if(colors.length == 3)
                {
                    LeatherArmorMeta lMeta = (LeatherArmorMeta)itemStack.getItemMeta();
                    lMeta.setColor(Color.fromRGB(Integer.valueOf(colors[0]), Integer.valueOf(colors[1]), Integer.valueOf(colors[2])));
                    itemStack.setItemMeta(lMeta);
                }
            }
        }

        //Firework meta data
        if(material == Material.FIREWORK)
        {
            FireworkMeta fMeta = (FireworkMeta)itemStack.getItemMeta();
            if(section.getConfigurationSection("fireworkEffects") != null)
            {
                ConfigurationSection fSection = section.getConfigurationSection("fireworkEffects");
                Set<String> effectKeys = fSection.getKeys(false);
                // Each child key under fireworkEffects becomes one effect; its type is required,
                // since a missing type fails on toUpperCase and an unknown one makes valueOf
                // throw.
                for(String key : effectKeys)
                {
                    FireworkEffect.Builder eBuilder = FireworkEffect.builder();

                    eBuilder.with(FireworkEffect.Type.valueOf(fSection.getString(key + ".type").toUpperCase()));

                    if(fSection.getStringList(key + ".colors") != null)
                    {
                        List<String> colorList = fSection.getStringList(key + ".colors");
                        for(String colorString : colorList)
                        {
                            // Colour names are looked up by getFireworkColor, which falls back to
                            // black for unknown names.
                            eBuilder.withColor(getFireworkColor(colorString));
                        }
                    }

                    if(fSection.getStringList(key + ".fadeColors") != null)
                    {
                        List<String> fadeColorList = fSection.getStringList(key + ".fadeColors");
                        for(String colorString : fadeColorList)
                        {
                            eBuilder.withFade(getFireworkColor(colorString));
                        }
                    }

                    if(fSection.getBoolean(key + ".flicker"))
                    {
                        eBuilder.withFlicker();
                    }

                    if(fSection.getBoolean(key + ".trail"))
                    {
                        eBuilder.withTrail();
                    }

                    FireworkEffect effect = eBuilder.build();
                    fMeta.addEffect(effect);
                }

                // Power is only set when it lies between 1 and 4; a missing key reads as 0 and
                // leaves the default. Power and effects reach the item only when a fireworkEffects
                // section exists, since setItemMeta sits inside that block.
                if(section.getInt("fireworkPower") >= 1
                        && section.getInt("fireworkPower") <= 4)
                {
                    fMeta.setPower(section.getInt("fireworkPower"));
                }

                itemStack.setItemMeta(fMeta);
            }
        }

        //Player Head Skull Type
        if(material == Material.SKULL_ITEM)
        {
            if(section.getString("skullOwner") != null)
            {
                // An empty owner leaves the skull meta untouched.
                if(!section.getString("skullOwner").isEmpty())
                {
                    SkullMeta sMeta = (SkullMeta)itemStack.getItemMeta();
                    sMeta.setOwner(section.getString("skullOwner"));
                    itemStack.setItemMeta(sMeta);
                }
            }
        }

        return itemStack;
    }

    /**
     * Builds the item from config, then replaces whatever lore it had with the price template that
     * matches the item type.
     */
    public static ItemStack loadShopItemFromConfig(ShopManager.ItemType type, ConfigurationSection parent, String itemPath, double buyPrice, double sellPrice)
    {
        ItemStack itemStack = loadItemStackFromConfig(parent, itemPath);
        // A missing item section gives no item, as loadItemStackFromConfig does.
        if (itemStack == null) return null;
        ItemMeta meta = itemStack.getItemMeta();

        List<String> loreList = null;
        switch(type)
        {
            case ITEM:
                // The template is copied so that filling in prices below does not overwrite the
                // shared Settings list.
                loreList = new ArrayList<>(Settings.shopItemLoreFormatItem);
                break;
            case PERMISSION:
                loreList = new ArrayList<>(Settings.shopItemLoreFormatPermission);
                break;
            case ENCHANTMENT:
                loreList = new ArrayList<>(Settings.shopItemLoreFormatEnchantment);
                break;
            case COMMAND:
                loreList = new ArrayList<>(Settings.shopItemLoreFormatCommand);
                break;
            default:
                break;
        }

        // A negative price is shown as "-" instead of a number; e.g. buy 10.0 and sell -1 give
        // "10" and "-".
        String buyString = buyPrice < 0 ? "-" : formatDoubleString(buyPrice);
        String sellString = sellPrice < 0 ? "-" : formatDoubleString(sellPrice);

        for(int i = 0; i < loreList.size(); i++)
        {
            String lineString = loreList.get(i);

            // Both placeholders are replaced before colour translation, so price text can sit
            // inside coloured template lines.
            lineString = lineString.replace("%buy%", buyString);
            lineString = lineString.replace("%sell%", sellString);
            lineString = Utils.fixColors(lineString);

            loreList.set(i, lineString);
        }

        meta.setLore(loreList);

        itemStack.setItemMeta(meta);

        return itemStack;
    }

    /**
     * Matches the sixteen dye colour names case-insensitively, e.g. "Light_Blue" gives
     * LIGHT_BLUE's firework colour; any other string, including a misspelling, gives black.
     */
    @SuppressWarnings("deprecation")
    private static Color getFireworkColor(String colorString)
    {
        if(colorString.equalsIgnoreCase("black"))
        {
            return DyeColor.BLACK.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("blue"))
        {
            return DyeColor.BLUE.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("brown"))
        {
            return DyeColor.BROWN.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("cyan"))
        {
            return DyeColor.CYAN.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("gray"))
        {
            return DyeColor.GRAY.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("green"))
        {
            return DyeColor.GREEN.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("light_blue"))
        {
            return DyeColor.LIGHT_BLUE.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("lime"))
        {
            return DyeColor.LIME.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("magenta"))
        {
            return DyeColor.MAGENTA.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("orange"))
        {
            return DyeColor.ORANGE.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("pink"))
        {
            return DyeColor.PINK.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("purple"))
        {
            return DyeColor.PURPLE.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("red"))
        {
            return DyeColor.RED.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("silver"))
        {
            return DyeColor.SILVER.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("white"))
        {
            return DyeColor.WHITE.getFireworkColor();
        }
        if(colorString.equalsIgnoreCase("yellow"))
        {
            return DyeColor.YELLOW.getFireworkColor();
        }
        return DyeColor.BLACK.getFireworkColor();
    }

    /**
     * Two inventories count as equal when type, title ignoring case, size and every slot match;
     * slots compare with isSimilar, so stack sizes are not compared.
     */
    public static boolean compareInventories(Inventory inv1, Inventory inv2)
    {
        if(inv1.getType() != inv2.getType() || !inv1.getName().equalsIgnoreCase(inv2.getName()))
        {
            return false;
        }

        ItemStack[] contents1 = inv1.getContents();
        ItemStack[] contents2 = inv2.getContents();

        if(contents1.length != contents2.length)
        {
            return false;
        }

        for(int i = 0; i < contents1.length; i++)
        {
            if(contents1[i] == null && contents2[i] == null)
            {
                continue;
            }

            // The null checks come first so that isSimilar is only reached when both slots hold an
            // item, because || stops at the first true condition.
            if(contents1[i] == null && contents2[i] != null
                    || contents1[i] != null && contents2[i] == null
                    || !contents1[i].isSimilar(contents2[i]))
            {
                return false;
            }
        }

        return true;
    }
}
