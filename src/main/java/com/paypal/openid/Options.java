/*
 * Holds the browser matcher and connection builder the library uses, both fixed at construction.
 * Instances come only from OptionsBuilder. It starts from the DefaultBrowserMatcher and
 * DefaultConnectionBuilder singletons, lets callers replace either one with a non-null value, and
 * makes a new Options on each build call.
 */
package com.paypal.openid;

import androidx.annotation.NonNull;

import com.paypal.openid.browser.BrowserMatcher;
import com.paypal.openid.browser.DefaultBrowserMatcher;
import com.paypal.openid.connectivity.ConnectionBuilder;
import com.paypal.openid.connectivity.DefaultConnectionBuilder;

/**
 * Configuration for library behaviour.
 * <p>Instances are to be built with the {@link OptionsBuilder} class.
 */
public class Options {
    /**
     * Built once at class initialisation with both defaults.
     */
    public static final Options DEFAULT = new OptionsBuilder().build();

    @NonNull private final BrowserMatcher browserMatcher;
    @NonNull private final ConnectionBuilder connectionBuilder;

    private Options(
            @NonNull BrowserMatcher browserMatcher,
            @NonNull ConnectionBuilder connectionBuilder) {

        this.browserMatcher = browserMatcher;
        this.connectionBuilder = connectionBuilder;
    }

    @NonNull
    public BrowserMatcher getBrowserMatcher() {
        return browserMatcher;
    }

    @NonNull
    public ConnectionBuilder getConnectionBuilder() {
        return connectionBuilder;
    }

    /**
     * Options builder.
     */
    public static class OptionsBuilder {

        @NonNull
        private BrowserMatcher browserMatcher = DefaultBrowserMatcher.INSTANCE;
        @NonNull
        private ConnectionBuilder connectionBuilder = DefaultConnectionBuilder.INSTANCE;

        /**
         * Specify the criteria by which browsers will be matched.
         */
        @NonNull
        public OptionsBuilder setBrowserMatcher(@NonNull BrowserMatcher matcher) {
            // Rejects null so that the @NonNull getters hold for every built Options.
            Preconditions.checkNotNull(matcher, "browserMatcher cannot be null");
            browserMatcher = matcher;
            return this;
        }

        /**
         * Specify the connection builder to be used by the library.
         */
        @NonNull
        public OptionsBuilder setConnectionBuilder(
                @NonNull ConnectionBuilder connectionBuilder) {

            // Same null guard as setBrowserMatcher, applied to the connection builder.
            Preconditions.checkNotNull(connectionBuilder, "connectionBuilder cannot be null");
            this.connectionBuilder = connectionBuilder;
            return this;
        }

        @NonNull
        public Options build() {
            // Each call returns a new instance from the builder's current values, so the builder
            // can be changed and built again.
            return new Options(browserMatcher, connectionBuilder);
        }
    }
}
