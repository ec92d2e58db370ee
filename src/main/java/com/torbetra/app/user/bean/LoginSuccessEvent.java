package com.torbetra.app.user.bean;

/**
 * Posted by WeFengLoginActivity after the user was signed in and stored.
 */
public class LoginSuccessEvent {
}
