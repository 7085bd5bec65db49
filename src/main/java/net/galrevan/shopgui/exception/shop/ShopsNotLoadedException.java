package net.galrevan.shopgui.exception.shop;

/**
 * Shops are loaded one tick after the server has started; until then they cannot be used.
 */
public class ShopsNotLoadedException extends Exception {

    /**
     * Checked, so every caller has to handle shops that are not ready yet.
     */
    public ShopsNotLoadedException() {
        super("Shops haven't been loaded yet");
    }
}
