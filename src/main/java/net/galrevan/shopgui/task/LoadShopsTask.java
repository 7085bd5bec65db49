package net.galrevan.shopgui.task;

import net.galrevan.shopgui.ShopGuiPlugin;

/**
 * Scheduled on enable so shops load once the server is running, after other plug-ins (economy,
 * permissions, item providers) have enabled. loadAfterServerLoaded cancels the task.
 */
public class LoadShopsTask implements Runnable {

    /**
     * The task holds only the plugin, and every run forwards to loadAfterServerLoaded on it.
     */
    private final ShopGuiPlugin main;

    public LoadShopsTask(ShopGuiPlugin main) {
        this.main = main;
    }

    @Override
    public void run() {
        main.loadAfterServerLoaded();
    }
}
