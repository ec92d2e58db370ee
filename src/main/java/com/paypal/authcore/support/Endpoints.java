/*
 * Chooses the token and connect URLs for an environment name once, in the constructor, and exposes
 * them through two getters. Names are matched exactly and case-sensitively. Unknown shares the
 * Sandbox pair, and any other unrecognised name falls through default to the Live pair.
 */
package com.paypal.authcore.support;

/**
 * Class to hold the endpoints used within each environment.
 */
public class Endpoints {

    String stageTokenUrl = "https://auth-stage.example:11888/v1/oauth2/token";
    String stageConnectUrl = "https://auth-qa.example/connect";
    String liveTokenUrl = "https://api.paypal.com/v1/oauth2/token";
    String liveConnectUrl = "https://www.paypal.com/connect";
    String mockTokenUrl = "https://auth-mock.example/v1/oauth2/token";
    String mockAuthorizeUrl = "https://www.paypal.com/signin/authorize";
    String sandboxTokenUrl = "https://www.sandbox.paypal.com/v1/oauth2/token";
    String sandboxConnectUrl = "https://www.sandbox.paypal.com/connect";

    private String tokenUrl;
    private String connectUrl;

    /**
     * The URL fields are set before this body runs, so they can be copied here. A null env throws
     * NullPointerException from the string switch.
     */
    public Endpoints(String env) {
        switch (env) {
            case "Live":
            default:
                tokenUrl = liveTokenUrl;
                connectUrl = liveConnectUrl;
                break;
            case "Stage":
                tokenUrl = stageTokenUrl;
                connectUrl = stageConnectUrl;
                break;
            case "Mock":
                tokenUrl = mockTokenUrl;
                // For Mock, the connect URL is mockAuthorizeUrl, not a connect URL.
                connectUrl = mockAuthorizeUrl;
                break;
            case "Unknown":
            case "Sandbox":
                tokenUrl = sandboxTokenUrl;
                connectUrl = sandboxConnectUrl;
                break;

        }
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getTokenUrl() {
        return tokenUrl;
    }
}
