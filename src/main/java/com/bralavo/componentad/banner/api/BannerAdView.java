/*
 * A banner view that requests one native ad, builds its child views in code the first time they
 * are needed, and fills them with the first returned ad's icon, title, rating, description and
 * call-to-action. loadAd sends an AdRequest whose results arrive at loadListener, and onAdLoaded
 * stores the ad and calls bindAd. bindAd also runs from onAttachedToWindow, so the ad is shown by
 * whichever of load and attach happens second. The flags initialized, attached and loading gate
 * these steps. Detaching calls reset, which removes the children and forgets the ad, so a later
 * attach rebuilds the views but keeps the banner hidden until another load succeeds.
 */
package com.bralavo.componentad.banner.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adsdk.core.entity.api.Ad;
import adsdk.core.entity.api.AdError;
import adsdk.core.entity.api.AdListener;
import adsdk.core.image.api.ImageCallback;
import adsdk.core.image.api.ImageLoader;
import adsdk.core.request.api.impl.AdHandler;
import adsdk.core.request.api.impl.AdRequest;

import com.bralavo.imageloader.ui.AppRatingView;
import com.bralavo.imageloader.ui.LoadingView;
import com.bralavo.imageloader.ui.RecycleImageView;
import com.ralnorio.common.base.ConsentManager;
import com.ralnorio.common.base.Constants;
import com.ralnorio.common.base.SdkStatus;
import com.ralnorio.common.utils.CommonUtil;
import com.ralnorio.common.utils.LogUtil;

import java.util.List;

public class BannerAdView extends RelativeLayout {
    /**
     * The ad currently bound, taken from the first element in onAdLoaded and cleared by reset;
     * while it is null, bindAd hides the whole view.
     */
    private Ad nativeAd;
    private BannerConfig config;
    /**
     * Set only by the (Context, String) constructor; the other constructors leave it null, and
     * loadAd then reports ERROR_NO_CONTEXT.
     */
    private Context context;
    private TextView descView;
    private TextView titleView;
    private TextView downloadButton;
    private RecycleImageView iconView;
    private RecycleImageView adChoiceView;
    /**
     * Created lazily by the first bindAd and kept for later binds; reset releases it but keeps the
     * reference.
     */
    private AdHandler adLoader;
    private String placementId;
    /**
     * Sent with the request only when it is positive, so zero or a negative value means no
     * category.
     */
    private int adCategory;
    private RecycleImageView closeView;
    /**
     * True once initViews has built the children; reset sets it back to false because
     * removeAllViews discards them.
     */
    private boolean initialized = false;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; bindAd and the loading overlay
     * only act while it is set.
     */
    private boolean attached = false;

    private LoadingView loadingView;
    private RelativeLayout loadingContainer;
    /**
     * Stops loadAd from starting a second request while one is pending; both onAdError and
     * onAdLoaded clear it.
     */
    private boolean loading = false;
    private AppRatingView ratingView;

    /**
     * Children are added in drawing order, so later ones draw above earlier ones; sizes come from
     * dimen resources looked up by name through CommonUtil.getResId.
     */
    private void initViews() {
        initialized = true;
        // choice
        adChoiceView = new RecycleImageView(context);
        adChoiceView.setImageResource(CommonUtil.getResId(context, "bralavo_ad_icon_ad", "drawable"));
        LayoutParams lp = new LayoutParams(
                context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_adchoice_size", "dimen")),
                context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_adchoice_size", "dimen")));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(adChoiceView, lp);
        // close
        closeView = new RecycleImageView(context);
        closeView.setImageResource(CommonUtil.getResId(context, "bralavo_banner_icon_close", "drawable"));
        lp = new LayoutParams(context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_close_size", "dimen")),
                context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_close_size", "dimen")));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(closeView, lp);
        // The click is only forwarded to the host listener; the banner itself is neither hidden
        // nor reset here.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }
        });
        // icon
        iconView = new RecycleImageView(context);
        lp = new LayoutParams(context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_icon_width_height", "dimen")),
                context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_icon_width_height", "dimen")));
        lp.topMargin = context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_margin_top_bottom", "dimen"));
        lp.bottomMargin = context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_margin_top_bottom", "dimen"));
        lp.rightMargin = context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_margin_left_right", "dimen"));
        lp.leftMargin = context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_margin_left_right", "dimen"));
        addView(iconView, lp);
        iconView.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_banner_icon_bg", "color")));

        // Button
        downloadButton = new TextView(context);
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_download_text_size", "dimen")));
        lp = new LayoutParams(context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_download_width", "dimen")),
                context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_download_height", "dimen")));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_margin_left_right", "dimen"));
        lp.leftMargin = context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_margin_left_right", "dimen"));
        addView(downloadButton, lp);
        // Info
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The info column sits between the icon and the button. For example, with a 50px icon and
        // 8px side margins, the icon spans 8 to 58 and the text starts at 50 + 8 * 2 = 66, leaving
        // an 8px gap. The right margin uses the button width in the same way.
        lp.leftMargin = context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_icon_width_height", "dimen")) +
                context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_margin_left_right", "dimen")) * 2;
        lp.rightMargin = context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_download_width", "dimen")) +
                context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_margin_left_right", "dimen")) * 2;
        addView(infoLayout, lp);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_title_size", "dimen")));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.bottomMargin = CommonUtil.dip2px(context, 3);
        infoLayout.addView(titleView, ll);

        // App Rating
        ratingView = new AppRatingView(context);
        int h = 5, w = 7;
        ratingView.setStarSize(h, w);
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.bottomMargin = CommonUtil.dip2px(context, 3);
        infoLayout.addView(ratingView, ll);

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_desc_size", "dimen")));
        descView.setSingleLine();
        descView.setEllipsize(TextUtils.TruncateAt.END);
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(descView, ll);

        // The overlay is full width and 10dp taller than the icon. Because it is added last, it
        // covers the other children while visible.
        loadingContainer = new RelativeLayout(context);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(CommonUtil.getResId(context, "bralavo_banner_icon_width_height", "dimen")) + CommonUtil.dip2px(context, 10));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(loadingContainer, lp);

        loadingView = new LoadingView(context);
        lp = new LayoutParams(CommonUtil.dip2px(context, 30), CommonUtil.dip2px(context, 30));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(loadingView, lp);
    }

    private BannerAdListener adListener;
    /**
     * One listener is shared by the AdRequest in loadAd and the AdHandler in bindAd, so it
     * receives both load results and click progress.
     */
    private AdListener loadListener = new AdListener() {
        @Override
        public final void onClickStart(Ad ad) {
            // A null loadingView means initViews has not run yet. Without the attached check, the
            // overlay would be shown on a detached view.
            if (loadingView != null && attached) {
                loadingContainer.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startLoading();
            }
        }

        @Override
        public final void onAdError(AdError error) {
            // Every error from the request, whatever its cause, reaches the host as
            // ERROR_INTERNAL.
            if (adListener != null) {
                adListener.onAdError(BannerAdView.ErrorCode.ERROR_INTERNAL);
            }
            loading = false;
        }

        @Override
        public final void onAdClick(Ad ad) {
            if (adListener != null) {
                adListener.onAdClick();
            }
        }

        @Override
        public final void onClickFinish(Ad ad) {
            if (loadingView != null && attached) {
                loadingContainer.setVisibility(View.GONE);
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onAdLoaded(List<Ad> ads) {
            // Only the first ad is used. The host hears onAdLoaded before the views are built or
            // bound. A null or empty list reports nothing to the host, and any exception is
            // swallowed so loading is still cleared.
            try {
                if (ads != null && ads.size() > 0) {
                    nativeAd = ads.get(0);
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    // Views can be built here before the view is attached. bindAd then returns at
                    // its attached check, and the actual binding waits for onAttachedToWindow.
                    if (!initialized) {
                        initViews();
                    }
                    bindAd();
                }
            } catch (Exception e) {
            }
            loading = false;
        }

        @Override
        public final void onAdImpression() {
        }
    };

    public BannerConfig getConfig() {
        return config;
    }

    public String getPlacementId() {
        return placementId;
    }

    public BannerAdView(Context context, String placeId) {
        super(context);
        this.context = context;
        this.placementId = placeId;
    }

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerAdView(Context context, AttributeSet attrs, String placeId) {
        super(context, attrs);
        this.placementId = placeId;
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr, String placeId) {
        super(context, attrs, defStyleAttr);
        this.placementId = placeId;
    }

    /**
     * Rebuilds the children on the first attach or after a reset, then binds any ad already
     * loaded; exceptions from either step are ignored.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        if (!initialized) {
            try {
                initViews();
            } catch (Exception e) {
            }
        }

        try {
            bindAd();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // reset runs while attached is still true; attached is cleared only after the children and
        // the ad are gone.
        super.onDetachedFromWindow();
        reset();
        attached = false;
    }

    public void setAdCategory(int adCategory) {
        this.adCategory = adCategory;
    }

    public void setAdListener(BannerAdListener listener) {
        this.adListener = listener;

    }

    public void setConfig(BannerConfig config) {
        this.config = config;
    }

    // The placement id is only taken from the constructors.
    public void setPlacementId(String placeId) {

    }

    /**
     * The checks run in a fixed order. Without views nothing can be bound. Without an ad the
     * banner is hidden. If the view is not attached, it returns and leaves the visibility as it
     * is.
     */
    private void bindAd() {
        if (!initialized)
            return;

        if (nativeAd == null) {
            setVisibility(GONE);
            return;
        }

        if (!attached)
            return;

        setVisibility(VISIBLE);

        // Colors and the background are resource ids looked up by name, not color values. A null
        // config is replaced by defaults with choice switch 0 and close switch 1. A supplied
        // config keeps its switches, and each zero field is filled with the default id.
        if (config == null) {
            config = new BannerConfig();
            config.setChoiceSwitch(0);
            config.setTitleColor(CommonUtil.getResId(context, "bralavo_banner_title_color", "color"));
            config.setDescColor(CommonUtil.getResId(context, "bralavo_banner_desc_color", "color"));
            config.setButtonBgColor(CommonUtil.getResId(context, "bralavo_banner_button_bg_color", "color"));
            config.setButtonTextColor(CommonUtil.getResId(context, "bralavo_banner_button_text_color", "color"));
            config.setCloseSwitch(1);
            config.setMainBackground(CommonUtil.getResId(context, "bralavo_banner_main_bg_selector", "drawable"));
        } else {
            if (config.getTitleColor() == 0) {
                config.setTitleColor(CommonUtil.getResId(context, "bralavo_banner_title_color", "color"));
            }
            if (config.getDescColor() == 0) {
                config.setDescColor(CommonUtil.getResId(context, "bralavo_banner_desc_color", "color"));
            }
            if (config.getButtonBgColor() == 0) {
                config.setButtonBgColor(CommonUtil.getResId(context, "bralavo_banner_button_bg_color", "color"));
            }
            if (config.getButtonTextColor() == 0) {
                config.setButtonTextColor(CommonUtil.getResId(context, "bralavo_banner_button_text_color", "color"));
            }
            if (config.getMainBackground() == 0) {
                config.setMainBackground(CommonUtil.getResId(context, "bralavo_banner_main_bg_selector", "drawable"));
            }
        }

        setBackgroundResource(config.getMainBackground());
        // This only ever hides the two views; nothing here makes them visible again, so they stay
        // hidden until reset rebuilds the children.
        if (config.getChoiceSwitch() == Constants.SWITCH_OFF) {
            LogUtil.d("banner", "choice switch off");
            adChoiceView.setVisibility(View.GONE);
        }
        if (config.getCloseSwitch() == Constants.SWITCH_OFF) {
            LogUtil.d("banner", "close switch off");
            closeView.setVisibility(View.GONE);
        }
        // The tag holds the URL being loaded, so the callback can tell whether its bitmap still
        // belongs to the current ad. Clearing the image stops the previous ad's icon from showing
        // while the new one loads.
        iconView.setTag(nativeAd.getIconUrl());
        iconView.setImageDrawable(null);
        ImageCallback iconCallBack = new ImageCallback() {

            @Override
            public final void onFailed(String url, String message) {
            }

            @Override
            public final void onSuccess(Bitmap bitmap, String url) {
                try {
                    // The bitmap is applied only if the tag still matches this URL; a null or
                    // recycled bitmap falls back to the placeholder color. The background is then
                    // set to transparent whether or not the URL matched.
                    if (((String) iconView.getTag()).equals(url)) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            iconView.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_banner_icon_bg", "color")));
                        } else {
                            BannerAdView.this.iconView.setImageBitmap(bitmap);
                        }
                    }
                    iconView.setBackgroundColor(context.getResources().getColor(CommonUtil.getResId(context, "bralavo_component_transparent", "color")));
                } catch (Exception e) {
                }

            }
        };
        ImageLoader.getInstance(context).load(nativeAd.getIconUrl(), iconCallBack);
        // The button background is a 12dp rounded rectangle filled with the resolved button color
        // resource.
        int cornerRadius = CommonUtil.dip2px(context, 12);
        GradientDrawable downLoadBg = new GradientDrawable();
        downLoadBg.setColor(context.getResources().getColor(config.getButtonBgColor()));
        downLoadBg.setCornerRadius(cornerRadius);
        downloadButton.setBackgroundDrawable(downLoadBg);

        downloadButton.setTextColor(context.getResources().getColor(config.getButtonTextColor()));
        downloadButton.setText(nativeAd.getCallToAction());
        downloadButton.setGravity(Gravity.CENTER);

        titleView.setTextColor(context.getResources().getColor(config.getTitleColor()));
        titleView.setText(nativeAd.getTitle());
        // The cast drops any fractional part, so a rating of 4.7 shows as 4.
        ratingView.setRating((int) nativeAd.getRating());

        descView.setTextColor(context.getResources().getColor(config.getDescColor()));
        descView.setText(nativeAd.getDescription());

        // The overlay is hidden on every bind. Its empty click listener still consumes taps once
        // onClickStart shows it.
        loadingContainer.setVisibility(View.GONE);
        // Consumes clicks so they do not reach the ad below the loading overlay.
        loadingContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        // The handler is created only once, so later binds reuse it; its events go to loadListener
        // like those of the load request.
        if (adLoader == null) {
            adLoader = new AdHandler(placementId, context, 2);
            adLoader.setListener(loadListener);
        }
        adLoader.registerView(nativeAd, BannerAdView.this, null);
        // onAdShow fires on every successful bind, including a rebind when the same ad's view is
        // attached again.
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /**
     * The checks run in order: SDK state and context, then consent, then a pending request. The
     * first two report an error to the host at once, while a duplicate call is ignored silently.
     */
    public void loadAd() {
        if (!SdkStatus.isInitialized() || context == null) {
            if (adListener != null) {
                adListener.onAdError(ErrorCode.ERROR_NO_CONTEXT);
            }
            return;
        }

        if (!ConsentManager.getInstance(context).isConsented()) {
            if (adListener != null) {
                adListener.onAdError(ErrorCode.ERROR_NOT_CONSENTED);
            }
            return;
        }

        if (loading) {
            return;
        }
        loading = true;
        // Each call builds a new AdRequest whose results go to loadListener.
        AdRequest adFactory = new AdRequest(context, placementId);
        adFactory.setListener(loadListener);
        adFactory.setAdType(2);
        if (adCategory > 0)
            adFactory.setCategory(adCategory);
        adFactory.load();
    }

    /**
     * The loading flag is left untouched, so a request still pending delivers its result to
     * loadListener, which rebuilds the views if needed.
     */
    public void reset() {
        removeAllViews();
        if (adLoader != null) {
            adLoader.release();
        }
        nativeAd = null;
        initialized = false;
    }

    /**
     * Integer codes passed to BannerAdListener.onAdError by loadAd and loadListener.
     */
    public class ErrorCode {
        public static final int ERROR_INTERNAL = 1;
        public static final int ERROR_NETWORK = 2;
        public static final int ERROR_NO_CONTEXT = 3;
        public static final int ERROR_NOT_CONSENTED = 5;
    }
}
