/*
 * Shows the user's points, first from the "my_integral" argument and then from a UserInfoPresenter
 * load, and offers back and rules buttons. initView fills the text at once and schedules the
 * account load 200 ms later on a Handler. bindUserInfo then overwrites the text with the loaded
 * score, and a failure shows a toast. The presenter is detached in onDestroy.
 */
package com.torbetra.app.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.presenter.UserInfoPresenter;
import com.torbetra.app.view2.UserInfoView;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.user.bean.UserDetail;

/**
 * My Integral
 */
public class MyIntegralFragment extends AbsUserFragment implements UserInfoView, View.OnClickListener {

    private TextView myIntegralView;
    private UserInfoPresenter getUserInfoPresenter;

    public static MyIntegralFragment newInstance() {
        return new MyIntegralFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getUserInfoPresenter = new UserInfoPresenter(this);
        myIntegralView = (TextView) findViewById(R.id.tutu_my_score_view);
        findViewById(R.id.tutu_my_score_widget_rule).setOnClickListener(this);
        findViewById(R.id.tutu_my_score_widget_back).setOnClickListener(this);
        Bundle data = getArguments();
        if (data != null) {
            // A missing key falls back to 0, so the text shows a number before the load returns,
            // with or without arguments.
            myIntegralView.setText(data.getInt("my_integral", 0) + "");
        } else {
            myIntegralView.setText("0");
        }
        // Handler() binds to the calling thread's looper, so the load starts on the thread that
        // ran initView, 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserInfoPresenter.loadUserAmount(AccountManager.getInstance().getUserId());
            }
        }, 200);
    }

    @Override
    public void bindUserInfo(UserDetail userDetail) {
        myIntegralView.setText(userDetail.getScore() + "");
    }

    @Override
    public void loadFailed(String error) {
        ToastUtil.getInstance().showToast(getContext(), error);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_my_integral_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_my_score_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (v.getId() == R.id.tutu_my_score_widget_rule) {
            getTutuBasicActivity().gotoFragment(new IntegralRuleFragment(), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getUserInfoPresenter.detach();
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress map the presenter's progress callbacks onto the fragment's
        // loading dialog.
        showLoadingDialog(0, false);
    }

    @Override
    public void hideProgress() {
        dismissLoadingDialog();
    }
}
