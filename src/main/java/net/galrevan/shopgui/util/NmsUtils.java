/*
 * Reads the running server's version from Bukkit's version string and compares its minor or patch
 * number with a wanted value. It also moves head skins between items and base64 texture values.
 * getVersionNumbers splits the version string afresh on each call, and getMinorVersion and
 * getPatchVersion each parse one part of it, so every check rereads the server version.
 * getHeadSkin wraps a head's skin URL in texture JSON and encodes it. setHeadSkin goes the other
 * way through StringUtils.extractPlayerSkinUrl and builds a new profile that carries only the
 * skin.
 */
package net.galrevan.shopgui.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.galrevan.shopgui.exception.item.InvalidBase64SkinException;

import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Server version checks and the version-dependent head skin handling.
 */
public class NmsUtils {

    /**
     * Only the minor number is compared, so on 1.20.4 this is true for v1_20 and false for v1_21.
     */
    public static boolean isNmsVersionAtLeast(NmsVersion version) {
        return getMinorVersion() >= version.getMinor();
    }

    /**
     * For the same version this is always the opposite of isNmsVersionAtLeast: on 1.20.x it is
     * true for v1_21 and false for v1_20.
     */
    public static boolean isNmsVersionLowerThan(NmsVersion version) {
        return getMinorVersion() < version.getMinor();
    }

    /**
     * Compares the patch number only: 1.20.2 is release 2, 1.21 is release 0.
     */
    public static boolean isNmsReleaseVersionAtLeast(int release) {
        // The minor number is ignored, so a caller must pair this with a minor check: 1.21 fails a
        // test for release 2, while 1.20.2 passes it.
        return getPatchVersion() >= release;
    }

    /**
     * Base64 of the texture JSON, e.g. {"textures":{"SKIN":{"url":"..."}}}, or "" for items with
     * no skin.
     */
    public static String getHeadSkin(ItemStack itemStack) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        // An item with no meta fails the instanceof check just as a non-head does, so both give
        // "".
        if (!(itemMeta instanceof SkullMeta)) return "";

        PlayerProfile profile = ((SkullMeta) itemMeta).getOwnerProfile();
        // A head with no owner profile, or one whose textures hold no skin, also gives "".
        if (profile == null || profile.getTextures().getSkin() == null) return "";

        // Builds the same JSON shape that StringUtils.extractPlayerSkinUrl parses, so the result
        // can be passed back to setHeadSkin.
        String json = "{\"textures\":{\"SKIN\":{\"url\":\"" + profile.getTextures().getSkin() + "\"}}}";
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gives the head the skin from a base64 texture value (or a skin URL) under the fixed
     * Constants.BASE64_HEADS_PROFILE_UUID.
     */
    public static ItemStack setHeadSkin(ItemStack itemStack, String base64) {
        // Accepts either a plain http(s) URL or base64 texture JSON; null means neither form could
        // be read.
        String skinUrl = StringUtils.extractPlayerSkinUrl(base64);
        if (skinUrl == null) throw new InvalidBase64SkinException();

        // Every head skinned here gets a profile with the same fixed UUID, so such heads differ
        // only by their texture.
        PlayerProfile profile = Bukkit.createPlayerProfile(Constants.BASE64_HEADS_PROFILE_UUID);
        PlayerTextures textures = profile.getTextures();
        try {
            // A string that starts with http but isn't a well-formed URL, or a decoded url field
            // that isn't one, ends up as the same exception.
            textures.setSkin(new URL(skinUrl));
        } catch (MalformedURLException e) {
            throw new InvalidBase64SkinException();
        }
        profile.setTextures(textures);

        // Precondition: the item must carry SkullMeta, because the cast throws ClassCastException
        // for any other meta.
        SkullMeta itemMeta = (SkullMeta) itemStack.getItemMeta();
        itemMeta.setOwnerProfile(profile);
        // getItemMeta hands out a copy, so the edited meta has to be set back for the stack to
        // change.
        itemStack.setItemMeta(itemMeta);

        // Returns the same stack it was given, now changed.
        return itemStack;
    }

    // "1.20.2-R0.1-SNAPSHOT" gives [1, 20, 2], "1.21-R0.1-SNAPSHOT" gives [1, 21]
    private static String[] getVersionNumbers() {
        return Bukkit.getBukkitVersion().split("-")[0].split("\\.");
    }

    private static int getMinorVersion() {
        return Integer.parseInt(getVersionNumbers()[1]);
    }

    private static int getPatchVersion() {
        String[] numbers = getVersionNumbers();
        // A version with no third part, such as 1.21, counts as patch 0.
        return numbers.length > 2 ? Integer.parseInt(numbers[2]) : 0;
    }
}
