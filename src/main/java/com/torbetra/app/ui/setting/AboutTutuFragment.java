/*
 * Shows an about screen with the app version and the customer-service, business and Twitter
 * contact text loaded by a ProgressPresenter. initView finds every view, fills the version label,
 * then starts loadData. The AboutView callbacks showProgress, showError and hideProgress each hide
 * the content layout, and only bindAbout shows it. A failed load shows a retry control whose
 * onRetry reloads. Taps on the contact fields use the bean kept by bindAbout, either copying its
 * text to the clipboard or opening the Twitter profile.
 */
package com.torbetra.app.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.AboutInfoBean;
import com.torbetra.app.presenter.ProgressPresenter;
import com.torbetra.app.view2.AboutView;
import com.torbetra.app.ui.basic.AbsUserFragment;
import com.torbetra.app.view.TutuLoadingView;

public class AboutTutuFragment extends AbsUserFragment implements View.OnClickListener, AboutView, TutuLoadingView.RetryListener {
    private final static String TWITTER_HOST = "https://mobile.twitter.com/";

    private ProgressPresenter aboutPresenter;
    private View businessTitle;
    private TextView businessView;
    private View customServiceTitle;
    private TextView customServiceView;
    private View aboutContentView;
    private TutuLoadingView tutuLoadingView;
    private TextView tutuVersionView;
    private View twitterTitle;
    private TextView twitterView;
    /**
     * Stays null until bindAbout runs, and onClick reads it for all three contact fields.
     */
    private AboutInfoBean aboutInfoBean;

    @Override
    public void bindAbout(AboutInfoBean aboutInfoBean) {
        this.aboutInfoBean = aboutInfoBean;
        // This is the only place the content layout is made visible; every other callback hides
        // it.
        aboutContentView.setVisibility(View.VISIBLE);
        customServiceView.setText(aboutInfoBean.getCustomService());
        // A row is hidden only when its value equals the empty string exactly; any other value,
        // null included, leaves both value and title visible.
        customServiceView.setVisibility("".equals(aboutInfoBean.getCustomService()) ? View.GONE : View.VISIBLE);
        customServiceTitle.setVisibility("".equals(aboutInfoBean.getCustomService()) ? View.GONE : View.VISIBLE);
        businessView.setText(aboutInfoBean.getBusiness());
        businessView.setVisibility("".equals(aboutInfoBean.getBusiness()) ? View.GONE : View.VISIBLE);
        businessTitle.setVisibility("".equals(aboutInfoBean.getBusiness()) ? View.GONE : View.VISIBLE);
        twitterView.setText(aboutInfoBean.getTwitterAddress());
        twitterView.setVisibility("".equals(aboutInfoBean.getTwitterAddress()) ? View.GONE : View.VISIBLE);
        twitterTitle.setVisibility("".equals(aboutInfoBean.getTwitterAddress()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        tutuLoadingView.hide();
        // Hiding the loader also hides the content, which returns only when bindAbout runs.
        aboutContentView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Bundle bundle) {
        aboutPresenter = new ProgressPresenter(this);
        findViewById(R.id.tutu_about_us_widget_back).setOnClickListener(this);
        aboutContentView = findViewById(R.id.tutu_about_us_content_layout);
        tutuLoadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        tutuLoadingView.setOnRetryClickListener(this);

        customServiceTitle = findViewById(R.id.tutu_about_us_custom_service_title);
        businessTitle = findViewById(R.id.tutu_about_us_business_cooperation_title);
        twitterTitle = findViewById(R.id.tutu_about_us_twitter_title);

        tutuVersionView = (TextView) findViewById(R.id.tutu_about_us_app_version);
        // The version name gets a "V" prefix, so "1.2" is shown as "V1.2".
        tutuVersionView.setText("V" + DeviceInfo.getInstance().loadVersionName(getContext()));
        customServiceView = (TextView) findViewById(R.id.tutu_about_us_custom_service);
        businessView = (TextView) findViewById(R.id.tutu_about_us_business_cooperation);
        twitterView = (TextView) findViewById(R.id.tutu_about_us_twitter_address);

        customServiceView.setOnClickListener(this);
        businessView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        // The load starts last so that any callback finds every view field already assigned.
        aboutPresenter.loadData();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_about_us_widget_back) {
            getTutuBasicActivity().onBackPressed();
        } else if (view.getId() == R.id.tutu_about_us_custom_service) {
            // Copies the stored text under the clipboard label "Custom Service", then confirms
            // with a toast.
            AppUtils.copyToClipboard(getActivity().getApplicationContext(), "Custom Service", aboutInfoBean.getCustomService());
            ToastUtil.getInstance().showToast(getContext(), R.string.copy_text_success);
        } else if (view.getId() == R.id.tutu_about_us_business_cooperation) {
            AppUtils.copyToClipboard(getActivity().getApplicationContext(), "Business", aboutInfoBean.getBusiness());
            ToastUtil.getInstance().showToast(getContext(), R.string.copy_text_success);
        } else if (view.getId() == R.id.tutu_about_us_twitter_address) {
            // Builds the profile URL from TWITTER_HOST plus the handle with every "@" removed.
            StringBuffer stringBuffer = new StringBuffer(TWITTER_HOST);
            stringBuffer.append(aboutInfoBean.getTwitterAddress().replace("@", ""));
            AppUtils.openUrl(getContext(), stringBuffer.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the fragment from the presenter once the fragment is destroyed.
        aboutPresenter.detachView();
    }

    @Override
    public void onRetry(Object obj) {
        // Retry runs the same load that initView started.
        aboutPresenter.loadData();
    }

    @Override
    public void showError(String message) {
        // The message is ignored, and the loader switches to its retry state.
        tutuLoadingView.showRetry();
        aboutContentView.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        tutuLoadingView.showLoading();
        aboutContentView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_about_us_layout;
    }

    @Override
    public String getFragmentTag() {
        return "AboutTutuFragment";
    }
}
