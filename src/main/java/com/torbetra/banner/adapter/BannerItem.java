package com.torbetra.banner.adapter;

/**
 * A page of a banner that inflates its own layout and binds itself through a BannerHolder.
 */
public interface BannerItem {

    int getLayoutId();

    void onBind(BannerHolder holder);
}
