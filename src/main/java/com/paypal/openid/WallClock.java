package com.paypal.openid;

/**
 * Wall clock implementation using the system time.
 */
class WallClock implements Clock {

    /**
     * Single shared instance, since the constructor is private.
     */
    public static final WallClock INSTANCE = new WallClock();

    private WallClock() {
    }

    @Override
    public long getCurrentTimeMillis() {
        // Milliseconds since the Unix epoch. The value jumps if the system clock is changed.
        return System.currentTimeMillis();
    }
}
