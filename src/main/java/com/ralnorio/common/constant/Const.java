package com.ralnorio.common.constant;

/**
 * Where an ad shows its "ad choice" mark (InterstitialConfig.setAdChoiceType).
 */
public final class Const {
    public static final int AD_CHOICE_INSIDE = 1;

    private Const() {
    }
}
