/*
 * Item load failure for potions; unlike its siblings, the caller supplies the message.
 */
package net.galrevan.shopgui.exception.item;

public class PotionLoadException extends ItemLoadException {

    public PotionLoadException(String message) {
        super(message);
    }
}
