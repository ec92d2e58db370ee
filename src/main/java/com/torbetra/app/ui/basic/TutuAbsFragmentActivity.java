/*
 * Base activity for screens that switch BaseFragments and show shared dialogs. gotoFragment stamps
 * fragmentStartTime and replaces the current fragment with slide animations, after first removing
 * and popping an earlier fragment if one is given. canDoOnBackPressed uses the same stamp to
 * refuse back presses that arrive within the animation time. The dialog methods call an
 * AppDialogManager created in initView, so they depend on initView having run. initConfigure also
 * calls PushAgent.onAppStart.
 */
package com.torbetra.app.ui.basic;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.welvelor.android.activity.base.BaseFragmentActivity;
import com.welvelor.android.fragment.base.BaseFragment;
import com.seldato.droid.tutu.R;
import com.torbetra.app.ui.dialog.AppDialogManager;
import com.torbetra.app.ui.dialog.DeleteDialog;
import com.torbetra.app.ui.dialog.ForumPostClassifyDialog;
import com.torbetra.app.ui.dialog.ModifyUserGenderDialog;
import com.torbetra.app.ui.dialog.ModifyUserIconDialog;
import com.torbetra.app.ui.dialog.ModifyUserNameDialog;
import com.torbetra.app.ui.dialog.SyncCollectDialog;
import com.umeng.message.PushAgent;

/**
 * Fragment基础场景的基类
 */
public abstract class TutuAbsFragmentActivity extends BaseFragmentActivity {
  /**
   * Milliseconds of the last fragment switch or accepted back press; 0 lets the first check pass.
   */
  private long fragmentStartTime = 0L;          //记录Fragment最后一处的时间
  /**
   * Window in milliseconds during which canDoOnBackPressed refuses.
   */
  private long fragmentAnimDuration = 300;      //fragment动画的执行时间
  private AppDialogManager dialogFactory;       //统一APP的临时衍生页

  @Override
  protected void initView(Bundle savedInstanceState) {
    dialogFactory = new AppDialogManager(getSupportFragmentManager());
  }

  @Override
  protected void initConfigure(Bundle savedInstanceState) {
    super.initConfigure(savedInstanceState);
    PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
    mPushAgent.onAppStart();
  }


  /**
   * With a switch at 10,000 ms, a press at 10,200 gives 200, which is not over 300, so it returns
   * false. A press at 10,400 returns true and starts a new window from 10,400.
   */
  public boolean canDoOnBackPressed() {
    long durationTime = System.currentTimeMillis() - fragmentStartTime;
    if (durationTime > fragmentAnimDuration) {        //如果距末次操作Fragment的时间大于动画时间,则可操作,否则不予操作
      fragmentStartTime = System.currentTimeMillis(); //记录当前的最新节点
      return true;
    }
    return false;
  }

  public void gotoFragment(BaseFragment cFragment, BaseFragment preGFragment) {
    gotoFragment(cFragment, preGFragment, null);
  }

  /**
   * When preGFragment is given, it is removed with out_to_left for all four animations, and its
   * back stack entry is popped inclusively by its tag, so back no longer returns to it. cFragment
   * then replaces the current fragment with in_from_right and out_to_left going forward, and
   * in_from_left and out_to_right on pop. A null args becomes an empty Bundle, so replaceFragment
   * never gets null.
   */
  public void gotoFragment(BaseFragment cFragment, BaseFragment preGFragment, Bundle args) {
    //记录本次动作时间
    fragmentStartTime = System.currentTimeMillis();
    supportFragmentManager = getSupportFragmentManager();
    //销毁上次打开的一级Fragment
    //判断之前Fragment的视图状态,1.移除/2.回退
    if (preGFragment != null) {
      //视图移除
      removeFragment(
              preGFragment,
              R.anim.out_to_left,
              R.anim.out_to_left,
              R.anim.out_to_left,
              R.anim.out_to_left);

      //视图回退
      getSupportFragmentManager()
              .popBackStack(
                      preGFragment.getFragmentTag(),
                      FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    Bundle fragmentArgs = args;
    if (fragmentArgs == null) {
      fragmentArgs = new Bundle();
    }
    replaceFragment(cFragment, fragmentArgs, true,
            R.anim.in_from_right,
            R.anim.out_to_left,
            R.anim.in_from_left,
            R.anim.out_to_right);
  }

  /**
   * Same stamping and null-args handling, but the caller supplies all four animation ids and no
   * earlier fragment is removed.
   */
  public void gotoFragment(BaseFragment cFragment, Bundle args, int enter, int remove, int pop_enter, int pop_exit) {
    //记录本次动作时间
    fragmentStartTime = System.currentTimeMillis();
    Bundle fragmentArgs = args;
    if (fragmentArgs == null) {
      fragmentArgs = new Bundle();
    }
    replaceFragment(cFragment, fragmentArgs, true, enter, remove, pop_enter, pop_exit);
  }

  public void showLoadingProgress(final int resId, final boolean cancelable) {
    // A resId of zero or less passes a null message instead of looking up a string.
    String progressMessage = resId > 0 ? getString(resId) : null;
    dialogFactory.showLoadingDialog(progressMessage, cancelable);
  }

  public void dismissLoadingProgress() {
    dialogFactory.dismissLoadingDialog();
  }

  public void showSyncCollectDialog(SyncCollectDialog.SyncCollectDialogListener listener) {
    dialogFactory.showSyncCollectDialog(listener);
  }

  public void dismissSyncCollectDialog() {
    dialogFactory.dismissSyncCollectDialog();
  }

  public void showDeleteDialog(String tag, @StringRes int title, @StringRes int message, DeleteDialog.DeleteCallback callback) {
    // Both resource ids are turned into strings here; the tag is passed through unchanged.
    dialogFactory.showDeleteDialogWithTag(tag, getString(title), getString(message), callback);
  }

  public void showForumClassifyDialog(int classify, ForumPostClassifyDialog.PlateSelectListener callback) {
    dialogFactory.showForumClassifyDialog(classify, callback);
  }

  public void showModifyUserNameDialog(ModifyUserNameDialog.ModifyUserNameCallback callback) {
    dialogFactory.showModifyUserNameDialog(callback);
  }

  public void dismissModifyUserNameDialog() {
    dialogFactory.dismissModifyUserNameDialog();
  }

  public void showModifyUserGenderDialog(int gender, ModifyUserGenderDialog.ModifyUserGenderListener callback) {
    dialogFactory.showModifyUserGenderDialog(gender, callback);
  }

  public void dismissModifyUserGenderDialog() {
    dialogFactory.dismissModifyUserGenderDialog();
  }

  public void showModifyUserIconDialog(ModifyUserIconDialog.ModifyUserIconListener callback) {
    dialogFactory.showModifyUserIconDialog(callback);
  }

  @Override
  public void finish() {
    super.finish();
    // Called right after finish so the closing screen slides out to the right, the reverse of the
    // forward slide.
    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
  }

}
