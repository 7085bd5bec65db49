/*
 * Names the sides of a trade a price modifier applies to and parses them from text. Parsing
 * matches a constant name or an alias, ignoring case and underscores. getTranslation gives the
 * localized label for each side.
 */
package net.galrevan.shopgui.modifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.galrevan.shopgui.config.Lang;

public enum PriceModifierType {
    BUY,
    SELL,
    BOTH("all");

    private List<String> aliases = new ArrayList<>();

    /**
     * Each alias given in a constant's declaration is added to its list, so BOTH also answers to
     * "all".
     */
    PriceModifierType(String... aliases) {
        this.aliases.addAll(Arrays.asList(aliases));
    }

    /**
     * Underscores are stripped from both sides for the name check but only from the input for
     * aliases. For example "b_o_t_h" and "ALL" both give BOTH, and an unknown string gives null.
     */
    public static PriceModifierType getType(String s) {
        for (PriceModifierType type : PriceModifierType.values()) {
            if (type.name().replace("_", "").equalsIgnoreCase(s.replace("_", ""))) {
                return type;
            }

            for (String alias : type.getAliases()) {
                if (s.replace("_", "").equalsIgnoreCase(alias)) {
                    return type;
                }
            }
        }

        return null;
    }

    private List<String> getAliases() {
        return this.aliases;
    }

    public String getTranslation() {
        switch (this) {
            case BUY:
                return Lang.MSG_MODIFIER_BUY.toString();
            case SELL:
                return Lang.MSG_MODIFIER_SELL.toString();
            case BOTH:
                return Lang.MSG_MODIFIER_BOTH.toString();
        }

        // The switch covers all three constants, so this is reached only if a constant is added
        // without a case.
        return "";
    }
}
