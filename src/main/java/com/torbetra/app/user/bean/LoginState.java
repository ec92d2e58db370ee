/*
 * Small holder for the outcome of a login attempt: a numeric code, a success flag and a message.
 */
package com.torbetra.app.user.bean;

public class LoginState {
    private String message;
    private int code = 0;
    private boolean success;
    /**
     * The only constructor takes all three values, so the 0 initializer on code is always
     * overwritten. The setters can change the values afterwards.
     */
    public LoginState(int code,boolean success ,String message){
        this.code = code;
        this.success = success;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
