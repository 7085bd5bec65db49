package net.galrevan.shopgui.modifier;

import java.util.Map;

/**
 * Buy and sell factors of one modifier level. A type without a stored value counts as 1.0.
 */
public class PriceModifierEntry {

    /**
     * Held by reference, not copied, so set writes into the map the caller passed in.
     */
    private Map<PriceModifierType, Double> modifiers;

    public PriceModifierEntry(Map<PriceModifierType, Double> modifiers) {
        this.modifiers = modifiers;
    }

    public Map<PriceModifierType, Double> getModifiers() {
        return this.modifiers;
    }

    public double get(PriceModifierType type) {
        return this.modifiers.getOrDefault(type, 1.0);
    }

    /**
     * BOTH sets the buy and the sell value.
     */
    public void set(PriceModifierType type, double value) {
        // BOTH is never stored as a key by set, so get(BOTH) gives 1.0 unless the given map
        // already held it.
        if (type == PriceModifierType.BOTH) {
            this.modifiers.put(PriceModifierType.BUY, value);
            this.modifiers.put(PriceModifierType.SELL, value);
        } else {
            this.modifiers.put(type, value);
        }
    }

    /**
     * True when no stored value changes a price.
     */
    public boolean isDefault() {
        // An empty map counts as default.
        for (double value : this.modifiers.values()) {
            if (value != 1.0) {
                return false;
            }
        }

        return true;
    }

}
