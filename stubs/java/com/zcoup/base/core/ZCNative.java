/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's ZCNative: a native ad result, a view the app can
 * hold; here only ever a failed one carrying its error message.
 */
package com.zcoup.base.core;

import android.content.Context;
import android.widget.FrameLayout;

public class ZCNative extends FrameLayout {

    private String errorsMsg;

    public ZCNative(Context context) {
        super(context);
    }

    public ZCNative(Context context, String errorsMsg) {
        super(context);
        this.errorsMsg = errorsMsg;
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }
}
