/*
 * Lists the comments for one item identified by a string id and lets the user rate and comment on
 * it from a header view above the list. Loading and submitting go through CommentPresenter, which
 * answers through the CommentView callbacks implemented here. onCommentsLoaded fills or appends to
 * the adapter, and onSubmitSuccess resets the header and reloads. Pull-to-refresh, pull-up paging
 * and the header's callbacks all end in presenter calls with the stored id. The id must be in the
 * launch intent; otherwise the screen closes with a toast.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldato.android.activity.base.BaseActivity;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.contract.CommentView;
import com.seldato.tutu.list.widget.view.BlurDrawable;
import com.seldato.tutu.list.widget.view.WriteCommentsView;
import com.seldato.tutu.model.CommentResult;
import com.seldato.tutu.presenter.CommentPresenter;
import com.seldato.tutu.ui.adapter.CommentAdapter;
import com.seldato.tutu.widget.pullview.DispatchPrtFrameLayout;
import com.seldato.tutu.widget.view.LoadingDialog;
import com.seldato.tutu.widget.view.PullUpListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * description：进入应用吐槽页面
 */

public class SpacialWriteCommentsActivity extends BaseActivity implements View.OnClickListener,
        CommentView, WriteCommentsView.WriteCommentsListener, PullUpListView.OnLoadListener, PtrHandler {

    /**
     * Key for the id string; initViews closes the screen when it is missing or empty.
     */
    public static final String EXTRA_COMMENT_SPACIAL_ID = "extra_comment_spacial_id";

    private PullUpListView listView;

    private CommentAdapter adapter;
    private CommentPresenter presenter;
    private String spacialId;
    private WriteCommentsView commentsView;
    private DispatchPrtFrameLayout refreshLayout;
    private LoadingDialog loadingDialog;
    private Button submitButton;

    private int screenWidth;
    private int screenHeight;
    private LinearLayout rootLayout;
    private ImageView blurBackground;
    private BlurDrawable blurDrawable;

    @Override
    public int getLayoutId() {
        return R.layout.app_all_comment_layout;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // The presenter gets this activity as its CommentView, so its results come back through
        // the callbacks below.
        presenter = new CommentPresenter(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void initViews() {
        // A null intent and an empty id both end the screen before any view is looked up or any
        // load is started.
        if (getIntent() == null
                || StringUtils.isEmpty(getIntent().getStringExtra(EXTRA_COMMENT_SPACIAL_ID))) {
            ToastHelper.getInstance().show(getApplicationContext(), R.string.get_comment_appinfo_error);
            finish();
            return;
        }

        rootLayout = (LinearLayout) findViewById(R.id.write_comments_root_layout);
        blurBackground = (ImageView) findViewById(R.id.app_write_comments_blur_background);
        refreshLayout = (DispatchPrtFrameLayout) findViewById(R.id.store_house_ptr_frame);
        refreshLayout.setPtrHandler(this);
        refreshLayout.b(true);
        refreshLayout.d();

        findViewById(R.id.app_comment_finish).setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.app_write_comments_submit);
        submitButton.setOnClickListener(this);

        spacialId = getIntent().getStringExtra(EXTRA_COMMENT_SPACIAL_ID);
        adapter = new CommentAdapter(getBaseContext(), R.layout.app_comment_item);

        listView = (PullUpListView) findViewById(R.id.app_all_comments_listview);

        listView.setOnLoadListener(this);
        listView.setAdapter(adapter);
        adapter.attachListView(listView);
        // The rating form is added as a list header, so it scrolls with the comments and stays
        // above them.
        commentsView = WriteCommentsView.create(getLayoutInflater(), this);
        listView.addHeaderView(commentsView);

        listView.setLoadState(3);

        // The first load uses the same arguments as the reload after a successful submit;
        // pull-to-refresh differs only in its last argument.
        presenter.loadComments(true, spacialId, true);
        // Submit stays disabled until the header reports through onCommentStateChanged that its
        // input is satisfied.
        setSubmitEnabled(false);

        // The drawable is built from blurBackground with radius 14 and a semi-transparent black
        // overlay (alpha 0x99), then becomes the root background.
        blurDrawable = new BlurDrawable(blurBackground);
        blurDrawable.setBlurRadius(14);
        blurDrawable.setOverlayColor(0x99000000);
        rootLayout.setBackground(blurDrawable);
    }

    /**
     * Clickability, background and text colour change together so the button's look matches
     * whether it takes taps; the null check covers calls made before the button is looked up.
     */
    void setSubmitEnabled(boolean enabled) {
        if (submitButton != null) {
            submitButton.setClickable(enabled);
            submitButton
                    .setBackgroundResource(enabled ? R.drawable.game_item_btn_selector
                            : R.drawable.game_item_unclick_background);
            submitButton.setTextColor(getResources().getColor(
                    enabled ? R.color.download_btn_text_selector : R.color.download_btn_unclick_color));
        }
    }

    /**
     * description：打开吐槽页面
     */
    public static void start(Activity activity, String spacialId) {

        Intent intent = new Intent(activity, SpacialWriteCommentsActivity.class);
        intent.putExtra(EXTRA_COMMENT_SPACIAL_ID, spacialId);
        // Opens in a new task and slides in from the bottom; finish plays the matching top
        // animations on exit.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_top, R.anim.out_from_top);
        // Requests a garbage collection after closing; the runtime is free to ignore it.
        System.gc();
    }

    @Override
    public void onSubmitFailed(String result) {
        ToastHelper.getInstance().show(getBaseContext(), result);
        loadingDialog.stopLoading();
        refreshLayout.d();
    }

    @Override
    public void onHeaderLoading() {
        loadingDialog.startLoading();
    }

    @Override
    public void onHeaderLoaded() {
        loadingDialog.stopLoading();
    }

    @Override
    public void onLoad(PullUpListView view) {
        presenter.loadComments(false, spacialId, false);
    }

    @Override
    public void onScoreAndComment(float score, String comment) {
        // Same submission as the submit button, with score and text supplied by the header; the
        // score is sent in its String.valueOf form, e.g. 4.5f becomes "4.5".
        presenter.submitComment(this, spacialId, comment, String.valueOf(score));
    }

    @Override
    public void onSubmitSuccess() {
        ToastHelper.getInstance().show(getApplicationContext(), R.string.submit_comment_success);
        // Clears the header form and reloads from the first page so the new comment appears in the
        // list.
        commentsView.reset();
        presenter.loadComments(true, spacialId, true);
    }

    @Override
    public void onCommentsLoaded(CommentResult result) {
        // A failed load never touches the adapter; only the list's load state and, for a refresh,
        // the refresh layout change.
        if (!result.success) {
            if (!result.refresh) {
                listView.setLoadState(4);
            } else {
                listView.setLoadState(1);
                refreshLayout.d();
            }
            return;
        }

        // A refresh or page 1 replaces the list contents; any later page is appended.
        if (result.refresh || result.page == 1) {
            // Load First Page
            adapter.clearData();
            adapter.notifyDataSetChanged();
            refreshLayout.d();
        }

        // A null comment list still counts as success, and the checks below then use what the
        // adapter already holds.
        if (result.comments != null) {
            adapter.addData(result.comments);
            adapter.notifyDataSetChanged();
        }

        listView.setLoadState(1);
        // Paging state follows the server total: with total 25, after a page of 20 the state stays
        // 1, and once the next 5 arrive the count reaches 25 and the state becomes 3.
        if (result.total <= adapter.getCount()) {
            listView.setLoadState(3);
        }
        // The header's no-comment hint shows only when the adapter is empty.
        commentsView.setNoCommentVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoginRequired() {
        ToastHelper.getInstance().show(getApplicationContext(), R.string.please_login);
        // Sends the user to the account screen after a login hint.
        TutuUserAccoutActivity.launch(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_comment_finish) {
            finish();
        } else if (v.getId() == R.id.app_write_comments_submit) {
            // Reads the current text and score straight from the header; the button only takes
            // taps after the header reported valid input.
            presenter.submitComment(this, spacialId, commentsView.getComment(),
                    String.valueOf(commentsView.getScore()));
        }
    }

    @Override
    public void onCommentStateChanged(boolean satisfied) {
        setSubmitEnabled(satisfied);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A refresh starts only when the library's default check finds the list scrolled to its
        // top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        presenter.loadComments(true, spacialId, false);
    }
}
