/*
 * Produces a device id made of exactly 32 characters, each 0-9 or A-Z, and stores it in four
 * places: SystemShared, a private SharedPreferences file, and two files under external storage.
 * The constructor holds the class lock while it reads the stored id from those places in turn,
 * generates a new one if none passes isValidId, and writes the result back to every store.
 * Generation hashes a name-based UUID built from ANDROID_ID and Build.SERIAL, with a
 * build-property digest string as the fallback. Once the id is saved, later instances read back
 * the same value.
 */
package com.welvelor.android.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.welvelor.android.codec.DigestUtil;
import com.welvelor.android.log.AppLog;
import com.welvelor.android.tool.db.SystemShared;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.UUID;

/**
 * 获取deviceId
 */

public class DeviceIdProvider {
    private final String SYSTEM_DIR = "/system";
    private final String HIDDEN_DIR = "/.TutuApp";
    private final String FILE_NAME = "TutuApp.bin";
    /**
     * SystemShared key checked first by readStoredId; saveToShared writes it only when that first
     * lookup failed.
     */
    private final String SHARED_KEY = "_$$S_AZID$$__";
    private final String emptyValue = "";
    /**
     * SystemShared key whose value generateFallbackId returns when hashing yields null; it
     * defaults to the current time in milliseconds.
     */
    private final String RAND_KEY = "rand_unique";
    private boolean fromFallback;
    private String deviceId = "";
    /**
     * Static, so it holds the UUID from the most recent generateUuidId call across all instances.
     */
    protected static UUID uuid;
    protected static final String PREFS_NAME = "TutuApp_ID";
    protected static final String PREFS_ID_KEY = "TutuApp_ID2";

    /**
     * The class lock makes concurrent constructions run one at a time, so they do not generate or
     * write ids at the same moment. An UnsupportedEncodingException from the "utf8" conversion
     * switches to generateFallbackId.
     */
    public DeviceIdProvider(Context context) {
        synchronized (DeviceIdProvider.class) {
            deviceId = readStoredId(context);
            if (!this.isValidId(deviceId)) {
                try {
                    deviceId = generateUuidId(context);
                } catch (UnsupportedEncodingException e) {
                    deviceId = generateFallbackId(context);
                }
            }
            AppLog.error("deviceId:" + deviceId);
            this.saveDeviceId(context, deviceId);
        }
    }

    /**
     * Null or empty ids are not stored; otherwise writes go to SystemShared, then prefs, then both
     * external-storage files.
     */
    private void saveDeviceId(Context context, String deviceId) {
        if (deviceId == null || deviceId.equals(emptyValue))
            return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);

        saveToShared(context, deviceId);
        saveToPrefs(prefs, deviceId);
        //写入sdcard
        writeFile(SYSTEM_DIR, deviceId, FILE_NAME);
        writeFile(HIDDEN_DIR, deviceId, FILE_NAME);
    }

    // 两个ID的生成函数
    private String generateFallbackId(Context context) {
        // "35" followed by 13 digits, each the length of one Build field mod 10; for example a
        // 7-character BRAND gives 7 and a 12-character MODEL gives 2.
        String id = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);

        id += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + Build.SERIAL;

        // The digits, ANDROID_ID and SERIAL are hashed and upper-cased; hashId is read beforehand
        // in every case but returned only when the hash is null.
        id = DigestUtil.hash(id);
        String hashId = SystemShared.getValue(context, RAND_KEY, String.valueOf(System.currentTimeMillis()));

        if (id != null) {
            id = id.toUpperCase(Locale.ENGLISH);
            return id;
        }
        return hashId;
    }

    /**
     * Constructs a provider, so it can also generate and persist a new id as a side effect; true
     * when the id is non-empty.
     */
    public static boolean hasDeviceId(Context context) {
        DeviceIdProvider di = new DeviceIdProvider(context);
        String deviceId = di.getDeviceId();
        return deviceId != null && deviceId.length() > 0;
    }

    /**
     * Joins the dash-separated parts, left-pads with a fixed 16-character hex prefix when shorter
     * than 16, and keeps the last 16 characters; for example a 36-character UUID becomes 32 hex
     * characters and then its last 16. A null input returns "".
     */
    private String formatId(String origin) {
        String hex = "", lastId = "";
        try {
            String[] arr = origin.split("-");
            for (String str : arr) {
                hex = hex + str;
            }
            if (hex.length() < 16) {
                hex = "0123456789abcdef" + hex;
            }

            lastId = hex.substring(hex.length() - 16);
        } catch (Exception e) {
        }

        return lastId;
    }

    private String generateUuidId(Context context) throws UnsupportedEncodingException {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String buildSerial = Build.SERIAL;


        // When ANDROID_ID differs from this fixed value, the UUID is derived from ANDROID_ID plus
        // SERIAL; otherwise it comes from the fallback id, or is random if that is null.
        if (!"9774d56d682e549c".equals(id)) {
            uuid = UUID.nameUUIDFromBytes((id + buildSerial).getBytes("utf8"));
        } else {
            final String deviceId = generateFallbackId(context);
            uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
        }


        String uuidStr = uuid.toString();

        String uuidHex = "";
        if (uuidStr != null && !uuidStr.equals("")) {
            // The UUID string is hashed and upper-cased so the id passes isValidChar, which
            // rejects lower-case letters.
            uuidHex = DigestUtil.hash(uuidStr);
            uuidHex = uuidHex.toUpperCase(Locale.ENGLISH);
        } else {
            uuidHex = generateFallbackId(context);
        }

        String deviceId = "";
        deviceId = deviceId + uuidHex;

        return deviceId;
    }

    /**
     * Lookup order is SystemShared, then prefs, then the /system file and then the
     * hidden-directory file, both under external storage. fromFallback records whether
     * SystemShared lacked a valid id, and null becomes "".
     */
    private String readStoredId(Context context) {
        String value = SystemShared.getValue(context, SHARED_KEY, emptyValue);
        fromFallback = false;
        if (!isValidId(value)) {
            fromFallback = true;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            value = prefs.getString(PREFS_ID_KEY, null);
            if (value == null || value.equals("")) {
                value = this.readFile(SYSTEM_DIR + "/" + FILE_NAME);
                if (value == null || value.equals(""))
                    value = this.readFile(HIDDEN_DIR + "/" + FILE_NAME);
            }
        }

        if (value == null) value = "";
        return value;
    }

    /**
     * Lines are joined without separators; a missing file or a read error gives "".
     */
    private String readFile(String filePath) {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdcard + filePath);
        if (!file.exists())
            return "";

        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            try {
                StringBuffer buffer = new StringBuffer();

                String line = null;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                }

                return buffer.toString();
            } finally {
                fr.close();
                br.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Valid means length exactly 32 and every character in 0-9 or A-Z.
     */
    private boolean isValidId(String id) {
        if (id == null || id.length() != 32)
            return false;

        int i = 0;
        while (i < id.length() && this.isValidChar(id.charAt(i)))
            i++;

        return i >= id.length();
    }

    private void saveToShared(Context context, String id) {
        try {
            if (fromFallback)
                SystemShared.saveValue(context, SHARED_KEY, id);
        } catch (Exception e) {
        }
    }

    private void saveToPrefs(SharedPreferences prefs, String id) {
        prefs.edit().putString(PREFS_ID_KEY, id).commit();
    }

    /**
     * Creates the directory if needed and overwrites the file with the id in the platform default
     * charset; errors are only logged.
     */
    private void writeFile(String path, String data, String name) {
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(sdcard + "/" + path);
        if (!file.exists()) {
            file.mkdirs();
        }

        FileOutputStream fos = null;
        try {
            file = new File(sdcard + "/" + path + "/" + name);
            fos = new FileOutputStream(file);
            fos.write(data.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    private boolean isValidChar(char c) {
        return (('0' <= c && c <= '9') || ('A' <= c && c <= 'Z'));
    }
}
