/*
 * Item load failure raised with a fixed message about base64 skins.
 */
package net.galrevan.shopgui.exception.item;

public class InvalidBase64SkinException extends ItemLoadException {

    public InvalidBase64SkinException() {
        super("Invalid base64 skin");
    }
}
