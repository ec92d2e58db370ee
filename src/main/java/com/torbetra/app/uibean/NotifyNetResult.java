/*
 * A notification result whose add and get methods are other names for the inherited helper list.
 */
package com.torbetra.app.uibean;

import com.welvelor.recylerview.adapter.ListItem;

import java.util.List;

public class NotifyNetResult extends CommonNetResult{

	
	public void addNotifyHelper(ListItem notifyListHelper){
		addHelper(notifyListHelper);
	}

	public List<ListItem> getNotifyHelpers(){
		return getResultHelperList();
	}
	
}
