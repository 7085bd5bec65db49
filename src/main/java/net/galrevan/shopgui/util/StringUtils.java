package net.galrevan.shopgui.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class StringUtils {

    /**
     * The skin URL in a base64 texture value such as the one in head commands, which decodes to
     * {"textures":{"SKIN":{"url":"http://textures.minecraft.net/texture/..."}}}. A value that is
     * already a URL is returned as it is; anything unreadable gives null.
     */
    public static String extractPlayerSkinUrl(String skin) {
        // A null skin throws here, outside the try. The URL check runs before trimming, so a URL
        // with leading spaces goes down the base64 path and gives null.
        if (skin.startsWith("http://") || skin.startsWith("https://")) {
            return skin;
        }

        try {
            String json = new String(Base64.getDecoder().decode(skin.trim()), StandardCharsets.UTF_8);
            JsonObject textures = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures");
            return textures.getAsJsonObject("SKIN").get("url").getAsString();
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException | NullPointerException e) {
            return null;
        }
    }
}
