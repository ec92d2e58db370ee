/*
 * Shows the comment list of one forum thread, with a box at the bottom for posting a comment or
 * replying to one. The launching intent carries the thread id and an optional comment to reply to.
 * initView reads both, closes the screen when the id is empty, and asks ForumReplyPresenter for
 * the first page. The presenter answers through the ForumReplyView callbacks, which fill the list,
 * show errors and update the thumb-up state of rows. While replyComment is set, the box holds an
 * "@name " prefix. The reply button, the text watcher and sendComment all read or change
 * replyComment; the prefix is not counted as content and is removed before sending.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.ForumCommentHelper;
import com.torbetra.app.presenter.ForumReplyPresenter;
import com.torbetra.app.view2.ForumReplyView;
import com.torbetra.app.uibean.ForumReplyNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

public class TutuForumThreadCommentActivity extends TutuBaseListActivity
        implements View.OnClickListener, ForumReplyView, MultiItemTypeAdapter.OnItemViewClickListener {

    private static final String EXTRA_TID = "extra_tid";
    private EditText commentEdit;
    private ImageView submitView;
    private ForumReplyPresenter forumCommentPresenter;
    private ForumCommentHelper replyComment;
    private String tid;

    /**
     * Opens the screen for thread tid with no reply target, so the box starts empty. The slide-in
     * animation is the reverse of the one played in finish.
     */
    public static final void StartForumCommentActivity(Activity mContext, String tid) {
        Intent intent = new Intent(mContext, TutuForumThreadCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TID, tid);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private static final String EXTRA_COMMENT = "extra_forum_comment";

    /**
     * Same as the two-argument form, but also passes forumComment as the reply target;
     * getForumThreadInfo reads it back with getParcelableExtra.
     */
    public static final void StartForumCommentActivity(Activity mContext, String tid, ForumCommentHelper forumComment) {
        Intent intent = new Intent(mContext, TutuForumThreadCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TID, tid);
        intent.putExtra(EXTRA_COMMENT, forumComment);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void bindForumReply(ForumReplyNetResult forumReplyNetResult) {
        setLoadingStatus(2);
        if (forumReplyNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (forumReplyNetResult.getReplyList().size() > 0) {
            recyclerViewAdapter.addAdapterData(forumReplyNetResult.getReplyList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // A short page means there is nothing more to load. For example, with a page size of 20, a
        // page of 13 replies marks load-more as empty.
        if (forumReplyNetResult.getReplyList().size() < forumReplyNetResult.getPageSize()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    void changeSubViewState() {
        int prefixCommentLength = 0;
        if (replyComment != null) {
            prefixCommentLength = ("@" + replyComment.getUserName() + " ").length();
        }
        boolean mCanSubmit = commentEdit.getText().toString().trim().length() - prefixCommentLength >= 1;
        submitView.setClickable(mCanSubmit);
        submitView.setImageResource(mCanSubmit ? R.mipmap.home_activity_ic_send_selected : R.mipmap.home_activity_ic_send_default);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        // Only requests a collection; the VM may ignore it.
        System.gc();
    }

    /**
     * Must run before the tid check in initView; replyComment stays null when the intent has no
     * comment.
     */
    public void getForumThreadInfo() {
        if (getIntent() != null) {
            tid = getIntent().getStringExtra(EXTRA_TID);
            replyComment = getIntent().getParcelableExtra(EXTRA_COMMENT);
        }
    }

    @Override
    public void getReplyError(String error) {
        ToastUtil.getInstance().showToast(getContext(), error);
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(1);
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_all_comment_layout;
    }

    @Override
    public void hideSupportReplyProgress() {
        dialogFactory.dismissLoadingDialog();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // tid is checked before super.initView, so the list views are never set up for a missing
        // id; finish is followed by return to skip the rest.
        getForumThreadInfo();
        if (StringUtils.isEmpty(tid)) {
            ToastUtil.getInstance().showToastRes(getContext(), com.welvelor.android.R.string.app_error);
            finish();
            return;
        }
        super.initView(savedInstanceState);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        findViewById(R.id.tutu_all_comment_widget_back).setOnClickListener(this);
        submitView = findViewById(R.id.tutu_all_comment_write_send);
        submitView.setOnClickListener(this);
        commentEdit = findViewById(R.id.tutu_all_comment_write_edit);
        commentEdit.addTextChangedListener(new CommentTextWatcher());
        setLoadingStatus(0);
        forumCommentPresenter = new ForumReplyPresenter(this);
        // Mode 0 is the first load, which onRetry also uses; onRefreshBegin uses 1 and
        // onLoadMoreRequested uses 2.
        forumCommentPresenter.loadComments(0, tid);
        if (replyComment != null) {
            // Setting the prefix fires CommentTextWatcher; the text starts with the prefix, so
            // reply mode is kept and the cursor moves to the end.
            commentEdit.setText("@" + replyComment.getUserName() + " ");
        }
        // Covers the case with no reply target, where no text is set and the watcher does not run.
        changeSubViewState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_all_comment_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_all_comment_write_send) {
            sendComment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the presenter is never created when the activity closes early for a missing tid
        if (forumCommentPresenter != null) {
            forumCommentPresenter.detachView();
        }
    }

    @Override
    public void onItemViewClick(View view) {
        if (view.getId() == R.id.tutu_forum_comment_item_thumb_up) {
            if (AccountManager.getInstance().isLogin()) {
                ForumCommentHelper forumCommentHelper = (ForumCommentHelper) view.getTag();
                forumCommentPresenter.supportComment(tid, forumCommentHelper.getCommentId(), StringUtils.equals("y", forumCommentHelper.getIsSupport()) ? "0" : "1");
            } else {
                TutuUserActivity.startUserActivity(this);
            }
        } else if (view.getId() == R.id.tutu_forum_comment_item_reply) {
            replyComment = (ForumCommentHelper) view.getTag();
            if (replyComment == null) {
                return;
            }
            // Replaces whatever was typed with the new prefix, switching the reply target.
            commentEdit.setText("@" + replyComment.getUserName() + " ");
        }
    }

    @Override
    public void onLoadMoreRequested() {
        forumCommentPresenter.loadComments(2, tid);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        forumCommentPresenter.loadComments(1, tid);
    }

    @Override
    public void onRetry(Object tag) {
        forumCommentPresenter.loadComments(0, tid);
    }

    void sendComment() {
        // The keyboard is hidden before the login check, so it closes on both paths.
        hideKeyboard(commentEdit.getWindowToken());
        if (AccountManager.getInstance().isLogin()) {
            String comment = commentEdit.getText().toString();
            if (StringUtils.isEmpty(comment.trim())) {
                ToastUtil.getInstance().showToastRes(getContext(), R.string.submit_comment_empty);
                return;
            }
            if (replyComment != null) {
                // The prefix is stripped before sending, and only the leading occurrence of it
                // is removed.
                comment = StringUtils.removeStart(comment, "@" + replyComment.getUserName() + " ");
                forumCommentPresenter.replyComment(tid, comment, replyComment.getCommentId(), replyComment.getUserName());
            } else {
                forumCommentPresenter.submitComment(tid, comment);
            }
        } else {
            TutuUserActivity.startUserActivity(this);
        }

    }

    @Override
    public void setRecyclerViewLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void showGetReplyProgress() {
        setLoadingStatus(0);
    }

    @Override
    public void showSubmitReplyProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void showSupportReplyProgress() {
        dialogFactory.showLoadingDialog(null, false);
    }

    @Override
    public void submitReplyError(String error) {
        dialogFactory.dismissLoadingDialog();
        ToastUtil.getInstance().showToast(getContext(), error);
    }

    @Override
    public void submitReplySuccess() {
        commentEdit.setText("");
        dialogFactory.dismissLoadingDialog();
        ptrClassicFrameLayout.autoRefresh(true);
    }

    @Override
    public void supportReplyError(String error) {
        ToastUtil.getInstance().showToast(getContext(), error);
    }

    @Override
    public void supportReplySuccess(SupportCommentNetResult supportCommentNetResult) {
        if (supportCommentNetResult != null) {
            for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                if (recyclerViewAdapter.getAdapterList().get(i) instanceof ForumCommentHelper) {
                    ForumCommentHelper forumComment = (ForumCommentHelper) recyclerViewAdapter.getAdapterList().get(i);
                    if (StringUtils.equals(forumComment.getCommentId(), supportCommentNetResult.getCommentId())) {
                        forumComment.setSupportNumber(supportCommentNetResult.getCount() + "");
                        forumComment.setIsSupport(supportCommentNetResult.isSupport() ? "y" : "n");
                    }
                }
            }
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the reply prefix intact. Any edit that breaks the prefix ends reply mode and empties
     * the box.
     */
    class CommentTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (replyComment != null) {
                String currentComment = s.toString();
                String prefix = "@" + replyComment.getUserName() + " ";
                // Example: in "@ann hi", deleting the space at index 4 gives "@annhi". That text
                // no longer starts with "@ann ", and 4<5, so the box is cleared. The nested call
                // from setText("") finds replyComment null and only updates the button.
                if (!currentComment.startsWith(prefix) && start < prefix.length()) {
                    replyComment = null;
                    commentEdit.setText("");
                }
                // While replying, the cursor goes back to the end after every change.
                commentEdit.setSelection(commentEdit.getText().toString().length());
            }
            changeSubViewState();
        }

    }
}
