/*
 * Shows one app's comments: a header with the score table, the user's own comment and an ordering
 * switch, above a paged, pull-to-refresh list. StartAppCommentActivity passes the app id, package
 * name and version as extras, and initView reads them and starts the first load through
 * CommentPresenter. The presenter answers through the CommentDetailView callbacks (bindComment,
 * getCommentError, submitCommentSuccess and others), which update the header, the list and the
 * load-more footer. Writing or replying needs a login and the app installed, then an
 * account-safety check whose answer arrives in bindAccountSafe. replyAppCommentHelper carries the
 * reply target across that asynchronous step. Two popups, for ordering and for own-comment
 * actions, dim the window while they are shown.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.seldato.droid.tutu.R;
import com.melnykov.fab.FloatingActionButton;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.AppCommentHelper;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.presenter.AccountSafePresenter;
import com.torbetra.app.presenter.CommentPresenter;
import com.torbetra.app.view2.AccountSafeView;
import com.torbetra.app.view2.CommentDetailView;
import com.torbetra.app.ui.dialog.AccountSafeBindDialog;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.WriteCommentDialog;
import com.torbetra.app.ui.widget.view.WelvelorLoadMoreWrapper;
import com.torbetra.app.ui.widget.view.AppCommentItemView;
import com.torbetra.app.ui.widget.view.ScoreDetailView;
import com.torbetra.app.uibean.AccountSafeNetBean;
import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;
import com.torbetra.app.view.TutuLoadingView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import app.event.comment.bean.CommentRefreshEvent;

/**
 * 评论详情界面
 */
public class TutuAppCommentActivity extends TutuBaseListActivity implements
        CommentDetailView, TutuLoadingView.RetryListener, View.OnClickListener,
        PtrHandler, AccountSafeView,
        WelvelorLoadMoreWrapper.OnLoadMoreListener,
        MultiItemTypeAdapter.OnItemClickListener,
        WriteCommentDialog.OnWriteCommentDialogClickListener,
        MultiItemTypeAdapter.OnItemViewClickListener,
        AccountSafeBindDialog.AccountBindListener, DeleteDialog.DeleteCallback {
    /**
     * 传过来的appID
     */
    private static final String EXTRA_APP_ID = "extra_app_id";

    /**
     * 传入的app的版本号
     */
    private static final String EXTRA_APP_VERSION = "extra_app_version";
    /**
     * Intent key for the package name; the package must be installed on the device before the user
     * can write or reply.
     */
    private static final String EXTRA_APP_PACKAGE_NAME = "extra_package_name";

    /**
     * 写评论按钮
     */
    private FloatingActionButton writeCommentBtn;
    /**
     * 没有评论显示
     */
    private View noCommentLayout;
    /**
     * 有评论
     */
    private View hasCommentLayout;
    /**
     * 评分表
     */
    private ScoreDetailView scoreDetailView;

    /**
     * 评论列表显示的方式。
     */
    private TextView commentOrderView;

    /**
     * 当前显示的方式
     */
    private int currentOrderType = 1;

    /**
     * 最新评论
     */
    private final static  int COMMENT_ORDER_NEW = 2;

    /**
     * Visible only when setCommentStatue receives status 2; hidden while loading (0) and on a load
     * error (1).
     */
    private View commentContentView;

    /**
     * 调起评论的相关应用ID
     */
    private String appId;
    /**
     * 调起评论的应用的版本号
     */
    private String appVersion;

    /**
     * Checked with AppUtils.isPackageInstalled before every write or reply attempt.
     */
    private String packageName;

    /**
     * Created on first show and reused afterwards, so its content view is inflated only once.
     */
    private PopupWindow orderPopupWindow;
    /**
     * Created lazily and reused like orderPopupWindow; holds the modify and delete options for the
     * user's own comment.
     */
    private PopupWindow myCommentPopupWindow;
    /**
     * 写评论
     */
    private View writeInMyComment;
    /**
     * 自己评论的样式
     * 更多操作
     */
    private AppCommentItemView myCommentItemView;
    /**
     * 当前回复的评论
     */
    private AppCommentHelper replyAppCommentHelper;

    /**
     * 评论请求
     */
    private CommentPresenter appCommentPresenter;
    /**
     * 账户安全请求
     */
    private AccountSafePresenter accountSafePresenter;

    /**
     * All three values must be non-empty, or initView shows an error toast and finishes at once;
     * the slide-in animation is mirrored by the reverse one in finish.
     */
    public static void StartAppCommentActivity(Activity activity,
                                               String appId,String packageName,
                                               String appVersion) {
        Intent intent = new Intent(activity, TutuAppCommentActivity.class);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_APP_VERSION, appVersion);
        intent.putExtra(EXTRA_APP_PACKAGE_NAME, packageName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_app_comment_layout;
    }

    /**
     * If there is no intent the three fields stay null, which initView then treats as empty.
     */
    void getAppInfo(){
        if (getIntent() !=null){
            appId = getIntent().getStringExtra(EXTRA_APP_ID);
            packageName = getIntent().getStringExtra(EXTRA_APP_PACKAGE_NAME);
            appVersion = getIntent().getStringExtra(EXTRA_APP_VERSION);
        }
    }

    /**
     * Validation runs before super.initView, so for bad extras none of the base list setup happens
     * and the early return skips every later step.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        getAppInfo();
        if (StringUtils.isEmpty(appId)||StringUtils.isEmpty(appVersion)
                ||StringUtils.isEmpty(packageName)){
            ToastUtil.getInstance().showToast(getContext(),com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        super.initView(savedInstanceState);

        // Routes taps on reply and thumb-up views inside list items to onItemViewClick.
        recyclerViewAdapter.setOnItemViewClickListener(this);

        initScoreView();

        findViewById(R.id.tutu_app_comment_widget_back)
                .setOnClickListener(this);
        // Both presenters are created before any click can reach them; finish relies on
        // appCommentPresenter being non-null to release both.
        appCommentPresenter = new CommentPresenter(this);

        accountSafePresenter = new AccountSafePresenter(this);

        commentContentView = findViewById(R.id.tutu_app_comment_content_layout);

        writeCommentBtn = findViewById(R.id.tutu_all_comment_write_ic);
        writeCommentBtn.setOnClickListener(this);
        writeCommentBtn.attachToRecyclerView(recyclerView);
        // Kept hidden until bindComment's first page calls setHasMyComment, because the earlier
        // call in initScoreView ran while this field was still null.
        writeCommentBtn.setVisibility(View.GONE);
        // Mode 0 is the first load; onRetry uses the same mode, pull-to-refresh uses 1 and
        // load-more uses 2.
        appCommentPresenter.listComments(0, appId ,getOrderName());
    }

    /**
     * Inflates the header with no parent and adds it to the wrapping adapter as a header view, so
     * it scrolls with the list. It must run after super.initView, which sets up the adapters it
     * uses.
     */
    private void initScoreView() {
        View headerView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.tutu_app_all_comment_header_layout, null);
        scoreDetailView = headerView.findViewById(R.id.tutu_app_all_score_comment_view);
        commentOrderView = headerView.findViewById(R.id.tutu_all_comment_order);
        noCommentLayout = headerView.findViewById(R.id.tutu_app_all_comment_no_layout);
        noCommentLayout.setOnClickListener(this);
        headerView.findViewById(R.id.tutu_app_all_comment_no_write).setOnClickListener(this);
        hasCommentLayout = headerView.findViewById(R.id.tutu_app_all_comment_has_layout);
        noCommentLayout.setVisibility(View.GONE);
        commentOrderView.setText(currentOrderType == 1 ? R.string.tutu_app_comment_order_by_hot : R.string.tutu_app_comment_order_by_new);
        commentOrderView.setOnClickListener(this);
        // Sets the starting order to 1 (popular), which getOrderName turns into the request
        // parameter.
        setCommentOrder(1);

        writeInMyComment = headerView.findViewById(R.id.tutu_all_comment_write_comment);
        writeInMyComment.setOnClickListener(this);

        myCommentItemView = headerView.findViewById(R.id.tutu_all_comment_my_submit);
        myCommentItemView.setMoreActionVisibility(true);
        // The more button inside the own-comment view opens the modify/delete popup through
        // onClick.
        myCommentItemView.findViewById(R.id.tutu_comment_item_more).setOnClickListener(this);

        // At this point writeCommentBtn is still null, so only the header write entry is shown and
        // the own-comment view is hidden.
        setHasMyComment(false);
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }

    /**
     * Type 1 gives "popular"; any other value, in practice COMMENT_ORDER_NEW (2), gives
     * "recently". Every listComments call reads it, so a refresh started after setCommentOrder
     * fetches in the new order.
     */
    private String getOrderName() {
        return currentOrderType == 1 ? "popular":"recently";
    }

    /**
     * Updates only the state and the label; the caller must start a reload itself.
     */
    private void setCommentOrder(int order){
        currentOrderType = order;
        commentOrderView.setText(order == 1 ? R.string.tutu_app_comment_order_by_hot
                : R.string.tutu_app_comment_order_by_new);
    }
    /**
     * With an own comment present, both write entries are hidden and the comment is shown;
     * otherwise the reverse. The null checks are needed because initScoreView calls this before
     * writeCommentBtn is assigned.
     */
    private void setHasMyComment(boolean flag){
        if (writeCommentBtn != null) {
            writeCommentBtn.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
        if (myCommentItemView != null){
            myCommentItemView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
        if (writeInMyComment != null){
            writeInMyComment.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * A new content view is inflated on every call but used only when the popup is first created.
     * Text colours and listeners are set again on each show, so the current order is highlighted
     * with the first colour and the other option gets the second.
     */
    private void showOrderCommentPopWindow(View parentView) {
        View contentView = getLayoutInflater().inflate(R.layout.tutu_all_comment_order_window_layout,null);
        if (orderPopupWindow==null){
            orderPopupWindow = new PopupWindow(contentView);
        }
        TextView hotView = orderPopupWindow.getContentView().findViewById(R.id.tutu_all_comment_window_order_hot);
        TextView newView = orderPopupWindow.getContentView().findViewById(R.id.tutu_all_comment_window_order_new);

        hotView.setTextColor(currentOrderType == 1 ? 0xFFFFB82B : 0xFFADB7CC);
        newView.setTextColor(currentOrderType == 2 ? 0xFFFFB82B : 0xFFADB7CC);
        hotView.setOnClickListener(this);
        newView.setOnClickListener(this);

        orderPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        orderPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside.
        orderPopupWindow.setOutsideTouchable(true);

        // Restores full window brightness however the popup closes: outside touch, the back key or
        // an option tap.
        orderPopupWindow.setOnDismissListener(() -> setBackGroundLevel(1.0f));

        // Dims the window while the popup is shown.
        setBackGroundLevel(0.7f);
        // Shown below the order label, shifted 20 pixels to the left.
        orderPopupWindow.showAsDropDown(parentView, -20, 0);
    }
    /**
     * Same lazy-create pattern as the order popup; it is anchored to the own comment's more button
     * and shifted 140 pixels to the left.
     */
    private void showMyCommentPopWindow(View parentView) {
        View contentView = getLayoutInflater().inflate(R.layout.tutu_all_comment_my_window_layout,null);
        if (myCommentPopupWindow == null){
            myCommentPopupWindow = new PopupWindow(contentView);
        }
        TextView modifyView = (TextView) myCommentPopupWindow.getContentView()
                .findViewById(R.id.tutu_all_comment_window_my_modify);
        TextView deleteView = (TextView) myCommentPopupWindow.getContentView()
                .findViewById(R.id.tutu_all_comment_window_my_delete);
        modifyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        myCommentPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        myCommentPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside.
        myCommentPopupWindow.setOutsideTouchable(true);

        myCommentPopupWindow.setOnDismissListener(() -> setBackGroundLevel(1.0f));

        // Dims the window while the popup is shown.
        setBackGroundLevel(0.7f);
        myCommentPopupWindow.showAsDropDown(parentView, -140, 0);
    }
    /**
     * The order popup is checked first, and the short-circuit closes at most one popup per press;
     * the activity closes only when neither popup was showing.
     */
    @Override
    public void onBackPressed() {
        if (!dismissOrderPopupWindow() && !dismissMyCommentPopupWindow()){
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when it actually closed the popup, so callers can treat the tap or key
     * press as used up.
     */
    private boolean dismissMyCommentPopupWindow(){
        if (myCommentPopupWindow != null && myCommentPopupWindow.isShowing()){
            myCommentPopupWindow.dismiss();
            return true;
        }
        return false;
    }
    /**
     * Closes the pop up window.
     */
    private boolean dismissOrderPopupWindow() {
        if (orderPopupWindow != null && orderPopupWindow.isShowing()) {
            // Closes the popup window
            orderPopupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * One dispatcher for the back button, header controls, both popups' options and all three
     * write entries, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_app_comment_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_all_comment_order) {
            //选择排序界面
            if ((orderPopupWindow == null || !orderPopupWindow.isShowing())
                    && !dismissMyCommentPopupWindow()) {
                showOrderCommentPopWindow(v);
            }
        }else if (v.getId() == R.id.tutu_all_comment_window_order_hot){
            //显示最热评论
            if (currentOrderType != 1){
                setCommentOrder(1);
                recyclerView.scrollToPosition(0);
                ptrClassicFrameLayout.autoRefresh();
            }
            dismissOrderPopupWindow();
        }else if(v.getId() == R.id.tutu_all_comment_window_order_new){
            //显示最新评论
            if (currentOrderType != COMMENT_ORDER_NEW){
                setCommentOrder(COMMENT_ORDER_NEW);
                recyclerView.scrollToPosition(0);
                ptrClassicFrameLayout.autoRefresh();
            }
            dismissOrderPopupWindow();
        }else if (v.getId() == R.id.tutu_comment_item_more){
            //显示自己的评论更多操作
            if (!dismissOrderPopupWindow()){
                showMyCommentPopWindow(v);
            }
        }else if (v.getId() == R.id.tutu_all_comment_window_my_delete){
            //删除自己的评论
            dismissMyCommentPopupWindow();
            // The delete request is sent only after the user confirms in this dialog, through
            // confirmDelete.
            dialogFactory.showDeleteDialogWithTag("delete_tag",
                    getString(R.string.tutu_app_comment_action_delete), getString(R.string.tutu_app_delete_comment_dialog_tips), this);
        }else if (v.getId() == R.id.tutu_all_comment_window_my_modify){
            //修改自己的评论
            dismissMyCommentPopupWindow();
            // The own-comment view's tag is read as its CommentHelper; with no tag, nothing opens.
            if (myCommentItemView !=null && myCommentItemView.getTag() != null){
                CommentHelper appCommentHelper = (CommentHelper) myCommentItemView.getTag();
                // Falls back to 0 when the stored score is null or not numeric, and the dialog
                // still opens with the old text; for example "4.5" gives 4.5f.
                float score = 0;
                try {
                    score = Float.parseFloat(appCommentHelper.getScore());
                }catch (Exception e){

                }
                dialogFactory.showWriteCommentDialogWithScore(
                        appCommentHelper.getCommentId(),appCommentHelper.getComment(),score,this);
            }
        }else if (v.getId() == R.id.tutu_all_comment_write_ic
                || v.getId() == R.id.tutu_all_comment_write_comment
                || v.getId() == R.id.tutu_app_all_comment_no_write){
            //点击写评论按钮
            replyAppCommentHelper = null;
            if (v.getId() == R.id.tutu_all_comment_write_ic) {
                MobclickAgent.onEvent(this,"tutu3_event_90");
            } else {
                MobclickAgent.onEvent(this,"tutu3_event_89");
            }
            // Not logged in leads to the user screen; logged in without the app installed shows a
            // toast; otherwise the account-safety check runs and its result arrives in
            // bindAccountSafe or showAccountSafeError.
            if (AccountManager.getInstance().isLogin()){
                //登录
                if (AppUtils.isPackageInstalled(this,packageName)) {
                    accountSafePresenter.loadSafeInfo();
                } else {
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            }else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Mode 2 asks for the next page; bindComment appends it to the list.
        appCommentPresenter.listComments(2, appId,getOrderName());
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        appCommentPresenter.listComments(1, appId ,getOrderName());
    }

    @Override
    public void onRetry(Object tag) {
        appCommentPresenter.listComments(0, appId,getOrderName());
    }

    @Override
    public void showAccountSafeProgress() {
        dialogFactory.showLoadingDialog(null,false);
    }

    /**
     * Drops any pending reply target so a later plain write is not taken for a reply.
     */
    @Override
    public void showAccountSafeError(String msg) {
        replyAppCommentHelper = null;
        ToastUtil.getInstance().showMessage(getApplicationContext(),msg);
    }

    /**
     * Without a bound mobile or email, the bind dialog opens instead of any editor. Otherwise a
     * stored reply target opens the reply dialog and its absence opens a new-comment dialog. The
     * target is cleared on every branch, so it is used at most once.
     */
    @Override
    public void bindAccountSafe(AccountSafeNetBean accountSafeBean) {
        if (!accountSafeBean.isBindMobile() && !accountSafeBean.isBindEmail()){
            replyAppCommentHelper = null;
            dialogFactory.showAccountSafeBindDialog(this);
        }else {
            if (replyAppCommentHelper != null){
                //回复评论
                dialogFactory.showWriteCommentDialogWithTitle(replyAppCommentHelper.getUserName(),
                        replyAppCommentHelper.getCommentId(),this);
                replyAppCommentHelper = null;
            }else {
                replyAppCommentHelper = null;
                dialogFactory.showWriteCommentDialog(this);
            }
        }
    }

    @Override
    public void hideAccountSafeProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void showCommentProgress() {
        // Status 0 hides the content and shows the loading state.
        setCommentStatue(0);
    }


    @Override
    public void showSupportCommentProgress() {
        dialogFactory.showLoadingDialog(null,false);
    }

    @Override
    public void hideSupportCommentProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    /**
     * Walks the adapter items and updates each AppCommentHelper whose id matches the result; for
     * example, a count of 12 with isSupport true stores "12" and "y". The change is announced
     * through the load-more wrapper that wraps the list.
     */
    @Override
    public void supportCommentSuccess(SupportCommentNetResult supportResult) {
        if (supportResult != null) {
            for (int i = 0 ; i < recyclerViewAdapter.getItemCount(); i++) {
                if (recyclerViewAdapter.getAdapterList().get(i) instanceof AppCommentHelper) {
                    CommentHelper adapterData = (AppCommentHelper) recyclerViewAdapter.getAdapterList().get(i);
                    if (StringUtils.isEquals(adapterData.getCommentId(),supportResult.getCommentId())) {
                        adapterData.setSupportNumber("" + supportResult.getCount());
                        adapterData.setSupport(supportResult.isSupport()?"y":"n");
                    }
                }
            }
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }


    @Override
    public void supportCommentError(String msg) {
        ToastUtil.getInstance().showMessage(getContext(),msg);
    }

    @Override
    public void deleteCommentSuccess() {

    }

    @Override
    public void deleteCommentError(String msg) {
        ToastUtil.getInstance().showMessage(getContext(),msg);
    }

    /**
     * Status 2 shows the content, and the score table is updated whenever the result carries one.
     * Page 1 means a fresh load: it sets the own comment, ends the refresh spinner, clears the old
     * items and switches between the empty and the filled header layouts. hasData is true if there
     * is an own comment or at least one listed comment.
     */
    @Override
    public void bindComment(CommentNetResult result) {
        setCommentStatue(2);
        if (result.getScoreTableBean() != null){
            scoreDetailView.setScoreDetail(result.getScoreTableBean());
        }
        if (result.getCurrentPage() == 1){
            if (result.getMyComment() != null){
                myCommentItemView.setComment(result.getMyComment());
                setHasMyComment(true);
            } else{
                setHasMyComment(false);
            }
            ptrClassicFrameLayout.refreshComplete();
            boolean hasData = result.getMyComment() != null
                    || result.getAppCommentHelperList().size() > 0;
            if (recyclerViewAdapter.getItemCount() >0){
                recyclerViewAdapter.removeAllData();
            }
            noCommentLayout.setVisibility(hasData?View.GONE:View.VISIBLE);
            hasCommentLayout.setVisibility(hasData?View.VISIBLE:View.GONE);
        }
        // Appended on every page; because page 1 cleared the list first, a refresh replaces the
        // items rather than adding to them.
        if (result.getAppCommentHelperList().size() > 0){
            recyclerViewAdapter.addAdapterData(result.getAppCommentHelperList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        //没有更多数据的时候
        if (recyclerViewAdapter.getAdapterList().size() >=  result.getDataCount()){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    /**
     * With items already shown, the failure came from a refresh or a load-more. A refresh only
     * stops its spinner and keeps the old items, while a load-more marks the footer as failed.
     * With no items, status 1 shows the error view, whose retry reaches onRetry.
     */
    @Override
    public void getCommentError(String msg) {
        ToastUtil.getInstance().showMessage(getContext(),msg);
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        }else {
            setCommentStatue(1);
        }
    }

    @Override
    public void submitCommentError(String msg) {
        ToastUtil.getInstance().showMessage(getContext(),msg);
        dialogFactory.dismissLoadingDialog();
    }

    /**
     * Type "-1" means an account must be bound, so the bind dialog opens and nothing reloads.
     * Otherwise the list refreshes and a CommentRefreshEvent is posted on EventBus for other
     * subscribers.
     */
    @Override
    public void submitCommentSuccess(String type) {
        dialogFactory.dismissLoadingDialog();
        dialogFactory.dismissWriteCommentDialog();
        if (StringUtils.isEquals(type,"-1")) {
            dialogFactory.showAccountSafeBindDialog(this);
        } else {
            ptrClassicFrameLayout.autoRefresh(true);
            EventBus.getDefault().post(new CommentRefreshEvent());
        }
    }

    @Override
    public void showSubmitCommentProgress() {
        dialogFactory.showLoadingDialog(null,false);
    }

    /**
     * The tapped view's tag is read as the item's AppCommentHelper. For a reply it is stored
     * before the safety check so that bindAccountSafe can open the reply dialog for that comment.
     */
    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_comment_item_reply){
            if (AccountManager.getInstance().isLogin()){
                //评论点击
                if (AppUtils.isPackageInstalled(this, packageName)) {
                    replyAppCommentHelper = (AppCommentHelper) view.getTag();
                    accountSafePresenter.loadSafeInfo();
                } else {
                    replyAppCommentHelper = null;
                    ToastUtil.getInstance().showToast(getApplicationContext(), R.string.tutu_comment_need_install);
                }
            }else {
                TutuUserActivity.startUserActivity(this);
            }
        }else if (view.getId() == R.id.tutu_comment_item_thumb_up){
            if (AccountManager.getInstance().isLogin()){
                //点赞评论
                CommentHelper support = (AppCommentHelper) view.getTag();
                //已点赞(y)时发送0取消，否则发送1点赞
                appCommentPresenter.supportComment(appId,support.getCommentId() ,
                        StringUtils.isEquals("y",support.getSupport()) ? "0" : "1");
            }else {
                TutuUserActivity.startUserActivity(this);
            }
        }
    }

    /**
     * Changes the whole window's alpha: 0.7 dims it while a popup is shown, and 1.0 restores it.
     */
    void setBackGroundLevel(float level){
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = level;
        window.setAttributes(params);
    }

    /**
     * The null check covers the case where initView finished before creating the presenters. Both
     * are created together, so checking one is enough. The exit slide reverses the entry
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        if (appCommentPresenter != null) {
            appCommentPresenter.release();
            accountSafePresenter.release();
        }
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    /**
     * Status 0 means loading, 1 an error and 2 loaded; content is visible only for 2, and the same
     * status goes to the base class's setLoadingStatus.
     */
    void setCommentStatue(int status){
        commentContentView.setVisibility(status == 2?View.VISIBLE:View.GONE);
        setLoadingStatus(status);
    }

    /**
     * Dropping the reply target after the bind dialog is cancelled keeps a stale target from being
     * used later.
     */
    @Override
    public void cancelBind() {
        replyAppCommentHelper = null;
    }

    @Override
    public void confirmBind() {
        TutuSafeAccountActivity.startAccountSafeActivity(this);
    }

    @Override
    public void cancelWrite(String text, String type) {
        replyAppCommentHelper = null;
    }

    /**
     * Type "send" posts a new comment and "modify" edits an existing one, passing oldComment; any
     * other type sends nothing. The score is sent as text, so 4.0f becomes "4.0".
     */
    @Override
    public void submitComment(String type, String oldComment,
                              String nowComment, float score) {
        hideKeyboard(writeCommentBtn.getWindowToken());
        if (StringUtils.isEquals(type,"send")){
            appCommentPresenter.writeComment(
                    AccountManager.getInstance().getUserId(),
                    AccountManager.getInstance().getUserName(),
                    appId,nowComment,appVersion,String.valueOf(score)
            );
        }else if (StringUtils.isEquals(type,"modify")){
            appCommentPresenter.modifyComment(
                    AccountManager.getInstance().getUserId(),
                    AccountManager.getInstance().getUserName(),
                    appId,nowComment,appVersion,String.valueOf(score),oldComment
            );
        }
    }

    /**
     * Sends the reply with the target's user name and comment id, which the reply dialog was
     * opened with in bindAccountSafe.
     */
    @Override
    public void replyComment(String toUserName, String toCommentId, String comment, float score) {
        appCommentPresenter.replyComment(
                AccountManager.getInstance().getUserId(),
                AccountManager.getInstance().getUserName(),
                appId,toUserName, toCommentId,comment,appVersion,String.valueOf(score));
    }

    @Override
    public void cancelDelete() {

    }

    /**
     * Deletes the comment stored in the own-comment view's tag; without a tag nothing is sent. The
     * presenter answers through deleteCommentSuccess or deleteCommentError.
     */
    @Override
    public void confirmDelete() {
        if (myCommentItemView !=null && myCommentItemView.getTag() != null){
            CommentHelper appCommentHelper = (CommentHelper) myCommentItemView.getTag();
            String commentId = appCommentHelper.getCommentId();
            appCommentPresenter.deleteComment(AccountManager.getInstance().getUserId(),
                    appId,commentId);
        }
    }
}
