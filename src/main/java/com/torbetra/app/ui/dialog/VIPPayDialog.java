/*
 * Bottom-anchored dialog that shows the VIP price, lists the payment gateways passed in, and on
 * confirm submits the order to the server for the chosen gateway. PayPal-type codes get back an
 * encrypted payload whose URL is opened in another activity. Stripe-type codes get back
 * credentials that configure and present a Stripe PaymentSheet. A completed sheet and the
 * startCheckPaypalOrder loop both query payment status, sharing checkOrderCount, handler and
 * runnable, and on status code 0 tell the listener and dismiss.
 */
package com.torbetra.app.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.DeviceUtil;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.google.gson.Gson;
import com.paypal.checkout.PayPalCheckout;
import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.createorder.CreateOrderActions;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.paymentsheet.PaymentSheet;
import com.stripe.android.paymentsheet.PaymentSheetResult;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.ui.adapter.newadapter.VIPGatesAdapter;
import com.torbetra.app.uibean.StripeVipPayBean;
import com.torbetra.app.uibean.TutuGatesBean;
import com.torbetra.app.uibean.VipOrderBean;
import com.torbetra.app.uibean.VipPayBean;
import com.torbetra.app.uibean.VipUpdateBean;
import com.unity3d.services.core.properties.ClientProperties;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class VIPPayDialog extends BaseDialogFragment {

    /**
     * Held weakly so the dialog does not keep the caller alive; once the listener is collected,
     * callbacks are skipped.
     */
    private WeakReference<VipPayListener> clickListenerWeakReference;

    private static final String EXTRA_DELETE_DIALOG_TITLE = "extra_title";
    private static final String EXTRA_DELETE_DIALOG_MESSAGE = "extra_msg";
    private TextView tvVipPayMoney;
    private RecyclerView rvVipPay;
    private TextView tvVipPaySure;
    private TutuGatesBean bean;
    private TutuGatesBean.DataListDTO dto;
    private VIPGatesAdapter adapter;

    private VipPayBean.InfoDTO vipPayBean;
    private StripeVipPayBean stripeVipPayBean;
    /**
     * Pay types come from the gateway code string in the confirm handler; the pairing of PayPal
     * (0, 1) against Stripe (2, 3) decides which request branch runs.
     */
    private final static int PAY_TYPE_PAYPAL = 0;
    private final static int PAY_TYPE_MOBILE_PAYPAL = 1;
    private final static int PAY_TYPE_STRIPE = 2;
    private final static int PAY_TYPE_MOBILE_STRIPE = 3;

    /**
     * Key and IV passed to DeviceUtil.decrypt for the "info" field of both submitPayment
     * responses.
     */
    private String skey_aes = "AES_KEY_PLACEHOLDER";
    private String iv_aes = "AES_IV_PLACEHOLDER";

    private final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Last position reported by the adapter's gate click, starting at 0 (the first gateway); it
     * picks the code sent with submitPayment.
     */
    private int selectIndex = 0;//选择支付索引

    private VipOrderBean vipOrderBean;

    private String TAG = "VIPPayDialog";

    /**
     * Customer settings and client secret are filled from the decrypted Stripe payload just before
     * the sheet is presented.
     */
    PaymentSheet.CustomerConfiguration customerConfig;
    String paymentIntentClientSecret;
    private AppDialogManager dialogFactory;
    /**
     * Built in createView, during fragment creation, because PaymentSheet registers its
     * activity-result hook with the fragment and routes results to onPaymentSheetResult.
     */
    private PaymentSheet paymentSheet;

    private void callbackConfirm() {
        VIPPayDialog.VipPayListener callback = tryGetCallback();
        if (callback != null) {
            callback.confirm();
        }
    }

    private void callbackSuccess() {
        VIPPayDialog.VipPayListener callback = tryGetCallback();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Both beans travel in the arguments Bundle, so they must be Serializable; the listener is set
     * directly and is not stored in the Bundle.
     */
    public static VIPPayDialog newInstance(final VipOrderBean vipOrderBean, final TutuGatesBean gatesBean, VipPayListener listener) {
        VIPPayDialog dialog = new VIPPayDialog();
        Bundle args = new Bundle();
        args.putSerializable("bean", gatesBean);
        args.putSerializable("vipOrderBean", vipOrderBean);
        dialog.setArguments(args);
        dialog.setOnDialogClickListener(listener);
        return dialog;
    }

    @Override
    protected View createView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Beans are read back from the arguments written by newInstance, and the code below
        // dereferences both.
        if (getArguments() != null) {
            bean = (TutuGatesBean) getArguments().getSerializable("bean");
            vipOrderBean = (VipOrderBean) getArguments().getSerializable("vipOrderBean");
        }
        dialogFactory = new AppDialogManager(getChildFragmentManager());
        View view = inflater.inflate(R.layout.dialog_vip_pay, container);
        tvVipPayMoney = view.findViewById(R.id.tvVipPayMoney);
        rvVipPay = view.findViewById(R.id.rvVipPay);
        tvVipPaySure = view.findViewById(R.id.tvVipPaySure);

        // A "zh" language code shows the CNY amount; any other code shows the USD amount, each
        // appended to the vip_price string.
        tvVipPayMoney.setText(getString(R.string.vip_price) + (AppUtils.getLanguageCode(getContext()).equals("zh") ? vipOrderBean.getCnyAmount() : vipOrderBean.getUsdAmount()));
        rvVipPay.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VIPGatesAdapter(getContext(), bean.getDataList());
        paymentSheet = new PaymentSheet(this, this::onPaymentSheetResult);
        adapter.setOnClickListener(new VIPGatesAdapter.GateClickListener() {
            @Override
            public void onGateSelected(final int position) {
                selectIndex = position;
            }
        });
        rvVipPay.setAdapter(adapter);

        tvVipPaySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The loading dialog stays up until a submitPayment response arrives, and each
                // response callback dismisses it first.
                dialogFactory.showLoadingDialog(null, true);
                String string = bean.getDataList().get(adapter.getSelectIndex()).getCode();
                int payType = -1;
                switch (string) {
                    case "paypal":
                        payType = PAY_TYPE_PAYPAL;
                        break;
                    case "mobilepaypal":
                        payType = PAY_TYPE_MOBILE_PAYPAL;
                        break;
                    case "stripe":
                        payType = PAY_TYPE_STRIPE;
                        break;
                    case "mobilestripe":
                        payType = PAY_TYPE_MOBILE_STRIPE;
                        break;
                }

                // PayPal and mobile PayPal share one path: submit, decrypt, then open the returned
                // payment URL.
                if (payType == PAY_TYPE_PAYPAL || payType == PAY_TYPE_MOBILE_PAYPAL) {
                    TutuApiClient.getInstance().submitPayment(vipOrderBean.getData(), bean.getDataList().get(selectIndex).getCode(), new JsonCallback() {
                        @Override
                        public void onResponse(final int status_code, final JSONObject json_result, final String msg) {
                            dialogFactory.dismissLoadingDialog();
                            if (status_code == 1) {
                                try {
                                    Gson parser = new Gson();
                                    // Any failure here (missing "info", decryption, parsing, a
                                    // null URL) only prints a stack trace; the dialog stays open
                                    // with no message.
                                    String json = DeviceUtil.decrypt(json_result.getString("info"), skey_aes, iv_aes);
                                    Log.e(TAG, "onResponse: " + json);
                                    vipPayBean = parser.fromJson(json, VipPayBean.InfoDTO.class);
                                    Uri webpage = Uri.parse(vipPayBean.getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                    // Hands the URL to whatever activity handles ACTION_VIEW, with
                                    // request code 156.
                                    startActivityForResult(intent, 156);
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (payType == PAY_TYPE_STRIPE || payType == PAY_TYPE_MOBILE_STRIPE) {
                    // Stripe and mobile Stripe share one path: the decrypted payload supplies
                    // customer ID, ephemeral key, client secret and publishable key.
                    TutuApiClient.getInstance().submitPayment(vipOrderBean.getData(), bean.getDataList().get(selectIndex).getCode(), new JsonCallback() {
                        @Override
                        public void onResponse(final int status_code, final JSONObject json_result, final String msg) {
                            dialogFactory.dismissLoadingDialog();
                            if (status_code == 1) {
                                try {
                                    Gson parser = new Gson();
                                    String json = DeviceUtil.decrypt(json_result.getString("info"), skey_aes, iv_aes);
                                    // the payload carries the client secret and ephemeral key, so it is not logged
                                    Log.e(TAG, "onResponse");
                                    stripeVipPayBean = parser.fromJson(json, StripeVipPayBean.class);
                                    // Configure PaymentConfiguration
                                    customerConfig =
                                            new PaymentSheet.CustomerConfiguration(
                                                    stripeVipPayBean.getData().getCustomerID(),
                                                    stripeVipPayBean.getData().getEphemeralKey()
                                            );
                                    // Kept in a field alongside the local configuration; the sheet
                                    // itself is presented with the secret read again from the
                                    // payload.
                                    paymentIntentClientSecret = stripeVipPayBean.getData().getClientSecret();
                                    // The publishable key must be registered with
                                    // PaymentConfiguration before the sheet is presented, or the
                                    // Stripe SDK has no key to use.
                                    PaymentConfiguration.init(
                                            ClientProperties.getApplicationContext(),
                                            stripeVipPayBean.getData().getPublishableKey()
                                    );
                                    // The customer config ties the sheet to the server-side
                                    // customer via the ephemeral key; allowsDelayedPaymentMethods
                                    // lets it offer methods that settle later.
                                    PaymentSheet.Configuration configuration = new PaymentSheet.Configuration.Builder("Example, Inc.")
                                            .customer(customerConfig)
                                            .allowsDelayedPaymentMethods(true)
                                            .build();
                                    paymentSheet.presentWithPaymentIntent(
                                            stripeVipPayBean.getData().getClientSecret(),
                                            configuration
                                    );
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                }
            }
        });
        return view;
    }


    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Bottom gravity is set on the dialog window before delegating, so the sheet-like dialog
        // sits at the screen's bottom edge.
        final WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops any queued status poll so the runnable does not fire after the fragment is
            // destroyed.
            handler.removeCallbacks(runnable);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling limit: each retry is posted one second apart, so 30 retries span about 30 seconds.
     */
    private int checkOrderMax = 30;
    private int checkOrderCount = 0;
    private Handler handler = new Handler();
    /**
     * Counts the retry before querying, so the limit check in startCheckPaypalOrder sees the
     * updated count.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            checkOrderCount++;
            startCheckPaypalOrder();
        }
    };

    /**
     * Canceled and Failed only show a toast. Completed queries the server with the Stripe
     * transaction number and order ID, and a non-1 response status starts the one-second polling
     * loop.
     */
    void onPaymentSheetResult(final PaymentSheetResult paymentSheetResult) {
        if (paymentSheetResult instanceof PaymentSheetResult.Canceled) {
            ToastUtil.getInstance().show(getContext(), "取消支付");
        } else if (paymentSheetResult instanceof PaymentSheetResult.Failed) {
            ToastUtil.getInstance().show(getContext(), "支付失败");
        } else if (paymentSheetResult instanceof PaymentSheetResult.Completed) {
            TutuApiClient.getInstance().queryPaymentStatus(stripeVipPayBean.getTransactionNo(), stripeVipPayBean.getOrderId(), new JsonCallback() {
                @Override
                public void onResponse(final int status_code, final JSONObject json_result, final String msg) {
                    if (status_code == 1) {
                        try {
                            Gson parser = new Gson();
                            VipUpdateBean vipUpdateBean = parser.fromJson(json_result.toString(), VipUpdateBean.class);
                            // Code 0 means the purchase is confirmed; any other code ends here
                            // with no retry, because only a non-1 response status re-posts the
                            // runnable.
                            if (vipUpdateBean.getStatus().getCode() == 0) {
                                ToastUtil.getInstance().show(getContext(), "购买成功");
                                callbackSuccess();
                                dismiss();
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        handler.postDelayed(runnable, 1000);
                    }
                }
            });
        }
    }

    /**
     * Starts the PayPal SDK checkout using the server's order ID as the order; the approval and
     * shipping handlers are null, and cancel and error are only logged.
     */
    private void startCheckout(VipPayBean.InfoDTO infoDTO) {
        PayPalCheckout.start(
                new CreateOrder() {
                    @Override
                    public void create(final CreateOrderActions createOrderActions) {
                        createOrderActions.set(infoDTO.getOrderId());
                    }
                },
                null,
                null,
                () -> Log.e(TAG, "onCancel:::Buyer cancelled the PayPal experience."),
                errorInfo -> Log.e(TAG, "OnError:::" + String.format("Error: %s", errorInfo)));

    }

    /**
     * Replaces any earlier listener, wrapped in a new weak reference.
     */
    public void setOnDialogClickListener(final VIPPayDialog.VipPayListener listener) {
        clickListenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * Returns null both when no listener was set and when the weak reference has been cleared.
     */
    private VIPPayDialog.VipPayListener tryGetCallback() {
        if (clickListenerWeakReference != null) {
            return clickListenerWeakReference.get();
        } else {
            return null;
        }
    }


    /**
     * Left empty, so key-driven dismissal needs no cleanup from this dialog.
     */
    @Override
    public void onKeyDismiss() {

    }

    /**
     * Timeout trace: the first call runs with count 0, and each failed status re-posts the
     * runnable, which bumps the count. After queries at counts 0 to 29, the call at count 30 shows
     * the timeout toast and stops. The limit only applies while a payment bean exists.
     */
    public void startCheckPaypalOrder() {
        System.out.println("======Alex=======checkPaypalOrder====>Count:$checkOrderCount");
        if (checkOrderCount >= checkOrderMax && (vipPayBean != null || stripeVipPayBean != null)) {
            ToastUtil.getInstance().show(getContext(), "Paypal订单支付等待超时");
            return;
        }
        // The PayPal bean takes precedence; the Stripe bean's transaction number and order ID are
        // used only when no PayPal payload was received.
        TutuApiClient.getInstance().queryPaymentStatus(vipPayBean != null ? vipPayBean.getTransactionNo() : stripeVipPayBean.getTransactionNo(), vipPayBean != null ? vipPayBean.getOrderId() : stripeVipPayBean.getOrderId(), new JsonCallback() {
            @Override
            public void onResponse(final int status_code, final JSONObject json_result, final String msg) {
                if (status_code == 1) {
                    try {
                        Gson parser = new Gson();
                        VipUpdateBean vipUpdateBean = parser.fromJson(json_result.toString(), VipUpdateBean.class);
                        if (vipUpdateBean.getStatus().getCode() == 0) {
                            ToastUtil.getInstance().show(getContext(), "购买成功");
                            callbackSuccess();
                            dismiss();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Schedules the next attempt one second later through the shared runnable.
                    handler.postDelayed(runnable, 1000);
                }
            }
        });
    }

    /**
     * onSuccess fires after the server reports status code 0 for the order.
     */
    public interface VipPayListener {
        public void onSuccess();

        public void confirm();
    }

}
