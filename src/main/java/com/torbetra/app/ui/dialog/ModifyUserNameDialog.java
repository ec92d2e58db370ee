/*
 * Asks the user for a new user name in a dialog that neither back nor outside touches can close.
 * The sure button checks the text: blank input shows a toast hint and keeps the dialog open,
 * otherwise the text goes to the callback. The sure button does not dismiss the dialog itself,
 * while cancel dismisses and then reports. The callback sits in a WeakReference set by
 * newInstance, and clicks are dropped once its referent is collected.
 */
package com.torbetra.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class ModifyUserNameDialog extends BaseDialogFragment {

    /**
     * Receives either a cancel or the entered name.
     */
    public interface ModifyUserNameCallback {
        void cancelModifyUserName();

        void modifyUserName(String userName);
    }

    private WeakReference<ModifyUserNameCallback> clickListenerWeakReference;

    private EditText userNameInput;
    private View cancelBtn;
    private View sureBtn;

    /**
     * Calls get() without a null check on the reference, relying on newInstance having set it.
     */
    private void callbackCancelModifyUserName() {
        ModifyUserNameCallback callback = clickListenerWeakReference.get();
        if (callback != null) {
            callback.cancelModifyUserName();
        }
    }

    /**
     * Reads the current text of userNameInput at click time, so the view must already be created.
     */
    private void callbackModifyUserName() {
        ModifyUserNameCallback callback = clickListenerWeakReference.get();
        if (callback != null) {
            callback.modifyUserName(userNameInput.getText().toString());
        }
    }

    /**
     * No argument Bundle is used; only the listener is attached.
     */
    public static ModifyUserNameDialog newInstance(ModifyUserNameCallback listener) {
        ModifyUserNameDialog instance = new ModifyUserNameDialog();
        instance.setOnModifyUserNameClickListener(listener);
        return instance;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Together with the key listener below, leaves the cancel button as the only way this
        // dialog closes itself.
        setCancelable(false);
        View contentView = inflater.inflate(R.layout.tutu_modify_user_name_dialog_layout, container);

        userNameInput = contentView.findViewById(R.id.tutu_modify_user_name_edit);
        sureBtn = contentView.findViewById(R.id.tutu_modify_user_name_dialog_nav_sure);
        cancelBtn = contentView.findViewById(R.id.tutu_modify_user_name_dialog_nav_cancel);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isBlank also rejects input made only of whitespace, which then gets the toast
                // instead of the callback.
                if (StringUtils.isBlank(userNameInput.getText().toString())) {
                    ToastUtil.getInstance().showToast(getContext(), R.string.editor_modify_user_name_hint);
                } else {
                    callbackModifyUserName();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the callback sees the dialog already closing.
                dismiss();
                callbackCancelModifyUserName();
            }
        });

        // Needs the dialog to exist when createView runs; getDialog() is used directly without a
        // null check.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back-key event, both press and release, so the
                // dialog ignores back; other keys return false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return contentView;
    }

    /**
     * A null listener yields a reference whose get() is null, so clicks do nothing beyond their
     * own UI work.
     */
    public void setOnModifyUserNameClickListener(ModifyUserNameCallback listener) {
        clickListenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * 按键返回时
     */
    @Override
    public void onKeyDismiss() {
    }
}
