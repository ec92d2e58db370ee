/*
 * Channel entry view that shows a channel's name with its icon on the left, keeps icon and text
 * centred as one block, and reports clicks with the bound model. The static inflate builds one
 * from a layout, binds a ChannelModel and attaches the listener. onFinishInflate installs a click
 * handler that reads the entity and listener fields at click time, so later bind or listener calls
 * change what a click delivers.
 */
package com.seldato.tutu.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldato.droid.tutu.R;
import com.seldato.tutu.fragment.choice.channel.model.ChannelItem;
import com.seldato.tutu.fragment.choice.channel.model.ChannelModel;

public class ChoiceChannelView extends TextView implements ChannelItemView {

    public ChoiceChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public ChoiceChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceChannelView(Context context) {
        this(context, null);
    }

    public static ChoiceChannelView inflate(LayoutInflater inflater, ChannelModel entity, OnItemClickListener listener) {
        // The layout root must be a ChoiceChannelView or the cast fails; inflating with a null
        // parent ignores the root's layout attributes until the view is added somewhere.
        ChoiceChannelView choiceChannelItemView = (ChoiceChannelView) inflater.inflate(R.layout.choice_channel_item_layout, null);
        choiceChannelItemView.bind(entity);
        choiceChannelItemView.setOnClickItemClickListener(listener);
        return choiceChannelItemView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d[] = this.getCompoundDrawables();
        if (d != null) {
            Drawable drawable = d[0];
            if (drawable != null) {
                String text = getText().toString();
                TextPaint paint = getPaint();
                float dis = paint.measureText(text);
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawable.getIntrinsicWidth();

                float bodyWidth = dis + drawableWidth + drawablePadding;
                // Left gravity starts the block at the left edge, and shifting the canvas by half
                // the free width centres it: width 200, text 60, icon 24 and padding 8 give a
                // 92-wide block and a shift of 54. Without a left icon nothing moves.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

    private ChannelModel entity;
    private OnItemClickListener itemClickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Installed only on inflation, so a view built directly through a constructor never
        // forwards clicks; a click before bind passes a null entity.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemClickListener)
                    itemClickListener.onItemClick(entity);
            }
        });

    }

    @Override
    public void bind(ChannelItem entity) {
        // A null item is ignored and keeps the previous binding, while any ChannelItem that is not
        // a ChannelModel throws.
        if (null != entity) {
            if (entity instanceof ChannelModel) {
                this.entity = (ChannelModel) entity;

                setText(this.entity.getName());
                setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(this.entity.getIconResId()), null, null, null);
                invalidate();
            } else {
                throw new IllegalStateException("ChoiceChannelView only accept ChoiceChannelModel.");
            }
        }
    }

    @Override
    public void setOnClickItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
