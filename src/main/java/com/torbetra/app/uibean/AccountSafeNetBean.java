/*
 * Holds two flags for whether an email address and a mobile number are bound, both false until
 * set.
 */
package com.torbetra.app.uibean;

public class AccountSafeNetBean {

	private boolean bindEmail;
	private boolean bindMobile;
	
	public boolean isBindEmail() {
		return bindEmail;
	}
	public boolean isBindMobile() {
		return bindMobile;
	}
	public void setBindEmail(boolean bindEmail) {
		this.bindEmail = bindEmail;
	}
	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}
	
	
}
