package com.ralnorio.common.net;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;

import com.ralnorio.common.base.SdkContext;
import com.ralnorio.common.device.Logger;
import com.ralnorio.common.setting.Setting;
import com.ralnorio.common.setting.SettingManager;

/**
 * Issues single GET requests without following redirects, and keeps each requested URL as the
 * referer for the next call. Per-call state lives in fields, so one instance serves one request at
 * a time.
 */
public class HttpFetcher {
    private static final String LOG_TAG = "h";
    private static final int TIMEOUT_MS = 15000;
    private Setting settings;
    private String[] userAgents;
    private String referer;
    private HttpFetcher.ResponseInfo response;

    /**
     * Returns null for URLs that are not http or https. Otherwise it always returns a
     * ResponseInfo. If the request fails before any response, errorMessage is set and statusCode
     * stays 0.
     */
    public final HttpFetcher.ResponseInfo fetch(String url, String userAgent) {
        if (!URLUtil.isNetworkUrl(url)) {
            return null;
        }
        // Only spaces are escaped. Other characters pass through as given.
        String requestUrl = url.replace(" ", "%20");
        if (URLUtil.isHttpsUrl(requestUrl)) {
            Logger.error(LOG_TAG, requestUrl);
        } else {
            Logger.debug(LOG_TAG, requestUrl);
        }

        this.response = new HttpFetcher.ResponseInfo();
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) (new URL(requestUrl)).openConnection();
            connection.setRequestMethod("GET");
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }

            connection.setRequestProperty("Accept-Encoding", "gzip");
            // The previous URL is sent as referer unless it contains one of the configured entries
            boolean sendReferer = true;
            // The check is skipped if the filter list failed to load or no URL has been fetched
            // yet.
            if (this.userAgents != null && this.referer != null) {
                for (String entry : this.userAgents) {
                    if (this.referer.contains(entry)) {
                        sendReferer = false;
                        break;
                    }
                }
            }

            if (sendReferer) {
                connection.setRequestProperty("referer", this.referer);
            }

            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Redirects are left to the caller, who reads the Location header from the result.
            connection.setInstanceFollowRedirects(false);
            Logger.info(LOG_TAG, "request header:\n" + connection.getRequestProperties());
            connection.connect();
            this.response.location = connection.getHeaderField("Location");
            this.response.refererValue = connection.getHeaderField("Referer");
            this.response.statusCode = connection.getResponseCode();
            this.response.contentType = connection.getContentType();
            this.response.contentLength = connection.getContentLength();
            this.response.contentEncoding = connection.getContentEncoding();
            Logger.error(LOG_TAG, this.response.toString());
            boolean gzipped = "gzip".equalsIgnoreCase(this.response.contentEncoding);
            // The body is read only for a 200 whose declared length is 1 to 199 bytes when
            // gzipped, or 1 to 299 otherwise. An unknown length (-1) skips the read and leaves
            // body null.
            if (this.response.statusCode == HttpURLConnection.HTTP_OK && this.response.contentLength > 0 && this.response.contentLength < (gzipped ? 200 : 300)) {
                String body = this.readBody(connection.getInputStream(), gzipped);
                this.response.body = body.trim();
            }

            // Only requests that complete update the referer. A failed call keeps the previous
            // one.
            this.referer = requestUrl;
            return this.response;
        } catch (Exception e) {
            this.response.errorMessage = e.getMessage();
            Logger.error(LOG_TAG, Log.getStackTraceString(e));
            return this.response;
        } catch (OutOfMemoryError | StackOverflowError e) {
            this.response.errorMessage = e.getMessage();
            Logger.error(LOG_TAG, Log.getStackTraceString(e));
            System.gc();
            return this.response;
        } catch (Error e) {
            this.response.errorMessage = e.getMessage();
            Logger.error(LOG_TAG, Log.getStackTraceString(e));
            return this.response;
        } finally {
            // Runs on every return path, including the error ones.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public HttpFetcher() {
        // Filters come from the app's Setting as a JSON array string. If parsing fails, userAgents
        // stays null and the referer is always sent.
        this.settings = SettingManager.getInstance(SdkContext.getInstance().getContext()).getSetting(SdkContext.getInstance().getAppId());

        try {
            JSONArray array = new JSONArray(this.settings.getRefererFilters());
            this.userAgents = new String[array.length()];

            for (int i = 0; i < array.length(); ++i) {
                this.userAgents[i] = array.optString(i);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Lines are joined without separators, so line breaks in the body are lost. On a read error,
     * the text read so far is returned.
     */
    private String readBody(InputStream stream, boolean gzipped) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            // Unwrapped only when the response declared gzip encoding.
            InputStream input = gzipped ? new GZIPInputStream(stream) : stream;
            reader = new BufferedReader(new InputStreamReader(input));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                builder.append(line);
            }
        } catch (Exception e) {
            if (this.response == null) {
                this.response = new HttpFetcher.ResponseInfo();
                this.response.errorMessage = e.getMessage();
            }
            Logger.error(LOG_TAG, Log.getStackTraceString(e));
        } catch (OutOfMemoryError | StackOverflowError e) {
            if (this.response == null) {
                this.response = new HttpFetcher.ResponseInfo();
                this.response.errorMessage = e.getMessage();
            }
            Logger.error(LOG_TAG, Log.getStackTraceString(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.error(LOG_TAG, Log.getStackTraceString(e));
                }
            }
        }

        return builder.toString();
    }

    public static final class ResponseInfo {
        public String contentEncoding;
        public String contentType;
        public String errorMessage;
        public String location;
        public String refererValue;
        public String body;
        public int contentLength;
        public int statusCode;

        /**
         * Same text as toString, without the leading label.
         */
        public final String describe() {
            return "statusCode=" + this.statusCode + ", location=" + this.location + ", contentType=" + this.contentType + ", contentLength=" + this.contentLength + ", contentEncoding=" + this.contentEncoding + ", referer=" + this.refererValue;
        }

        @Override
        public final String toString() {
            return "http响应头：...\nstatusCode=" + this.statusCode + ", location=" + this.location + ", contentType=" + this.contentType + ", contentLength=" + this.contentLength + ", contentEncoding=" + this.contentEncoding + ", referer=" + this.refererValue;
        }
    }
}
