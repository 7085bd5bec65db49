package net.galrevan.shopgui.shop;

import java.util.List;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One entry of the main menu: a shop to open (SHOP) or just commands (DUMMY).
 */
public class MainMenuItem {

    @Getter private final ShopManager.MainMenuItemType type;
    @Getter private final ItemStack itemStack;
    @Getter private final int slot;
    /**
     * Null unless the type is SHOP.
     */
    @Getter private final String shopId;
    @Getter private final boolean closeGuiOnClick;
    /**
     * Lists as read from config; a key that is not set gives an empty list.
     */
    private final List<String> commands;
    private final List<String> commandsConsole;

    public MainMenuItem(ShopManager.MainMenuItemType type, ItemStack itemStack, int slot, String shopId, boolean closeGuiOnClick,
                        List<String> commands, List<String> commandsConsole) {
        this.type = type;
        this.itemStack = itemStack;
        this.slot = slot;
        this.shopId = shopId;
        this.closeGuiOnClick = closeGuiOnClick;
        this.commands = commands;
        this.commandsConsole = commandsConsole;
    }

    /**
     * Player commands run first, then console commands; %PLAYER% becomes the player name.
     */
    public void executeAllCommands(Player player) {
        for (String cmd : commands) {
            // Runs as the player, so the player's own permissions decide what the command may do.
            Bukkit.dispatchCommand(player, cmd.replace("%PLAYER%", player.getName()));
        }
        for (String cmd : commandsConsole) {
            // Runs as the console sender, so it is not limited by the player's permissions.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace("%PLAYER%", player.getName()));
        }
    }
}
