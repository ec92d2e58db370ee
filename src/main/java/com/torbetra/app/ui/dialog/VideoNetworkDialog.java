/*
 * Asks the user to confirm or cancel video playback, reporting startPlayAnyway or cancelPlay to a
 * weakly held listener. newInstance attaches an empty arguments bundle and the listener.
 * createView wires the two buttons, each requesting dismissal first and then calling the listener
 * through tryGetCallback, which turns an unset or cleared reference into null.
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

public class VideoNetworkDialog extends BaseDialogFragment {

    public static VideoNetworkDialog newInstance(VideoNetworkDialogListener listener) {
        VideoNetworkDialog dialog = new VideoNetworkDialog();
        // The bundle stays empty; it only makes getArguments() return a bundle instead of null.
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        dialog.setOnVideoNetworkDialogClickListener(listener);
        return dialog;
    }

    @Override
    protected View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle saved) {
        View v = layoutInflater.inflate(R.layout.tutu_video_dialog_layout, viewGroup);
        cancelView = v.findViewById(R.id.tutu_video_play_dialog_nav_cancel);
        sureView = v.findViewById(R.id.tutu_video_play_dialog_nav_sure);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is requested before the callback, so a listener that starts or stops
                // playback does so with this dialog already closing.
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

    private String videoId;

    private void callbackCancel() {
        VideoNetworkDialogListener listener = tryGetCallback();
        if (listener != null) {
            listener.cancelPlay();

        }
    }

    private void callbackConfirm() {
        VideoNetworkDialogListener listener = tryGetCallback();
        if (listener != null) {
            listener.startPlayAnyway();

        }
    }

    private WeakReference<VideoNetworkDialogListener> clickListenerWeakReference;

    /**
     * Returns null both when no listener was ever set and when the weak reference has been
     * cleared, so each caller needs only one null check.
     */
    private VideoNetworkDialogListener tryGetCallback() {
        VideoNetworkDialogListener callback = null;
        if (clickListenerWeakReference != null) {
            callback = clickListenerWeakReference.get();
        }
        return callback;
    }

    public interface VideoNetworkDialogListener {
        void startPlayAnyway();

        void cancelPlay();
    }

    /**
     * Replaces any earlier listener; because it is held weakly, the caller must keep its own
     * strong reference for the callbacks to fire.
     */
    public void setOnVideoNetworkDialogClickListener(VideoNetworkDialogListener listener) {
        clickListenerWeakReference = new WeakReference<VideoNetworkDialogListener>(listener);
    }
}
