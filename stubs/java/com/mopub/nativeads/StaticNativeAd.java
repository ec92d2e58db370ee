/*
 * Stand-in for the MoPub SDK's StaticNativeAd: the fields of a loaded static native ad. The
 * stand-in MoPubNative never loads one.
 */
package com.mopub.nativeads;

public abstract class StaticNativeAd extends BaseNativeAd {

    public abstract String getTitle();

    public abstract String getText();

    public abstract String getCallToAction();

    public abstract String getIconImageUrl();

    public abstract String getMainImageUrl();
}
