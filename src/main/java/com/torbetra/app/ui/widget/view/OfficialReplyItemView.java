/*
 * A container inflated from the official-reply layout that wraps itself in a ViewHolder and passes
 * it to an OfficialReplyHelper, which binds the content.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.OfficialReplyHelper;

/**
 * 详情页面官方回复表单view
 */

public class OfficialReplyItemView extends LinearLayout {

    public OfficialReplyItemView(Context context) {
        this(context, null);
    }

    public static OfficialReplyItemView newInstance(Context context) {
        return (OfficialReplyItemView) LayoutInflater.from(context).inflate(R.layout.tutu_official_reply_item_layout, null);
    }

    public OfficialReplyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialReplyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOfficialReplyHelper(OfficialReplyHelper helper) {
        // The helper is kept as the view's tag so it can be read back from the view. It must not
        // be null, since onBind is then called on it, and each call wraps this view in a new
        // ViewHolder.
        setTag(helper);
        helper.onBind(new ViewHolder(getContext(), this));

    }
}
