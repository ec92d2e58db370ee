/*
 * Asks the user to confirm restarting a download and hands that download's tag back on
 * confirmation. newInstance stores the tag in the arguments and the listener in a weak reference;
 * createView reads the tag back into a field before wiring the two buttons. Each button requests
 * dismissal and then calls cancelRestart or confirmRestart with the tag on the listener, if it is
 * still reachable.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class RestartDialog extends BaseDialogFragment {

    /**
     * newInstance and createView both use this key, so the write and the read of the tag stay
     * matched.
     */
    private static final String EXTRA_DIALOG_DOWNLOAD_TAG = "extra_dialog_download_tag";
    private String downloadTag;

    public static RestartDialog newInstance(String tag, RestartDialogListener listener) {
        RestartDialog dialog = new RestartDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DIALOG_DOWNLOAD_TAG, tag);
        dialog.setArguments(bundle);
        dialog.setOnRestartDialogClickListener(listener);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle saved) {

        if (getArguments() != null) {
            // The tag is read once here, so confirmRestart later passes whatever the arguments
            // held; an absent tag or missing arguments reach the listener as null.
            downloadTag = getArguments().getString(EXTRA_DIALOG_DOWNLOAD_TAG);
        }

        View v = layoutInflater.inflate(R.layout.tutu_restart_download_dialog_layout, viewGroup);
        cancelView = v.findViewById(R.id.tutu_delete_dialog_nav_cancel);
        sureView = v.findViewById(R.id.tutu_delete_dialog_nav_sure);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is requested before the listener runs, in the same order as the
                // confirm button.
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

        return v;
    }


    @Override
    public void onKeyDismiss() {

    }

    private Button cancelView;
    private Button sureView;

    private void callbackCancel() {
        // The weak reference is read without a null check, so setOnRestartDialogClickListener must
        // have run first, which newInstance does.
        RestartDialogListener listener = clickListenerWeakReference.get();
        if (listener != null) {
            listener.cancelRestart();
        }
    }

    private void callbackConfirm() {
        RestartDialogListener listener = clickListenerWeakReference.get();
        if (listener != null) {
            listener.confirmRestart(downloadTag);
        }
    }

    private WeakReference<RestartDialogListener> clickListenerWeakReference;

    public interface RestartDialogListener {
        void cancelRestart();

        void confirmRestart(String downloadTag);
    }

    public void setOnRestartDialogClickListener(RestartDialogListener listener) {
        // Holds the listener weakly; if it is collected, both buttons only dismiss.
        clickListenerWeakReference = new WeakReference<>(listener);
    }
}
