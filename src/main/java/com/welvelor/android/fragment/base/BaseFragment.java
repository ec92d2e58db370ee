/*
 * Base for fragments that inflate one layout, given by getLayoutID, and keep that view across view
 * recreations. onCreate stores the application context, then calls initConfigure. onCreateView
 * inflates and calls initView only on its first call, and returns the cached root after that. The
 * helpers find views in that root and show a coloured error on a text field.
 */
package com.welvelor.android.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private Context context;

    private View rootView;

    public abstract int getLayoutID();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context rather than the activity, so getContext below returns an object that
        // outlives the activity.
        context = getActivity().getApplicationContext();
        initConfigure(savedInstanceState);
    }

    protected void initConfigure(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutID(), container, false);
            initView(savedInstanceState);
        }
        return rootView;
    }

    protected abstract void initView(Bundle savedInstanceState);

    public void scrollTop() {
    }

    /**
     * Needs onCreateView to have inflated rootView first; before that rootView is null.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Colours the whole message, shows it on the field, focuses it and hides the soft keyboard for
     * its window.
     */
    public void setError(EditText editText, String msg) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFF88888);
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        ssb.setSpan(colorSpan, 0, msg.length(), 0);
        editText.setError(ssb);
        editText.requestFocus();
        hideKeyboard(editText.getWindowToken());
    }

    public void hideKeyboard(IBinder token) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(token, 0);
    }

    public String getFragmentTag() {
        return "";
    }
}
