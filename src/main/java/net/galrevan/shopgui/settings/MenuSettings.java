package net.galrevan.shopgui.settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.exception.item.ItemLoadException;
import net.galrevan.shopgui.gui.element.button.GuiButton;
import net.galrevan.shopgui.util.ItemUtils;

import org.bukkit.configuration.ConfigurationSection;

/**
 * A configured menu: its size and named buttons, read from
 * {@code <path>: { size, buttons: { <name>: { item, slot | slots, value } } }}.
 */
public class MenuSettings {

    private final String path;
    private final int size;
    /**
     * A LinkedHashMap keeps config order, so getButton(slot, prefix) returns the earliest matching
     * button when several share a slot.
     */
    private final Map<String, GuiButton> buttons = new LinkedHashMap<>();

    public MenuSettings(ConfigurationSection config, String path) {
        this.path = path;
        // A menu without a size gets 54, six rows of nine.
        this.size = config.getInt(path + ".size", 54);

        ConfigurationSection buttonsSection = config.getConfigurationSection(path + ".buttons");
        // Without a buttons section the menu has no buttons, and the validator reports every
        // required one.
        if (buttonsSection != null) {
            for (String name : buttonsSection.getKeys(false)) {
                loadButton(buttonsSection, name);
            }
        }
    }

    /**
     * A button whose item fails to load is left out; MenuSettingsValidator reports the required
     * ones that are missing.
     */
    private void loadButton(ConfigurationSection buttonsSection, String name) {
        try {
            // A missing value counts as 1.
            buttons.put(name, new GuiButton(name,
                    ItemUtils.loadItemStackFromConfig(buttonsSection, name + ".item"),
                    loadSlots(buttonsSection, name),
                    buttonsSection.getInt(name + ".value", 1)));
        } catch (ItemLoadException e) {
            ShopGuiPlugin.getInstance().warning("Error occurred when loading " + path + " > buttons > " + name + " (config.yml), item not loaded: " + e.getMessage());
        }
    }

    // A "slots" list wins over a single "slot"
    private List<Integer> loadSlots(ConfigurationSection buttonsSection, String name) {
        List<Integer> slots = new ArrayList<>();
        // An empty slots list, or neither key, gives a button with no slots, which getButton(slot,
        // prefix) never finds.
        if (buttonsSection.isList(name + ".slots")) {
            slots.addAll(buttonsSection.getIntegerList(name + ".slots"));
        } else if (buttonsSection.isSet(name + ".slot")) {
            slots.add(buttonsSection.getInt(name + ".slot"));
        }
        return slots;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    /**
     * Null when the button is not configured.
     */
    public GuiButton getButton(String name) {
        return buttons.get(name);
    }

    /**
     * The button in the given slot whose name starts with the prefix, e.g. "buy" finds buy1..buy9
     * but not cancel. Null if there is none.
     */
    public GuiButton getButton(int slot, String namePrefix) {
        for (GuiButton button : buttons.values()) {
            // The prefix check is case-sensitive.
            if (button.getName().startsWith(namePrefix) && button.getSlots().contains(slot)) {
                return button;
            }
        }
        return null;
    }

    public Collection<GuiButton> getButtons() {
        return buttons.values();
    }
}
