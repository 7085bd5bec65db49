package net.galrevan.shopgui.settings;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A menu that also shows the item being traded, at {@code <path>.itemSlot}.
 */
public class MenuWithItemSettings extends MenuSettings {

    private final int itemSlot;

    public MenuWithItemSettings(ConfigurationSection config, String path) {
        super(config, path);
        // The default of 22 is the middle slot of the third row in a nine-wide menu.
        this.itemSlot = config.getInt(path + ".itemSlot", 22);
    }

    public int getItemSlot() {
        return itemSlot;
    }
}
