package net.galrevan.shopgui.economy;

import java.util.EnumMap;
import java.util.Map;

import net.galrevan.shopgui.ShopGuiPlugin;
import net.galrevan.shopgui.config.Settings;
import net.galrevan.shopgui.provider.economy.EconomyExpLevelsProvider;
import net.galrevan.shopgui.provider.economy.EconomyExpProvider;
import net.galrevan.shopgui.provider.economy.EconomyMySQLTokensProvider;
import net.galrevan.shopgui.provider.economy.EconomyProvider;
import net.galrevan.shopgui.provider.economy.EconomyVaultProvider;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EconomyManager {

    private ShopGuiPlugin main;
    private Map<EconomyType, EconomyProvider> economyProviders = new EnumMap<>(EconomyType.class);
    private EconomyType defaultEconomyType;

    public EconomyManager(ShopGuiPlugin main) {
        this.main = main;
    }

    /**
     * Creates a provider for every configured economy type. The first configured type is the
     * default. Returns false when a type cannot be set up, and shops are not loaded then.
     */
    public boolean setup() {
        economyProviders.clear();

        if (Settings.economyTypes.isEmpty()) {
            main.severe("No economy types configured, set economyTypes in config.yml.");
            return false;
        }

        for (EconomyType economyType : Settings.economyTypes) {
            EconomyProvider economyProvider;

            switch (economyType) {
                case VAULT:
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
                    if (Bukkit.getPluginManager().getPlugin("mTokens") == null) {
                        return disable("mTokens not found, plugin disabled.");
                    }
                    economyProvider = new EconomyMySQLTokensProvider();
                    break;
                default:
                    // PLAYER_POINTS, TOKEN_ENCHANT, TOKEN_MANAGER and VOTING_PLUGIN have no provider yet
                    main.severe("Economy type " + economyType + " is not supported.");
                    return false;
            }

            economyProviders.put(economyType, economyProvider);
            main.info(economyType + " economy enabled.");
        }

        defaultEconomyType = Settings.economyTypes.iterator().next();
        return true;
    }

    private boolean disable(String message) {
        main.severe(message);
        Bukkit.getPluginManager().disablePlugin(main);
        return false;
    }

    /**
     * A null type stands for the default economy.
     */
    public EconomyProvider getEconomyProvider(EconomyType economyType) {
        if (economyType == null) {
            economyType = defaultEconomyType;
        }

        return economyProviders.get(economyType);
    }

    public EconomyType getDefaultEconomyType() {
        return defaultEconomyType;
    }

}
