package com.paypal.authcore.authentication;

import java.util.HashMap;

/**
 * The AnalyticsTracker is responsible for tracking events.
 */


public interface AnalyticsTracker {

    public void trackEvent(String eventName);

    /**
     * Unlike trackEvent, this also carries parameters taken from a server response.
     */
    public void logEvent(String eventName, HashMap<String, String> serverResponseParamsMap);
}
