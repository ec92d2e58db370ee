/*
 * Shows a single-button notice whose message is passed through the argument Bundle and read back
 * when the view is built. The button dismisses the dialog and then calls the ConfirmCallback held
 * in a WeakReference, skipping the call when no listener is set or the referent has been
 * collected. The listener is kept in a field rather than the Bundle, so it is lost if the instance
 * is recreated from arguments.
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

public class DownloadFailedDialog extends BaseDialogFragment {

    /**
     * Only key used; newInstance writes it and createView reads it.
     */
    private static final String EXTRA_DELETE_DIALOG_MESSAGE = "extra_msg";

    private TextView messageView;
    private Button sureView;

    private String title;
    private String message;

    /**
     * Single action reported when the lone button is pressed.
     */
    public interface ConfirmCallback {
        void confirmDelete();
    }

    /**
     * Weak so this dialog does not keep the listener reachable.
     */
    private WeakReference<ConfirmCallback> clickListenerWeakReference;

    private void callbackConfirm() {
        ConfirmCallback callback = tryGetCallback();
        if (callback != null) {
            callback.confirmDelete();
        }
    }

    /**
     * The message goes into the arguments; the listener is set straight on the new instance.
     */
    public static DownloadFailedDialog newInstance(String message, ConfirmCallback listener) {
        DownloadFailedDialog instance = new DownloadFailedDialog();
        Bundle arg = new Bundle();
        arg.putString(EXTRA_DELETE_DIALOG_MESSAGE, message);
        instance.setArguments(arg);
        instance.setOnDeleteDialogClickListener(listener);
        return instance;
    }

    /**
     * Null when setOnDeleteDialogClickListener was never called or the referent is gone.
     */
    private ConfirmCallback tryGetCallback() {
        ConfirmCallback callback = null;
        if (clickListenerWeakReference != null) {
            callback = clickListenerWeakReference.get();
        }
        return callback;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the message stays null and the layout text is kept.
        if (getArguments() != null) {
            message = getArguments().getString(EXTRA_DELETE_DIALOG_MESSAGE);
        }
        View contentView = inflater.inflate(R.layout.tutu_failed_download_dialog_layout, container);
        messageView = contentView.findViewById(R.id.tutu_delete_dialog_message);
        sureView = contentView.findViewById(R.id.tutu_delete_dialog_nav_sure);

        // Null or empty message leaves the layout's default text.
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then notifies, so the callback runs after the close is
                // requested.
                dismiss();
                callbackConfirm();
            }
        });
        return contentView;
    }

    public void setOnDeleteDialogClickListener(ConfirmCallback listener) {
        clickListenerWeakReference = new WeakReference<>(listener);
    }

    /**
     * 按键返回时
     */
    @Override
    public void onKeyDismiss() {

    }
}
