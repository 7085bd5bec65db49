package net.galrevan.shopgui.exception.player;

/**
 * The player's data has not been loaded (yet), e.g. right after joining.
 */
public class PlayerDataNotLoadedException extends Exception {

    /**
     * Checked, unlike ItemLoadException, so callers must handle data that is not loaded yet.
     */
    public PlayerDataNotLoadedException() {
        super();
    }

    public PlayerDataNotLoadedException(String message) {
        super(message);
    }
}
