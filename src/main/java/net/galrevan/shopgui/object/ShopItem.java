package net.galrevan.shopgui.object;

import java.util.List;

import net.galrevan.shopgui.manager.ShopMenuManager.ItemType;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

/**
 * One configured shop entry, with its display placeholder, prices and per-item options.
 */
public class ShopItem {
	
	/**
	 * Public as well as exposed through accessors, so it can change without setId.
	 */
	public String id;
	private ItemStack item;
	private ItemStack placeholder;
	private ItemType type;
	private int page;
	private int slot;
	private int enchantmentLevel;
	private double buyPrice;
	private double sellPrice;
	/**
	 * Stored separately from the item, so later changes to the item's amount do not alter it.
	 */
	private int originalStackSize;
	private List<String> permissions;
	private Enchantment enchantment;
	private List<String> commands;
	private boolean runCommandsAsBuyer;
	private boolean unstack;
	private boolean stripMeta;
	private int itemStackSizeCappedAt;
	private boolean force;
	private String messageBuy;
	private String messageSell;
	private String messageSellAll;
	private int enchantmentStackSizeLimit;
	
	public ShopItem(String id, ItemStack item, ItemStack placeholder, ItemType type, boolean unstack, int page, int slot, double buyPrice, double sellPrice, int originalStackSize){
		this.id = id;
		this.item = item;
		this.placeholder = placeholder;
		this.type = type;
		this.unstack = unstack;
		this.page = page;
		this.slot = slot;
		this.buyPrice = buyPrice;
		this.sellPrice = sellPrice;
		this.originalStackSize = originalStackSize;
		// Empty messages are the default; the other optional fields keep Java defaults: null lists
		// and enchantment, zero limits, false flags.
		this.messageBuy = "";
		this.messageSell = "";
		this.messageSellAll = "";
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	public ItemStack getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(ItemStack placeholder) {
		this.placeholder = placeholder;
	}

	public ItemType getType() {
		return type;
	}

	public void setType(ItemType type) {
		this.type = type;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public double getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(double sellPrice) {
		this.sellPrice = sellPrice;
	}

	public int getOriginalStackSize() {
		return originalStackSize;
	}

	public void setOriginalStackSize(int originalStackSize) {
		this.originalStackSize = originalStackSize;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void setPermissions(List<String> permissions) {
		this.permissions = permissions;
	}

	public Enchantment getEnchantment() {
		return enchantment;
	}

	public void setEnchantment(Enchantment enchantment) {
		this.enchantment = enchantment;
	}
	
	public int getEnchantmentLevel() {
		return enchantmentLevel;
	}

	public void setEnchantmentLevel(int enchantmentLevel) {
		this.enchantmentLevel = enchantmentLevel;
	}

	/**
	 * Price is per placeholder stack, scaled linearly: buyPrice 64 with a placeholder of 16 gives
	 * 4 each, so 10 items cost 40. A placeholder amount of zero gives infinity or NaN.
	 */
	public double getBuyPriceForAmount(int amount){
		return (this.buyPrice / this.placeholder.getAmount())*amount;
	}
	
	/**
	 * Same per-unit scaling as buying: sellPrice 8 on a stack of 4 gives 2 each.
	 */
	public double getSellPriceForAmount(int amount){
		return (this.sellPrice / this.placeholder.getAmount())*amount;
	}

	public List<String> getCommands() {
		return commands;
	}

	public void setCommands(List<String> commands) {
		this.commands = commands;
	}

	public boolean isRunCommandsAsBuyer() {
		return runCommandsAsBuyer;
	}

	public void setRunCommandsAsBuyer(boolean runCommandsAsBuyer) {
		this.runCommandsAsBuyer = runCommandsAsBuyer;
	}

	public boolean isUnstack() {
		return unstack;
	}

	public void setUnstack(boolean unstack) {
		this.unstack = unstack;
	}

	public boolean isStripMeta() {
		return stripMeta;
	}

	public void setStripMeta(boolean stripMeta) {
		this.stripMeta = stripMeta;
	}
	
	/**
	 * A cap of zero or below means uncapped, which is the default.
	 */
	public boolean isItemStackSizeCapped(){
		if(itemStackSizeCappedAt > 0){
			return true;
		}
		
		return false;
	}

	public int getItemStackSizeCappedAt() {
		return itemStackSizeCappedAt;
	}

	public void setItemStackSizeCappedAt(int itemStackSizeCappedAt) {
		this.itemStackSizeCappedAt = itemStackSizeCappedAt;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public String getMessageBuy() {
		return messageBuy;
	}

	public void setMessageBuy(String messageBuy) {
		this.messageBuy = messageBuy;
	}

	public String getMessageSell() {
		return messageSell;
	}

	public void setMessageSell(String messageSell) {
		this.messageSell = messageSell;
	}

	public String getMessageSellAll() {
		return messageSellAll;
	}

	public void setMessageSellAll(String messageSellAll) {
		this.messageSellAll = messageSellAll;
	}

	public int getEnchantmentStackSizeLimit() {
		return enchantmentStackSizeLimit;
	}

	public void setEnchantmentStackSizeLimit(int enchantmentStackSizeLimit) {
		this.enchantmentStackSizeLimit = enchantmentStackSizeLimit;
	}
	
}
