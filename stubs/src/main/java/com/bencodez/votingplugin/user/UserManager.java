// Stand-in for the VotingPlugin plug-in (com.bencodez.votingplugin.user.UserManager), written for this project's tests; not the real plug-in.
package com.bencodez.votingplugin.user;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/** One user per player UUID, created on first look-up with 0 points. */
public class UserManager {
    private static UserManager instance;

    private final Map<UUID, VotingPluginUser> users = new HashMap<>();

    public static UserManager getInstance() {
        return instance;
    }

    /** Set by the stand-in plug-in when it is constructed; not part of the real API. */
    public static void setInstance(UserManager userManager) {
        instance = userManager;
    }

    public VotingPluginUser getVotingPluginUser(Player player) {
        return users.computeIfAbsent(player.getUniqueId(), id -> new VotingPluginUser());
    }
}
