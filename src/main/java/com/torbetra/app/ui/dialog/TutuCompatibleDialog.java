/*
 * Shows whether the app is compatible, choosing one of two string resources from a boolean passed
 * through the fragment arguments. Tapping the dialog's view dismisses it; there is no listener.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.seldato.droid.tutu.R;

public class TutuCompatibleDialog extends BaseDialogFragment {

    public static TutuCompatibleDialog newInstance(boolean isCompatible){
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_COMPATIBLE_DIALOG_MESSAGE, isCompatible);

        TutuCompatibleDialog dialog = new TutuCompatibleDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    private static final String EXTRA_COMPATIBLE_DIALOG_MESSAGE = "extra_msg";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.tutu_app_compatible_dialog, viewGroup);

        // getArguments() is dereferenced without a check, so the dialog must be created through
        // newInstance; a missing key reads as false and shows the not-compatible text.
        boolean isCompatible = getArguments().getBoolean(EXTRA_COMPATIBLE_DIALOG_MESSAGE);

        TextView msgView = dialogView.findViewById(R.id.tutu_app_compatible_dialog_msg);
        msgView.setText(isCompatible ? R.string.tutu_app_info_compatible : R.string.tutu_app_info_not_compatible);
        // The click listener sits on the root view, so any tap that no child consumes closes the
        // dialog.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return dialogView;
    }

    @Override
    public void onKeyDismiss() {

    }
}
