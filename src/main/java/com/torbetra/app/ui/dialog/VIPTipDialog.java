/*
 * Tip dialog that offers the user VIP. The go-to-VIP text dismisses first and then reports
 * confirm, while the close text and the close icon report cancel and then dismiss. The listener is
 * a plain strong reference set through newInstance.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.seldato.droid.tutu.R;

public class VIPTipDialog extends BaseDialogFragment {

    private TipDialogListener listener;

    private static final String EXTRA_DELETE_DIALOG_TITLE = "extra_title";
    private static final String EXTRA_DELETE_DIALOG_MESSAGE = "extra_msg";
    private TextView tvVipTipToVip;
    private TextView tvVipTipClose;
    private ImageView ivVipTipClose;

    /**
     * Public no-argument constructor lets the fragment framework recreate the dialog.
     */
    public VIPTipDialog() {
    }

    private void callbackConfirm() {
        TipDialogListener callback = tryGetCallback();
        if (callback != null) {
            callback.confirm();
        }
    }

    private void callbackCancel() {
        TipDialogListener callback = tryGetCallback();
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
     * The Bundle is empty and the listener is not saved in it, so a recreated dialog has no
     * listener and its callbacks do nothing.
     */
    public static VIPTipDialog newInstance(TipDialogListener callback) {
        VIPTipDialog dialog = new VIPTipDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        dialog.setOnDialogClickListener(callback);
        return dialog;
    }


    @Override
    protected View createView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vip_tip, container);
        tvVipTipToVip = view.findViewById(R.id.tvVipTipToVip);
        tvVipTipClose = view.findViewById(R.id.tvVipTipClose);
        ivVipTipClose = view.findViewById(R.id.ivVipTipClose);
        tvVipTipToVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Dismisses before reporting confirm, so the listener can open the next screen
                // once this dialog is going away.
                dismiss();
                callbackConfirm();
            }
        });
        tvVipTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Cancel is reported while the dialog is still attached, then it is dismissed.
                callbackCancel();
                dismiss();
            }
        });
        ivVipTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callbackCancel();
                dismiss();
            }
        });
        return view;
    }

    public void setOnDialogClickListener(final TipDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the field as is, or null when no listener was set.
     */
    private TipDialogListener tryGetCallback() {
        if (listener != null) {
            return listener;
        } else {
            return null;
        }
    }


    /**
     * Left empty, so key-driven dismissal reports neither confirm nor cancel.
     */
    @Override
    public void onKeyDismiss() {
    }


    public interface TipDialogListener {
        public void confirm();

        public void cancel();
    }

}
