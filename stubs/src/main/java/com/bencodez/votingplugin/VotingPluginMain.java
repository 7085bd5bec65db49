// Stand-in for the VotingPlugin plug-in (com.bencodez.votingplugin.VotingPluginMain), written for this project's tests; not the real plug-in.
package com.bencodez.votingplugin;

import com.bencodez.votingplugin.user.UserManager;

import org.bukkit.plugin.java.JavaPlugin;

/** Constructing the plug-in gives it a fresh user manager, the one UserManager.getInstance() returns. */
public class VotingPluginMain extends JavaPlugin {

    public VotingPluginMain() {
        UserManager.setInstance(new UserManager());
    }
}
