/*
 * Item load failure whose fixed message says the model must be numeric.
 */
package net.galrevan.shopgui.exception.item;

public class InvalidModelException extends ItemLoadException {

    public InvalidModelException() {
        super("Invalid model, must be a number");
    }
}
