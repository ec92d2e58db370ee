package com.torbetra.app.view.flingswipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbetra.app.TutuApplication;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * RecyclerView for the card stack that ignores gestures starting near its top or bottom edge.
 */
public class GameGachaRecyclerview extends RecyclerView {
    public GameGachaRecyclerview(@NonNull Context context) {
        super(context);
    }

    //屏蔽上下滑动边缘事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The edge bands are UIUtil.dip2px(context, 95.0) tall, at the top and the bottom. DOWN and other
        // actions there return false without reaching RecyclerView. UP and MOVE still pass, so a
        // gesture already under way is not cut off.
        if (event.getY()<UIUtil.dip2px(TutuApplication.getInstance().getContext(),95.0)||event.getY()>this.getHeight()-UIUtil.dip2px(TutuApplication.getInstance().getContext(),95.0))
        {
            if (event.getAction()!=MotionEvent.ACTION_UP&&event.getAction()!=MotionEvent.ACTION_MOVE)
            {
                return false;
            }
        }

            return super.onTouchEvent(event);

    }

    public GameGachaRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameGachaRecyclerview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
