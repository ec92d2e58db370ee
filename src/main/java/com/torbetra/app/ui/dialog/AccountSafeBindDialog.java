/*
 * Shows a two-button bind confirmation and reports the choice to a listener that is held only
 * weakly. newInstance stores the listener in a WeakReference. Each button first dismisses the
 * dialog and then calls cancelBind or confirmBind through tryGetCallback. tryGetCallback yields
 * null when no listener was set or the listener has been collected, and in that case a click only
 * closes the dialog.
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

public class AccountSafeBindDialog extends BaseDialogFragment {

    private Button cancelView, sureView;
    /**
     * Weak so the dialog does not keep the caller alive; if nothing else references the listener,
     * the callbacks are skipped without notice.
     */
    private WeakReference<AccountBindListener> clickListenerWeakReference;

    private void callbackCancel() {
        AccountBindListener listener = tryGetCallback();
        if (listener != null)
            listener.cancelBind();
    }

    private void callbackConfirmBind() {
        AccountBindListener listener = tryGetCallback();
        if (listener != null)
            listener.confirmBind();
    }

    /**
     * The listener is kept only in a field, not in the arguments bundle, so a dialog instance that
     * the framework recreates starts without one.
     */
    public static AccountSafeBindDialog newInstance(AccountBindListener listener) {
        AccountSafeBindDialog dialog = new AccountSafeBindDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);

        dialog.setOnAccountSafeBindDialogClickListener(listener);
        return dialog;
    }

    private AccountBindListener tryGetCallback() {
        AccountBindListener listener = null;
        if (clickListenerWeakReference != null)
            listener = clickListenerWeakReference.get();

        return listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutu_bind_safe_account_dialog_layout, container);

        cancelView = view.findViewById(R.id.tutu_account_safe_dialog_nav_cancel);
        sureView = view.findViewById(R.id.tutu_account_safe_dialog_nav_sure);

        cancelView.setOnClickListener(v -> {
            dismiss();
            callbackCancel();
        });

        sureView.setOnClickListener(v -> {
            dismiss();
            callbackConfirmBind();
        });

        return view;
    }

    public void setOnAccountSafeBindDialogClickListener(AccountBindListener listener) {
        clickListenerWeakReference = new WeakReference<>(listener);
    }


    public interface AccountBindListener {

        void confirmBind();

        void cancelBind();

    }

    @Override
    public void onKeyDismiss() {

    }

}
