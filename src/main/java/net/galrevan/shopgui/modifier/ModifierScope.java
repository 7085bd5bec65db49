/*
 * Resolves free text to one of three modifier scopes by constant name or alias, ignoring case and
 * underscores.
 */
package net.galrevan.shopgui.modifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ModifierScope {
    ITEM,
    SHOP,
    GLOBAL("all");

    private List<String> aliases = new ArrayList<>();

    ModifierScope(String... aliases) {
        this.aliases.addAll(Arrays.asList(aliases));
    }

    public static ModifierScope getScope(String s) {
        for (ModifierScope scope : ModifierScope.values()) {
            // Underscores are stripped from both sides here, but only from the input in the alias
            // check below.
            if (scope.name().replace("_", "").equalsIgnoreCase(s.replace("_", ""))) {
                return scope;
            }

            for (String alias : scope.getAliases()) {
                if (s.replace("_", "").equalsIgnoreCase(alias)) {
                    return scope;
                }
            }
        }

        // No match gives null, so "All" resolves to GLOBAL but "server" does not.
        return null;
    }

    private List<String> getAliases() {
        return this.aliases;
    }
}
