/*
 * Runs the market's main screen: a top search bar, five bottom tabs that swap TabFragment
 * instances, and background work such as update checks, a holiday animation, rotating search hints
 * and startup interstitial ads. onInit sets up analytics, the ad SDKs and EventBus registration,
 * while initViews binds the views and starts the server requests, unless the intent asks the app
 * to exit. Launch intents can ask to exit, to jump to a manager page, to show a startup ad or to
 * open an app's details; onNewIntent stores the new intent and runs the same handlers. Server
 * callbacks and EventBus events fill the shared fields holidayInfo, holidayPending and
 * searchKeywords and refresh the badges and the user icon. A Handler cycles the search hint
 * through the keywords until onDestroy removes it.
 */
package com.seldato.tutumarket;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.seldato.android.activity.base.BaseFragmentActivity;
import com.seldato.android.http.AdConfigCallback;
import com.seldato.android.security.HashUtils;
import com.seldato.android.security.SignatureLogger;
import com.seldato.android.storage.preference.PreferenceHelper;
import com.seldato.android.util.DrawableUtils;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.ad.listener.AppLovinAdListener;
import com.seldato.tutu.fragment.main.GameFragment;
import com.seldato.tutu.fragment.main.HomeFragment;
import com.seldato.tutu.fragment.main.ManagerFragment;
import com.seldato.tutu.fragment.main.RankingFragment;
import com.seldato.tutu.fragment.main.SoftFragment;
import com.seldato.tutu.fragment.main.TabFragment;
import com.seldato.tutu.fragment.user.event.LoginSuccessEvent;
import com.seldato.tutu.market.download.DownloadManager;
import com.seldato.tutu.model.ApkInfoBean;
import com.seldato.tutu.model.AppConfig;
import com.seldato.tutu.model.HolidayInfo;
import com.seldato.tutu.model.UserManager;
import com.seldato.tutu.net.api.AdConfigApi;
import com.seldato.tutu.net.api.ConfigCallback;
import com.seldato.tutu.net.api.ImageLoader;
import com.seldato.tutu.transform.CircleTransform;
import com.seldato.tutu.widget.holiday.HolidayFlyView;
import com.seldato.tutu.widget.view.MainTopSearchView;
import com.seldato.tutumarket.service.ServiceUpdatedEvent;
import com.seldato.tutumarket.service.TutuUpdateBean;
import com.seldato.tutumarket.service.UpdateNotifier;
import com.seldato.tutumarket.service.UpdateRecordManager;
import com.seldato.launcher.common.LauncherBadgeUtils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;
import com.dalnevo.utils.qrcode.activity.CaptureActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the tabs in the container given by getFragmentContainerId and handles clicks for the tabs,
 * the user icon, the search field and the scan button.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Delay between search hint changes, and before the first change after keywords load: 10 *
	 * 1000 ms, which is ten seconds.
	 */
	private static final long KEYWORD_ROTATE_DELAY_MS = 10 * 1000;

	public static final String EXTRA_GOTO_MANAGER = "extra_goto_manager";
	public static final String EXTRA_GOTO_MANAGER_PAGER = "extra_goto_manager_pager";
	public static final String EXTRA_EXIT_APP = "exit_app";
    public static final String EXTRA_OPEN_ADMOB = "extra_open_admob";
	/**
	 * Bottom tab views in the same order as tabFragments, so a single index picks both the tab
	 * view and its fragment.
	 */
	private TextView[] bottomBarTabs;
	private View bottomBarLayout;
	/**
	 * Index of the shown tab; -1 means no tab has been shown yet, which makes selectTab add the
	 * first fragment without animation.
	 */
	private int currentTab = -1;
	private TabFragment[] tabFragments;
    private View searchBarLayout;
	private MainTopSearchView searchEdit;
	/**
	 * Filled by parseSearchKeywords and read by KeywordRotator and by the search click, both
	 * through keywordIndex modulo the list size.
	 */
	private List<String> searchKeywords = new ArrayList<String>();
	private KeywordRotator keywordRotator;
	private Handler handler = new Handler();
	/**
	 * Only grows; modulo the keyword count it picks both the shown hint and the keyword passed to
	 * the search screen, so the two always agree.
	 */
	private int keywordIndex = 0;
	private View baseline;
	private ImageView userIcon;
	private TextView updateNotifyView;
	private View topNotifyView;
	private View searchLayout;

	private boolean gotoManager;
	private int managerPager;
	private InterstitialAd interstitialAd;

	/**
	 * Opens the main screen on a manager sub-page; the page only opens when goto_manage is true
	 * and pageId is not -1.
	 */
	public static void startWithManagerPage(Context context, boolean goto_manage, int pageId) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(EXTRA_GOTO_MANAGER_PAGER, pageId);
		intent.putExtra(EXTRA_GOTO_MANAGER, goto_manage);
		// FLAG_ACTIVITY_NEW_TASK lets the call work when the context is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

    /**
     * Passing "y" as adId makes handleExitIntent request the startup ad config; shareId is later
     * read by getAppIdFromIntent as the app whose details to open.
     */
    public static void startWithAdAndShare(Context context, String adId, String shareId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_OPEN_ADMOB, adId);
        intent.putExtra("extra_share_id", shareId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.tutu_main_layout;
	}
	@Override
	protected int getFragmentContainerId() {
		return R.id.tutu_fragment_content;
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);

        // Starts AdLoginActivity with the app id found in the launch intent, which may be null.
        AdLoginActivity.start(this, getAppIdFromIntent());

		// Registration is paired with the unregister in onDestroy; it lets the @Subscribe methods
		// below receive holiday, service, update and login events.
		EventBus.getDefault().register(this);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.enableEncrypt(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // The interstitial's listener is attached in initViews, and that listener shows the ad as
        // soon as it loads.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

        // Initialize the AppLovin SDK
        AppLovinSdk.initializeSdk( getApplicationContext() );

        // Create a display listener
        adDisplayListener = new AppLovinAdListener();

        // Create an AppLovin interstitial ad
        appLovinAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance( getApplicationContext() ), getApplicationContext());
        appLovinAd.setAdDisplayListener(adDisplayListener);
        appLovinAd.setAdDisplayListener(adDisplayListener);
	}

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the handlers below, which all read getIntent, see the new
        // extras rather than the launch ones.
        setIntent(intent);
        handleExitIntent();
        handleGotoManagerIntent();

        String appId = getAppIdFromIntent();
        if (!StringUtils.isEmpty(appId)) {
            // Only a non-empty id opens the details screen, taken either from an app_id URI query
            // parameter or from the share extra.
            openAppDetails(appId);
        }
    }

	@Override
	@SuppressLint("NewApi")
	protected void initViews() {
        // When the intent asks to exit, the process is already being killed, so no views or
        // requests are set up.
        if (!handleExitIntent()) {
            logSignatures();
            holidayFlyView = (HolidayFlyView) findViewById(R.id.tutu_main_holiday_fly);

            searchBarLayout = findViewById(R.id.main_searchbar_layout);
            findViewById(R.id.main_topbar_scan).setOnClickListener(this);
            searchEdit = (MainTopSearchView) searchBarLayout.findViewById(R.id.main_search_edit_anim);
            baseline = findViewById(R.id.tutu_main_baseline);
            bottomBarLayout = findViewById(R.id.bottom_wiget_layout);
            userIcon = (ImageView) findViewById(R.id.main_topbar_user_icon);
            updateNotifyView = (TextView) findViewById(R.id.main_update_notify_view);
            topNotifyView = findViewById(R.id.main_topbar_notify_view);
            searchLayout = findViewById(R.id.main_search_layout);
            searchLayout.setOnClickListener(this);
            userIcon.setOnClickListener(this);

            bottomBarTabs = new TextView[]{
                    (TextView) findViewById(R.id.main_bottom_bar_find),
                    (TextView) findViewById(R.id.main_bottom_bar_game),
                    (TextView) findViewById(R.id.main_bottom_bar_soft),
                    (TextView) findViewById(R.id.main_bottom_bar_ranking),
                    (TextView) findViewById(R.id.main_bottom_bar_manager)
            };
            // Each tab gets the holiday icon when applicable and this activity as click listener;
            // onClick maps the view id back to the index.
            for (int i = 0; i < bottomBarTabs.length; i++) {
                applyChristmasIcon(i);
                bottomBarTabs[i].setOnClickListener(this);
            }

            tabFragments = new TabFragment[]{new HomeFragment(), new GameFragment(),
                    new SoftFragment(), new RankingFragment(), new ManagerFragment()};
            // Shows the home tab first; with currentTab still -1 this adds it with no animation.
            selectTab(0);

            // Heights are only known after layout, so the fragments are sized in a one-shot global
            // layout callback.
            searchBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first keeps the block to a single run, since global
                    // layout fires again on every later layout pass.
                    searchBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    for (int i = 0; i < tabFragments.length; i++) {
                        tabFragments[i].setTopHeight(searchBarLayout.getHeight());
                        tabFragments[i].setBottomHeight(bottomBarLayout.getHeight());
                    }
                    // Runs after the fragments know their sizes, so a manager page requested at
                    // launch opens with its padding already set.
                    handleGotoManagerIntent();
                }
            });


            keywordRotator = new KeywordRotator();

            searchEdit.setText(getString(R.string.default_search_key));

            // The service's result arrives by EventBus as TutuUpdateBean or ServiceUpdatedEvent,
            // handled by onUpdateAvailable and onServiceUpdated.
            TutuMarketService.startCheckUpdate(getBaseContext());
            loadHolidayInfo();
            loadSearchKeywords();

            updateBadge();

            loadUserIcon();
            updateTopNotify();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Shows the ad as soon as it has loaded, so loadInterstitialAd leads straight
                    // to a full-screen ad.
                    interstitialAd.show();
                }
            });
        }
	}

	/**
	 * Replaces the tab icon with the holiday selector only while the server time is at or below
	 * the fixed cutoff; after that the layout's own icons stay.
	 */
	private void applyChristmasIcon(int index) {
        if (StringUtils.getServerTime() <= 1514390399) {
            int res = 0;
            if (index == 0) {
                res = R.drawable.main_bottom_bar_home_christmas_selector;
            } else if (index == 1) {
                res = R.drawable.main_bottom_bar_game_christmas_selector;
            } else if (index == 2) {
                res = R.drawable.main_bottom_bar_soft_christmas_selector;
            } else if (index == 3) {
                res = R.drawable.main_bottom_bar_ranking_christmas_selector;
            } else if (index == 4) {
                res = R.drawable.main_bottom_bar_manager_christmas_selector;
            }
            // res stays 0 for an index outside 0 to 4, and then the icon is left as it is.
            if (res != 0) {
                DrawableUtils.setDrawable(bottomBarTabs[index], res);
            }
        }
    }

    private AppLovinInterstitialAdDialog appLovinAd;
    private AppLovinAdListener adDisplayListener;

    /**
     * Returns true when the intent asks to exit, after stopping downloads, cancelling the update
     * notification and killing the process. It also starts the startup-ad request when the ad
     * extra equals "y".
     */
    boolean handleExitIntent() {
		boolean needExit = false;

		if (getIntent() != null) {
            final String adId = getIntent().getStringExtra(EXTRA_OPEN_ADMOB);
            if (StringUtils.equals(adId, "y")) {
                AdConfigApi.getInstance().getStartupAdConfig(new ConfigCallback() {
					@Override
					public void onResult(int code, String msg, JSONObject data) {
						// Both flags must be set: code 1 from the server and open_startup_ad equal
						// to 1; otherwise no ad is shown.
						if (code == 1) {
							int show_ad = data.optInt("open_startup_ad");
							if (show_ad == 1) {
                                String type = data.optString("ad_type");
                                // An ad_type of "appLovin" shows the AppLovin dialog directly; any
                                // other value, including an empty one, loads the other
                                // interstitial, which shows itself once loaded.
                                if (StringUtils.equals(type, "appLovin")) {
                                    appLovinAd.show();
                                } else {
                                    loadInterstitialAd();
                                }

							}
						}
					}
				});
            }

			needExit = getIntent().getBooleanExtra(EXTRA_EXIT_APP, false);
			if (needExit) {
				DownloadManager.stopAll();
				UpdateNotifier.getInstance().cancel();
				finish();
				// Killing the process after finish ends the app at once instead of leaving it to
				// the system.
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
		}
		return needExit;
	}

	/**
	 * Stores the manager extras in fields and jumps only when the flag is true and a page other
	 * than the default -1 was passed.
	 */
	void handleGotoManagerIntent() {
		if (getIntent() != null) {
			gotoManager = getIntent().getBooleanExtra(EXTRA_GOTO_MANAGER, false);
			managerPager = getIntent().getIntExtra(EXTRA_GOTO_MANAGER_PAGER, -1);
			if (gotoManager && managerPager != -1) {
				showManagerPage(managerPager);
			}
		}
	}

    /**
     * A VIEW intent takes the id from its data URI, so a query of app_id=42 gives "42"; any other
     * intent uses the share extra. Returns null when no intent or value is present.
     */
    String getAppIdFromIntent() {
        String appId = null;
        if (getIntent() != null) {
            if (StringUtils.equals(getIntent().getAction(), Intent.ACTION_VIEW)) {
                Uri data = getIntent().getData();
                if (data != null) {
                    appId = data.getQueryParameter("app_id");
                }
            } else {
                appId = getIntent().getStringExtra("extra_share_id");
            }
        }
        return appId;
    }

	void openAppDetails(String appId) {
        ApkInfoBean apkInfoBean = new ApkInfoBean();
        apkInfoBean.setEntityId(appId);
		TutuAppDetailsActivity.start(this, apkInfoBean);
	}

	/**
	 * This takes a SHA digest of each signing certificate of "com.seldato.droid.tutu" and hands it to
	 * SignatureLogger. A missing package or algorithm is only printed.
	 */
	private void logSignatures() {
		try {
			// If the package is not installed, NameNotFoundException skips the loop and only the
			// stack trace is printed.
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo("com.seldato.droid.tutu", PackageManager.GET_SIGNATURES);
			for (Signature signature : packageInfo.signatures) {
				// A new digest per signature, so each certificate is hashed on its own rather than
				// chained onto the previous one.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				new SignatureLogger().logSignature(md.digest());
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * First step of the holiday chain: fetch the config, then downloadHolidayImage, then
	 * showHolidayFly once the file is saved.
	 */
	private void loadHolidayInfo() {
		AdConfigApi.getInstance().getHolidayConfig(new AdConfigCallback() {
			@Override
			public void onResult(int code, JSONObject data, String msg) {
				// Only code 1 builds holidayInfo; on failure it stays as it was, and the later
				// steps do nothing while it is null.
				if (code == 1) {
					holidayInfo = new HolidayInfo();
					holidayInfo.setFid(data.optInt("fid"));
					holidayInfo.setImageUrl(data.optString("img"));
					holidayInfo.setBeginTime(data.optLong("begin"));
					holidayInfo.setEndTime(data.optLong("end"));
					holidayInfo.setShowTime(data.optInt("showtime"));
					downloadHolidayImage();
				}
			}
		});
	}

	/**
	 * The cache file name is the MD5 of the image URL plus ".png", so the same URL always maps to
	 * the same local path.
	 */
	private void downloadHolidayImage() {
		if (holidayInfo != null && !StringUtils.isEmpty(holidayInfo.getImageUrl())) {
			String path = NetworkUtils.imageCacheDir + HashUtils.md5(holidayInfo.getImageUrl()) + ".png";
			AdConfigApi.getInstance().downloadImage(holidayInfo.getImageUrl(), path, new ImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Drawable d) {
				}

				@Override
				public void onImageSaved(String localPath) {
					// Only the saved-file callback moves on, because showHolidayFly needs the
					// local path and not the drawable.
					holidayInfo.setLocalPath(localPath);
					showHolidayFly();
				}
			});
		}
	}

	/**
	 * Runs from onResume and after the image is saved, and needs both a local image and a pending
	 * HolidayEvent. The flag is cleared before the time check, so each event starts the animation
	 * at most once.
	 */
	private void showHolidayFly() {
		if (holidayInfo != null && !StringUtils.isEmpty(holidayInfo.getLocalPath())) {
			if (holidayPending) {
				holidayPending = false;
				long time = StringUtils.getServerTime();
				if (time >= holidayInfo.getBeginTime() && time <= holidayInfo.getEndTime()) {
					holidayFlyView.setHolidayImage(holidayInfo.getLocalPath());
					// showtime is in seconds and the view takes milliseconds: a showtime of 5
					// becomes 5000.
					holidayFlyView.setSnowDuration(holidayInfo.getShowTime() * 1000);
					holidayFlyView.startFlying();
				}
			}
		}
	}

	/**
	 * Shows the pending update count on the badge view, hidden at zero, and sets the launcher
	 * badge to that count plus one when a newer version is known: 3 updates and a new version give
	 * 4.
	 */
	private void updateBadge() {
		int count = UpdateRecordManager.getInstance().updates.size();
		updateNotifyView.setText(String.valueOf(count));
		updateNotifyView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

        LauncherBadgeUtils.setBadgeCount(getApplicationContext(), count);

        // This second call sets the final launcher value, so the badge includes the new-version
        // flag and matches updateTopNotify.
        LauncherBadgeUtils.setBadgeCount(getApplicationContext(), (hasNewVersion() ? 1 : 0) + UpdateRecordManager.getInstance().updates.size());
	}

	private void updateTopNotify() {
		topNotifyView.setVisibility(hasNewVersion() ? View.VISIBLE : View.GONE);
        LauncherBadgeUtils.setBadgeCount(getApplicationContext(), (hasNewVersion() ? 1 : 0) + UpdateRecordManager.getInstance().updates.size());
	}

	/**
	 * True only when the stored version is higher than the running version code; with no stored
	 * value the default 0 gives false.
	 */
	private boolean hasNewVersion() {
		int lastVersion = PreferenceHelper.getInt(getApplicationContext(),
                "tutu_top_version", 0);
		return AppConfig.getInstance().getVersionCode() < lastVersion;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
		// Resuming can start a holiday animation that arrived while paused, provided its image is
		// already saved.
		showHolidayFly();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}


	/**
	 * Returns the installed APK path of the package named below, or null when it is not installed.
	 */
	public static String getPokemonGoApkPath(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		String oldApk = null;
		try {
			pi = pm.getPackageInfo("com.nianticlabs.pokemongo", PackageManager.GET_ACTIVITIES);
			ApplicationInfo app = pi.applicationInfo;
			oldApk = app.sourceDir;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return oldApk;
	}

	private void selectTab(int index) {
		// Selecting the tab already shown does nothing, so repeated clicks do not replay the
		// transition.
		if (currentTab != index) {
			for (int i = 0; i < bottomBarTabs.length; i++) {
				bottomBarTabs[i].setSelected(i == index);
			}

			TabFragment preFragment = null;
			if (currentTab >= 0) {
				preFragment = tabFragments[currentTab];
			}
			// Animation direction follows the index: from tab 1 to tab 3 the new page enters from
			// the right; from 3 to 1 it enters from the left.
			if (currentTab == -1) {
				replaceTab(null,tabFragments[index], false, 0, 0, 0, 0);
			} else if (currentTab < index) {
				replaceTab(preFragment, tabFragments[index], false, R.anim.in_from_right,
						R.anim.out_to_left, R.anim.in_from_right, R.anim.out_to_right);
			} else {
				replaceTab(preFragment, tabFragments[index], false, R.anim.in_from_left,
						R.anim.out_to_right, R.anim.in_from_right, R.anim.out_to_right);
			}

			// The manager tab hides the search bar and baseline. Leaving it brings them back, with
			// the baseline restored only when the slide ends. currentTab still holds the old index
			// here.
			if (index == 4) {
				animateSearchBarHide();
				baseline.setVisibility(View.GONE);
			} else if (currentTab == 4) {
				animateSearchBarShow();
			}

			String key = "";
			// Set after the transition choice above, because that choice depends on the previous
			// index.
			currentTab = index;
			switch (currentTab) {
			case 0:
				key = "tutuapp_event_0";
				FlurryAgent.logEvent("首页");
				break;
			case 1:
				key = "tutuapp_event_1";
				FlurryAgent.logEvent("游戏");
				break;
			case 2:
				key = "tutuapp_event_2";
				FlurryAgent.logEvent("软件");
				break;
			case 3:
				key = "tutuapp_event_3";
				FlurryAgent.logEvent("排行");
				break;
			case 4:
				key = "tutuapp_event_4";
				FlurryAgent.logEvent("管理");
				break;
			default:
				break;
			}
			// The key stays empty only for an index outside 0 to 4, and then no analytics event is
			// sent.
			if (!StringUtils.isEmpty(key)) {
				MobclickAgent.onEvent(this, key);
			}
		}
	}

	public void onTabIndexChanged(int index) {
	}

	private void animateSearchBarHide() {
		// Slides the bar left by its full measured width over 250 ms until it is off-screen; a bar
		// not yet measured has width 0 and does not move.
		ObjectAnimator animator = ObjectAnimator.ofFloat(searchBarLayout, "translationX", 0.0f, - searchBarLayout.getMeasuredWidth());
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(250);
		animator.start();
	}

	private void animateSearchBarShow() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(searchBarLayout, "translationX",  - searchBarLayout.getMeasuredWidth(), 0.0f);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(250);
		animator.start();
		// The listener is added after start, which still works because the end callback comes
		// later on the main thread.
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				baseline.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	private HolidayFlyView holidayFlyView;
	private HolidayInfo holidayInfo;
	/**
	 * Set by a HolidayEvent and cleared by showHolidayFly, so the animation only plays after such
	 * an event.
	 */
	private boolean holidayPending;

	@Subscribe
	public void onHolidayEventReceived(HolidayEvent event) {
		holidayPending = true;
	}

	@Subscribe
	public void onServiceUpdated(ServiceUpdatedEvent serviceUpdatedEvent) {
		updateBadge();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_bottom_bar_find) {
			selectTab(0);
		} else if (v.getId() == R.id.main_bottom_bar_game) {
			selectTab(1);
		} else if (v.getId() == R.id.main_bottom_bar_soft) {
			selectTab(2);
		} else if (v.getId() == R.id.main_bottom_bar_ranking) {
			selectTab(3);
		} else if (v.getId() == R.id.main_bottom_bar_manager) {
			selectTab(4);
		} else if (v.getId() == R.id.main_topbar_user_icon) {
			FlurryAgent.logEvent("首页-用户中心");
			MobclickAgent.onEvent(this, "tutuapp_event_6");
			TutuUserCenterActivity.launch(this);
		} else if (v.getId() == R.id.main_search_layout) {
			FlurryAgent.logEvent("首页-搜索");
			MobclickAgent.onEvent(this, "tutuapp_event_5");
			String keyword = "";
			if (searchKeywords.size() > 0) {
				// Uses the same index as the rotating hint, so the search opens with the word the
				// user sees: with 3 keywords and index 4, the keyword at position 1.
				keyword = searchKeywords.get(keywordIndex % searchKeywords.size());
			}
			TutuSearchActivity.start(this, keyword);
		} else if (v.getId() == R.id.main_topbar_scan) {
            FlurryAgent.logEvent("首页-扫描");
            MobclickAgent.onEvent(this, "tutuapp_event_7");
            startActivity(new Intent(this, CaptureActivity.class));
        }
	}

	/**
	 * If the manager fragment is attached, it switches page directly; otherwise the page goes into
	 * its arguments to be read when it is created. A pageId of -1 is ignored.
	 */
	public void showManagerPage(int pageId) {
		if (pageId != -1) {
			if (tabFragments[4].isAdded()) {
				((ManagerFragment) tabFragments[4]).showPage(pageId);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("manager_page", pageId);
				tabFragments[4].setArguments(bundle);
			}
			selectTab(4);
		}
	}

	/**
	 * Same pattern as showManagerPage for the ranking tab: attached fragments are updated
	 * directly, others get the type in their arguments.
	 */
	public void showRankingPage(String rankType) {
		if (tabFragments[3].isAdded()) {
			((RankingFragment) tabFragments[3]).setRankingType(rankType);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("ranking_type", rankType);
			tabFragments[3].setArguments(bundle);
		}
		selectTab(3);
	}

	void loadSearchKeywords() {
		AdConfigApi.getInstance().getSearchKeywords(new ConfigCallback() {
			@Override
			public void onResult(int code, String msg, JSONObject data) {
				if (code == 1) {
					parseSearchKeywords(data);
				}
			}
		});
	}

	/**
	 * Rebuilds the keyword list from dataList, skipping missing items and empty keywords. A null
	 * data keeps the old list and leaves the rotation as it is.
	 */
	void parseSearchKeywords(JSONObject data) {
		if (data != null) {
			searchKeywords.clear();
            final JSONArray jsonArray = data.optJSONArray("dataList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    if (item != null) {
                        String keyword = item.optString("keyword");
                        if (!StringUtils.isEmpty(keyword)) {
                            searchKeywords.add(keyword);
                        }
                    }
                }
            }

			if (searchKeywords.size() > 0) {
				// Removes any queued rotation before posting, so reloading keywords keeps a single
				// chain instead of adding a faster second one.
				handler.removeCallbacks(keywordRotator);
				handler.postDelayed(keywordRotator, KEYWORD_ROTATE_DELAY_MS);
			}
		}
	}


	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	/**
	 * Window in which a second back press exits: a press 1500 ms after the toast closes the
	 * screen, one 2500 ms after only shows the toast again.
	 */
	long BACK_PRESS_INTERVAL_MS = 2000;
	long lastBackPressTime = 0;

	private void handleBackPress() {
		long current = System.currentTimeMillis();
		if (current - lastBackPressTime >= BACK_PRESS_INTERVAL_MS) {
			// With lastBackPressTime at 0, the first press always falls here, because the current
			// epoch time is far beyond 2000.
			ToastHelper.getInstance().show(getApplicationContext(), R.string.pressed_exit);
			lastBackPressTime = current;
		} else {
			ToastHelper.getInstance().cancel();
			System.gc();
			this.finish();
		}
	}

	@Subscribe
	public void onUpdateAvailable(TutuUpdateBean info) {
		// Only type 1 opens the update screen and refreshes the top dot; other types are ignored
		// here.
		if (info.updateType == 1) {
			TutuUpdateActivity.start(this, info);
			updateTopNotify();
		}
	}

	@Subscribe
	public void onUserInfoChanged(LoginSuccessEvent event) {
		loadUserIcon();
	}

	/**
	 * Loads the logged-in user's icon as a circle sized to the current drawable, skipping the
	 * memory cache so a changed icon is fetched again; otherwise it resets to the default icon.
	 */
	void loadUserIcon() {
		if (UserManager.getInstance().isLogin() && !StringUtils.isEmpty(UserManager.getInstance().getIconUrl())) {
			Picasso.with(getApplicationContext()).load(UserManager.getInstance().getIconUrl())
					.placeholder(R.drawable.top_bar_user_icon)
					.transform(new CircleTransform())
					.resize(userIcon.getDrawable().getIntrinsicWidth(), userIcon.getDrawable().getIntrinsicHeight())
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.into(userIcon);
		} else {
			userIcon.setImageResource(R.drawable.top_bar_user_icon);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Stops the rotation chain so it does not keep posting and updating views after the screen
		// is gone.
		handler.removeCallbacks(keywordRotator);
	}

	/**
	 * Moves the hint to the next keyword and posts itself again, giving one change per delay for
	 * as long as the chain is not removed.
	 */
	class KeywordRotator implements Runnable {
		@Override
		public void run() {
			keywordIndex++;
			searchEdit.setText(searchKeywords
					.get(keywordIndex % searchKeywords.size()));
			handler.postDelayed(keywordRotator, KEYWORD_ROTATE_DELAY_MS);
		}
	}
}
