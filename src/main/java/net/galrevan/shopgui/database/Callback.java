package net.galrevan.shopgui.database;

/**
 * Receives the result of a player data request.
 */
public interface Callback<T> {

    void onSuccess(T result);

    /**
     * Takes the same type as onSuccess. The shown callers ignore the argument.
     */
    void onFailure(T result);

}
