/*
 * A recycler view that decides, on the first move of each gesture, whether the drag is mainly
 * horizontal. While it is, the view asks its parent not to intercept touches; otherwise it lets
 * the parent intercept again. The decision holds until up or cancel resets it, and every event
 * still goes through normal dispatch.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class DisallowRecyclerView extends RecyclerView {

  /**
   * Set to true once the direction of the current gesture has been decided, so later moves do not
   * re-evaluate it.
   */
  private boolean isDeal;
  private float mDownX, mDownY;
  private boolean mIsHorizontalMove;

  public DisallowRecyclerView(@NonNull Context context) {
    super(context);
  }

  public DisallowRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public DisallowRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        mDownX = event.getX();
        // X is taken in view coordinates and Y in screen coordinates. Each is compared only with
        // the same kind at move time, so the deltas stay consistent.
        mDownY = event.getRawY();
        isDeal = false;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (!isDeal) {
          float moveY = event.getRawY();
          float moveX = event.getX();
          float covertX = Math.abs(moveX - mDownX);
          float covertY = Math.abs(moveY - mDownY);
          // The threshold is tan(45 degrees) = 1. With dx 15 and dy 10 the gesture is
          // horizontal. dx 0 gives infinity, which is vertical, and both 0 give NaN, which is not
          // horizontal.
          mIsHorizontalMove = covertY / covertX < Math.tan(Math.toRadians(45));
          isDeal = true;
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        mIsHorizontalMove = false;
        isDeal = false;
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        mIsHorizontalMove = false;
        isDeal = false;
        break;
      }
    }
    // This check runs on every event. After an up or cancel the flag is false, so the parent is
    // allowed to intercept again.
    if (mIsHorizontalMove) {
      getParent().requestDisallowInterceptTouchEvent(true); //请求父布局不拦截触摸事件
    } else {
      getParent().requestDisallowInterceptTouchEvent(false);  //允许父布局拦截触摸事件
    }

    // Dispatch is never blocked here; this method only changes whether the parent may intercept.
    return super.dispatchTouchEvent(event);
  }
}
