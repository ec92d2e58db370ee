/*
 * Builds the user center screen: a header with avatar, name and sign-in button, two lists of
 * clickable rows, and a title bar that fades in as the content scrolls. initView creates the
 * presenters, finds the views and fills both row lists, then initUserInfo shows the selected
 * account and, after a short delay, asks UserInfoPresenter for the amounts, which come back
 * through bindUserInfo into setUserInfo. EventBus events keep the screen current: account events
 * rerun initUserInfo, notification and update events refresh the badges, and share events pick a
 * platform for ShareHelper. Registration happens in initConfigure and unregistration in onDestroy,
 * so the subscriber methods receive events only between those two calls. Logging out runs through
 * the confirm dialog, the login presenter and then logOutSuccess, which removes the account and
 * posts it back on the bus.
 */
package com.torbetra.app.ui.user;

import common.event.bus.notify.NotifyDataChangedEvent;
import app.event.bus.bean.ShareEvent;
import app.common.bus.event.UpdateExitEvent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.tool.db.SystemShared;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.account.UserAccountBundle;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.AccountLoginPresenter;
import com.torbetra.app.presenter.SignInPresenter;
import com.torbetra.app.presenter.UserInfoPresenter;
import com.torbetra.app.view2.SignInView;
import com.torbetra.app.view2.LoginView;
import com.torbetra.app.view2.UserInfoView;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.widget.view.ObservableScrollView;
import com.torbetra.app.ui.widget.view.UserCenterClickView;
import com.torbetra.app.user.bean.TutuAccountInfo;
import com.torbetra.app.user.bean.UserDetail;
import com.torbetra.market.activity.TutuNotifyMessageActivity;
import com.torbetra.market.activity.TutuSettingActivity;
import com.torbetra.market.activity.TutuUserActivity;
import com.torbetra.market.activity.TutuUserTuCoinActivity;
import com.torbetra.market.share.TutuShareActivity;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.update.TutuUpdateService;
import com.torbetra.market.update.bean.TutuUpdateBean;
import com.torbetra.market.notify.PushNotifyManager;
import com.welvelor.android.tool.glide.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view for three presenters and as the callback for the logout confirm dialog; the
 * scroll listener drives the title fade and the click listener handles every row and header
 * button.
 */
public class UserCenterFragment extends AbsUserFragment implements ObservableScrollView.ScrollListener, View.OnClickListener,
        UserInfoView, SignInView, DeleteDialog.DeleteCallback,LoginView {


    /**
     * Title bar background whose alpha follows the scroll progress computed in setTopWidgetAlpha.
     */
    private View titleBackground;
    /**
     * Set when this screen opens the share options, so only it handles the chosen platform.
     */
    private boolean shareRequested = false;
    /**
     * The back button and title each exist in two variants; setTopWidgetAlpha crossfades them so
     * the plain one shows once scrolled and the white one shows at the top.
     */
    private View widgetBack;
    private View widgetBackWhite;
    private View titleLine;
    private View titleView;
    private View titleViewWhite;
    private RelativeLayout titleLayout;
    private ImageView userIconView;
    private TextView userNameView;
    private Button signInView;
    private View exitAccountView;
    /**
     * Scrolled back to the top each time initUserInfo runs.
     */
    private ObservableScrollView mScrollView;
    /**
     * Container for the coin, integral, collect, post and message rows; setUserInfo and
     * onNotifyNumEvent find rows inside it by view id.
     */
    private LinearLayout myCenterInfoLayout;
    /**
     * Container for the share, update, contact, feedback and settings rows; onNotifyNumEvent finds
     * the update row here by id.
     */
    private LinearLayout tutuInfoLayout;

    /**
     * Created in initView and released in onDestroy; results arrive through bindUserInfo and
     * loadFailed.
     */
    private UserInfoPresenter getUserInfoPresenter;
    private SignInPresenter userSignInPresenter;
    /**
     * Used here only for logout; its result arrives through logOutSuccess or onAccountFailed.
     */
    private AccountLoginPresenter accountLoginPresenter;

    /**
     * Last detail delivered to bindUserInfo; it stays null until the first load finishes, so the
     * integral click passes 0 until then.
     */
    private UserDetail tutuMyAccountInfo;

    /**
     * A loading dialog is shown in onStart and dismissed in each of the other three callbacks, so
     * every outcome of a share closes it.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            dismissLoadingDialog();
            // A null message falls through to the generic failure toast; a message containing
            // "2008" gets its own toast, every other message the generic one.
            String errstr = throwable.getMessage();
            if (errstr != null) {
                if (errstr.contains("2008")) {
                    ToastUtil.getInstance().showResToast(getContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtil.getInstance().showResToast(getContext(), R.string.share_failed);
                }
            } else {
                ToastUtil.getInstance().showResToast(getContext(), R.string.share_failed);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoadingDialog();
            // SMS and email shares end without a success toast; every other platform shows one.
            if (platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL) {
                    ToastUtil.getInstance().showResToast(UserCenterFragment.this.getContext(), R.string.share_successed);
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog(0, false);
        }
    };

    /**
     * Registering here is balanced by the unregister call in onDestroy.
     */
    @Override
    protected void initConfigure(Bundle state) {
        super.initConfigure(state);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_user_center_fragment_layout;
    }

    @Override
    public String getFragmentTag() {
        return "UserCenterFragment";
    }

    /**
     * Clearing first means a repeat call rebuilds the rows instead of adding a second set.
     */
    private void initMyInfoClickItem() {

        myCenterInfoLayout.removeAllViews();

        UserCenterClickView tuCoinView = UserCenterClickView.newInstance(getContext());
        tuCoinView.setId(R.id.user_center_tu_coin);
        tuCoinView.setOnClickListener(this);
        // Coin and integral start at "0" and are replaced by setUserInfo once amounts are known.
        tuCoinView.setContent("0");
        tuCoinView.setIconAndName(R.mipmap.user_ic_coin, R.string.tutu_user_center_my_tucoin);
        myCenterInfoLayout.addView(tuCoinView);

        UserCenterClickView integralView = UserCenterClickView.newInstance(getContext());
        integralView.setIconAndName(R.mipmap.user_ic_integral, R.string.tutu_user_center_my_integral);
        integralView.setId(R.id.user_center_integral);
        integralView.setContent("0");
        integralView.setOnClickListener(this);
        myCenterInfoLayout.addView(integralView);

        UserCenterClickView collectView = UserCenterClickView.newInstance(getContext());
        collectView.setIconAndName(R.mipmap.user_ic_collect, R.string.tutu_user_center_my_collect);
        collectView.setId(R.id.user_center_collect);
        collectView.setOnClickListener(this);
        myCenterInfoLayout.addView(collectView);

        UserCenterClickView postView = UserCenterClickView.newInstance(getContext());
        postView.setIconAndName(R.mipmap.user_ic_post, R.string.tutu_user_center_my_post);
        postView.setId(R.id.user_center_post);
        postView.setOnClickListener(this);
        myCenterInfoLayout.addView(postView);


        UserCenterClickView messageView = UserCenterClickView.newInstance(getContext());
        messageView.setIconAndName(R.mipmap.user_ic_message, R.string.tutu_user_center_my_message);
        messageView.setId(R.id.user_center_message);
        messageView.setOnClickListener(this);
        myCenterInfoLayout.addView(messageView);

    }


    /**
     * Ends by calling initUserInfo, which needs the coin and integral rows, so initMyInfoClickItem
     * must run before this method.
     */
    private void initTutuInfoClickItem() {

        tutuInfoLayout.removeAllViews();

        UserCenterClickView shareView = UserCenterClickView.newInstance(getContext());
        shareView.setIconAndName(R.mipmap.nav_ic_share, R.string.share_tutu_app);
        shareView.setId(R.id.user_center_share);
        shareView.setOnClickListener(this);
        tutuInfoLayout.addView(shareView);

        UserCenterClickView updateView = UserCenterClickView.newInstance(getContext());
        updateView.setIconAndName(R.mipmap.user_ic_update, R.string.check_tutu_update);
        updateView.setId(R.id.user_center_update);
        updateView.setOnClickListener(this);
        tutuInfoLayout.addView(updateView);


        UserCenterClickView contactView = UserCenterClickView.newInstance(getContext());
        contactView.setIconAndName(R.mipmap.user_ic_tutu, R.string.contact_us);
        contactView.setId(R.id.user_center_contact);
        contactView.setOnClickListener(this);
        tutuInfoLayout.addView(contactView);

        UserCenterClickView deviceView = UserCenterClickView.newInstance(getContext());
        deviceView.setIconAndName(R.mipmap.user_ic_davice, R.string.feed_back);
        deviceView.setId(R.id.user_center_davice);
        deviceView.setOnClickListener(this);
        tutuInfoLayout.addView(deviceView);

        UserCenterClickView settingView = UserCenterClickView.newInstance(getContext());
        settingView.setIconAndName(R.mipmap.nav_ic_setting, R.string.tutu_setting);
        settingView.setId(R.id.user_center_setting);
        settingView.setOnClickListener(this);
        tutuInfoLayout.addView(settingView);

        initUserInfo();

    }


    /**
     * The logout button shows only while an account is logged in.
     */
    private void setExitAccountViewStatus() {
        exitAccountView.setVisibility(AccountManager.getInstance().isLogin() ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters: presenters and views must exist before the rows are built, and both row lists
     * must exist before onNotifyNumEvent sets the message and update badges.
     */
    @Override
    protected void initView(Bundle state) {

        accountLoginPresenter = new AccountLoginPresenter(this);
        getUserInfoPresenter = new UserInfoPresenter(this);
        userSignInPresenter = new SignInPresenter(this);
        titleBackground = findViewById(R.id.tutu_user_center_title_background);
        widgetBack = findViewById(R.id.tutu_user_center_widget_back);
        widgetBackWhite = findViewById(R.id.tutu_user_center_widget_back_white);
        widgetBackWhite.setOnClickListener(this);
        titleLine = findViewById(R.id.tutu_user_center_title_line);
        titleView = findViewById(R.id.tutu_user_center_widget_title);
        titleViewWhite = findViewById(R.id.tutu_user_center_widget_title_white);
        titleLayout = (RelativeLayout) findViewById(R.id.tutu_user_center_title_root_layout);
        signInView = (Button) findViewById(R.id.tutu_user_center_sign_in);
        signInView.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.tutu_user_center_name);
        userIconView = (ImageView) findViewById(R.id.tutu_user_center_icon);
        findViewById(R.id.tutu_user_center_editor_user_info).setOnClickListener(this);
        findViewById(R.id.tutu_user_center_icon_layout).setOnClickListener(this);
        userNameView.setOnClickListener(this);
        mScrollView = (ObservableScrollView) findViewById(R.id.tutu_user_center_content_layout);
        mScrollView.setOnScrollListener(this);
        myCenterInfoLayout = (LinearLayout) findViewById(R.id.tutu_user_center_my_info_click_item_layout);
        tutuInfoLayout = (LinearLayout) findViewById(R.id.tutu_user_center_info_click_item_layout);
        exitAccountView = findViewById(R.id.tutu_user_center_exit_account);
        exitAccountView.setOnClickListener(this);
        setExitAccountViewStatus();

        initMyInfoClickItem();

        initTutuInfoClickItem();


        onNotifyNumEvent(null);
        // Starts with the title bar transparent, matching a scroll offset of zero.
        setTopWidgetAlpha(0);
    }


    /**
     * At zero or negative scroll the white back button and title are fully visible and the rest is
     * hidden; above zero all parts fade by the same progress value.
     */
    private void setTopWidgetAlpha(int scrollY) {

        if (scrollY <= 0) {
            titleLine.setAlpha(0f);
            titleView.setAlpha(0f);
            titleViewWhite.setAlpha(1f);
            widgetBack.setAlpha(0f);
            widgetBackWhite.setAlpha(1f);
            titleBackground.setAlpha(0f);
        } else {

            // The height is read from resources on every positive scroll and is the distance over
            // which the fade completes.
            int topWidgetHeight = (int) getResources().getDimension(R.dimen.tutu_app_detail_top_widget_height);
            // scrollY is the vertical scroll offset in pixels. For example, with a 150 px top
            // widget a scroll of 75 gives 0.5, and any scroll of 150 or more gives 1.
            float progress = scrollY >= topWidgetHeight ? 1 : (scrollY * 1.0f / topWidgetHeight);

            titleLine.setAlpha(progress);
            titleBackground.setAlpha(progress);
            titleView.setAlpha(progress);
            titleViewWhite.setAlpha(1f - progress);
            widgetBack.setAlpha(progress);
            widgetBackWhite.setAlpha(1f - progress);

        }
    }

    /**
     * t is the new vertical offset; the horizontal values are ignored.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
        setTopWidgetAlpha(t);
    }

    /**
     * Refreshes the header from the selected account: with an account it sets the name, loads the
     * avatar and schedules the amount load; without one it resets sign-in state and counts via
     * setUserInfo(null) and shows the not-logged-in name and icon.
     */
    void initUserInfo() {
        TutuAccountInfo tutuAccountInfo = AccountManager.getInstance().getSelectedAccount();
        if (tutuAccountInfo != null) {
            userNameView.setText(tutuAccountInfo.getUserName());
            if (!StringUtils.isEmpty(tutuAccountInfo.getUserIcon())) {

                // The avatar is loaded only inside the token refresh callback, and only when the
                // account has a non-empty icon URL.
                TokenChecker.refreshToken(getContext(), () -> {
                    ImageLoader.getInstance().loadCircleUrl(userIconView, tutuAccountInfo.getUserIcon(), R.drawable.tutu_user_center_icon_default);
                });
            }

            // The amounts request runs 200 ms later on the calling thread's looper; the user id is
            // read when it runs, not when it is scheduled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserInfoPresenter.loadUserAmount(AccountManager.getInstance().getUserId());
                }
            }, 200);

        } else {
            setUserInfo(null);
            userNameView.setText(R.string.tutu_non_login);
            userIconView.setImageResource(R.drawable.tutu_switch_account_view_header_icon);
        }
        mScrollView.scrollTo(0, 0);
        setExitAccountViewStatus();
    }


    /**
     * Besides answering, it opens the login screen when no one is logged in, so callers just skip
     * their action on false.
     */
    boolean isLoginUser() {
        if (!AccountManager.getInstance().isLogin()) {
            TutuUserActivity.startUserActivity(getActivity());
            return false;
        }
        return true;
    }


    /**
     * One dispatcher for every click, matched by view id; editing info, coin, integral, posts and
     * sign-in require login through isLoginUser, while the other rows open without a check.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tutu_user_center_widget_back_white) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_user_center_editor_user_info || v.getId() == R.id.tutu_user_center_name
                || v.getId() == R.id.tutu_user_center_icon_layout) {

            if (isLoginUser()) {
                getTutuBasicActivity().gotoFragment(new PersonalInformationFragment(), null);
            }
        } else if (v.getId() == R.id.user_center_tu_coin) {
            if (isLoginUser()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_63");
                TutuUserTuCoinActivity.startUserTuCoinActivity(getTutuBasicActivity());
            }
        } else if (v.getId() == R.id.user_center_integral) {
            if (isLoginUser()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_64");
                Bundle args = new Bundle();
                // Sends the last loaded score, or 0 if no detail has arrived yet.
                args.putInt("my_integral", tutuMyAccountInfo == null ? 0 : tutuMyAccountInfo.getScore());
                getTutuBasicActivity().gotoFragment(MyIntegralFragment.newInstance(), null, args);
            }
        } else if (v.getId() == R.id.user_center_collect) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_44");
            getTutuBasicActivity().gotoFragment(new MyCollectFragment(), null);
        } else if (v.getId() == R.id.user_center_post) {
            if (isLoginUser()) {
                getTutuBasicActivity().gotoFragment(MyPostFragment.newInstance(), null);
            }
        } else if (v.getId() == R.id.user_center_message) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_48");
            TutuNotifyMessageActivity.StartTutuNotifyMessageActivity(getActivity());
        } else if (v.getId() == R.id.user_center_share) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_52");
            // Set before the share picker opens so that onShareEvent accepts the platform chosen
            // there.
            shareRequested = true;
            TutuShareActivity.StartShareActivity(getActivity());
        } else if (v.getId() == R.id.user_center_update) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_53");
            // The loading dialog stays up until onCheckTutuUpdateEvent hides it when the check
            // result is posted.
            showProgress();
            TutuUpdateService.startCheckService(getContext());
        } else if (v.getId() == R.id.user_center_davice) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_54");
            getTutuBasicActivity().gotoFragment(new FeedbackMainFragment(), null);
        } else if (v.getId() == R.id.tutu_user_center_sign_in) {
            if (isLoginUser()) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_65");
                userSignInPresenter.signIn(AccountManager.getInstance().getUserId(), AccountManager.getInstance().getUserName());
            }
        } else if (v.getId() == R.id.user_center_setting) {
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_55");
            TutuSettingActivity.startSettingActivity(getActivity());
        } else if (v.getId() == R.id.tutu_user_center_exit_account) {
            // A logged-in account leads to the confirm dialog, whose answer comes back to
            // cancelDelete or confirmDelete; with none, the button is re-synced with login state
            // and a toast explains.
            if (AccountManager.getInstance().getSelectedAccount() != null) {
                getTutuBasicActivity().showDeleteDialog("logout_tag"
                        , R.string.exit_account_dialog_title
                        , R.string.exit_account_dialog_tips
                        , UserCenterFragment.this);
            } else {
                setExitAccountViewStatus();
                ToastUtil.getInstance().showResToast(getContext(), R.string.exit_account_not_exists);
            }
        } else if (v.getId() == R.id.user_center_contact) {
            AppDialogManager appDialogManager = new AppDialogManager(getChildFragmentManager());
            Log.e("TAG123123", "onClick: " + AppUtils.getLanguageCode(getContext()));
            // Passes true only when the language code equals "zh".
            appDialogManager.showContactUsDialog(AppUtils.getLanguageCode(getContext()).equals("zh"));
        }
    }

    /**
     * The dialog is shown only while the fragment is resumed; otherwise the call does nothing.
     */
    @Override
    public void showProgress() {
        if (isResumed()) {
            showLoadingDialog(0, false);
        }
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }

    /**
     * Clears the share flag each time the screen resumes, so a share event counts only if it
     * arrives before this fragment resumes after the share picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        shareRequested = false;
    }

    /**
     * Releases the share API, stops event delivery and releases the info and sign-in presenters.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        UMShareAPI.get(getContext()).release();

        EventBus.getDefault().unregister(this);
        getUserInfoPresenter.release();
        userSignInPresenter.release();
    }

    /**
     * Shows the presenter's message text as given.
     */
    @Override
    public void loadFailed(String msg) {
        ToastUtil.getInstance().showToast(getContext(), msg);
    }

    /**
     * Marks the button as signed and unclickable, then reloads the amounts so the coin and
     * integral rows reflect the account after signing in.
     */
    @Override
    public void signInSuccess(String msg) {
        ToastUtil.getInstance().showResToast(getContext(), R.string.tutu_check_in_success);
        signInView.setClickable(false);
        signInView.setText(R.string.tutu_sign_in);
        getUserInfoPresenter.loadUserAmount(AccountManager.getInstance().getUserId());
    }

    /**
     * Any posted TutuAccountInfo, including the one logOutSuccess posts, triggers a full header
     * refresh from the currently selected account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginEvent(TutuAccountInfo accountInfo) {
        initUserInfo();
    }

    /**
     * The event itself is unused; initView and onCheckTutuUpdateEvent call this with null. The
     * null check skips the work if views are not yet set up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyNumEvent(NotifyDataChangedEvent event) {
        if (myCenterInfoLayout == null) return;
        for (int i = 0; i < myCenterInfoLayout.getChildCount(); i++) {
            View childView = myCenterInfoLayout.getChildAt(i);
            if (childView.getId() == R.id.user_center_message) {
                UserCenterClickView myMessageView = (UserCenterClickView) childView;
                // Stops at the first message row, which shows the total push notification count.
                myMessageView.setNotifyNumber(PushNotifyManager.getInstance().getTotalCount());
                break;
            }
        }


        for (int i = 0; i < tutuInfoLayout.getChildCount(); i++) {
            View childView = tutuInfoLayout.getChildAt(i);
            if (childView.getId() == R.id.user_center_update) {

                // a newer version is known when the stored top version is above the installed one
                int version = SystemShared.getValue(getContext(), "tutu_top_version", 0);
                // For example, a stored top version of 120 against an installed 118 gives a badge
                // of 1 and the stored version name in red; the default 0 leaves the row showing
                // the installed version name with no badge.
                if (DeviceInfo.getInstance().getVersionCode() < version) {
                    UserCenterClickView tutuUpdateView = (UserCenterClickView) childView;
                    tutuUpdateView.setNotifyNumber(1);
                    // Falls back to "unknown" when no version name has been stored.
                    tutuUpdateView.setContentAndColor(SystemShared.getValue(getContext(), "tutu_top_versionname", "unknown"), Color.RED);
                } else {
                    UserCenterClickView tutuUpdateView = (UserCenterClickView) childView;
                    tutuUpdateView.setNotifyNumber(0);
                    tutuUpdateView.setContent(DeviceInfo.getInstance().loadVersionName(getContext()));
                }

                break;
            }
        }
    }

    /**
     * Hides the progress from the update click; status 0 adds a toast, and every status refreshes
     * the update row from the stored version values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTutuUpdateEvent(TutuUpdateBean tutuUpdateBean) {
        hideProgress();
        if (tutuUpdateBean.getUpdateStatus() == 0) {
            ToastUtil.getInstance().showResToast(getContext(), R.string.tutu_top_version);
        }

        onNotifyNumEvent(null);

    }

    /**
     * Finishes the host activity only when the event asks for exit.
     */
    @Subscribe
    public void onUpdateExitEvent(UpdateExitEvent event) {
        if (event.isExit()) {
            getActivity().finish();
        }
    }

    /**
     * Compares the chosen target against the localized platform names; the flag is consumed even
     * when no name matches, in which case shareMedia stays null and nothing is shared.
     */
    @Subscribe
    public void onShareEvent(ShareEvent event) {
        if (!shareRequested) {
            return;
        }
        shareRequested = false;
        SHARE_MEDIA shareMedia = null;
        if (StringUtils.isEquals(event.shareTarget, getString(R.string.share_qq))) {

            shareMedia = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEquals(event.shareTarget, getString(R.string.share_wechat))) {

            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEquals(event.shareTarget, getString(R.string.share_wxcircle))) {

            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEquals(event.shareTarget, getString(R.string.share_twitter))) {

            shareMedia = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEquals(event.shareTarget, getString(R.string.share_email))) {

            shareMedia = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEquals(event.shareTarget, getString(R.string.share_sms))) {

            shareMedia = SHARE_MEDIA.SMS;
        }


        if (shareMedia != null) {
            ShareHelper.shareTutuApp(getActivity(), shareMedia, umShareListener);
        }
    }

    /**
     * A null detail means logged out or not yet loaded: the button stays clickable with the
     * not-signed text and both counts show "0". A detail signed in today makes the button
     * unclickable with the signed text.
     */
    void setUserInfo(UserDetail userDetail) {
        signInView.setClickable(userDetail == null || !userDetail.isSignedInToday());
        signInView.setText((userDetail != null && userDetail.isSignedInToday()) ? R.string.tutu_sign_in : R.string.tutu_not_sign_in);
        for (int i = 0; i < myCenterInfoLayout.getChildCount(); i++) {
            View childView = myCenterInfoLayout.getChildAt(i);
            if (childView.getId() == R.id.user_center_tu_coin) {
                UserCenterClickView tutuCoinView = (UserCenterClickView) childView;
                tutuCoinView.setContent(userDetail != null ? (userDetail.getTubi() + "") : "0");
            } else if (childView.getId() == R.id.user_center_integral) {

                UserCenterClickView integralView = (UserCenterClickView) childView;
                integralView.setContent(userDetail != null ? (userDetail.getScore() + "") : "0");
            }
        }
    }

    /**
     * Keeps the detail for the integral click before updating the rows.
     */
    @Override
    public void bindUserInfo(UserDetail tutuMyAccountInfo) {
        this.tutuMyAccountInfo = tutuMyAccountInfo;
        setUserInfo(tutuMyAccountInfo);
    }

    /**
     * Dismissing the logout dialog leaves the account untouched.
     */
    @Override
    public void cancelDelete() {

    }

    /**
     * Logs out by the account's tutu uid; success arrives at logOutSuccess.
     */
    @Override
    public void confirmDelete() {
        TutuAccountInfo selectedAccount = AccountManager.getInstance().getSelectedAccount();
        if (selectedAccount != null)
            accountLoginPresenter.logout(selectedAccount.getTutuUid());
    }

    /**
     * The account is removed before it is posted, so onAccountLoginEvent rereads the account list
     * after the removal.
     */
    @Override
    public void logOutSuccess() {
        TutuAccountInfo account = AccountManager.getInstance().getSelectedAccount();
        if (account != null) {
            AccountManager.getInstance().removeAccount(account.getUserId());
            EventBus.getDefault().post(account);
        }
    }


    /**
     * No action is taken here; this screen drives the login presenter only for logout.
     */
    @Override
    public void loginSuccess(UserAccountBundle accountBundle) {

    }

    /**
     * Shows the presenter's failure message as given.
     */
    @Override
    public void onAccountFailed(String message) {
        ToastUtil.getInstance().showToast(getContext(), message);
    }
}
