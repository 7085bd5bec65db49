/*
 * Checks menus already loaded into Settings. Each required name is looked up with
 * MenuSettings.getButton. A gap is logged rather than thrown, so every missing button is reported
 * in one pass.
 */
package net.galrevan.shopgui.settings;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;

/**
 * Checks that the amount selection menus have every button the click handlers rely on.
 */
public class MenuSettingsValidator {

    /**
     * Names must match the config button keys exactly, since getButton is a plain map lookup.
     */
    private static final String[] AMOUNT_SELECTION_BUTTONS = {"set1", "remove10", "remove1", "add1", "add10", "set64", "confirm", "cancel", "sellAll", "buyMore", "sellMore"};
    private static final String[] BULK_BUTTONS = {"cancel"};

    private final ShopGuiPlugin main;

    public MenuSettingsValidator(ShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Logs every missing button and returns false if there was any.
     */
    public boolean validateMenus() {
        boolean valid = validateMenu(Settings.amountSelectionGUISettings, AMOUNT_SELECTION_BUTTONS);
        // &= is used rather than &&, so the bulk menus are still checked and logged after an
        // earlier menu fails.
        valid &= validateMenu(Settings.amountSelectionGUISettingsBulkBuy, BULK_BUTTONS);
        valid &= validateMenu(Settings.amountSelectionGUISettingsBulkSell, BULK_BUTTONS);
        return valid;
    }

    private boolean validateMenu(MenuSettings menuSettings, String[] requiredButtons) {
        boolean valid = true;
        for (String name : requiredButtons) {
            if (menuSettings.getButton(name) == null) {
                main.severe("Missing button '" + name + "' in " + menuSettings.getPath() + " > buttons (config.yml).");
                valid = false;
            }
        }
        return valid;
    }
}
