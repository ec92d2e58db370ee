/*
 * Classifies the active network into type codes by its access point name and splits URLs into host
 * and path. getProxyType reads the name through getNetworkName and compares it ignoring case.
 */
package com.welvelor.android.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkProxy {

	public final static int TYPE_NONE = 0;
	public final static int TYPE_WAP = 4;
	public final static int TYPE_CTWAP = 5;
	public final static int TYPE_OTHER = 6;
	public final static String CMWAP_TYPE = "cmwap";
	public final static String GWAP3_TYPE = "3gwap";
	public final static String UNIWAP_TYPE = "uniwap";
	public final static String CTWAP_TYPE = "ctwap";
	public final static String PROXY_ADDR_CT = "10.0.0.172:80";
	public final static String PROXY_ADDR_CM = "10.0.0.200:80";
	private Context context;

	public NetworkProxy(Context context) {
		this.context = context;
	}

	public int getProxyType() {
		String apName = getNetworkName(context);
		// getNetworkName returns the string "null" when there is no active network, so that case
		// yields TYPE_NONE.
		if (apName.equalsIgnoreCase("null")) {
			return TYPE_NONE;
		} else if (apName.equalsIgnoreCase(CTWAP_TYPE)) {
			return TYPE_CTWAP;
		} else if (apName.equalsIgnoreCase(CMWAP_TYPE) || apName.equalsIgnoreCase(GWAP3_TYPE) || apName.equalsIgnoreCase(UNIWAP_TYPE)) {
			return TYPE_WAP;
		} else {
			return TYPE_OTHER;
		}
	}

	/**
	 * Splits a URL such as scheme://host/path into host and path (path keeps its leading slash)
	 */
	public String[] splitHostPath(String url) {
		String[] result = new String[2];
		int index = url.indexOf('/');
		index = url.indexOf('/', index + 1);
		int end = url.indexOf('/', index + 1);
		result[0] = (String) url.subSequence(index + 1, end);
		result[1] = url.substring(end, url.length());
		return result;
	}

	public String getNetworkName(Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return "null";
		}
		// The extra info is returned when present; otherwise the network's type name is returned.
		String apName = networkInfo.getExtraInfo();
		if (apName != null) {
			return apName;
		}
		return networkInfo.getTypeName();
	}
}
