package net.galrevan.shopgui.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.galrevan.shopgui.ShopGuiPlugin;

public class FileUtils {
	public static void copy(InputStream in, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            // Copied in 1 KiB chunks, so a resource is never held in memory whole.
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the copy.
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
            out.close();
            // The input stream is closed here as well, so callers must not read the resource
            // afterwards.
            in.close();
        } catch (IOException e) {
            // Failures are only printed; loadFile still returns the file, which may then be
            // missing or incomplete.
            e.printStackTrace();
        }
    }
	
	public static void mkdir(File path) {
		try {
			path.mkdirs();
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Returns the file in the plugin data folder. It creates the folder and copies the bundled
	 * resource of the same name only when the file is absent, so a file that already exists is
	 * never overwritten. Without a bundled resource (e.g. shop.log) the file is left to be created
	 * by whoever writes it.
	 */
	public static File loadFile(String fileName) {
		if(!ShopGuiPlugin.getInstance().getDataFolder().exists()) {
			mkdir(ShopGuiPlugin.getInstance().getDataFolder());
		}
		File file = new File(ShopGuiPlugin.getInstance().getDataFolder(), fileName);
		if(!file.exists()) {
			InputStream resource = ShopGuiPlugin.getInstance().getResource(fileName);
			if(resource != null) {
				copy(resource, file);
			}
		}
		return file;
	}
}
