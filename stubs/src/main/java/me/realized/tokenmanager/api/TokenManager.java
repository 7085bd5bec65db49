// Stand-in for the TokenManager plug-in API (me.realized.tokenmanager.api.TokenManager), written for this project's tests; not the real plug-in.
package me.realized.tokenmanager.api;

import java.util.OptionalLong;

import org.bukkit.entity.Player;

/** Implemented by the plug-in's main class. */
public interface TokenManager {

    /** Empty when the player's data is not loaded (the player is offline). */
    OptionalLong getTokens(Player player);

    /** False when the player's data is not loaded. */
    boolean addTokens(Player player, long amount);

    /** False when the player's data is not loaded or the balance is below the amount. */
    boolean removeTokens(Player player, long amount);
}
