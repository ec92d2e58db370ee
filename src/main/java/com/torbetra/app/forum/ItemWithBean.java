/*
 * Section with the shared list fields plus one reply value that is stored and returned.
 */
package com.torbetra.app.forum;

import com.torbetra.app.common.bean.AppInfoBean2;

public class ItemWithBean extends ItemListBase 
{
	private AppInfoBean2 reply;

	public void setReply( AppInfoBean2 reply )
	{
		this.reply = reply;
	}
	
	public AppInfoBean2 getReply()
	{
		return reply;
	}
}
