/*
 * Stand-in for the CloudTech ad SDK's CTNative: a native ad result, here only ever a failed one
 * carrying its error message.
 */
package com.cloudtech.ads.core;

public class CTNative {

    private String errorsMsg;

    public CTNative() {
    }

    public CTNative(String errorsMsg) {
        this.errorsMsg = errorsMsg;
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }
}
