/*
 * Shows a loading indicator with an optional hint text and a cancelable flag, both passed through
 * the argument Bundle. createView reads them back, applies setCancelable, and replaces the
 * layout's hint only when a non-empty text was given.
 */
package com.torbetra.app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseDialogFragment;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;

public class LoadingDialog extends BaseDialogFragment {


    /**
     * Bundle keys shared by newInstance and createView.
     */
    private static final String EXTRA_LOADING_TIPS = "extra_loading_tips";
    private static final String EXTRA_LOADING_CANCEL = "extra_loading_cancel";
    private TextView tipView;

    private String tips;

    /**
     * Defaults to false, so the dialog is not cancelable when no arguments are present.
     */
    private boolean isCancel;

    public static LoadingDialog newInstance(String tips, boolean cancel) {
        LoadingDialog instance = new LoadingDialog();
        Bundle arg = new Bundle();
        // Empty or null tips are not stored, so getString returns null later and the layout hint
        // stays.
        if (!StringUtils.isEmpty(tips)) {
            arg.putString(EXTRA_LOADING_TIPS, tips);
        }
        arg.putBoolean(EXTRA_LOADING_CANCEL, cancel);
        instance.setArguments(arg);
        return instance;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            tips = getArguments().getString(EXTRA_LOADING_TIPS);
            isCancel = getArguments().getBoolean(EXTRA_LOADING_CANCEL);
        }

        // Applied on every view creation from the stored flag.
        setCancelable(isCancel);
        View contentView = inflater.inflate(R.layout.tutu_float_loading_layout, container);
        tipView = contentView.findViewById(R.id.progress_loading_hint);
        if (!StringUtils.isEmpty(tips)) {
            tipView.setText(tips);
        }
        return contentView;
    }

    /**
     * 按键返回时
     */
    @Override
    public void onKeyDismiss() {

    }
}
