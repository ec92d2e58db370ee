/*
 * Shows the comment thread of one special, whose id comes in as an intent extra, and lets a
 * logged-in user write, reply to, like and delete comments. Lists load through
 * SpecialCommentPresenter with mode 0 for the first load or a retry, 1 for pull-to-refresh and 2
 * for load-more, and the results come back through the CommentDetailView callbacks. Writing or
 * replying first asks AccountSafePresenter for the account's binding state: a bound email or
 * mobile opens the write dialog, and anything else opens the bind dialog. When the write dialog is
 * cancelled, its text is kept as a draft in the last* fields, shown on the write button and put
 * back the next time the dialog opens.
 */
package com.torbetra.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.account.AccountManager;
import com.torbetra.app.common.bean.CommentHelper;
import com.torbetra.app.presenter.AccountSafePresenter;
import com.torbetra.app.presenter.SpecialCommentPresenter;
import com.torbetra.app.view2.AccountSafeView;
import com.torbetra.app.view2.CommentDetailView;
import com.torbetra.app.ui.dialog.AccountSafeBindDialog;
import com.torbetra.app.ui.dialog.DeleteCommentDialog;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.WriteSpecialCommentDialog;
import com.torbetra.app.uibean.AccountSafeNetBean;
import com.torbetra.app.uibean.CommentNetResult;
import com.torbetra.app.uibean.SupportCommentNetResult;

/*
专题精选评论
 */
public class TutuSpecialCommentActivity extends TutuBaseListActivity
		implements View.OnClickListener, CommentDetailView, MultiItemTypeAdapter.OnItemViewClickListener, WriteSpecialCommentDialog.OnWriteSpecialCommentDialogClickListener, DeleteCommentDialog.CommentDeleteListener, DeleteDialog.DeleteCallback, AccountSafeView,
		AccountSafeBindDialog.AccountBindListener {
	
	/**
	 * Intent extra key, written by the starter method and read by getCommentInfo.
	 */
	private final static String EXTRA_SPECIAL_ID = "special_id";
	
	/**
	 * Id of the special whose comments are listed. Every presenter call sends it, and initView
	 * closes the screen when it is empty.
	 */
	private String specialId;
	
	private View allCommentView;
	
	private View emptyCommentView;
	
	private TextView commentWriteView;
	
	/**
	 * Comment being replied to, taken from the reply button's tag. When it is null, the next write
	 * opens the saved draft or an empty dialog instead of a reply.
	 */
	private CommentHelper commentHelper;
	
	private AccountSafePresenter accountSafePresenter;
	
	private SpecialCommentPresenter specialCommentPresenter;
	
	/**
	 * Id held from the delete-comment dialog until the confirm dialog answers.
	 * onCancelDeleteComment clears it.
	 */
	private String deleteCommentId;
	
	/**
	 * Draft text from the last cancelled write dialog. Its type and reply target are kept in the
	 * next three fields, and resetWriteComment clears all four after a successful submit.
	 */
	private String lastEditComment;
	
	private String lastReplyUserName;
	
	private String lastReplyCommentId;
	
	private String lastEditCommentType;
	
	private void replyComment (String commentName, String commentId) {
		// Passes the saved draft so that a reopened reply keeps its text.
		dialogFactory.showWriteSpecialCommentDialogFull(commentName, commentId, lastEditComment, this);
	}
	
	private void resetWriteComment () {
		// Gives the write button back its hint text and colour once no draft is left.
		commentWriteView.setTextColor(0xffadb7cc);
		commentWriteView.setText(R.string.write_comment_edit_hint);
		lastReplyUserName = null;
		lastReplyCommentId = null;
		lastEditCommentType = null;
		lastEditComment = null;
	}
	
	private void setCommentEmpty (boolean empty) {
		// The list layout shows when empty is false and the empty layout shows when it is true.
		allCommentView.setVisibility(empty ? View.GONE : View.VISIBLE);
		emptyCommentView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
	
	public static void startTutuSpecialCommentActivity (final Activity activity, final String specialId) {
		Intent intent = new Intent(activity, TutuSpecialCommentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_SPECIAL_ID, specialId);
		activity.startActivity(intent);
		// The in_from_bottom entry pairs with the out_from_top exit played in finish.
		activity.overridePendingTransition(R.anim.in_from_bottom, 0);
	}
	
	@Override
	public void bindAccountSafe (final AccountSafeNetBean bindData) {
		// Runs after loadSafeInfo returns. Either a bound email or a bound mobile is enough to
		// comment. The dialog is chosen in this order: a reply to commentHelper when a reply
		// button started the flow, then a reply draft when the saved type is "reply" and both the
		// user name and the comment id are set, then a plain draft with its text, then an empty
		// dialog.
		if (bindData.isBindEmail() || bindData.isBindMobile()) {
			if (commentHelper != null) {
				replyComment(commentHelper.getUserName(), commentHelper.getCommentId());
			} else {
				if (!StringUtils.isEmpty(lastEditComment)) {
					if (StringUtils.equalsString(lastEditCommentType, "reply") && !StringUtils.isEmpty(lastReplyUserName) && !StringUtils.isEmpty(lastReplyCommentId)) {
						replyComment(lastReplyUserName, lastReplyCommentId);
					} else
						dialogFactory.showWriteSpecialCommentDialogWithText(lastEditComment, this);
				} else
					dialogFactory.showWriteSpecialCommentDialog(this);
			}
		} else {
			// Clears the reply target so that a later write from the button is not taken as this
			// reply.
			commentHelper = null;
			dialogFactory.showAccountSafeBindDialog(this);
		}
	}
	
	@Override
	public void bindComment (final CommentNetResult result) {
		// Status 2 is set when a result arrives, 0 while a load is running, and 1 when a load
		// fails with no rows shown.
		setLoadingStatus(2);
		// Page 1 answers a first load or a refresh, so the old rows are removed before the new
		// ones are added.
		if (result.getCurrentPage() == 1) {
			ptrClassicFrameLayout.refreshComplete();
			if (recyclerViewAdapter.getItemCount() > 0)
				recyclerViewAdapter.removeAllData();
		}
		
		if (result.getAppCommentHelperList().size() > 0)
			recyclerViewAdapter.addAdapterData(result.getAppCommentHelperList());
		
		mLoadMoreWrapper.setLoadMoreStatusNormal();
		// Load-more is reset to normal and then stopped once the list holds the server's total.
		// For example, 25 rows against a dataCount of 25 marks it empty.
		if (recyclerViewAdapter.getAdapterList().size() >= result.getDataCount())
			mLoadMoreWrapper.setLoadMoreStatusEmpty();
		
		// This only switches to the empty layout. submitCommentSuccess is what shows the list
		// layout again.
		if (recyclerViewAdapter.getItemCount() <= 0)
			setCommentEmpty(true);
	}
	
	@Override
	public void cancelBind () {}
	
	@Override
	public void cancelDelete () {
	
	}
	
	@Override
	public void cancelWriteSpecialComment (final String type, final String inReplyToUserName, final String commentId, final String comment) {
		// The draft is stored even when it is empty. A non-empty draft is shown on the write
		// button in the darker colour.
		lastEditComment = comment;
		if (!StringUtils.isEmpty(comment)) {
			lastEditCommentType = type;
			commentWriteView.setText(lastEditComment);
			commentWriteView.setTextColor(0xff2f4059);
			// The reply target changes only for a reply. For other types the old values stay, and
			// bindAccountSafe ignores them unless the type is "reply".
			if (StringUtils.equalsString(type, "reply")) {
				lastReplyUserName = inReplyToUserName;
				lastReplyCommentId = commentId;
			}
		} else {
			commentWriteView.setTextColor(0xffadb7cc);
			commentWriteView.setText(R.string.write_comment_edit_hint);
			lastReplyUserName = null;
			lastReplyCommentId = null;
			lastEditCommentType = null;
		}
	}
	
	@Override
	public void confirmBind () {
		TutuSafeAccountActivity.startAccountSafeActivity(this);
	}
	
	@Override
	public void confirmDelete () {
		// Answers the confirm dialog opened by onDeleteComment, and sends nothing when no id is
		// held.
		if (!StringUtils.isNullOrEmpty(deleteCommentId))
			specialCommentPresenter.deleteSpecialComment(deleteCommentId);
	}
	
	@Override
	public void deleteCommentError (final String message) {
		ToastUtil.getInstance().showToast(getContext(), message);
	}
	
	@Override
	public void deleteCommentSuccess () {
		// Reloads the list so the removed comment disappears.
		ptrClassicFrameLayout.autoRefresh(true);
	}
	
	@Override
	public void finish () {
		super.finish();
		overridePendingTransition(0, R.anim.out_from_top);
		System.gc();
	}
	
	@Override
	public void getCommentError (final String errorMsg) {
		ToastUtil.getInstance().showToast(getContext(), errorMsg);
		// When rows are on screen, the failure is shown in place: a running refresh is simply
		// ended, and otherwise the load-more footer shows the failure. With no rows, the whole
		// screen takes status 1, whose retry calls onRetry.
		if (recyclerViewAdapter.getItemCount() > 0) {
			if (!ptrClassicFrameLayout.isRefreshing()) {
				mLoadMoreWrapper.setLoadMoreStatusFailed();
			} else
				ptrClassicFrameLayout.refreshComplete();
		} else {
			setLoadingStatus(1);
		}
	}
	
	public void getCommentInfo () {
		if (getIntent() != null)
			specialId = getIntent().getStringExtra(EXTRA_SPECIAL_ID);
	}
	
	@Override
	public int getLayoutID () {
		return R.layout.tutu_special_comment_layout;
	}
	
	@Override
	public void hideAccountSafeProgress () {
		dialogFactory.dismissLoadingDialog();
	}
	
	@Override
	public void hideSupportCommentProgress () {
		dialogFactory.dismissLoadingDialog();
	}
	
	@Override
	public void initConfigure (Bundle savedInstanceState) {
		super.initConfigure(savedInstanceState);
		AppUtils.setLightStatusBar(this, false);
	}
	
	@Override
	public void initView (final Bundle savedInstanceState) {
		
		// The id is read before super.initView, so an empty id closes the screen before the base
		// list is set up.
		getCommentInfo();
		
		if (StringUtils.isEmpty(specialId)) {
			ToastUtil.getInstance().showToast(getContext(), com.welvelor.android.R.string.app_error);
			finish();
			return;
		}
		
		super.initView(savedInstanceState);
		
		findViewById(R.id.tutu_special_comment_widget_back).setOnClickListener(this);
		
		findViewById(R.id.tutu_special_empty_comment_layout).setOnClickListener(this);
		
		findViewById(R.id.tutu_special_comment_exit_view).setOnClickListener(this);
		
		allCommentView = findViewById(R.id.tutu_special_comment_all_layout);
		
		emptyCommentView = findViewById(R.id.tutu_special_empty_comment_layout);
		// Stays hidden until bindComment finds no comments.
		emptyCommentView.setVisibility(View.GONE);
		
		commentWriteView = findViewById(R.id.tutu_special_comment_write_button);
		commentWriteView.setOnClickListener(this);
		
		recyclerViewAdapter.setOnItemViewClickListener(this);
		
		specialCommentPresenter = new SpecialCommentPresenter(this);
		
		accountSafePresenter = new AccountSafePresenter(this);
		
		setLoadingStatus(0);
		
		// Mode 0 is the first load, and onRetry repeats it. Refresh uses 1 and load-more uses 2.
		specialCommentPresenter.listSpecialComments(0, specialId);
	}
	
	@Override
	public void onCancelDeleteComment () {
		deleteCommentId = null;
	}
	
	@Override
	public void onClick (View view) {
		if (view.getId() == R.id.tutu_special_comment_widget_back || view.getId() == R.id.tutu_special_comment_exit_view) {
			onBackPressed();
		} else if (view.getId() == R.id.tutu_special_comment_write_button || R.id.tutu_special_empty_comment_layout == view.getId()) {
			if (AccountManager.getInstance().isLogin()) {
				commentHelper = null;
				accountSafePresenter.loadSafeInfo();
			} else {
				TutuUserActivity.startUserActivity(this);
			}
		}
	}
	
	@Override
	public void onDeleteComment (final String commentId) {
		// Kept until confirmDelete or onCancelDeleteComment. cancelDelete on the confirm dialog
		// leaves it set.
		deleteCommentId = commentId;
		dialogFactory.showDeleteDialogWithTag("delete_tag", getString(R.string.tutu_app_comment_action_delete), getString(R.string.tutu_app_delete_comment_dialog_tips), this);
	}
	
	@Override
	protected void onDestroy () {
		super.onDestroy();
		// The null checks cover an early return from initView on an empty id, when no presenter
		// was created.
		if (specialCommentPresenter != null)
			specialCommentPresenter.detachView();
		if (accountSafePresenter != null)
			accountSafePresenter.detachView();
	}
	
	@Override
	public void onItemClick (final View view, final ViewHolder viewHolder, final int position) {
		super.onItemClick(view, viewHolder, position);
	}
	
	@Override
	public boolean onItemLongClick (View view, RecyclerView.ViewHolder holder, int position) {
		if (AccountManager.getInstance().isLogin()) {
			// Shifts the position past the wrapper's header rows; for example, position 5 with 2
			// headers reads row 3. max keeps a press on a header at row 0.
			final int pos = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
			// Deletion is offered only on comment rows written by the current user.
			if (holder.getItemViewType() == R.layout.tutu_comment_item_layout) {
				CommentHelper commentHelper = (CommentHelper) recyclerViewAdapter.getAdapterList().get(pos);
				if (StringUtils.equalsString(AccountManager.getInstance().getUserId(), commentHelper.getUserId()))
					dialogFactory.showDeleteCommentDialog(commentHelper.getCommentId(), this);
			}
			// For any logged-in user the long press is consumed, even when no dialog opens.
			return true;
		} else
			return false;
	}
	
	@Override
	public void onItemViewClick (final View itemView) {
		if (itemView.getId() == R.id.tutu_comment_item_reply) {
			if (AccountManager.getInstance().isLogin()) {
				// The reply button's tag holds its comment. It is kept here for bindAccountSafe to
				// use once the safe info arrives.
				commentHelper = (CommentHelper) itemView.getTag();
				accountSafePresenter.loadSafeInfo();
			} else {
				TutuUserActivity.startUserActivity(this);
			}
		} else if (itemView.getId() == R.id.tutu_comment_item_thumb_up) {
			if (AccountManager.getInstance().isLogin()) {
				final CommentHelper commentHelper = (CommentHelper) itemView.getTag();
				// Toggles the like: "0" is sent when the comment is already liked ("y"), and "1"
				// otherwise.
				specialCommentPresenter.supportSpecialComment(specialId, commentHelper.getCommentId(), StringUtils.equalsString("y", commentHelper.getSupport()) ? "0" : "1");
			} else {
				TutuUserActivity.startUserActivity(this);
			}
		}
	}
	
	@Override
	public void onLoadMoreRequested () {
		// Mode 2 asks for the next page, which bindComment adds after the current rows.
		specialCommentPresenter.listSpecialComments(2, specialId);
	}
	
	@Override
	public void onRefreshBegin (PtrFrameLayout ptrFrameLayout) {
		specialCommentPresenter.listSpecialComments(1, specialId);
	}
	
	@Override
	public void onRetry (final Object tag) {
		specialCommentPresenter.listSpecialComments(0, specialId);
	}
	
	@Override
	public void replySpecialComment (final String toUserName, final String toCommentId, final String comment) {
		// Sends the current account's id and name along with the reply target chosen in the
		// dialog.
		specialCommentPresenter.replySpecialComment(AccountManager.getInstance().getUserId(), AccountManager.getInstance().getUserName(), specialId, toUserName, toCommentId, comment);
	}
	
	@Override
	public void setRecyclerViewLayoutManager () {
		recyclerView.setLayoutManager(getDefaultLayoutManager());
	}
	
	@Override
	public void showAccountSafeError (final String errorMsg) {
		ToastUtil.getInstance().showToast(getApplicationContext(), errorMsg);
	}
	
	@Override
	public void showAccountSafeProgress () {
		dialogFactory.showLoadingDialog(null, false);
	}
	
	@Override
	public void showCommentProgress () {
		setLoadingStatus(0);
	}
	
	@Override
	public void showSubmitCommentProgress () {
		dialogFactory.showLoadingDialog(null, false);
	}
	
	@Override
	public void showSupportCommentProgress () {
		dialogFactory.showLoadingDialog(null, false);
	}
	
	@Override
	public void submitCommentError (final String errorMsg) {
		ToastUtil.getInstance().showToast(getContext(), errorMsg);
		dialogFactory.dismissLoadingDialog();
	}
	
	@Override
	public void submitCommentSuccess (final String msg) {
		// The submitted text no longer counts as a draft. The list layout is shown again before
		// the refresh that brings in the new comment.
		resetWriteComment();
		setCommentEmpty(false);
		dialogFactory.dismissLoadingDialog();
		ptrClassicFrameLayout.autoRefresh(true);
	}
	
	@Override
	public void submitSpecialComment (final String commentId, final String comment) {
		// Closes the keyboard using the write button's window token.
		hideKeyboard(commentWriteView.getWindowToken());
		// Sends the special id and the text with a fixed "0".
		specialCommentPresenter.writeSpecialComment(specialId, comment, "0");
	}
	
	@Override
	public void supportCommentError (final String errorMsg) {
		ToastUtil.getInstance().showToast(getContext(), errorMsg);
	}
	
	@Override
	public void supportCommentSuccess (final SupportCommentNetResult supportCommentNetResult) {
		if (supportCommentNetResult != null) {
			// Every row whose comment id matches takes the server's new count and like state. Rows
			// that are not comments are skipped.
			for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
				if (recyclerViewAdapter.getAdapterList().get(i) instanceof CommentHelper) {
					final CommentHelper commentHelper = (CommentHelper) recyclerViewAdapter.getAdapterList().get(i);
					if (StringUtils.equalsString(commentHelper.getCommentId(), supportCommentNetResult.getCommentId())) {
						commentHelper.setSupportNumber("" + supportCommentNetResult.getCount());
						commentHelper.setSupport(supportCommentNetResult.isSupport() ? "y" : "n");
					}
				}
			}
			// Notifies through the load-more wrapper so that the wrapped list redraws.
			mLoadMoreWrapper.notifyDataSetChanged();
		}
	}
}
