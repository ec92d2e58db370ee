package com.android.weiphone.droid.view;

/**
 * Told the pattern drawn on a LocusPassWordView, as the digits of its points in order (e.g. "0125").
 */
public interface OnPatternListener {

    void onPatternComplete(String passWord);
}
