/*
 * Supplies every player-facing message as an enum constant with a built-in default text, stored in
 * a config file under a dotted key derived from the constant's name. setConfig must run before any
 * message is read, because it sets the static config that all constants share. It then writes the
 * default text for any key the file lacks and saves the file. After that, toString returns a
 * message's configured text and toMsg returns it with the configured prefix in front, and both
 * pass the text through ChatUtils.fixColors.
 */
package net.galrevan.shopgui.config;

import net.galrevan.shopgui.core.BConfig;
import net.galrevan.shopgui.util.ChatUtils;

public enum Lang {

    /**
     * toMsg places this text in front of another message, so the prefix is set once in the config
     * rather than repeated in each entry. Its key has no underscore, so it stays "PREFIX".
     */
    PREFIX("&aShop > &f"),

    LANG_CONSOLE("Console"),

    MSG_AND(" and "),

    MSG_ERROR("Error occurred, please contact the server owner."),

    MSG_INGAMEONLY("This command can be used only in the game."),
    MSG_NOACCESS("You don't have access to do this."),
    MSG_NOTLOADED("Shops haven't been loaded yet, please try again later."),
    MSG_RELOADED("Configuration reloaded!"),

    /**
     * Tokens between percent signs, such as %usage%, come back unreplaced from toString and toMsg.
     * Whatever sends the message must substitute them.
     */
    MSG_USAGE_SUBCOMMAND("Invalid command usage. Correct usage: %usage%"),

    /**
     * Each underscore in a name becomes a level in the config. This constant is stored at
     * MSG.CMD.SHOP.ADDMODIFIER.ITEM.USAGE, so all the modifier commands nest under MSG.CMD.SHOP.
     */
    MSG_CMD_SHOP_ADDMODIFIER_ITEM_USAGE("/shop addmodifier item <player> <shop> <item> <value> [buy|sell]"),
    MSG_CMD_SHOP_ADDMODIFIER_ITEM_ADDED("You set &c%player%&f's %type% price modifier for the %item% item in %shop% shop to &c%modifier%&f."),
    MSG_CMD_SHOP_ADDMODIFIER_ITEM_ADDEDBY("Your %type% price modifier for the %item% item in %shop% shop was set to &c%modifier%&f by &c%player%&f."),

    MSG_CMD_SHOP_ADDMODIFIER_SHOP_USAGE("/shop addmodifier shop <player> <shop> <value> [buy|sell]"),
    MSG_CMD_SHOP_ADDMODIFIER_SHOP_ADDED("You set &c%player%&f's %type% price modifier for all items in %shop% shop to &c%modifier%&f."),
    MSG_CMD_SHOP_ADDMODIFIER_SHOP_ADDEDBY("Your %type% price modifier for all items in %shop% shop was set to &c%modifier%&f by &c%player%&f."),

    MSG_CMD_SHOP_ADDMODIFIER_GLOBAL_USAGE("/shop addmodifier global <player> <value> [buy|sell]"),
    MSG_CMD_SHOP_ADDMODIFIER_GLOBAL_ADDED("You set &c%player%&f's %type% price modifier to &c%modifier%&f."),
    MSG_CMD_SHOP_ADDMODIFIER_GLOBAL_ADDEDBY("Your %type% price modifier was set to &c%modifier%&f by &c%player%&f."),

    MSG_CMD_SHOP_CHECK_ITEM("This item's type is &c%material%&f with damage &c%damage%&f."),
    MSG_CMD_SHOP_CHECK_NOITEM("You have to hold an item in your hand in order to check its type."),

    /**
     * The \n escapes put real line breaks into the stored default, so one message covers several
     * chat lines.
     */
    MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_VIEW("&c%player%&f's command modifiers:\nGlobal modifiers:\n%global%\nShop modifiers:\n%shop%\nItem modifiers:\n%item%"),
    MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_VIEWPERMISSIONMODIFIERS("&c%player%&f's permission modifiers:\nGlobal modifiers:\n%global%\nShop modifiers:\n%shop%\nItem modifiers:\n%item%"),
    MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_ENTRY_ITEM("Item: &c%item%&f, shop: &c%shop%&f, buy: &c%buy%&f, sell: &c%sell%&f"),
    MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_ENTRY_SHOP("Shop: &c%shop%&f, buy: &c%buy%&f, sell: &c%sell%&f"),
    MSG_CMD_SHOP_CHECKMODIFIERS_VIEW_ENTRY_GLOBAL("Buy: &c%buy%&f, sell: &c%sell%&f"),

    MSG_CMD_SHOP_RESETMODIFIER_ITEM_USAGE("/shop resetmodifier item <player> <shop> <item> [buy|sell]"),
    MSG_CMD_SHOP_RESETMODIFIER_ITEM_RESET("You reset &c%player%&f's %type% price modifier for the %item% item in %shop% shop."),
    MSG_CMD_SHOP_RESETMODIFIER_ITEM_RESETBY("Your %type% price modifier for the %item% item in %shop% shop was reset by &c%player%&f."),

    MSG_CMD_SHOP_RESETMODIFIER_SHOP_USAGE("/shop resetmodifier shop <player> <shop> [buy|sell]"),
    MSG_CMD_SHOP_RESETMODIFIER_SHOP_RESET("You reset &c%player%&f's %type% price modifier for all items in %shop% shop."),
    MSG_CMD_SHOP_RESETMODIFIER_SHOP_RESETBY("Your %type% price modifier for all items in %shop% shop was reset by &c%player%&f."),

    MSG_CMD_SHOP_RESETMODIFIER_GLOBAL_USAGE("/shop resetmodifier global <player> [buy|sell]"),
    MSG_CMD_SHOP_RESETMODIFIER_GLOBAL_RESET("You reset &c%player%&f's %type% price modifier."),
    MSG_CMD_SHOP_RESETMODIFIER_GLOBAL_RESETBY("Your %type% price modifier was reset by &c%player%&f."),

    /**
     * The value is shown as text only; how a modifier is parsed and checked is not decided here.
     */
    MSG_MODIFIER_INVALIDAMOUNT("Invalid modifier value specified. Valid values are for instance 0.50 which is 50%, 2.0 which is 200% etc."),
    MSG_MODIFIER_INVALIDTYPE("Invalid modifier type specified. Valid values are buy, sell and both."),
    MSG_MODIFIER_BUY("buy"),
    MSG_MODIFIER_SELL("sell"),
    MSG_MODIFIER_BOTH("buy & sell"),

    MSG_INVALIDPLAYER("Invalid player name specified."),
    MSG_INVALIDSHOP("Shop with ID &c%shop%&f not found."),
    MSG_INVALIDITEM("Item with ID &c%item%&f not found in &c%shop%&f."),

    MSG_NOACCESSTOSHOP("You don't have access to &c%shop%&f shop."),
    MSG_NODIRECTACCESSTOSHOP("You can't access the &c%shop%&f shop."),
    MSG_MAINMENUDISABLED("You can't use this command. Please use /shop <id> instead."),
    MSG_WORLDBLACKLISTED("You can't access %shop% in this world."),
    MSG_WORLDBANNED("You can't access the shop in this world."),
    MSG_WORLDBANNEDTARGET("%player% can't access the shop in that world."),
    MSG_GAMEMODEBANNED("You can't access the shop when in gamemode %gamemode%."),
    MSG_GAMEMODEBANNEDTARGET("%player% can't access the shop when in gamemode %gamemode%."),

    MSG_ITEM_FULLINVENTORY("You don't have enough free space in your inventory."),
    MSG_ITEM_CANNOTAFFORD("You need &c%price%&f to buy &c%amount% x %item%&f."),
    MSG_ITEM_CANNOTBUY("You can't buy this item."),
    MSG_ITEM_CANNOTSELL("You can't sell this item."),
    MSG_ITEM_BOUGHT("You bought &c%amount% x %item%&f for &c%price%&f."),
    MSG_ITEM_BOUGHTFREE("You received &c%amount% x %item%&f."),
    MSG_ITEM_NOTENOUGH("You don't have &c%amount% x %item%&f to sell."),
    MSG_ITEM_SOLD("You sold &a%amount% x %item%&f for &a%price%&f."),
    MSG_ITEM_SOLDFREE("You gave away &a%amount% x %item%&f."),
    MSG_ITEM_SOLDALL("You sold all &a%item%&f (&a%amount% x %item%&f) for &a%price%&f."),
    MSG_ITEM_SOLDALLFREE("You gave away all &a%item%&f (&a%amount% x %item%&f)."),
    MSG_ITEM_NOACCESS("You don't have access to this item."),

    MSG_ENCHANT_CANNOTAPPLY("Enchantment &c%enchantment%&f cannot be applied to the item you're holding."),
    MSG_ENCHANT_ALREADYAPPLIED("This item already has &c%enchantment%&f applied."),
    MSG_ENCHANT_LEVELDIFF("You need an item with at least &c%enchantment% %level%&f applied."),
    MSG_ENCHANT_CANNOTAFFORD("You need &c%price%&f to buy &c%enchantment%&f."),
    MSG_ENCHANT_MAX("This item already has the maximum amount of enchantments (%amount%)."),
    MSG_ENCHANT_TOOMANY("You can't enchant more than %amount% items at once."),
    MSG_ENCHANT_BOUGHT("You bought &c%enchantment%&f enchantment for &c%price%&f."),
    MSG_ENCHANT_BOUGHTFREE("You received &c%enchantment%&f."),

    MSG_PERMISSION_PERMISSIONSDISABLED("Permissions are disabled, please contact server's owner."),
    MSG_PERMISSION_ALREADYHAVE("You already have the &c%permission%&f permission."),
    MSG_PERMISSION_CANNOTAFFORD("You need &c%price%&f to buy &c%permission%&f."),
    MSG_PERMISSION_BOUGHT("You bought &c%permission%&f permission for &c%price%&f."),
    MSG_PERMISSION_BOUGHTFREE("You received &c%permission%&f."),

    MSG_COMMAND_BOUGHT("You bought &c%command%&f for &c%price%&f."),
    MSG_COMMAND_BOUGHTFREE("You received &c%command%&f."),
    MSG_COMMAND_CANNOTAFFORD("You need &c%price%&f to buy &c%command%&f command."),

    MSG_SELLHAND_NOITEM("You have to hold an item in your hand in order to sell it."),
    MSG_SELLHAND_INVALIDQUANTITY("Invalid quantity specified. Must be between 1 and %max%."),
    MSG_SELLHAND_CANNOTSELL("You can't sell this item."),
    MSG_SELLHAND_MULTIPLEQUANTITYONLY("You can't sell that quantity. Only multiples of %quantity% are allowed for this item."),
    MSG_SELLHANDALL_SOLD("You sold &a%quantity% x %item%&f for a total of &a%price%&f."),

    MSG_SELLALL_NOITEMS("You don't have any items you can sell."),
    MSG_SELLALL_SOLD("You sold &a%quantity% items&f for a total of &a%price%&f."),
    MSG_SELLALL_INVALIDSHOP("Invalid shop specified."),

    DIALOG_AMOUNTSELECTION_BUY_NAME("&2Buying %item%"),
    DIALOG_AMOUNTSELECTION_SELL_NAME("&cSelling %item%"),
    DIALOG_AMOUNTSELECTION_BULKBUY_NAME("&cBuying stacks of %item%"),
    DIALOG_AMOUNTSELECTION_BULKSELL_NAME("&cSelling stacks of %item%"),

    SHOP_PERMISSION_ALREADYOWNED("&4(Already owned)"),
    SHOP_PERMISSION_NOTOWNED("&a(Not owned)"),

    /**
     * The leading space belongs to the value. The suffix can therefore be appended straight after
     * a number, for example "3" plus " Million" gives "3 Million".
     */
    MSG_NUMBERFORMAT_SHORTSCALE_THOUSAND(" Thousand"),
    MSG_NUMBERFORMAT_SHORTSCALE_MILLION(" Million"),
    MSG_NUMBERFORMAT_SHORTSCALE_BILLION(" Billion"),
    MSG_NUMBERFORMAT_SHORTSCALE_TRILLION(" Trillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_QUADRILLION(" Quadrillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_QUINTILLION(" Quintillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_SEXTILLION(" Sextillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_SEPTILLION(" Septillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_OCTILLION(" Octillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_NONILLION(" Nonillion"),
    MSG_NUMBERFORMAT_SHORTSCALE_DECILLION(" Decillion"),

    /**
     * The semicolon ends the constant list. A constant added above it gets its key and default
     * written to the file the next time setConfig runs.
     */
    ;

    /**
     * Shared by all constants and null until setConfig assigns it, so toString and toMsg depend on
     * that call having happened first.
     */
    private static BConfig config;
    /**
     * Used only by load, and only when the config has no string at this constant's key. After
     * that, the text is read from the config.
     */
    private String defaultValue;

    Lang(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * The config is assigned before load runs, because load reads and writes through the static
     * field.
     */
    public static void setConfig(BConfig config) {
        Lang.config = config;
        load();
    }

    private static void load() {
        // Visits every constant in declaration order. A key is filled only when getString returns
        // null for it, so texts already customised in the file are kept and only missing entries
        // are added.
        for (Lang lang : Lang.values()) {
            if (Lang.config.getConfig().getString(lang.getPath()) == null) {
                Lang.config.getConfig().set(lang.getPath(), lang.getDefaultValue());
            }
        }
        // Saves once after the loop, even when no key was missing. Every added default is then
        // written to disk in one save.
        Lang.config.save();
    }

    /**
     * Maps the constant name to its config key, for example MSG_ITEM_CANNOTAFFORD becomes
     * MSG.ITEM.CANNOTAFFORD. Because every underscore turns into a dot, renaming a constant moves
     * its key in the file.
     */
    public String getPath() {
        return name().replace("_", ".");
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * Looks up the current text on every call, not a cached copy, so a change made to the config
     * object shows in the next message. The prefix is not added here.
     */
    public String toString() {
        return fixColors(config.getConfig().getString(getPath()));
    }

    /**
     * Joins the configured prefix and this message before fixing colours. For example, the
     * defaults "&aShop > &f" and "Configuration reloaded!" give "&aShop > &fConfiguration
     * reloaded!", and then one fixColors call processes both parts.
     */
    public String toMsg() {
        return fixColors(config.getConfig().getString(PREFIX.getPath()) + config.getConfig().getString(getPath()));
    }

    /**
     * Passes the text unchanged to ChatUtils.fixColors, so both toString and toMsg use the same
     * colour processing.
     */
    private String fixColors(String s) {
        return ChatUtils.fixColors(s);
    }

}
