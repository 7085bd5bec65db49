/*
 * Builds one economy provider for each economy type in Settings.economyTypes and then looks
 * providers up by type. setup must run before getEconomyProvider or getDefaultEconomyType, because
 * both read the state it fills. For the types that need another plug-in, that plug-in is checked
 * for first, and a missing one disables this plug-in through disable. A failed setup returns false
 * before the default is assigned, so the default keeps its value from any earlier successful run,
 * or null. The default type is the first element given by the settings collection's iterator.
 */
package net.galrevan.shopgui.economy;

import java.util.EnumMap;
import java.util.Map;

import me.realized.tokenmanager.api.TokenManager;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.provider.economy.EconomyExpLevelsProvider;
import net.galrevan.shopgui.provider.economy.EconomyExpProvider;
import net.galrevan.shopgui.provider.economy.EconomyMySQLTokensProvider;
import net.galrevan.shopgui.provider.economy.EconomyPlayerPointsProvider;
import net.galrevan.shopgui.provider.economy.EconomyProvider;
import net.galrevan.shopgui.provider.economy.EconomyTokenEnchantProvider;
import net.galrevan.shopgui.provider.economy.EconomyTokenManagerProvider;
import net.galrevan.shopgui.provider.economy.EconomyVaultProvider;
import net.galrevan.shopgui.provider.economy.EconomyVotingPluginProvider;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EconomyManager {

    private ShopGuiPlugin main;
    /**
     * Keyed by type, so a type that comes up again in the loop is rebuilt and its new provider
     * replaces the earlier one.
     */
    private Map<EconomyType, EconomyProvider> economyProviders = new EnumMap<>(EconomyType.class);
    /**
     * Null until setup has succeeded at least once.
     */
    private EconomyType defaultEconomyType;

    public EconomyManager(ShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Creates a provider for every configured economy type. The first configured type is the
     * default. Returns false when a type cannot be set up, and shops are not loaded then.
     */
    public boolean setup() {
        // Cleared first so that a repeated setup does not keep providers of types that are no
        // longer configured.
        economyProviders.clear();

        if (Settings.economyTypes.isEmpty()) {
            main.severe("No economy types configured, set economyTypes in config.yml.");
            return false;
        }

        for (EconomyType economyType : Settings.economyTypes) {
            EconomyProvider economyProvider;

            switch (economyType) {
                case VAULT:
                    // Vault publishes its economy as a Bukkit service; a null registration means
                    // no plug-in has registered an Economy implementation.
                    RegisteredServiceProvider<Economy> economyRegistration = main.getServer().getServicesManager().getRegistration(Economy.class);
                    if (economyRegistration == null) {
                        return disable("Vault economy not found, plugin disabled.");
                    }
                    economyProvider = new EconomyVaultProvider(economyRegistration.getProvider());
                    break;
                case EXP:
                    economyProvider = new EconomyExpProvider();
                    break;
                case EXP_LEVELS:
                    economyProvider = new EconomyExpLevelsProvider();
                    break;
                case MYSQL_TOKENS:
                    // Only the presence of a plug-in with this name is checked; the provider is
                    // built without arguments.
                    if (Bukkit.getPluginManager().getPlugin("mTokens") == null) {
                        return disable("mTokens not found, plugin disabled.");
                    }
                    economyProvider = new EconomyMySQLTokensProvider();
                    break;
                case PLAYER_POINTS:
                    if (Bukkit.getPluginManager().getPlugin("PlayerPoints") == null) {
                        return disable("PlayerPoints not found, plugin disabled.");
                    }
                    economyProvider = new EconomyPlayerPointsProvider();
                    break;
                case TOKEN_ENCHANT:
                    if (Bukkit.getPluginManager().getPlugin("TokenEnchant") == null) {
                        return disable("TokenEnchant not found, plugin disabled.");
                    }
                    economyProvider = new EconomyTokenEnchantProvider();
                    break;
                case TOKEN_MANAGER:
                    Plugin tokenManager = Bukkit.getPluginManager().getPlugin("TokenManager");
                    if (tokenManager == null) {
                        return disable("TokenManager not found, plugin disabled.");
                    }
                    // The plug-in instance is passed to the provider as the TokenManager API type.
                    economyProvider = new EconomyTokenManagerProvider((TokenManager) tokenManager);
                    break;
                case VOTING_PLUGIN:
                    if (Bukkit.getPluginManager().getPlugin("VotingPlugin") == null) {
                        return disable("VotingPlugin not found, plugin disabled.");
                    }
                    economyProvider = new EconomyVotingPluginProvider();
                    break;
                // Unlike the other failures, this path logs and returns false without disabling
                // the plug-in.
                default:
                    main.severe("Economy type " + economyType + " is not supported.");
                    return false;
            }

            // If a later type fails, setup returns early and the providers already put here stay
            // in the map.
            economyProviders.put(economyType, economyProvider);
            main.info(economyType + " economy enabled.");
        }

        // The list is known to be non-empty here, so next() cannot throw; with an ordered list
        // [EXP, VAULT], EXP becomes the default.
        defaultEconomyType = Settings.economyTypes.iterator().next();
        return true;
    }

    /**
     * Logs the message, disables this plug-in through the plugin manager and returns false, so
     * setup can return its result directly.
     */
    private boolean disable(String message) {
        main.severe(message);
        Bukkit.getPluginManager().disablePlugin(main);
        return false;
    }

    /**
     * A null type stands for the default economy.
     */
    public EconomyProvider getEconomyProvider(EconomyType economyType) {
        // If setup has never succeeded, the default is also null and the lookup below returns
        // null.
        if (economyType == null) {
            economyType = defaultEconomyType;
        }

        // Also null for a type that was not configured, since only configured types are put in the
        // map.
        return economyProviders.get(economyType);
    }

    public EconomyType getDefaultEconomyType() {
        return defaultEconomyType;
    }

}
