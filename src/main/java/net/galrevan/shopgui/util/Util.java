/*
 * Turns config text into colored strings, formatted prices and ItemStacks. loadSimpleItemStack
 * parses a short "material:damage" string, while loadItemStackFromConfig reads a whole config
 * section and applies name, lore, enchantments, leather color and one branch of material-specific
 * meta, some only on the server versions NMSUtil reports. Lookup failures for materials and mobs
 * come out as IllegalArgumentException. The private helpers map dye color names to colors, falling
 * back to BLACK.
 */
package net.galrevan.shopgui.util;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.data.Settings;
import net.galrevan.shopgui.nbt.NBTUtil;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.DyeColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class Util {	
	@SuppressWarnings("deprecation")
	public static String fixColors(String message) {
		// Null yields an empty string rather than an error.
		if(message == null) {
			return "";
		}		
		return ChatColor.translateAlternateColorCodes('&', message);
	}
		
	/**
	 * Rewrites the list in place and returns the same list, so it must be mutable.
	 */
	public static List<String> fixColors(List<String> messages) {		
		for(int i=0;i<messages.size();i++) {			
			messages.set(i, fixColors(messages.get(i)));
		}
		return messages;
	}
	
	public static String formatDoubleString(double price) {
		price = Settings.parsePrice(price);
		DecimalFormat df = new DecimalFormat("#.##");
		df.setMinimumIntegerDigits(Settings.numberFormatMinimumIntegerDigits);
		df.setMaximumIntegerDigits(Settings.numberFormatMaximumIntegerDigits);
		df.setMinimumFractionDigits(Settings.numberFormatMinimumFractionDigits);
		df.setMaximumFractionDigits(Settings.numberFormatMaximumFractionDigits);
        // A comma in the output becomes a dot, so a locale with a comma decimal separator still
        // prints "2.5".
        String value = df.format(price).replace(",", ".");
        // Only a whole price loses its fraction: with two minimum fraction digits, 5 formats as
        // "5.00" and is cut to "5", while 5.5 stays "5.50".
        if(Settings.numberFormatHideFraction && price % 1 == 0) {
        	value = value.split("\\.")[0];
        }
        return value;
	}
	
	public static String formatEnchantmentName(Enchantment enchantment) {
		return enchantment.getName().toLowerCase().replace("_", " ");
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack loadSimpleItemStack(String itemString) {
		String value = null;
		int meta = 0;
		if(itemString.contains(":")) {
			String split[] = itemString.split(":");
			value = split[0];
			if(split.length >= 2) {
				try {
					meta = Integer.parseInt(split[1]);
				} catch(NumberFormatException e) {}
			}
		} else {
			value = itemString;
		}
		
		Material mat = null;
		try {
			// Numeric ids first, material names as fallback
			try {
				mat = Material.getMaterial(Integer.parseInt(value.toUpperCase()));
			} catch(NullPointerException e) {
				throw new IllegalArgumentException();
			} catch(NumberFormatException e) {
				mat = Material.getMaterial(value.toUpperCase());
			}
		} catch(IllegalArgumentException e) {
			throw new IllegalArgumentException();
		}
		
		ItemStack item = null;
		// A null material from an unknown name makes the stack fail to build, and that
		// NullPointerException is rethrown as IllegalArgumentException.
		try {
			item = new ItemStack(mat, 1, (short) meta);
		} catch(NullPointerException e) {
			throw new IllegalArgumentException();
		}
		
		return item;
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack loadItemStackFromConfig(ConfigurationSection config, String rootName) {
		ConfigurationSection section = config;
		// An empty rootName reads config itself; otherwise a missing subsection returns null
		// rather than throwing.
		if(!rootName.isEmpty()) {
			section = config.getConfigurationSection(rootName);
		}
		if(section == null) {
			return null;
		}
		ItemStack item = null;
		
		int qty = section.getInt("quantity", 1);
		
		// Spawner entries return early: apart from the name passed to the handler, only amount and
		// lore are set, and material, damage and enchantments are not read.
		if(ShopGuiPlugin.getInstance().enableSilkSpawners && section.getBoolean("spawner")) {
			short entityId = 0;
			try {
				// An unknown mob name makes fromName return null, and the resulting
				// NullPointerException is rethrown as IllegalArgumentException.
				entityId = EntityType.fromName(section.getString("mob", "pig")).getTypeId();
			} catch(NullPointerException e) {
				throw new IllegalArgumentException();
			}
			item = ShopGuiPlugin.getInstance().silkSpawnersHandler.getSpawnerItem(entityId, section.getString("name", ""));
			item.setAmount(qty);
			
			ItemMeta itemMeta = item.getItemMeta();
			if(section.getStringList("lore") != null) {
				itemMeta.setLore(Util.fixColors(section.getStringList("lore")));
			}
			item.setItemMeta(itemMeta);
			
			return item;
		}
		
		Material mat = null;
		try {
			try {
				// A missing material key makes getString return null, which the null-pointer catch
				// reports as IllegalArgumentException.
				mat = Material.getMaterial(Integer.parseInt(section.getString("material").toUpperCase()));
			} catch(NullPointerException e) {
				throw new IllegalArgumentException();
			} catch(NumberFormatException e) {
				mat = Material.getMaterial(section.getString("material").toUpperCase());
			}
		} catch(IllegalArgumentException e) {
			throw new IllegalArgumentException();
		}
		
		try {
			// damage is parsed as a short; non-numeric text throws NumberFormatException, which is
			// itself an IllegalArgumentException and escapes the method.
			item = new ItemStack(mat, qty, Short.valueOf(section.getString("damage", "0")));
		} catch(NullPointerException e) {
			throw new IllegalArgumentException();
		}
		ItemMeta meta = item.getItemMeta();
		
		if(section.getString("name") != null) {
			meta.setDisplayName(Util.fixColors(section.getString("name")));
		}
		if(section.getStringList("lore") != null) {
			meta.setLore(Util.fixColors(section.getStringList("lore")));
		}
		
		// Name and lore are stored first because every later block rereads item.getItemMeta() and
		// so carries them along.
		item.setItemMeta(meta);
		
		// Each entry is "name:level"; an entry without a colon, with an unknown name or with a
		// non-numeric level is skipped on its own.
		if(section.getStringList("enchantments") != null) {
			for(String enchantmentString : section.getStringList("enchantments")) {
				String splitted[] = enchantmentString.split(":");
				if(splitted.length < 2) {
					continue;
				}
				Enchantment enchantment = null;
				try {
					enchantment = EnchantmentNames.getEnchantment(splitted[0]);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					continue;
				} 
				int level = 0;
				try {
					level = Integer.parseInt(splitted[1]);
				} catch(NumberFormatException e) {
					continue;
				}
				try {						
					// Books get the enchantment as a stored one in EnchantmentStorageMeta; other
					// items get it directly, unsafe so any level is accepted.
					if(item.getType() == Material.ENCHANTED_BOOK) {
						EnchantmentStorageMeta bookmeta = (EnchantmentStorageMeta)item.getItemMeta();
						bookmeta.addStoredEnchant(enchantment, level, true);
						item.setItemMeta(bookmeta);
					} else {
						item.addUnsafeEnchantment(enchantment, level);
					}
				} catch (IllegalArgumentException e) {}
			}
		}
		
		// Only leather armor takes color, written as "r,g,b" such as "255,0,0"; any other number
		// of parts is ignored, while non-numeric parts throw NumberFormatException out of the
		// method.
		if(section.getString("color") != null && (mat == Material.LEATHER_HELMET || mat == Material.LEATHER_CHESTPLATE || mat == Material.LEATHER_LEGGINGS || mat == Material.LEATHER_BOOTS)) {
			String split[] = section.getString("color").split(",");
			if(split.length == 3) {
				LeatherArmorMeta leatherMeta = (LeatherArmorMeta)item.getItemMeta();
				leatherMeta.setColor(Color.fromRGB(Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2])));
				item.setItemMeta(leatherMeta);
			}
		}
		
		// The branches from here on are exclusive, so a stack gets at most one of firework, skull,
		// banner, potion or spawn-egg meta.
		if(mat == Material.FIREWORK) {
			FireworkMeta fireworkMeta = (FireworkMeta)item.getItemMeta();			
			if(section.getConfigurationSection("fireworkEffects") != null) {
				ConfigurationSection effectsSection = section.getConfigurationSection("fireworkEffects");
				// Each child key is one effect whose type names a FireworkEffect.Type and whose
				// colors are dye color names.
				for(String configId : effectsSection.getKeys(false)) {
					FireworkEffect.Builder effectBuilder = FireworkEffect.builder();
					effectBuilder.with(FireworkEffect.Type.valueOf(effectsSection.getString(configId+".type").toUpperCase()));
					
					if(effectsSection.getStringList(configId+".colors") != null) {
						for(String colorName : effectsSection.getStringList(configId+".colors")) {
							effectBuilder.withColor(getFireworkColor(colorName));
						}
					}
					
					if(effectsSection.getStringList(configId+".fadeColors") != null) {
						for(String fadeColorName : effectsSection.getStringList(configId+".fadeColors")) {
							effectBuilder.withFade(getFireworkColor(fadeColorName));
						}
					}
					
					if(effectsSection.getBoolean(configId+".flicker")) effectBuilder.withFlicker();
					
					if(effectsSection.getBoolean(configId+".trail")) effectBuilder.withTrail();
					
					fireworkMeta.addEffect(effectBuilder.build());
				}
				
				if(section.getInt("fireworkPower") >= 1 && section.getInt("fireworkPower") <= 4) {
					fireworkMeta.setPower(section.getInt("fireworkPower"));
				}					
				item.setItemMeta(fireworkMeta);
				// Returns early only when effects exist; a firework without them reaches the final
				// return unchanged.
				return item;
			}
		} else if(mat == Material.SKULL_ITEM && section.getString("skullOwner") != null && !section.getString("skullOwner").isEmpty()) {
			SkullMeta skullMeta = (SkullMeta)item.getItemMeta();
			skullMeta.setOwner(section.getString("skullOwner"));
			item.setItemMeta(skullMeta);
		} else if((NMSUtil.getNMSVersion().startsWith("v1_8") || NMSUtil.getNMSVersion().startsWith("v1_9")) && mat == Material.BANNER) {
			BannerMeta bannerMeta = (BannerMeta)item.getItemMeta();
			
			bannerMeta.setBaseColor(getDyeColor(section.getString("color", "BLACK")));
			
			if(section.getConfigurationSection("patterns") != null) {
				ConfigurationSection patternsSection = section.getConfigurationSection("patterns");
				for(String patternId : patternsSection.getKeys(false)) {
					DyeColor color;
					PatternType patternType;
					try {
						color = getDyeColor(patternsSection.getString(patternId + ".color", "BLACK"));
						// A pattern with an unknown type is skipped; an unknown color cannot fail
						// here because getDyeColor falls back to BLACK.
						patternType = PatternType.valueOf(patternsSection.getString(patternId + ".type", "BASE"));
					} catch(IllegalArgumentException e) {
						continue;
					}
					bannerMeta.addPattern(new Pattern(color, patternType));
				}
			}
			
			item.setItemMeta(bannerMeta);
		} else if(NMSUtil.getNMSVersion().startsWith("v1_9") && (mat == Material.POTION || mat == Material.LINGERING_POTION || mat == Material.SPLASH_POTION || mat == Material.TIPPED_ARROW)) {
			// Durability is zeroed so the potion is defined only by the base PotionData set below.
			item.setDurability((short) 0);
			
			// Defaults to INSTANT_HEAL; a level above 1 marks it upgraded, so level 2 is upgraded
			// and level 1 or a missing level is not.
			PotionData potionData = new PotionData(PotionType.valueOf(section.getString("potion.type", "INSTANT_HEAL").toUpperCase()), section.getBoolean("potion.extended", false), (section.getInt("potion.level", 0) > 1));
			PotionMeta potionMeta = (PotionMeta)item.getItemMeta();
			potionMeta.setBasePotionData(potionData);
			item.setItemMeta(potionMeta);
		} else if(NMSUtil.getNMSVersion().startsWith("v1_9")) {
			if(mat == Material.MONSTER_EGG) {
				String entityId = section.getString("mob");
				// A spawn egg without a mob key is rejected rather than left without an entity.
				if(entityId == null) {
					throw new IllegalArgumentException();
				}					
				
				// The returned stack replaces item, so later steps and the final return use it.
				item = NBTUtil.setString(item, "EntityTag", "id", entityId);
				
				int mobType = section.getInt("mobType");
				// mobType 0, also the value when the key is absent, writes no Type tag.
				if(mobType != 0) {
					item = NBTUtil.setInt(item, "EntityTag", "Type", mobType);
				}
			}
		}
		
		return item;
	}
	
	/**
	 * Case-insensitive; an unrecognized name becomes BLACK instead of throwing.
	 */
	private static DyeColor getDyeColor(String colorString) {
		DyeColor dyeColor = null;
		try {
			dyeColor = DyeColor.valueOf(colorString.toUpperCase());
		} catch(IllegalArgumentException e) {
			dyeColor = DyeColor.BLACK;
		}
		return dyeColor;
	}
	
	private static Color getFireworkColor(String colorName) {
		return getDyeColor(colorName).getFireworkColor();
	}
}
