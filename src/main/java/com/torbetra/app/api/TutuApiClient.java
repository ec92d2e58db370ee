/*
 * Builds and sends the app's HTTP requests to its API, log, push and payment hosts. Most public
 * methods fill a HashMap of parameters, pick an endpoint URL and turn the map into an okhttp
 * RequestBody with buildPostData. The body is then handed to execute or to executeWithLog, both
 * inherited from TutuBaseApi, together with the caller's JsonCallback. The body builders at the
 * end merge base parameters from buildDeviceParams or buildPusherParams with the map and pass the
 * JSON through encryptParams. The count methods keep pending events in SystemShared, one key per
 * event type, send the whole batch to the log host and then clear that key.
 */
package com.torbetra.app.api;

import android.util.Log;

import com.welvelor.android.activity.base.WelvelorApplication;
import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.client.RequestParams;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.JsonParser;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.account.AccountManager;

import io.reactivex.disposables.CompositeDisposable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, obtained through getInstance. It relies on TutuBaseApi for getApi,
 * getBaseUrl, getAppContext, execute, executeWithLog and the helpers buildDeviceParams,
 * buildPusherParams, buildWebParams and encryptParams. Besides the static fields it holds no
 * state, so concurrent calls share nothing except the SystemShared keys that the count methods
 * read and write.
 */
public class TutuApiClient extends TutuBaseApi {

    /**
     * The URL ends in "?" so that recordPushDevice can append its route as a query string, giving
     * pushUrl + "r=api/client/recordPushAndroidDevice".
     */
    private static String pushUrl = "https://push.pushservice.example/index.php?";
    /**
     * Absolute base for the batched count endpoints. Paths such as "log/download_log" and
     * "count/banner/click" are appended to it directly, without getBaseUrl.
     */
    private static String logUrl = "https://log-android.appstore.example/v1/android/";
    /**
     * Public and not final, so assigning to it from anywhere changes the target of
     * buildPaymentUrl, getPayGates and queryPaymentStatus for every later call.
     */
    public static String paymentUrl = "https://payment.appstore.example/v2/mobile/";

    /**
     * getServerTime uses this action name for its endpoint. Because the field is public, other
     * classes can refer to the same name instead of repeating the literal.
     */
    public static final String serverTimeAction = "getServerTime";

    /**
     * volatile is what makes the double-checked locking in getInstance correct under the Java
     * memory model: a thread that sees a non-null reference also sees a fully constructed object.
     */
    private static volatile TutuApiClient instance;

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private TutuApiClient() {

    }

    /**
     * Lazily creates the single instance the first time it is called from any thread, and returns
     * that same instance on every later call.
     */
    public static TutuApiClient getInstance() {
        // The first check runs without the lock, so calls made after the instance exists never
        // synchronize.
        if (instance == null) {
            synchronized (TutuApiClient.class) {
                // The second check, made while holding the lock, covers two threads that both
                // passed the first check. Only the first of them to take the lock creates the
                // instance, and the second returns it.
                if (instance == null) {
                    instance = new TutuApiClient();
                }
            }
        }
        return instance;
    }


    /**
     * Relative prefix for most endpoints. buildApiUrl puts getBaseUrl in front of it, so a change
     * of base URL moves every endpoint that uses it.
     */
    private static final String androidApiPath = "apiandroid/apiAndroid/";

    /**
     * Relative prefix for the account endpoints, for example registration, login, logout, profile
     * changes, avatar upload and the daily login score. buildGenuineUrl puts it after getBaseUrl.
     */
    private static final String genuineApiPath = "apitutu/apiGenuine/";

    // An empty path yields only the relative API path, without the base URL
    public static String buildApiUrl(String path) {

        // For example, buildApiUrl("getAppDetailInfo") returns getBaseUrl() +
        // "apiandroid/apiAndroid/getAppDetailInfo". The base URL is read on each call, not cached
        // here.
        String url;
        if (!StringUtils.isEmpty(path)) {
            url = androidApiPath + path;
        } else {
            return androidApiPath;
        }

        // getBaseUrl is read only on this non-empty path, so the empty-path result never depends
        // on it.
        return getBaseUrl() + url;
    }

    /**
     * Same shape as buildApiUrl with the account prefix. For example, "tutuAccountLogin" gives
     * getBaseUrl() + "apitutu/apiGenuine/tutuAccountLogin", and an empty path gives only the
     * relative prefix.
     */
    public static String buildGenuineUrl(String path) {

        String url;
        if (!StringUtils.isEmpty(path)) {
            url = genuineApiPath + path;
        } else {
            return genuineApiPath;
        }

        return getBaseUrl() + url;
    }


    /**
     * Prefixes the path with "v1/android/" on the base URL. For example, "pay/vipAmount" gives
     * getBaseUrl() + "v1/android/pay/vipAmount". An empty path returns androidApiPath, not the v1
     * prefix.
     */
    public static String buildV1Url(String path) {
        String url;
        if (!StringUtils.isEmpty(path)) {
            url = "v1/android/" + path;
        } else {
            return androidApiPath;
        }

        return getBaseUrl() + url;
    }

    /**
     * Builds on the absolute paymentUrl and never uses getBaseUrl. For example, "pay" gives
     * paymentUrl + "pay". An empty path gives the relative androidApiPath.
     */
    public static String buildPaymentUrl(String path) {
        String url;
        if (!StringUtils.isEmpty(path)) {
            url = paymentUrl + path;
        } else {
            url = androidApiPath;
        }

        return url;
    }


    /**
     * Sends no parameters of its own. buildPostData(null) still carries the device parameters from
     * buildDeviceParams.
     */
    public void chaos(JsonCallback callback) {
        String url = buildApiUrl("chaos");
        execute(getApi().post(url, buildPostData(null)), callback);
    }


    /**
     * Sends a favorite change for an app. When oper is "favorite", a favorite event is queued and
     * flushed through countFavorite before the main request is built.
     */
    public void saveFavoriteApp(String entity_id, String oper, CompositeDisposable reqParams, JsonCallback callback) {
        // oper must not be null, because equals is called on it. The match is exact and
        // case-sensitive, so any other value, such as "Favorite", skips the count. countFavorite
        // gets a fresh JsonCallback, so the caller's callback sees only the favorite request.
        if (oper.equals("favorite")) {
            this.countFavorite(entity_id, new JsonCallback());
        }

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("entity_id", entity_id);
        // favorType follows the signed-in state: an empty user id gives "off", and any other id
        // gives "on". The same rule is repeated in several methods below.
        paramsMap.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "off" : "on");
        paramsMap.put("oper", oper);
        // An empty user id is still sent as "". buildPostData drops only null values, not empty
        // strings.
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());

        String url = buildApiUrl("saveFavoriteAppNew");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }


    /**
     * user_id and user_name come from the caller, while favorType is derived from AccountManager's
     * own user id. The two can disagree if a caller passes another user's id.
     */
    public void getAppDetailInfo(String entity_id, String user_id, String user_name, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        // buildPostData copies these entries over the device parameters, so a key that
        // buildDeviceParams also sets would be overwritten by the value given here.
        paramsMap.put("entity_id", entity_id);
        paramsMap.put("user_id", user_id);
        paramsMap.put("user_name", user_name);
        paramsMap.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "off" : "on");

        String url = buildApiUrl("getAppDetailInfo");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Records one download event and, in the same call, uploads every event still pending under
     * "downloadCount". The stored value is a JSON map from a millisecond timestamp string to an
     * entity id.
     */
    public void countDownload(String entity_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "downloadCount", "");

        HashMap<String, String> countMap;

        // With nothing pending, this starts a new map with a single entry and writes it at once.
        // The write is overwritten by the clear below later in this call.
        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadCount", JsonParser.toJson(countMap));
        } else {
            // A new event joins the entries already stored. Keys are millisecond timestamps, so a
            // second event in the same millisecond replaces the earlier one. parseMap must accept
            // the stored text; this method does not catch a parse failure.
            countMap = JsonParser.parseMap(value);
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }

        // Right after the put, the map holds at least one entry, so each call takes the upload
        // branch.
        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();


            // HashMap keys come in no defined order, so the batch is not sent in time order.
            List<String> keys = new ArrayList<>(countMap.keySet());

            List<String> logList = new ArrayList<>();

            // Each pending entry becomes its own JSON string. For example, the entry "1000" ->
            // "55" becomes {"entityId":"55","expiredDate":"1000"}, with the timestamp key sent as
            // expiredDate.
            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                countData.put("entityId", countMap.get(key));
                countData.put("expiredDate", key);

                logList.add(JsonParser.toJson(countData));
            }


            // logList holds strings that are already serialized JSON, not nested JSONObjects.
            // buildLogBody merges it with the other parameters under "logList".
            paramsMap.put("logList", logList);


            String url = logUrl + "log/download_log";
            // buildLogBody, not buildPostData, so the body is the JSON text {"data": ...} and
            // includes user_id when the user is signed in.
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);
            // The key is cleared as soon as execute returns, before the callback runs. The next
            // call therefore starts from only its own event.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadCount", JsonParser.toJson(countMap));
        }

    }

    /**
     * Same batching as countDownload, under the SystemShared key "installCount" and sent to
     * log/install_log. Each entry goes out as {"entityId": id, "expiredDate": timestamp}.
     */
    public void countInstall(String entity_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "installCount", "");

        HashMap<String, String> countMap;

        // The first event creates and saves a one-entry map. Otherwise the stored map is parsed
        // and extended, and an event in the same millisecond overwrites the earlier one.
        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "installCount", JsonParser.toJson(countMap));
        } else {
            countMap = JsonParser.parseMap(value);
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();


            List<String> keys = new ArrayList<>(countMap.keySet());

            List<String> logList = new ArrayList<>();

            // One JSON string per pending install. Three pending entries produce a logList of
            // three strings.
            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                countData.put("entityId", countMap.get(key));
                countData.put("expiredDate", key);

                logList.add(JsonParser.toJson(countData));
            }


            paramsMap.put("logList", logList);


            String url = logUrl + "log/install_log";
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);
            // Cleared once the request has been handed off, so pending installs are uploaded at
            // most once from this method.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "installCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "installCount", JsonParser.toJson(countMap));
        }

    }

    /**
     * Same batching as countDownload for app views, kept under "viewCount" and sent to
     * log/view_log.
     */
    public void countView(String entity_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "viewCount", "");

        HashMap<String, String> countMap;

        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);

            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "viewCount", JsonParser.toJson(countMap));
        } else {
            // Earlier views that are still stored are sent again together with this one. The key
            // is cleared afterwards, so the next call starts empty.
            countMap = JsonParser.parseMap(value);
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();


            List<String> keys = new ArrayList<>(countMap.keySet());

            List<String> logList = new ArrayList<>();

            // Each view keeps its timestamp key as expiredDate, so the server receives when each
            // view was queued.
            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                countData.put("entityId", countMap.get(key));
                countData.put("expiredDate", key);

                logList.add(JsonParser.toJson(countData));
            }


            paramsMap.put("logList", logList);


            String url = logUrl + "log/view_log";
            // Uses the shared log host from logUrl, not getBaseUrl.
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "viewCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "viewCount", JsonParser.toJson(countMap));
        }
    }

    /**
     * Same batching for favorites, kept under "favoriteCount" and sent to log/favorite_log.
     * saveFavoriteApp calls it when oper is "favorite".
     */
    public void countFavorite(String entity_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "favoriteCount", "");

        HashMap<String, String> countMap;

        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);

            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "favoriteCount", JsonParser.toJson(countMap));
        } else {
            // Parses pending favorites written by earlier calls. An entry for the same millisecond
            // is replaced, not added.
            countMap = JsonParser.parseMap(value);
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();


            List<String> keys = new ArrayList<>(countMap.keySet());

            List<String> logList = new ArrayList<>();

            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                countData.put("entityId", countMap.get(key));
                countData.put("expiredDate", key);

                logList.add(JsonParser.toJson(countData));
            }


            paramsMap.put("logList", logList);


            String url = logUrl + "log/favorite_log";
            // jsonCallback is the fresh JsonCallback that saveFavoriteApp creates, when the call
            // comes from there.
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);

            // Clearing right after sending leaves the next favorite to start a new batch.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "favoriteCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "favoriteCount", JsonParser.toJson(countMap));
        }

    }

    /**
     * Batches special-view events under "viewSpecialCount". Unlike the log methods, each entry is
     * sent as {"id": special id, "count": 1} under "countList", and the timestamp key is not sent.
     */
    public void countViewSpecial(String special_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "viewSpecialCount", "");

        HashMap<String, String> countMap;

        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), special_id);

            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "viewSpecialCount", JsonParser.toJson(countMap));
        } else {
            countMap = JsonParser.parseMap(value);
            // The parsed map may already hold views from earlier calls. They are sent again now,
            // together with this one.
            countMap.put(String.valueOf(System.currentTimeMillis()), special_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            List<String> logList = new ArrayList<>();

            List<String> keys = new ArrayList<>(countMap.keySet());


            // Entries are not combined. Two pending views of special "7" become two entries, each
            // {"id":"7","count":1}, rather than a single entry with count 2.
            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();
                // toString is called on the stored value, so every value in the parsed map must be
                // non-null. A null value throws here before anything is sent.
                countData.put("id", countMap.get(key).toString());
                countData.put("count", 1);

                logList.add(JsonParser.toJson(countData));
            }

            paramsMap.put("countList", logList);

            String url = logUrl + "count/special/view";
            // Goes to logUrl + "count/special/view", in the buildLogBody format.
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);

            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "viewSpecialCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "viewSpecialCount", JsonParser.toJson(countMap));
        }
    }

    /**
     * Queues a banner click as two map entries, the banner type under a timestamp key and the
     * banner id under that timestamp plus "_banner_id", and then uploads every pending entry under
     * "countList".
     */
    public void countBannerClick(String banner_type, String banner_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "BannerCount", "");

        HashMap<String, String> countMap;

        // Unlike the other count methods, this branch does not write the new map before sending.
        // "BannerCount" is written only by the clear further down in this call.
        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), banner_type);
            // The two currentTimeMillis calls can return different values, so the suffixed key
            // need not share the plain key's timestamp.
            countMap.put(System.currentTimeMillis() + "_banner_id", banner_id);
        } else {
            countMap = JsonParser.parseMap(value);
            countMap.put(String.valueOf(System.currentTimeMillis()), banner_type);
            countMap.put(System.currentTimeMillis() + "_banner_id", banner_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            List<String> logList = new ArrayList<>();

            List<String> keys = new ArrayList<>(countMap.keySet());


            // Each key becomes an entry in its own right. For example, a click of type "home" on
            // banner "42" stores {"t":"home","t_banner_id":"42"} and sends
            // [{"id":"home","banner_id":"42","count":1},{"id":"42","banner_id":"42","count":1}].
            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                countData.put("id", countMap.get(key).toString());
                // banner_id is the argument of the current call, so entries parsed from earlier
                // clicks are also sent with this call's banner id.
                countData.put("banner_id", banner_id);
                countData.put("count", 1);

                logList.add(JsonParser.toJson(countData));
            }

            paramsMap.put("countList", logList);

            String url = logUrl + "count/banner/click";
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);

            // Pending banner entries are cleared once the request has been handed to execute.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "BannerCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "BannerCount", JsonParser.toJson(countMap));
        }
    }


    /**
     * Batches comment events on a special under "specialCommentCount" and sends {"id": special id,
     * "count": 1} entries to count/special/comment. specialSaveCommentAndScore calls it before
     * each comment request.
     */
    public void countSpecialComment(String special_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "specialCommentCount", "");

        HashMap<String, String> countMap;

        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), special_id);

            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "specialCommentCount", JsonParser.toJson(countMap));
        } else {
            countMap = JsonParser.parseMap(value);
            // The new event joins any pending ones, keyed by millisecond timestamp, so two events
            // in the same millisecond collapse into one.
            countMap.put(String.valueOf(System.currentTimeMillis()), special_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            List<String> logList = new ArrayList<>();

            List<String> keys = new ArrayList<>(countMap.keySet());


            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                // Stored values must be non-null, or toString throws before the upload.
                countData.put("id", countMap.get(key).toString());
                countData.put("count", 1);

                logList.add(JsonParser.toJson(countData));
            }

            paramsMap.put("countList", logList);

            String url = logUrl + "count/special/comment";
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);

            // Cleared right after the request is handed off.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "specialCommentCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "specialCommentCount", JsonParser.toJson(countMap));
        }
    }

    /**
     * Batches special favorites under "specialFavoriteCount" and sends count entries to
     * count/special/favorite. saveFavoriteSpecial calls it when oper is "favorite".
     */
    public void countSpecialFavorite(String special_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "specialFavoriteCount", "");

        HashMap<String, String> countMap;

        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), special_id);

            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "specialFavoriteCount", JsonParser.toJson(countMap));
        } else {
            countMap = JsonParser.parseMap(value);
            // A parsed map with n pending entries grows to n + 1, unless the new timestamp matches
            // an existing key.
            countMap.put(String.valueOf(System.currentTimeMillis()), special_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();
            List<String> logList = new ArrayList<>();

            List<String> keys = new ArrayList<>(countMap.keySet());


            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                // Each entry carries only the special id and a count of 1. Its timestamp is not
                // sent.
                countData.put("id", countMap.get(key).toString());
                countData.put("count", 1);

                logList.add(JsonParser.toJson(countData));
            }

            paramsMap.put("countList", logList);

            String url = logUrl + "count/special/favorite";
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);

            // Cleared straight after sending.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "specialFavoriteCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "specialFavoriteCount", JsonParser.toJson(countMap));
        }
    }

    /**
     * Flushes downloads still stored under "downloadCount" without recording a new one. With
     * nothing stored it does nothing and never calls the callback.
     */
    public void uploadDownloadLog(JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "downloadCount", "");

        if (!value.isEmpty()) {
            // The stored text must parse as a map. Entries are sent in the same
            // {"entityId","expiredDate"} form that countDownload uses.
            HashMap<String, String> countMap = JsonParser.parseMap(value);
            HashMap<String, Object> paramsMap = new HashMap<>();

            List<String> keys = new ArrayList<>(countMap.keySet());

            List<String> logList = new ArrayList<>();


            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                countData.put("entityId", countMap.get(key));
                countData.put("expiredDate", key);

                logList.add(JsonParser.toJson(countData));
            }


            paramsMap.put("logList", logList);


            String url = logUrl + "log/download_log";
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);
            // Cleared after the request is handed off, so a later countDownload starts from an
            // empty map.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadCount", "");
        }
    }


    /**
     * entity_id is fixed at "0", and entity_name and type are empty. This uses the same
     * feedbackStore endpoint as storeFeedback.
     */
    public void submitFeedback(String uid, String username, String content, CompositeDisposable reqParams, JsonCallback callback) {
        // The device id from DeviceInfo is sent as "udid" next to the caller's uid and username.
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("udid", DeviceInfo.getInstance().getDeviceId());
        paramsMap.put("uid", uid);
        paramsMap.put("username", username);
        paramsMap.put("entity_id", "0");
        paramsMap.put("entity_name", "");
        paramsMap.put("content", content);
        paramsMap.put("type", "");

        String url = buildApiUrl("feedbackStore");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }


    /**
     * Sends feedback about a particular entity to the same endpoint as submitFeedback, with the
     * caller's entity id, entity name and type in place of the fixed values.
     */
    public void storeFeedback(String uid, String username, String entity_id, String entity_name, String content, String type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        // udid comes from DeviceInfo, not from the caller, so feedback from one device carries one
        // udid whoever is signed in.
        paramsMap.put("udid", DeviceInfo.getInstance().getDeviceId());
        paramsMap.put("uid", uid);
        paramsMap.put("username", username);
        paramsMap.put("entity_id", entity_id);
        paramsMap.put("entity_name", entity_name);
        paramsMap.put("content", content);
        paramsMap.put("type", type);

        String url = buildApiUrl("feedbackStore");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends a crash message to the feedbackSave endpoint. relate_type, source and is_we are fixed
     * strings, relate_id and feed_no are sent as empty strings, and only the message varies
     * between calls.
     */
    public void saveCrashFeedback(String message, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        // Both user fields come from AccountManager. When no one is signed in, they go out as
        // whatever it returns; empty strings are kept and only nulls are dropped.
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());
        paramsMap.put("relate_id", "");
        paramsMap.put("relate_type", "crash_log");
        paramsMap.put("source", "tutuandroiden");
        paramsMap.put("feed_no", "");
        paramsMap.put("is_we", "n");
        paramsMap.put("message", message);

        String url = buildApiUrl("feedbackSave");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * page and page_size are converted to strings, so page 2 is sent as the JSON string "2", not
     * the number 2.
     */
    public void getFeedbackList(int page, int page_size, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("udid", DeviceInfo.getInstance().getDeviceId());
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("page_size", String.valueOf(page_size));
        paramsMap.put("uid", AccountManager.getInstance().getUserId());
        paramsMap.put("username", AccountManager.getInstance().getUserName());

        String url = buildApiUrl("feedback");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Identifies the user by AccountManager's tutu uid, not by getUserId, under the key
     * "tutu_uid".
     */
    public void checkBindEmailOrPhone(CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("tutu_uid", AccountManager.getInstance().getTutuUid());

        String url = buildApiUrl("checkIfBindEmailOrPhone");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Both password fields are sent exactly as given. This method does not compare them before
     * sending.
     */
    public void userNameRegister(String user_name, String password, String passwordcopy, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_name", user_name);
        paramsMap.put("password", password);
        // The passwordcopy argument goes out under the camel-case key "passwordCopy".
        paramsMap.put("passwordCopy", passwordcopy);

        String url = buildGenuineUrl("userNameRegister");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * authType goes out under the lower-case key "authtype", next to the auth code.
     */
    public void emailRegister(String email, String password, String auth_code, String authType, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("email", email);
        paramsMap.put("password", password);
        paramsMap.put("auth_code", auth_code);
        paramsMap.put("authtype", authType);

        String url = buildGenuineUrl("emailRegister");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Requests an email auth code. tutu_uid is added only when it is non-empty, so a caller with
     * no account id sends just email and type.
     */
    public void getEmailAuthCode(String email, String type, String tutu_uid, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("email", email);
        paramsMap.put("type", type);
        if (!StringUtils.isEmpty(tutu_uid)) {
            paramsMap.put("tutu_uid", tutu_uid);
        }

        String url = buildGenuineUrl("getEmailAuthCode");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Phone registration sends the country code and the number as separate fields, phoneCode and
     * mobilephonenumber, plus the password and the auth code.
     */
    public void phoneRegister(String phoneCode, String mobilephonenumber, String password, String auth_code, String authType, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("phoneCode", phoneCode);
        paramsMap.put("mobilephonenumber", mobilephonenumber);
        paramsMap.put("password", password);
        paramsMap.put("auth_code", auth_code);
        paramsMap.put("authtype", authType);

        String url = buildGenuineUrl("phoneRegister");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }


    /**
     * Like getEmailAuthCode, but for a phone number. An empty tutu_uid is left out of the request
     * altogether.
     */
    public void getPhoneAuthCode(String phoneCode, String mobilephonenumber, String type, String tutu_uid, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("phoneCode", phoneCode);
        paramsMap.put("mobilephonenumber", mobilephonenumber);
        paramsMap.put("type", type);
        if (!StringUtils.isEmpty(tutu_uid)) {
            paramsMap.put("tutu_uid", tutu_uid);
        }


        String url = buildGenuineUrl("getPhoneAuthCode");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * Credentials travel inside the map that buildPostData passes through encryptParams, not as
     * plain form fields.
     */
    public void tutuAccountLogin(String user_name, String password, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_name", user_name);
        paramsMap.put("password", password);

        String url = buildGenuineUrl("tutuAccountLogin");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * The uid to log out is passed by the caller, not read from AccountManager.
     */
    public void tutuLogOut(String tutu_uid, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("tutu_uid", tutu_uid);

        String url = buildGenuineUrl("tutuLogOut");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Only tutu_uid is required. Each other field is sent only when non-empty, so a call with just
     * gender "m" sends tutu_uid and gender and leaves the rest out.
     */
    public void alterUserBasicInfo(String tutu_uid, String user_name, String gender, String birthyear, String birthmonth, String birthday, String country, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("tutu_uid", tutu_uid);

        if (!StringUtils.isEmpty(user_name)) {
            paramsMap.put("user_name", user_name);
        }

        if (!StringUtils.isEmpty(gender)) {
            paramsMap.put("gender", gender);
        }

        if (!StringUtils.isEmpty(birthyear)) {
            paramsMap.put("birthyear", birthyear);
        }

        if (!StringUtils.isEmpty(birthmonth)) {
            paramsMap.put("birthmonth", birthmonth);
        }

        if (!StringUtils.isEmpty(birthday)) {
            paramsMap.put("birthday", birthday);
        }

        if (!StringUtils.isEmpty(country)) {
            paramsMap.put("country", country);
        }


        String url = buildGenuineUrl("alterUserBasicInfo");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Uploads an avatar as a multipart request: a "data" part with the encoded parameters and an
     * "attachment[]" part holding the file.
     */
    public void uploadAvatar(String attachment, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("tutu_uid", AccountManager.getInstance().getTutuUid());

        // Creating a File does not touch the disk. A missing or unreadable path shows up only when
        // the upload reads the file.
        File file = new File(attachment);


        String url = buildGenuineUrl("postUploadAvatar");

        // The data part uses encodeParams, which returns the encrypted string directly.
        // buildPostData is not used here because the body is multipart.
        executeWithLog(reqParams, getApi().uploadFile(url, RequestParams.create().addPart("data", encodeParams(paramsMap)).addPart("attachment[]", file).getParts()), callback);

    }

    /**
     * Builds its URL by hand under "apiandroid/api/", a different path from androidApiPath
     * ("apiandroid/apiAndroid/"), so buildApiUrl cannot be used.
     */
    public void checkTutuAdsCompany(JsonCallback callback) {
        String url = getBaseUrl() + "apiandroid/api/checkTutuAdsCompany";
        execute(getApi().post(url, buildPostData(null)), callback);
    }

    /**
     * Uses the same hand-built "apiandroid/api/" prefix as checkTutuAdsCompany and sends only the
     * device parameters.
     */
    public void checkTutuVersion(JsonCallback callback) {
        String url = getBaseUrl() + "apiandroid/api/CheckTutuVersion";
        execute(getApi().post(url, buildPostData(null)), callback);
    }


    /**
     * Sends no parameters of its own; buildPostData(null) supplies the device parameters alone.
     */
    public void getAboutTutu(CompositeDisposable reqParams, JsonCallback callback) {
        String url = buildApiUrl("aboutTutu");

        executeWithLog(reqParams, getApi().post(url, buildPostData(null)), callback);
    }

    public void getServerTime(CompositeDisposable reqParams, JsonCallback callback) {
        // Uses the public serverTimeAction constant rather than a literal, so the action name is
        // kept in one place.
        String url = buildApiUrl(serverTimeAction);

        executeWithLog(reqParams, getApi().post(url, buildPostData(null)), callback);
    }

    public void getNewSearchPageData(CompositeDisposable reqParams, JsonCallback callback) {
        // Sends no parameters of its own, only the device parameters.
        String url = buildApiUrl("getNewSearchPageData");

        executeWithLog(reqParams, getApi().post(url, buildPostData(null)), callback);
    }

    public void getSearchBoxKeyword(CompositeDisposable reqParams, JsonCallback callback) {
        // The endpoint name is "getSearchBoxKeywordIntl", while the method is named without the
        // Intl suffix.
        String url = buildApiUrl("getSearchBoxKeywordIntl");

        executeWithLog(reqParams, getApi().post(url, buildPostData(null)), callback);
    }

    /**
     * type is the only added parameter. A null type is dropped by buildPostData rather than sent.
     */
    public void getSearchPageRangeData(String type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("type", type);

        String url = buildApiUrl("GetSearchPageRangeData");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends the partial search word as typed. No trimming or checks are done here.
     */
    public void getMatchSearchWordList(String search_word, CompositeDisposable reqParams, JsonCallback callback) {

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("search_word", search_word);

        String url = buildApiUrl("getMatchSearchWordListEs");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * page and pageSize are sent as strings, for example "1" and "20", not as JSON numbers.
     */
    public void searchEs(String search_word, int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("search_word", search_word);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(pageSize));

        String url = buildApiUrl("searchEs");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends only the category type on top of the device parameters.
     */
    public void getAndroidCategoryList(String type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("type", type);

        String url = buildApiUrl("getAndroidCategoryList");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * page_index is sent under the key "page", and page_size under "pageSize", both as strings.
     */
    public void getCategoryAppListEs(String category_code, String entity_id, String get_all, int page_index, int page_size, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("category_code", category_code);
        paramsMap.put("entity_id", entity_id);
        paramsMap.put("get_all", get_all);
        paramsMap.put("page", String.valueOf(page_index));
        paramsMap.put("pageSize", String.valueOf(page_size));

        String url = buildApiUrl("getCategoryAppListEs");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Pages through the signed-in user's favorites. favorType follows the same empty-user-id rule
     * as saveFavoriteApp.
     */
    public void getUserFavoriteList(int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "off" : "on");
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());

        String url = buildApiUrl("getUserFavoriteList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Uses the account prefix, and sends the given uid as "user_id".
     */
    public void getUserCenterInfoByUid(String uid, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", uid);


        String url = buildGenuineUrl("getUserCenterInfoByUid");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * appArray is stored as a JSONArray value, so it stays a nested array inside the JSON that
     * encryptParams receives, not a string.
     */
    public void checkAppVersion(JSONArray appArray, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());
        paramsMap.put("app_info_arr", appArray);


        String url = buildApiUrl("checkAppVersion");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends no parameters and no CompositeDisposable; the request goes through execute.
     */
    public void getAdSwitcher(JsonCallback callback) {
        String url = buildApiUrl("adSwitcher");
        execute(getApi().post(url, buildPostData(null)), callback);
    }

    /**
     * Issues a GET to the URL exactly as given. No base URL is added and no device parameters are
     * sent, because there is no body.
     */
    public void requestGet(String url, JsonCallback callback) {
        execute(getApi().get(url), callback);
    }

    /**
     * Sends only AccountManager's user id.
     */
    public void getMessageTotalNum(CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", AccountManager.getInstance().getUserId());


        String url = buildApiUrl("getMessageTotalNum");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends no parameters of its own.
     */
    public void getCountryPhoneCode(CompositeDisposable reqParams, JsonCallback callback) {
        String url = buildApiUrl("getCountryPhoneCode");


        executeWithLog(reqParams, getApi().post(url, buildPostData(null)), callback);

    }

    /**
     * page and pageSize are put as int values, so they become JSON numbers. Page 3 is sent as 3,
     * whereas getFeedbackList would send "3".
     */
    public void getRecentUpdateList(int page, int pageSize, String listType, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("list_type", listType);


        String url = buildApiUrl("getRecentUpdateList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Numeric paging like getRecentUpdateList, with list_type added.
     */
    public void getHotModList(int page, int pageSize, String listType, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("list_type", listType);


        String url = buildApiUrl("getHotModList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * This endpoint uses the key "page_size", not "pageSize", and sends both values as numbers.
     */
    public void getHomeSpecialList(int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("page_size", pageSize);


        String url = buildApiUrl("GetHomeSpecialList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Uses "pageCount" for the page size and sends both values as strings.
     */
    public void getModListDataIntl(int page, int pageCount, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageCount", String.valueOf(pageCount));


        String url = buildApiUrl("getModListDataIntl");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Paging values are sent as numbers, with list_type next to them.
     */
    public void getNewGameAndAppList(int page, int pageSize, String listType, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("list_type", listType);
        Log.e("TAG", "getNewGameAndAppList: " + listType);
        String url = buildApiUrl("getNewGameAndAppList");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends only pageCount as a number; there is no page parameter.
     */
    public void getGashaponList(int pageCount, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("pageCount", pageCount);


        String url = buildApiUrl("getGashaponListDataIntl");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Numeric paging plus list_type, like getCostFreeList.
     */
    public void getListDataIntl(int page, int pageSize, String listType, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("list_type", listType);


        String url = buildApiUrl("getListDataIntl");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Numeric page and pageSize only.
     */
    public void getMostPlayList(int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);


        String url = buildApiUrl("getMostPlayList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * app_type is sent next to numeric paging values.
     */
    public void getRankingListIntlEs(String app_type, int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);

        paramsMap.put("app_type", app_type);


        String url = buildApiUrl("getRankingListIntlEs");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * Sends no parameters of its own.
     */
    public void getOverseaRankItemList(CompositeDisposable reqParams, JsonCallback callback) {
        String url = buildApiUrl("GetOverseaRankItemList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(null)), callback);
    }

    /**
     * Numeric paging plus list_type.
     */
    public void getCostFreeList(int page, int pageSize, String listType, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("list_type", listType);


        String url = buildApiUrl("getCostFreeList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Both list_type and table_type are sent; a null in either is dropped by buildPostData.
     */
    public void getAppAndGameListDataIntl(int page, int pageSize, String list_type, String table_type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("list_type", list_type);
        paramsMap.put("table_type", table_type);


        String url = buildApiUrl("GetAppAndGameListDataIntl");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * The two ranking codes are joined into a single "ranking_code" with no separator. "A" and "B"
     * give "AB", and a null argument turns into the text "null" in the join.
     */
    public void getRankingListDataIntl(int page, int pageCount, String ranking_code_ios, String ranking_code_android, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("page", page);
        paramsMap.put("pageCount", pageCount);

        paramsMap.put("ranking_code", ranking_code_ios + ranking_code_android);


        String url = buildApiUrl("getRankingListDataIntl");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * page and pageSize are strings here. The user id comes from AccountManager, not from the
     * caller.
     */
    public void getAppCommentList(String entity_id, String order, int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("entity_id", entity_id);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("order", order);
        paramsMap.put("pageSize", String.valueOf(pageSize));

        String url = buildApiUrl("getAppCommentList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * user_comment goes out under the key "comment". comment_id is sent as given, and a null
     * comment_id is dropped.
     */
    public void saveAppCommentAndScore(String user_id, String user_name, String entity_id, String app_version, String score, String user_comment, String comment_id, CompositeDisposable reqParams, JsonCallback callback) {

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", user_id);
        paramsMap.put("user_name", user_name);
        paramsMap.put("entity_id", entity_id);
        paramsMap.put("app_version", app_version);
        paramsMap.put("score", score);
        paramsMap.put("comment_id", comment_id);
        paramsMap.put("comment", user_comment);

        String url = buildApiUrl("saveAppCommentAndScore");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * Sends a support vote on an app comment. The keys are camel case (entityId, commentId) here,
     * unlike the entity_id used elsewhere.
     */
    public void saveAppCommentSupport(String entityId, String commentId, String type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("entityId", entityId);
        paramsMap.put("commentId", commentId);
        paramsMap.put("type", type);

        String url = buildApiUrl("saveAppCommentSupport");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * The reply_id argument goes out under "commentId", and the reply text under "comment".
     */
    public void saveReplyComment(String user_id, String user_name, String entity_id, String app_version, String score,
                                 String reply_name, String reply_id, String comment, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", user_id);
        paramsMap.put("user_name", user_name);
        paramsMap.put("entity_id", entity_id);
        paramsMap.put("app_version", app_version);
        paramsMap.put("score", score);
        paramsMap.put("reply_name", reply_name);
        paramsMap.put("comment", comment);
        paramsMap.put("commentId", reply_id);

        String url = buildApiUrl("saveReplyCommentService");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * String paging plus AccountManager's user id. The endpoint name "getOfficialCmttsReplys"
     * differs from the method name.
     */
    public void getOfficialCommentReplies(String entityId, int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("entity_id", entityId);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("pageSize", String.valueOf(pageSize));


        String url = buildApiUrl("getOfficialCmttsReplys");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * message_type goes out as "messageType" here, whereas getMessageDetail uses "message_type".
     */
    public void getMessageList(int page, int pageSize, String message_type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());
        paramsMap.put("messageType", message_type);


        String url = buildApiUrl("getMessageList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends with execute, without a CompositeDisposable.
     */
    public void deleteUserInstallRecord(String entity_id, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("entity_id", entity_id);

        String url = buildApiUrl("deleteUserInstallRecord");

        execute(getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends the message id and type with string paging and both user fields from AccountManager.
     */
    public void getMessageDetail(int page, int pageSize, String message_id, String message_type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("message_type", message_type);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());
        paramsMap.put("message_id", message_id);

        String url = buildApiUrl("getMessageDetail");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * String paging for one app's version history.
     */
    public void getAppHistoryList(String entityId, int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("entity_id", entityId);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(pageSize));

        String url = buildApiUrl("getAppHistoryList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends with execute and without a CompositeDisposable. Only entity_id is added to the device
     * parameters.
     */
    public void recordUserApp(String entityId, JsonCallback jsonCallback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("entity_id", entityId);

        String url = buildApiUrl("recordUserApp");

        execute(getApi().post(url, buildPostData(paramsMap)), jsonCallback);
    }

    /**
     * The user id is supplied by the caller.
     */
    public void queryUserAmountInfo(String userId, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", userId);

        String url = buildApiUrl("queryUserAmountInfo");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * favorType and userId come from the caller, while user_name is read from AccountManager.
     */
    public void getUserFavoriteSpecialist(int page, int pageSize, String userId, String favorType, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("favorType", favorType);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("user_id", userId);
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());

        String url = buildApiUrl("GetUserFavoriteSpecialist");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sent under the base URL's "v1/android/" prefix through buildV1Url, with no parameters of its
     * own.
     */
    public void getVipAmount(JsonCallback callback) {
        String url = buildV1Url("pay/vipAmount");

        execute(getApi().post(url, buildPostData(null)), callback);
    }

    /**
     * transactionType is sent under the key "data". That key sits inside the JSON passed to
     * encryptParams, so the form body becomes data=<encrypted JSON that has its own "data" field>.
     */
    public void submitPayment(String transactionType, String payType, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("data", transactionType);
        paramsMap.put("pay_type", payType);
        // appURLScheme and os are fixed for every payment request.
        paramsMap.put("appURLScheme", "storeapp://jsshare.example/vip");
        paramsMap.put("os", "android");

        // The payment URL is built on the absolute paymentUrl, not on getBaseUrl.
        String url = buildPaymentUrl("pay");

        execute(getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * The id is put as an int, so it becomes a JSON number.
     */
    public void rechargeVip(int id, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("id", id);

        // Uses the "v1/android/" prefix on the base URL.
        String url = buildV1Url("pay/rechargeVip");

        execute(getApi().post(url, buildPostData(paramsMap)), callback);
    }


    //关联应用
    public void getAppRelateSpecialList(String entityId, CompositeDisposable reqParams, JsonCallback callback) {
        // Sends only entity_id for related specials.
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("entity_id", entityId);

        String url = buildApiUrl("getAppRelateSpecialList");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * favorType is derived from AccountManager: "off" when the user id is empty and "on"
     * otherwise.
     */
    public void getSpecialDetail(String special_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("special_id", special_id);
        paramsMap.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "off" : "on");
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());

        String url = buildApiUrl("getSpecialDetail");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * oper must not be null. When it equals "favorite", a special-favorite event is counted first
     * with a fresh JsonCallback.
     */
    public void saveFavoriteSpecial(String userId, String specialId, String oper, String type, CompositeDisposable reqParams, JsonCallback callback) {
        if (oper.equals("favorite")) {
            this.countSpecialFavorite(specialId, new JsonCallback());
        }

        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("special_id", specialId);
        // Here favorType is the caller's type argument, not the value derived from AccountManager.
        paramsMap.put("favorType", type);
        paramsMap.put("oper", oper);
        paramsMap.put("user_id", userId);
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());

        String url = buildApiUrl("saveFavoriteSpecial");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * Numeric paging plus special_id.
     */
    public void getSpecialAppList(int page, int pageSize, String special_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);

        paramsMap.put("special_id", special_id);

        String url = buildApiUrl("getSpecialAppList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Same favorType rule and string paging as getUserFavoriteList, for posts.
     */
    public void getUserFavoritePostList(int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "off" : "on");
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());

        String url = buildApiUrl("getUserFavoritePostList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    //保存收藏帖子
    public void saveFavoritePost(String userId, String userName, String tid, String oper, CompositeDisposable reqParams, JsonCallback callback) {
        // favorType follows AccountManager's user id, while user_id and user_name come from the
        // caller.
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("tid", tid);
        paramsMap.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "off" : "on");
        paramsMap.put("oper", oper);
        paramsMap.put("user_id", userId);
        paramsMap.put("user_name", userName);

        String url = buildApiUrl("saveFavortitePost");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Numeric paging plus AccountManager's user id.
     */
    public void getSpecialCommentList(int page, int pageSize, String special_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("special_id", special_id);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());

        String url = buildApiUrl("getSpecialCommentList");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends only special_id.
     */
    public void getSpecialShow(String special_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("special_id", special_id);

        String url = buildApiUrl("getSpecialShow");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * source is fixed. The keys "userId" and "UserName" use a different casing from the user_id
     * and user_name used elsewhere.
     */
    public void awardDailyLoginScore(String user_id, String user_name, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("source", "tutu_daylogin");
        paramsMap.put("userId", user_id);
        paramsMap.put("UserName", user_name);

        String url = buildGenuineUrl("tutuAwardScore");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Batches download errors under "downloadErrCount" and sends them to log/download_err_log in
     * the same entry form as countDownload.
     */
    public void countDownloadError(String entity_id, String errorInfo, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "downloadErrCount", "");

        HashMap<String, String> countMap;

        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);

            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadErrCount", JsonParser.toJson(countMap));
        } else {
            // Pending errors are parsed and extended; an event in the same millisecond replaces
            // the earlier one.
            countMap = JsonParser.parseMap(value);
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();


            List<String> keys = new ArrayList<>(countMap.keySet());

            List<String> logList = new ArrayList<>();

            // Each entry is sent with its timestamp as expiredDate.
            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                countData.put("entityId", countMap.get(key));
                countData.put("expiredDate", key);

                logList.add(JsonParser.toJson(countData));
            }


            paramsMap.put("logList", logList);


            String url = logUrl + "log/download_err_log";
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);
            // Cleared right after the request is handed to execute.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadErrCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadErrCount", JsonParser.toJson(countMap));
        }
    }

    /**
     * Batches successful downloads under "downloadSuccessCount" and sends them to
     * log/download_success_log.
     */
    public void countDownloadSuccess(String entity_id, JsonCallback jsonCallback) {
        String value = SystemShared.getValue(WelvelorApplication.getStaticContext(), "downloadSuccessCount", "");

        HashMap<String, String> countMap;

        if (value.isEmpty()) {
            countMap = new HashMap<>();
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);

            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadSuccessCount", JsonParser.toJson(countMap));
        } else {
            countMap = JsonParser.parseMap(value);
            // The new success joins any stored ones before the batch is built.
            countMap.put(String.valueOf(System.currentTimeMillis()), entity_id);
        }

        int mapSize = countMap.size();
        if (mapSize > 0) {
            HashMap<String, Object> paramsMap = new HashMap<>();


            List<String> keys = new ArrayList<>(countMap.keySet());

            List<String> logList = new ArrayList<>();

            // One {"entityId","expiredDate"} string per pending success.
            for (String key : keys) {
                HashMap<String, Object> countData = new HashMap<>();

                countData.put("entityId", countMap.get(key));
                countData.put("expiredDate", key);

                logList.add(JsonParser.toJson(countData));
            }


            paramsMap.put("logList", logList);


            String url = logUrl + "log/download_success_log";
            execute(getApi().post(url, buildLogBody(paramsMap)), jsonCallback);
            // Cleared right after sending.
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadSuccessCount", "");
        } else {
            SystemShared.saveValue(WelvelorApplication.getStaticContext(), "downloadSuccessCount", JsonParser.toJson(countMap));
        }
    }


    //发布帖子需要参数
    public void forumPost(String app_id, String block_code, String title, String content, String picMd5s, CompositeDisposable reqParams, JsonCallback callback) {
        // Posts a new forum thread. The user id comes from AccountManager, and app_id and
        // block_code place the post.
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("app_id", app_id);
        paramsMap.put("block_code", block_code);
        paramsMap.put("title", title);
        paramsMap.put("content", content);


        // picMd5s is a comma-separated list. "a,b" becomes the JSON array ["a","b"], and "a,,b"
        // keeps an empty "" in the middle. split drops trailing empty items, so "a,b," also gives
        // two items. An empty picMd5s sends no picMd5Arr at all.
        if (!StringUtils.isEmpty(picMd5s)) {
            String[] md5s = picMd5s.split(",");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < md5s.length; ++i) {
                jsonArray.put(md5s[i]);
            }


            // Stored as a JSONArray, so it stays a nested array in the JSON given to
            // encryptParams.
            paramsMap.put("picMd5Arr", jsonArray);
        }


        String url = buildApiUrl("forumPost");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * favorType follows AccountManager, while user_id comes from the caller.
     */
    public void getPostInfoDetail(String user_id, String tid, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", user_id);
        paramsMap.put("tid", tid);
        paramsMap.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getUserId()) ? "off" : "on");

        String url = buildApiUrl("getPostInfoDetail");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * pageSize is fixed at 30 and page is a number. User fields come from AccountManager.
     */
    public void getPostReplyList(int page, String tid, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("username", AccountManager.getInstance().getUserName());
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("tid", tid);
        paramsMap.put("page", page);
        paramsMap.put("pageSize", 30);

        String url = buildApiUrl("getPostReplyList");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * The reply text goes out under "reply". The user fields come from AccountManager.
     */
    public void savePostReply(String mes, String tid, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("username", AccountManager.getInstance().getUserName());
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("tid", tid);
        paramsMap.put("reply", mes);


        String url = buildApiUrl("savePostReply");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * reply_id and reply_name identify the reply being answered. The endpoint name is used as
     * written, "savePostSencondReply".
     */
    public void savePostSecondReply(String reply, String tid, String reply_id, String reply_name, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("username", AccountManager.getInstance().getUserName());
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("tid", tid);
        paramsMap.put("reply", reply);
        paramsMap.put("reply_name", reply_name);
        paramsMap.put("reply_id", reply_id);


        String url = buildApiUrl("savePostSencondReply");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends a support vote on a post reply, with both user fields from AccountManager.
     */
    public void savePostReplySupport(String tid, String reply_id, String type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("username", AccountManager.getInstance().getUserName());
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("tid", tid);
        paramsMap.put("type", type);
        paramsMap.put("reply_id", reply_id);


        String url = buildApiUrl("savePostReplySupport");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends with execute and no CompositeDisposable.
     */
    public void recordUpdateFailed(String error_info, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("error_info", error_info);
        // version_string is added only when getAppContext returns a context; otherwise only
        // error_info is sent.
        if (getAppContext() != null) {
            paramsMap.put("version_string", DeviceInfo.getInstance().loadVersionName(getAppContext()));
        }


        String url = buildApiUrl("recordUpdateFailed");


        execute(getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * pageSize is fixed at 30. app_id is added only when non-empty, so a block page can be
     * requested without an app.
     */
    public void getForumBlockHomePage(int page, String block_code, String app_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("page", page);
        paramsMap.put("pageSize", 30);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("block_code", block_code);
        if (!StringUtils.isEmpty(app_id)) {
            paramsMap.put("app_id", app_id);
        }


        String url = buildApiUrl("getForumBlockHomePage");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * pageSize is fixed at 30 and page is a number.
     */
    public void getForumHotAppHomePage(int page, String app_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("pageSize", 30);
        // Here the user id goes under "uid".
        paramsMap.put("uid", AccountManager.getInstance().getUserId());
        paramsMap.put("app_id", app_id);

        String url = buildApiUrl("getForumHotAppHomePage");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends only paging, with pageSize fixed at 30 and no user id.
     */
    public void getForumHomePage(int page, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", page);
        paramsMap.put("pageSize", 30);

        String url = buildApiUrl("getForumHomePage");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * The user fields come from the caller, not from AccountManager.
     */
    public void savePostSupport(String userid, String user_name, String tid, String type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("tid", tid);
        paramsMap.put("type", type);
        paramsMap.put("user_id", userid);
        paramsMap.put("user_name", user_name);

        String url = buildApiUrl("savePostSupport");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * pageSize is fixed at 30, and the user id comes from AccountManager.
     */
    public void getForumUserPage(int page, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("page", page);
        paramsMap.put("pageSize", 30);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());

        String url = buildApiUrl("getForumUserPage");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * udid comes from DeviceInfo, while username and user_id come from the caller.
     */
    public void getFeedbackDetail(String username, String user_id, String id, CompositeDisposable reqParams, JsonCallback callback) {

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("udid", DeviceInfo.getInstance().getDeviceId());
        paramsMap.put("id", id);
        paramsMap.put("username", username);
        paramsMap.put("user_id", user_id);

        String url = buildApiUrl("feedbackDetail");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * version is put as an int, so it becomes a JSON number. device_id comes from the caller, not
     * from DeviceInfo.
     */
    public void requestApk(String entity_id, int version, String device_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("entity_id", entity_id);
        paramsMap.put("version", version);
        paramsMap.put("device_id", device_id);

        String url = buildApiUrl("requestApk");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * entity_id is sent only when non-empty. Paging values are strings.
     */
    public void moreByThisDeveloper(String developerCode, String entity_id, int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", String.valueOf(page));
        if (!StringUtils.isEmpty(entity_id)) {
            paramsMap.put("entity_id", entity_id);
        }
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("app_developers_code", developerCode);

        String url = buildApiUrl("moreByThisDeveloper");

        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Uploads a post image as multipart, like uploadAvatar: a "data" part from encodeParams with
     * the file's md5, and an "attachment[]" part with the file.
     */
    public void uploadPostPic(CompositeDisposable reqParams, String pathFile, String md5, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("tutu_uid", AccountManager.getInstance().getUserId());
        paramsMap.put("file_md5", md5);


        // The path is not checked here; a missing file fails only when the upload reads it.
        File file = new File(pathFile);


        String url = buildApiUrl("uploadPostPic");


        executeWithLog(reqParams, getApi().uploadFile(url, RequestParams.create().addPart("data", encodeParams(paramsMap)).addPart("attachment[]", file).getParts()), callback);
    }

    /**
     * The special id goes out as "specialId" and the comment id as "commentId", both camel case.
     */
    public void saveSpecialCommentSupport(String special_id, String comment_id, String type, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("specialId", special_id);
        paramsMap.put("commentId", comment_id);
        paramsMap.put("type", type);

        String url = buildApiUrl("saveSpecialCommentSupport");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * The reply_id argument goes out as "commentId". The user fields come from the caller.
     */
    public void saveSpecialSecondComment(String user_id, String user_name, String special_id, String reply_name, String reply_id, String comment, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", user_id);
        paramsMap.put("user_name", user_name);
        paramsMap.put("special_id", special_id);
        paramsMap.put("reply_name", reply_name);
        paramsMap.put("comment", comment);
        paramsMap.put("commentId", reply_id);

        String url = buildApiUrl("SaveSpecialSecondComment");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    public void specialSaveCommentAndScore(String special_id, String user_comment, String score, CompositeDisposable reqParams, JsonCallback callback) {

        // Each call counts a special comment first, whatever the outcome of the request that
        // follows.
        this.countSpecialComment(special_id, new JsonCallback());

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());
        paramsMap.put("special_id", special_id);
        paramsMap.put("comment", user_comment);
        paramsMap.put("score", score);

        String url = buildApiUrl("specialSaveCommentAndScore");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * All three ids come from the caller.
     */
    public void deleteUserAppComment(String user_id, String entity_id, String comment_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", user_id);
        paramsMap.put("entity_id", entity_id);
        paramsMap.put("comment_id", comment_id);

        String url = buildApiUrl("deleteUserAppComment");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * The endpoint name "specialCommentDelete" differs from the method name. The user id comes
     * from AccountManager.
     */
    public void deleteSpecialComment(String comment_id, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("comment_id", comment_id);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());

        String url = buildApiUrl("specialCommentDelete");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends only AccountManager's user fields.
     */
    public void synsFavorSpecialToUser(CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());


        String url = buildApiUrl("synsFavorSpecialToUser");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends one share event straight away through the general API. Unlike the count methods,
     * nothing is stored in SystemShared.
     */
    public void countShareStat(String entityId, String platform, JsonCallback jsonCallback) {

        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("entity_id", entityId);
        paramsMap.put("platform", platform);


        String url = buildApiUrl("CountShareStat");


        execute(getApi().post(url, buildPostData(paramsMap)), jsonCallback);
    }

    /**
     * String paging plus video_id and AccountManager's user fields.
     */
    public void discovery(int page, int pageSize, String videoId, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("video_id", videoId);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());


        String url = buildApiUrl("discovery");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Sends the video id with AccountManager's user fields.
     */
    public void likeDiscoveryVideo(String videoId, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("video_id", videoId);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        paramsMap.put("user_name", AccountManager.getInstance().getUserName());


        String url = buildApiUrl("likeDiscoveryVideo");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);

    }

    /**
     * Sends only numeric paging; no user fields are added here.
     */
    public void getUserInstallRecord(int page, int pageSize, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();


        paramsMap.put("page", page);
        paramsMap.put("pageSize", pageSize);


        String url = buildApiUrl("getUserInstallRecord");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Built on the absolute paymentUrl, with no path helper, and sends only the device parameters.
     */
    public void getPayGates(JsonCallback callback) {
        String url = paymentUrl + "getPayGates";
        execute(getApi().post(url, buildPostData(null)), callback);
    }

    /**
     * Both ids are sent as given to paymentUrl + "checkPaymentStatus".
     */
    public void queryPaymentStatus(String transactionNo, String paymentId, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("transaction_no", transactionNo);
        paramsMap.put("payment_id", paymentId);


        String url = paymentUrl + "checkPaymentStatus";
        execute(getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * Uses the account prefix and sends both codes as given.
     */
    public void scanCodeLogin(String scan_code, String code, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("scan_code", scan_code);
        paramsMap.put("code", code);


        String url = buildGenuineUrl("scanCodeLogin");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    /**
     * uid goes out as "tutu_uid" and token as "access_code".
     */
    public void multipleLogin(String uid, String token, CompositeDisposable reqParams, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("tutu_uid", uid);
        paramsMap.put("access_code", token);

        String url = buildGenuineUrl("multipleLogin");


        executeWithLog(reqParams, getApi().post(url, buildPostData(paramsMap)), callback);
    }

    public void getDomainByIp(CompositeDisposable reqParams, JsonCallback callback) {
        // The host is written into the URL here and getBaseUrl is not used, so the result does not
        // depend on the configured base URL.
        String url = "https://apiand.appstore-net.example/apiandroid/apiAndroid/getDomainByIp";
        executeWithLog(reqParams, getApi().post(url, buildPostData(null)), callback);
    }

    /**
     * Returns whatever buildWebParams builds, with nothing added.
     */
    public String getWebParams() {
        return buildWebParams();
    }

    public void recordPushDevice(String deviceToken, JsonCallback callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("device_token", deviceToken);
        paramsMap.put("user_id", AccountManager.getInstance().getUserId());
        // pushUrl already ends in "?", so this yields a single query parameter
        // r=api/client/recordPushAndroidDevice.
        String url = pushUrl + "r=api/client/recordPushAndroidDevice";


        // Uses buildFormBody, so the base parameters come from buildPusherParams instead of
        // buildDeviceParams.
        execute(getApi().post(url, buildFormBody(paramsMap)), callback);
    }


    /**
     * Form body for the push host. Starts from buildPusherParams, adds each map entry and sends
     * "data=" followed by the encryptParams output.
     */
    public RequestBody buildFormBody(HashMap<String, Object> params) {
        JSONObject postData = buildPusherParams();
        JSONObject jsonData;

        try {
            // A null map is allowed and sends the pusher parameters alone.
            if (params != null) {
                Iterator<Map.Entry<String, Object>> entries = params.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    // Entries with a null key or a null value are skipped, so they never overwrite
                    // a base parameter.
                    if (entry.getValue() != null && entry.getKey() != null) {
                        // put replaces a key that is already there. For example, a map entry
                        // "user_id" overwrites a "user_id" set by buildPusherParams.
                        postData.put(entry.getKey(), entry.getValue());
                    }
                }
            }

            jsonData = postData;
        } catch (JSONException e) {
            // org.json's put throws for some values, such as a NaN or infinite number. The body
            // then falls back to an empty object, and the pusher parameters are dropped with it.
            jsonData = new JSONObject();
        }

        String dataString = encryptParams(jsonData);
        // The encrypted string is appended as encryptParams returns it; this method applies no URL
        // encoding of its own.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "data=" + dataString);
    }

    /**
     * Returns the encrypted string itself rather than a RequestBody, so multipart uploads can use
     * it as their "data" part. Merges the map over buildDeviceParams in the same way as
     * buildPostData.
     */
    public String encodeParams(HashMap<String, Object> dataMap) {
        JSONObject postData = buildDeviceParams();
        JSONObject jsonData;
        try {


            if (dataMap != null) {
                Iterator<Map.Entry<String, Object>> entries = dataMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    // Null keys and values are skipped, so a base parameter is never cleared by a
                    // null map entry.
                    if (entry.getValue() != null && entry.getKey() != null) {
                        postData.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            jsonData = postData;

        } catch (JSONException e) {
            // When a put throws, the whole object is replaced by an empty one, which drops the
            // device parameters as well.
            jsonData = new JSONObject();
        }

        return encryptParams(jsonData);
    }

    /**
     * Body for the logUrl count endpoints. Starts from the device parameters, adds user_id when
     * signed in, merges the map, and sends the JSON text {"data":"<encrypted>"} rather than
     * data=... form text.
     */
    public RequestBody buildLogBody(HashMap<String, Object> dataMap) {
        JSONObject postData = buildDeviceParams();
        JSONObject jsonData;

        // user_id is added before the map is merged, so a "user_id" entry in the map would replace
        // it.
        String user_id = AccountManager.getInstance().getUserId();
        if (!StringUtils.isEmpty(user_id)) {
            try {
                // Only reached for a non-empty user id. A failure here is ignored and leaves
                // postData without user_id.
                postData.put("user_id", user_id);
            } catch (JSONException e) {

            }
        }

        try {

            if (dataMap != null) {
                Iterator<Map.Entry<String, Object>> entries = dataMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    if (entry.getValue() != null && entry.getKey() != null) {
                        // Values such as the logList List are stored as given.
                        postData.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            jsonData = postData;
        } catch (JSONException e) {
            // A failure falls back to an empty object, which loses both the device parameters and
            // user_id.
            jsonData = new JSONObject();
        }


        StringBuilder sb = new StringBuilder();

        JSONObject params = new JSONObject();
        try {

            // If this put fails, params stays empty and the body becomes "{}".
            params.put("data", encryptParams(jsonData));

        } catch (JSONException e) {

        }

        // The body is JSON text, even though the media type below declares form encoding.
        sb.append(params.toString());

        AppLog.error(sb.toString());
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), sb.toString());
    }

    /**
     * The builder used by most request methods. It merges the map over buildDeviceParams, passes
     * the JSON through encryptParams and sends "data=<result>" as the form body.
     */
    public RequestBody buildPostData(HashMap<String, Object> paramsMap) {
        JSONObject postData = buildDeviceParams();
        JSONObject jsonData;

        try {

            // A null map is allowed: methods such as chaos and getAboutTutu then send only the
            // device parameters.
            if (paramsMap != null) {
                Iterator<Map.Entry<String, Object>> entries = paramsMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    // Null keys and values are skipped, while empty strings are kept and sent.
                    if (entry.getValue() != null && entry.getKey() != null) {
                        postData.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // jsonData refers to the same object as postData; nothing is copied.
            jsonData = postData;

        } catch (JSONException e) {
            // Any JSONException from a put replaces everything with an empty object, so even the
            // device parameters are lost.
            jsonData = new JSONObject();
        }

        StringBuilder sb = new StringBuilder();
        // The prefix forms the single form field "data", and no other fields are added.
        sb.append("data=");
        sb.append(encryptParams(jsonData));

        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), sb.toString());
    }

    /**
     * Like buildLogBody, but it starts from an empty object instead of the device parameters,
     * adding user_id and lang before the map.
     */
    public RequestBody buildRequestBody(HashMap<String, Object> dataMap) {
        JSONObject jsonData = new JSONObject();

        String user_id = AccountManager.getInstance().getUserId();
        // user_id is added only when non-empty. A map entry "user_id" merged later would replace
        // it.
        if (!StringUtils.isEmpty(user_id)) {
            try {
                jsonData.put("user_id", user_id);
            } catch (JSONException e) {

            }
        }

        try {

            // lang is added only when getAppContext returns a context. Without one, the language
            // code is left out.
            if (getAppContext() != null)
                jsonData.put("lang", AppUtils.getLanguageCode(getAppContext()));

            if (dataMap != null) {
                Iterator<Map.Entry<String, Object>> entries = dataMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Object> entry = entries.next();
                    if (entry.getValue() != null && entry.getKey() != null) {
                        // Later map entries override user_id and lang when they use the same keys.
                        jsonData.put(entry.getKey(), entry.getValue());
                    }
                }
            }

        } catch (JSONException e) {
            // A failure here replaces the object with an empty one, so user_id and lang are
            // dropped as well.
            jsonData = new JSONObject();
        }

        StringBuilder sb = new StringBuilder();

        JSONObject params = new JSONObject();
        try {

            // Wrapped as {"data": ...}, like buildLogBody.
            params.put("data", encryptParams(jsonData));


        } catch (JSONException e) {

        }
        // The body is the JSON text of params, for example {"data":"<encrypted>"}, or "{}" if the
        // put above failed.
        sb.append(params.toString());

        AppLog.error(sb.toString());
        // The declared media type is form encoding, although the content is JSON text.
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), sb.toString());
    }


}
