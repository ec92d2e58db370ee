/*
 * Adds one related message bean, null until set, to the inherited notification list and paging
 * counts.
 */
package com.torbetra.app.uibean;

import com.torbetra.app.common.bean.NotifyMsgRelateBean;

public class NotifyDetailNetResult extends NotifyNetResult {

	private NotifyMsgRelateBean notifyMsgRelateBean;

	public NotifyMsgRelateBean getNotifyMsgRelateBean() {
		return notifyMsgRelateBean;
	}

	public void setNotifyMsgRelateBean(NotifyMsgRelateBean notifyMsgRelateBean) {
		this.notifyMsgRelateBean = notifyMsgRelateBean;
	}
}
