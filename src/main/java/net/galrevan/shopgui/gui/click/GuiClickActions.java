package net.galrevan.shopgui.gui.click;

import java.util.EnumMap;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.util.ChatUtils;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.inventory.ClickType;

/**
 * Click type to action bindings, e.g. clickActions: { LEFT: BUY, RIGHT: SELL, MIDDLE: SELL_ALL }.
 * The global set comes from config.yml; a shop may bind click types of its own.
 */
public class GuiClickActions {

    /**
     * EnumMap, so each click type has at most one action; "left" and "LEFT" are the same key and
     * the later one wins.
     */
    private final Map<ClickType, GuiClickAction> clickActions = new EnumMap<>(ClickType.class);

    /**
     * Unknown click types or actions are warned about and skipped. Without a global section the
     * default bindings apply, so clicking still works with a config that predates clickActions.
     */
    public void load(ConfigurationSection section, boolean isGlobal) {
        // For a shop, no section means no bindings of its own.
        if (section == null) {
            if (isGlobal) {
                clickActions.put(ClickType.LEFT, GuiClickAction.BUY);
                clickActions.put(ClickType.RIGHT, GuiClickAction.SELL);
                clickActions.put(ClickType.MIDDLE, GuiClickAction.SELL_ALL);
            }
            return;
        }

        // e.g. a section at path myshop.clickActions is reported as "shops > myshop.clickActions".
        String location = isGlobal ? "config.yml" : "shops > " + section.getCurrentPath();
        for (String key : section.getKeys(false)) {
            ClickType clickType;
            try {
                clickType = ClickType.valueOf(key.toUpperCase());
            } catch (IllegalArgumentException e) {
                ShopGuiPlugin.getInstance().warning("Invalid click type '" + key + "' in clickActions (" + location + "). Valid values are " + ChatUtils.getValuesList(ClickType.class) + ".");
                continue;
            }

            GuiClickAction clickAction;
            try {
                // An empty value in the config makes getString return null, hence the
                // NullPointerException catch.
                clickAction = GuiClickAction.valueOf(section.getString(key).toUpperCase());
            } catch (IllegalArgumentException | NullPointerException e) {
                ShopGuiPlugin.getInstance().warning("Invalid click action for " + key + " in clickActions (" + location + "). Valid values are " + ChatUtils.getValuesList(GuiClickAction.class) + ".");
                continue;
            }

            clickActions.put(clickType, clickAction);
        }
    }

    /**
     * Needed before loading again, since load() only adds and replaces bindings.
     */
    public void clear() {
        clickActions.clear();
    }

    public boolean hasClickType(ClickType clickType) {
        return clickActions.containsKey(clickType);
    }

    public GuiClickAction getGuiClickAction(ClickType clickType) {
        return clickActions.get(clickType);
    }
}
