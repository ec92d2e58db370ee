/*
 * A user-center row view with an icon, a name, optional content text and a notification marker,
 * each looked up by id once inflation finishes. newInstance inflates the layout, whose root must
 * be this class or the cast fails. onFinishInflate starts the row with the content and the marker
 * hidden.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

public class UserCenterClickView extends RelativeLayout {

    private ImageView iconView;

    private TextView nameView;

    private TextView contentView;

    private TextView notifyView;

    public UserCenterClickView(Context context) {
        this(context,null);
    }

    public UserCenterClickView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UserCenterClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static UserCenterClickView newInstance(Context context){
        // Inflating with a null root means the root element's layout_ attributes are not turned
        // into layout params.
        return (UserCenterClickView) LayoutInflater.from(context).inflate(R.layout.tutu_user_center_click_item_layout,null);
    }

    public void setIconAndName(int iconId,int nameId){
        iconView.setImageResource(iconId);
        nameView.setText(nameId);
    }

    public void setContentAndColor(String content,int color){
        // A color of 0 falls back to a fixed grey, and the color is applied even when the content
        // is empty.
        contentView.setTextColor(color == 0?0xFF999999:color);
        // Empty content leaves the text and its visibility as they were, so the view stays hidden
        // until it gets non-empty content.
        if(!StringUtils.isEmpty(content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.tutu_user_center_click_item_icon);
        nameView = findViewById(R.id.tutu_user_center_click_item_name);
        contentView = findViewById(R.id.tutu_user_center_click_item_content);
        notifyView = findViewById(R.id.tutu_user_center_click_item_notify);
        contentView.setVisibility(GONE);
        setNotifyNumber(0);
    }

    public void setContent(String content) {
        setContentAndColor(content,0);
    }

    public void setNotifyNumber(int number) {
        // The marker shows only for a positive number; the number itself is never displayed.
        notifyView.setVisibility(number > 0?VISIBLE:GONE);
    }
}
