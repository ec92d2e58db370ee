/*
 * Hosts the user login screen: the base fragment activity inflates the layout from getLayoutID,
 * and initView puts a UserLoginFragment into the container given by getReplaceFragmentID. Other
 * screens open it through startUserActivity, which also plays a slide-in transition.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvelor.android.fragment.base.BaseFragment;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.basic.TutuAbsFragmentActivity;
import com.torbetra.app.ui.user.UserLoginFragment;

public class TutuUserActivity extends TutuAbsFragmentActivity {
    private BaseFragment userLoginFragment;
    @Override
    protected int getLayoutID() {
        return R.layout.tutu_user_center_activity_layout;
    }

    @Override
    protected int getReplaceFragmentID() {
        return R.id.tutu_user_center_content;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        userLoginFragment = new UserLoginFragment();
        // A new login fragment is built on every initView call and handed to showAddFragment with
        // whichever fragment is visible now.
        showAddFragment(getVisibleFragment(), userLoginFragment, false, 0, 0, 0, 0);

    }

    public static void startUserActivity(Activity activity){
        activity.startActivity(new Intent(activity, TutuUserActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
