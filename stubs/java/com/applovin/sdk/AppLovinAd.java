/*
 * Stand-in for the AppLovin SDK's AppLovinAd.
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
