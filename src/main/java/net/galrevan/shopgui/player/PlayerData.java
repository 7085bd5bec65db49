/*
 * Holds one player's GUI session state: which GUI is open, whether a switch between GUIs is under
 * way, click timestamps and a flag granting access to all shops from the current GUI, next to the
 * price modifiers given at construction.
 */
package net.galrevan.shopgui.player;

import java.util.UUID;

import net.galrevan.shopgui.gui.gui.OpenGui;
import net.galrevan.shopgui.modifier.WrappedPriceModifiers;

/**
 * Per-player state kept in memory, keyed by id and name, with the player's stored price modifiers.
 */
public class PlayerData {
	
	private UUID id;
	private String name;
	/**
	 * Both click times start at 0, meaning no click recorded yet; callers store their own
	 * timestamps through the setters.
	 */
	private long lastGuiClick;
	private long lastAmountSelectionGuiClick;
	private OpenGui openGui;
	private boolean switchingGui;
	private boolean allowAllShopsAccessFromCurrentGui;
	/**
	 * Set only in the constructor and has no setter, so the same modifiers object stays with this
	 * player for the life of the object.
	 */
	private WrappedPriceModifiers priceModifiers;
	
	public PlayerData(UUID id, String name, WrappedPriceModifiers priceModifiers){
		this.id = id;
		this.name = name;
		this.priceModifiers = priceModifiers;
		this.lastGuiClick = 0;
		this.lastAmountSelectionGuiClick = 0;
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLastGuiClick() {
		return lastGuiClick;
	}

	public void setLastGuiClick(long lastGuiClick) {
		this.lastGuiClick = lastGuiClick;
	}

	public long getLastAmountSelectionGuiClick() {
		return lastAmountSelectionGuiClick;
	}

	public void setLastAmountSelectionGuiClick(long lastAmountSelectionGuiClick) {
		this.lastAmountSelectionGuiClick = lastAmountSelectionGuiClick;
	}

	public OpenGui getOpenGui() {
		return openGui;
	}

	public void setOpenGui(OpenGui openGui) {
		this.openGui = openGui;
	}

	/**
	 * Called when the GUI is closed. The all-shops access granted with it ends there too.
	 */
	public void resetOpenGui() {
		this.openGui = null;
		this.allowAllShopsAccessFromCurrentGui = false;
	}
	
	/**
	 * Only the open GUI reference decides this; the switching and access flags are not consulted.
	 */
	public boolean hasOpenGui(){
		if(openGui != null){
			return true;
		}
		
		return false;
	}

	public boolean isSwitchingGui() {
		return switchingGui;
	}

	public void setSwitchingGui(boolean switchingGui) {
		this.switchingGui = switchingGui;
	}

	public boolean isAllowAllShopsAccessFromCurrentGui() {
		return allowAllShopsAccessFromCurrentGui;
	}

	public void setAllowAllShopsAccessFromCurrentGui(boolean allowAllShopsAccessFromCurrentGui) {
		this.allowAllShopsAccessFromCurrentGui = allowAllShopsAccessFromCurrentGui;
	}

	public WrappedPriceModifiers getPriceModifiers() {
		return priceModifiers;
	}
	
}
