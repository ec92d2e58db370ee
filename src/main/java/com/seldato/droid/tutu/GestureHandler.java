/*
 * Runs gesture-lock steps on the main looper, so screen fields change on the UI thread whatever
 * thread sent the message. Each step sets the tip text, and some also reset the setting state.
 * Every message ends by clearing the drawn pattern.
 */
package com.seldato.droid.tutu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Steps of the gesture lock: 0 first drawing kept, 1 start setting again, 2 ask for the pattern,
 * 3 the two drawings differ, 4 wrong pattern.
 */
public class GestureHandler extends Handler {

    private final MoveGestureActivity activity;

    public GestureHandler(MoveGestureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.tipText.setText(R.string.wd_gesture_again);
                break;
            case 1:
            // Steps 1 and 3 both restart setting: drawCount goes back to 0 and the first drawing
            // is dropped, so the next drawing counts as a new first one.
            case 3:
                activity.settingMode = true;
                activity.drawCount = 0;
                activity.firstGesture = null;
                activity.tipText.setText(R.string.wd_gesture_set);
                break;
            case 2:
                activity.settingMode = false;
                activity.tipText.setText(R.string.wd_gesture_unlock);
                break;
            // Any what outside 0 to 3, including 4, shows the wrong-pattern tip.
            default:
                activity.tipText.setText(R.string.wd_gesture_wrong);
                break;
        }
        // Reached for every message, whichever case ran.
        activity.passwordView.clearPassword();
    }
}
