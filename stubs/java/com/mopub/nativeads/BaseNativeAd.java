/*
 * Stand-in for the MoPub SDK's BaseNativeAd.
 */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
