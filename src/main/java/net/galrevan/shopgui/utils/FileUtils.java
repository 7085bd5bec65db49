/*
 * Helpers for the plugin's data folder: loadFile makes sure the folder exists and, when the named
 * file is absent, copies the plugin's bundled resource of the same name into it, leaving an
 * existing file untouched.
 */
package net.galrevan.shopgui.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.galrevan.shopgui.ShopGuiPlugin;

public class FileUtils {

    /**
     * Copies in 1024-byte chunks until read reports end of stream, then closes both streams; an
     * IOException is printed and not rethrown.
     */
    public static void copy(InputStream in, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();

        }catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * File.mkdir creates only the last directory of the path, not any missing parent.
     */
    public static void mkdir(File file) {
        try {
            file.mkdir();

        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static File loadFile(String fileName) {
        if(!ShopGuiPlugin.getInstance().getDataFolder().exists()) {
            mkdir(ShopGuiPlugin.getInstance().getDataFolder());
        }

        File file = new File(ShopGuiPlugin.getInstance().getDataFolder(), fileName);

        if(!file.exists()) {
            InputStream inputStream = ShopGuiPlugin.getInstance().getResource(fileName);
            copy(inputStream, file);
        }

        return file;
    }
}
