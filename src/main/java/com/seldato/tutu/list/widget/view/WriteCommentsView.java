/*
 * Collects a star rating and a short text comment, and tells a listener whether the pair can be
 * submitted yet. create inflates the layout and sets the listener, and onFinishInflate binds the
 * children, attaches the text watcher and the rating listener, and sets the rating to 5. Each text
 * or rating change runs updateState, which reports enabled only for a positive rating with a
 * comment of at least 5 characters, and then refreshes the n/100 counter. Callers read the values
 * with getComment and getScore and clear them with reset.
 */
package com.seldato.tutu.list.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seldato.android.util.StringUtils;
import com.seldato.droid.tutu.R;

public class WriteCommentsView extends LinearLayout {

    public interface WriteCommentsListener{
        
        void onCommentStateChanged(boolean enable);
        
        void onScoreAndComment(float score,String comment);
    }

    public WriteCommentsView(Context context) {
        this(context, null);
    }
    
    /**
     * Inflated with no parent, so the caller must attach the returned view, and the layout root
     * must be a WriteCommentsView for the cast to succeed.
     */
    public static WriteCommentsView create(LayoutInflater inflater,WriteCommentsListener listener){
        WriteCommentsView v = (WriteCommentsView)inflater.inflate(R.layout.app_wirte_comment_layout, null);
        v.setOnWriteCommentsListener(listener);
        return v;
        
    }

    public WriteCommentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WriteCommentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        bindViews();
    }

    private EditText commentEdit;
    private TextView sizeText;
    private RatingBar ratingBar;
    private View noCommentTip;

    /**
     * The tip starts hidden. The starting rating of 5 means the comment length alone decides the
     * enabled state until the user changes the stars.
     */
    void bindViews() {
        commentEdit = findViewById(R.id.app_write_comments_edit);
        ratingBar = findViewById(R.id.write_comments_ratingbar);
        sizeText = findViewById(R.id.app_write_comments_size);
        noCommentTip=findViewById(R.id.app_write_no_comment_tip);
        noCommentTip.setVisibility(View.GONE);
        
        
        commentEdit.addTextChangedListener(textWatcher);
        ratingBar.setOnRatingBarChangeListener(ratingListener);
        ratingBar.setRating(5.0f);
    }
    
    private WriteCommentsListener listener;
    
    public void setOnWriteCommentsListener(WriteCommentsListener l){
        listener=l;
    }
    
    /**
     * Clears both inputs, then recomputes the state directly, so the listener is told disabled
     * (the comment is now empty) and the counter shows 0/100.
     */
    public void reset(){
       commentEdit.setText("");
       ratingBar.setRating(5.0f); 
       updateState();
    }
    
    public String getComment(){
        return commentEdit.getText().toString();
    }
    
    public float getScore(){
        return ratingBar.getRating();
    }
    
    public void setNoCommentVisibility(int visibility){
        noCommentTip.setVisibility(visibility);
    }

    private RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The fromUser flag is ignored, so every rating change the bar reports hides the
            // keyboard before the state is recomputed.
            hideKeyboard();
            updateState();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The state is computed before trimming, so a 101-character paste is reported once
            // from the long text. setText then re-enters this watcher with 100 characters, which
            // runs updateState again and sets the counter to 100/100.
            updateState();
            if (commentEdit.getText().toString().length() > 100) {
                commentEdit.setText(commentEdit.getText().toString().subSequence(0, 100));
                Editable text = commentEdit.getText();
                // Moves the cursor to the end of the trimmed text, since setText would otherwise
                // leave it at the start.
                Selection.setSelection(text, text.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    
    void updateState() {
        // Example: with rating 3, "good" (4 characters) reports false and "great" (5 characters)
        // reports true. A rating of 0 reports false whatever the text is. The counter is updated
        // whether or not a listener is set.
        if (StringUtils.isEmpty(commentEdit.getText().toString()) || ratingBar.getRating() <= 0
                || commentEdit.getText().toString().length() < 5) {
            if (listener != null) {
                listener.onCommentStateChanged(false);
            }
        } else {
            if (listener != null) {
                listener.onCommentStateChanged(true);
            }
        }
        sizeText.setText(commentEdit.getText().toString().length() + "/100");
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

}
