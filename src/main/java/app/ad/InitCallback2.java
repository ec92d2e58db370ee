/*
 * Receives the outcome of MpSdk.initWithCallback: success, or failure with a reason message.
 */
package app.ad;

public interface InitCallback2 {
	
	public void onInitSuccess();
	
	public void onInitFail(String message);
}
