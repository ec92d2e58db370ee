/*
 * Shows games as a stack of swipeable cards, with collect and refresh buttons and a download bar
 * for the current card. initView connects a SwipeCardLayoutManager, GameGachaAdapter and
 * SwipeCardCallBack through an ItemTouchHelper, then asks AboutPresenter for the first batch.
 * bindData passes each batch to the callback. When a card is removed, swipe() reads the new
 * current card and updates the collect button and download view. When cards run low, layout is
 * frozen and the next batch is requested. CollectPresenter reports favorite requests through the
 * CollectView callbacks; the list and sync callbacks do nothing here.
 */
package com.torbetra.market.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.ActivityUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.util.WindowUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.GameGachaItemHelper;
import com.torbetra.app.presenter.AboutPresenter;
import com.torbetra.app.presenter.CollectPresenter;
import com.torbetra.app.view2.CollectView;
import com.torbetra.app.view2.FragmentListView;
import com.torbetra.app.ui.adapter.gamegacha.GameGachaAdapter;
import com.torbetra.app.uibean.CollectNetResult;
import com.torbetra.app.uibean.FragmentListNetBean;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.app.view.downloadview.GameGachaDownloadView;
import com.torbetra.app.view.flingswipe.GameGachaRecyclerview;
import com.torbetra.app.view.flingswipe.SwipeCardCallBack;
import com.torbetra.app.view.flingswipe.CardConfig;
import com.torbetra.app.view.flingswipe.SwipeCardLayoutManager;
import com.torbetra.market.update.UpdateManager;
import com.umeng.analytics.MobclickAgent;

public class TutuGameGachaActivity extends BaseActivity implements View.OnClickListener, FragmentListView, CollectView, TutuLoadingView.RetryListener {
    private GameGachaRecyclerview swipeFlingAdapterView;
    private RelativeLayout.LayoutParams layoutParams;
    private TextView explored, downloadNotify;
    private AboutPresenter presenter;
    private RelativeLayout topLayout;
    private GameGachaAdapter arrayAdapter;
    private SwipeCardCallBack callback;
    private ItemTouchHelper helper;
    private LinearLayout bottomLayout;
    private ImageView gameGachaCollection;
    private ImageView gameGachaRefresh;
    private TutuLoadingView loadingView;
    private RelativeLayout bgLayout;
    private View clickLayout;
    private TextView gameGachaExplored;

    /**
     * Current card, set by swipe(); while it is null, the collect button sends nothing.
     */
    private GameGachaItemHelper gameGachaItemHelper;
    private CollectPresenter collectPresenter;
    private GameGachaDownloadView gameGachaDownloadView;
    int i = 0;
    /**
     * Preference key that records whether the first-run guide overlay has been shown.
     */
    private final String gamestr = "first_game_gacha";

    @Override
    public int getLayoutID() {
        return R.layout.tutu_game_gacha_layout;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.Companion.transparentStatusBar(this);
        }

        swipeFlingAdapterView = findViewById(R.id.tutu_game_gacha_recyler);
        topLayout = findViewById(R.id.tutu_game_gacha_top_layout);
        gameGachaExplored = findViewById(R.id.tutu_game_gacha_explored);
        findViewById(R.id.tutu_game_gacha_widget_back_light).setOnClickListener(this);
        findViewById(R.id.tutu_game_gacha_widget_search_light).setOnClickListener(this);
        findViewById(R.id.tutu_main_widget_download_layout).setOnClickListener(this);
        downloadNotify = findViewById(R.id.tutu_main_widget_download_notify);

        gameGachaDownloadView = findViewById(R.id.tutu_game_gacha_bottom_download);
        gameGachaDownloadView.setActivity(this);

        loadingView = findViewById(R.id.tutu_loading_layout);
        explored = findViewById(R.id.tutu_game_gacha_explored);
        bgLayout = findViewById(R.id.tutu_game_gacha_bg_layout);
        clickLayout = findViewById(R.id.tutu_game_gacha_click_layout);
        // The flag is saved as soon as the overlay appears, so it shows only once, even if the
        // user never taps it.
        if (!SystemShared.getValue(this, gamestr, false)) {
            SystemShared.saveValue(this, gamestr, true);
            bgLayout.setVisibility(View.VISIBLE);
            clickLayout.setVisibility(View.VISIBLE);
            clickLayout.setOnClickListener(this);
        }
        explored.setText(getResources().getString(R.string.explored) + "1/????");
        bottomLayout = findViewById(R.id.tutu_game_gacha_bottom_layout);
        gameGachaCollection = findViewById(R.id.tutu_game_gacha_collection);
        gameGachaRefresh = findViewById(R.id.tutu_game_gacha_refresh);
        gameGachaCollection.setOnClickListener(this);
        gameGachaRefresh.setOnClickListener(this);
        loadingView.setOnRetryClickListener(this);
        // The status bar is made transparent on Lollipop and later, so the top bar is padded down
        // by its height to keep its buttons below it.
        topLayout.setPadding(
                topLayout.getPaddingLeft(),
                topLayout.getPaddingTop() + ActivityUtils.getStatusBarHeight(this),
                topLayout.getPaddingRight(),
                topLayout.getPaddingBottom());
        SwipeCardLayoutManager cardLayoutManager = new SwipeCardLayoutManager(this);
        collectPresenter = new CollectPresenter(this, this);
        swipeFlingAdapterView.setLayoutManager(cardLayoutManager);
        arrayAdapter = new GameGachaAdapter(this);
        swipeFlingAdapterView.setAdapter(arrayAdapter);
        CardConfig.init(this);
        callback =
                new SwipeCardCallBack(arrayAdapter, swipeFlingAdapterView, explored, this);
        helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(swipeFlingAdapterView);
        updateDownloadNotify();
        presenter = new AboutPresenter(this);
        presenter.loadAbout(0);
        callback.setOnSwipeEndListener(new SwipeCardCallBack.SwipeEndListener() {
            @Override
            public void onCardRemoved() {
                // swipe() reads the last adapter item, so it is called only while at least one
                // card is left; an empty list would give index -1.
                if (arrayAdapter.getItemCount() > 0) {
                    swipe();
                }
            }

            @Override
            public void onLowCards() {

                // While the next batch loads, card layout is suppressed and refresh is disabled.
                // bindData lifts the suppression when a batch arrives, and
                // setLoadingStatus(2) makes refresh clickable again.
                swipeFlingAdapterView.suppressLayout(true);
                gameGachaRefresh.setClickable(false);
                ToastUtil.getInstance().showActivityToast(TutuGameGachaActivity.this, getString(R.string.wait_moment));
                presenter.loadAbout(1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the overlay hides it at once; bindData also hides it 3 seconds after a batch
            // arrives.
            case R.id.tutu_game_gacha_click_layout:
                clickLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);
                break;
            case R.id.tutu_game_gacha_collection:

                MobclickAgent.onEvent(getApplicationContext(), "TutuApp_Android_Gacha_Collect");
                if (gameGachaItemHelper != null) {
                    // The action follows the button's selected state, which swipe() sets from the
                    // current card. The button flips right away and saveCollectError flips it
                    // back if the request fails.
                    collectPresenter.saveCollectApp(gameGachaItemHelper.getAppId(), gameGachaCollection.isSelected() ? "cancel" : "favorite");
                    gameGachaCollection.setSelected(!gameGachaCollection.isSelected());
                }

                break;
            case R.id.tutu_game_gacha_refresh:
                // Refresh is clickable only outside a batch load; see onLowCards and
                // setLoadingStatus.
                callback.refresh();
                MobclickAgent.onEvent(getApplicationContext(), "TutuApp_Android_Gacha_Refresh");

                break;
            case R.id.tutu_game_gacha_widget_back_light:
                finish();
                break;
            case R.id.tutu_main_widget_download_layout:
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_33");
                TutuManagerActivity.startManagerActivity(this);
                break;
            case R.id.tutu_game_gacha_widget_search_light:
                MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_31");
                TutuSearchActivity.startSearchActivity(this, "");
                break;
        }
    }

    @Override
    public void onRetry(Object tag) {
        presenter.loadAbout(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("TAG", "onWindowFocusChanged: ");
    }

    @Override
    public void saveCollectError(String error) {
        gameGachaCollection.setSelected(!gameGachaCollection.isSelected());
        gameGachaCollection.setClickable(true);
    }

    @Override
    public void saveCollectProgress() {
        gameGachaCollection.setClickable(false);
    }

    @Override
    public void saveCollectSuccess(String isFavorite) {
        Log.e("TAG", "saveCollectSuccess: " + isFavorite);
        // A toast is shown only when the server reports a favorite and the button is still
        // selected; cancelling shows none.
        if (StringUtils.equals(isFavorite, "y") && gameGachaCollection.isSelected()) {
            ToastUtil.getInstance().showActivityToast(this, getString(R.string.collection_success));
        }

        gameGachaCollection.setClickable(true);
    }

    @Override
    public void showError(String msg) {
        setLoadingStatus(1);
    }

    @Override
    public void showLoadListError(String error) {
        swipeFlingAdapterView.suppressLayout(false);
        if (arrayAdapter.getItemCount() <= 0) {
            setLoadingStatus(1);
        }
    }

    @Override
    public void showProgress() {
        setLoadingStatus(0);
    }

    private void setLoadingStatus(int status) {
        switch (status) {
            case 0: //正在加载
                loadingView.showLoading();
                break;
            case 1: //加载过程中出错
                loadingView.showRetry();
                break;
            case 2: //加载成功
                loadingView.hide();
                // Also re-enables refresh, which onLowCards disables while a batch is loading.
                gameGachaRefresh.setClickable(true);
                break;
        }
    }

    public void swipe() {

        gameGachaItemHelper = (GameGachaItemHelper) arrayAdapter.getAdapterList().get(arrayAdapter.getItemCount() - 1);
        Log.e("TAG", "onSwipeEnd: " + gameGachaItemHelper);
        gameGachaCollection.setClickable(true);
        gameGachaCollection.setSelected(StringUtils.equals(gameGachaItemHelper.getIsFavorite(), "y"));
        gameGachaDownloadView.setTag(gameGachaItemHelper);
        gameGachaDownloadView.refresh();
    }

    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        swipeFlingAdapterView.suppressLayout(false);
        if (fragmentListNetBean.appBeanList.size() > 0) {
            callback.addGameGachaList(fragmentListNetBean.appBeanList);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLayout.setVisibility(View.GONE);
                    bgLayout.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    @Override
    public void bindCollectData(CollectNetResult collectNetResult) {

    }

    @Override
    public void getCollectListError(String error) {

    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    private void updateDownloadNotify() {
        // The badge shows when at least one update is counted. It is checked only in initView, so
        // it reflects the count when the screen is created.
        int size = UpdateManager.getInstance().getUpdateCount();
        downloadNotify.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectError(String error) {

    }

    @Override
    public void syncCollectSuccess() {

    }
}
