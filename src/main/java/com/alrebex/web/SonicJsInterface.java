package com.alrebex.web;

import android.content.Intent;

/**
 * The page's "sonic" object. It holds the screen's client and its start intent; the pages
 * served here call nothing on it.
 */
public class SonicJsInterface {
    private final SonicClient client;
    private final Intent intent;

    public SonicJsInterface(SonicClient client, Intent intent) {
        this.client = client;
        this.intent = intent;
    }
}
