/*
 * Turns an authorization result carried by an Intent into a token request and reports the outcome
 * as a local broadcast with a boolean TokenRequestSuccess extra. processAuthIntent reads a
 * response and an exception from the intent, stores the authenticator from a_2.e and the context
 * in fields. Only when the response exists with a non-null d does it pass the request from the
 * response's c() to the authenticator's c() service; otherwise it broadcasts failure.
 * handleTokenIntent supplies the callback that hands the result to authenticator.j and broadcasts
 * success when a response arrives.
 */
package com.paypal.authcore.authentication;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.paypal.openid.i_2;
import com.paypal.openid.u;
import com.paypal.openid.v;

public class AuthTokenService {
    /**
     * Replaced on each processAuthIntent call; the callback in handleTokenIntent reads this field
     * when it runs, not when it was created.
     */
    private a_2 authenticator;
    /**
     * Kept because performTokenRequest has no context parameter but must still broadcast failure.
     */
    private Context resultContext;
    /**
     * Extracts the authorization response from the intent, obtains the tokens
     * and broadcasts whether the token request succeeded.
     */
    public void handleTokenIntent(Context context, Intent intent) {
        processAuthIntent(context, intent, new com.paypal.openid.f_2.b_2(){

            @Override
            public void a(@Nullable v response, @Nullable com.paypal.openid.c_2 ex) {
                authenticator.j(response, ex);
                if (response != null) {
                    // Only a non-null response counts as success; its f value goes to e_2.m().p
                    // before the success broadcast.
                    com.paypal.authcore.c.e_2.m().p(response.f);
                    broadcastResult(context, true);
                } else {
                    broadcastResult(context, false);
                    Log.d("TokenService", "Token response is null. Authorization exception " + ex.d);
                }
            }
        });
    }

    /**
     * Reads the authorization response from the intent and exchanges its
     * authorization code for tokens.
     */
    public void processAuthIntent(Context context, Intent intent, com.paypal.openid.f_2.b_2 tokenResponseCallback) {

        authenticator = a_2.e(context);
        resultContext = context;

        com.paypal.openid.e_2 authResp = com.paypal.openid.e_2.e(intent);
        com.paypal.openid.c_2 authEx = com.paypal.openid.c_2.j(intent);

        // h receives the pair whenever either is present, including a failure that carries only
        // the exception.
        if (authResp != null || authEx != null) {
            authenticator.h(authResp, authEx);
        }

        if (authResp != null && authResp.d != null) {
            // authorization completed
            authenticator.h(authResp, authEx);
            handleAuthResponse(authResp, tokenResponseCallback);

        } else {
            // authorization failed, check ex for more details
            Log.d("TokenService", authEx != null ? "Authorization flow failed: " + authEx.getMessage() : "No authorization state retained - reauthorization required");
            broadcastResult(context, false);
        }
    }

    private void handleAuthResponse(com.paypal.openid.e_2 authorizationResponse, com.paypal.openid.f_2.b_2 tokenResponseCallback) {
        performTokenRequest(authorizationResponse.c(), tokenResponseCallback);
    }

    private void performTokenRequest(
            u request,
            com.paypal.openid.f_2.b_2 callback) {

        com.paypal.openid.f_2 service = authenticator.c();

        // If client authentication cannot be built, the method returns without calling the
        // callback. A failed result is then broadcast for this attempt.
        try {
            // k is called only to see whether it throws i_2.a_2; its return value is discarded.
            authenticator.d().k();
        } catch (i_2.a_2 ex) {
            Log.d("TokenService", "Token request cannot be made, client" + " authentication for the token endpoint could not be constructed (%s)", ex);
            broadcastResult(resultContext, false);
            return;
        }

        Log.d("Authenticator", "The authcode is being sent");

        service.m(request, callback);
    }

    private void broadcastResult(Context context, boolean isSuccess) {
        Intent result = new Intent();
        result.putExtra("TokenRequestSuccess", isSuccess);
        result.setAction("com.paypal.authcore.authentication");
        // LocalBroadcastManager delivers only inside this app's process; receivers register for
        // this action and read the boolean extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }
}
