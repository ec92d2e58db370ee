/*
 * Shows the user's earlier feedback entries in a refreshable, pageable list and offers two contact
 * rows, an email address and a social link, loaded through FeedbackPresenter. initViews wires the
 * views, creates the presenter and starts both the feedback and the contact loads. Results come
 * back through the FeedbackView callbacks, which fill the adapter, switch between the list and a
 * full-screen load view, and update the contact rows. Tapping the input row or an existing entry
 * opens FeedbackInputActivity. The activity subscribes to EventBus from onInit to onDestroy so
 * that account events reach the presenter.
 */
package com.seldato.tutumarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldato.android.activity.base.BaseFragmentActivity;
import com.seldato.android.ui.base.BaseListAdapter;
import com.seldato.android.util.AppUtils;
import com.seldato.android.util.StringUtils;
import com.seldato.android.util.ToastHelper;
import com.seldato.droid.tutu.R;
import com.seldato.tutu.contract.FeedbackView;
import com.seldato.tutu.list.widget.view.ProgressLoadView;
import com.seldato.tutu.model.AccountEvent;
import com.seldato.tutu.model.FeedbackItem;
import com.seldato.tutu.model.adapter.FeedbackAdapter;
import com.seldato.tutu.presenter.FeedbackPresenter;
import com.seldato.tutu.widget.pullview.DispatchPrtFrameLayout;
import com.seldato.tutu.widget.view.LoadingDialog;
import com.seldato.tutu.widget.view.PullUpListView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description：吐槽反馈
 */

public class TutuFeedbackActivity extends BaseFragmentActivity implements View.OnClickListener,
        BaseListAdapter.DataCallback<FeedbackItem>, FeedbackView, PullUpListView.OnLoadListener, PtrHandler {

    private FeedbackPresenter presenter;

    private LoadingDialog loadingDialog;

    private TextView emailText;
    private TextView facebookText;
    private ProgressBar emailProgress;
    private ProgressBar facebookProgress;
    private View emailView;
    private View facebookView;
    /**
     * Target of the social row; only onContactLoaded sets it, so a tap before that shows the
     * failure toast.
     */
    private String facebookLink;
    /**
     * Last email passed to updateContacts; it is null while contacts are loading.
     */
    private String email;
    protected ProgressLoadView loadView;

    private PullUpListView listView;
    private FeedbackAdapter adapter;
    private DispatchPrtFrameLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.tutu_feedback_layout;
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Registration lets onAccountEvent receive AccountEvent posts; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {

        findViewById(R.id.list_center_title_back).setOnClickListener(this);
        findViewById(R.id.feedback_input_view).setOnClickListener(this);

        emailView = findViewById(R.id.feedback_way_email);
        emailView.setOnClickListener(this);

        facebookView = findViewById(R.id.feedback_way_facebook);
        facebookView.setOnClickListener(this);

        // The email row starts untappable; updateContacts later sets both rows from the loaded
        // values.
        emailView.setClickable(false);
        facebookView.setClickable(true);

        emailText = (TextView) findViewById(R.id.tutu_feedback_email);
        facebookText = (TextView) findViewById(R.id.tutu_feedback_facebook);

        emailProgress = (ProgressBar) findViewById(R.id.feedback_email_loading);
        facebookProgress = (ProgressBar) findViewById(R.id.feedback_facebook_loading);

        loadView = (ProgressLoadView) findViewById(R.id.tutu_loading_layout);

        ((TextView) findViewById(R.id.list_center_title_name)).setText(getString(R.string.feedback));

        refreshLayout = (DispatchPrtFrameLayout) findViewById(R.id.store_house_ptr_frame);
        refreshLayout.setPtrHandler(this);
        refreshLayout.b(true);
        refreshLayout.d();

        listView = (PullUpListView) findViewById(R.id.tutu_feedback_list);
        listView.setOnLoadListener(this);
        // Item clicks reach onItemClick through the DataCallback set on the next line.
        adapter = new FeedbackAdapter(getApplicationContext(), R.layout.feedback_items_layout);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        adapter.attachListView(listView);
        // The presenter is created only after the adapter and list exist, since the load calls
        // below may report back into this activity.
        presenter = new FeedbackPresenter(this);

        // The first load and the retry from the failure view both use (true, true);
        // pull-to-refresh uses (false, true) and paging (false, false).
        presenter.loadFeedback(true, true);
        presenter.loadContacts();

        // Retry action of the failure state that onLoadFailed shows.
        loadView.setOnLoadFailedClickListener(new ProgressLoadView.OnLoadFailedClickListener() {
            @Override
            public void onReloadClick() {
                presenter.loadFeedback(true, true);
            }
        });
    }

    /**
     * Each row is shown and tappable only for a valid value: the email must pass
     * StringUtils.isEmail and the name must be non-empty. Called with nulls and isLoading true, as
     * onContactLoading does, it hides both texts, disables both rows and shows both spinners.
     */
    private void updateContacts(String email, String facebookName, boolean isLoading) {
        this.email = email;

        emailProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        facebookProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        emailText.setText(StringUtils.isEmail(email) ? email : "");
        emailText.setVisibility(StringUtils.isEmail(email) ? View.VISIBLE : View.GONE);
        emailView.setClickable(StringUtils.isEmail(email));

        facebookText.setText(!StringUtils.isEmpty(facebookName) ? facebookName : "");
        facebookText.setVisibility(!StringUtils.isEmpty(facebookName) ? View.VISIBLE : View.GONE);
        facebookView.setClickable(!StringUtils.isEmpty(facebookName));
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TutuFeedbackActivity.class);
        activity.startActivity(intent);
        // Slides in from the right; finish plays the reverse slide.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.list_center_title_back) {
            finish();
        } else if (v.getId() == R.id.feedback_input_view) {
            // An empty id opens the input screen for new feedback, while onItemClick passes an
            // existing entry's id.
            FeedbackInputActivity.start(this, "");
        } else if (v.getId() == R.id.feedback_way_email) {
            if (StringUtils.isEmpty(email)) {
                ToastHelper.getInstance().show(getApplicationContext(), "failed");
            } else {
                AppUtils.sendEmail(getApplicationContext(), email);
            }
        } else if (v.getId() == R.id.feedback_way_facebook) {
            // The row's clickability depends on the name, but the link is checked here separately,
            // so a name without a link gives the failure toast.
            if (StringUtils.isEmpty(facebookLink)) {
                ToastHelper.getInstance().show(getApplicationContext(), "open facebook failed");
            } else {
                AppUtils.openFacebook(getApplicationContext(), facebookLink);
            }
        }
    }

    @Override
    public void onItemClick(Object v, FeedbackItem data) {
        FeedbackInputActivity.start(this, data.id);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout pullView, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(pullView, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout pullView) {
        presenter.loadFeedback(false, true);
    }

    @Override
    public void onLoad(PullUpListView v) {
        presenter.loadFeedback(false, false);
    }

    @Override
    public void showLoading() {
        loadingDialog.setMessage(R.string.loading);
        loadingDialog.startLoading();
    }

    @Override
    public void hideLoading() {
        loadingDialog.stopLoading();
    }

    /**
     * Only a non-empty message is shown, and refreshLayout is only touched for a refresh.
     */
    @Override
    public void onRefreshFailed(boolean isRefresh, String message) {
        if (!StringUtils.isEmpty(message)) {
            ToastHelper.getInstance().show(getApplicationContext(), message);
        }
        if (isRefresh) {
            refreshLayout.a(true);
        }
    }

    @Override
    public void onDataLoaded(List<FeedbackItem> data, boolean isRefresh, int total) {
        // A refresh replaces the data and resets the refresh layout; a page load appends and
        // notifies the list directly.
        if (isRefresh) {
            adapter.setData(data);
            refreshLayout.d();
        } else {
            adapter.addData(data);
            adapter.notifyDataSetChanged();
        }
        // State 3 is set for an empty list and whenever the adapter holds at least the total, e.g.
        // 30 items of 30; with 20 items of 30 the state stays 1.
        if (adapter.getCount() == 0) {
            listView.setLoadState(3);
        } else {
            listView.setLoadState(1);
            if (total <= adapter.getCount()) {
                listView.setLoadState(3);
            }
        }
    }

    @Override
    public void onLoadFailed(String message) {
        ToastHelper.getInstance().show(getApplicationContext(), message);
        refreshLayout.d();
        // Swaps the list for the load view in state -1, whose reload listener from initViews
        // retries the first load.
        loadView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadView.setLoadState(-1);
        if (adapter.getCount() == 0) {
            listView.setLoadState(3);
        }

    }

    @Override
    public void showLoadState() {
        // Hides the whole refresh container, not just the list, while the load view shows state 1.
        refreshLayout.setVisibility(View.GONE);
        loadView.setLoadState(1);
        loadView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        // Reverses showLoadState; this is the only method here that makes the refresh container
        // visible again.
        refreshLayout.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        // Forwards only the event's name and id; the other two arguments are empty strings.
        presenter.updateUser("", event.name, "", event.id);
    }

    @Override
    public void onContactLoading() {
        updateContacts(null, null, true);
    }

    @Override
    public void onContactLoaded(String email, String facebookName, String facebookUrl) {
        // The link is stored before updateContacts enables the row, so it is ready for the first
        // tap.
        facebookLink = facebookUrl;
        updateContacts(email, facebookName, false);
    }
}
