/*
 * Stand-in for the ZCoup (CloudTech) ad SDK's ZCNative: a native ad result, here only ever a
 * failed one carrying its error message.
 */
package com.zcoup.base.core;

public class ZCNative {

    private String errorsMsg;

    public ZCNative() {
    }

    public ZCNative(String errorsMsg) {
        this.errorsMsg = errorsMsg;
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }
}
