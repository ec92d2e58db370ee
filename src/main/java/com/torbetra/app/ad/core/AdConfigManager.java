/*
 * Process-wide registry of per-provider ad settings parsed from a server JSON response.
 * parseConfig reads the action id and up to three provider blocks. Each block becomes an AdConfig
 * stored under its own "source" value, not under the JSON key it came from. Lookups go through
 * getConfig with that source string, and isConfigLoaded reports whether the last parse got a
 * non-null response.
 */
package com.torbetra.app.ad.core;

import com.welvelor.android.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdConfigManager {
    private boolean configLoaded = false;
    private String actionId;
    /**
     * Keyed by AdConfig.getSource(); a second config with the same source replaces the first.
     */
    private Map<String, AdConfig> adConfigs = new HashMap<>();

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    static volatile AdConfigManager instance;

    private AdConfigManager() {

    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Configs whose source is null or empty by StringUtils.isEmpty are ignored. Example: if the
     * admob and adtiming blocks both have source "s1", the adtiming one is added later and wins.
     */
    public void addConfig(AdConfig config) {
        if (config == null || StringUtils.isEmpty(config.getSource())) return;
        this.adConfigs.put(config.getSource(), config);
    }

    /**
     * A null response marks the config as not loaded but keeps entries added earlier. Only the
     * "admob", "bralavo" and "adtiming" keys are read. For example,
     * {"action_id":"a1","configs":{"admob":{"source":"s1"}}} sets actionId to "a1" and stores one
     * entry under "s1".
     */
    public void parseConfig(JSONObject data) {
        if (null != data) {
            actionId = data.optString("action_id");
            JSONObject config = data.optJSONObject("configs");
            // A missing or non-object "configs" value becomes an empty object, so no entries are
            // added but the config still counts as loaded.
            if (config == null) {
                config = new JSONObject();
            }
            if (config.has("admob")) {
                // optJSONObject yields null when the value is not an object; AdConfig then parses
                // nothing, its source stays null and addConfig skips it.
                addConfig(this.new AdConfig(config.optJSONObject("admob")));
            }
            if (config.has("bralavo")) {
                addConfig(this.new AdConfig(config.optJSONObject("bralavo")));
            }
            if (config.has("adtiming")) {
                addConfig(this.new AdConfig(config.optJSONObject("adtiming")));
            }
            configLoaded = true;
        } else {
            configLoaded = false;
        }
    }

    public String getActionId() {
        return actionId;
    }

    public AdConfig getConfig(String adCode) {
        return adConfigs.get(adCode);
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * Inner, non-static class, so instances are created through an AdConfigManager instance, as in
     * this.new AdConfig(...).
     */
    public class AdConfig {
        private String source;
        private String apiKey;
        private String appId;
        private String count;
        private String apiUrl;
        private String configId;
        private String configAppId;

        public AdConfig(JSONObject info) {
            this.parse(info);
        }

        public AdConfig() {

        }

        /**
         * optString returns an empty string for absent keys, so a parsed config has non-null
         * fields; a null object leaves the fields as they were.
         */
        public void parse(JSONObject config) {
            if (null != config) {
                this.setAppId(config.optString("app_id"));
                this.setConfigId(config.optString("config_id"));
                this.setCount(config.optString("count"));
                this.setSource(config.optString("source"));
                this.setApiUrl(config.optString("api_url"));
                this.setConfigAppId(config.optString("configapp_id"));
                this.setApiKey(config.optString("apikey"));
            }
        }

        public String getAppId() {
            return appId;
        }

        public String getApiKey() {
            return apiKey;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getConfigAppId() {
            return configAppId;
        }

        public String getConfigId() {
            return configId;
        }

        public String getCount() {
            return count;
        }

        public String getSource() {
            return source;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setApiKey(String apiKey) {
            this.apiKey = apiKey;
        }

        public void setApiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
        }

        public void setConfigAppId(String configAppId) {
            this.configAppId = configAppId;
        }

        public void setConfigId(String configId) {
            this.configId = configId;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }
}
