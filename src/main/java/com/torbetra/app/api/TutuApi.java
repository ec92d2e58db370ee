/*
 * Sends the app's server API calls through one lazily created shared instance. Most request
 * methods join buildBaseUrl to an android or genuine route prefix; a few use a fixed or
 * caller-supplied URL instead. They gather their arguments, plus values read from AccountManager
 * or DeviceInfo, into a HashMap and turn that map into a body with one of the builders at the
 * bottom. buildFormRequestBody and encodeParams lay the map over buildCommonParams and pass the
 * result through encryptParams; buildWrappedRequestBody does the same but wraps the result in a
 * JSON object for the log endpoint; buildPlainFormBody starts from buildHeaderParams and uses
 * signParams for push registration. The call built by getConfigService goes to subscribeWith with
 * the caller's CompositeDisposable, or to request when the method takes none.
 */
package com.torbetra.app.api;

import com.welvelor.android.device.DeviceInfo;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.net.JsonCallback;
import com.welvelor.android.net.client.RequestParams;
import com.welvelor.android.util.StringUtils;
import com.torbetra.app.account.AccountManager;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装应用相关的API请求
 *
 */
public class TutuApi extends BaseApiRequest {

    /**
     * Base for the push-device registration call. It ends in '?' so registerPushDevice can append
     * its 'r=' route directly. It is not final, but the shown code only reads it.
     */
    private static String pushUrl = "https://push.vendor.example/index.php?";
    /**
     * Root for the analytics log uploads; each of them appends 'log' to it. These calls never go
     * through buildBaseUrl.
     */
    private static String logUrl = "https://log-android.appmarket.example/v1/android/";
    /**
     * Route prefix that genuineApiUrl puts after the base URL; the login, register, profile,
     * auth-code and avatar calls go through it.
     */
    private static final String genuinePathPrefix = "r=apitutu/apiGenuine/";
    /**
     * Route prefix that androidApiUrl puts after the base URL; most content, comment, forum,
     * feedback and stats calls go through it.
     */
    private static final String androidPathPrefix = "r=apiandroid/apiAndroid/";
    /**
     * Public so the server-time action name is defined once; fetchServerTime passes it to
     * androidApiUrl.
     */
    public static final String serverTimeAction = "getServerTime";


    /**
     * Joins buildBaseUrl(), the android prefix and the action in that order. For example,
     * 'adSwitcher' gives buildBaseUrl() + 'r=apiandroid/apiAndroid/adSwitcher'. The prefix begins
     * with 'r=' and no separator is added, so the base must already end where query text can
     * follow.
     */
    public static String androidApiUrl(final String path) {
        if (!StringUtils.isEmpty(path)) {
            StringBuilder urlBuilder = new StringBuilder(buildBaseUrl());
            urlBuilder.append(androidPathPrefix);
            urlBuilder.append(path);
            return urlBuilder.toString();
        }
        // For a null or empty path, only the bare prefix comes back, with no base URL in front.
        // Every caller in this class passes a non-empty literal or the serverTimeAction constant,
        // so this branch is not reached from here.
        return androidPathPrefix;
    }

    /**
     * Same composition as androidApiUrl but with the genuine prefix. For example, 'tutuLogOut'
     * gives buildBaseUrl() + 'r=apitutu/apiGenuine/tutuLogOut'.
     */
    public static String genuineApiUrl(final String path) {
        if (!StringUtils.isEmpty(path)) {
            StringBuilder urlBuilder = new StringBuilder(buildBaseUrl());
            urlBuilder.append(genuinePathPrefix);
            urlBuilder.append(path);
            return urlBuilder.toString();
        }
        // An empty path again yields just the prefix without any base, mirroring androidApiUrl.
        return genuinePathPrefix;
    }

    /**
     * volatile is what makes the double-checked locking in getInstance hold under the Java memory
     * model. Without it, another thread could see a non-null reference before the constructor has
     * finished.
     */
    private static volatile TutuApi instance = null;

    // //////////////////////////////////////////////////////////////
    // Request instantiate
    // //////////////////////////////////////////////////////////////
    private TutuApi() {

    }

    /**
     * Creates the instance on first use. The outer null check skips the lock once the instance
     * exists. The inner check, made while holding the class lock, stops two threads that both saw
     * null from each creating an instance.
     */
    public static TutuApi getInstance() {
        if (instance == null) {
            synchronized (TutuApi.class) {
                if (instance == null) {
                    instance = new TutuApi();
                }
            }
        }
        return instance;
    }

    /**
     * Despite the name, no URL is assembled here; the method returns whatever the inherited
     * buildUserParams produces.
     */
    public String getBaseUrl() {
        return buildUserParams();
    }

    /**
     * The main body builder, used by nearly every request method. Caller entries are written over
     * the buildCommonParams object, so a caller key equal to a common key replaces the common
     * value. Entries with a null key or a null value are skipped. As a result, a null argument,
     * such as a missing selected user id, simply leaves that key out of the request.
     */
    public RequestBody buildFormRequestBody(HashMap<String, Object> vars) {

        JSONObject paramsJsonObject = buildCommonParams();
        try {
            // A null map is accepted and yields a body holding only the common parameters; the
            // argument-free fetch methods rely on this.
            if (vars != null) {
                Set<Entry<String, Object>> varSet = vars.entrySet();
                for (Entry<String, Object> entry : varSet) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        paramsJsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            // If any put throws, everything gathered so far is discarded, the common parameters
            // included. An empty object is then encrypted and sent instead of the call failing.
            paramsJsonObject = new JSONObject();
        }

        // parameters that carry credentials are kept out of the log
        if (!paramsJsonObject.has("password") && !paramsJsonObject.has("access_code")) {
            // Only these two key names are checked. In this class, the register and login calls
            // that send 'password' and loginMultiple with 'access_code' skip the log; every other
            // merged object is logged as plain JSON before encryptParams runs.
            AppLog.debug(paramsJsonObject.toString());
        }

        // The merged object goes through the inherited encryptParams, and the resulting string
        // becomes the value of a single 'data' form field. The route itself travels in the URL,
        // not in this body.
        String encryptParamsString = encryptParams(paramsJsonObject);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "data=" + encryptParamsString);
    }


    /**
     * Uses the same merge, null filtering and empty-object fallback as buildFormRequestBody. It
     * returns the encryptParams string itself rather than a body, and never logs. The multipart
     * uploads use it to fill their 'data' part next to the file.
     */
    public String encodeParams(HashMap<String, Object> vars) {
        JSONObject paramsJsonObject = buildCommonParams();
        try {
            if (vars != null) {
                Set<Entry<String, Object>> varSet = vars.entrySet();
                for (Entry<String, Object> entry : varSet) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        paramsJsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            paramsJsonObject = new JSONObject();
        }

        return encryptParams(paramsJsonObject);
    }

    /**
     * Posts only the common parameters. Unlike most fetch methods, it takes no CompositeDisposable
     * and goes through request rather than subscribeWith.
     */
    public void fetchAdSwitcher(JsonCallback callback) {
        String api = androidApiUrl("adSwitcher");
        RequestBody body = buildFormRequestBody(null);
        request(getConfigService().post(api, body), callback);
    }

    /**
     * The action name comes from serverTimeAction, and the body carries only the common
     * parameters.
     */
    public void fetchServerTime(CompositeDisposable observer, JsonCallback callback) {
        String api = androidApiUrl(serverTimeAction);
        RequestBody body = buildFormRequestBody(null);
        subscribeWith(observer, getConfigService().post(api, body), callback);
    }

    /**
     * Takes no arguments, so the body holds just the fields from buildCommonParams.
     */
    public void fetchSearchBoxKeywords(CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getSearchBoxKeywordIntl");

        RequestBody body = buildFormRequestBody(null);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Same shape as fetchSearchBoxKeywords, only the action name differs.
     */
    public void fetchNewSearchPageData(CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getNewSearchPageData");

        RequestBody body = buildFormRequestBody(null);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }


    /**
     * page and page_size are put as Integers, so they reach the JSON as numbers: page 2 becomes
     * "page":2. Many other list calls convert with String.valueOf and send "2" instead. This call
     * also spells the size key page_size rather than pageSize; keep each call's key and value type
     * when editing it.
     */
    public void fetchHomeSpecialList(int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("GetHomeSpecialList");
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("page_size", pageSize);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * favorType is derived rather than passed in: 'off' when StringUtils.isEmpty reports the
     * selected user id empty, 'on' otherwise. The same id is then sent as user_id, and it is
     * dropped from the body if it is null.
     */
    public void fetchSpecialDetail(String specialId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getSpecialDetail");
        HashMap<String, Object> params = new HashMap<>();
        params.put("special_id", specialId);
        params.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getSelectedUserId()) ? "off" : "on");
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * page and pageSize are converted to strings here. The sort argument is sent under the key
     * 'order', and the viewer's id is read from AccountManager rather than taken from the
     * arguments.
     */
    public void fetchAppComments(String entity_id, String sort_by, int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getAppCommentList");
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_id);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());

        params.put("page", String.valueOf(page));
        params.put("order", sort_by);
        params.put("pageSize", String.valueOf(pageSize));

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Every identifier comes from the caller and nothing is read from AccountManager, so the
     * caller decides which user id accompanies the deletion.
     */
    public void deleteAppComment(String userId, String entityId, String commentId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("deleteUserAppComment");
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("entity_id", entityId);
        params.put("comment_id", commentId);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Paging values go as strings, and the user id is read from the selected account.
     */
    public void fetchOfficialReplies(String entity_id, int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getOfficialCmttsReplys");
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entity_id);
        params.put("page", String.valueOf(page));
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("pageSize", String.valueOf(pageSize));

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * secondCommentId is sent under comment_id and content under comment. A null secondCommentId
     * leaves comment_id out entirely, because null values are skipped when the body is built.
     */
    public void saveAppCommentAndScore(String userId, String userName, String entityId, String appVersion, String score, String content, String secondCommentId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("saveAppCommentAndScore");
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("user_name", userName);
        params.put("entity_id", entityId);
        params.put("app_version", appVersion);
        params.put("score", score);
        params.put("comment_id", secondCommentId);
        params.put("comment", content);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Only entityId and oper come from the caller. favorType, user_id and user_name are all read
     * from the currently selected account at call time, with favorType 'off' when that account's
     * id is empty.
     */
    public void saveFavoriteApp(String entityId, String oper, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("saveFavoriteAppNew");
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entityId);
        params.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getSelectedUserId()) ? "off" : "on");
        params.put("oper", oper);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Unlike saveFavoriteApp, favorType and the user id are supplied by the caller here, while
     * user_name is still read from the selected account.
     */
    public void saveFavoriteSpecial(String userId, String specialId, String oper, String favor_type, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("saveFavoriteSpecial");
        HashMap<String, Object> params = new HashMap<>();
        params.put("special_id", specialId);
        params.put("favorType", favor_type);
        params.put("oper", oper);
        params.put("user_id", userId);
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The JSONArray is put as-is, so it is nested as an array inside the object passed to
     * encryptParams rather than being flattened into separate fields.
     */
    public void checkAppVersion(JSONArray packages, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("checkAppVersion");
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        params.put("app_info_arr", packages);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The keyword is sent unchanged as search_word; no trimming or length check happens here.
     */
    public void fetchMatchSearchWords(String keyword, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getMatchSearchWordListEs");
        HashMap<String, Object> params = new HashMap<>();
        params.put("search_word", keyword);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The user id and name come from the arguments, but favorType is decided from the selected
     * account's id, not from the userId argument.
     */
    public void saveFavortitePost(String userId, String userName, String tid, String oper, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("saveFavortitePost");
        HashMap<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        params.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getSelectedUserId()) ? "off" : "on");
        params.put("oper", oper);
        params.put("user_id", userId);
        params.put("user_name", userName);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Takes no arguments; the body carries only the common fields.
     */
    public void fetchCountryPhoneCodes(CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getCountryPhoneCode");

        RequestBody body = buildFormRequestBody(null);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Uses the genuine route prefix, whereas fetchUserAmountInfo below sends the same user_id to
     * an android route.
     */
    public void fetchUserCenterInfo(String userId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("getUserCenterInfoByUid");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The user id comes from the caller, not from AccountManager.
     */
    public void fetchUserAmountInfo(String userId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("queryUserAmountInfo");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * tutu_uid is always put. Every other profile field is added only when non-empty, so the
     * caller passes null or an empty string for any field it wants left out of the request. For
     * example, passing only gender "m" yields a body with tutu_uid and gender besides the common
     * fields.
     */
    public void alterUserInfo(String tutuUid, String userName, String gender, String birthYear, String birthMonth, String birthDay, String country, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("alterUserBasicInfo");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tutu_uid", tutuUid);
        if (!StringUtils.isEmpty(userName)) {
            params.put("user_name", userName);
        }
        if (!StringUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!StringUtils.isEmpty(birthYear)) {
            params.put("birthyear", birthYear);
        }
        if (!StringUtils.isEmpty(birthMonth)) {
            params.put("birthmonth", birthMonth);
        }
        if (!StringUtils.isEmpty(birthDay)) {
            params.put("birthday", birthDay);
        }
        if (!StringUtils.isEmpty(country)) {
            params.put("country", country);
        }
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Paging values go as numbers, and this method adds no user id of its own.
     */
    public void fetchInstallRecords(int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getUserInstallRecord");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The email and type keys are always put; tutu_uid is attached only when non-empty. A null
     * email is still dropped by the null filter in buildFormRequestBody.
     */
    public void fetchEmailAuthCode(String email, String authtype, String tutuUid, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("getEmailAuthCode");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("type", authtype);
        if (!StringUtils.isEmpty(tutuUid)) {
            params.put("tutu_uid", tutuUid);
        }

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The country code and number travel under phoneCode and mobilephonenumber. registerByPhone
     * uses the same key names.
     */
    public void fetchPhoneAuthCode(String phoneCode, String phoneNumber, String authtype, String tutuUid, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("getPhoneAuthCode");
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("phoneCode", phoneCode);
        params.put("mobilephonenumber", phoneNumber);
        params.put("type", authtype);

        if (!StringUtils.isEmpty(tutuUid)) {
            params.put("tutu_uid", tutuUid);
        }
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);

    }

    /**
     * Because the body has a 'password' key, buildFormRequestBody skips its debug log for this
     * call. The code goes under auth_code and the type under authtype, not under 'type' as in
     * fetchEmailAuthCode.
     */
    public void registerByEmail(String email, String password, String code, String authtype, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("emailRegister");
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("email", email);
        params.put("password", password);
        params.put("auth_code", code);
        params.put("authtype", authtype);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }


    /**
     * Both password values are sent unchanged; this method does not compare password with
     * passwordCopy.
     */
    public void registerByUserName(String userName, String password, String passwordCopy, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("userNameRegister");

        HashMap<String, Object> paramsHashMap = new HashMap<String, Object>();
        paramsHashMap.put("user_name", userName);
        paramsHashMap.put("password", password);
        paramsHashMap.put("passwordCopy", passwordCopy);

        RequestBody body = buildFormRequestBody(paramsHashMap);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * countryCode is sent under phoneCode, the key fetchPhoneAuthCode also uses, and the password
     * key keeps this body out of the debug log.
     */
    public void registerByPhone(String countryCode, String phoneNumber, String password, String code, String authType, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("phoneRegister");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("phoneCode", countryCode);
        params.put("mobilephonenumber", phoneNumber);
        params.put("password", password);
        params.put("auth_code", code);
        params.put("authtype", authType);

        RequestBody body = buildFormRequestBody(params);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Login with a user name and password on the genuine route; the password key keeps this body
     * out of the debug log.
     */
    public void loginTutuAccount(String userName, String password, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("tutuAccountLogin");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", userName);
        params.put("password", password);

        RequestBody body = buildFormRequestBody(params);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Sends only scan_code and code; no account data is added by this method.
     */
    public void loginByScanCode(String scanCode, String code, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("scanCodeLogin");

        HashMap<String, Object> paramsHashMap = new HashMap<String, Object>();
        paramsHashMap.put("scan_code", scanCode);
        paramsHashMap.put("code", code);

        RequestBody body = buildFormRequestBody(paramsHashMap);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);

    }


    /**
     * The access_code key keeps this body out of the debug log, like the calls that carry a
     * password.
     */
    public void loginMultiple(String tutuUid, String accessCode, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("multipleLogin");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tutu_uid", tutuUid);
        params.put("access_code", accessCode);

        RequestBody body = buildFormRequestBody(params);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Calls genuineApiUrl without the class qualifier; it is the same static method the other
     * calls reach as TutuApi.genuineApiUrl.
     */
    public void logOutTutu(String tutuOpenUid, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = genuineApiUrl("tutuLogOut");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tutu_uid", tutuOpenUid);

        RequestBody body = buildFormRequestBody(params);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * source is fixed to tutu_daylogin. The keys userId and UserName differ in spelling and case
     * from the user_id and user_name used elsewhere, so keep them exactly as written.
     */
    public void awardDailyLoginScore(String userId, String userName, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.genuineApiUrl("tutuAwardScore");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("source", "tutu_daylogin");
        params.put("userId", userId);
        params.put("UserName", userName);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * A multipart upload instead of a form body: encodeParams supplies the 'data' part and the
     * file goes under 'attachment[]'. The File is only wrapped around avatarPath here; no
     * existence check is made before it reaches RequestParams. tutu_uid is read from the selected
     * account rather than passed in.
     */
    public void uploadAvatar(String avatarPath, CompositeDisposable observer, JsonCallback callback) {
        String apiPath = TutuApi.genuineApiUrl("postUploadAvatar");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tutu_uid", AccountManager.getInstance().getSelectedTutuUid());
        File file = new File(avatarPath);
        String data = encodeParams(params);
        subscribeWith(observer, getConfigService().uploadFile(apiPath, RequestParams.create()
                .addPart("data", data)
                .addPart("attachment[]", file)
                .getParts()), callback);
    }

    /**
     * The only parameter is the selected user id, which is dropped if it is null.
     */
    public void fetchMessageTotal(CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getMessageTotalNum");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());

        RequestBody body = buildFormRequestBody(params);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Every user field comes from the selected account, and paging values are sent as strings.
     * favorType turns 'off' when that account's id is empty.
     */
    public void fetchUserFavoriteList(int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getUserFavoriteList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getSelectedUserId()) ? "off" : "on");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The caller supplies the user id and favorType; only user_name is read from AccountManager.
     */
    public void fetchUserFavoriteSpecials(int page, int pageSize, String userId, String favorType, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("GetUserFavoriteSpecialist");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("favorType", favorType);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", userId);
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Same parameter set and derivation as fetchUserFavoriteList, but for a different action.
     */
    public void fetchUserFavoritePosts(int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getUserFavoritePostList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getSelectedUserId()) ? "off" : "on");
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * messageType is sent under the key messageType here, while fetchMessageDetail sends the same
     * kind of value under message_type.
     */
    public void fetchMessageList(int page, int pageSize, String messageType, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getMessageList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        params.put("messageType", messageType);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Pages through one message identified by message_id. Paging values are strings, and the user
     * fields come from the selected account.
     */
    public void fetchMessageDetail(int page, int pageSize, String messageId, String messageType, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getMessageDetail");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("message_type", messageType);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        params.put("message_id", messageId);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Page size is fixed at 20 and sent as a number. The account name goes under 'username' rather
     * than 'user_name'.
     */
    public void fetchPostReplies(int page, String tid, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getPostReplyList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", AccountManager.getInstance().getSelectedUserName());
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("tid", tid);
        params.put("page", page);
        params.put("pageSize", 20);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The type argument is the only parameter.
     */
    public void fetchSearchPageRange(String type, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("GetSearchPageRangeData");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * pageCount is the page size and is sent under pageSize. Both paging values are sent as
     * numbers.
     */
    public void fetchAppAndGameList(int page, int pageCount, String listType, String tableType, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("GetAppAndGameListDataIntl");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", pageCount);
        params.put("list_type", listType);
        params.put("table_type", tableType);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Same paging keys and number types as fetchAppAndGameList, without table_type.
     */
    public void fetchListData(int page, int pageCount, String listType, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getListDataIntl");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", pageCount);
        params.put("list_type", listType);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * ranking_code is built by plain string concatenation with no separator. For example,
     * rankingCode 'top' and genre 'game' give 'topgame', and a null genre gives 'topnull'. This
     * call sends the size under pageCount, not pageSize.
     */
    public void fetchRankingList(int page, int pageCount, String rankingCode, String genre, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getRankingListDataIntl");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageCount", pageCount);
        String mRankingCode = rankingCode + genre;
        params.put("ranking_code", mRankingCode);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Here rankingCode travels as app_type and the size as pageSize, unlike fetchRankingList.
     */
    public void fetchRankingListEs(String rankingCode, int page, int pageCount, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getRankingListIntlEs");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", pageCount);
        params.put("app_type", rankingCode);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Both values are converted to strings, and the size key is pageCount.
     */
    public void fetchModList(int page, int pageCount, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getModListDataIntl");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", String.valueOf(page));
        params.put("pageCount", String.valueOf(pageCount));

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Only a count is sent, as a number; there is no page parameter.
     */
    public void fetchGashaponList(int pageCount, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getGashaponListDataIntl");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageCount", pageCount);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The type argument is the only parameter.
     */
    public void fetchAndroidCategories(String type, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getAndroidCategoryList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * get_all is passed through as whatever string the caller chooses. Paging values become
     * strings.
     */
    public void fetchCategoryAppsEs(String categoryCode, String entityId, String getAll, int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getCategoryAppListEs");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("category_code", categoryCode);
        params.put("entity_id", entityId);
        params.put("get_all", getAll);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The raw keyword goes under search_word, with paging as strings.
     */
    public void searchApps(String keyword, int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("searchEs");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("search_word", keyword);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The entity id is the only parameter.
     */
    public void fetchRelatedSpecials(String entityId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getAppRelateSpecialList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entity_id", entityId);
        RequestBody body = buildFormRequestBody(params);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Takes no arguments; the body carries only the common fields.
     */
    public void fetchAboutTutu(CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("aboutTutu");

        RequestBody body = buildFormRequestBody(null);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The user id and name come from the arguments, but favorType is decided by whether the
     * selected account has an id.
     */
    public void fetchAppDetail(String appId, String userId, String userName, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getAppDetailInfo");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entity_id", appId);
        params.put("user_id", userId);
        params.put("user_name", userName);
        params.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getSelectedUserId()) ? "off" : "on");
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * As in fetchAppDetail, favorType follows the selected account rather than the userId
     * argument.
     */
    public void fetchPostDetail(String userId, String tid, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getPostInfoDetail");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("tid", tid);
        params.put("favorType", StringUtils.isEmpty(AccountManager.getInstance().getSelectedUserId()) ? "off" : "on");
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * replyId and replyName identify the reply being answered. The replier's name and id come from
     * the selected account, with the name under 'username'.
     */
    public void savePostSecondReply(String reply, String tid, String replyId, String replyName, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("savePostSencondReply");
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("username", AccountManager.getInstance().getSelectedUserName());
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("tid", tid);
        params.put("reply", reply);
        params.put("reply_name", replyName);
        params.put("reply_id", replyId);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * is_support is sent under the generic key 'type'.
     */
    public void savePostSupport(String userId, String userName, String tid, String is_support, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("savePostSupport");
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("tid", tid);
        params.put("type", is_support);
        params.put("user_id", userId);
        params.put("user_name", userName);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * content is sent under 'reply'; the author's name and id come from the selected account.
     */
    public void savePostReply(String content, String tid, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("savePostReply");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("username", AccountManager.getInstance().getSelectedUserName());
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("tid", tid);
        params.put("reply", content);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Takes no arguments; the body carries only the common fields.
     */
    public void fetchOverseaRankItems(CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("GetOverseaRankItemList");

        RequestBody body = buildFormRequestBody(null);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Page size is fixed at 20; both paging values are sent as numbers.
     */
    public void fetchForumHomePage(int page, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getForumHomePage");
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 20);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Same paging as fetchForumHomePage, plus the selected user id.
     */
    public void fetchForumUserPage(int page, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getForumUserPage");
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 20);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The user id comes from the selected account. picsMd5 is a comma-separated list that is
     * turned into a JSON array, and it is omitted when empty.
     */
    public void postToForum(String appId, String blockCode, String title, String content, String picsMd5,
                            CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("forumPost");
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("app_id", appId);
        params.put("block_code", blockCode);
        params.put("title", title);
        params.put("content", content);
        if (!StringUtils.isEmpty(picsMd5)) {
            // String.split is used without trimming and drops trailing empty pieces. For example,
            // "a,b," gives ["a","b"], "a,,b" gives ["a","","b"], and "a, b" keeps the leading
            // space in " b".
            String[] picsMd5s = picsMd5.split(",");
            JSONArray picMd5JsArray = new JSONArray();
            for (int i = 0; i < picsMd5s.length; i++) {
                picMd5JsArray.put(picsMd5s[i]);
            }
            params.put("picMd5Arr", picMd5JsArray);
        }

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The favorType argument is sent as 'type', and the ids use the camel-case keys specialId and
     * commentId.
     */
    public void saveSpecialCommentSupport(String specialId, String commentId, String favorType, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("saveSpecialCommentSupport");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("specialId", specialId);
        params.put("commentId", commentId);
        params.put("type", favorType);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Like saveAppCommentAndScore, but secondCommentId goes under commentId and the replied-to
     * name under reply_name.
     */
    public void saveReplyComment(String userId, String userName, String entityId, String appVersion, String score, String replyName, String secondCommentId, String content, CompositeDisposable observer,
                                 JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("saveReplyCommentService");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("user_name", userName);
        params.put("entity_id", entityId);
        params.put("app_version", appVersion);
        params.put("score", score);
        params.put("reply_name", replyName);
        params.put("comment", content);
        params.put("commentId", secondCommentId);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Paging values are sent as numbers here, unlike the string paging of fetchAppComments.
     */
    public void fetchSpecialComments(int page, int pageSize, String specialId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getSpecialCommentList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("special_id", specialId);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * appId is sent under the key entityId.
     */
    public void saveAppCommentSupport(String appId, String commentId, String type, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("saveAppCommentSupport");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("entityId", appId);
        params.put("commentId", commentId);
        params.put("type", type);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The comment id plus the selected user id are the only parameters.
     */
    public void deleteSpecialComment(String commentId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("specialCommentDelete");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("comment_id", commentId);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The user id and name are read from the selected account.
     */
    public void likeDiscoveryVideo(String videoId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("likeDiscoveryVideo");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("video_id", videoId);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * video_id is sent alongside the paging values; a null videoId leaves that key out.
     */
    public void fetchDiscovery(int page, int pageSize, String videoId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("discovery");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("video_id", videoId);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Takes no CompositeDisposable and goes through request, like the other counting and stats
     * calls below.
     */
    public void recordUserApp(String entityId, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("recordUserApp");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entity_id", entityId);
        RequestBody body = buildFormRequestBody(params);
        request(getConfigService().post(apiStr, body), callback);
    }

    /**
     * Sends only entity_id, through request.
     */
    public void reportDownloadStat(String entityId, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("DownloadStat");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entity_id", entityId);
        RequestBody body = buildFormRequestBody(params);

        request(getConfigService().post(apiStr, body), callback);
    }

    /**
     * platform is passed through unchanged next to entity_id.
     */
    public void reportShareStat(String entityId, String platform, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("CountShareStat");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entity_id", entityId);
        params.put("platform", platform);
        RequestBody body = buildFormRequestBody(params);

        request(getConfigService().post(apiStr, body), callback);
    }

    /**
     * entity_id is added only when non-empty; the developer code is always put.
     */
    public void fetchMoreByDeveloper(String developersCode, String entityId, int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("moreByThisDeveloper");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", String.valueOf(page));
        if (!StringUtils.isEmpty(entityId)) {
            params.put("entity_id", entityId);
        }
        params.put("pageSize", String.valueOf(pageSize));
        params.put("app_developers_code", developersCode);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * postId is sent under tid, and the author fields come from the selected account.
     */
    public void savePostReplySupport(String postId, String replyId, String type, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = androidApiUrl("savePostReplySupport");
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("username", AccountManager.getInstance().getSelectedUserName());
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("tid", postId);
        params.put("type", type);
        params.put("reply_id", replyId);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The user id and name come from the selected account; the score is passed as a string.
     */
    public void saveSpecialCommentAndScore(String specialId, String content, String score, CompositeDisposable observer,
                                           JsonCallback callback) {

        String apiStr = TutuApi.androidApiUrl("specialSaveCommentAndScore");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        params.put("special_id", specialId);
        params.put("comment", content);
        params.put("score", score);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * All identity fields come from the caller; the replied-to comment id goes under commentId.
     */
    public void saveSpecialSecondComment(String userId, String userName, String specialId, String replyName,
                                         String commentId, String content, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("SaveSpecialSecondComment");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("user_name", userName);
        params.put("special_id", specialId);
        params.put("reply_name", replyName);
        params.put("comment", content);
        params.put("commentId", commentId);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Uses the selected tutu uid, not the user id.
     */
    public void checkIfBindEmailOrPhone(CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("checkIfBindEmailOrPhone");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tutu_uid", AccountManager.getInstance().getSelectedTutuUid());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Identifies both the device (udid from DeviceInfo) and the account. The keys uid, username
     * and page_size differ from those used by the message and favorite lists.
     */
    public void feedbackList(int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("feedback");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("udid", DeviceInfo.getInstance().getDeviceId());
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        params.put("uid", AccountManager.getInstance().getSelectedUserId());
        params.put("username", AccountManager.getInstance().getSelectedUserName());
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * The uid argument goes under user_id here, while feedbackList uses the key uid.
     */
    public void fetchFeedbackDetail(String uid, String username, String id, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("feedbackDetail");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("udid", DeviceInfo.getInstance().getDeviceId());
        params.put("id", id);
        params.put("username", username);
        params.put("user_id", uid);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Every field except message is fixed. Empty strings are still sent as keys, because only null
     * values are filtered out.
     */
    public void saveFeedback(String message, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("feedbackSave");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());
        params.put("relate_id", "");
        params.put("relate_type", "crash_log");
        params.put("source", "tutuandroiden");
        params.put("feed_no", "");
        params.put("is_we", "n");
        params.put("message", message);

        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }


    /**
     * Posts to the same feedbackStore route as storeFeedbackWithEntity, with entity_id fixed to
     * "0" and entity_name and type left empty.
     */
    public void storeFeedback(String userId, String userName, String content, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("feedbackStore");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("udid", DeviceInfo.getInstance().getDeviceId());
        params.put("uid", userId);
        params.put("username", userName);
        params.put("entity_id", "0");
        params.put("entity_name", "");
        params.put("content", content);
        params.put("type", "");
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * General form of storeFeedback, where the caller picks the entity, its name and the feedback
     * type.
     */
    public void storeFeedbackWithEntity(String userId, String userName, String entityId, String appName, String content, String type, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("feedbackStore");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("udid", DeviceInfo.getInstance().getDeviceId());
        params.put("uid", userId);
        params.put("username", userName);
        params.put("entity_id", entityId);
        params.put("entity_name", appName);
        params.put("content", content);
        params.put("type", type);
        RequestBody body = buildFormRequestBody(params);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Takes its user id and name from the selected account; there are no other parameters.
     */
    public void syncFavorSpecialsToUser(CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("synsFavorSpecialToUser");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("user_name", AccountManager.getInstance().getSelectedUserName());

        RequestBody body = buildFormRequestBody(params);

        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }


    /**
     * The route is written out in full with the 'r=apiandroid/api/' prefix, which neither
     * androidApiUrl nor genuineApiUrl produces.
     */
    public void checkAdsCompany(JsonCallback callback) {
        String apiStr = buildBaseUrl() + "r=apiandroid/api/checkTutuAdsCompany";
        RequestBody body = buildFormRequestBody(null);
        request(getConfigService().post(apiStr, body), callback);
    }

    /**
     * Uses the same hand-built prefix as checkAdsCompany, with common parameters only.
     */
    public void fetchFeatureSwitcher(JsonCallback callback) {
        String apiStr = buildBaseUrl() + "r=apiandroid/api/CheckTutuVersion";
        RequestBody body = buildFormRequestBody(null);
        request(getConfigService().post(apiStr, body), callback);
    }


    /**
     * This method and the other log uploads below post to logUrl + "log" through
     * buildWrappedRequestBody. Their bodies are therefore a JSON wrapper rather than a 'data='
     * form field.
     */
    public void uploadEntityLog(String topic, String entityId, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic", topic);
        params.put("entity_id", entityId);
        String api = logUrl + "log";
        RequestBody body = buildWrappedRequestBody(params);
        request(getConfigService().post(api, body), callback);
    }

    /**
     * channelId is sent under entity_id, so the body has the same shape as in uploadEntityLog.
     */
    public void uploadTopicLog(String topic, String channelId, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic", topic);
        params.put("entity_id", channelId);
        String api = logUrl + "log";
        RequestBody body = buildWrappedRequestBody(params);
        request(getConfigService().post(api, body), callback);
    }

    /**
     * Builds exactly the same body as uploadEntityLog.
     */
    public void uploadLog(String topic, String entityId, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic", topic);
        params.put("entity_id", entityId);
        String api = logUrl + "log";
        RequestBody body = buildWrappedRequestBody(params);
        request(getConfigService().post(api, body), callback);
    }

    /**
     * Starts from buildCommonParams and adds the selected user id only when it is non-empty.
     * Caller entries are then laid over it, so a caller 'user_id' would replace that value. A
     * failure while adding user_id is ignored. A failure while copying caller entries resets the
     * whole object, dropping the common fields and user_id as well.
     */
    public RequestBody buildWrappedRequestBody(HashMap<String, Object> params) {
        JSONObject paramObj = buildCommonParams();
        String userId = AccountManager.getInstance().getSelectedUserId();
        if (!StringUtils.isEmpty(userId)) {
            try {
                paramObj.put("user_id", userId);
            } catch (JSONException e) {

            }
        }
        if (params != null) {
            try {
                for (Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        paramObj.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (JSONException e) {
                paramObj = new JSONObject();
            }
        }
        // The encryptParams string is wrapped as {"data":"..."}, and that JSON text is the whole
        // body. There is no 'data=' prefix, unlike buildFormRequestBody.
        StringBuilder jsonStr = new StringBuilder();
        JSONObject outerObj = new JSONObject();
        try {
            outerObj.put("data", encryptParams(paramObj));
        } catch (JSONException e) {

        }
        jsonStr.append(outerObj.toString());
        // Logs the wrapped text, which holds only the encryptParams output, not the plain
        // parameters.
        AppLog.debug(jsonStr.toString());
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), jsonStr.toString());
    }

    /**
     * The topic is fixed to the download-error topic, and errorInfo goes under error_info.
     */
    public void uploadDownloadErrLog(String channelId, String errorInfo, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic", "tutuapp_android_download_err_log");
        params.put("error_info", errorInfo);
        params.put("entity_id", channelId);
        String api = logUrl + "log";
        RequestBody body = buildWrappedRequestBody(params);
        request(getConfigService().post(api, body), callback);
    }

    /**
     * The topic is fixed to the download-success topic; there is no error field.
     */
    public void uploadDownloadSuccessLog(String channelId, JsonCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic", "tutuapp_android_download_success_log");
        params.put("entity_id", channelId);
        String api = logUrl + "log";
        RequestBody body = buildWrappedRequestBody(params);
        request(getConfigService().post(api, body), callback);
    }

    /**
     * Posts to a fixed absolute URL rather than building one from buildBaseUrl, so this call does
     * not depend on what base buildBaseUrl returns.
     */
    public void fetchDomainByIp(CompositeDisposable observer, JsonCallback callback) {
        final String WIFI_API_URL = "https://apiand.appmarket.example/index.php?r=apiandroid/apiAndroid/getDomainByIp";

        RequestBody body = buildFormRequestBody(null);
        subscribeWith(observer, getConfigService().post(WIFI_API_URL, body), callback);
    }


    /**
     * Takes no CompositeDisposable and goes through request.
     */
    public void deleteInstallRecord(String appId, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("deleteUserInstallRecord");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entity_id", appId);
        RequestBody body = buildFormRequestBody(params);
        request(getConfigService().post(apiStr, body), callback);
    }

    /**
     * Paging values are converted to strings.
     */
    public void fetchAppHistory(String entityId, int page, int pageSize, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getAppHistoryList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entity_id", entityId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * Page size is fixed at 20. app_id is added only when non-empty, and the user id comes from
     * the selected account.
     */
    public void fetchForumBlockHome(int page, String blockCode, String appId, CompositeDisposable observer, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("getForumBlockHomePage");
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 20);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        params.put("block_code", blockCode);
        if (!StringUtils.isEmpty(appId)) {
            params.put("app_id", appId);
        }
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(apiStr, body), callback);
    }

    /**
     * A multipart upload like uploadAvatar. The tutu_uid key is filled from the selected user id.
     * The caller supplies fileMd5, which is sent as file_md5 without being compared with the file
     * here.
     */
    public void uploadPostPic(CompositeDisposable observer, String filePath, String fileMd5, JsonCallback callback) {
        String api = TutuApi.androidApiUrl("uploadPostPic");
        HashMap<String, Object> params = new HashMap<>();
        params.put("tutu_uid", AccountManager.getInstance().getSelectedUserId());
        params.put("file_md5", fileMd5);
        File file = new File(filePath);
        //以File类型，得到http请求所需上传文件的部分
        String data = encodeParams(params);
        subscribeWith(observer, getConfigService().uploadFile(api, RequestParams.create()
                .addPart("data", data)
                .addPart("attachment[]", file)
                .getParts()), callback);
    }

    /**
     * Uses the key 'uid' for the selected user id. app_id is put unconditionally, so a null appId
     * is dropped only by the null filter and an empty one is sent as "".
     */
    public void fetchForumHotAppHome(int page, String appId, CompositeDisposable observer, JsonCallback callback) {
        String api = TutuApi.androidApiUrl("getForumHotAppHomePage");
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", 20);
        params.put("uid", AccountManager.getInstance().getSelectedUserId());
        params.put("app_id", appId);
        RequestBody body = buildFormRequestBody(params);
        subscribeWith(observer, getConfigService().post(api, body), callback);
    }

    /**
     * A plain GET of a caller-built URL: no common parameters, body or route prefix are added.
     */
    public void fetchUrl(String url, JsonCallback callback) {
        request(getConfigService().get(url), callback);
    }

    /**
     * version_string is added only when getAppContext() returns a context; otherwise the report is
     * sent without it.
     */
    public void reportUpdateFailed(String appInfo, JsonCallback callback) {
        String api = TutuApi.androidApiUrl("recordUpdateFailed");

        HashMap<String, Object> params = new HashMap<>();
        params.put("error_info", appInfo);
        if (getAppContext() != null) {
            params.put("version_string", DeviceInfo.getInstance().loadVersionName(getAppContext()));
        }

        RequestBody body = buildFormRequestBody(params);
        request(getConfigService().post(api, body), callback);
    }

    /**
     * Sends only entity_id, through request.
     */
    public void countInstallApp(String appId, JsonCallback callback) {
        String apiStr = TutuApi.androidApiUrl("countInstallApp");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("entity_id", appId);
        RequestBody body = buildFormRequestBody(params);
        request(getConfigService().post(apiStr, body), callback);
    }

    /**
     * Uses pushUrl and buildPlainFormBody rather than the base URL and buildFormRequestBody, so
     * the data field comes from signParams rather than encryptParams.
     */
    public void registerPushDevice(String pushId, JsonCallback callback) {
        String apiStr = pushUrl;
        apiStr += "r=api/client/recordPushAndroidDevice";

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_token", pushId);
        params.put("user_id", AccountManager.getInstance().getSelectedUserId());
        RequestBody body = buildPlainFormBody(params);

        request(getConfigService().post(apiStr, body), callback);
    }

    /**
     * Variant of buildFormRequestBody that starts from buildHeaderParams and runs the merged
     * object through signParams instead of encryptParams. It keeps the same null filtering and
     * empty-object fallback, and writes no debug log.
     */
    public RequestBody buildPlainFormBody(HashMap<String, Object> vars) {

        JSONObject paramsJsonObject = buildHeaderParams();
        try {
            if (vars != null) {
                Set<Entry<String, Object>> varSet = vars.entrySet();
                for (Entry<String, Object> entry : varSet) {
                    if (entry.getValue() != null && entry.getKey() != null) {
                        paramsJsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            paramsJsonObject = new JSONObject();
        }

        String encryptParamsString = signParams(paramsJsonObject);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "data=" + encryptParamsString);
    }

}
