package com.torbetra.app.presenter.view;

import android.content.Context;

import com.welvelor.recylerview.adapter.AdapterItem;
import com.torbetra.app.forum.ForumHomeData;

import java.util.List;

public interface GameSoftView {
    void bindGameData(List<AdapterItem> data);
    void showLoadGameError(String error);
    Context getContext();
    void showLoadGameProgress();
    void showLoadingProgress();
    void bindSoftData(List<AdapterItem> data);
    void bindSearchMainData(ForumHomeData data);
    void showLoadSoftError(String error);
    void showLoadSoftProgress();
    void showLoadMainDataError(String error);
}
