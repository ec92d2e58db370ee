/*
 * Shows the VIP purchase screen: the user's name, avatar and VIP status, a local HTML page
 * describing the benefits, and a horizontal list of VIP plans whose selection drives the label on
 * the open button. initView wires the views, loads the page for the app language, and starts two
 * independent requests: one for the account profile (refreshAccount) and one for the plan list.
 * Tapping the open button chains rechargeVip, then getPayGates, then a VIPPayDialog. When that
 * dialog reports success, the profile is fetched again, and onActivityResult asks the dialog to
 * check the PayPal order.
 */
package com.torbetra.market.activity;

import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.AppUtils;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.user.bean.UserProfile;
import com.google.gson.Gson;
import io.reactivex.disposables.CompositeDisposable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.util.DateFormatUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageLoader;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.adapter.newadapter.VIPAmountAdapter;
import com.torbetra.app.ui.dialog.VIPPayDialog;
import com.torbetra.app.uibean.TutuGatesBean;
import com.torbetra.app.uibean.VipAmountBean;
import com.torbetra.app.uibean.VipOrderBean;
import com.torbetra.app.user.bean.TutuAccountInfo;

import java.util.List;

import org.json.JSONObject;

public class TutuVipActivity extends BaseActivity {

    /**
     * Plans from the getVipAmount response, in the same order as the adapter's items. It stays
     * null until that response arrives, so the open button does nothing before then.
     */
    List<VipAmountBean.DataListDTO> dataList;
    private AppDialogManager dialogFactory;
    private WebView wvVipInfo;
    private RecyclerView rvVipAmount;
    VIPAmountAdapter adapter;
    private TextView tvVipOpen;
    private TextView tvVipUserName;
    ImageView ivVipHeader;
    TextView tvVipTime;
    ImageView ivVipRadish;
    /**
     * Last pay dialog shown. Kept so onActivityResult can tell it to check the PayPal order after
     * returning from another activity.
     */
    private VIPPayDialog dialog;

    private void initWebView() {
        // Color 0 together with background alpha 0 makes the WebView transparent, so the activity
        // layout shows behind the HTML page.
        wvVipInfo.setBackgroundColor(0);
        wvVipInfo.getBackground().setAlpha(0);
        WebSettings webSettings = wvVipInfo.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        wvVipInfo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("VipWebView", "加载结束");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("VipWebView", "开始加载");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("VipWebView", "Url：" + url);
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Fetches the profile of the selected account and fills the name, avatar, VIP badge and expiry
     * text. It also stores the VIP flag in SystemShared under "isVip". Nothing happens when no
     * account is selected.
     */
    private void refreshAccount() {
        TutuAccountInfo accountInfo = AccountManager.getInstance().getSelectedAccount();
        if (accountInfo != null) {
            TutuApiClient.getInstance().getUserCenterInfoByUid(accountInfo.getUserId(), new CompositeDisposable(), new JsonCallback() {
                @Override
                public void onResponse(int code, JSONObject result, String msg) {
                    // Only code 1 is handled. Any other code leaves the header views as they were.
                    if (code == 1) {
                        try {
                            Gson gsonParser = new Gson();
                            UserProfile profile = gsonParser.fromJson(result.toString(), UserProfile.class);
                            tvVipUserName.setText(profile.getTutuName());
                            // The avatar is loaded only when an icon URL exists, and only from
                            // inside the TokenChecker.refreshToken callback. With no URL the
                            // layout's default image stays.
                            if (!StringUtils.isEmpty(profile.getUserIcon())) {
                                TokenChecker.refreshToken(TutuVipActivity.this, () -> ImageLoader.getInstance().loadCircleUrl(ivVipHeader, profile.getUserIcon(), R.drawable.tutu_user_center_icon_default));
                            }
                            // The flag is written before branching, and each branch writes the
                            // same value again.
                            SystemShared.saveValue(TutuVipActivity.this, "isVip", profile.isVip());
                            if (profile.isVip()) {
                                ivVipRadish.setImageResource(R.mipmap.ic_vip_planet);
                                SystemShared.saveValue(TutuVipActivity.this, "isVip", true);
                                // The expiry is multiplied by 1000L, so it is treated as seconds
                                // and formatted as milliseconds in long arithmetic. For example,
                                // 90 becomes 90000.
                                tvVipTime.setText(TutuVipActivity.this.getResources().getString(R.string.vip_date) + DateFormatUtils.formatDate(profile.getVipExpireDate() * 1000L));
                            } else {
                                ivVipRadish.setImageResource(R.mipmap.ic_vip_radish);
                                SystemShared.saveValue(TutuVipActivity.this, "isVip", false);
                                tvVipTime.setText(R.string.vip_not_been);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        dialogFactory = new AppDialogManager(getSupportFragmentManager());
        wvVipInfo = findViewById(R.id.wvVipInfo);
        rvVipAmount = findViewById(R.id.rvVipAmount);
        tvVipOpen = findViewById(R.id.tvVipOpen);
        tvVipUserName = findViewById(R.id.tvVipUserName);
        ivVipHeader = findViewById(R.id.ivVipHeader);
        tvVipTime = findViewById(R.id.tvVipTime);
        ivVipRadish = findViewById(R.id.ivVipRadish);
        ImageView ivVipBack = findViewById(R.id.ivVipBack);
        ivVipBack.setOnClickListener(v -> finish());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvVipAmount.setLayoutManager(layoutManager);
        // The adapter reports the tapped index i, and the button label is rebuilt from plan i. For
        // example, a plan named "Gold" with amount 9.9 gives vip_become_now + "GoldVIP " +
        // vip_price + "9.9".
        adapter = new VIPAmountAdapter(this, i -> tvVipOpen.setText(getString(R.string.vip_become_now) + dataList.get(i).name + "VIP " + getString(R.string.vip_price) + dataList.get(i).amount));
        rvVipAmount.setAdapter(adapter);

        String languageCode = AppUtils.getLanguageCode(this);
        // Language code "zh" loads tutu_vip.html and "zh-HK" loads tutu_vip_zh_cn.html. Every
        // other code falls back to the English page.
        switch (languageCode) {
            case "zh":
                wvVipInfo.loadUrl("file:///android_asset/tutu_vip.html");
                break;
            case "zh-HK":
                wvVipInfo.loadUrl("file:///android_asset/tutu_vip_zh_cn.html");
                break;
            default:
                wvVipInfo.loadUrl("file:///android_asset/tutu_vip_en.html");
        }

        // The profile request and the plan request run in parallel. Their callbacks touch
        // different views, so neither depends on the other finishing first.
        refreshAccount();
        initWebView();
        TutuApiClient.getInstance().getVipAmount(new JsonCallback() {
            @Override
            public void onResponse(int code, JSONObject result, String msg) {
                if (code == 1) {
                    Gson gsonParser = new Gson();
                    VipAmountBean bean = gsonParser.fromJson(result.toString(), VipAmountBean.class);
                    TutuVipActivity.this.dataList = bean.dataList;
                    // Until the user picks a plan, the button label shows the first plan, matching
                    // the adapter's initial check.
                    tvVipOpen.setText(TutuVipActivity.this.getString(R.string.vip_become_now) + TutuVipActivity.this.dataList.get(0).name + "VIP " + TutuVipActivity.this.getString(R.string.vip_price) + TutuVipActivity.this.dataList.get(0).amount);
                    adapter.setData(bean.dataList);
                }
            }
        });
        tvVipOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TutuVipActivity.this.dataList != null) {
                    dialogFactory.showLoadingDialog(null, true);
                    // The plan id is taken from dataList at the adapter's checked index, so the
                    // list and the adapter must hold the same items in the same order.
                    TutuApiClient.getInstance().rechargeVip(TutuVipActivity.this.dataList.get(adapter.getCheckIndex()).id, new JsonCallback() {
                        @Override
                        public void onResponse(int code, JSONObject result, String msg) {
                            if (code == 1) {
                                Log.e("TutuVipActivity", "onResponse1: " + result.toString());
                                Gson gsonParser = new Gson();
                                VipOrderBean vipOrderBean = gsonParser.fromJson(result.toString(), VipOrderBean.class);
                                // The order is created first. The pay gates are fetched only after
                                // success, and the order is then passed with them to the dialog.
                                TutuApiClient.getInstance().getPayGates(new JsonCallback() {
                                    @Override
                                    public void onResponse(int code, JSONObject result, String msg) {
                                        // The loading dialog is dismissed before checking the
                                        // code, so it closes whether or not the gates arrived.
                                        dialogFactory.dismissLoadingDialog();
                                        if (code == 1) {
                                            Log.e("TutuVipActivity", "onResponse2: " + result.toString());
                                            Gson gsonParser2 = new Gson();
                                            TutuGatesBean gatesBean = gsonParser2.fromJson(result.toString(), TutuGatesBean.class);
                                            dialog = VIPPayDialog.newInstance(vipOrderBean, gatesBean, new VIPPayDialog.VipPayListener() {
                                                @Override
                                                public void confirm() {

                                                }

                                                @Override
                                                public void onSuccess() {
                                                    // After a successful payment, the header is
                                                    // refreshed so the new VIP state and expiry appear.
                                                    refreshAccount();
                                                }
                                            });
                                            dialog.show(getSupportFragmentManager(), "VIPPay");
                                        } else {
                                            ToastUtil.getInstance().showText(TutuVipActivity.this, msg);
                                        }
                                    }
                                });
                            } else {
                                // When the order request fails, the loading dialog is closed
                                // without any message to the user.
                                dialogFactory.dismissLoadingDialog();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result triggers the PayPal order check, regardless of requestCode or
        // resultCode, as long as a pay dialog has been created.
        if (dialog != null) dialog.startCheckPaypalOrder();
    }
}
