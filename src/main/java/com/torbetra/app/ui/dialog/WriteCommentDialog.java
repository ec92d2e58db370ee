/*
 * A dialog fragment for writing, replying to or editing a comment with a star rating. A factory
 * puts the mode and its data into the arguments bundle; createView reads them through
 * getCommentReplyInfo, then sets the title and prefill and wires the listeners. In reply mode a
 * text watcher keeps "@name " at the start of the input. After each edit it refreshes the counter
 * and the submit-button state. A submit click checks the text, the rating and a five-character
 * minimum, then callbackSubmitComment hands the result to a weakly held listener; dismiss reports
 * the current text through cancelWrite.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class WriteCommentDialog extends BaseDialogFragment {
  /**
   * Mode strings, also passed back to the listener as the type argument; the factories set SEND,
   * REPLY or MODIFY.
   */
  public static final String COMMENT_SUBMIT_TYPE_SEND = "send";
  public static final String COMMENT_SUBMIT_TYPE_REPLY = "reply";
  public static final String COMMENT_SUBMIT_TYPE_MODIFY = "modify";
  public static final String COMMENT_SUBMIT_TYPE_DELETE = "delete";
  /**
   * Upper bound on counted characters: above it the submit button is disabled and the counter
   * turns red.
   */
  private static final int MAX_INPUT = 500;
  /**
   * Bundle keys; each factory sets only the keys for its mode, so the rest read back as null, or
   * 0f for the score.
   */
  private static final String EXTRA_COMMENT_DIALOG_TYPE = "extra_comment_type";
  private static final String EXTRA_COMMENT_DIALOG_CONTENT = "extra_content";
  private static final String EXTRA_COMMENT_DIALOG_COMMENT_ID = "extra_comment_id";
  private static final String EXTRA_COMMENT_DIALOG_REPLY_NAME = "extra_reply_name";
  private static final String EXTRA_COMMENT_DIALOG_REPLY_ID = "extra_reply_id";
  private static final String EXTRA_COMMENT_DIALOG_COMMENT = "extra_comment";
  private static final String EXTRA_COMMENT_DIALOG_SCORE = "extra_score";

  private EditText commentInput;
  private TextView dialogTitleView;
  private TextView inputCountView;
  private TextView inputMaxView;
  private View cancelBtn;
  private ImageView submitBtn;
  private RatingBar scoreRatingBar;
  /**
   * Read from the arguments; it chooses the title, the prefill and which listener method submit
   * calls.
   */
  private String dialogType;
  private String lastEditContent;

  private String modifyCommentId;
  private String replyUserName;
  private String replyCommentId;

  private String defaultComment;
  private float  defaultScore;

  /**
   * The dialog does not keep the listener alive; once it is collected, the submit and dismiss
   * callbacks are skipped without notice.
   */
  private WeakReference<OnWriteCommentDialogClickListener> clickListenerWeakReference;

  private void callbackSubmitComment(){
    OnWriteCommentDialogClickListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
    if(listener != null){
      if(StringUtils.equals(dialogType, COMMENT_SUBMIT_TYPE_REPLY) && !StringUtils.isEmpty(replyUserName)){
        //当是是正常回复时不用带前缀
        String replaceStr = "@" + replyUserName + " ";
        String commentContent = commentInput.getText().toString();
        // Only the leading "@name " is dropped before the text is handed over.
        commentContent = StringUtils.removeStart(commentContent, replaceStr);
        listener.replyComment(replyUserName, replyCommentId, commentContent, scoreRatingBar.getRating());
      }else{
        listener.submitComment(dialogType, modifyCommentId, commentInput.getText().toString(), scoreRatingBar.getRating());
      }
    }

  }

  private int getInputCount(){
    return Math.max(0,
                    StringUtils.isEmpty(replyUserName) ?
                      commentInput.getText().toString().trim().length() :
                      commentInput.getText().toString().trim().length() - ("@" + replyUserName + " ").length());

  }

  /**
   * Send mode; content is an earlier draft, restored into the input when it is not empty.
   */
  public static WriteCommentDialog newInstance(String content, OnWriteCommentDialogClickListener listener) {
    WriteCommentDialog instance = new WriteCommentDialog();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_COMMENT_DIALOG_CONTENT, content);
    bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_SEND);
    instance.setArguments(bundle);
    instance.setOnWriteCommentDialogClickListener(listener);
    return instance;
  }

  /**
   * Enabled only when the count is from 5 to 500 and a rating above zero is set; the icon and
   * clickability change together.
   */
  private void sendSubmitButtonStatus(){
    boolean clickable = getInputCount() > 4 && getInputCount() <= MAX_INPUT && scoreRatingBar.getRating() > 0;
    submitBtn.setImageResource(clickable? R.mipmap.tutu_nav_ic_send : R.mipmap.tutu_nav_ic_unsend);
    submitBtn.setClickable(clickable);
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Back presses do not close the dialog, so it closes through the cancel button or a dismiss()
    // call.
    setCancelable(false);
    // Must run before the views are set up, because the title and prefill below read the fields it
    // fills.
    getCommentReplyInfo();

    View rootView = inflater.inflate(R.layout.tutu_write_comment_dialog_layout, container);
    inputCountView = ((TextView) rootView.findViewById(R.id.tutu_write_comment_dialog_input_count));
    inputMaxView = rootView.findViewById(R.id.tutu_write_comment_dialog_input_max);
    StringUtils.applyTypeface(inputCountView);
    StringUtils.applyTypeface(inputMaxView);
    dialogTitleView = rootView.findViewById(R.id.tutu_delete_dialog_title);
    if(StringUtils.equals(dialogType, COMMENT_SUBMIT_TYPE_REPLY)){
      dialogTitleView.setText(R.string.tutu_app_detail_reply_comment);
    }else if(StringUtils.equals(dialogType, COMMENT_SUBMIT_TYPE_MODIFY)){
      dialogTitleView.setText(R.string.tutu_app_detail_modify_comment);
    }else {
      dialogTitleView.setText(R.string.tutu_app_detail_write_comment);
    }
    commentInput = rootView.findViewById(R.id.tutu_write_comment_dialog_input);
    scoreRatingBar = rootView.findViewById(R.id.tutu_write_comment_dialog_ratingBar);
    // The rating is part of the button rule, so each rating change re-evaluates it.
    scoreRatingBar.setOnRatingBarChangeListener((ratingBar, v, b) -> sendSubmitButtonStatus());
    submitBtn = rootView.findViewById(R.id.tutu_write_comment_dialog_nav_sure);
    cancelBtn = rootView.findViewById(R.id.tutu_write_comment_dialog_nav_cancel);
    submitBtn.setOnClickListener(view -> {

      // The checks run in order (empty text, missing rating, too short), and each one shows its
      // own toast and stops.
      if(StringUtils.isEmpty(commentInput.getText().toString())){
        ToastUtil.getInstance().show(getContext(), R.string.write_comment_edit_hint);
        return;
      }

      if(scoreRatingBar.getRating() == 0) {
        ToastUtil.getInstance().show(getContext(), R.string.write_comment_score_error);
        return;
      }

      // Same arithmetic as getInputCount but without the clamp. Example: name "ann" and "@ann
      // good" give 9 - 5 = 4, which is under 5, so a toast shows.
      if(!StringUtils.isEmpty(replyUserName)){
        int inputContentLength = commentInput.getText().toString().trim().length() - ("@" + replyUserName + " ").length();
        if(inputContentLength < 5){
          ToastUtil.getInstance().show(getContext(), R.string.write_comment_insufficient_number_of_words);
        }else {
          callbackSubmitComment();
        }
      }else{
        if(commentInput.getText().toString().trim().length() < 5){
          ToastUtil.getInstance().show(getContext(), R.string.write_comment_insufficient_number_of_words);
        }else {
          callbackSubmitComment();
        }
      }

    });
    // Goes through the overridden dismiss, so the listener receives cancelWrite with the current
    // text.
    cancelBtn.setOnClickListener(view -> dismiss());
    // Added before the prefill below, so those setText calls already run the watcher and update
    // the counter.
    commentInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // If the text no longer starts with "@name " (the user cut into it), it is rebuilt as the
        // prefix plus everything after the first space, or from the caret when there is no
        // space. setText here re-enters this watcher; the second pass finds the prefix and skips
        // the rebuild, which is what stops the recursion.
        String contentStr = commentInput.getText().toString();

        if(!StringUtils.isEmpty(replyUserName)){
          if(!contentStr.startsWith("@" + replyUserName + " ")){
            int index = contentStr.indexOf(" ") + 1;
            if(index == 0){
              index = commentInput.getSelectionStart();
            }

            String rest = contentStr.substring(index);
            String replaceStr = "@" + replyUserName + " " + rest;
            commentInput.setText(replaceStr);
          }

          // Keeps the caret at or after the prefix so typing cannot land inside it.
          if(commentInput.getSelectionStart() <= ("@" + replyUserName + " ").length()){
            commentInput.setSelection(("@" + replyUserName + " ").length());
          }
        }


        sendSubmitButtonStatus();
        // Counter turns red above MAX_INPUT and is grey otherwise.
        inputCountView.setTextColor(getInputCount() > MAX_INPUT ? 0xFFFF0000 : 0xFFC1C7D4);
        inputCountView.setText(String.valueOf(getInputCount()));
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
    // Prefill by mode: reply inserts the prefix, modify restores the old text and score only when
    // the old text is not empty, and send restores the draft.
    if(StringUtils.equals(dialogType, COMMENT_SUBMIT_TYPE_REPLY)){
      if(!StringUtils.isEmpty(replyUserName)){
        commentInput.setText("@" + replyUserName + " ");
        commentInput.setSelection(commentInput.getText().toString().length());
      }
    }else if(StringUtils.equals(dialogType, COMMENT_SUBMIT_TYPE_MODIFY)){
      if(!StringUtils.isEmpty(defaultComment)){
        commentInput.setText(defaultComment);
        commentInput.setSelection(commentInput.getText().toString().length());
        scoreRatingBar.setRating(defaultScore);
      }
    }else{
      if(!StringUtils.isEmpty(lastEditContent)){
        commentInput.setText(lastEditContent);
        commentInput.setSelection(commentInput.getText().toString().length());
      }
    }

    // Final refresh for the case where no prefill ran, for example an empty draft, so the button
    // starts disabled.
    sendSubmitButtonStatus();
    return rootView;
  }

  @Override
  public void dismiss() {
    super.dismiss();

    OnWriteCommentDialogClickListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
    if(listener != null){
      listener.cancelWrite(dialogType, commentInput.getText().toString());
    }
  }

  /**
   * Copies the arguments into fields. With no arguments everything stays null, so the dialog shows
   * the write title and no prefill, and defaultScore stays 0.
   */
  void getCommentReplyInfo(){
    if(getArguments() != null){
      dialogType = getArguments().getString(EXTRA_COMMENT_DIALOG_TYPE);
      lastEditContent = getArguments().getString(EXTRA_COMMENT_DIALOG_CONTENT);
      modifyCommentId = getArguments().getString(EXTRA_COMMENT_DIALOG_COMMENT_ID);
      replyUserName = getArguments().getString(EXTRA_COMMENT_DIALOG_REPLY_NAME);
      replyCommentId = getArguments().getString(EXTRA_COMMENT_DIALOG_REPLY_ID);
      defaultComment = getArguments().getString(EXTRA_COMMENT_DIALOG_COMMENT);
      defaultScore = getArguments().getFloat(EXTRA_COMMENT_DIALOG_SCORE);
    }
  }

  @Override
  public void onKeyDismiss() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set in onCreate, before the dialog is built.
    this.setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.WriteCommentDialogStyle);
  }

  /**
   * Replaces any earlier listener; only a weak reference is kept.
   */
  public void setOnWriteCommentDialogClickListener(OnWriteCommentDialogClickListener listener){
    this.clickListenerWeakReference = new WeakReference<>(listener);
  }

  /**
   * submitComment serves send and modify, replyComment gets reply text with the prefix removed,
   * and cancelWrite fires on each dismiss.
   */
  public interface OnWriteCommentDialogClickListener{

    /**
     * 提交评论
     * @param type
     * @param modifyCommentId
     * @param content
     */
    void submitComment(String type, String modifyCommentId, String content, float score);

    /**
     * 取消评论
     * @param type
     * @param content
     */
    void cancelWrite(String type, String content);


    /**
     * 回复评论
     * @param toUserName 回复的用户名
     * @param toCommentId 回复的评论ID
     * @param content 回复内容
     */
    void replyComment(String toUserName, String toCommentId, String content, float score);
  }

  /**
   * Modify mode; the old text and score are shown only if the text is not empty.
   */
  public static WriteCommentDialog newInstance(String modifyCommentId, String defaultComment, float score, OnWriteCommentDialogClickListener listener) {
    WriteCommentDialog instance = new WriteCommentDialog();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_MODIFY);
    bundle.putString(EXTRA_COMMENT_DIALOG_COMMENT_ID, modifyCommentId);
    bundle.putSerializable(EXTRA_COMMENT_DIALOG_COMMENT, defaultComment);
    bundle.putFloat(EXTRA_COMMENT_DIALOG_SCORE, score);
    instance.setArguments(bundle);
    instance.setOnWriteCommentDialogClickListener(listener);
    return instance;
  }

  /**
   * Reply mode carries no draft or score, so the rating starts at whatever the layout sets.
   */
  public static WriteCommentDialog newInstance(String toUserName, String toCommentId, OnWriteCommentDialogClickListener listener) {
    WriteCommentDialog instance = new WriteCommentDialog();
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_REPLY);
    bundle.putString(EXTRA_COMMENT_DIALOG_REPLY_NAME, toUserName);
    bundle.putString(EXTRA_COMMENT_DIALOG_REPLY_ID, toCommentId);
    instance.setArguments(bundle);
    instance.setOnWriteCommentDialogClickListener(listener);
    return instance;
  }
}
