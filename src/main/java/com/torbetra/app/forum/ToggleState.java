/*
 * Holds two independent flags, visible and enabled. Both are false until set, and neither setter
 * changes the other flag.
 */
package com.torbetra.app.forum;

public class ToggleState {

	private boolean visible;
	private boolean enabled;
	
	public void setVisible( boolean visible)
	{
		this.visible = visible;
	}
	
	public void setEnabled( boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
}
