/*
 * Handles the sell command for players only, checking in turn the subcommand, the permission
 * "shopguiplus.sell.<subcommand>" and CmdShop.canUseShops before dispatching. sellHand and
 * sellHandAll both resolve the held item through findItemInHand, which has already told the player
 * why when it returns null. Every sale goes through the shop manager's handleItemSell,
 * handleItemSellHand or handleItemSellAll. sellAll gathers the successful results and then builds
 * a single summary, joining totals per currency with joinList.
 */
package net.galrevan.shopgui.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Lang;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.economy.EconomyType;
import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.ShopTransactionResult;
import net.galrevan.shopgui.shop.ShopTransactionResult.ShopTransactionResultType;
import net.galrevan.shopgui.shop.item.ShopItem;
import net.galrevan.shopgui.util.ChatUtils;
import net.galrevan.shopgui.util.InventoryUtils;
import net.galrevan.shopgui.util.ItemUtils;
import net.galrevan.shopgui.util.NmsUtils;
import net.galrevan.shopgui.util.NmsVersion;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The sell command: "hand [quantity]" sells the item in the main hand, "handall" every item like
 * it, "all [shop]" every sellable item in the inventory (only to that shop when one is given).
 */
public class CmdSell implements CommandExecutor {

    /**
     * Plugin instance, used here only to reach the shop manager.
     */
    private ShopGuiPlugin main;

    public CmdSell(ShopGuiPlugin main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Lang.PREFIX + Lang.MSG_INGAMEONLY.toString());
            return true;
        }

        Player player = (Player) sender;
        // Lower-casing lets "HAND" match, and a missing argument becomes "", which fails the check
        // below and gets the usage message.
        String subcommand = args.length > 0 ? args[0].toLowerCase() : "";
        if (!subcommand.equals("hand") && !subcommand.equals("handall") && !subcommand.equals("all")) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_USAGE_SUBCOMMAND.toString().replace("%usage%", "/sell <hand [quantity]|handall|all [shop]>"));
            return true;
        }

        // The node is built from the lower-cased subcommand, so "/sell HandAll" checks
        // shopguiplus.sell.handall.
        if (!player.hasPermission("shopguiplus.sell." + subcommand)) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESS.toString());
            return true;
        }

        // canUseShops has already messaged the player when it refuses.
        if (!CmdShop.canUseShops(main, player, player)) {
            return true;
        }

        switch (subcommand) {
            case "hand":
                sellHand(player, args);
                break;
            case "handall":
                sellHandAll(player);
                break;
            // Only "all" can reach this branch, since every other value was rejected with the
            // usage message.
            default:
                sellAll(player, args);
        }

        return true;
    }

    /**
     * The quantity defaults to the amount in hand, or with sellHand.sellsAllItems to every
     * matching item in the inventory, which is then sold from the whole inventory. Unless
     * sellHand.allowAllQuantities is set, it must be a multiple of the shop item's amount.
     */
    private void sellHand(Player player, String[] args) {
        ShopItem shopItem = findItemInHand(player);
        if (shopItem == null) return;

        // Upper bound for the optional quantity argument and the default when none is given.
        int max;
        if (Settings.sellHandSellsAllItems) {
            max = InventoryUtils.getPlayersItemAmount(player, shopItem.getItem(), shopItem.isCompareMeta(), shopItem.isCompareModel(),
                    shopItem.isCompareDamage(), shopItem.isCompareNbt(), Settings.sellHandExcludeArmorSlots,
                    Settings.sellHandExcludeOffHand && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9));
        } else {
            max = player.getInventory().getItemInMainHand().getAmount();
        }

        int quantity = max;
        if (args.length > 1) {
            try {
                quantity = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                // -1 sends a non-numeric argument to the same invalid-quantity message as an
                // out-of-range one.
                quantity = -1;
            }

            // Holding 16 with sellsAllItems off, "/sell hand 20" and "/sell hand 0" are both
            // refused with %max% as 16.
            if (quantity < 1 || quantity > max) {
                player.sendMessage(Lang.PREFIX + Lang.MSG_SELLHAND_INVALIDQUANTITY.toString().replace("%max%", String.valueOf(max)));
                return;
            }
        }

        // The shop item's own stack amount is the unit being priced. With 8 and quantity 12, 12 %
        // 8 = 4, so the sale is refused unless allowAllQuantities is set.
        int stackAmount = shopItem.getItem().getAmount();
        if (!Settings.sellHandAllowAllQuantities && quantity % stackAmount != 0) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_SELLHAND_MULTIPLEQUANTITYONLY.toString().replace("%quantity%", String.valueOf(stackAmount)));
            return;
        }

        // The same setting that counted max across the inventory also decides whether the sale
        // draws from the whole inventory or from the hand only.
        if (Settings.sellHandSellsAllItems) {
            main.getShopManager().handleItemSell(player, shopItem, quantity, true, true);
        } else {
            main.getShopManager().handleItemSellHand(player, shopItem, quantity, true, true);
        }
    }

    /**
     * Sells every item like the one in hand, counted by handleItemSellAll.
     */
    private void sellHandAll(Player player) {
        ShopItem shopItem = findItemInHand(player);
        if (shopItem == null) return;

        ShopTransactionResult result = main.getShopManager().handleItemSellAll(player, shopItem, false);
        ItemStack itemStack = shopItem.getItem();

        // Only these two outcomes produce a message here; any other result type stays silent.
        if (result.getResult() == ShopTransactionResultType.SUCCESS) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_SELLHANDALL_SOLD.toString()
                    .replace("%quantity%", String.valueOf(result.getAmount()))
                    .replace("%item%", ItemUtils.formatItemName(itemStack, player))
                    .replace("%price%", ChatUtils.formatCurrencyString(shopItem.getShop(), result.getPrice())));
        } else if (result.getResult() == ShopTransactionResultType.FAILURE_NO_ITEMS) {
            // %amount% is the shop item's stack amount, not the number the player holds.
            player.sendMessage(Lang.PREFIX + Lang.MSG_ITEM_NOTENOUGH.toString()
                    .replace("%amount%", String.valueOf(itemStack.getAmount()))
                    .replace("%item%", ItemUtils.formatItemName(itemStack, player)));
        }
    }

    /**
     * The shop item the player can sell the item in hand to, or null after a message. Free items
     * do not count when sellHand.excludeFreeItems is set.
     */
    private ShopItem findItemInHand(Player player) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        // An empty hand is treated as nothing in hand whether it comes back as null or as AIR.
        if (hand == null || hand.getType() == Material.AIR) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_SELLHAND_NOITEM.toString());
            return null;
        }

        ShopItem shopItem = main.getShopManager().findShopItemByItemStack(player, hand, true);
        // && binds tighter than ||, so the free-item test only runs on a found item. "Free" means
        // a sell price of exactly 0 for this player.
        if (shopItem == null || Settings.sellHandExcludeFreeItems && shopItem.getSellPrice(player) == 0) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_SELLHAND_CANNOTSELL.toString());
            return null;
        }

        return shopItem;
    }

    /**
     * Each shop item found for a stack in the slots sell-all counts is sold once, through
     * handleItemSellAll with its messages off; one summary follows. Totals in different
     * currencies are listed apart, joined with MSG_AND.
     */
    private void sellAll(Player player, String[] args) {
        // Null means any shop may take each stack; otherwise only the named shop is searched.
        Shop onlyShop = null;
        if (args.length > 1) {
            onlyShop = main.getShopManager().getShopById(args[1]);
            if (onlyShop == null) {
                player.sendMessage(Lang.PREFIX + Lang.MSG_SELLALL_INVALIDSHOP.toString());
                return;
            }
            if (!onlyShop.hasAccess(player)) {
                player.sendMessage(Lang.PREFIX + Lang.MSG_NOACCESSTOSHOP.toString().replace("%shop%", onlyShop.getName()));
                return;
            }
        }

        PlayerInventory inventory = player.getInventory();
        // The storage contents are copied into an ArrayList because the list from Arrays.asList
        // has a fixed size, and the addAll and add below would throw on it.
        List<ItemStack> stacks = new ArrayList<>(Arrays.asList(inventory.getStorageContents()));
        if (!Settings.sellAllExcludeArmorSlots) {
            stacks.addAll(Arrays.asList(inventory.getArmorContents()));
        }
        // Off-hand slots exist only from 1.9 on, so older servers never add one.
        if (!Settings.sellAllExcludeOffHand && NmsUtils.isNmsVersionAtLeast(NmsVersion.v1_9)) {
            stacks.add(inventory.getItemInOffHand());
        }

        // tried.add returns false for a shop item already seen, so a second stack that matches the
        // same shop item does not trigger another sell-all call.
        Set<ShopItem> tried = new LinkedHashSet<>();
        List<ShopTransactionResult> sold = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (stack == null || stack.getType() == Material.AIR) continue;

            ShopItem shopItem = onlyShop != null
                    ? onlyShop.findShopItem(player, stack, true)
                    : main.getShopManager().findShopItemByItemStack(player, stack, true);
            if (shopItem == null || !tried.add(shopItem)) continue;
            // The item is already in tried at this point, so later stacks of a free item are
            // skipped by the set as well.
            if (Settings.sellAllExcludeFreeItems && shopItem.getSellPrice(player) == 0) continue;

            ShopTransactionResult result = main.getShopManager().handleItemSellAll(player, shopItem, false);
            // Failures and empty sales are left out of the summary without a message of their own.
            if (result.getResult() == ShopTransactionResultType.SUCCESS && result.getAmount() > 0) {
                sold.add(result);
            }
        }

        if (sold.isEmpty()) {
            player.sendMessage(Lang.PREFIX + Lang.MSG_SELLALL_NOITEMS.toString());
            return;
        }

        // With sales of 10 for 5.0 in shop A and 4 for 2.5 in shop B (same currency), plus 3 for
        // 1.0 in shop C (another currency), this gives quantity 17 and totals of 7.5 and 1.0. A
        // formats the first total and C the second.
        int quantity = 0;
        Map<EconomyType, Double> totals = new LinkedHashMap<>();
        // Holds the first shop seen for each currency, used only to format that total.
        // LinkedHashMap keeps the currencies in the order they were first sold.
        Map<EconomyType, Shop> shops = new LinkedHashMap<>();
        for (ShopTransactionResult result : sold) {
            Shop shop = result.getShopItem().getShop();
            quantity += result.getAmount();
            totals.merge(shop.getEconomyType(), result.getPrice(), Double::sum);
            shops.putIfAbsent(shop.getEconomyType(), shop);
        }

        List<String> prices = new ArrayList<>();
        for (Map.Entry<EconomyType, Double> total : totals.entrySet()) {
            prices.add(ChatUtils.formatCurrencyString(shops.get(total.getKey()), total.getValue()));
        }

        player.sendMessage(Lang.PREFIX + Lang.MSG_SELLALL_SOLD.toString()
                .replace("%quantity%", String.valueOf(quantity))
                .replace("%price%", joinList(prices)));

        // The detailed lines reuse the handall message, one per sold shop item.
        if (Settings.sellAllDetailedSummary) {
            for (ShopTransactionResult result : sold) {
                player.sendMessage(Lang.PREFIX + Lang.MSG_SELLHANDALL_SOLD.toString()
                        .replace("%quantity%", String.valueOf(result.getAmount()))
                        .replace("%item%", ItemUtils.formatItemName(result.getShopItem().getItem(), player))
                        .replace("%price%", ChatUtils.formatCurrencyString(result.getShopItem().getShop(), result.getPrice())));
            }
        }
    }

    /**
     * "a", "a and b", "a, b and c".
     */
    private String joinList(List<String> values) {
        // Callers pass at least one value; sellAll only gets here with a non-empty sold list, so
        // totals has at least one entry.
        if (values.size() == 1) return values.get(0);

        // ["1$", "2 tokens", "3 gems"] becomes "1$, 2 tokens" + MSG_AND + "3 gems". No spaces are
        // added around MSG_AND here.
        return String.join(", ", values.subList(0, values.size() - 1)) + Lang.MSG_AND + values.get(values.size() - 1);
    }

}
