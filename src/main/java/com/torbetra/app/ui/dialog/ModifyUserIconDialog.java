/*
 * Offers three choices for a new profile picture (take one, pick one, or cancel) and forwards the
 * choice to a weakly held listener. createView makes the dialog non-cancelable, wires each button
 * to request dismissal first and then invoke the matching listener method, and installs a key
 * listener that swallows the back key. A choice is reported only after dismissal has been
 * requested, and nothing is reported if the listener is unset or no longer reachable.
 */
package com.torbetra.app.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class ModifyUserIconDialog extends BaseDialogFragment {

    public static ModifyUserIconDialog newInstance(ModifyUserIconListener listener) {
        ModifyUserIconDialog dialog = new ModifyUserIconDialog();
        dialog.setOnModifyUserIconClickListener(listener);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle saved) {

        setCancelable(false);

        View v = layoutInflater.inflate(R.layout.tutu_modify_user_icon_dialog_layout, viewGroup);
        takePictureBtn = v.findViewById(R.id.tutu_modify_user_icon_take_picture);
        selectPictureBtn = v.findViewById(R.id.tutu_modify_user_icon_select_picture);
        cancelBtn = v.findViewById(R.id.tutu_modify_user_icon_cancel);

        takePictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is requested before the callback, so a listener that opens a camera or
                // picker screen does so with this dialog already closing.
                dismiss();
                callbackTakePicture();
            }
        });

        selectPictureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callbackSelectPicture();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callbackCancel();
            }
        });

        // Returning true for every event carrying the back key code consumes both its down and up
        // events, so back cannot close the dialog; other keys return false and are handled
        // normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;

            }
        });
        return v;
    }

    @Override
    public void onKeyDismiss() {

    }

    private View takePictureBtn;
    private View selectPictureBtn;
    private View cancelBtn;

    private void callbackTakePicture() {
        // A listener that was never set leaves the field null, and a collected one makes get()
        // return null; either way the tap only dismisses.
        ModifyUserIconListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            listener.takePicture();
        }
    }

    public void callbackSelectPicture() {
        ModifyUserIconListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            listener.selectPicture();
        }
    }

    private void callbackCancel() {
        ModifyUserIconListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            listener.cancelModify();
        }
    }

    private WeakReference<ModifyUserIconListener> clickListenerWeakReference;

    public interface ModifyUserIconListener {
        void takePicture();

        void selectPicture();

        void cancelModify();
    }

    /**
     * Each call wraps the listener in a new weak reference, replacing any earlier one.
     */
    public void setOnModifyUserIconClickListener(ModifyUserIconListener listener) {
        clickListenerWeakReference = new WeakReference<>(listener);
    }
}
