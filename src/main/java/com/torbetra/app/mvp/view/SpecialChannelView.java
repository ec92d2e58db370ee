package com.torbetra.app.mvp.view;

import com.torbetra.app.common.bean.SpecialChannelInfoHelper;

import java.util.List;

/**
 * The channels (topics, links, apps) shown under an app's detail.
 */
public interface SpecialChannelView {
    void showSpecialChannelLoading();

    void hideSpecialChannel(String message);

    void onSpecialChannelLoaded(List<SpecialChannelInfoHelper> list);

    void hideSpecialChannelLoading();
}
