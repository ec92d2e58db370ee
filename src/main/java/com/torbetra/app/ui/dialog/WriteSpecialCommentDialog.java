/*
 * A dialog fragment for writing or replying to a comment without a rating; it closes itself when
 * the soft keyboard hides. Factories store the mode, draft and reply target in the arguments;
 * createView reads them, fills the input with the "@name " prefix followed by the draft, and wires
 * a text watcher that keeps that prefix in place. Submit checks for a five-character minimum
 * before calling the listener. dismiss unregisters the keyboard helper and hands the draft, with
 * its prefix stripped, to cancelWriteSpecialComment, which a caller can pass back as
 * lastEditContent. createView must run before dismiss, since dismiss uses the helper it creates.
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
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;
import com.torbetra.app.core.KeyboardVisibilityHelper;

import java.lang.ref.WeakReference;

public class WriteSpecialCommentDialog extends BaseDialogFragment  implements KeyboardVisibilityHelper.VisibilityListener  {
    public static final String COMMENT_SUBMIT_TYPE_SEND = "send";
    public static final String COMMENT_SUBMIT_TYPE_REPLY = "reply";
    /**
     * Upper bound on counted characters: above it the button is disabled and the counter turns
     * red.
     */
    private static final int MAX_INPUT = 500;
    private static final String EXTRA_COMMENT_DIALOG_TYPE = "extra_comment_type";
    private static final String EXTRA_COMMENT_DIALOG_CONTENT = "extra_content";
    private static final String EXTRA_COMMENT_DIALOG_REPLY_NAME = "extra_reply_name";
    private static final String EXTRA_COMMENT_DIALOG_REPLY_ID = "extra_reply_id";
    private EditText commentInput;
    private TextView inputCountView;
    private TextView inputMaxView;
    private ImageView submitBtn;
    private String dialogType;
    private String lastEditContent;
    private String replyCommentId;
    private String replyUserName;
    /**
     * Created in createView and released in dismiss.
     */
    private KeyboardVisibilityHelper keyBoardShowListener;

    private WeakReference<OnWriteSpecialCommentDialogClickListener> clickListenerWeakReference;

    private void callbackSubmitComment() {
        OnWriteSpecialCommentDialogClickListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            if (StringUtils.equals(dialogType, COMMENT_SUBMIT_TYPE_REPLY) && !StringUtils.isEmpty(replyUserName)) {
                //当是是正常回复时不用带前缀
                String replaceStr = "@" + replyUserName + " ";
                String commentContent = commentInput.getText().toString();
                // The leading "@name " prefix is removed before the reply text is handed over.
                commentContent = StringUtils.removeStart(commentContent, replaceStr);
                listener.replySpecialComment(replyUserName, replyCommentId, commentContent);
            } else {
                listener.submitSpecialComment(dialogType, commentInput.getText().toString());
            }
        }
    }

    private int getInputCount() {
        return Math.max(0,
            StringUtils.isEmpty(replyUserName) ? commentInput.getText().toString().trim().length() :
                commentInput.getText().toString().trim().length() - ("@" + replyUserName + " ").length());
    }

    /**
     * Send mode; the draft is appended to the input.
     */
    public static WriteSpecialCommentDialog newInstance(String lastEditContent, OnWriteSpecialCommentDialogClickListener listener) {
        WriteSpecialCommentDialog instance = new WriteSpecialCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_DIALOG_CONTENT, lastEditContent);
        bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_SEND);
        instance.setArguments(bundle);
        instance.setOnWriteSpecialCommentDialogClickListener(listener);
        return instance;
    }

    /**
     * No rating here, so only the 5 to 500 count range decides.
     */
    private void sendSubmitButtonStatus() {
        boolean clickable = getInputCount() > 4 && getInputCount() <= MAX_INPUT;
        submitBtn.setImageResource(clickable ? R.mipmap.tutu_nav_ic_send : R.mipmap.tutu_nav_ic_unsend);
        submitBtn.setClickable(clickable);
    }

    /**
     * Registers this dialog for keyboard visibility changes; onVisibilityChanged acts on them.
     */
    private void setKeyBroadListener() {
        keyBoardShowListener = new KeyboardVisibilityHelper(getActivity());
        keyBoardShowListener.addListener(this);
    }

    /**
     * Private, so a listener can only be attached through the factories.
     */
    private void setOnWriteSpecialCommentDialogClickListener(OnWriteSpecialCommentDialogClickListener listener) {
        this.clickListenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        getCommentReplyInfo();

        View rootView = inflater.inflate(R.layout.tutu_special_comment_write_layout, container);
        inputCountView = ((TextView) rootView.findViewById(R.id.tutu_write_comment_dialog_input_count));
        inputMaxView = rootView.findViewById(R.id.tutu_write_comment_dialog_input_max);
        StringUtils.applyTypeface(inputCountView);
        StringUtils.applyTypeface(inputMaxView);
        commentInput = rootView.findViewById(R.id.tutu_write_comment_dialog_input);
        submitBtn = rootView.findViewById(R.id.tutu_write_comment_dialog_nav_sure);
        // Tapping this view closes the dialog through the overridden dismiss, which saves the
        // draft.
        rootView.findViewById(R.id.tutu_write_comment_dialog_hide_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Empty text and short text show different toasts; only text of 5 or more counted
        // characters reaches callbackSubmitComment.
        submitBtn.setOnClickListener(view -> {

            if (StringUtils.isEmpty(commentInput.getText().toString())) {
                ToastUtil.getInstance().show(getContext(), R.string.write_comment_edit_hint);
                return;
            }

            if (!StringUtils.isEmpty(replyUserName)) {
                int inputContentLength = commentInput.getText().toString().trim().length() - ("@" + replyUserName + " ").length();
                if (inputContentLength < 5) {
                    ToastUtil.getInstance().show(getContext(), R.string.write_comment_insufficient_number_of_words);
                } else {
                    callbackSubmitComment();
                }
            } else {
                if (commentInput.getText().toString().trim().length() < 5) {
                    ToastUtil.getInstance().show(getContext(), R.string.write_comment_insufficient_number_of_words);
                } else {
                    callbackSubmitComment();
                }
            }

        });
        // Added before the prefill so the setText calls below run it.
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // If the prefix is broken, the text after the first space is kept. Example: name
                // "ann", the user deletes "@", giving "ann hello": the space is at 3, so rest is
                // "hello" and the text becomes "@ann hello". The second pass triggered by setText
                // finds the prefix and stops.
                String contentStr = commentInput.getText().toString();

                if (!StringUtils.isEmpty(replyUserName)) {
                    if (!contentStr.startsWith("@" + replyUserName + " ")) {
                        int index = contentStr.indexOf(" ") + 1;
                        if (index == 0) {
                            index = commentInput.getSelectionStart();
                        }

                        String rest = contentStr.substring(index);
                        String replaceStr = "@" + replyUserName + " " + rest;
                        commentInput.setText(replaceStr);
                    }

                    // Keeps the caret after the prefix so typing cannot land inside it.
                    if (commentInput.getSelectionStart() <= ("@" + replyUserName + " ").length()) {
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

        // Builds the text in order: empty, then the prefix, then the draft appended. Example:
        // reply to "ann" with the draft "nice" gives "@ann nice", with the caret at the end.
        commentInput.setText("");
        if (StringUtils.equals(dialogType, COMMENT_SUBMIT_TYPE_REPLY) && !StringUtils.isEmpty(replyUserName)) {
            commentInput.setText("@" + replyUserName + " ");
            commentInput.setSelection(commentInput.getText().toString().length());
        }
        if (!StringUtils.isEmpty(lastEditContent)) {
            StringBuilder stringBuilder = new StringBuilder(commentInput.getText().toString());
            stringBuilder.append(lastEditContent);
            commentInput.setText(stringBuilder.toString());
            commentInput.setSelection(commentInput.getText().toString().length());
        }
        // Registered after the prefill; dismiss calls removeListener on this helper.
        setKeyBroadListener();
        sendSubmitButtonStatus();
        return rootView;
    }

    /**
     * Order: close, release the keyboard helper, then report. The reply target goes with the draft
     * so the caller can reopen the same reply through the reply factory.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        keyBoardShowListener.removeListener();
        OnWriteSpecialCommentDialogClickListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            String content = commentInput.getText().toString();
            // Strips the leading "@name " from non-blank reply text so the draft matches what the
            // build step in createView prepends again.
            if (!StringUtils.isBlank(content) && StringUtils.equals(dialogType, COMMENT_SUBMIT_TYPE_REPLY)) {
                String replaceStr = "@" + replyUserName + " ";
                content = StringUtils.removeStart(content, replaceStr);
            }
            listener.cancelWriteSpecialComment(dialogType, replyUserName, replyCommentId, content);
        }
    }

    /**
     * Copies the arguments into fields; with no arguments all four stay null, giving send-mode
     * behaviour with no prefill.
     */
    void getCommentReplyInfo() {
        if (getArguments() != null) {
            dialogType = getArguments().getString(EXTRA_COMMENT_DIALOG_TYPE);
            lastEditContent = getArguments().getString(EXTRA_COMMENT_DIALOG_CONTENT);
            replyUserName = getArguments().getString(EXTRA_COMMENT_DIALOG_REPLY_NAME);
            replyCommentId = getArguments().getString(EXTRA_COMMENT_DIALOG_REPLY_ID);
        }
    }

    @Override
    public void onKeyDismiss() {

    }

    @Override
    public void initConfigure() {
        super.initConfigure();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built.
        this.setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.WriteSpecialCommentDialogStyle);
    }

    /**
     * The keyboard closing dismisses the dialog, which passes the draft to
     * cancelWriteSpecialComment.
     */
    @Override
    public void onVisibilityChanged(boolean isOpen) {
        if (!isOpen) {
            dismiss();
        }
    }

    /**
     * submitSpecialComment serves send mode, replySpecialComment gets reply text without the
     * prefix, and cancelWriteSpecialComment fires on each dismiss with the reply target and draft.
     */
    public interface OnWriteSpecialCommentDialogClickListener {

        /**
         * 提交评论
         *
         * @param type
         * @param content
         */
        void submitSpecialComment(String type, String content);

        /**
         * 取消评论
         *
         * @param type
         * @param content
         */
        void cancelWriteSpecialComment(String type, String replyUserName, String replyCommentId, String content);


        /**
         * 回复评论
         *
         * @param toUserName  回复的用户名
         * @param toCommentId 回复的评论ID
         * @param content     回复内容
         */
        void replySpecialComment(String toUserName, String toCommentId, String content);
    }

    public static WriteSpecialCommentDialog newInstance(String toUserName, String toCommentId, String lastEditContent, OnWriteSpecialCommentDialogClickListener listener) {
        WriteSpecialCommentDialog instance = new WriteSpecialCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_COMMENT_DIALOG_TYPE, COMMENT_SUBMIT_TYPE_REPLY);
        bundle.putString(EXTRA_COMMENT_DIALOG_CONTENT, lastEditContent);
        bundle.putString(EXTRA_COMMENT_DIALOG_REPLY_NAME, toUserName);
        bundle.putString(EXTRA_COMMENT_DIALOG_REPLY_ID, toCommentId);
        instance.setArguments(bundle);
        instance.setOnWriteSpecialCommentDialogClickListener(listener);
        return instance;
    }

}
