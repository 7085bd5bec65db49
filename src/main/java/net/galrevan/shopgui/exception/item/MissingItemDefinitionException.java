/*
 * Item load failure with a fixed message for an absent item definition.
 */
package net.galrevan.shopgui.exception.item;

public class MissingItemDefinitionException extends ItemLoadException {

    public MissingItemDefinitionException() {
        super("Missing item definition");
    }
}
