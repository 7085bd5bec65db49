/*
 * Item load failure with a fixed message for an unknown enchantment.
 */
package net.galrevan.shopgui.exception.item;

public class InvalidEnchantmentException extends ItemLoadException {

    public InvalidEnchantmentException() {
        super("Invalid enchantment");
    }
}
