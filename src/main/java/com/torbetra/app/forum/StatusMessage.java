/*
 * Pairs an active flag with a message. The flag starts false and the message null until they are
 * set.
 */
package com.torbetra.app.forum;

public class StatusMessage 
{
	private boolean active;
	private String message;
	
	public void setMessage( String message )
	{
		this.message = message;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public String getMessage()
	{
		return message;
	}
	
	public void setActive( boolean active )
	{
		this.active = active;
	}
}
