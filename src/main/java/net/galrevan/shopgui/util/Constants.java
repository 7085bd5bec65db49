package net.galrevan.shopgui.util;

import java.util.UUID;

public class Constants {

    /**
     * Fixed owner id for heads built from a base64 skin, so equal skins give equal items.
     */
    public static final UUID BASE64_HEADS_PROFILE_UUID = UUID.fromString("5d4c3b2a-1f0e-4d9c-8b7a-695847362514");

    public static final String PLUGIN_LANGUTILS = "LangUtils";

    /**
     * Name of the java.util.logging logger that writes transactions to shop.log.
     */
    public static final String LOGGER_FILE_NAME = "net.galrevan.shopgui.transactions";
}
