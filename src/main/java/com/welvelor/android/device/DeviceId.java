/*
 * Produces a device identifier and keeps copies of it in several places so later runs find the
 * same value. isValidId accepts only 32 characters of digits and upper-case letters. The
 * constructor reads SystemShared first, then shared preferences, then two files under external
 * storage, and generates a new ID only when the result is not valid. It then writes the ID to
 * preferences and both files, and to SystemShared when that first store did not hold a valid
 * value. Generation hashes a UUID built from ANDROID_ID and serial.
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

public class DeviceId {

    /**
     * Last generated UUID, shared by all instances.
     */
    protected static UUID uuid;
    protected static final String PREFS_NAME = "TutuApp_ID";
    protected static final String PREFS_ID_KEY = "TutuApp_ID2";
    private final String systemDir = "/system";
    private final String hiddenDir = "/.TutuApp";
    private final String fileName = "TutuApp.bin";
    /**
     * Key under which SystemShared holds the ID; readStoredId checks it first.
     */
    private final String storageKey = "_$$S_AZID$$__";
    private final String emptyValue = "";
    /**
     * SystemShared key read by fallbackId, with the current time in milliseconds as its default.
     */
    private final String randomKey = "rand_unique";
    private String deviceId = "";
    /**
     * Set by readStoredId when the SystemShared value was not valid; saveToStorage writes there
     * only in that case.
     */
    private boolean fromStorage;

    public DeviceId(Context context) {
        // The class lock makes constructors in one process read, generate and write the ID one at
        // a time.
        synchronized (DeviceId.class) {
            deviceId = readStoredId(context);
            if (!isValidId(deviceId)) {
                try {
                    deviceId = generateDeviceId(context);
                } catch (UnsupportedEncodingException e) {
                    deviceId = fallbackId(context);
                }
            }
            AppLog.debug("deviceId:" + deviceId);
            // Saved even when it was just read, which copies a value found in one store into the
            // others.
            saveDeviceId(context, deviceId);
        }
    }

    private void saveDeviceId(Context context, String deviceId) {
        if (deviceId != null && !deviceId.equals("")) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            saveToStorage(context, deviceId);
            saveToPrefs(prefs, deviceId);
            // Both directories are taken relative to the external storage root by writeFile, not
            // the device's system partition.
            writeFile(systemDir, this.deviceId, fileName);
            writeFile(hiddenDir, this.deviceId, fileName);
        }
    }

    /**
     * Runs the full constructor, so this check also generates and saves an ID when none is stored;
     * it is false only for a null or empty ID.
     */
    public static boolean hasDeviceId(Context context) {
        DeviceId info = new DeviceId(context);
        String deviceId = info.getDeviceId();
        return deviceId != null && deviceId.length() > 0;
    }

    private String generateDeviceId(Context context) throws UnsupportedEncodingException {
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final String serial = Build.SERIAL;
        // When ANDROID_ID differs from the fixed value compared here, the UUID is name-based on
        // ANDROID_ID plus serial, so the same inputs give the same UUID. Otherwise it comes from
        // fallbackId, or is random if that is null.
        if (!"9774d56d682e549c".equals(androidId)) {
            uuid = UUID.nameUUIDFromBytes((androidId + serial).getBytes("utf8"));
        } else {
            String id = fallbackId(context);
            uuid = id != null ? UUID.nameUUIDFromBytes(id.getBytes("utf8")) : UUID.randomUUID();
        }
        String id = uuid.toString();
        String shortId;
        if (id != null && !id.equals("")) {
            // Hashed and upper-cased so that letters match the upper-case range isValidId accepts.
            shortId = DigestUtil.hash(id).toUpperCase(Locale.ENGLISH);
        } else {
            shortId = fallbackId(context);
        }
        return emptyValue + shortId;
    }

    private String readStoredId(Context context) {
        // A later source is tried only when the earlier one is unusable: an invalid SystemShared
        // value leads to preferences, and a null or empty preference leads to the two files in
        // turn.
        String deviceId = SystemShared.getValue(context, storageKey, emptyValue);
        fromStorage = false;
        if (!isValidId(deviceId)) {
            fromStorage = true;
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            deviceId = prefs.getString(PREFS_ID_KEY, null);
            if (deviceId == null || deviceId.equals("")) {
                // Check the file in the system dir first
                deviceId = readFileContents(systemDir + "/" + fileName);
                // if the system dir was not exist or
                // read the null content from the system file, try to load the hidden content
                if (deviceId == null || deviceId.equals("")) {
                    deviceId = readFileContents(hiddenDir + "/" + fileName);
                }
            }
        }
        // Never returns null, so the constructor's validity check and save always get a string.
        if (deviceId == null)
            deviceId = emptyValue;
        return deviceId;
    }

    private void saveToStorage(Context context, String deviceId) {
        try {
            if (fromStorage)
                SystemShared.saveValue(context, storageKey, deviceId);
        } catch (Exception e) {
        }
    }

    /**
     * Concatenates all lines with line breaks dropped; a missing file or a read error yields
     * emptyValue.
     */
    private String readFileContents(String filePath) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(dir + filePath);
        if (!file.exists())
            return emptyValue;

        try {
            FileReader fileReader = new FileReader(file);
            BufferedReader bufReader = new BufferedReader(fileReader);
            try {
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } finally {
                fileReader.close();
                bufReader.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return emptyValue;
        } catch (IOException e) {
            e.printStackTrace();
            return emptyValue;
        }
    }

    private String toShortId(String uuid) {
        String shortId = emptyValue;
        try {
            String[] split = uuid.split("-");
            for (int i = 0, n = split.length; i < n; i++) {
                shortId += split[i];
            }
            if (shortId.length() < 16) {
                shortId = "0123456789abcdef" + shortId;
            }
            shortId = shortId.substring(shortId.length() - 16);
        } catch (Exception e) {
        }
        return shortId;
    }

    /**
     * The loop stops at the first character that is not a digit or upper-case ASCII letter; i
     * reaching the length means every character passed. Lower-case hex therefore fails.
     */
    private boolean isValidId(String deviceId) {
        if (deviceId != null && deviceId.length() == 32) {
            int i = 0;
            while (i < deviceId.length()) {
                char ch = deviceId.charAt(i);
                if (!isValidChar(ch)) {
                    break;
                }
                i++;
            }
            if (i >= deviceId.length()) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidChar(char ch) {
        return (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z');
    }

    /**
     * Starts from "35" and appends the last digit of each of thirteen Build field lengths. It then
     * adds ANDROID_ID and serial, hashes the result and upper-cases it. Example: a BOARD of length
     * 12 appends 2. The time-based SystemShared value is returned only when the hash is null.
     */
    private String fallbackId(Context context) {
        String id = "35";
        String mb = Build.BOARD;
        id = id + (mb.length() % 10);
        mb = Build.BRAND;
        id = id + (mb.length() % 10);
        mb = Build.CPU_ABI;
        id = id + (mb.length() % 10);
        mb = Build.DEVICE;
        id = id + (mb.length() % 10);
        mb = Build.DISPLAY;
        id = id + (mb.length() % 10);
        mb = Build.HOST;
        id = id + (mb.length() % 10);
        mb = Build.ID;
        id = id + (mb.length() % 10);
        mb = Build.MANUFACTURER;
        id = id + (mb.length() % 10);
        mb = Build.MODEL;
        id = id + (mb.length() % 10);
        mb = Build.PRODUCT;
        id = id + (mb.length() % 10);
        mb = Build.TAGS;
        id = id + (mb.length() % 10);
        mb = Build.TYPE;
        id = id + (mb.length() % 10);
        mb = Build.USER; // 13 digits
        id = id + (mb.length() % 10);

        id = id + Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID)
                + Build.SERIAL;
        id = DigestUtil.hash(id);
        String mac = SystemShared.getValue(context, randomKey,
                String.valueOf(System.currentTimeMillis()));
        if (id != null)
            mac = id.toUpperCase(Locale.ENGLISH);

        return mac;
    }

    private void saveToPrefs(SharedPreferences prefs, String deviceId) {
        // commit writes synchronously, and its success result is ignored.
        prefs.edit().putString(PREFS_ID_KEY, deviceId).commit();
    }

    /**
     * Creates the directory under the external storage root if it is missing, then overwrites the
     * file with the ID in the default charset; errors are only logged.
     */
    private void writeFile(String directory, String data, String filename) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        File baseDir = new File(dir + "/" + directory);
        if (!baseDir.exists()) {
            boolean ret = baseDir.mkdirs();
        }

        try {
            File targetFile = new File(dir + "/" + directory + "/" + filename);
            FileOutputStream out = new FileOutputStream(targetFile);
            try {
                out.write(data.getBytes());
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }
}
