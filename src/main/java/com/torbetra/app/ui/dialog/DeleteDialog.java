/*
 * Shows a confirm-or-cancel dialog whose title and message travel in the fragment's argument
 * Bundle, so createView reads them back from there rather than from the factory call. newInstance
 * stores the texts and wraps the caller's callback in a WeakReference. Each button dismisses the
 * dialog first and then forwards to the callback only if it is still reachable. The callback lives
 * only in an instance field, not the Bundle, so an instance rebuilt from arguments alone has no
 * callback and its buttons just dismiss.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class DeleteDialog extends BaseDialogFragment {

    /**
     * Bundle keys; newInstance and createView must use the same key for each text.
     */
    private static final String EXTRA_DELETE_DIALOG_MESSAGE = "extra_msg";
    private static final String EXTRA_DELETE_DIALOG_TITLE = "extra_title";

    private TextView titleView;
    private TextView messageView;
    private Button cancelView;
    private Button sureView;

    private String title;
    private String message;

    public interface DeleteCallback {
        void cancelDelete();
        void confirmDelete();
    }

    /**
     * Held weakly so the dialog does not keep the listener alive; once the referent is collected,
     * button clicks only dismiss.
     */
    private WeakReference<DeleteCallback> clickListenerWeakReference;

    /**
     * Forwards a cancel click, doing nothing when tryGetCallback yields null.
     */
    private void callbackCancel() {
        DeleteCallback callback = tryGetCallback();
        if (callback != null) {
            callback.cancelDelete();
        }
    }

    private void callbackConfirm() {
        DeleteCallback callback = tryGetCallback();
        if (callback != null) {
            callback.confirmDelete();
        }
    }

    /**
     * Texts go into the arguments so they are read back in createView, while the listener is
     * attached directly to this instance.
     */
    public static DeleteDialog newInstance(String title, String message, DeleteCallback listener) {
        DeleteDialog instance = new DeleteDialog();
        Bundle arg = new Bundle();
        arg.putString(EXTRA_DELETE_DIALOG_TITLE, title);
        arg.putString(EXTRA_DELETE_DIALOG_MESSAGE, message);
        instance.setArguments(arg);
        instance.setOnDeleteDialogClickListener(listener);
        return instance;
    }

    /**
     * Returns null both when no listener was ever set and when the weak referent has been cleared.
     */
    private DeleteCallback tryGetCallback() {
        DeleteCallback callback = null;
        if (clickListenerWeakReference != null) {
            callback = clickListenerWeakReference.get();
        }
        return callback;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, title and message stay null and the layout's own texts remain.
        if (getArguments() != null) {
            title = getArguments().getString(EXTRA_DELETE_DIALOG_TITLE);
            message = getArguments().getString(EXTRA_DELETE_DIALOG_MESSAGE);
        }
        View contentView = inflater.inflate(R.layout.tutu_delete_dialog_layout, container);
        titleView = contentView.findViewById(R.id.tutu_delete_dialog_title);
        messageView = contentView.findViewById(R.id.tutu_delete_dialog_message);
        cancelView = contentView.findViewById(R.id.tutu_delete_dialog_nav_cancel);
        sureView = contentView.findViewById(R.id.tutu_delete_dialog_nav_sure);

        // A null or empty title leaves whatever text the layout defines.
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means the callback runs with the dialog already
                // closing.
                dismiss();
                callbackCancel();
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                callbackConfirm();
            }
        });
        return contentView;
    }

    /**
     * Passing null still creates a reference, whose get() returns null, so clicks then only
     * dismiss.
     */
    public void setOnDeleteDialogClickListener(DeleteCallback listener) {
        clickListenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * 按键返回时
     */
    @Override
    public void onKeyDismiss() {
    }
}
