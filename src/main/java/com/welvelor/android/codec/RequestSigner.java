/*
 * Builds signed and encrypted request payloads, checks and decrypts cached licenses, and converts
 * strings to and from a letter-pair form. Signatures are digests over an app-key digest, a token
 * and the data; they go into a JSON object whose fields are app_key, encrypt_data and verify, and
 * the object is then Base64-encoded. The static secretKey is passed to CipherUtil both when key
 * data is encrypted and when a license is decrypted. scramble and unscramble share the multiplier
 * and increment constants.
 */
package com.welvelor.android.codec;

import android.text.TextUtils;

import com.welvelor.android.util.DeviceUtil;
import com.welvelor.android.util.RsaUtil;
import com.welvelor.android.util.StringUtils;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

public class RequestSigner {

    public static String secretKey = "CHANGEME";

    /**
     * Returns "" for an empty device id. The device id must parse as a decimal int, or parseInt
     * throws.
     */
    public static String buildSignedToken(long timestamp, String token, String deviceid) {

        if (StringUtils.isEmpty(deviceid))
            return "";
        // This local shadows the static field, so "0" is what gets appended to the digest input
        // and to the result.
        int secretKey = 0;

        String stamp = StringUtils.formatTime(timestamp, "yyyyMMddHHmm");
        String step1 = DigestUtil.digest(stamp + token + deviceid + secretKey);
        // For device id "255" the hex form is "ff", which gives first "f" and last "f".
        String step2 = Integer.toHexString(Integer.parseInt(deviceid));
        String first = step2.substring(0, 1);
        String last = step2.substring(1);

        Random random = new Random(System.currentTimeMillis());
        // pos is between 1 and 8, so step1 must be at least 8 chars long for the substrings to
        // work.
        int pos = random.nextInt(8) + 1;
        // The first hex char is inserted at pos, and pos itself is appended as one digit. The
        // result then ends with "0", the 12-char stamp and the rest of the hex id.
        String step3 = step1.substring(0, pos) + first + step1.substring(pos) + pos;
        return step3 + secretKey + stamp + last;
    }

    /**
     * Returns the Base64 JSON built by buildSignedKeyData, or null after printing any exception it
     * throws.
     */
    public static String buildKeyData(String data, String appSecret, String token) {
        try {
            // Always throws; the work is done in the catch block.
            ((String) null).substring(0);
            return null;
        } catch (Exception e) {
            try {
                return buildSignedKeyData(data, token, appSecret);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    public static String buildRequestBody(String data, String appSecret, String token) {
        try {
            // Always throws; the work is done in the catch block.
            ((String) null).substring(0);
            return null;
        } catch (Exception e) {
            try {
                return buildEncryptedBody(data, token, appSecret);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    public static String loadCachedLicense(String text, String key, boolean enforceExpiry) {
        try {
            // Always throws; the work is done in the catch block.
            ((String) null).substring(0);
            return null;
        } catch (Exception e) {
            try {
                // The caught exception is passed on, and parseLicense only calls toString on it.
                return parseLicense(text, key, enforceExpiry, e);
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The int arithmetic in the key update wraps silently on overflow.
     */
    private static int multiplier = 52845;
    private static int increment = 22719;

    public static String unscramble(String input, int token) {

        int i, key = token;
        StringBuffer stringbuffer = new StringBuffer();
        // Each pair of chars is read as one value, 26 times the first minus 'A' plus the second
        // minus 'A'. "BC" gives 28, and a trailing odd char is ignored.
        for (i = 0; i < input.length() / 2; i++)
            stringbuffer.append((char) (26 * (input.charAt(2 * i) - 65) + (input.charAt(2 * i + 1) - 65)));

        String data = stringbuffer.toString();
        StringBuffer output = new StringBuffer();
        for (i = 0; i < data.length(); i++) {
            // Shift binds tighter than XOR, so each char is XORed with key >> 8.
            output.append((char) (data.charAt(i) ^ key >> 8));
            // The key update feeds in the scrambled char, just as scramble does, so both sides
            // follow the same key sequence.
            key = ((byte) data.charAt(i) + key) * multiplier + increment;
        }

        return output.toString();
    }

    public static String scramble(String input, int token) {
        int key = token;
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            stringbuffer.append((char) (input.charAt(i) ^ key >> 8));
            // The scrambled char is read back from the buffer, and the byte cast keeps only its
            // low 8 bits, sign-extended.
            key = ((byte) stringbuffer.charAt(i) + key) * multiplier + increment;
        }

        String data = stringbuffer.toString();
        StringBuffer output = new StringBuffer();
        for (int i = 0; i < data.length(); i++) {
            // Each scrambled value c becomes two chars, 'A' + c / 26 and 'A' + c % 26, so 28
            // becomes "BC". These are not always letters for values of 676 or more.
            output.append(new StringBuffer().append((char) (data.charAt(i) / 26 + 65)).append((char) (data.charAt(i) % 26 + 65)));
        }

        return output.toString();
    }

    private static String parseLicense(String text, String key, boolean enforceExpiry, Exception e) throws Exception {
        e.toString();

        final String SIGN = "verify";
        final String KEY = "app_key";
        final String DATA = "encrypt_data";

        String signed = null;
        // Checking for all three field names before the JSON parse gives a quick null for
        // unrelated text. A missing value still throws in getString, and the caller turns that
        // into null.
        signed = new String(new Base64Decoder().decodeString(text), "UTF-8");
        if (signed.indexOf(KEY) == -1 || signed.indexOf(DATA) == -1 || signed.indexOf(SIGN) == -1)
            return null;
        JSONObject obj = new JSONObject(signed);
        String appKey = obj.getString(KEY);
        String data = obj.getString(DATA);
        String sign = obj.getString(SIGN);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(data) || TextUtils.isEmpty(sign))
            return null;
        // The verify field must match a digest of appKey, key and data, with letter case ignored.
        String signature = DigestUtil.digest(appKey + key + data).toLowerCase();
        if (!signature.equalsIgnoreCase(sign))
            return null;
        byte decrypted[] = CipherUtil.decrypt(key, secretKey, new Base64Decoder().decodeString(data));
        JSONObject objData = new JSONObject(new String(decrypted));
        // expired_date is compared in seconds. getLong throws if the field is absent, even when
        // enforceExpiry is false.
        long expiredDate = objData.getLong("expired_date");
        if (expiredDate < System.currentTimeMillis() / 1000L && enforceExpiry)
            return null;
        else
            return new String(decrypted);
    }

    /**
     * Synchronized on the class, as buildEncryptedBody is, so the two never run at the same time.
     */
    private static synchronized String buildSignedKeyData(String keyData, String token, String appSecret) throws Exception {

        final String DATA = "encrypt_data";
        final String KEY = "app_key";
        final String SIGN = "verify";

        byte[] encrypted = CipherUtil.encrypt(token, secretKey, keyData.getBytes());

        String data = Base64Util.encode(encrypted);
        String rawSign = DigestUtil.digest(appSecret).toLowerCase() + token + data;
        // Newlines are removed before hashing, so line breaks from Base64 output do not change the
        // signature.
        String sign = rawSign.replaceAll("\n", "").trim();
        sign = DigestUtil.digest(sign).toLowerCase();
        JSONObject object = new JSONObject();
        object.put(KEY, DigestUtil.digest(appSecret).toLowerCase());
        object.put(DATA, data);
        object.put(SIGN, sign);
        return Base64Util.encode(object.toString().getBytes());
    }

    private static synchronized String buildEncryptedBody(String text, String token, String appSecret) throws Exception {

        final String KEY_TIMESTAMP = "timestamp";
        final String KEY_MAP = "map";
        final String KEY_BODY = "body";
        final String KEY_IV = "iv";
        final String KEY_KEY = "key";
        final String KEY = "app_key";
        final String DATA = "encrypt_data";
        final String SIGN = "verify";

        String key = DeviceUtil.getDeviceId();
        String salt = DeviceUtil.getDeviceSalt();
        // The device id serves as the key and the device salt as the iv; both are sent in the map
        // object so the receiver gets them.
        String encryptedText = DeviceUtil.encryptDeviceInfo(text, key, salt);
        String rawVerify = DigestUtil.digest(appSecret).toLowerCase() + token + encryptedText;
        String verify = rawVerify.replaceAll("\n", "").trim();
        verify = DigestUtil.digest(verify).toLowerCase();

        JSONObject bodyObject = new JSONObject();
        bodyObject.put(KEY, DigestUtil.digest(appSecret).toLowerCase());
        bodyObject.put(DATA, encryptedText);
        bodyObject.put(SIGN, verify);

        String bodyText = Base64Util.encode(bodyObject.toString().getBytes());
        JSONObject mapObject = new JSONObject();
        mapObject.put(KEY_KEY, key);
        mapObject.put(KEY_IV, salt);
        // The timestamp is in seconds, 30 ahead of now. It is computed again for the outer object
        // and may differ by a second.
        mapObject.put(KEY_TIMESTAMP, System.currentTimeMillis() / 1000L + 30L);

        JSONObject postObject = new JSONObject();
        postObject.put(KEY_BODY, bodyText);
        postObject.put(KEY_MAP, RsaUtil.encrypt(mapObject.toString(),
                "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        "" +
                        ""));
        postObject.put(KEY_TIMESTAMP, System.currentTimeMillis() / 1000L + 30L);
        // The single-argument encode uses the platform default charset.
        return URLEncoder.encode(postObject.toString());
    }

    private static String escapeSlashes(String data) {
        int pos;
        String prefix, suffix;
        // After a backslash is inserted, the slash sits at pos + 1, so the search resumes at pos +
        // 2. "a/b" becomes "a\/b".
        for (pos = data.indexOf("/"); pos != -1; pos = data.indexOf("/", pos + 2)) {
            prefix = data.substring(0, pos);
            suffix = data.substring(pos, data.length());
            data = prefix + "\\" + suffix;
        }
        return data;
    }

}
