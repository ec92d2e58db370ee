/*
 * Mutable public holder of three ints and a text; the text starts as an empty string rather than
 * null.
 */
package com.seldato.droid.tutu;

/**
 * Values WeDroidApplication.setSettings keeps for the screens.
 */
public class AppSettings {

    final WeDroidApplication application;
    public int first;
    public int second;
    public int third;
    public String text = "";

    public AppSettings(WeDroidApplication application) {
        this.application = application;
    }
}
