/*
 * Base activity for screens that use WebService. onCreate prepares the service intent and stores
 * the screen size in the application object. bindWebService binds; when the connection arrives,
 * this activity registers itself as a WebServiceListener. onDestroy removes the listener and
 * unbinds if still bound.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.Window;

import com.android.weiphone.droid.explorer.WebService;
import com.android.weiphone.droid.explorer.WebService.LocalBinder;
import com.android.weiphone.droid.explorer.WebServiceListener;

public abstract class WDABSActivity extends Activity 
		implements WebServiceListener{

	protected int screenWidth, screenHeight;
	protected Intent serviceIntent;
	protected WebService service;

	/**
	 * Set on bind and cleared on unbind, so unbindService is never called without an earlier bind.
	 */
	private boolean bound = false;
	
	private ServiceConnection connection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			WDABSActivity.this.service = ((LocalBinder)service).getService();
			WDABSActivity.this.service.addWebServiceListener(WDABSActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	};
	
	/**
	 * serviceIntent is created in onCreate, so call this only after super.onCreate has run.
	 */
	protected final void bindWebService(){
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested, before the connection arrives.
		bound = true;
	}
	
	protected final void unbindWebService(){
		if(bound){
			unbindService(connection);
			bound = false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		serviceIntent = new Intent(this, WebService.class);
		
		Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Dialogs in other screens size themselves from this stored width.
        WeDroidApplication.getInstance().setSize(screenWidth, screenHeight);
	}

	@Override
	protected void onDestroy() {
		if(service != null){
			service.removeWebServiceListener(this);
		}
		if(bound){
			unbindService(connection);
			bound = false;
		}
		super.onDestroy();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
	public void onStopped() {
	}
}
