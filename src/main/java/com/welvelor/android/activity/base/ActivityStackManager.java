/*
 * Keeps one process-wide stack of activities so code anywhere can finish the top one, every
 * instance of a given class, or all of them. Activities join through push and leave through
 * removeActivity or the finish methods. Those methods take the entry out of the stack before
 * calling finish, then set the exit transition. The singleton and the stack are both static, and
 * the stack is created lazily, so push must run before any other method reads it.
 */
package com.welvelor.android.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityStackManager {

  private static ActivityStackManager instance;
  private static Stack<Activity> activityStack;

  private ActivityStackManager() {

  }

  public static ActivityStackManager getInstance() {
    if (instance == null) {
      instance = new ActivityStackManager();
    }

    return instance;
  }

  /**
   * Same as finishAll, but any exception is dropped silently, including the one raised when push
   * was never called and the stack is still null.
   */
  public void finishAllSafely() {
    try {
      finishAll();
    } catch (Exception e) {

    }
  }

  public void push(Activity activity) {
    if (activityStack == null) {
      activityStack = new Stack<Activity>();
    }
    activityStack.add(activity);
  }

  public Activity currentActivity() {
    // Throws NoSuchElementException when the stack is empty.
    return activityStack.lastElement();
  }

  public void finishTop() {
    finishTopWithAnim(0, 0);
  }

  /**
   * On an empty stack lastElement throws; the exception is caught and printed, so with nothing
   * pushed this call does nothing else.
   */
  public void finishTopWithAnim(int enterAnim, int exitAnim) {
    if (activityStack != null) {
      try {
        if (activityStack.lastElement() != null) {
          finishActivityWithAnim(activityStack.lastElement(), enterAnim, exitAnim);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void finishActivity(Activity activity) {
    if (activity != null) {
      activityStack.remove(activity);
      activity.finish();
      activity.overridePendingTransition(0, 0);
    }
  }

  public void finishActivityWithAnim(Activity activity, int enterAnim, int exitAnim) {
    if (activity != null) {
      activityStack.remove(activity);
      activity.finish();
      activity.overridePendingTransition(enterAnim, exitAnim);
    }
  }

  public void finishActivities(Class<?> activityClass) {
    // iterate over a copy, finishing removes entries from the stack
    for (Activity a : new ArrayList<Activity>(activityStack)) {
      // The class must match exactly through equals, so instances of subclasses of activityClass
      // are left alone.
      if (a.getClass().equals(activityClass)) {
        finishActivityWithAnim(a, 0, 0);
      }
    }
  }

  public void finishActivitiesWithAnim(Class<?> activityClass, int enterAnim, int exitAnim) {
    for (Activity a : new ArrayList<Activity>(activityStack)) {
      if (a.getClass().equals(activityClass)) {
        finishActivityWithAnim(a, enterAnim, exitAnim);
      }
    }
  }

  public void finishTopActivity() {
    finishTopActivityWithAnim(0, 0);
  }

  public void finishTopActivityWithAnim(int enterAnim, int exitAnim) {
    if (activityStack != null) {
      try {
        if (activityStack.lastElement() != null) {
          Activity activity = activityStack.lastElement();
          if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
            activity.overridePendingTransition(enterAnim, exitAnim);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void finishAll() {
    // Size is read once, and each non-null entry is finished in push order; the whole stack is
    // then cleared in one step.
    for (int i = 0, size = activityStack.size(); i < size; i++) {
      if (null != activityStack.get(i)) {
        activityStack.get(i).finish();
      }
    }
    activityStack.clear();
  }

  public void removeActivity(Activity activity) {
    activityStack.remove(activity);
  }

}
