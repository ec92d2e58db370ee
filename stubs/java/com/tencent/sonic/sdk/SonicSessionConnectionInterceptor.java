package com.tencent.sonic.sdk;

import android.content.Intent;

/**
 * Stand-in for VasSonic's SonicSessionConnectionInterceptor: makes the connection a session reads
 * its page from.
 */
public abstract class SonicSessionConnectionInterceptor {

    public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
