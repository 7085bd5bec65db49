/*
 * Loads one sound, volume and pitch per SoundAction from config.yml into an EnumMap and plays them
 * to a player. loadSounds must run before playSound has anything to play. Running it again
 * replaces every earlier entry, so it also serves as a reload.
 */
package net.galrevan.shopgui.sound;

import java.util.EnumMap;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;

import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Plays the configured sound for an action: sounds.<action>: { sound, volume, pitch }. Actions
 * without an entry are silent.
 */
public class SoundManager {

    private final ShopGuiPlugin main;
    private final Map<SoundAction, ConfiguredSound> sounds = new EnumMap<>(SoundAction.class);

    public SoundManager(ShopGuiPlugin main) {
        this.main = main;
    }

    public void loadSounds() {
        // Cleared first so that an entry removed from the config stops playing after a reload.
        sounds.clear();

        ConfigurationSection soundsSection = main.getConfigMain().getConfig().getConfigurationSection("sounds");
        // Without a sounds section every action stays silent.
        if (soundsSection == null) return;

        for (SoundAction action : SoundAction.values()) {
            String key = getConfigKey(action);
            ConfigurationSection soundSection = soundsSection.getConfigurationSection(key);
            if (soundSection == null) continue;

            // Sound names differ between server versions, e.g. CLICK on 1.8 is UI_BUTTON_CLICK later
            Sound sound;
            try {
                // A missing sound key makes getString return null, so toUpperCase throws
                // NullPointerException and the entry is skipped with a warning, the same as an
                // unknown name.
                sound = Sound.valueOf(soundSection.getString("sound").toUpperCase());
            } catch (IllegalArgumentException | NullPointerException e) {
                main.warning("Invalid sound '" + soundSection.getString("sound") + "' for sounds > " + key + " (config.yml), sound not loaded.");
                continue;
            }

            // Volume and pitch fall back to 1.0 when absent.
            float volume = (float) soundSection.getDouble("volume", 1.0);
            float pitch = (float) soundSection.getDouble("pitch", 1.0);
            sounds.put(action, new ConfiguredSound(sound, volume, pitch));
        }
    }

    public void playSound(Player player, SoundAction action) {
        ConfiguredSound configuredSound = sounds.get(action);
        // Actions that failed to load or have no entry play nothing.
        if (configuredSound == null) return;

        player.playSound(player.getLocation(), configuredSound.sound, configuredSound.volume, configuredSound.pitch);
    }

    // MAIN_MENU_OPEN -> mainMenuOpen
    private String getConfigKey(SoundAction action) {
        // Lower-cases the constant, splits it on underscores and capitalises every word after the
        // first, e.g. SHOP_SWITCH_PAGE gives shopSwitchPage.
        StringBuilder key = new StringBuilder();
        for (String word : action.name().toLowerCase().split("_")) {
            key.append(key.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return key.toString();
    }

    private static class ConfiguredSound {

        private final Sound sound;
        private final float volume;
        private final float pitch;

        private ConfiguredSound(Sound sound, float volume, float pitch) {
            this.sound = sound;
            this.volume = volume;
            this.pitch = pitch;
        }
    }
}
