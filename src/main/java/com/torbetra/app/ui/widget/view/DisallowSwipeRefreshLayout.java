/*
 * A swipe-refresh layout that applies the same once-per-gesture horizontal test inside its own
 * interception. A horizontal drag is never intercepted, so it stays with the child, and the parent
 * is asked not to intercept either. Any other drag goes to the normal pull-to-refresh
 * interception.
 */
package com.torbetra.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DisallowSwipeRefreshLayout extends SwipeRefreshLayout {
  private boolean isDeal;
  private float mDownX, mDownY;
  private boolean mIsHorizontalMove;

  public DisallowSwipeRefreshLayout(@NonNull Context context) {
    this(context, null);
  }

  /**
   * The one-argument constructor delegates here with null attributes.
   */
  public DisallowSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        mDownX = event.getX();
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
          // The same threshold, 1 (tan of 45 degrees).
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
    if (mIsHorizontalMove) {
      getParent().requestDisallowInterceptTouchEvent(true); //请求父布局不拦截触摸事件
    } else {
      getParent().requestDisallowInterceptTouchEvent(false);  //允许父布局拦截触摸事件
      // The superclass decides interception only in this non-horizontal branch, so refresh can
      // start only from drags judged vertical.
      return super.onInterceptTouchEvent(event);
    }
    // Returning false leaves a horizontal drag with the child, so no refresh starts during it.
    return false;
  }
}
