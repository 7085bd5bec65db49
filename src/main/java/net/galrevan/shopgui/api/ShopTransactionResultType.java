package net.galrevan.shopgui.api;

/**
 * Outcome of a transaction: SUCCESS, or the reason it failed.
 */
public enum ShopTransactionResultType {
    SUCCESS,
    FAILURE_CANCELLED,
    FAILURE_NO_MONEY,
    FAILURE_NO_ITEMS,
    FAILURE_FULL_INVENTORY
}
