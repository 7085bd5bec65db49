/*
 * Holds price modifiers at three levels and resolves which one applies to a shop item: one global
 * entry, per-shop entries keyed by shop id, and per-item entries keyed by shop id and then item
 * id. getModifier checks the item level, then the shop level, then the global entry. Set methods
 * create missing entries on demand. Reset methods write 1.0 and prune entries once isDefault
 * holds. The getters hand out the live maps, and the maps given to the constructor must accept put
 * and remove.
 */
package net.galrevan.shopgui.modifier;

import java.util.HashMap;
import java.util.Map;

import net.galrevan.shopgui.shop.Shop;
import net.galrevan.shopgui.shop.item.ShopItem;

public class WrappedPriceModifiers {

    private PriceModifierEntry globalModifier;
    private Map<String, PriceModifierEntry> shopModifiers;
    private Map<String, Map<String, PriceModifierEntry>> itemModifiers;

    public WrappedPriceModifiers(PriceModifierEntry globalModifier, Map<String, PriceModifierEntry> shopModifiers, Map<String, Map<String, PriceModifierEntry>> itemModifiers) {
        this.globalModifier = globalModifier;
        this.shopModifiers = shopModifiers;
        this.itemModifiers = itemModifiers;
    }

    public PriceModifierEntry getGlobalModifier() {
        return this.globalModifier;
    }

    public Map<String, PriceModifierEntry> getShopModifiers() {
        return this.shopModifiers;
    }

    public Map<String, Map<String, PriceModifierEntry>> getItemModifiers() {
        return this.itemModifiers;
    }

    public double getModifier(ShopItem item, PriceModifierType type) {
        Shop shop = item.getShop();

        // The level is chosen by whether an entry exists, not by whether it holds this type. An
        // item entry that sets only one type still answers for every other type instead of the
        // shop entry.
        if (this.itemModifiers.containsKey(shop.getId()) && this.itemModifiers.get(shop.getId()).containsKey(item.getId())) {
            return this.itemModifiers.get(shop.getId()).get(item.getId()).get(type);
        }

        if (this.shopModifiers.containsKey(shop.getId())) {
            return this.shopModifiers.get(shop.getId()).get(type);
        }

        // The global entry is the final fallback, so it must be non-null for any item without item
        // or shop entries.
        return this.globalModifier.get(type);
    }

    public void setItemModifier(ShopItem item, PriceModifierType type, double value) {
        Shop shop = item.getShop();

        // The per-shop inner map is created lazily on the first item modifier for that shop.
        if (!this.itemModifiers.containsKey(shop.getId())) {
            this.itemModifiers.put(shop.getId(), new HashMap<>());
        }
        if (!this.itemModifiers.get(shop.getId()).containsKey(item.getId())) {
            this.itemModifiers.get(shop.getId()).put(item.getId(), new PriceModifierEntry(new HashMap<>()));
        }

        this.itemModifiers.get(shop.getId()).get(item.getId()).set(type, value);
    }

    public void resetItemModifier(ShopItem item, PriceModifierType type) {
        Shop shop = item.getShop();

        if (this.itemModifiers.containsKey(shop.getId()) && this.itemModifiers.get(shop.getId()).containsKey(item.getId())) {
            // Reset writes 1.0 rather than removing the type.
            this.itemModifiers.get(shop.getId()).get(item.getId()).set(type, 1.0);

            // Drops the entry once isDefault() holds, so later lookups fall through to the shop or
            // global level. The emptied per-shop map stays in place.
            if (this.itemModifiers.get(shop.getId()).get(item.getId()).isDefault()) {
                this.itemModifiers.get(shop.getId()).remove(item.getId());
            }
        }
    }

    public void setShopModifier(Shop shop, PriceModifierType type, double value) {
        if (!this.shopModifiers.containsKey(shop.getId())) {
            this.shopModifiers.put(shop.getId(), new PriceModifierEntry(new HashMap<>()));
        }

        this.shopModifiers.get(shop.getId()).set(type, value);
    }

    public void resetShopModifier(Shop shop, PriceModifierType type) {
        if (this.shopModifiers.containsKey(shop.getId())) {
            this.shopModifiers.get(shop.getId()).set(type, 1.0);

            // The shop-level entry is pruned in the same way as item entries, so lookups then
            // reach the global entry.
            if (this.shopModifiers.get(shop.getId()).isDefault()) {
                this.shopModifiers.remove(shop.getId());
            }
        }
    }

    public void setGlobalModifier(PriceModifierType type, double value) {
        this.globalModifier.set(type, value);
    }

    public void resetGlobalModifier(PriceModifierType type) {
        // The global entry is never removed, only set back to 1.0.
        this.globalModifier.set(type, 1.0);
    }

}
