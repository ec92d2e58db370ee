/*
 * Shows the detail of one notification message: a paged list of entries loaded by
 * MessageDetailPresenter, plus an optional header card for a related forum thread or app. The
 * message id and type come from intent extras, and without an id the screen shows an error toast
 * and closes. The activity acts as the presenter's MsgDetailView, receiving results, progress and
 * errors through its callbacks. The load mode passed to loadMessageDetail is 0 for the first load
 * and for retry, 1 for pull-to-refresh and 2 for load-more. Each successful bind posts
 * NotifyDataChangedEvent so the notification tabs refresh their badges.
 */
package com.torbetra.market.activity;

import common.event.bus.notify.NotifyDataChangedEvent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.NotifyMsgRelateBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.MessageDetailPresenter;
import com.torbetra.app.view2.MsgDetailView;
import com.torbetra.app.uibean.NotifyDetailNetResult;

import org.greenrobot.eventbus.EventBus;

public class TutuNotifyMessageDetailActivity extends TutuBaseListActivity implements View.OnClickListener, MsgDetailView {

    /**
     * Filled from intent extras by getMessageId; both stay null if the extras are absent.
     */
    private String messageId;
    private String messageType;

    /**
     * presenter
     */
    private MessageDetailPresenter notifyDetailPresenter;

    private View relateView;
    private View relateAppInfoView;
    private TextView relateDescView;
    private RatingBar relateScoreRating;
    private TextView relateScoreView;
    private TextView relateTitleView;
    private ImageView relateIconView;

    /**
     * Set by setRelateInfo and read on a card click; until a result carries relate data it is
     * null, and clicks on the card do nothing.
     */
    private NotifyMsgRelateBean notifyMsgRelateBean;

    public static void StartMessageDetailActivity(Activity activity, String msgId, String type) {
        Intent intent = new Intent(activity, TutuNotifyMessageDetailActivity.class);
        intent.putExtra("extra_notify_msg_id", msgId);
        intent.putExtra("extra_notify_msg_type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_notify_message_detail_layout;
    }

    void getMessageId() {
        // Only reads the extras when an intent exists; otherwise both fields remain null.
        if (getIntent() != null) {
            messageId = getIntent().getStringExtra("extra_notify_msg_id");
            messageType = getIntent().getStringExtra("extra_notify_msg_type");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getMessageId();
        if (StringUtils.isEmpty(messageId)) {
            ToastUtil.getInstance().showRes(getContext(), com.welvelor.android.R.string.app_error);
            finish();
            // Returning here skips all view wiring and the first load, so no other callback starts
            // any work.
            return;
        }
        notifyDetailPresenter = new MessageDetailPresenter(this);
        findViewById(R.id.tutu_notify_message_widget_back).setOnClickListener(this);
        relateView = findViewById(R.id.tutu_notify_message_item_relate_info_layout);
        relateAppInfoView = findViewById(R.id.tutu_notify_message_item_app_score_layout);
        relateView.setOnClickListener(this);
        // The card stays hidden until a result with relate data reaches setRelateInfo.
        relateView.setVisibility(View.GONE);
        relateTitleView = findViewById(R.id.tutu_notify_message_item_app_name);
        relateDescView = findViewById(R.id.tutu_notify_message_item_post_content);
        relateScoreRating = findViewById(R.id.tutu_notify_message_item_app_score_rating_bar);
        relateScoreView = findViewById(R.id.tutu_notify_message_item_app_score);
        relateIconView = findViewById(R.id.tutu_notify_message_item_app_icon);
        // Status 2 is the same state hideGetMsgDetailProgress sets; mode 0 asks for the first
        // load.
        setLoadingStatus(2);
        notifyDetailPresenter.loadMessageDetail(messageId, messageType, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 没有消息id时initView提前结束, presenter未创建
        if (notifyDetailPresenter != null) {
            notifyDetailPresenter.detach();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_notify_message_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_notify_message_item_relate_info_layout) {
            if (notifyMsgRelateBean != null) {
                // Relate type "forum" opens the thread and "app" opens the app detail page; any
                // other type does nothing.
                if (StringUtils.equals(notifyMsgRelateBean.getRelateType(), "forum")) {
                    TutuForumThreadActivity.StartTutuForumThreadActivity(TutuNotifyMessageDetailActivity.this, notifyMsgRelateBean.getRelateId());
                } else if (StringUtils.equals(notifyMsgRelateBean.getRelateType(), "app")) {
                    TutuAppDetailActivity.startAppDetailActivity(TutuNotifyMessageDetailActivity.this, notifyMsgRelateBean.getRelateId());
                }
            }
        }
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Mode 1 marks this request as a pull-to-refresh.
        notifyDetailPresenter.loadMessageDetail(messageId, messageType, 1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Mode 2 requests the next page for load-more.
        notifyDetailPresenter.loadMessageDetail(messageId, messageType, 2);
    }

    @Override
    public void onRetry(Object object) {
        // Retry repeats the first load with mode 0.
        notifyDetailPresenter.loadMessageDetail(messageId, messageType, 0);
    }

    @Override
    public void bindMsgDetail(NotifyDetailNetResult result) {
        if (result.getNotifyMsgRelateBean() != null) {
            setRelateInfo(result.getNotifyMsgRelateBean());
        }
        // The refresh indicator is completed on every bind, whichever mode started the request.
        ptrClassicFrameLayout.refreshComplete();
        // Only a first page replaces the rows; a later page is appended (load-more).
        if (result.getCurrentPage() <= 1 && recyclerViewAdapter.getItemCount() > 0) {
            // For example, page 1 arriving with 5 rows already shown clears them first, while page
            // 3 keeps the existing rows and appends to them.
            recyclerViewAdapter.removeAllData();
        }
        if (result.getNotifyHelpers().size() > 0) {
            recyclerViewAdapter.addAdapterData(result.getNotifyHelpers());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A page shorter than 30 rows is treated as the last one: 30 rows leave load-more active,
        // while 12 rows switch the footer to empty. The status is reset to normal first so an
        // earlier failed state does not persist.
        if (result.getNotifyHelpers().size() < 30) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
        // 通知通知消息刷新
        EventBus.getDefault().post(new NotifyDataChangedEvent());
    }

    @Override
    public void showGetMsgDetailProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void hideGetMsgDetailProgress() {
        setLoadingStatus(2);
    }

    @Override
    public void showGetMsgDetailError(String message) {
        ToastUtil.getInstance().showMessage(getContext(), message);
        // With rows already shown, a failure outside pull-to-refresh marks the load-more footer as
        // failed, and a failed refresh only ends the refresh. With no rows, the whole screen
        // switches to status 1.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    /**
     * Both sub-sections are hidden first, then exactly one is shown: the description for "forum",
     * the app score block for any other type. The later visibility checks pick which text to fill,
     * so the order of these steps matters. A score such as "4.5" sets 4.5 stars; text that does
     * not parse sets 0 stars while the raw text still appears beside it.
     */
    private synchronized void setRelateInfo(NotifyMsgRelateBean detailBean) {
        notifyMsgRelateBean = detailBean;
        relateView.setVisibility(View.VISIBLE);
        relateAppInfoView.setVisibility(View.GONE);
        relateDescView.setVisibility(View.GONE);
        if (StringUtils.equals(detailBean.getRelateType(), "forum")) {
            relateDescView.setVisibility(View.VISIBLE);
        } else {
            relateAppInfoView.setVisibility(View.VISIBLE);
        }
        relateTitleView.setText(detailBean.getRelateTitle());
        String relateIcon = detailBean.getRelateIcon();
        if (!StringUtils.isEmpty(relateIcon)) {
            relateIconView.setVisibility(View.VISIBLE);
            // The icon load runs inside the TokenChecker.refreshToken callback with corner radius
            // 15 and the default list icon as placeholder.
            TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadUrlWithRadiusAndSize(relateIconView, 15, relateIcon, R.mipmap.list_default_icon));
        } else {
            relateIconView.setVisibility(View.GONE);
        }
        if (relateDescView.getVisibility() == View.VISIBLE &&
                !StringUtils.isEmpty(detailBean.getRelateDesc())) {
            relateDescView.setText(detailBean.getRelateDesc());
        }
        if (relateAppInfoView.getVisibility() == View.VISIBLE &&
                !StringUtils.isEmpty(detailBean.getRelateScore())) {
            relateScoreView.setText(detailBean.getRelateScore());
            try {
                relateScoreRating.setRating(Float.parseFloat(detailBean.getRelateScore()));
            } catch (Exception e) {
                relateScoreRating.setRating(0);
            }
        }
    }

}
