/*
 * Shows one forum thread, identified by the id passed in the launch intent, with its header, HTML
 * body, an optional linked-app block and the first three replies, and handles liking, collecting
 * and sharing it. The activity binds a remote user service, and the first thread and reply
 * requests are sent from whichever runs later: initView or onServiceConnected, with isFirstLoad
 * making sure they are sent only once. Presenters call back into the view methods here, which fill
 * the widgets and keep forumThreadBean as the current thread state. Like and collect toggles read
 * that bean's flags, so they depend on bindForumThread having run. Sharing goes through a picker
 * activity whose result is mapped to a share platform.
 */
package com.torbetra.market.activity;

import app.event.bus.bean.ShareEvent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.ForumCommentHelper;
import com.torbetra.app.common.bean.ForumThreadBean;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.CollectPresenter;
import com.torbetra.app.presenter.ForumReplyPresenter;
import com.torbetra.app.presenter.ForumThreadPresenter;
import com.torbetra.app.view2.CollectView;
import com.torbetra.app.view2.ForumReplyView;
import com.torbetra.app.view2.ForumThreadView;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.widget.view.ForumCommentItemView;
import com.torbetra.app.uibean.CollectNetResult;
import com.torbetra.app.uibean.ForumReplyNetResult;
import com.torbetra.app.uibean.ForumThreadNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.user.bean.TutuUserInterface;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.app.view.htmltextview.HtmlImageGetter;
import com.torbetra.app.view.htmltextview.HtmlTextView;
import com.torbetra.market.sevrec.TutuUserRemoteService;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.share.TutuShareActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 论坛的帖子页面
 *
 */

public class TutuForumThreadActivity extends TutuAbsFragmentActivity implements View.OnClickListener, ForumThreadView,
        TutuLoadingView.RetryListener, ForumReplyView, MultiItemTypeAdapter.OnItemViewClickListener, CollectView {

    /**
     * Intent key under which the launcher stores the thread id; getTid reads the same key.
     */
    private static final String EXTRA_FORUM_TID = "extra_tid";

    private ScrollView scrollView;
    private TutuLoadingView loadingView;
    private LinearLayout forumCommentRootLayout;
    //标题
    private TextView threadTitleView;
    //用户名、用户图标
    private TextView userNameView;
    private ImageView userIconView;
    //发布时间
    private TextView postTimeView;
    //喜欢的人数
    private TextView likeCountView;
    /**
     * Both fields are nav-bar icons; shareView points at the same view id as shareButton, and
     * setLoadStatus uses it only for visibility.
     */
    private ImageView collectView, shareView;
    //帖子内容
    private HtmlTextView contentView;
    private TextView commentCountView;
    private ImageView supportView;
    private View shareButton;
    private ForumThreadPresenter forumThreadPresenter;
    /**
     * Remote user-service proxy; null until onServiceConnected and again after a disconnect, and
     * getAIDLUserInfo treats null as logged out.
     */
    private TutuUserInterface iTutuUserInterface;
    private ForumReplyPresenter forumCommentPresenter;
    private CollectPresenter collectPresenter;
    /**
     * Null until bindForumThread receives a thread; the click, share and success handlers that
     * toggle likes and favourites read its flags.
     */
    private ForumThreadBean forumThreadBean;
    private View forumAppView;
    private TextView appTitleView;
    private RatingBar appScoreView;
    private ImageView appIconView;
    /**
     * Thread id from the intent; initView finishes the activity when it is empty, so every later
     * request can count on it being set.
     */
    private String tid;
    /**
     * Set by whichever of initView and onServiceConnected sends the first load, so the thread and
     * replies are not requested twice.
     */
    private boolean isFirstLoad = false;

    /**
     * Static launcher: puts the thread id under EXTRA_FORUM_TID and plays the slide-in animation.
     */
    public static void StartTutuForumThreadActivity(Activity activity, String tid) {
        Intent intent = new Intent(activity, TutuForumThreadActivity.class);
        intent.putExtra(EXTRA_FORUM_TID, tid);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Returns the account from the remote service, or null when the service is not connected or
     * the remote call throws; callers treat null as not logged in.
     */
    private TutuAccountInfo getAIDLUserInfo() {
        TutuAccountInfo userInfo = null;
        try {
            if (iTutuUserInterface != null) {
                userInfo = iTutuUserInterface.getAccountInfo();
            }
        } catch (RemoteException e) {
            // 远程调用失败时返回 null
        }
        return userInfo;
    }

    /**
     * Empty string when no account is available, so the thread request can still be sent for a
     * logged-out user.
     */
    private String getAccountUserId() {
        TutuAccountInfo aidlAccountInfo = getAIDLUserInfo();
        return aidlAccountInfo != null ? aidlAccountInfo.getUserId() : "";
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Binding here starts the service connection; loading waits for it unless initView sees
        // the proxy already set.
        Intent intent = new Intent(this, TutuUserRemoteService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getTid();
        // An empty or missing id ends the activity before any presenter is created, so
        // forumThreadPresenter stays null and onServiceConnected will skip the load.
        if (StringUtils.isEmpty(tid)) {
            ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        forumCommentPresenter = new ForumReplyPresenter(this);
        collectPresenter = new CollectPresenter(this, this);
        findViewById(R.id.tutu_forum_thread_widget_back).setOnClickListener(this);
        findViewById(R.id.tutu_forum_thread_show_all_comment).setOnClickListener(this);
        findViewById(R.id.tutu_forum_comment_click_layout).setOnClickListener(this);
        //support
        supportView = findViewById(R.id.tutu_forum_thread_like);
        supportView.setOnClickListener(this);
        //分享
        shareButton = findViewById(R.id.tutu_forum_thread_nav_share);
        shareButton.setOnClickListener(this);
        // Sharing stays disabled until bindForumThread has a thread to share.
        shareButton.setClickable(false);
        //app相关信息
        forumAppView = findViewById(R.id.tutu_forum_thread_app_info_layout);
        forumAppView.setOnClickListener(this);
        appIconView = findViewById(R.id.tutu_forum_thread_app_icon);
        appTitleView = findViewById(R.id.tutu_forum_thread_app_info_title);
        appScoreView = findViewById(R.id.tutu_forum_thread_app_info_score);
        scrollView = findViewById(R.id.tutu_forum_thread_scrollview);
        forumCommentRootLayout = findViewById(R.id.tutu_forum_thread_comment_root_layout);
        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        threadTitleView = findViewById(R.id.tutu_forum_thread_title);
        userNameView = findViewById(R.id.tutu_forum_thread_user_name);
        postTimeView = findViewById(R.id.tutu_forum_thread_post_time);
        userIconView = findViewById(R.id.tutu_forum_thread_user_icon);
        likeCountView = findViewById(R.id.tutu_forum_thread_people_like_count);
        collectView = findViewById(R.id.tutu_forum_thread_nav_collect);
        collectView.setOnClickListener(this);
        shareView = findViewById(R.id.tutu_forum_thread_nav_share);
        contentView = findViewById(R.id.tutu_forum_thread_content);
        commentCountView = findViewById(R.id.tutu_spacial_count_style_number);
        TextView countNameView = findViewById(R.id.tutu_spacial_count_style_name);
        countNameView.setText(R.string.comment);
        // Shows "0" until bindForumThread sets the real comment count.
        commentCountView.setText("0");
        // The linked-app block stays hidden and unclickable unless the thread carries an app id.
        forumAppView.setClickable(false);
        forumAppView.setVisibility(View.GONE);
        // Status 0 shows the loading spinner and hides the scroll content, collect and share
        // icons.
        setLoadStatus(0);
        // Clears placeholder rows so only replies bound later are shown.
        forumCommentRootLayout.removeAllViews();
        forumThreadPresenter = new ForumThreadPresenter(this);
        // 服务已连接时直接加载，否则等待 onServiceConnected
        if (iTutuUserInterface != null) {
            isFirstLoad = true;
            forumThreadPresenter.loadForumThread(0, getAccountUserId(), tid);
            forumCommentPresenter.loadComments(0, tid);

        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_thread_layout;
    }

    void getTid() {
        if (getIntent() != null) {
            tid = getIntent().getStringExtra(EXTRA_FORUM_TID);
        }
    }

    /**
     * 绑定app的信息
     *
     * @param appInfo
     */
    public void bindAppInfo(ForumThreadBean appInfo) {
        forumAppView.setClickable(true);
        // The app id stored as the tag is read back in onClick to open the app detail page.
        forumAppView.setTag(appInfo.getAppId());
        forumAppView.setVisibility(View.VISIBLE);
        appTitleView.setText(appInfo.getAppName());
        try {
            // A score such as "4.5" gives a 4.5-star rating; a null or non-numeric score throws,
            // and the catch shows 0 stars instead.
            appScoreView.setRating(Float.parseFloat(appInfo.getAppScore()));
        } catch (Exception e) {
            appScoreView.setRating(0.0f);
        }
        if (!StringUtils.isEmpty(appInfo.getAppIcon())) {
            // The icon is loaded with a corner radius of 30 inside the token-refresh callback, so
            // the request is sent only from that callback.
            TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance()
                    .loadUrlWithRadiusAndSize(appIconView, 30, appInfo.getAppIcon(),
                            R.mipmap.list_default_icon));

        }
    }

    /**
     * 绑定默认的回复的信息，一般为前3条
     *
     * @param result
     */
    @Override
    public void bindForumReply(ForumReplyNetResult result) {
        // Clearing first keeps a reload, such as the one after submitReplySuccess, from adding
        // rows twice.
        forumCommentRootLayout.removeAllViews();
        // At most three rows are built: with five replies only indexes 0 to 2 are added, and with
        // an empty list nothing is shown.
        for (int i = 0; i < result.getReplyList().size() && i < 3; i++) {
            ForumCommentItemView commentItemView = ForumCommentItemView.create(getContext());
            // Row clicks for thumb-up and reply come back to onItemViewClick.
            commentItemView.setOnItemViewClickListener(this);
            commentItemView.setComment(result.getReplyList().get(i));
            forumCommentRootLayout.addView(commentItemView);
        }
    }

    @Override
    public void bindForumThread(ForumThreadNetResult result) {
        // A result without a thread leaves the page unchanged and sharing stays disabled.
        if (result.getForumThreadBean() != null) {
            shareButton.setClickable(true);
            forumThreadBean = result.getForumThreadBean();
            // Favor flag "y" shows the selected collect icon; any other value shows the default.
            collectView.setImageResource(StringUtils.isEquals(forumThreadBean.getIsFavor(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);
            commentCountView.setText(result.getForumThreadBean().getCommentCount());
            threadTitleView.setText(result.getForumThreadBean().getTitle());
            userNameView.setText(result.getForumThreadBean().getUserName());
            postTimeView.setText(result.getForumThreadBean().getCreateDate());
            // Support flag "y" shows the liked background; any other value shows the unliked one.
            supportView.setBackgroundResource(StringUtils.isEquals(forumThreadBean.getSupport(), "y") ? R.drawable.tutu_forum_thread_like_background : R.drawable.tutu_forum_thread_unlike_background);
            likeCountView.setText(result.getForumThreadBean().getSupportCount());

            if (!StringUtils.isEmpty(result.getForumThreadBean().getUserIcon())) {
                TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadCircleUrl(userIconView,
                        result.getForumThreadBean().getUserIcon(), R.drawable.tutu_user_center_icon_default));
            }

            // The body is rendered as HTML with an image getter bound to the same text view.
            if (contentView != null && !StringUtils.isEmpty(result.getForumThreadBean().getContent())) {
                HtmlImageGetter getter = new HtmlImageGetter(contentView, null, true);
                contentView.setHtml(result.getForumThreadBean().getContent(), getter);
            }
            // The app block is shown only when the thread has a non-blank app id.
            if (!StringUtils.isBlank(result.getForumThreadBean().getAppId())) {
                bindAppInfo(result.getForumThreadBean());
            }
        }
    }

    @Override
    public void showGetReplyProgress() {

    }

    @Override
    public void getReplyError(String msg) {
        ToastUtil.getInstance().showMessage(getContext(), msg);
    }

    @Override
    public void showSubmitReplyProgress() {
        // Blocks the screen while a reply is being sent; submitReplyError and submitReplySuccess
        // dismiss it.
        showLoadingProgress(-1, false);
    }

    @Override
    public void submitReplyError(String msg) {
        dismissLoadingProgress();
        ToastUtil.getInstance().showMessage(getContext(), msg);
    }

    @Override
    public void submitReplySuccess() {
        dismissLoadingProgress();
        // Reloads replies so the newly posted reply shows among the first three.
        forumCommentPresenter.loadComments(0, tid);
    }

    @Override
    public Context getContext() {
        // Returns the application context, used here for toasts and image loading.
        return getApplicationContext();
    }

    @Override
    public void showGetForumThreadProgress() {
        setLoadStatus(0);
    }

    @Override
    public void hideGetForumThreadProgress() {
        // Status 2 shows the content and the collect and share icons and hides the loading view.
        setLoadStatus(2);
    }

    @Override
    public void showGetForumThreadError(String msg) {
        // Status 1 switches the loading view to its retry state; tapping retry calls onRetry.
        setLoadStatus(1);
        ToastUtil.getInstance().showMessage(getContext(), msg);
    }

    @Override
    public void showPostThreadProgress() {

    }

    @Override
    public void showPostThreadError(String error) {

    }

    @Override
    public void hidePostThreadProgress() {

    }

    @Override
    public void bindPostThread() {

    }

    // 0：加载中，1：加载失败，2：加载成功
    private void setLoadStatus(int status) {
        scrollView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(status == 2 ? View.GONE : View.VISIBLE);
        collectView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        shareView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        switch (status) {
            case 0:
                loadingView.showLoading();
                break;
            case 2:
                loadingView.hide();
                break;
            case 1:
                loadingView.showRetry();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_thread_widget_back) {
            finish();
            return;
        }
        if (v.getId() == R.id.tutu_forum_thread_show_all_comment || v.getId() == R.id.tutu_forum_comment_click_layout) {
            // Both the "show all" link and the comment bar open the full comment page for this
            // thread.
            TutuForumThreadCommentActivity.StartForumCommentActivity(this, tid);
            return;
        }
        if (v.getId() == R.id.tutu_forum_thread_app_info_layout) {
            Object tag = v.getTag();
            // The tag is set only by bindAppInfo, so a null tag means no app was bound and the
            // click does nothing.
            if (tag != null) {
                String appId = (String) tag;
                TutuAppDetailActivity.startAppDetailActivity(this, appId);
            }
            return;
        }
        if (v.getId() == R.id.tutu_forum_thread_nav_share) {
            // Opens the share picker; its choice comes back through onActivityResult.
            TutuShareActivity.StartShareActivity(this);
            return;
        }
        if (v.getId() == R.id.tutu_forum_thread_nav_collect) {
            // Without an account the ids are sent as empty strings, leaving the presenter to deal
            // with the logged-out case.
            TutuAccountInfo aidlUserInfo = getAIDLUserInfo();
            String userId = "", userName = "";
            if (aidlUserInfo != null) {
                userId = aidlUserInfo.getUserId();
                userName = aidlUserInfo.getUserName();
            }


            // Sends "cancel" when the thread is already a favourite (flag "y"), otherwise
            // "favorite".
            collectPresenter.saveCollectThread(userId, userName, tid,
                    StringUtils.isEquals(forumThreadBean.getIsFavor(), "y") ? "cancel" : "favorite");

            return;
        }
        if (v.getId() == R.id.tutu_forum_thread_like) {
            TutuAccountInfo aidlUserInfo = getAIDLUserInfo();
            // Liking needs an account, so without one the login page opens instead.
            if (aidlUserInfo == null) {
                TutuUserActivity.startUserActivity(this);
            } else {
                // Support flag "y" sends "0" to remove the like; any other value sends "1" to add
                // it.
                forumThreadPresenter.supportThread(aidlUserInfo.getUserId(), aidlUserInfo.getUserName(), tid,
                        StringUtils.isEquals(forumThreadBean.getSupport(), "y") ? "0"
                                : "1");
            }

            return;
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the presenters and clears the proxy, so later account lookups return null.
            forumThreadPresenter.release();
            forumCommentPresenter.release();
            iTutuUserInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iTutuUserInterface = TutuUserInterface.TutuUserInterfaceStub.asInterface(service);
            // Loads only if initView has not already done so and has created the presenter;
            // forumThreadPresenter is null when the tid check failed.
            if (!isFirstLoad && forumThreadPresenter != null) {
                isFirstLoad = true;
                forumThreadPresenter.loadForumThread(0, getAccountUserId(), tid);
                forumCommentPresenter.loadComments(0, tid);

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the connection bound in initConfigure.
        unbindService(mServiceConnection);
        if (contentView != null) {
            contentView.destroyDrawingCache();
        }
        contentView = null;
        UMShareAPI.get(this).release();
        // All three presenters are created in initView before forumThreadPresenter, so a non-null
        // value means each one exists and can be released.
        if (forumThreadPresenter != null) {
            forumThreadPresenter.release();
            forumCommentPresenter.release();
            collectPresenter.release();
        }
        System.gc();
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_forum_comment_item_thumb_up) {
            // Comment likes check login through AccountManager, while the thread like checks the
            // remote account.
            if (AccountManager.getInstance().isLogin()) {
                // The row's tag is its comment; flag "y" sends "0" to remove the like, anything
                // else sends "1".
                ForumCommentHelper tag = (ForumCommentHelper) view.getTag();
                forumCommentPresenter.supportComment(tid, tag.getCommentId(),
                        StringUtils.isEquals("y", tag.getIsSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.startUserActivity(this);

            }
        } else if (view.getId() == R.id.tutu_forum_comment_item_reply) {
            // Opens the comment page aimed at the tapped comment so the user can reply to it.
            TutuForumThreadCommentActivity.StartForumCommentActivity(this, tid, (ForumCommentHelper) view.getTag());
        }
    }


    @Override
    public void showSupportReplyProgress() {
        showLoadingProgress(-1, false);
    }

    @Override
    public void hideSupportReplyProgress() {
        dismissLoadingProgress();
    }

    @Override
    public void supportReplyError(String msg) {
        ToastUtil.getInstance().showMessage(getContext(), msg);
    }

    @Override
    public void supportReplySuccess(SupportCommentNetResult result) {
        if (result != null) {
            // Finds the row whose tag holds the comment with the returned id and updates its count
            // and flag; a count of 12 is stored as "12".
            for (int i = 0; i < forumCommentRootLayout.getChildCount(); i++) {
                View child = forumCommentRootLayout.getChildAt(i);
                if (child instanceof ForumCommentItemView) {
                    ForumCommentHelper comment = (ForumCommentHelper) child.getTag();
                    if (StringUtils.isEquals(comment.getCommentId(), result.getCommentId())) {
                        comment.setSupportNumber(result.getCount() + "");
                        comment.setIsSupport(result.isSupport() ? "y" : "n");
                        ((ForumCommentItemView) child).setComment(comment);
                        child.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void showSupportThreadProgress() {
        showLoadingProgress(-1, false);
    }

    @Override
    public void hideSupportThreadProgress() {
        dismissLoadingProgress();
    }

    @Override
    public void supportThreadError(String msg) {
        ToastUtil.getInstance().showMessage(getContext(), msg);
    }

    @Override
    public void supportThreadSuccess(SupportCommentNetResult result) {
        // Stores the new support state so the next tap in onClick sends the opposite action.
        forumThreadBean.setSupport(result.isSupport() ? "y" : "n");
        likeCountView.setText(result.getCount() + "");
        supportView.setBackgroundResource(StringUtils.isEquals(forumThreadBean.getSupport(), "y") ? R.drawable.tutu_forum_thread_like_background : R.drawable.tutu_forum_thread_unlike_background);
    }

    @Override
    public void onRetry(Object tagObj) {
        // Retry loads the thread only; replies are not requested again.
        String userId = getAIDLUserInfo() != null ? getAIDLUserInfo().getUserId() : "";
        forumThreadPresenter.loadForumThread(0, userId, tid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3321 with data is taken as the share picker's answer, carrying the chosen
        // platform label under "EXTRA_PLATE"; with null data it falls through to the share SDK.
        if (requestCode == 3321 && data != null) {
            String platform = data.getStringExtra("EXTRA_PLATE");
            if (!StringUtils.isEmpty(platform)) {
                onShareEvent(new ShareEvent(platform));
            }
        } else {
            // All other results go to the share SDK so it can finish its own login or share flow
            // and call umShareListener.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Maps the chosen platform label, compared against the app's own share strings, to a share
     * target; an unknown label leaves media null and nothing is shared.
     */
    public void onShareEvent(ShareEvent shareEvent) {
        SHARE_MEDIA media = null;
        if (StringUtils.isEquals(shareEvent.platform, getString(R.string.share_qq))) {
            media = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEquals(shareEvent.platform, getString(R.string.share_wechat))) {
            media = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEquals(shareEvent.platform, getString(R.string.share_wxcircle))) {
            media = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEquals(shareEvent.platform, getString(R.string.share_twitter))) {
            media = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEquals(shareEvent.platform, getString(R.string.share_email))) {
            media = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEquals(shareEvent.platform, getString(R.string.share_sms))) {
            media = SHARE_MEDIA.SMS;
        }
        if (media != null) {
            // Shares the currently bound thread, with progress and results reported through
            // umShareListener.
            ShareHelper.shareForumThread(this, forumThreadBean, media, umShareListener);
        }
    }

    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingProgress(0, false);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoadingProgress();
            // A success toast is shown only when the SDK reports a platform.
            if (platform != null) {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_successed);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissLoadingProgress();
            String msg = t.getMessage();
            if (msg != null) {
                // A message containing "2008" shows the app-not-installed text; any other message,
                // or none, shows the generic share failure.
                if (msg.contains("2008")) {
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling only clears the progress dialog, with no toast.
            dismissLoadingProgress();
        }
    };

    @Override
    public void bindCollectData(CollectNetResult result) {

    }

    @Override
    public void getCollectListProgress() {

    }

    @Override
    public void getCollectListError(String msg) {

    }

    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void syncCollectError(String error) {

    }

    @Override
    public void saveCollectProgress() {
        // Shows progress while the favourite request runs; saveCollectSuccess and saveCollectError
        // dismiss it.
        showLoadingProgress(-1, false);
    }

    @Override
    public void saveCollectSuccess(String action) {
        dismissLoadingProgress();
        // Stores the returned action on the bean and redraws the collect icon from the stored
        // value.
        forumThreadBean.setIsFavor(action);
        collectView.setImageResource(StringUtils.isEquals(forumThreadBean.getIsFavor(), "y") ? R.mipmap.nav_ic_collect_seleted : R.mipmap.nav_ic_collect_default);
    }

    @Override
    public void saveCollectError(String msg) {
        dismissLoadingProgress();
        ToastUtil.getInstance().showMessage(getContext(), msg);
    }
}
