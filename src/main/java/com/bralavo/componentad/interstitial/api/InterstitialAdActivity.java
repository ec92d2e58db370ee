/*
 * Shows one native ad as an interstitial screen. The layout depends on an integer style: full
 * screen, a dialog, or a half-screen window docked at the bottom. onCreate takes its setup from an
 * AdViewCache entry named by an intent extra and builds the views in initView, which ends in
 * showAd; showAd shows a loading state and asks the AdLoader for an ad. The shared adListener gets
 * the result: onAdLoaded keeps the first ad, fills the views through initData and registers the
 * download button with an AdRenderer. Click, load, error, show and close events are passed on to
 * the InterstitialCallback taken from the cache.
 */
package com.bralavo.componentad.interstitial.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import sdk.base.component.ad.core.AdLoader;
import sdk.base.component.ad.core.AdRenderer;
import sdk.base.component.cache.core.AdViewCache;
import sdk.base.image.core.ImageLoadListener;
import sdk.base.image.core.ImageLoader;
import sdk.base.nativead.core.AdError;
import sdk.base.nativead.core.AdListener;
import sdk.base.nativead.core.NativeAd;

import com.bralavo.imageloader.ui.AppRatingView;
import com.bralavo.imageloader.ui.LoadingView;
import com.bralavo.imageloader.ui.RecycleImageView;
import com.ralnorio.common.constant.Const;
import com.ralnorio.common.util.DeviceUtil;
import com.ralnorio.common.util.LogUtil;
import com.ralnorio.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdActivity extends Activity {
    private final static String TAG = InterstitialAdActivity.class.getSimpleName();
    /**
     * Becomes true only in showAd, just before loading starts, and false again in onDestroy. While
     * it is false, adListener ignores load results and errors, so a result that arrives before
     * showAd or after teardown changes nothing.
     */
    private boolean visible;
    private InterstitialCallback callback;
    private InterstitialConfig config;
    /**
     * Copied from the cache entry. 1 selects the fullscreen layout and theme, 2 the dialog layout
     * at 90% of the display width, and 3 the half-screen layout docked full-width at the bottom.
     * Any other value gets the half-screen layout with no window resizing.
     */
    private int style;
    private NativeAd ad;
    private String unitId;
    private AdRenderer adRenderer;
    private AdLoader adLoader;

    // control view
    private RecycleImageView closeButton;
    private RecycleImageView bannerImage;
    private RecycleImageView iconImage;
    private TextView titleView;
    private AppRatingView ratingView;
    private TextView descView;
    private Button downloadButton;
    private LoadingView loadingView;
    private View contentView;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 设置水平方向占屏幕
        if (style == 3) {
            View dv = getWindow().getDecorView();
            Display d = this.getWindowManager().getDefaultDisplay(); // 取屏幕宽度
            WindowManager.LayoutParams l = (WindowManager.LayoutParams) dv.getLayoutParams();
            // Style 3 docks the window at the bottom edge and makes it as wide as the display.
            l.gravity = Gravity.BOTTOM;
            l.x = 1;
            l.y = 1;
            l.width = d.getWidth();
            this.getWindowManager().updateViewLayout(dv, l);
        }
        // Dilaog宽度占屏幕的90%
        if (style == 2) {
            View dv = getWindow().getDecorView();
            Display d = this.getWindowManager().getDefaultDisplay(); // 取屏幕宽度
            WindowManager.LayoutParams l = (WindowManager.LayoutParams) dv.getLayoutParams();
            // Multiplying before dividing keeps integer math exact enough. On a 1080 px display,
            // 1080*9/10 = 972 px, while 1080*(9/10) would be 0.
            l.width = d.getWidth()*9/10;
            this.getWindowManager().updateViewLayout(dv, l);
        }
    }

    /**
     * One listener instance is given to both the AdLoader (load results and errors) and the
     * AdRenderer (click events), so every method here can be reached from either.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked(NativeAd v4Ad) {
            if (null != callback) {
                callback.onAdClicked();
            }
        }

        @Override
        public void onAdClickEnd(NativeAd v4Ad) {
            if (loadingView != null) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onAdClickStart(NativeAd v4Ad) {
            if (loadingView != null) {
                loadingView.startLoading();
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFilled() {
            LogUtil.debug(TAG, "---onAdfilled---");
            if (callback != null) {
                callback.onAdLoaded();
            }
        }

        @Override
        public void onAdError(AdError v4AdError) {
            LogUtil.debug(TAG, "error:" + v4AdError.getMessage());
            try {
                if (visible) {
                    if (callback != null) {
                        callback.onAdError(2);
                    }
                    Toast.makeText(InterstitialAdActivity.this, "Internet connection error,  please check the network.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void onAdLoaded(List<NativeAd> list) {
            if (!visible) {
                return;
            }
            if (list == null || list.size() <= 0) {
                if (callback != null) {
                    callback.onAdError(2);
                }
                Toast.makeText(InterstitialAdActivity.this, "Internet connection error,  please check the network.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else {
                ad = list.get(0);
            }
            if (callback != null) {
                callback.onAdLoaded();
            }
            if (ad == null) {
                if (callback != null) {
                    callback.onAdError(2);
                }
                finish();
                return;
            }
            initData();

            // The renderer is created on the first load and reused after that, with the same ad
            // type 279 as the loader. Setting adListener routes click start, end and clicked
            // events back to this listener. registerView ties the ad to contentView, with only the
            // views from getClickViews clickable.
            if(adRenderer == null )adRenderer = new AdRenderer(unitId,InterstitialAdActivity.this, 279);
            adRenderer.setAdListener(adListener);
            adRenderer.registerView(ad,contentView,getClickViews());
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        String viewKey = intent.getStringExtra("interstitialAdViewKey");
        if (TextUtils.isEmpty(viewKey)) {
            finish();
        }
        AdViewCache cache = AdViewCache.cacheMap.get(viewKey);
        if (cache == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Gives anyone holding the cache entry a reference to this activity.
        cache.activity = InterstitialAdActivity.this;
        // This cached ad is replaced by the first ad delivered to onAdLoaded.
        ad = cache.ad;
        style = cache.style;
        callback = cache.callback;
        unitId = cache.unitId;
        if(adLoader == null){
            adLoader = new AdLoader(InterstitialAdActivity.this, unitId);
            adLoader.setAdType(279);
            adLoader.setAdListener(adListener);
        }
        config = cache.config;
        visible = false;
        super.onCreate(savedInstanceState);
        // requestWindowFeature and setTheme must run before initView calls setContentView; Android
        // rejects window features that are requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set screeen full
        if (style == 1) {
            setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug(TAG,"---------------onDestroy");
        super.onDestroy();
        try{
            if(adRenderer!=null)adRenderer.destroy();
        }catch (Exception e){

        }
        visible = false;

        finish();
        if (null != callback) {
            callback.onAdClose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_DOWN outside the window bounds (plus the touch slop) closes the ad. Other
        // touches go to the default handling.
        if(event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(InterstitialAdActivity.this,event)){
            finish();
            return true;
		}

        return super.onTouchEvent(event);
    }

    /**
     * Called only from onAdLoaded, and only with a non-null ad. It swaps the loading state set by
     * showAd for the content views, fills in the text fields, starts the image loads and then
     * reports onAdShow.
     */
    private void initData(){
        LogUtil.info(TAG, "iniData");
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        iconImage.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        ratingView.setVisibility(View.VISIBLE);
        // The ad-choice view is shown only when config asks for inside placement. Its id is looked
        // up by name at runtime, so the inflated layout must contain bralavo_ad_choice.
        if (null != config && config.getAdChoiceType() == Const.AD_CHOICE_INSIDE) {
            int id = ResourceUtil.getResId(this,"bralavo_ad_choice","id");
            View v = contentView.findViewById(id);
            v.setVisibility(View.VISIBLE);
        }
        // load banner
        bannerImage.setTag(ad.getImageUrl());
        bannerImage.setImageDrawable(null);
        bannerImage.setBackgroundColor(getResources().getColor(ResourceUtil.getResId(this,"bralavo_banner_icon_bg","color")));

        ImageLoadListener bannerCallback = new ImageLoadListener() {

            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                try {
                    String mBannerUrl = (String) bannerImage.getTag();
                    if (mBannerUrl.equals(url)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bannerImage.setImageBitmap(bitmap);
                        } else {
                            int vid = ResourceUtil.getResId(InterstitialAdActivity.this,"bralavo_banner_icon_bg","color");
                            bannerImage.setBackgroundColor(getResources().getColor(vid));
                        }
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        int screenWidth = DeviceUtil.getScreenWidth(InterstitialAdActivity.this);
                        if (style == 2) {
                            screenWidth = screenWidth - ResourceUtil.dip2px(InterstitialAdActivity.this,50f);
                        }
                        if (InterstitialAdActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            // Keeps the banner's aspect ratio, in portrait only; landscape sizing
                            // is set in initView. Example: screenWidth 1080 with a 1200x628 bitmap
                            // gives realH = 1080*628/1200 = 565 px. For style 2 the width is first
                            // reduced by 50 dp.
                            int realH = screenWidth * bitmapHeight / bitmapWidth;
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
                            if (lp != null) {
                                lp.width = screenWidth;
                                lp.height = realH;
                                bannerImage.setLayoutParams(lp);
                            }
                        }
                    }
                    // The placeholder background is replaced with transparent in every case except
                    // fullscreen landscape. This runs even when the URL did not match.
                    if (style != 1 || InterstitialAdActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        int bid = ResourceUtil.getResId(InterstitialAdActivity.this,"bralavo_component_transparent","color");
                        bannerImage.setBackgroundColor(getResources().getColor(bid));
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailed(String message, String url) {

            }

        };
        // Loading is asynchronous: the banner request starts first, then the icon request, and
        // both callbacks may arrive in any order.
        ImageLoader.getInstance(InterstitialAdActivity.this).load(ad.getImageUrl(),bannerCallback);
        // load icon
        iconImage.setTag(ad.getIconUrl());
        iconImage.setImageDrawable(null);
        iconImage.setBackgroundColor(getResources().getColor(ResourceUtil.getResId(this,"bralavo_banner_icon_bg","color")));
        ImageLoadListener iconCallback = new ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                try {
                    String mIconUrl = (String) iconImage.getTag();
                    if (mIconUrl.equals(url)) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            iconImage.setImageBitmap(bitmap);
                        } else {
                            int vid = ResourceUtil.getResId(InterstitialAdActivity.this,"bralavo_banner_icon_bg","color");
                            iconImage.setBackgroundColor(getResources().getColor(vid));
                        }
                    }
                    // After any successful callback the icon background is reset to transparent,
                    // whether or not the URL matched.
                    int bid = ResourceUtil.getResId(InterstitialAdActivity.this,"bralavo_component_transparent","color");
                    iconImage.setBackgroundColor(getResources().getColor(bid));
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailed(String message, String url) {

            }

        };
        ImageLoader.getInstance(InterstitialAdActivity.this).load(ad.getIconUrl(),iconCallback);
		// set appname
		titleView.setText(ad.getTitle());
		// set app rating
        ratingView.setRating((int) ad.getRating());
        // set app desc
        descView.setText(ad.getBody());
        // set calltoaction
        downloadButton.setText(ad.getCallToAction());

        // Fired once the text is set; the banner and icon images may still be loading.
        if (null != callback) {
            callback.onAdShow();
        }
        LogUtil.info(TAG,"show view success!!");
    }

    /**
     * Chooses the layout by style (halfscreen by default, fullscreen for 1, dialog for 2) and
     * looks up every view by resource name through ResourceUtil. Whether or not an exception is
     * thrown, it ends in showAd.
     */
    private void initView() {
        LogUtil.debug(TAG, "initView............");
        try {
            String disName = "bralavo_interstitial_halfscreen";
            if (style == 1) {
                //全屏
                disName = "bralavo_interstitial_fullscreen";
            }else if (style == 2) {
                //Dilaog
                disName = "bralavo_interstitial_dialog";
            }
            contentView = LayoutInflater.from(this).inflate(ResourceUtil.getResId(this,disName,"layout"), null);
            setContentView(contentView);
            closeButton = contentView.findViewById(ResourceUtil.getResId(this,"bralavo_icon_close","id"));

            bannerImage = contentView.findViewById(ResourceUtil.getResId(this,"bralavo_app_banner","id"));

            iconImage = contentView.findViewById(ResourceUtil.getResId(this,"bralavo_app_icon","id"));
            titleView = contentView.findViewById(ResourceUtil.getResId(this,"bralavo_app_name","id"));
            ratingView = contentView.findViewById(ResourceUtil.getResId(this,"bralavo_app_rating","id"));
            descView = contentView.findViewById(ResourceUtil.getResId(this,"bralavo_app_desc","id"));
            downloadButton = contentView.findViewById(ResourceUtil.getResId(this,"bralavo_download","id"));
            ratingView.initStars(5, 12);
            loadingView = contentView.findViewById(ResourceUtil.getResId(this,"bralavo_loading_view","id"));
            if (style == 1 && InterstitialAdActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int screenWidth = DeviceUtil.getScreenWidth(InterstitialAdActivity.this);
                // In fullscreen landscape the banner takes 450/640 of the screen width. Example:
                // 1920 px gives 1920*450/640 = 1350 px.
                int realWidth = screenWidth * 450 / 640;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
                if (lp != null) {
                    lp.width = realWidth;
                    bannerImage.setLayoutParams(lp);
                }
            }
            // With no config, the button gets the default color with 20 dp rounded corners.
            if(config==null){
                int rect = ResourceUtil.dip2px(this,20f);
				GradientDrawable shape = new GradientDrawable();
				shape.setColor(getResources().getColor(ResourceUtil.getResId(this,"bralavo_banner_button_bg_color","color")));
				shape.setCornerRadius(rect);
				downloadButton.setBackgroundDrawable(shape);
            }else{
				// The config fields are ints that start at 0, so 0 means "not set". Non-zero
				// values are used as resource ids and passed to getColor or setBackgroundResource.
				try {
					// For fullscreen the background covers the whole layout. For the other styles
					// it goes on the inner bralavo_content_view.
					if (style == 1) {
						if(config.getBackgroundRes()!=0){
							contentView.setBackgroundResource(config.getBackgroundRes()); 
						}
						
					}else{
						if(config.getBackgroundRes()!=0){
							int bid = ResourceUtil.getResId(this,"bralavo_content_view","id");
							View contentViewLayout = contentView.findViewById(bid);
							contentViewLayout.setBackgroundResource(config.getBackgroundRes());
						}
					}
					// The banner gets the same background resource as the content area.
					if(config.getBackgroundRes()!=0){
						bannerImage.setBackgroundResource(config.getBackgroundRes());
					}
					if(config.getTitleTextColor()!=0){
						titleView.setTextColor(getResources().getColor(config.getTitleTextColor()));
					}
					if(config.getDescTextColor()!=0){
						descView.setTextColor(getResources().getColor(config.getDescTextColor()));
					}
					if(config.getButtonBgColor()!=0){
						int roundRadius = 20;
						int rect = ResourceUtil.dip2px(this,roundRadius);
						GradientDrawable shape = new GradientDrawable();
						shape.setColor(getResources().getColor(config.getButtonBgColor()));
						shape.setCornerRadius(rect);
						downloadButton.setBackgroundDrawable(shape);
					}else{
						int roundRadius = 20;
						int rect = ResourceUtil.dip2px(this,roundRadius);
						GradientDrawable shape = new GradientDrawable();
						shape.setColor(getResources().getColor(ResourceUtil.getResId(this,"bralavo_banner_button_bg_color","color")));
						shape.setCornerRadius(rect);
						downloadButton.setBackgroundDrawable(shape);
					}
					if(config.getButtonTextColor()!=0){
						downloadButton.setTextColor(getResources().getColor(config.getButtonTextColor()));
					}
				} catch (Exception e) {
				}
            }
            try {
                // In fullscreen the button is raised by the navigation bar height so it stays
                // above the bar. Example: bottomMargin 30 plus a 126 px bar gives 156 px.
                if (style == 1) {
                    int nbarH = DeviceUtil.getNavigationBarHeight(this);
                    if (nbarH > 0) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
                        lp.bottomMargin = lp.bottomMargin + nbarH;
                        downloadButton.setLayoutParams(lp);
                    }
                }
            } catch (Exception e) {

            }

        } catch (Exception e) {
            showAd();
            return;
        }

        showAd();

    }

    /**
     * Shows the spinner and hides the content views until initData reveals them. It also wires the
     * close button. visible is set before loadAd so the listener accepts the result.
     */
    private void showAd() {
        LogUtil.info(TAG,"show");
        try{
            loadingView.startLoading();
            loadingView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
            iconImage.setVisibility(View.INVISIBLE);
            descView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            ratingView.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    finish();
                }

            });
            visible = true;
            adLoader.loadAd();
        }catch (Exception e){

        }

    }
    
    /**
     * A new list on each call, holding only the download button, so that button is the only view
     * the renderer treats as an ad click.
     */
    public List<View> getClickViews(){
    	List<View> clickViews = new ArrayList<View>();
    	clickViews.add(downloadButton);
    	return clickViews;
    }

    /**
     * 触摸区域是否超出dialog边界
     * @param context
     * @param event
     */
    private boolean isTouchOutside(Activity context, MotionEvent event) {  
          // Event coordinates are relative to the window, so a negative value or one beyond the
          // decor view's size is outside it, widened by the slop. Example: with slop 16 and width
          // 972, x = 980 counts as inside and x = 990 as outside.
          int x = (int) event.getX();
          int y = (int) event.getY();
          int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
          View decorView = context.getWindow().getDecorView();
          return (x < -slop) || (y < -slop)
                  || (x > (decorView.getWidth() + slop))
                  || (y > (decorView.getHeight() + slop));
          }  
}
