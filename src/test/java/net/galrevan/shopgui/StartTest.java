package net.galrevan.shopgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

    @Test
    void startLoadsEveryShippedShop() {
        assertTrue(plugin.getShopManager().areShopsLoaded());
        assertEquals(2, plugin.getShopManager().shops.size());
    }
}
