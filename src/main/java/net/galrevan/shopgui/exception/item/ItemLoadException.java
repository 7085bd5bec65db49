package net.galrevan.shopgui.exception.item;

/**
 * An item in a config could not be built. Unchecked, so item loading can throw it from
 * anywhere; callers catch it and skip or replace the item.
 */
public class ItemLoadException extends RuntimeException {

    /**
     * No-message form; the subclasses shown pass a message instead.
     */
    public ItemLoadException() {
        super();
    }

    public ItemLoadException(String message) {
        super(message);
    }
}
