// Stand-in for the Vault API (net.milkbowl.vault.economy.EconomyResponse), written for this project's tests; not the real plug-in.
package net.milkbowl.vault.economy;

public class EconomyResponse {

    public enum ResponseType {
        SUCCESS,
        FAILURE
    }

    /**
     * Unlike Vault, which keeps these arguments in public final fields, this constructor keeps
     * none of them.
     */
    public EconomyResponse(double amount, double balance, ResponseType type, String errorMessage) {
    }
}
