/*
 * Shows the detail screen for one app, which is started either from an app id or from a
 * ListAppBean passed in the intent. 250 ms after initView it asks presenters for the detail, the
 * first page of popular comments and the related specials. Results come back through the view
 * interfaces this activity implements, and those callbacks inflate their ViewStub sections the
 * first time they get data. bindAppInfo builds the header, top bars and content, and it starts the
 * may-like and developer-app loads. Scrolling drives the top bar fade, the bottom download bar and
 * pausing of the header video. Comment writing, collecting and sharing use login, account-safety
 * and EventBus round trips that share the replyCommentHelper, lastEditComment and shareRequested
 * fields.
 */
package com.torbetra.market.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.event.comment.bean.CommentRefreshEvent;
import app.event.bus.bean.NetworkChangeEvent;
import app.event.bus.bean.ShareEvent;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.tool.glide.ImageLoader;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.NetworkUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.seldato.droid.tutu.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.app.common.bean.AppCommentHelper;
import com.torbetra.app.common.bean.AppDetailBean;
import com.torbetra.app.common.bean.AppDetailSpecialHelper;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.common.bean.OtherLikeHelper;
import com.torbetra.app.common.bean.ScoreTableBean;
import com.torbetra.app.common.bean.advert.MyCTAdEventListener;
import com.torbetra.app.common.bean.video.VideoHelper;
import com.torbetra.app.core.TokenChecker;
import com.torbetra.app.presenter.AccountSafePresenter;
import com.torbetra.app.presenter.AppDetailPresenter2;
import com.torbetra.app.presenter.CollectPresenter;
import com.torbetra.app.presenter.CommandPresenter;
import com.torbetra.app.presenter.CommentPresenter;
import com.torbetra.app.presenter.DeveloperAppPresenter;
import com.torbetra.app.presenter.MayLikePresenter;
import com.torbetra.app.view2.AccountSafeView;
import com.torbetra.app.view2.AppDetailView;
import com.torbetra.app.view2.AppRelateSpecialView;
import com.torbetra.app.view2.CollectView;
import com.torbetra.app.view2.CommentDetailView;
import com.torbetra.app.view2.DeveloperAppView;
import com.torbetra.app.view2.MayLikeView;
import com.torbetra.app.ui.adapter.decoration.ScreenShotSpaceItemDecoration;
import com.torbetra.app.ui.adapter.main.MainListAdapter;
import com.torbetra.app.ui.dialog.AccountSafeBindDialog;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.dialog.WriteCommentDialog;
import com.torbetra.app.ui.widget.view.AppCommentItemView;
import com.torbetra.app.ui.widget.view.DisallowRecyclerView;
import com.torbetra.app.ui.widget.view.DisallowSwipeRefreshLayout;
import com.torbetra.app.ui.widget.view.ExpandableText;
import com.torbetra.app.ui.widget.view.ObservableScrollView;
import com.torbetra.app.ui.widget.view.ScoreDetailView;
import com.torbetra.app.uibean.AccountSafeNetBean;
import com.torbetra.app.uibean.CollectNetResult;
import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.CommonNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;
import com.torbetra.app.view.TutuLoadingView;
import com.torbetra.app.view.ViewVisibilityUtils;
import com.torbetra.app.view.animation.ViewAnimations;
import com.torbetra.app.view.animation.ViewFadeController;
import com.torbetra.app.view.downloadview.AppDetailDownloadView;
import com.torbetra.app.view.video.MediaController;
import com.torbetra.market.download.DownloadInfo;
import com.torbetra.market.share.ShareHelper;
import com.torbetra.market.share.TutuShareActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zcoup.base.core.ZCAdvanceNative;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.core.ZcoupSDK;
import com.zcoup.base.utils.HttpRequester;
import com.zcoup.base.utils.ZCLog;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description:应用详情页
 */
public class TutuAppDetailActivity extends BaseActivity implements AppDetailView, CommentDetailView,
        MultiItemTypeAdapter.OnItemClickListener, MultiItemTypeAdapter.OnItemViewClickListener,
        MayLikeView, AppRelateSpecialView, View.OnClickListener,
        WriteCommentDialog.OnWriteCommentDialogClickListener, DeveloperAppView,
        ObservableScrollView.ScrollListener, TutuLoadingView.RetryListener,
        CollectView, AccountSafeBindDialog.AccountBindListener,
        SwipeRefreshLayout.OnRefreshListener, AccountSafeView
{
    /**
     * entry type
     */
    private static final String EXTRA_ENTRY_TYPE = "extra_entry_type";

    /**
     * app id
     */
    private static final String EXTRA_APP_ID = "extra_app_id";

    /**
     * app info
     */
    private static final String EXTRA_APP_INFO = "extra_app_info";

    /**
     * InitDataRunnable
     */
    private Handler handler;
    /**
     * Set when this screen opens the share options, so only it handles the chosen platform.
     */
    private boolean shareRequested = false;
    /**
     * Posted 250 ms after initView and posted again at once on pull-to-refresh; onDestroy removes
     * it if it is still pending.
     */
    private InitDataRunnable initRunnable;

    /**
     * Set when leavePlayVideo pauses a playing header video, either because it was scrolled past
     * or because of onStop. resumePlayVideo restarts only videos this screen paused itself, then
     * clears the flag.
     */
    private boolean leavePlay = false;

    /**
     * Every presenter is built in initConfigure with this activity as its view and is detached in
     * onDestroy. Their results come back through the bind, show and error callbacks below.
     */
    private AppDetailPresenter2 getAppDetailPresenter;

    private CommentPresenter appCommentPresenter;

    private MayLikePresenter appMayLikePresenter;

    private DeveloperAppPresenter developerAppPresenter;

    /**
     * Loads the related specials that arrive in bindAppRelateSpecial.
     */
    private CommandPresenter appRelateSpecialPresenter;

    /**
     * Its save results arrive in saveCollectProgress, saveCollectSuccess and saveCollectError.
     */
    private CollectPresenter collectPresenter;

    /**
     * Its loadSafeInfo result, delivered to bindAccountSafe, decides whether a comment or reply
     * dialog opens or the bind prompt appears.
     */
    private AccountSafePresenter accountSafePresenter;

    /**
     * screenshot recyclerView
     */
    private DisallowRecyclerView screenShotRecyclerView;

    /**
     * app developer recyclerView
     */
    private RecyclerView developerRecyclerView;

    /**
     * other like recyclerView
     */
    private RecyclerView otherLikeRecyclerView;

    /**
     * Special RecyclerView
     */
    private RecyclerView specialRecyclerView;

    /**
     * screen shot adapter
     */
    private MainListAdapter screenShotHelperMainListAdapter;
    /**
     * Kept as a field so initAppDetailWidget can remove the old decoration before adding a new one
     * on each detail bind; without that, refreshes would stack spacing decorations on the
     * screenshot list.
     */
    private ScreenShotSpaceItemDecoration screenShotSpaceItemDecoration;

    /**
     * APP信息
     */
    private ListAppBean listAppInfo;

    /**
     * APP详细信息
     */
    private AppDetailBean appDetailBean;

    /**
     * detail layout
     */
    private ObservableScrollView appDetailScrollView;
    /**
     * Looked up in initView so setAppInfoLoadStatus can hide it before the detail arrives, and
     * looked up again in initAppDetailWidget, where the refresh listener is attached.
     */
    private DisallowSwipeRefreshLayout appDetailRefreshView;

    /**
     * dark top widget layout
     */
    private View darkTopWidget;
    /**
     * Collect icons exist on both top bars; setCollectViewStatus keeps the two in step.
     */
    private ImageView darkCollectView;

    /**
     * light top widget layout
     */
    private View lightTopWidget;
    private ImageView lightCollectView;
    private TextView topTitleWidget;
    private View topShapeWidget;
    private View topWidgetBgView;

    private TextView appNameView;
    private ImageView detailIconView;
    private TextView detailVersionView;
    private TextView detailScoreView;
    private TextView detailCategoryView;
    private TextView detailSizeView;
    private View historyButton;
    private AppDetailDownloadView headerDownloadView;

    /**
     * 兼容性信息
     */
    private ViewStub otherInfo;
    private LinearLayout other;
    private TextView compatibilityContent;
    private TextView compatibility;

    /**
     * 广告布局
     */
    private FrameLayout adRootLayout;
    private ViewGroup adLayout;

    private ViewStub desStub;
    private TextView descTitleView;
    private ExpandableText detailDesView;
    private ImageView desMoreView;

    private ViewStub editorChoiceStub;
    private ExpandableText editorChoiceView;
    private ImageView editorChoiceMoreView;

    private ViewStub updateNotesStub;
    private ExpandableText updateNotesView;
    private ImageView updateMoreView;

    private ViewStub scoreCommentStub;
    private View showAllCommentLayout;
    private LinearLayout commentRootLayout;

    private View myCommentLayout;
    private ImageView myUserIconView;

    private View emptyCommentLayout;
    private View commentLayout;

    private ViewStub otherLikeStub;
    private MainListAdapter otherLikeAdapter;

    private ViewStub relateSpecialStub;
    private TextView specialMore;
    private MainListAdapter detailSpecialAdapter;

    private ViewStub developerStub;
    private View developerEntryView;
    private TextView developerNameView;
    private MainListAdapter developerAdapter;
    private View developerNameLayout;
    private TextView noDeveloperAppNameView;


    private View writeCommentView;

    private ViewStub tutuLoadViewStub;
    private TutuLoadingView tutuLoadingView;

    private AppCommentHelper replyCommentHelper;
    private String lastEditComment;

    private AppDialogManager dialogFactory;

    /**
     * 底部下载栏
     */
    private View bottomDownloadLayout;
    private AppDetailDownloadView bottomDownloadView;
    private ObjectAnimator downloadViewInAnimator;
    private ObjectAnimator downloadViewOutAnimator;

    /**
     * header widget
     */
    private ViewStub defaultHeaderStub;
    private ViewStub imageHeaderStub;
    private ImageView headerCoverView;
    private ViewStub videoHeaderStub;
    private View videoErrorLayout;
    private TextView videoErrorInfoView;
    private TextView videoErrorButton;
    private PLVideoTextureView videoTextureView;

    /**
     * Which header stub is in use: "0" default, "1" image, "2" video, as set by the inflate header
     * methods. onScrollChanged picks its scroll behaviour from this value, and the video methods
     * act only on "2".
     */
    private String headerType;

    /**
     * Window y of the app icon's vertical centre, measured once after the first layout. Until then
     * it is 0, and setTopWidgetAlpha leaves the alphas unchanged for positive scroll offsets.
     */
    private int topWidgetHeight;

    /**
     * 加载进度条控件
     */
    private ProgressBar videoLoadProgress;

    /**
     * 播放暂停按钮
     */
    private View videoPlayerButton;

    /**
     * 视频播放控制器
     */
    private MediaController videoMediaController;

    /**
     * Created on each detail bind with the header type and released in onDestroy. It fades the top
     * bar parts for every header except the image one.
     */
    private ViewFadeController appDetailHeaderAnim;

    /**
     * Created on the first More tap and reused afterwards; onBackPressed closes it before leaving
     * the screen.
     */
    private PopupWindow morePopupWindow;

    /**
     * entry type
     */
    private String entryType;

    /**
     * Entry type "0" starts the screen from the app id alone, and the screen then loads everything
     * from that id. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static void startAppDetailActivity(Context context, String appId)
    {
        Log.e("TAG", "startAppDetailActivity2: " + appId);
        Intent intent = new Intent(context, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_ENTRY_TYPE, "0");
        context.startActivity(intent);
    }

    /**
     * Same as the Context variant but adds the right-to-left slide, which finish reverses for
     * entry type "0".
     */
    public static void startAppDetailActivity(final Activity activity, String appId)
    {
        Log.e("TAG", "startAppDetailActivity1: " + appId);
        Intent intent = new Intent(activity, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_ENTRY_TYPE, "0");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Entry type "2" passes the whole ListAppBean; finish plays the reverse slide for this type.
     */
    public static void startAppDetailActivity(Activity activity, ListAppBean listAppBean)
    {
        Log.e("TAG", "startAppDetailActivity3: ");
        Intent intent = new Intent(activity, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_INFO, listAppBean);
        intent.putExtra(EXTRA_ENTRY_TYPE, "2");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Entry type "1" uses a shared-element transition named "appDetails" from headerIcon to the
     * detail icon, whose transition name initAppDetailWidget sets to match. A null icon falls back
     * to the id-only entry, so only the app id of listAppBean is passed then.
     */
    public static void startAppDetailActivity(final Activity activity, View headerIcon, ListAppBean listAppBean)
    {
        if (headerIcon == null)
        {
            Log.e("TAG", "startAppDetailActivity4: " + listAppBean.getAppId());
            startAppDetailActivity(activity, listAppBean.getAppId());
        } else
        {
            Log.e("TAG", "startAppDetailActivity6: " + listAppBean.cover_type);
            Intent intent = new Intent(activity, TutuAppDetailActivity.class);
            intent.putExtra(TutuAppDetailActivity.EXTRA_APP_INFO, listAppBean);
            intent.putExtra(TutuAppDetailActivity.EXTRA_ENTRY_TYPE, "1");
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, headerIcon, "appDetails");
            ContextCompat.startActivity(activity, intent, options.toBundle());
        }
    }

    /**
     * Entry type "1" without any transition animation; finish plays no override animation for this
     * type.
     */
    public static void startAppDetailActivity(Context context, ListAppBean listAppBean)
    {
        Log.e("TAG", "startAppDetailActivity5: ");
        Intent intent = new Intent(context, TutuAppDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TutuAppDetailActivity.EXTRA_APP_INFO, listAppBean);
        intent.putExtra(TutuAppDetailActivity.EXTRA_ENTRY_TYPE, "1");
        context.startActivity(intent);
    }

    /**
     * Converts the download record into a ListAppBean and reuses the shared-element entry.
     */
    public static void startAppDetailActivity(final Activity activity, View headerIcon, DownloadInfo downLoadInfo)
    {
        startAppDetailActivity(activity, headerIcon, downLoadInfo.formatToListApp(activity));
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.tutu_app_detail_layout;
    }

    /**
     * Forwards activity results to the share SDK so its UMShareListener callbacks fire after
     * returning from a platform.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the More popup is showing, the first back press only closes it.
     */
    @Override
    public void onBackPressed()
    {
        if (!dismissMoreActionPopupWindow())
        {
            super.onBackPressed();
        }
    }

    /**
     * Entry types "0" and "2" came in with the right-to-left slide and leave with the reverse one.
     * Type "1" gets no override here, because it came in through the scene transition or with no
     * animation.
     */
    @Override
    public void finish()
    {
        super.finish();
        if (StringUtils.isEqual("0", entryType))
        {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else if (StringUtils.isEqual("2", entryType))
        {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        //提示jvm进行内存回收，但是jvm实际上并没有一定会执行
        System.gc();
    }

    /**
     * Dispatches every click registered with this listener by view id. The detail arrives
     * asynchronously, so actions that need it show a server-error toast while appDetailBean is
     * still null.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tutu_app_info_history_version)
        {
            MobclickAgent.onEvent(this, "tutu3_event_95");
            TutuAppHistoryVersionActivity.StartHistoryVersionActivity(this, listAppInfo.getAppId());
        } else if (v.getId() == R.id.tutu_app_detail_show_all_comment || v.getId() == R.id.tutu_app_detail_my_comment_layout)
        {
            if (appDetailBean == null)
            {
                ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.server_error);
                return;
            }
            MobclickAgent.onEvent(this, "tutu3_event_88");
            TutuAppCommentActivity.StartAppCommentActivity(this, appDetailBean.getAppId(),
                    appDetailBean.getPackageName(), appDetailBean.getVersionName());
        } else if (v.getId() == R.id.tutu_app_detail_write_comment
                || v.getId() == R.id.tutu_app_detail_empty_comment)
        {
            if (appDetailBean == null)
            {
                ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.server_error);
                return;
            }
            // A fresh comment, not a reply: clearing the reply target makes bindAccountSafe open
            // the write dialog with the saved draft instead of a reply dialog.
            replyCommentHelper = null;
            MobclickAgent.onEvent(this, "tutu3_event_87");
            if (AccountManager.getInstance().isLogin())
            {
                // Writing needs login and the app's package installed on the device. Only then is
                // the account-safety check loaded, and its result in bindAccountSafe opens the
                // dialog.
                if (AppUtils.isPackageInstalled(this, appDetailBean.getPackageName()))
                {
                    accountSafePresenter.loadSafeInfo();
                } else
                {
                    //未安装
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else
            {
                TutuUserActivity.startUserActivity(this);
            }
        } else if (v.getId() == R.id.tutu_app_detail_developer_app_entry_ic)
        {
            MobclickAgent.onEvent(this, "tutu3_event_93");
            TutuListAppActivity.startAppListActivity(this, appDetailBean.getDeveloper(), appDetailBean.getDeveloperCode(), "code_dev_app");
        } else if (v.getId() == R.id.tutu_app_detail_app_category_title
                || v.getId() == R.id.tutu_app_detail_app_category)
        {
            if (appDetailBean == null)
            {
                ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.server_error);
                return;
            }
            MobclickAgent.onEvent(this, "tutu3_event_94");
            TutuListAppActivity.startAppListActivity(this, appDetailBean.getCategoryName(), appDetailBean.getCategoryCode(), "code_category");
        } else if (v.getId() == R.id.tutu_app_detail_widget_back_light || v.getId() == R.id.tutu_app_detail_widget_back_dark)
        {
            // Finishes through the variant that plays the shared-element return transition when
            // the screen was entered with one.
            supportFinishAfterTransition();
        } else if (v.getId() == R.id.cover_stop_play)
        {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_79");
            startCheckNetVideoPlay(true);
        } else if (v.getId() == R.id.tutu_media_controller_full_screen)
        {
            if (appDetailBean == null)
            {
                ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.server_error);
                return;
            }

            // Copies the video name, cover, path, orientation, mute state and current position
            // into VideoHelper for the full-screen screen. The header player is paused only after
            // the position has been read.
            VideoHelper videoHelper = new VideoHelper(this);
            videoHelper.setAppName(appDetailBean.getAppName());
            videoHelper.setVideoCoverPath(appDetailBean.getCoverPath());
            videoHelper.setVideoPath(appDetailBean.getVideoPath());
            videoHelper.setOrientation(appDetailBean.getVideoOrientation());
            videoHelper.setMute(videoMediaController.isMuted());
            videoHelper.setCurrentDuration(videoTextureView.getCurrentPosition());

            if (videoTextureView != null && videoTextureView.isPlaying())
            {
                videoMediaController.togglePlayPause();
            }

            TutuAppDetailVideoActivity.startTutuVideoActivity(this, videoHelper);
        } else if (v.getId() == R.id.tutu_app_detail_video_play_error_button)
        {
            //带标记时直接播放，否则先检测网络
            Object tag = v.getTag();
            // The tag is set by startCheckNetVideoPlay and onNetWorkChangeEvent when they show the
            // mobile-data prompt. Clearing it means the tap after this one checks the network
            // again.
            if (tag != null)
            {
                v.setTag(null);
                startVideoPlay();
            } else
            {
                startCheckNetVideoPlay(false);
            }
        } else if (v.getId() == R.id.tutu_app_detail_widget_collect_dark || v.getId() == R.id.tutu_app_detail_widget_collect_light)
        {
            MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_78");
            //点击收藏
            if (appDetailBean != null)
            {
                // Toggles the favorite: a current flag of "y" sends "cancel", and any other value
                // sends "favorite". The new flag comes back in saveCollectSuccess.
                collectPresenter.saveCollectApp(appDetailBean.getAppId(), StringUtils.isEqual(appDetailBean.getIsFavorite(), "y") ? "cancel" : "favorite");
            }
        } else if (v.getId() == R.id.tutu_app_detail_widget_search_light || v.getId() == R.id.tutu_app_detail_widget_search_dark)
        {
            MobclickAgent.onEvent(this, "tutu3_event_84");
            TutuSearchActivity.startSearchActivity(this, "");
        } else if (v.getId() == R.id.tutu_app_detail_widget_more_dark || v.getId() == R.id.tutu_app_detail_widget_more_light)
        {
            // Opens the popup only when it is not already showing; while it is open, a tap outside
            // or the back key closes it.
            if (morePopupWindow == null || !morePopupWindow.isShowing())
            {
                if (!dismissMoreActionPopupWindow())
                {
                    showMoreActionPopWindow(v);
                }
            }
        } else if (v.getId() == R.id.tutu_app_detail_window_feedback)
        {
            dismissMoreActionPopupWindow();
            if (appDetailBean != null)
            {
                TutuAppFeedbackActivity.startTutuAppFeedbackActivity(this, appDetailBean.getAppId(), appDetailBean.getAppName());
            }
        } else if (v.getId() == R.id.tutu_app_detail_window_share)
        {
            dismissMoreActionPopupWindow();
            // Marks that this screen opened the share picker, so onShareEvent acts on the platform
            // chosen in TutuShareActivity and ignores share events it did not ask for.
            shareRequested = true;
            TutuShareActivity.StartShareActivity(this);
        } else if (v.getId() == R.id.tutu_app_detail_special_more)
        {
            startActivity(new Intent(getContext(), TutuSpecialListActivity.class));
        }
    }

    /**
     * Removes the pending first load, unregisters from EventBus and detaches every presenter built
     * in initConfigure. It then releases the header fade controller, stops the header video and
     * releases the share SDK.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (handler != null && initRunnable != null)
        {
            handler.removeCallbacks(initRunnable);
        }
        EventBus.getDefault().unregister(this);
        getAppDetailPresenter.detach();
        appCommentPresenter.detach();
        appMayLikePresenter.detach();
        appRelateSpecialPresenter.detach();
        developerAppPresenter.detach();
        collectPresenter.detach();
        accountSafePresenter.detach();

        if (appDetailHeaderAnim != null)
        {
            appDetailHeaderAnim.release();
        }

        stopVideoPlay();
        UMShareAPI.get(this).release();
    }

    /**
     * Every scroll step rechecks the bottom download bar. The image header ("1") fades the top bar
     * continuously by scroll offset, while the default and video headers switch on whether the
     * icon and the app name are covered.
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt)
    {
        checkDownloadViewCovered();
        if (!StringUtils.isEqual("1", headerType))
        {
            checkTopWidgetCovered();
            checkTopTitleWidgetCovered();
        } else
        {
            setTopWidgetAlpha(t);
        }
    }

    /**
     * Only the "send" type writes a new comment. The version name and the score go along as
     * strings, so a score of 4.5 is sent as "4.5".
     */
    @Override
    public void submitComment(String type, String commend, String content, float score)
    {
        if (StringUtils.isEqual(type, "send"))
        {
            appCommentPresenter.writeComment(AccountManager.getInstance().getUserId(),
                    AccountManager.getInstance().getUserName(), listAppInfo.getAppId(),
                    content, appDetailBean.getVersionName(), String.valueOf(score));
        }
    }

    /**
     * Sends a reply to the comment picked in onItemViewClick; bindAccountSafe opened the dialog
     * with that user name and comment id.
     */
    @Override
    public void replyComment(String toUserName, String toCommentId, String content, float score)
    {
        appCommentPresenter.replyComment(AccountManager.getInstance().getUserId(), AccountManager.getInstance().getUserName()
                , listAppInfo.getAppId(), toUserName, toCommentId, content, appDetailBean.getVersionName(), String.valueOf(score));
    }

    /**
     * Keeps the unsent text of a new comment as the draft that bindAccountSafe reopens with. Reply
     * text is dropped, and any pending reply target is cleared.
     */
    @Override
    public void cancelWrite(String type, String content)
    {
        replyCommentHelper = null;
        if (!StringUtils.isEqual(type, "reply"))
        {
            lastEditComment = content;
        }
    }

    /**
     * Result of the account-safety check started by a write or reply tap. If an email or mobile
     * number is bound, a stored reply target opens the titled reply dialog and is then cleared;
     * otherwise the write dialog opens with the last draft. If nothing is bound, the reply target
     * is dropped and the bind prompt appears.
     */
    @Override
    public void bindAccountSafe(AccountSafeNetBean accountSafeNetBean)
    {
        if (accountSafeNetBean.isBindEmail() || accountSafeNetBean.isBindMobile())
        {
            //已绑定
            if (replyCommentHelper != null)
            {
                dialogFactory.showWriteCommentDialogWithTitle(replyCommentHelper.getUserName(), replyCommentHelper.getCommentId(), this);
                replyCommentHelper = null;
            } else
            {
                dialogFactory.showWriteCommentDialogWithText(lastEditComment, this);
            }
        } else
        {
            replyCommentHelper = null;
            dialogFactory.showAccountSafeBindDialog(this);
        }
    }

    /**
     * The bind prompt was accepted, so the account-safety screen opens; the user has to tap write
     * again when they come back.
     */
    @Override
    public void confirmBind()
    {
        TutuSafeAccountActivity.startAccountSafeActivity(this);
    }

    /**
     * Nothing happens here on this screen; the favorite state comes from the detail and changes
     * only through saveCollectSuccess.
     */
    @Override
    public void bindCollectData(CollectNetResult data)
    {

    }

    @Override
    public void syncCollectSuccess()
    {

    }

    @Override
    public void cancelBind()
    {

    }

    /**
     * The first non-empty result inflates the developer section from its stub, and later results
     * only refill it. A ViewStub leaves its parent once inflated, so the null parent is how later
     * calls skip the setup. The list was requested with a page size of 8, so the entry to the full
     * list shows only when the total is above 8: 12 apps show it and 8 hide it.
     */
    @Override
    public void bindDeveloperApp(CommonNetResult commonNetResult)
    {
        if (commonNetResult.getResultHelperList().size() > 0)
        {
            View inflateLayout = null;
            if (developerStub.getParent() != null)
            {
                inflateLayout = developerStub.inflate();
                developerEntryView = findViewById(R.id.tutu_app_detail_developer_app_entry_ic);
                developerNameView = findViewById(R.id.tutu_app_detail_developer_name);
                developerEntryView.setOnClickListener(this);
                developerRecyclerView = findViewById(R.id.tutu_app_detail_developer_recycler_view);
                developerRecyclerView.setLayoutManager(getHorizontalLayoutManager());
                developerAdapter = new MainListAdapter(this);
                developerAdapter.setOnItemClickListener(this);

                ScreenShotSpaceItemDecoration screenShotSpaceItemDecoration = new ScreenShotSpaceItemDecoration();
                screenShotSpaceItemDecoration.setItemCount(commonNetResult.getResultHelperList().size());
                developerRecyclerView.addItemDecoration(screenShotSpaceItemDecoration);

                developerRecyclerView.setAdapter(developerAdapter);
            }
            developerEntryView.setVisibility(commonNetResult.getDataCount() > 8 ? View.VISIBLE : View.GONE);
            developerAdapter.setAdapterData(commonNetResult.getResultHelperList());
            if (inflateLayout != null)
            {
                ViewAnimations.fadeIn(inflateLayout);
            }
            // The string resource holds a "#" placeholder, which is replaced with the developer
            // name.
            String developerName = getString(R.string.tutu_app_detail_developer_app).replace("#", appDetailBean.getDeveloper());
            developerNameView.setText(developerName);
        } else
        {
            // The developer has no other apps, so only the plain name row is shown instead of the
            // list.
            noDeveloperAppNameView.setText(appDetailBean.getDeveloper());
            developerNameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same lazy stub pattern as the developer section. The first non-empty list inflates,
     * wires and fades in the section, later lists only replace the adapter data, and an empty list
     * leaves the section uninflated.
     */
    @Override
    public void bindMayLike(List<OtherLikeHelper> otherLikeHelperList)
    {
        if (otherLikeHelperList.size() > 0)
        {
            View inflateLayout = null;
            if (otherLikeStub.getParent() != null)
            {
                inflateLayout = otherLikeStub.inflate();

                otherLikeRecyclerView = findViewById(R.id.tutu_app_detail_other_like_recycler_view);
                otherLikeRecyclerView.setLayoutManager(getHorizontalLayoutManager());
                otherLikeAdapter = new MainListAdapter(this);
                otherLikeAdapter.setOnItemClickListener(this);

                ScreenShotSpaceItemDecoration screenShotSpaceItemDecoration = new ScreenShotSpaceItemDecoration();
                screenShotSpaceItemDecoration.setItemCount(otherLikeHelperList.size());

                otherLikeRecyclerView.setAdapter(otherLikeAdapter);
                otherLikeRecyclerView.addItemDecoration(screenShotSpaceItemDecoration);
            }
            otherLikeAdapter.setAdapterData(otherLikeHelperList);
            if (inflateLayout != null)
            {
                ViewAnimations.fadeIn(inflateLayout);
            }
        }
    }

    @Override
    public void getMayLikeError(String message)
    {

    }

    @Override
    public void showGetMayLikeProgress()
    {

    }

    /**
     * Dismissing first keeps a single loading dialog, even if an earlier one is still up.
     */
    @Override
    public void saveCollectProgress()
    {
        dialogFactory.dismissLoadingDialog();
        dialogFactory.showLoadingDialog(null, false);
    }

    /**
     * The server returns the new favorite flag. Storing it in the bean keeps the next collect tap
     * toggling in the right direction.
     */
    @Override
    public void saveCollectSuccess(String color)
    {
        dialogFactory.dismissLoadingDialog();
        appDetailBean.setIsFavorite(color);
        setCollectViewStatus(appDetailBean.getIsFavorite());
    }

    @Override
    public void saveCollectError(String message)
    {
        dialogFactory.dismissLoadingDialog();
        ToastUtil.getInstance().showToastMessage(getContext(), message);
    }

    @Override
    public void syncCollectError(String message)
    {

    }

    @Override
    public void showSyncCollectProgress()
    {

    }

    @Override
    public void getCollectListError(String message)
    {

    }

    @Override
    public void getCollectListProgress()
    {

    }

    /**
     * Dispatches on the item view type, which here is the item layout id. A screenshot opens the
     * viewer at the tapped position, and may-like and developer items open another detail with a
     * shared icon transition.
     */
    @Override
    public void onItemClick(View view, ViewHolder holder, int position)
    {
        if (holder.getItemViewType() == R.layout.tutu_app_info_horizontal_shot_detail_item_layout
                || holder.getItemViewType() == R.layout.tutu_app_info_vertical_shot_detail_item_layout)
        {
            if (appDetailBean != null)
            {
                TutuAppShotActivity.startScreenShotActivity(this, position, appDetailBean.getScreenShotList());
            }
            MobclickAgent.onEvent(this, "tutu3_event_86");
        } else if (holder.getItemViewType() == R.layout.tutu_app_detail_other_like_item_layout)
        {
            if (otherLikeAdapter != null)
            {
                MobclickAgent.onEvent(this, "tutu3_event_91");
                ListAppBean listAppBean = (ListAppBean) otherLikeAdapter.getAdapterList().get(position);
                TutuAppDetailActivity.startAppDetailActivity(this, holder.getView(R.id.tutu_app_detail_other_like_item_icon), listAppBean);
            }
        } else if (holder.getItemViewType() == R.layout.tutu_app_detail_developer_item_layout)
        {
            if (developerAdapter != null)
            {
                MobclickAgent.onEvent(this, "tutu3_event_92");
                ListAppBean listAppBean = (ListAppBean) developerAdapter.getAdapterList().get(position);
                TutuAppDetailActivity.startAppDetailActivity(this, holder.getView(R.id.tutu_app_detail_developer_item_icon), listAppBean);
            }
        } else if (holder.getItemViewType() == R.layout.tutu_app_detail_special_item_layout)
        {
            if (detailSpecialAdapter == null)
            {
                return;
            }

            MobclickAgent.onEvent(this, "tutu3_event_82");
            // Specials branch on their type. "url" opens inside the app when its url type is
            // "inner_url" and externally otherwise, "app" opens that app's detail by id, and any
            // other type opens the special detail screen.
            AppDetailSpecialHelper appDetailSpecialHelper = (AppDetailSpecialHelper) detailSpecialAdapter.getAdapterList().get(position);
            String type = appDetailSpecialHelper.getSpecialType();
            if (StringUtils.isEqual(type, "url"))
            {
                if (StringUtils.isEqual(appDetailSpecialHelper.getUrlType(), "inner_url"))
                {
                    TutuWebActivity.startTutuWebActivity(this, appDetailSpecialHelper.getLinkUrl());
                } else
                {
                    AppUtils.openUrl(this, appDetailSpecialHelper.getLinkUrl());
                }
            } else if (StringUtils.isEqual(type, "app"))
            {
                TutuAppDetailActivity.startAppDetailActivity(this, appDetailSpecialHelper.getSpacialId());
            } else
            {
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(this, null, appDetailSpecialHelper);
            }
        }
    }

    @Override
    public void showGetDeveloperAppProgress()
    {

    }

    @Override
    public void getDeveloperAppError(String message)
    {

    }

    @Override
    public void hideGetDeveloperAppProgress()
    {

    }

    /**
     * Returns false, so long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
    {
        return false;
    }

    /**
     * Handles clicks inside the comment rows built by bindComment; the clicked view carries its
     * comment as its tag.
     */
    @Override
    public void onItemViewClick(View view)
    {
        //评论回复按钮
        if (view.getId() == R.id.tutu_comment_item_reply)
        {
            if (appDetailBean == null)
            {
                ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.server_error);
                return;
            }
            if (AccountManager.getInstance().isLogin())
            {
                if (AppUtils.isPackageInstalled(this, appDetailBean.getPackageName()))
                {
                    // The reply target is stored before the asynchronous safety check, and
                    // bindAccountSafe reads it when the result comes back.
                    replyCommentHelper = (AppCommentHelper) view.getTag();
                    accountSafePresenter.loadSafeInfo();
                } else
                {
                    //未安装
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            } else
            {
                TutuUserActivity.startUserActivity(this);
            }
        } else if (view.getId() == R.id.tutu_comment_item_thumb_up)
        {
            if (AccountManager.getInstance().isLogin())
            {
                // Toggles the like: "y" means already liked and sends "0", and any other value
                // sends "1". supportCommentSuccess then updates the matching row.
                CommentHelper comment = (AppCommentHelper) view.getTag();
                appCommentPresenter.supportComment(listAppInfo.getAppId(),
                        comment.getCommentId(),
                        StringUtils.isEqual("y", comment.getSupport()) ? "0" : "1");
            } else
            {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    /**
     * Presenters and helpers that call getContext receive the application context rather than this
     * activity.
     */
    @Override
    public Context getContext()
    {
        return getApplicationContext();
    }

    /**
     * Status 0 asks for the loading view; setAppInfoLoadStatus acts on it only for entry type "0".
     */
    @SuppressWarnings("all")
    @Override
    public void showLoadDetailProgress()
    {
        setAppInfoLoadStatus(0);
    }

    /**
     * Status 1 shows the retry view, whose tap calls onRetry. The refresh spinner is also stopped
     * here, so a failed pull-to-refresh does not keep spinning.
     */
    @SuppressWarnings("all")
    @Override
    public void showLoadDetailFailed(String message)
    {
        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_77");
        ToastUtil.getInstance().showToastMessage(getContext(), message);
        setAppInfoLoadStatus(1);
        if (appDetailRefreshView != null)
        {
            appDetailRefreshView.setRefreshing(false);
        }
    }

    @SuppressWarnings("all")
    @Override
    public void hideDetailProgress()
    {

    }

    /**
     * Runs for each successful detail load, refreshes included, so everything it calls must cope
     * with running more than once. The bean is stored before initAppDetailWidget because the
     * header choice reads its cover type. A view count is sent only when the app id is not blank.
     */
    @SuppressWarnings("all")
    @Override
    public void bindAppInfo(AppDetailBean appDetailBean)
    {
        setAppInfoLoadStatus(2);
        this.appDetailBean = appDetailBean;
        Log.e("TAG", "bindAppInfo: ");

        //初始化HeaderWidget
        initAppDetailWidget();

        if (appDetailBean != null && !StringUtils.isBlank(appDetailBean.getAppId()))
        {
            TutuApiClient.getInstance().countView(appDetailBean.getAppId(), new JsonCallback());
        }
        bindAppDetails();

    }

    /**
     * Shows up to three comments. With 5 comments, 3 rows appear plus the show-all link; with 2,
     * two rows appear and no link; with 0, the empty layout that invites a first comment appears.
     */
    @Override
    public void bindComment(CommentNetResult commentNetResult)
    {
        //刷新或加载下一页的评论ScoreTableBean数据为null，所以不会重复初始化ScoreCommentView
        if (commentNetResult.getScoreTableBean() != null)
        {
            //初始化评论布局
            inflateScoreCommentStub(commentNetResult.getScoreTableBean());
        }
        if (commentLayout != null)
        {
            commentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (emptyCommentLayout != null)
        {
            emptyCommentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() > 0 ? View.GONE : View.VISIBLE);
        }
        // If the user has already commented, their own row replaces the write button. Both views
        // exist only after a result carrying a ScoreTableBean has inflated the section.
        if (commentNetResult.getMyComment() != null)
        {
            myCommentLayout.setVisibility(View.VISIBLE);
            writeCommentView.setVisibility(View.GONE);
            TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadCircleUrl(myUserIconView, commentNetResult.getMyComment().getUserIconUrl(), R.drawable.tutu_comment_header_icon));
        } else
        {
            myCommentLayout.setVisibility(View.GONE);
            writeCommentView.setVisibility(View.VISIBLE);
        }
        if (showAllCommentLayout != null)
        {
            showAllCommentLayout.setVisibility(commentNetResult.getAppCommentHelperList().size() > 3 ? View.VISIBLE : View.GONE);
        }
        if (commentRootLayout != null)
        {
            // Rows are rebuilt from scratch for each result, so the children always match the
            // latest list.
            commentRootLayout.removeAllViews();
            if (commentNetResult.getAppCommentHelperList().size() > 0)
            {
                for (int index = 0; index < 3 && index < commentNetResult.getAppCommentHelperList().size(); index++)
                {
                    AppCommentHelper appCommentHelper = (AppCommentHelper) commentNetResult.getAppCommentHelperList().get(index);
                    AppCommentItemView view = AppCommentItemView.create(getApplicationContext());
                    view.setOnItemViewClickListener(this);
                    commentRootLayout.addView(view);
                    view.setComment(appCommentHelper);
                }
            }
        }
    }

    @Override
    public void showCommentProgress()
    {

    }

    /**
     * The loading and write dialogs close first in both cases. On success, the comments reload
     * with the "recently" ordering rather than the initial "popular" one, and the saved draft is
     * cleared.
     */
    @Override
    public void submitCommentSuccess(String result)
    {
        dialogFactory.dismissLoadingDialog();
        dialogFactory.dismissWriteCommentDialog();
        if (StringUtils.isEqual(result, "-1"))
        {
            //未绑定邮箱或手机号
            dialogFactory.showAccountSafeBindDialog(this);
        } else
        {
            appCommentPresenter.listComments(0, listAppInfo.getAppId(), "recently");
            lastEditComment = null;
        }
    }

    @Override
    public void submitCommentError(String message)
    {
        dialogFactory.dismissLoadingDialog();
        ToastUtil.getInstance().showToastMessage(getContext(), message);
    }

    @Override
    public void deleteCommentError(String message)
    {

    }

    @Override
    public void deleteCommentSuccess()
    {

    }

    @Override
    public void getCommentError(String message)
    {

    }

    /**
     * Finds the row whose tagged comment id matches the result and writes back the new count and a
     * "y" or "n" flag before redrawing it. A count of 7 with isSupport true becomes "7" and "y".
     */
    @Override
    public void supportCommentSuccess(SupportCommentNetResult result)
    {
        if (result != null && commentRootLayout != null)
        {
            for (int index = 0; index < commentRootLayout.getChildCount(); index++)
            {
                View v = commentRootLayout.getChildAt(index);
                if (v instanceof AppCommentItemView)
                {
                    CommentHelper commentHelper = (CommentHelper) v.getTag();
                    if (StringUtils.isEqual(commentHelper.getCommentId(), result.getCommentId()))
                    {
                        commentHelper.setSupportNumber("" + result.getCount());
                        commentHelper.setSupport(result.isSupport() ? "y" : "n");
                        ((AppCommentItemView) v).setComment(commentHelper);
                        v.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void supportCommentError(String message)
    {
        ToastUtil.getInstance().showToastMessage(getContext(), message);
    }

    @Override
    public void showSubmitCommentProgress()
    {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void hideSupportCommentProgress()
    {

    }

    @Override
    public void showSupportCommentProgress()
    {

    }

    @Override
    public void getAppRelateSpecialError(String message)
    {

    }

    @Override
    public void showGetAppRelateSpecialProgress()
    {

    }

    /**
     * Uses the same lazy stub pattern as the other sections; an empty list leaves the specials
     * uninflated.
     */
    @Override
    public void bindAppRelateSpecial(List<AppDetailSpecialHelper> helperList)
    {
        if (helperList.size() > 0)
        {
            View inflateLayout = null;
            // The specials can arrive before the detail that looks the stub up.
            relateSpecialStub = relateSpecialStub != null ? relateSpecialStub : (ViewStub) findViewById(R.id.tutu_app_detail_special_stub);
            if (relateSpecialStub.getParent() != null)
            {
                inflateLayout = relateSpecialStub.inflate();
                specialRecyclerView = findViewById(R.id.tutu_app_detail_special_recycler_view);
                specialMore = findViewById(R.id.tutu_app_detail_special_more);
                specialMore.setOnClickListener(this);
                specialRecyclerView.setLayoutManager(getHorizontalLayoutManager());
                detailSpecialAdapter = new MainListAdapter(this);
                detailSpecialAdapter.setOnItemClickListener(this);

                ScreenShotSpaceItemDecoration screenShotSpaceItemDecoration = new ScreenShotSpaceItemDecoration();
                screenShotSpaceItemDecoration.setItemCount(helperList.size());

                specialRecyclerView.setAdapter(detailSpecialAdapter);
                specialRecyclerView.addItemDecoration(screenShotSpaceItemDecoration);
            }
            detailSpecialAdapter.setAdapterData(helperList);
            if (inflateLayout != null)
            {
                ViewAnimations.fadeIn(inflateLayout);
            }
        }
    }

    /**
     * Runs before initView. It registers for the EventBus share, network and comment events and
     * builds every presenter, which later callbacks and onDestroy expect to exist.
     */
    @Override
    public void initConfigure(Bundle arguments)
    {
        super.initConfigure(arguments);
        EventBus.getDefault().register(this);
        getAppDetailPresenter = new AppDetailPresenter2(this);
        appCommentPresenter = new CommentPresenter(this);
        appMayLikePresenter = new MayLikePresenter(this);
        developerAppPresenter = new DeveloperAppPresenter(this);
        appRelateSpecialPresenter = new CommandPresenter(this);
        collectPresenter = new CollectPresenter(this, this);
        accountSafePresenter = new AccountSafePresenter(this);

        MobclickAgent.onEvent(getApplicationContext(), "tutu3_event_76");
    }

    /**
     * Finishes at once when the intent has no usable app id. The loading stub is inflated before
     * any data arrives, and the first requests run from the handler 250 ms later.
     */
    @Override
    public void initView(Bundle arguments)
    {
        if (!initAppInfo())
        {
            ToastUtil.getInstance().showToast(getApplicationContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }

        dialogFactory = new AppDialogManager(getSupportFragmentManager());
        appDetailRefreshView = findViewById(R.id.tutu_app_detail_refresh_layout);
        tutuLoadViewStub = findViewById(R.id.tutu_app_detail_loading_view_stub);
        inflateLoadingStub();

        initRunnable = new InitDataRunnable();
        handler = new Handler();
        handler.postDelayed(initRunnable, 250);
    }

    /**
     * Clearing shareRequested here means a ShareEvent counts only while this screen sits paused
     * behind the share picker; one delivered after resuming is ignored. A video that this screen
     * paused on leaving is then resumed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        shareRequested = false;
        resumePlayVideo();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Pauses a playing header video and marks it so onResume can restart it.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        leavePlayVideo();
    }

    /**
     * A retry reloads only the detail; comments and specials keep their earlier results.
     */
    @Override
    public void onRetry(Object obj)
    {
        getAppDetailPresenter.loadAppDetail(listAppInfo.getAppId(), AccountManager.getInstance().getUserId(), AccountManager.getInstance().getUserName());
    }

    /**
     * Pull-to-refresh reruns the same three loads as the first start. bindAppDetails or
     * showLoadDetailFailed stops the spinner.
     */
    @Override
    public void onRefresh()
    {
        handler.post(initRunnable);
    }

    @Override
    public void showAccountSafeProgress()
    {
        dialogFactory.showLoadingDialog(null, false);
    }

    /**
     * A failed safety check drops the pending reply target, so the next write tap starts a plain
     * comment.
     */
    @Override
    public void showAccountSafeError(String message)
    {
        replyCommentHelper = null;
        ToastUtil.getInstance().showToastMessage(getApplicationContext(), message);
    }

    @Override
    public void hideAccountSafeProgress()
    {
        dialogFactory.dismissLoadingDialog();
    }

    /**
     * 初始化详情页的顶部栏、广告、头部及各内容控件
     */
    private void initAppDetailWidget()
    {
        // Runs from bindAppInfo on each successful load, not once in initView, so every lookup and
        // listener here is repeated on refresh.
        topWidgetBgView = findViewById(R.id.tutu_app_detail_top_widget_background);
        darkTopWidget = findViewById(R.id.tutu_app_detail_dark_widget_layout);
        lightTopWidget = findViewById(R.id.tutu_app_detail_light_widget_layout);

        findViewById(R.id.tutu_app_detail_widget_back_light).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_back_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_search_light).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_search_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_more_dark).setOnClickListener(this);
        findViewById(R.id.tutu_app_detail_widget_more_light).setOnClickListener(this);

        /**
         * zcoup广告
         */
        adRootLayout = findViewById(R.id.tutu_app_detail_ad_layout);
        // Initialises the ad SDK and requests one native ad with the slot string; showAd places a
        // received ad in adRootLayout.
        ZcoupSDK.initialize(this, "ZCOUP_SLOT_ID");
        adLayout = (ViewGroup) View.inflate(this, com.welvelor.android.R.layout.tutu_app_ad_layout, null);
        // The outcome of the consent upload is not handled.
        ZcoupSDK.uploadConsent(this, true, "GDPR", new HttpRequester.Listener() {
            @Override
            public void onGetDataSucceed(byte[] body) {

            }

            @Override
            public void onGetDataFailed(String errorMessage) {

            }
        });
        ZcoupSDK.getNativeAd("ZCOUP_SLOT_ID", this, new MyCTAdEventListener() {
            @Override
            public void onReceiveAdSucceed(ZCNative zcNative) {
                // A null ad is ignored. Otherwise the ad is cast to ZCAdvanceNative, which showAd
                // needs for its images, texts and click area.
                if (zcNative == null) return;
                ZCAdvanceNative advanceNative = (ZCAdvanceNative) zcNative;
                showAd(advanceNative);
                ZCLog.e("onReceiveAdSucceed");
                super.onReceiveAdSucceed(zcNative);
            }
        });
        /**
         * zcoup广告end
         */

        darkCollectView = findViewById(R.id.tutu_app_detail_widget_collect_dark);
        lightCollectView = findViewById(R.id.tutu_app_detail_widget_collect_light);
        darkCollectView.setOnClickListener(this);
        lightCollectView.setOnClickListener(this);

        topTitleWidget = findViewById(R.id.tutu_app_detail_top_widget_title);
        topShapeWidget = findViewById(R.id.tutu_app_detail_top_widget_shape);

        initHeaderWidget();

        appDetailRefreshView = findViewById(R.id.tutu_app_detail_refresh_layout);
        appDetailRefreshView.setOnRefreshListener(this);
        appDetailScrollView = findViewById(R.id.tutu_app_info_scroll_layout);
        appDetailScrollView.setOnScrollListener(this);
        appNameView = findViewById(R.id.tutu_app_detail_app_name);
        detailIconView = findViewById(R.id.tutu_app_detail_app_icon);

        detailVersionView = findViewById(R.id.tutu_app_detail_app_version);
        detailScoreView = findViewById(R.id.tutu_app_detail_app_score);

        com.welvelor.android.util.StringUtils.applyTextStyle(detailVersionView);
        com.welvelor.android.util.StringUtils.applyTextStyle(detailScoreView);

        detailCategoryView = findViewById(R.id.tutu_app_detail_app_category);
        detailSizeView = findViewById(R.id.tutu_app_detail_app_size);

        com.welvelor.android.util.StringUtils.applyTextStyle(detailSizeView);

        historyButton = findViewById(R.id.tutu_app_info_history_version);
        historyButton.setVisibility(View.GONE);

        desStub = findViewById(R.id.tutu_app_detail_des_stub);

        editorChoiceStub = findViewById(R.id.tutu_app_detail_editor_choice_stub);

        updateNotesStub = findViewById(R.id.tutu_app_detail_update_notes_stub);

        // An earlier reference is kept, so a stub that bindComment has already inflated is not
        // looked up again.
        scoreCommentStub = scoreCommentStub != null ? scoreCommentStub : (ViewStub) findViewById(R.id.tutu_app_detail_score_comment_stub);

        otherLikeStub = findViewById(R.id.tutu_app_detail_other_like_stub);

        relateSpecialStub = relateSpecialStub != null ? relateSpecialStub : (ViewStub) findViewById(R.id.tutu_app_detail_special_stub);

        developerStub = findViewById(R.id.tutu_app_detail_developer_stub);

        developerNameLayout = findViewById(R.id.tutu_app_detail_developer_name_layout);
        noDeveloperAppNameView = findViewById(R.id.tutu_app_detail_no_app_developer_name);
        developerNameLayout.setVisibility(View.GONE);

        screenShotRecyclerView = findViewById(R.id.tutu_app_detail_shot_image_layout);

        headerDownloadView = findViewById(R.id.tutu_app_detail_header_download);
        headerDownloadView.setActivity(this);

        bottomDownloadView = findViewById(R.id.tutu_app_detail_bottom_download);
        bottomDownloadView.setActivity(this);
        bottomDownloadLayout = findViewById(R.id.tutu_app_detail_widget_bottom_download_layout);

        tutuLoadViewStub = findViewById(R.id.tutu_app_detail_loading_view_stub);

        if (screenShotSpaceItemDecoration != null)
        {
            screenShotRecyclerView.removeItemDecoration(screenShotSpaceItemDecoration);
        }
        screenShotSpaceItemDecoration = new ScreenShotSpaceItemDecoration();
        screenShotRecyclerView.setLayoutManager(getHorizontalLayoutManager());
        screenShotHelperMainListAdapter = new MainListAdapter(this);
        screenShotHelperMainListAdapter.setOnItemClickListener(this);
        // The count is 0 here because the adapter is still empty; bindAppDetails sets the real
        // count once the screenshots are known.
        screenShotSpaceItemDecoration.setItemCount(screenShotHelperMainListAdapter.getItemCount());
        screenShotRecyclerView.setAdapter(screenShotHelperMainListAdapter);
        screenShotRecyclerView.addItemDecoration(screenShotSpaceItemDecoration);

        // Matches the name used by the shared-element launcher, so the list icon animates into
        // this icon.
        ViewCompat.setTransitionName(detailIconView, "appDetails");

        //显示默认数据
        bindInitAppDetails();
        // The header download button stays hidden until bindAppDetails tags it with the detail and
        // fades it in.
        headerDownloadView.setVisibility(View.GONE);

        // The position is valid only after layout, so it is read once in a global layout listener
        // that removes itself. An icon top at window y 300 with a height of 120 gives a
        // topWidgetHeight of 360.
        detailIconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                detailIconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                detailIconView.getLocationInWindow(location);
                int height = detailIconView.getHeight();
                //应用图标在窗口中的位置加上其一半高度
                topWidgetHeight = location[1] + height / 2;
            }
        });

        // Moving the bar down by its own height puts it in the exact resting position that
        // checkDownloadViewCovered tests for when it decides to slide the bar in.
        bottomDownloadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                bottomDownloadLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //初始隐藏底部button布局栏
                bottomDownloadLayout.setTranslationY(bottomDownloadLayout.getHeight());
                bottomDownloadLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据封面类型初始化头部及顶部栏
     */
    private void initHeaderWidget()
    {
        // The cover type is compared as a string: 1 selects the image header, 2 the video header,
        // and any other value the default header. Each inflate method records headerType.
        if (StringUtils.isEqual("" + appDetailBean.getCoverType(), "1"))
        {
            inflateImageHeaderStub();
        } else if (StringUtils.isEqual("" + appDetailBean.getCoverType(), "2"))
        {
            inflateVideoHeaderStub();
        } else
        {
            inflateDefaultHeaderStub();
        }
        // Image and video headers start with the dark bar over the picture, the light bar
        // transparent and the light status bar flag off. The default header shows the light bar
        // directly.
        boolean isDefaultHeader = StringUtils.isEqual(headerType, "0");
        darkTopWidget.setVisibility(!isDefaultHeader ? View.VISIBLE : View.GONE);
        lightTopWidget.setVisibility(isDefaultHeader ? View.VISIBLE : View.GONE);
        appDetailHeaderAnim = new ViewFadeController(headerType);
        if (!isDefaultHeader)
        {
            lightTopWidget.setAlpha(0);
            AppUtils.setLightStatusBar(this, false);
        }
        topTitleWidget.setAlpha(0);
        appDetailHeaderAnim.setViews(darkTopWidget, lightTopWidget, topShapeWidget);
        appDetailHeaderAnim.setHintView(topTitleWidget);
        appDetailHeaderAnim.setContentView(topWidgetBgView);
        // The bar background and shape start invisible, and scrolling fades them in.
        topWidgetBgView.setAlpha(0);
        topWidgetBgView.setVisibility(View.GONE);
        topShapeWidget.setAlpha(0);
        topShapeWidget.setVisibility(View.GONE);
    }

    /**
     * Used only for the image header. It makes every bar part visible, then turns the scroll
     * offset into alpha, with full opacity and the light status bar at or beyond topWidgetHeight.
     * With topWidgetHeight 360 and scrollY 90, alpha is 0.25: the dark bar is at 0.75, and the
     * light bar, background, shape and title are at 0.25.
     */
    private void setTopWidgetAlpha(int scrollY)
    {
        lightTopWidget.setVisibility(View.VISIBLE);
        topWidgetBgView.setVisibility(View.VISIBLE);
        topShapeWidget.setVisibility(View.VISIBLE);
        topTitleWidget.setVisibility(View.VISIBLE);

        if (scrollY <= 0)
        {
            //隐藏，即正常状态
            AppUtils.setLightStatusBar(this, false);
            darkTopWidget.setAlpha(1);
            lightTopWidget.setAlpha(0);
            topWidgetBgView.setAlpha(0);
            topShapeWidget.setAlpha(0);
            topTitleWidget.setAlpha(0);
        } else
        {
            // Before the first layout the height is unknown, and returning here avoids dividing by
            // zero.
            if (topWidgetHeight == 0)
            {
                return;
            }
            float alpha = 0;
            if (scrollY < topWidgetHeight)
            {
                AppUtils.setLightStatusBar(this, false);
                //计算alpha并制定对应的dark和light透明度
                alpha = (float) scrollY / (float) topWidgetHeight;
            } else
            {
                AppUtils.setLightStatusBar(this, true);
                //大于topWidgetHeight
                alpha = 1;
            }
            topShapeWidget.setAlpha(alpha);
            darkTopWidget.setAlpha(1 - alpha);
            lightTopWidget.setAlpha(alpha);
            topWidgetBgView.setAlpha(alpha);
            topTitleWidget.setAlpha(alpha);
        }
    }

    /**
     * InflateDesStub
     */
    private void inflateDesStub()
    {
        // Inflates the description section once and refills it on every call. The title shows the
        // game or app description text, chosen by whether the app type equals "game".
        if (appDetailBean == null)
        {
            return;
        }

        View inflateLayout = null;
        if (desStub.getParent() != null)
        {
            inflateLayout = desStub.inflate();
        }
        descTitleView = findViewById(R.id.tutu_app_detail_des_title);
        descTitleView.setText(StringUtils.isEqual(appDetailBean.getAppType(), "game") ? R.string.tutu_game_info_desc : R.string.tutu_app_info_desc);

        detailDesView = findViewById(R.id.tutu_app_detail_des_content);
        detailDesView.setTag("tutu3_event_85");
        desMoreView = findViewById(R.id.tutu_app_detail_des_more);
        detailDesView.setIndicatorView(desMoreView);
        detailDesView.setExpandableText(appDetailBean.getDesc());

        if (inflateLayout != null)
        {
            ViewAnimations.fadeIn(inflateLayout);
        }
    }

    /**
     * Uses the same inflate-once, refill-every-time pattern; the editor text first goes through
     * StringUtils.formatText.
     */
    private void inflateEditorChoiceStub()
    {
        View inflateLayout = null;
        if (editorChoiceStub.getParent() != null)
        {
            inflateLayout = editorChoiceStub.inflate();
        }
        editorChoiceView = findViewById(R.id.tutu_app_detail_editor_content);
        editorChoiceView.setTag("tutu3_event_81");
        editorChoiceMoreView = findViewById(R.id.tutu_app_detail_editor_more);
        editorChoiceView.setIndicatorView(editorChoiceMoreView);
        editorChoiceView.setExpandableText(StringUtils.formatText(appDetailBean.getEditorCommand()));
        if (inflateLayout != null)
        {
            ViewAnimations.fadeIn(inflateLayout);
        }
    }

    /**
     * Update notes are trimmed before display. The date and version labels get the shared text
     * style, and the version gets a "v" prefix, so 2.1 shows as "v2.1".
     */
    private void inflateUpdateNotesStub()
    {
        View inflateLayout = null;
        if (updateNotesStub.getParent() != null)
        {
            inflateLayout = updateNotesStub.inflate();
        }
        updateNotesView = findViewById(R.id.tutu_app_detail_update_notes_content);
        updateMoreView = findViewById(R.id.tutu_app_detail_update_notes_more);
        updateNotesView.setTag("tutu3_event_80");
        updateNotesView.setIndicatorView(updateMoreView);
        updateNotesView.setExpandableText(appDetailBean.getUpdateNotes().trim());

        TextView versionDateView = findViewById(R.id.tutu_app_detail_update_time);
        com.welvelor.android.util.StringUtils.applyTextStyle(versionDateView);
        versionDateView.setText(appDetailBean.getLastUpdateDate());

        TextView versionNameView = findViewById(R.id.tutu_app_detail_new_version);
        com.welvelor.android.util.StringUtils.applyTextStyle(versionNameView);
        versionNameView.setText("v" + appDetailBean.getVersionName());

        if (inflateLayout != null)
        {
            ViewAnimations.fadeIn(inflateLayout);
        }
    }

    /**
     * Called only for results that carry a ScoreTableBean. It inflates the section once, then
     * looks up the comment views, hides the user's own row until bindComment decides, and passes
     * the score table to ScoreDetailView.
     */
    private void inflateScoreCommentStub(ScoreTableBean scoreTableBean)
    {
        View inflateLayout = null;
        // The comments can arrive before the detail that looks the stub up.
        scoreCommentStub = scoreCommentStub != null ? scoreCommentStub : (ViewStub) findViewById(R.id.tutu_app_detail_score_comment_stub);
        if (scoreCommentStub.getParent() != null)
        {
            inflateLayout = scoreCommentStub.inflate();
        }
        if (inflateLayout != null)
        {
            ViewAnimations.fadeIn(inflateLayout);
        }
        showAllCommentLayout = findViewById(R.id.tutu_app_detail_show_all_comment_layout);
        showAllCommentLayout.setVisibility(View.VISIBLE);

        commentRootLayout = findViewById(R.id.tutu_app_detail_comment_root_layout);

        myCommentLayout = findViewById(R.id.tutu_app_detail_my_comment_layout);
        myUserIconView = findViewById(R.id.tutu_app_detail_comment_my_user_icon);
        myCommentLayout.setOnClickListener(this);
        myCommentLayout.setVisibility(View.GONE);

        emptyCommentLayout = findViewById(R.id.tutu_app_detail_empty_comment);
        emptyCommentLayout.setOnClickListener(this);

        commentLayout = findViewById(R.id.tutu_app_detail_comment_layout);

        //评论查看
        View showAllComment = findViewById(R.id.tutu_app_detail_show_all_comment);
        showAllComment.setOnClickListener(this);
        writeCommentView = findViewById(R.id.tutu_app_detail_write_comment);
        writeCommentView.setOnClickListener(this);
        ScoreDetailView scoreDetailView = findViewById(R.id.tutu_app_detail_score_comment_view);
        scoreDetailView.setScoreDetail(scoreTableBean);
    }

    /**
     * Each header method records headerType even when its stub was inflated on an earlier bind.
     * The stub is inflated at most once, because its field is assigned only on the first call.
     */
    @SuppressWarnings("all")
    synchronized private void inflateImageHeaderStub()
    {
        headerType = "1";
        if (imageHeaderStub == null)
        {
            imageHeaderStub = findViewById(R.id.tutu_app_detail_image_header_stub);
            if (imageHeaderStub.getParent() != null)
            {
                imageHeaderStub.inflate();
            }
        }
        headerCoverView = findViewById(R.id.tutu_app_detail_header_image);
    }

    /**
     * The first call wires the player, media controller, loading indicator and error layout. Later
     * binds only hide the error layout and the loading indicator.
     */
    @SuppressWarnings("all")
    synchronized private void inflateVideoHeaderStub()
    {
        headerType = "2";
        if (videoHeaderStub == null)
        {
            videoHeaderStub = findViewById(R.id.tutu_app_detail_video_header_stub);
            if (videoHeaderStub.getParent() != null)
            {
                videoHeaderStub.inflate();

                findViewById(R.id.tutu_media_controller_full_screen).setOnClickListener(this);

                videoErrorLayout = findViewById(R.id.tutu_app_detail_video_play_error_layout);
                videoErrorInfoView = findViewById(R.id.tutu_app_detail_video_play_error_info);
                videoErrorButton = (Button) findViewById(R.id.tutu_app_detail_video_play_error_button);
                videoErrorButton.setOnClickListener(this);

                // 获取视频播放的TextureView
                videoTextureView = findViewById(R.id.tutu_app_detail_video_texture_view);
                headerCoverView = findViewById(R.id.tutu_app_detail_header_image);
                videoLoadProgress = findViewById(R.id.tutu_app_detail_video_loading_view);

                videoPlayerButton = findViewById(R.id.cover_stop_play);
                videoPlayerButton.setOnClickListener(this);

                videoMediaController = findViewById(R.id.tutu_media_controller);
                // Player options come from createAVOptions. Looping is off, so the completion
                // listener returns the header to its cover through videoPlayCompletion.
                videoTextureView.setAVOptions(createAVOptions());
                videoTextureView.setBufferingIndicator(videoLoadProgress);
                videoTextureView.setMediaController(videoMediaController);
                videoTextureView.setDisplayAspectRatio(2);
                videoTextureView.setLooping(false);
                videoTextureView.setOnErrorListener(new PLOnErrorListener() {
                    @Override
                    public boolean onError(int errorCode) {
                        Log.e("TAG", "onError: "+errorCode );
                        return false;
                    }
                });

                // Code 3 hides the cover, play button, controller and loading indicator. Codes 701
                // and 702 turn the controller's loading state on and off. Code 200 starts playback
                // when the "auto_play_wifi" setting, which defaults to 1, is 1 and Wi-Fi is
                // connected.
                videoTextureView.setOnInfoListener(new PLOnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                        if (what == 3){
                            headerCoverView.setVisibility(View.GONE);
                            videoPlayerButton.setVisibility(View.GONE);
                            videoMediaController.hide();
                            videoLoadProgress.setVisibility(View.GONE);
                        }else if (what == 701){
                            videoMediaController.setLoadingStatus(true);
                        }else if (what == 702){
                            videoMediaController.setLoadingStatus(false);
                        }else if (what == 200){
                            //开启WiFi自动播放且处于WiFi环境时自动播放
                            if(SystemShared.getValue(getContext(),"auto_play_wifi",1) == 1 && NetworkUtils.isWifiConnected(getContext())){
                                startVideoPlay();
                            }
                        }
                    }
                });

                // On a playback error, the player setup is reset and the error layout offers a
                // retry. The retry button carries no tag in this case, so its tap checks the
                // network again.
                videoTextureView.setOnErrorListener(code ->
                {
                    errorPausePlay();
                    setVideoPlayError(getString(R.string.tutu_app_video_load_failed), getString(R.string.tutu_app_video_click_retry));
                    return false;
                });
                videoTextureView.setOnCompletionListener(() -> videoPlayCompletion());

                // Starting a seek shows the loading indicator and sets the controller's loading
                // state.
                videoMediaController.setOnPlayerSeekStartListener(pos ->
                {
                    videoLoadProgress.setVisibility(View.VISIBLE);
                    videoMediaController.setLoadingStatus(true);
                });
            }
        }
        setVideoPlayErrorStatus(false);
        videoLoadProgress.setVisibility(View.GONE);
    }

    @SuppressWarnings("all")
    synchronized private void inflateDefaultHeaderStub()
    {
        headerType = "0";
        if (defaultHeaderStub == null)
        {
            defaultHeaderStub = findViewById(R.id.tutu_app_detail_default_header_stub);
            if (defaultHeaderStub.getParent() != null)
            {
                defaultHeaderStub.inflate();
            }
        }
    }

    /**
     * Inflates the loading view once, registers this activity for its retry taps and starts in the
     * loading state.
     */
    private void inflateLoadingStub()
    {
        if (tutuLoadViewStub.getParent() != null)
        {
            tutuLoadViewStub.inflate();
        }
        tutuLoadingView = findViewById(R.id.tutu_loading_layout);
        tutuLoadingView.setOnRetryClickListener(this);
        setAppInfoLoadStatus(0);
    }

    /**
     * Fills the detail fields from appDetailBean, then starts the may-like and developer loads,
     * whose callbacks add sections. The regex takes the first version-like number in the
     * capability text: digits, then groups of a dot and one or two digits. "Android 5.0 and up"
     * gives "5.0", "12.345" gives "12.34", and text with no digits leaves "0.0".
     */
    private void bindAppDetails()
    {
        Pattern pattern = Pattern.compile("[0-9]+((\\.[0-9]{1,2})*)");
        Matcher matcher = pattern.matcher(appDetailBean.getCapability());
        String version = "0.0";
        if (matcher.find()) {
            version = matcher.group();
            Log.e("TAG", "bindAppDetails: " + version);
        }

        // otherInfo is assigned from the stub lookup only while it is null, so later binds do not
        // try to inflate it again.
        if (otherInfo == null && (otherInfo = findViewById(R.id.tutu_app_detail_other_info)).getParent() != null) {
            otherInfo.inflate();
        }

        compatibilityContent = findViewById(R.id.tutu_app_detail_compatibilit_content);
        compatibility = findViewById(R.id.tutu_app_detail_compatibility);

        other = findViewById(R.id.tutu_app_detail_other);

        compatibilityContent.setText(appDetailBean.getCapability());
        // The icon next to the compatibility label follows StringUtils.isVersionSupported for the
        // device version against the extracted version. The click dialog repeats the same check.
        if (StringUtils.isVersionSupported(NetworkUtils.getSystemVersion(),version)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.tutu_ic_compatibility);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            compatibility.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.tutu_ic_not_compatibility);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            compatibility.setCompoundDrawables(null, null, drawable, null);
        }

        // Copied into an effectively final local so the click listener can capture it.
        String v = version;
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppDialogManager appDialogFactory = new AppDialogManager(getSupportFragmentManager());
                appDialogFactory.showCompatibilityDialog(StringUtils.isVersionSupported(NetworkUtils.getSystemVersion(), v));
            }
        });
        appNameView.setText(appDetailBean.getAppName());
        topTitleWidget.setText(appDetailBean.getAppName());

        if (!StringUtils.isEmpty(appDetailBean.getIconCover()))
        {
            TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadUrlWithHeaderAndSize(detailIconView,
                    (int) getResources().getDimension(R.dimen.tutu_app_detail_app_icon_round), 15, appDetailBean.getIconCover(), R.mipmap.list_default_icon));
        }
        detailVersionView.setText("v" + appDetailBean.getVersionName());
        ViewAnimations.fadeIn(detailVersionView);
        detailScoreView.setText(appDetailBean.getScore());
        // The collect icons follow the server's favorite flag on every bind.
        setCollectViewStatus(appDetailBean.getIsFavorite());
        if (!StringUtils.isEmpty(appDetailBean.getCategoryName()))
        {
            detailCategoryView.setText(appDetailBean.getCategoryName());
        } else
        {
            detailCategoryView.setText(R.string.tutu_app_detail_unknown_category);
        }
        // Category clicks are wired only when a category code exists, because the list screen is
        // opened by that code.
        if (!StringUtils.isEmpty(appDetailBean.getCategoryCode()))
        {
            findViewById(R.id.tutu_app_detail_app_category_title).setOnClickListener(this);
            detailCategoryView.setOnClickListener(this);
        }
        detailSizeView.setText(StringUtils.formatFileSize(appDetailBean.getFileSize()));

        // When there are screenshots, the decoration count is set before the data so the spacing
        // matches the new item count; when there are none, the list is hidden.
        if (appDetailBean.getScreenShotList().size() > 0)
        {
            screenShotSpaceItemDecoration.setItemCount(appDetailBean.getScreenShotList().size());
            screenShotHelperMainListAdapter.setAdapterData(appDetailBean.getScreenShotList());
            screenShotHelperMainListAdapter.notifyDataSetChanged();

            ViewAnimations.fadeIn(screenShotRecyclerView);
        } else
        {
            screenShotRecyclerView.setVisibility(View.GONE);
        }

        if (StringUtils.isEqual(appDetailBean.getCoverType() + "", "1")
                || StringUtils.isEqual(appDetailBean.getCoverType() + "", "2"))
        {
            if (!StringUtils.isEmpty(appDetailBean.getCoverPath()))
            {
                TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadUrlWithPlaceholder(headerCoverView,
                        appDetailBean.getCoverPath(), R.drawable.tutu_app_detail_header_image_background));
                // The path is set only while the video is not playing, so a refresh does not
                // interrupt it. The request header keyed "abc" carries the token stored in
                // SystemShared.
                if (videoTextureView != null && !StringUtils.isEmpty(appDetailBean.getVideoPath()) && !videoTextureView.isPlaying()) {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("abc", SystemShared.getValue(videoTextureView.getContext(),"token",""));
                    videoTextureView.setVideoPath(appDetailBean.getVideoPath(),headers);
                }
            }
        }

        //编辑点评
        if (!StringUtils.isEmpty(appDetailBean.getEditorCommand()))
        {
            inflateEditorChoiceStub();
        }
        //应用描述
        if (!StringUtils.isEmpty(appDetailBean.getDesc()))
        {
            inflateDesStub();
        }
        //更新日志
        if (!StringUtils.isEmpty(appDetailBean.getUpdateNotes()))
        {
            inflateUpdateNotesStub();
        }
        //应用猜你喜欢
        appMayLikePresenter.loadMayLike(appDetailBean.getCategoryCode(), appDetailBean.getAppId());

        //应用开发者相关推荐
        if (!StringUtils.isEmpty(appDetailBean.getDeveloperCode()))
        {
            // Requests the first page of 8 apps; bindDeveloperApp compares the total against the
            // same 8.
            developerAppPresenter.loadDeveloperAppsPage(appDetailBean.getDeveloperCode(), appDetailBean.getAppId(), 8, 0);
        }

        //历史版本按钮
        historyButton.setVisibility(View.VISIBLE);

        historyButton.setOnClickListener(this);

        bottomDownloadView.setTag(appDetailBean);
        bottomDownloadView.refresh();

        headerDownloadView.setTag(appDetailBean);
        headerDownloadView.refresh();
        ViewAnimations.fadeIn(headerDownloadView);
        // Stops the pull-to-refresh spinner once the new detail is bound.
        appDetailRefreshView.setRefreshing(false);
    }

    /**
     * Fills the name, icon, score, category and size from the ListAppBean that was passed in, and
     * bindAppDetails overwrites them right after. The version is hidden, and the first tag is used
     * as the category, with the unknown-category text when there are no tags.
     */
    private void bindInitAppDetails()
    {
        appNameView.setText(listAppInfo.getAppName());
        topTitleWidget.setText(listAppInfo.getAppName());
        if (!StringUtils.isEmpty(listAppInfo.getIconCover()))
        {
            TokenChecker.refreshToken(getContext(), () -> ImageLoader.getInstance().loadUrlWithHeaderAndSize(detailIconView,
                    (int) getResources().getDimension(R.dimen.tutu_app_detail_app_icon_round), 15, listAppInfo.getIconCover(), R.mipmap.list_default_icon));
        }
        detailVersionView.setVisibility(View.GONE);
        detailScoreView.setText(listAppInfo.getScore());
        if (listAppInfo.getAppTags() != null && listAppInfo.getAppTags().size() > 0)
        {
            detailCategoryView.setText(listAppInfo.getAppTags().get(0));
        } else
        {
            detailCategoryView.setText(R.string.tutu_app_detail_unknown_category);
        }
        detailSizeView.setText(StringUtils.formatFileSize(listAppInfo.getFileSize()));
    }

    /**
     * Reads the entry type and app info from the intent, and builds a ListAppBean holding only the
     * id when just an id was passed. It returns false for a missing or empty id, which makes
     * initView finish the screen.
     */
    boolean initAppInfo()
    {
        if (getIntent() != null)
        {
            entryType = getIntent().getStringExtra(EXTRA_ENTRY_TYPE);
            listAppInfo = getIntent().getParcelableExtra(EXTRA_APP_INFO);
            if (listAppInfo == null)
            {
                listAppInfo = new ListAppBean(this);
                listAppInfo.setAppId(getIntent().getStringExtra(EXTRA_APP_ID));
            }
        }
        return listAppInfo != null && !StringUtils.isEmpty(listAppInfo.getAppId());
    }

    /**
     * Dims the whole window through its alpha: 0.70 while the More popup is open, and 1 again when
     * it is dismissed.
     */
    void setBackGroundLevel(float level)
    {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = level;
        window.setAttributes(lp);
    }

    /**
     * 点击更多按钮时显示
     */
    private void showMoreActionPopWindow(View parent)
    {
        // A new view is inflated on each call, but only the first becomes the popup content.
        // Listeners are therefore attached to the popup's own content view. The popup drops below
        // the button, shifted 125 px left and 20 px up.
        View view = getLayoutInflater().inflate(R.layout.tutu_app_detail_more_action_window_layout, null);
        if (morePopupWindow == null)
        {
            morePopupWindow = new PopupWindow(view);
        }
        morePopupWindow.getContentView().findViewById(R.id.tutu_app_detail_window_share).setOnClickListener(this);
        morePopupWindow.getContentView().findViewById(R.id.tutu_app_detail_window_feedback).setOnClickListener(this);
        morePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopupWindow.setOutsideTouchable(true);
        morePopupWindow.setOnDismissListener(() -> setBackGroundLevel(1f));
        setBackGroundLevel(0.70f);
        morePopupWindow.showAsDropDown(parent, -125, -20);
    }

    /**
     * Returns true only when it actually closed a showing popup, which lets onBackPressed consume
     * the key.
     */
    private boolean dismissMoreActionPopupWindow()
    {
        if (morePopupWindow != null && morePopupWindow.isShowing())
        {
            morePopupWindow.dismiss();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * For "y", both icons show the collected image. Otherwise the dark bar gets the light outline
     * and the light bar gets the dark one, so each icon contrasts with its bar.
     */
    private void setCollectViewStatus(String flag)
    {
        darkCollectView.setImageResource(StringUtils.isEqual(flag, "y") ? R.mipmap.nav_detail_collected_ic : R.mipmap.nav_detail_collect_ic_light);
        lightCollectView.setImageResource(!StringUtils.isEqual(flag, "y") ? R.mipmap.nav_detail_collect_ic_dark : R.mipmap.nav_detail_collected_ic);
    }

    /**
     * 详情加载状态：0 加载中，1 加载失败，2 加载完成
     */
    void setAppInfoLoadStatus(int status)
    {
        // Does nothing before the loading stub is inflated. Only entry type "0", which has nothing
        // but an id, hides the content until status 2 and drives the loading view; other entry
        // types leave both untouched.
        if (tutuLoadingView == null)
        {
            return;
        }

        if(StringUtils.isEqual(entryType, "0")){
            appDetailRefreshView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
            switch (status)
            {
                case 0:
                    tutuLoadingView.showLoading();
                    break;
                case 2:
                    tutuLoadingView.hide();
                    break;
                case 1:
                    tutuLoadingView.showRetry();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Issues three separate loads: the detail, the first page of popular comments and the related
     * specials. Their callbacks can arrive in any order, which is why the comment and special
     * stubs are looked up on demand.
     */
    private class InitDataRunnable implements Runnable
    {

        @Override
        public void run()
        {
            getAppDetailPresenter.loadAppDetail(listAppInfo.getAppId(), AccountManager.getInstance().getUserId(),
                    AccountManager.getInstance().getUserName());
            appCommentPresenter.listComments(0, listAppInfo.getAppId(), "popular");
            appRelateSpecialPresenter.loadAppRelateSpecials(listAppInfo.getAppId());
        }
    }

    /**
     * Creates a new horizontal manager for each list, because a RecyclerView layout manager can
     * belong to only one list.
     */
    @SuppressWarnings("all")
    private RecyclerView.LayoutManager getHorizontalLayoutManager()
    {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Slides the bottom bar in when the header download button is fully covered, and out when it
     * is not. It acts only when the bar rests at the matching end, with translationY equal to its
     * height when hidden and 0 when shown. It starts at most one animator per direction and
     * cancels the opposite one first.
     */
    private void checkDownloadViewCovered()
    {
        if (ViewVisibilityUtils.isFullyCovered(headerDownloadView))
        {
            if (bottomDownloadLayout.getTranslationY() == bottomDownloadLayout.getHeight())
            {
                if (downloadViewInAnimator == null || !downloadViewInAnimator.isRunning())
                {
                    if (downloadViewOutAnimator != null && downloadViewOutAnimator.isRunning())
                    {
                        downloadViewOutAnimator.cancel();
                    }
                    downloadViewInAnimator = ViewAnimations.slideInY(bottomDownloadLayout);
                }
            }
        } else
        {
            if (bottomDownloadLayout.getTranslationY() == 0)
            {
                if (downloadViewOutAnimator == null || !downloadViewOutAnimator.isRunning())
                {
                    if (downloadViewInAnimator != null && downloadViewInAnimator.isRunning())
                    {
                        downloadViewInAnimator.cancel();
                    }
                    downloadViewOutAnimator = ViewAnimations.slideOutY(bottomDownloadLayout);
                }
            }
        }
    }

    /**
     * Shows the bar title once the app name in the content is fully covered, and hides it
     * otherwise.
     */
    private void checkTopTitleWidgetCovered()
    {
        if (ViewVisibilityUtils.isFullyCovered(appNameView))
        {
            appDetailHeaderAnim.fadeInHint();
        } else
        {
            appDetailHeaderAnim.fadeOutHint();
        }
    }

    /**
     * When the icon is overlapped, the light bar fades in and a playing video pauses. When the
     * icon is visible again, the dark bar returns and a video paused this way resumes. The status
     * bar flag changes only for non-default headers.
     */
    private void checkTopWidgetCovered()
    {
        if (ViewVisibilityUtils.isOverlapped(detailIconView))
        {
            showLightBar();
            if (!StringUtils.isEqual(headerType, "0"))
            {
                AppUtils.setLightStatusBar(this, true);
            }
            leavePlayVideo();
        } else
        {
            showDarkBar();
            if (!StringUtils.isEqual(headerType, "0"))
            {
                AppUtils.setLightStatusBar(this, false);
            }
            resumePlayVideo();
        }
    }

    private void showLightBar()
    {
        appDetailHeaderAnim.fadeInIcon();
        appDetailHeaderAnim.refreshLabels();
        appDetailHeaderAnim.fadeInContent();
    }

    private void showDarkBar()
    {
        appDetailHeaderAnim.fadeOutIcon();
        appDetailHeaderAnim.restoreLabels();
        appDetailHeaderAnim.fadeOutContent();
    }


    ///////////////////////////// 视频播放事件处理   //////////////////////////////////////
    public static AVOptions createAVOptions(){
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        // 非直播场景
        options.setInteger("live-streaming",  0);
        // 设置首选的帧格式
        options.setInteger("prefer-format", 2);
        // 初始化连接的超时时间(ms)
        options.setInteger("timeout", 10 * 1000);
        // 日志级别
        options.setInteger("log-level", 0);
        return options;
    }

    /**
     * 恢复之前暂停的视频播放
     */
    private void resumePlayVideo()
    {
        // Resumes only a video this screen paused, only while the icon area is not overlapped, and
        // through the network check, so on mobile data the user sees the prompt instead of
        // playback. leavePlay stays set when there is no player or it is already playing.
        if (leavePlay)
        {
            if (!ViewVisibilityUtils.isOverlapped(detailIconView)){
                if (videoTextureView != null && !videoTextureView.isPlaying()) {
                    startCheckNetVideoPlay(false);
                    leavePlay = false;
                }
            }
        }
    }

    /**
     * 离开播放区域或页面时暂停正在播放的视频
     */
    private void leavePlayVideo()
    {
        // Only a playing video sets the flag, so onResume never starts a video the user had not
        // been watching.
        if (videoTextureView != null && videoTextureView.isPlaying())
        {
            leavePlay = true;
            videoMediaController.pauseIfPlaying();
        }
    }

    /**
     * Shows the error layout with the given message and button text.
     */
    private void setVideoPlayError(String info, String button)
    {
        setVideoPlayErrorStatus(true);
        videoErrorInfoView.setText(info);
        videoErrorButton.setText(button);
    }

    /**
     * Does nothing when the video header was never inflated.
     */
    private void setVideoPlayErrorStatus(boolean visible)
    {
        if (videoErrorLayout != null)
        {
            videoErrorLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 检测网络，非WiFi环境下，弹出提示
     */
    private void startCheckNetVideoPlay(boolean showProgress)
    {
        // With no connection, only a toast appears. On Wi-Fi, playback starts at once, with the
        // loading indicator when asked for. On any other connection, the continue prompt appears
        // and the button is tagged so its next tap plays without checking again.
        if (NetworkUtils.isNetworkConnected(this))
        {
            if (NetworkUtils.isWifiConnected(getApplicationContext()))
            {
                if (showProgress){
                    videoLoadProgress.setVisibility(View.VISIBLE);
                }
                startVideoPlay();
            } else
            {
                //修改RetryView点击事件
                videoErrorButton.setTag(new Object());
                setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content), getString(R.string.nav_continue));
            }
        } else
        {
            ToastUtil.getInstance().showToast(getApplicationContext(), R.string.download_button_error_no_network);
        }
    }

    /**
     * 播放错误时重置播放器
     */
    public void errorPausePlay(){
        // Acts only for the video header: it resets the player setup, pauses playback and hides
        // the loading indicator.
        if (StringUtils.isEqual(headerType,"2") && videoTextureView !=null) {
            //播放错误暂停播放
            resetConfig();
            videoMediaController.pauseIfPlaying();
            videoLoadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 停止视频播放
     */
    public void stopVideoPlay(){
        // Full teardown used by onDestroy; it stops playback and restores the cover image and the
        // play button.
        if (StringUtils.isEqual(headerType,"2") && videoTextureView !=null) {
            resetConfig();
            videoMediaController.pauseIfPlaying();
            videoTextureView.stopPlayback();
            videoMediaController.hide();
            videoLoadProgress.setVisibility(View.GONE);
            headerCoverView.setVisibility(View.VISIBLE);
            videoPlayerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 开始视频播放
     */
    public void startVideoPlay() {
        // Hides any error and the cover image, then starts playback through the media controller.
        setVideoPlayErrorStatus(false);
        headerCoverView.setVisibility(View.GONE);
        videoMediaController.play();
        videoMediaController.setLoadingStatus(false);
        videoPlayerButton.setVisibility(View.GONE);
    }

    /**
     * 视频播放完成还原
     */
    public void videoPlayCompletion(){
        // Resets the source and returns the header to its cover image and play button, so the
        // video can be started again.
        resetConfig();
        videoMediaController.hide();
        videoLoadProgress.setVisibility(View.GONE);
        headerCoverView.setVisibility(View.VISIBLE);
        videoPlayerButton.setVisibility(View.VISIBLE);
    }

    /**
     * 视频播放还原配置
     */
    private void resetConfig(){
        // Sets the path again with the token header, as bindAppDetails does, and restores the
        // rotation, mirroring and display ratio used at setup.
        if (videoTextureView == null) return;

        if (appDetailBean != null) {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("abc", SystemShared.getValue(videoTextureView.getContext(), "token", ""));
            videoTextureView.setVideoPath(appDetailBean.getVideoPath(), headers);
        }
        videoTextureView.setRotation(0);
        videoTextureView.setMirror(false);
        videoTextureView.setDisplayAspectRatio(2);
    }
    ///////////////////////////// 视频播放事件处理   //////////////////////////////////////
	
	
        ///////////////////////////// 分享平台回调处理   //////////////////////////////////////
    UMShareListener umShareListener = new UMShareListener() {
        // Share callbacks passed to ShareHelper by onShareEvent. A loading dialog covers the
        // share, and a success is reported to the server with the platform name.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            dialogFactory.showLoadingDialog(null, false);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dialogFactory.dismissLoadingDialog();
            ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_successed);
            TutuApiClient.getInstance().countShareStat(appDetailBean.getAppId(), platform.toString(), new JsonCallback());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dialogFactory.dismissLoadingDialog();
            String message = t.getMessage();
            if (message != null) {
                // A failure message containing "2008" shows share_app_non_existing; any other
                // message, or none, shows share_failed.
                if (message.contains("2008")) {
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_app_non_existing);
                } else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_failed);
                }
            } else {
                ToastUtil.getInstance().showToast(getApplicationContext(), R.string.share_failed);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dialogFactory.dismissLoadingDialog();
        }
    };
    ///////////////////////////// 分享平台回调处理   //////////////////////////////////////

    /**
     * 点击分享
     */
    @Subscribe
    public void onShareEvent(ShareEvent shareEvent) {
        // Ignores the event unless this screen opened the picker, and clears the flag so one pick
        // shares only once.
        if (!shareRequested) {
            return;
        }
        shareRequested = false;
        SHARE_MEDIA platform = null;
        // The event carries the platform's display label, so it is matched against the same string
        // resources; an unknown label shares nothing.
        if (StringUtils.isEqual(shareEvent.platform, getString(R.string.share_qq))) {
            platform = SHARE_MEDIA.QQ;
        } else if (StringUtils.isEqual(shareEvent.platform, getString(R.string.share_wechat))) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (StringUtils.isEqual(shareEvent.platform, getString(R.string.share_wxcircle))) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (StringUtils.isEqual(shareEvent.platform, getString(R.string.share_twitter))) {
            platform = SHARE_MEDIA.TWITTER;
        } else if (StringUtils.isEqual(shareEvent.platform, getString(R.string.share_email))) {
            platform = SHARE_MEDIA.EMAIL;
        } else if (StringUtils.isEqual(shareEvent.platform, getString(R.string.share_sms))) {
            platform = SHARE_MEDIA.SMS;
        }
        if (platform != null) {
            ShareHelper.shareAppItem(this, appDetailBean, platform, umShareListener);
        }
    }


    @Subscribe
    public void onNetWorkChangeEvent(NetworkChangeEvent connectivityEvent) {
        // Acts when the event reports no connection while NetworkUtils still finds one and a video
        // is playing. Playback pauses and the continue prompt appears, tagged so that its next tap
        // plays directly.
        if (NetworkUtils.isNetworkConnected(this)) {
            if (!connectivityEvent.isConnected()) {
                if (videoTextureView != null && videoTextureView.isPlaying()){
                    videoMediaController.pauseIfPlaying();
                    setVideoPlayError(getString(R.string.tutu_video_play_network_tips_content), getString(R.string.nav_continue));
                    //修改RetryView点击事件
                    videoErrorButton.setTag(new Object());
                }
            }
        }
    }

    ///////////////////////////// 评论事件处理   //////////////////////////////////////
    @Subscribe
    public void onCommentEvent(CommentRefreshEvent commentEvent) {
        // Any comment refresh event reloads the first page with the "popular" ordering.
        appCommentPresenter.listComments(0, listAppInfo.getAppId(), "popular");
    }
    ///////////////////////////// 评论事件处理   //////////////////////////////////////
    private void showAd(ZCAdvanceNative zcAdvanceNative) {

        //图片、标题、描述、按钮控件
        ImageView imageView = adLayout.findViewById(com.welvelor.android.R.id.tutu_list_app_ad_image);
        // adLayout is inflated once per bind in initAppDetailWidget, so its child views are looked
        // up here and refilled for each ad.
        ImageView imageIcon = adLayout.findViewById(com.welvelor.android.R.id.tutu_list_app_ad_icon);
        TextView titleView = adLayout.findViewById(com.welvelor.android.R.id.tutu_list_app_ad_title);
        TextView descView = adLayout.findViewById(com.welvelor.android.R.id.tutu_list_app_ad_desc);
        Button buttonView = adLayout.findViewById(com.welvelor.android.R.id.tutu_list_app_ad_download_btn);

        //使用glide加载图片
        Glide.with(this).load(zcAdvanceNative.getIconUrl()).into(imageIcon);
        Glide.with(this).load(zcAdvanceNative.getImageUrl()).into(imageView);
        titleView.setText(zcAdvanceNative.getTitle());
        descView.setText(zcAdvanceNative.getDesc());
        buttonView.setText(zcAdvanceNative.getButtonStr());

        //使用该方法注册广告
        zcAdvanceNative.registeADClickArea(adLayout);
        // Any earlier ad view is removed, so the root holds only this layout.
        if (adRootLayout.getChildCount() > 0) {
            adRootLayout.removeAllViews();
        }
        adRootLayout.addView(adLayout);
    }

}
