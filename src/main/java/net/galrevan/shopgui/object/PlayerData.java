package net.galrevan.shopgui.object;

import java.util.UUID;

import net.galrevan.shopgui.object.gui.OpenGUI;

/**
 * Per-player state kept in memory, keyed by id and name.
 */
public class PlayerData {
	
	private UUID id;
	private String name;
	private long lastGuiClick;
	private long lastAmountSelectionGuiClick;
	private OpenGUI openGui;
	private boolean switchingGui;
	
	public PlayerData(UUID id, String name){
		this.id = id;
		this.name = name;
		// Zero means no click has been recorded yet, so any cooldown check against the current
		// time passes on the first click.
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

	public OpenGUI getOpenGui() {
		return openGui;
	}

	public void setOpenGui(OpenGUI openGui) {
		this.openGui = openGui;
	}
	
	/**
	 * True whenever a GUI object is held, regardless of whether switchingGui is set.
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
	
}
