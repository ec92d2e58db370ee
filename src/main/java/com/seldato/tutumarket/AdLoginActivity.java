/*
 * Shows a full-screen opening advert, then hands over to the main screen. Once the ad image view
 * has been laid out, the ad config is fetched, and its adv_name picks one of three ad networks.
 * The network callbacks fill the shared ad views and call showSkipButton, which starts a
 * one-second countdown chain. A separate one-second timeout chain starts with the config fetch and
 * goes to MainActivity if no ad is marked loaded in time. Skip, back, countdown and timeout all
 * leave through goToMainAndFinish, whose finished flag stops MainActivity from being started
 * twice. Ad clicks call finish directly, and every finish posts an AdFinishedEvent.
 */
package com.seldato.tutumarket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import ads.cloud.event.listener.base.CloudtechAdListener;

import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;
import com.appnext.nativeads.NativeAdRequest;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.enums.CTImageRatioType;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.diggds.adapi.AdData;
import com.diggds.adapi.ApiAdsListener;
import com.diggds.adapi.DGAdApi;
import com.seldato.android.activity.base.BaseFragmentActivity;
import com.seldato.android.data.prefs.PreferenceHelper;
import com.seldato.android.net.AdConfigCallback;
import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.image.BlurTransformation;
import com.seldato.tutu.image.ResizeTransform;
import com.seldato.tutu.model.AppConfig;
import com.seldato.tutu.net.api.AdConfigApi;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * App开屏广告
 */
public class AdLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView skipView, versionView, adIconText, adAppNameView, adAppDescView;
	private ImageView adImageView, adAppIconView;
	private RatingBar adRatingBar;
	private View loadingView, adLayout;

	/**
	 * Read from the EXTRA_SHARE_ID extra, passed on to MainActivity and carried in every
	 * AdFinishedEvent; it stays null when there is no intent.
	 */
	private String shareId;
	/**
	 * Runs both timer tasks. It is created with the activity, and onDestroy removes both tasks
	 * from it.
	 */
	private Handler handler = new Handler();
	private NativeAd nativeAd;

	private SkipCountdownTask skipCountdownTask;
	private LoadTimeoutTask loadTimeoutTask;

	/**
	 * Number of one-second timeout ticks. With 5, the first tick runs 1 s after loadAdConfig and
	 * the fifth, at about 5 s, leaves the screen unless an ad has been marked loaded.
	 */
	private int loadTimeoutSeconds = 5;
	/**
	 * Seconds shown on the skip button. SkipCountdownTask decrements it and leaves the screen when
	 * it reaches 0.
	 */
	private int skipSeconds = 5;
	/**
	 * Set by the show methods once an ad is being displayed; LoadTimeoutTask stops its chain when
	 * it sees this.
	 */
	private boolean adLoaded = false;
	/**
	 * Chooses the "n" (clicked) or "y" argument that goToMainAndFinish passes to MainActivity.
	 */
	private boolean adClicked = false;
	/**
	 * Set in finish(); it makes a second goToMainAndFinish call a no-op.
	 */
	private boolean finished = false;

	@Override
	protected int getLayoutId() {
		return R.layout.tutu_open_advert_layout;
	}

	@Override
	protected void initViews() {
		if (getIntent() != null) {
			shareId = getIntent().getStringExtra(EXTRA_SHARE_ID);
		}

		// Both tasks must exist before loadAdConfig and showSkipButton post them.
		skipCountdownTask = new SkipCountdownTask();
		loadTimeoutTask = new LoadTimeoutTask();

		versionView = (TextView) findViewById(R.id.open_advert_version);
		skipView = (TextView) findViewById(R.id.open_advert_skip);

		adImageView = (ImageView) findViewById(R.id.open_advert_img);
		adIconText = (TextView) findViewById(R.id.open_advert_icon);
		adAppIconView = (ImageView) findViewById(R.id.open_advert_app_icon);
		adAppNameView = (TextView) findViewById(R.id.open_advert_app_name);
		adRatingBar = (RatingBar) findViewById(R.id.open_advert_app_ratingbar);
		adAppDescView = (TextView) findViewById(R.id.open_advert_app_desc);

		loadingView = findViewById(R.id.open_advert_status_loading);
		adLayout = findViewById(R.id.open_advert_layout);
		// Kept invisible until a show method fills it, so the empty ad template is never visible.
		adLayout.setVisibility(View.INVISIBLE);

		skipView.setVisibility(View.GONE);
		versionView.setText("v " + AppConfig.getInstance().getVersionName(getApplicationContext()));

		// Waits for the first layout pass so that adImageView.getWidth() and getHeight() are
		// measured before ResizeTransform uses them. The listener removes itself because global
		// layout fires repeatedly, and the config should load only once.
		adImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				adImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				loadAdConfig();
			}
		});
	}

	private void showSkipButton() {
		skipView.setVisibility(View.VISIBLE);
		// Label plus remaining seconds, e.g. the skip string followed by " 5".
		skipView.setText(getString(R.string.open_ad_skip) + " " + skipSeconds);

		// Posts a single tick; SkipCountdownTask calls back into this method to schedule the next
		// one.
		handler.postDelayed(skipCountdownTask, 1000);
	}

	private void loadAdConfig() {
		// The timeout starts before the network call, so a slow config fetch also counts against
		// it.
		handler.postDelayed(loadTimeoutTask, 1000);

		AdConfigApi.getInstance().fetchOpenAdConfig(new AdConfigCallback() {

			@Override
			public void onResult(int result, JSONObject json, String msg) {
				// Only result 1 reads adv_name. Any other result, or any name other than "digbids"
				// or "appnext", falls back to Cloudtech.
				if (result == 1) {
					String advName = json.optString("adv_name");
					if (StringUtils.isEqual(advName, "digbids")) {
						loadDigbidsAd();
					} else if (StringUtils.isEqual(advName, "appnext")) {
						loadAppnextAd();
					} else {
						loadCloudtechAd();
					}
				} else {
					loadCloudtechAd();
				}
			}
		});
	}

	/**
	 * Appnext广告
	 */
	public void loadAppnextAd() {
		nativeAd = new NativeAd(AdLoginActivity.this, "YOUR_APPNEXT_PLACEMENT_ID");

		nativeAd.setAdListener(new NativeAdListener() {

			@Override
			public void onAdLoaded(NativeAd ad) {
				super.onAdLoaded(ad);

				showAppnextAd(ad);
			}

			@Override
			public void onAdClicked(NativeAd ad) {
				super.onAdClicked(ad);

				// A click stops the countdown and finishes straight away, without going through
				// goToMainAndFinish, so MainActivity is not started from here.
				adClicked = true;
				handler.removeCallbacks(skipCountdownTask);
				finish();
			}

			public void onError(NativeAd nativeAd, AppnextError error) {
				super.onError(nativeAd, error);

				// On error, the spinner is hidden and the skip countdown starts so the screen can
				// still be left. adLoaded stays false, so the timeout chain also keeps running.
				loadingView.setVisibility(View.GONE);
				showSkipButton();
			}
		});

		// Asks for static creatives only, with empty postback and categories.
		nativeAd.loadAd(new NativeAdRequest().setPostback("").setCategories("")
				.setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
				.setCreativeType(NativeAdRequest.CreativeType.STATIC_ONLY));
	}

	private void loadDigbidsAd() {
		// Stores true here and false in loadCloudtechAd, so this preference records which of those
		// two networks served the last opening ad.
		PreferenceHelper.putBoolean(getApplicationContext(), "open_dg_track", true);

		DGAdApi.getInstance(getApplicationContext()).setListener(new ApiAdsListener() {
			public void onAdLoaded(List list) {
				super.onAdLoaded(list);

				// Only the first ad of the list is used; an empty list is handled like an error.
				if (list.size() > 0) {
					final AdData adData = (AdData) list.get(0);
					showDigbidsAd(adData);
				} else {
					loadingView.setVisibility(View.GONE);
					showSkipButton();
				}
			}

			public void onOneAdLoaded(AdData adData) {
				super.onOneAdLoaded(adData);

				// A null single ad is handled like an error.
				if (adData != null) {
					showDigbidsAd(adData);
				} else {
					loadingView.setVisibility(View.GONE);
					showSkipButton();
				}
			}

			public void onAdError() {
				super.onAdError();
				loadingView.setVisibility(View.GONE);
				showSkipButton();
			}
		});

		DGAdApi.getInstance(getApplicationContext()).loadAd();
	}

	/**
	 * Cloudtech广告
	 */
	private void loadCloudtechAd() {
		PreferenceHelper.putBoolean(getApplicationContext(), "open_dg_track", false);

		// 加载广告
		CTService.getAdvanceNativeForCache("YOUR_CLOUDTECH_SLOT_ID", getApplicationContext(), CTImageRatioType.RATIO_19_TO_10,
				new CloudtechAdListener() {

					public void onAdsVoGotAdSucceed(AdsNativeVO nativeVO) {
						// A null result shows nothing; the screen is then left by the load
						// timeout.
						if (nativeVO != null) {
							CTAdvanceNative ctan = new CTAdvanceNative(getBaseContext());
							ctan.setNativeVO(nativeVO);
							// Clicking the Cloudtech ad view sets adClicked and finishes, as with
							// the other networks.
							ctan.setSecondAdEventListener(new CloudtechAdListener() {
								public void onAdviewClicked(CTNative ctNative) {
									adClicked = true;
									handler.removeCallbacks(skipCountdownTask);
									finish();
								}
							});

							showCloudtechAd(ctan);
						}
						super.onAdsVoGotAdSucceed(nativeVO);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back is routed through the same exit as skip, so MainActivity is still started.
		goToMainAndFinish();
	}

	@Override
	public void finish() {
		super.finish();
		// The flag is set on every finish, including ad clicks, so no later timer tick can start
		// MainActivity. The event is posted on each of these paths.
		finished = true;

		AdFinishedEvent event = new AdFinishedEvent();
		event.setShareId(shareId);
		EventBus.getDefault().post(event);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	void showAppnextAd(NativeAd ad) {
		// Both the icon and the wide image are required. Otherwise only the skip button appears,
		// and the ad layout stays hidden.
		if (StringUtils.isEmpty(ad.getIconURL()) || StringUtils.isBlank(ad.getWideImageURL())) {
			loadingView.setVisibility(View.GONE);
			showSkipButton();
			return;
		}

		// The whole ad layout becomes the clickable area.
		ad.registerClickableViews(adLayout);

		// From here on, the next timeout tick ends the timeout chain, and the skip button reacts
		// to taps.
		adLoaded = true;
		skipView.setOnClickListener(this);

		if (StringUtils.isBlank(ad.getWideImageURL())) {
			loadingView.setVisibility(View.GONE);
			showSkipButton();
		} else {
			// The image is resized to the measured view size and skips Picasso's memory cache.
			// Success and failure both reveal the skip button, so the countdown starts only after
			// the image attempt.
			Picasso.with(getApplicationContext()).load(ad.getWideImageURL())
					.transform(new ResizeTransform(adImageView.getWidth(), adImageView.getHeight()))
					.memoryPolicy(MemoryPolicy.NO_CACHE).into(adImageView, new Callback() {
						public void onSuccess() {
							loadingView.setVisibility(View.GONE);
							showSkipButton();
						}

						public void onError() {
							loadingView.setVisibility(View.GONE);
							showSkipButton();
						}
					});
		}

		if (!StringUtils.isBlank(ad.getIconURL())) {
			// The icon is resized to the placeholder drawable's intrinsic size and passed through
			// BlurTransformation(30, 0).
			Picasso.with(getApplicationContext()).load(ad.getIconURL()).placeholder(R.drawable.list_default_icon)
					.resize(adAppIconView.getDrawable().getIntrinsicWidth(), adAppIconView.getDrawable().getIntrinsicHeight())
					.transform(new BlurTransformation(30, 0)).into(adAppIconView);
		}
		// The rating arrives as a string. A null or unparsable value throws, and the catch hides
		// the bar instead.
		try {
			adRatingBar.setRating(Float.parseFloat(ad.getStoreRating()));
		} catch (Exception e) {
			adRatingBar.setVisibility(View.INVISIBLE);
		}
		adAppNameView.setText(ad.getAdTitle());
		adAppDescView.setText(ad.getAdDescription());
		// Appends "." to the label's current text.
		adIconText.setText(adIconText.getText().toString() + ".");
		adLayout.setVisibility(View.VISIBLE);
	}

	void showDigbidsAd(final AdData adData) {
		// Without an icon, nothing is shown and adLoaded stays false, so only the load timeout
		// leaves the screen.
		if (StringUtils.isEmpty(adData.getIconUrl())) {
			return;
		}

		adLoaded = true;
		skipView.setOnClickListener(this);

		if (!StringUtils.isBlank(adData.getImageUrl())) {
			Picasso.with(getApplicationContext()).load(adData.getImageUrl())
					.transform(new ResizeTransform(adImageView.getWidth(), adImageView.getHeight()))
					.memoryPolicy(MemoryPolicy.NO_CACHE).into(adImageView);
		}

		if (!StringUtils.isBlank(adData.getIconUrl())) {
			Picasso.with(getApplicationContext()).load(adData.getIconUrl()).placeholder(R.drawable.list_default_icon)
					.resize(adAppIconView.getDrawable().getIntrinsicWidth(), adAppIconView.getDrawable().getIntrinsicHeight())
					.transform(new BlurTransformation(30, 0)).into(adAppIconView);
		}

		// This network supplies no rating, so the bar is hidden.
		adRatingBar.setVisibility(View.INVISIBLE);
		adAppNameView.setText(adData.getTitle());
		adAppDescView.setText(adData.getContent());
		adLayout.setVisibility(View.VISIBLE);
		// The click is reported to DGAdApi before the countdown stops and the activity finishes.
		adLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adClicked = true;

				DGAdApi.getInstance(getApplicationContext()).clickAd(adData);
				handler.removeCallbacks(skipCountdownTask);
				finish();
			}
		});

		// Unlike the other networks, the skip button appears at once, without waiting for the
		// image download.
		loadingView.setVisibility(View.GONE);
		showSkipButton();
	}

	void showCloudtechAd(CTAdvanceNative ctan) {
		adLoaded = true;

		// 注册广告单击区域
		ctan.registeADClickArea(adLayout);
		skipView.setOnClickListener(this);

		// A blank image URL starts the countdown immediately; otherwise it starts after Picasso's
		// success or error callback.
		if (StringUtils.isBlank(ctan.getImageUrl())) {
			loadingView.setVisibility(View.GONE);
			showSkipButton();
		} else {
			Picasso.with(getApplicationContext()).load(ctan.getImageUrl())
					.transform(new ResizeTransform(adImageView.getWidth(), adImageView.getHeight()))
					.memoryPolicy(MemoryPolicy.NO_CACHE).into(adImageView, new Callback() {
						public void onSuccess() {
							loadingView.setVisibility(View.GONE);
							showSkipButton();
						}

						public void onError() {
							loadingView.setVisibility(View.GONE);
							showSkipButton();
						}
					});
		}

		if (!StringUtils.isBlank(ctan.getIconUrl())) {
			Picasso.with(getApplicationContext()).load(ctan.getIconUrl()).placeholder(R.drawable.list_default_icon)
					.resize(adAppIconView.getDrawable().getIntrinsicWidth(), adAppIconView.getDrawable().getIntrinsicHeight())
					.transform(new BlurTransformation(30, 0)).into(adAppIconView);
		}
		adRatingBar.setRating(Float.parseFloat(ctan.getRate()));
		adAppNameView.setText(ctan.getTitle());
		adAppDescView.setText(ctan.getDesc());
		adLayout.setVisibility(View.VISIBLE);
	}

	private void goToMainAndFinish() {
		// Stops the countdown first. If skip is tapped just as the countdown reaches 0, the second
		// call finds finished set and does nothing.
		handler.removeCallbacks(skipCountdownTask);

		if (!finished) {
			// adClicked is false for skip, back or timeout here, so those pass "y".
			MainActivity.startWithAdAndShare(getApplicationContext(), adClicked ? "n" : "y", shareId);
			finish();
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.open_advert_skip) {
			goToMainAndFinish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes both chains so that neither task fires against a destroyed activity.
		handler.removeCallbacks(skipCountdownTask);
		handler.removeCallbacks(loadTimeoutTask);
	}

	// Counts down the skip button once per second, then leaves the screen
	class SkipCountdownTask implements Runnable {
		public void run() {
			// Trace with skipSeconds 5: showSkipButton shows 5. The ticks at 1, 2, 3 and 4 s show
			// 4, 3, 2 and 1, and each re-posts through showSkipButton. The tick at 5 s reaches 0
			// and leaves.
			skipSeconds--;
			if (skipSeconds <= 0) {
				goToMainAndFinish();
			} else {
				skipView.setText(getString(R.string.open_ad_skip) + " " + skipSeconds);
				showSkipButton();
			}
		}
	}

	// Leaves the screen if no ad has been shown in time
	class LoadTimeoutTask implements Runnable {
		public void run() {
			// Once an ad is loaded, the chain ends without re-posting.
			if (adLoaded) {
				handler.removeCallbacks(loadTimeoutTask);
				return;
			}

			// Each tick that finds no ad spends one second; at 0 the screen is left.
			loadTimeoutSeconds--;
			if (loadTimeoutSeconds <= 0) {
				goToMainAndFinish();
			} else {
				handler.postDelayed(loadTimeoutTask, 1000);
			}
		}
	}

	public static final String EXTRA_SHARE_ID = "extra_share_id";

	/**
	 * Starts the screen with the given share id as its only extra.
	 */
	public static final void start(Context mContext, String shareId) {
		Intent intent = new Intent(mContext, AdLoginActivity.class);
		intent.putExtra(EXTRA_SHARE_ID, shareId);
		mContext.startActivity(intent);
	}

}
