/*
 * Presents a cancel-or-confirm choice for syncing and reports the answer to a weakly held
 * listener. newInstance only attaches the listener and sets no arguments. createView inflates the
 * layout, caches the title, message and two button views, and wires each button to request
 * dismissal first and then call cancelSyncCollect or syncCollect. It does not call setCancelable,
 * unlike the profile dialogs.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.seldato.droid.tutu.R;

import java.lang.ref.WeakReference;

public class SyncCollectDialog extends BaseDialogFragment {

    public static SyncCollectDialog newInstance(SyncCollectDialogListener listener) {
        SyncCollectDialog dialog = new SyncCollectDialog();
        dialog.setOnSyncCollectDialogClickListener(listener);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle saved) {

        View v = layoutInflater.inflate(R.layout.tutu_sync_collect_dialog_layout, viewGroup);
        // The title and message views are looked up, but nothing in this class sets their text, so
        // what they show comes from the layout.
        titleView = v.findViewById(R.id.tutu_sync_collect_dialog_title);
        messageView = v.findViewById(R.id.tutu_sync_collect_dialog_message);
        cancelView = v.findViewById(R.id.tutu_sync_collect_dialog_nav_cancel);
        sureView = v.findViewById(R.id.tutu_sync_collect_dialog_nav_sure);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is requested before the callback, so the listener runs with this
                // dialog already closing.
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

    private TextView titleView;
    private TextView messageView;
    private Button cancelView;
    private Button sureView;

    private void callbackCancel() {
        // An unset field and a cleared reference both end as null here, and then the tap only
        // dismisses.
        SyncCollectDialogListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            listener.cancelSyncCollect();
        }
    }

    private void callbackConfirm() {
        SyncCollectDialogListener listener = clickListenerWeakReference == null ? null : clickListenerWeakReference.get();
        if (listener != null) {
            listener.syncCollect();
        }
    }

    private WeakReference<SyncCollectDialogListener> clickListenerWeakReference;

    public interface SyncCollectDialogListener {
        void cancelSyncCollect();

        void syncCollect();
    }

    public void setOnSyncCollectDialogClickListener(SyncCollectDialogListener listener) {
        // Each call replaces any earlier listener with a new weak reference.
        clickListenerWeakReference = new WeakReference<>(listener);
    }
}
