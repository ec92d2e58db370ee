/*
 * Reports whether a view is hidden from the user, in two strengths. Both methods first require the
 * view's on-screen visible rectangle to be at least its measured size; a clipped or off-screen
 * view counts as hidden straight away. They then walk up the parent chain: any ancestor that is
 * not VISIBLE makes the view hidden. At each level they check the siblings that come after the
 * current branch in child order and are VISIBLE. isFullyCovered needs a sibling whose rectangle
 * fully contains the view's, while isOverlapped needs only an intersection.
 */
package com.torbetra.app.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewVisibilityUtils {

  /**
   * Finds the child by identity. When it is not among the parent's children, the child count is
   * returned, so a caller's loop that starts one past this index runs zero times.
   */
  private static int getChildIndex(View child, ViewGroup parent) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      if (parent.getChildAt(i) == child) {
        return i;
      }
    }
    return parent.getChildCount();
  }

  public static boolean isFullyCovered(View view) {
    boolean isCovered = false;
    Rect curViewRect = new Rect();
    boolean result = view.getGlobalVisibleRect(curViewRect);
    // A partly clipped view fails this size test, e.g. a view measured 100 px tall with only 60 px
    // on screen, so it is reported as covered.
    boolean hHeight = (curViewRect.bottom - curViewRect.top) >= view.getMeasuredHeight();
    boolean hWidth = (curViewRect.right - curViewRect.left) >= view.getMeasuredWidth();
    boolean tVisible = result && hHeight && hWidth;
    if (!tVisible) return true;
    View curView = view;
    // 遍历所有父控件
    while (curView.getParent() instanceof ViewGroup) {
      ViewGroup curParent = (ViewGroup) curView.getParent();
      if (curParent.getVisibility() != View.VISIBLE) {
        isCovered = true;
        break;
      }
      // 遍历所有兄弟控件
      for (int i = getChildIndex(curView, curParent) + 1; i < curParent.getChildCount(); i++) {
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        View brotherView = curParent.getChildAt(i);
        if (brotherView.getVisibility() == View.VISIBLE) {
          Rect brotherRect = new Rect();
          brotherView.getGlobalVisibleRect(brotherRect);
          // Containment is required here, so a sibling that hides only half of the view does not
          // count.
          if (brotherRect.contains(viewRect)) {
            isCovered = true;
            break;
          }
        }
      }
      curView = curParent;
    }
    return isCovered;
  }

  public static boolean isOverlapped(View view) {
    boolean isCovered = false;
    Rect curViewRect = new Rect();
    boolean result = view.getGlobalVisibleRect(curViewRect);
    boolean hHeight = (curViewRect.bottom - curViewRect.top) >= view.getMeasuredHeight();
    boolean hWidth = (curViewRect.right - curViewRect.left) >= view.getMeasuredWidth();
    boolean tVisible = result && hHeight && hWidth;
    if (!tVisible) return true;
    View curView = view;
    // 遍历所有父控件
    while (curView.getParent() instanceof ViewGroup) {
      ViewGroup curParent = (ViewGroup) curView.getParent();
      if (curParent.getVisibility() != View.VISIBLE) {
        isCovered = true;
        break;
      }
      // 遍历所有兄弟控件
      for (int i = getChildIndex(curView, curParent) + 1; i < curParent.getChildCount(); i++) {
        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        View brotherView = curParent.getChildAt(i);
        if (brotherView.getVisibility() == View.VISIBLE) {
          Rect brotherRect = new Rect();
          brotherView.getGlobalVisibleRect(brotherRect);
          // Any shared pixel area with a later visible sibling is enough, unlike the containment
          // test in isFullyCovered.
          if (Rect.intersects(viewRect, brotherRect)) {
            isCovered = true;
            break;
          }
        }
      }
      curView = curParent;
    }

    return isCovered;
  }
}
