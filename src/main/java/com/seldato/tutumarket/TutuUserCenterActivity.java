/*
 * Shows the user center: the avatar and name, a settings button with an update dot, and favorites
 * and feedback entries. refreshUserInfo reads UserManager and chooses between a logged-in view
 * (name, circular avatar, taps disabled) and a logged-out view whose avatar and name open the
 * login activity. It runs from initViews and again when a LoginSuccessEvent arrives on the default
 * EventBus, which the activity joins in onCreated and leaves in onDestroy. The update dot is
 * recomputed at start and when a TutuUpdateBean of type 1 arrives.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.seldato.android.activity.base.BaseFragmentActivity;
import com.seldato.android.data.preference.PreferenceHelper;
import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.fragment.user.account.LoginSuccessEvent;
import com.seldato.tutu.image.CircleTransform;
import com.seldato.tutu.model.AppConfig;
import com.seldato.tutu.model.UserManager;
import com.seldato.tutumarket.service.TutuUpdateBean;
import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TutuUserCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView userIconView;
    private TextView userNameView;

    /**
     * The favorites and feedback entries, which share the activity's onClick handler.
     */
    private View[] menuItems;
    private View notifyDot;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_user_center_layout;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so Umeng analytics can track the time this screen is in the
        // foreground.
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUserStateChanged(LoginSuccessEvent login) {
        refreshUserInfo();
    }


    @Override
    protected void initViews() {
        findViewById(R.id.user_center_widget_back).setOnClickListener(this);
        findViewById(R.id.user_center_widget_setting).setOnClickListener(this);
        userIconView = (ImageView) findViewById(R.id.user_center_usericon);
        userNameView = (TextView) findViewById(R.id.user_center_name);
        notifyDot = findViewById(R.id.user_center_setting_notify);
        userIconView.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        menuItems = new View[] { findViewById(R.id.user_center_collect_item)
        , findViewById(R.id.user_center_feedback_item) };

        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i].setOnClickListener(this);
        }

        refreshUserInfo();
        updateNotifyDot();
    }

    /**
     * Compares the remote version from AppConfig with the number stored under tutu_top_version,
     * which defaults to 0 when absent. The dot shows only when the remote version is non-zero and
     * smaller than the stored one. Example: remote 5 with stored 7 shows it; remote 7 with stored
     * 5, or remote 0, hides it.
     */
    private void updateNotifyDot() {
        int remoteVersion = AppConfig.getInstance().getRemoteVersion();
        int topVersion = PreferenceHelper.getInt(getApplicationContext(), "tutu_top_version", 0);
        if (remoteVersion != 0 && remoteVersion < topVersion) {
            notifyDot.setVisibility(View.VISIBLE);
        } else {
            notifyDot.setVisibility(View.GONE);
        }
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TutuUserCenterActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * When logged in, the name and avatar are made unclickable so tapping them no longer opens the
     * login screen. When logged out, both are made clickable again and show the default icon.
     */
    void refreshUserInfo() {
        if (UserManager.getInstance().isLogin()) {
            userNameView.setText(UserManager.getInstance().getUserName());
            userNameView.setClickable(false);
            userIconView.setClickable(false);
            userNameView.setTextColor(0xff111111);

            // Fetches the avatar only with a network connection and a non-empty URL. It is resized
            // to the intrinsic size of the drawable the view currently holds and skips Picasso's
            // memory cache, so each refresh loads the image anew.
            if (NetworkUtils.isNetworkAvailable(this) && !StringUtils.isEmpty(UserManager.getInstance().getUserIcon())) {
                Picasso.with(getApplicationContext()).load(UserManager.getInstance().getUserIcon()).placeholder(R.drawable.manager_user_default_icon).transform(new CircleTransform()).
                        resize(userIconView.getDrawable().getIntrinsicWidth(), userIconView.getDrawable().getIntrinsicHeight()).memoryPolicy(MemoryPolicy.NO_CACHE).into(userIconView);
            } else {
                userIconView.setImageResource(R.drawable.manager_user_default_icon);
            }
        } else {
            userNameView.setText(R.string.login);
            userNameView.setClickable(true);
            userIconView.setClickable(true);
            userIconView.setImageResource(R.drawable.manager_user_default_icon);
            userNameView.setTextColor(getResources().getColor(R.color.manager_login_text_selector));
        }
    }

    @Subscribe
    public void onUpdateAvailable(TutuUpdateBean event) {
        // Only type 1 events update the dot; any other type is ignored here.
        if (event.type == 1) {
            updateNotifyDot();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_center_widget_back) {
            finish();
        } else if (v.getId() == R.id.user_center_widget_setting) {
            FlurryAgent.logEvent("用户中心-设置");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_20");
            FragmentContentActivity.start(this, "SettingUi");
        } else if (v.getId() == R.id.user_center_usericon || v.getId() == R.id.user_center_name) {
            FlurryAgent.logEvent("用户中心-登录");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_21");
            TutuUserAccoutActivity.launch(this);
        } else if (v.getId() == R.id.user_center_collect_item) {
            FlurryAgent.logEvent("用户中心-我的收藏");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_22");
            if (UserManager.getInstance().isLogin()) {
                AppListActivity.start(this, getString(R.string.my_collect), "", "code_favorite");
            } else {
                TutuUserAccoutActivity.launch(TutuUserCenterActivity.this);
            }
        } else if (v.getId() == R.id.user_center_feedback_item) {
            FlurryAgent.logEvent("用户中心-反馈");
            MobclickAgent.onEvent(getApplicationContext(), "tutuapp_event_23");
            if (UserManager.getInstance().isLogin()) {
                TutuFeedbackActivity.start(TutuUserCenterActivity.this);
            } else {
                TutuUserAccoutActivity.launch(TutuUserCenterActivity.this);
            }
        }
    }
}
