/*
 * Stand-in for the Appnext SDK's NativeAdRequest: the options of a native ad request.
 */
package com.appnext.nativeads;

public class NativeAdRequest {

    public enum CachingPolicy {
        NOTHING, STATIC_ONLY, ALL
    }

    public enum CreativeType {
        ALL, STATIC_ONLY, VIDEO_ONLY
    }

    private String postback;
    private String categories;
    private CachingPolicy cachingPolicy;
    private CreativeType creativeType;

    public NativeAdRequest setPostback(String postback) {
        this.postback = postback;
        return this;
    }

    public NativeAdRequest setCategories(String categories) {
        this.categories = categories;
        return this;
    }

    public NativeAdRequest setCachingPolicy(CachingPolicy cachingPolicy) {
        this.cachingPolicy = cachingPolicy;
        return this;
    }

    public NativeAdRequest setCreativeType(CreativeType creativeType) {
        this.creativeType = creativeType;
        return this;
    }
}
