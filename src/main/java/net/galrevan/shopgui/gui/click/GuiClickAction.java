package net.galrevan.shopgui.gui.click;

/**
 * What a click on a shop item does.
 */
public enum GuiClickAction {
    /**
     * Matched in clickActions by name after upper-casing, so buy and BUY both work.
     */
    BUY,
    SELL,
    SELL_ALL
}
