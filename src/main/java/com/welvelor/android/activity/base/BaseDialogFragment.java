/*
 * Base for dialog fragments that fill the screen width with a transparent, title-less window and
 * close on the back key, after which subclasses get onKeyDismiss. The context is wrapped with the
 * saved locale on attach, and subclasses supply the content through createView.
 */
package com.welvelor.android.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.welvelor.android.util.AppUtils;

/**
 * the fragmdialog's base
 *
 */
public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

  /**
   * 创建对话框的视图
   */
  protected abstract View createView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState);

  public void initConfigure() {

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A ColorDrawable of 0 is fully transparent, so the window background shows nothing behind the
    // content.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    // Width matches the parent and height wraps the content, applied once the dialog view has been
    // built.
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(AppUtils.updateContextLocale(context));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // requestFeature must be called before the dialog's content is set, which is why it happens
    // here rather than in onActivityCreated.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    initConfigure();
    // The lambda installed here handles keys, not this class's onKey. Both dismiss first, then
    // call onKeyDismiss, and return true so the back press is consumed.
    getDialog().setOnKeyListener((dialog, keyCode, event) -> {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        dismiss();
        onKeyDismiss();
        return true;
      }
      return false;
    });
    return createView(inflater, container, savedInstanceState);
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dismiss();
      onKeyDismiss();
      return true;
    }
    return false;
  }

  public abstract void onKeyDismiss();

}
