/*
 * Writes primitive or string values into an item's NBT data through reflection on the server's
 * versioned CraftBukkit and NMS classes. setValue turns the Bukkit item into an NMS copy, reads
 * its root tag or makes a new compound, walks the dot-separated tagPath creating missing
 * compounds, writes the value with the named setter, attaches the root with setTag and wraps the
 * result back as a Bukkit item. The typed setters only choose the setter name and parameter type.
 * Each helper resolves its classes by name from NMSUtil.getNMSVersion() on every call, so nothing
 * is cached between calls.
 */
package net.galrevan.shopgui.nbt;

import java.lang.reflect.Method;

import net.galrevan.shopgui.util.NMSUtil;

import org.bukkit.inventory.ItemStack;

public class NBTUtil {
	
	/**
	 * Builds the CraftBukkit class name from the version segment; when the lookup fails it prints
	 * the trace and returns null.
	 */
	private static Class<?> getCraftItemStackClass(){
		String version = NMSUtil.getNMSVersion();
		Class<?> craftItemStackClass = null;
		
		try {
			craftItemStackClass = Class.forName("org.bukkit.craftbukkit." + version + ".inventory.CraftItemStack");
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return craftItemStackClass;
	}
	
	/**
	 * Creates an empty compound with the no-argument constructor of the versioned NMS class, or
	 * returns null if lookup or construction fails.
	 */
	private static Object getNewNBTTagCompound(){
		String version = NMSUtil.getNMSVersion();
		Object nbtTagCompound = null;
		
		try {
	        Class<?> clazz = Class.forName("net.minecraft.server." + version + ".NBTTagCompound");
	        nbtTagCompound = clazz.newInstance();
	    }catch (Exception e) {
			e.printStackTrace();
		}
		
		return nbtTagCompound;
	}
	
	/**
	 * The setter is found by the tag's exact runtime class; any failure is printed and becomes an
	 * IllegalArgumentException, so a normal return is the same stack that was passed in.
	 */
	private static Object setNBTTag(Object tag, Object nmsItemStack){
		try {
			Method method = nmsItemStack.getClass().getMethod("setTag", tag.getClass());
			method.invoke(nmsItemStack, tag);
			return nmsItemStack;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		throw new IllegalArgumentException("Could not set the NBT tag");
	}
	
	/**
	 * asNMSCopy is static, so invoke ignores the class object given as receiver; the result is a
	 * copy, which is why the caller's item is left as it was.
	 */
	private static Object getNMSItemStack(ItemStack item){
		Class<?> craftItemStackClass = getCraftItemStackClass();
		
		try {
			Method method = craftItemStackClass.getMethod("asNMSCopy", ItemStack.class);
			Object nmsItemStack = method.invoke(craftItemStackClass, item);
			return nmsItemStack;
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * asCraftMirror is found by the NMS stack's runtime class and mirrors that stack instead of
	 * copying it; the result is null when the call fails.
	 */
	private static ItemStack getBukkitItemStack(Object nmsItemStack){
		Class<?> craftItemStackClass = getCraftItemStackClass();
		ItemStack bukkitItemStack = null;
		
		try {
			Method method = craftItemStackClass.getMethod("asCraftMirror", nmsItemStack.getClass());
			bukkitItemStack = (ItemStack) method.invoke(craftItemStackClass, nmsItemStack);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bukkitItemStack;
	}

	/**
	 * Each typed setter passes the primitive class so the reflected setter matches its primitive
	 * parameter; the value itself travels boxed into setValue.
	 */
	public static ItemStack setString(ItemStack item, String tagPath, String name, String data){
		return setValue(item, tagPath, name, data, String.class, "setString");
	}
	
	public static ItemStack setLong(ItemStack item, String tagPath, String name, long data){
		return setValue(item, tagPath, name, data, long.class, "setLong");
	}
	
	public static ItemStack setInt(ItemStack item, String tagPath, String name, int data){
		return setValue(item, tagPath, name, data, int.class, "setInt");
	}
	
	public static ItemStack setShort(ItemStack item, String tagPath, String name, short data){
		return setValue(item, tagPath, name, data, short.class, "setShort");
	}
	
	public static ItemStack setBoolean(ItemStack item, String tagPath, String name, boolean data){
		return setValue(item, tagPath, name, data, boolean.class, "setBoolean");
	}
	
	/**
	 * Returns a new item; the argument itself is not changed. A null item or a failed class lookup
	 * ends in a NullPointerException before any value is written; a value or tag that cannot be
	 * written ends in an IllegalArgumentException, as other item load errors do.
	 */
	public static ItemStack setValue(ItemStack item, String tagPath,
			String name, Object data, Class<?> dataClazz, String setMethodName){
		// All later steps work on this copy; tag stays the root compound for the final setTag
		// while tagC moves down the path.
		Object nmsItemStack = getNMSItemStack(item);
		Object tag = null;
		Class<?> nmsItemStackClazz = nmsItemStack.getClass();
		// The dot is escaped because split takes a regex: "a.b" gives ["a", "b"], while a path of
		// only dots gives an empty array, so no value is written but the root tag is still set.
		String[] path = tagPath.split("\\.");
		
		try {
			Method methodGetTag = nmsItemStackClazz.getMethod("getTag");
			tag = methodGetTag.invoke(nmsItemStack);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// An item without NBT data has no tag, so a fresh compound is used and the whole path is
		// built from scratch.
		if(tag == null) {
			tag = getNewNBTTagCompound();
		}
		
		Object tagC = tag;
		Method methodGetTagC = null;
		Method methodSetTagC = null;
		Method setDataTagC = null;
		
		try {
			// The three methods are looked up once on the root compound's class and reused on
			// every child, which requires each child to be of that same class; set takes the
			// superclass as value type so a compound can be stored as a child.
			methodGetTagC = tagC.getClass().getMethod("get", String.class);
			methodSetTagC = tagC.getClass().getMethod("set", String.class, tagC.getClass().getSuperclass());
			setDataTagC = tagC.getClass().getMethod(setMethodName, String.class, dataClazz);
	    } catch (Exception e) {
			e.printStackTrace();
		}
		
		if(path.length > 0) {
			// Each path segment is a child of the one before, so for "a.b" the value is written to
			// root.a.b; only the last compound gets the value.
			for(int i = 0; i < path.length; i++){
				String segment = path[i];
				try {
					// When get yields null for this segment, a new compound takes its place.
					Object child = methodGetTagC.invoke(tagC, segment);
					
					if(child == null){
						child = getNewNBTTagCompound();
					}
					
					if(i < path.length - 1){
						// An intermediate compound only leads on to the next segment.
					}else if(dataClazz.equals(long.class)){
						// The casts unbox data to the type the setter expects; a boxed value of
						// another type raises ClassCastException, which is rethrown below as
						// IllegalArgumentException.
						setDataTagC.invoke(child, name, (long) data);
					}else if(dataClazz.equals(int.class)){
						setDataTagC.invoke(child, name, (int) data);
					}else if(dataClazz.equals(short.class)){
						setDataTagC.invoke(child, name, (short) data);
					}else if(dataClazz.equals(boolean.class)){
						setDataTagC.invoke(child, name, (boolean) data);
					}else{
						// Non-primitive types such as String go through Class.cast, which likewise
						// rejects a value of the wrong class.
						setDataTagC.invoke(child, name, dataClazz.cast(data));
					}
					
					// Putting the child back is needed when it was newly created, otherwise the
					// value would never reach its parent compound.
					methodSetTagC.invoke(tagC, segment, child);
					// Descending here makes the next get look inside this child instead of the
					// root.
					tagC = child;
				} catch (SecurityException e) {
					e.printStackTrace();
					throw new IllegalArgumentException(e);
				} catch (Exception e) {
					e.printStackTrace();
					throw new IllegalArgumentException(e);
				}
			}
		}
		
		try {
			// Needed for a root compound made above, which is not yet on the stack; for a tag read
			// from the item it sets the same object again.
			nmsItemStack = setNBTTag(tag, nmsItemStack);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException(e);
		}
		
		// Wraps the changed NMS copy as a new Bukkit item for the caller.
		return getBukkitItemStack(nmsItemStack);
	}
	
}
