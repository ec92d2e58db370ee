/*
 * Keeps the ad SDK's APK downloads apart by apk name. download runs a DownloadRequest on the
 * caller's own thread while the name sits in a shared map, so a second call for the same name
 * returns at once, and pauseAll cancels every request still in that map. Notification ids come
 * from one counter, are given out per name and stay mapped for the life of the process.
 */
package app.download;

import android.content.Context;

import com.ralnorio.common.constants.AppConstants;
import com.ralnorio.common.device.StorageUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad SDK's APK downloads: one running request per apk name, written to
 * StorageUtil.getBaseDir + APK_DIR + apkName + ".apk", and a notification id per name.
 */
final class DownloadEngine {
    /**
     * Read only when a download begins; when false the listener gets a failure with code -1 and
     * "no network", and no request runs.
     */
    static volatile boolean networkAvailable = true;
    private static final Map<String, DownloadRequest> running = new ConcurrentHashMap<>();
    private static final Map<String, Integer> notifyIds = new ConcurrentHashMap<>();
    /**
     * incrementAndGet raises the counter before returning it, so the first id handed out is 20001.
     */
    private static final AtomicInteger lastNotifyId = new AtomicInteger(20000);

    private DownloadEngine() {
    }

    static DownloadRequest findTask(String apkName) {
        return apkName == null ? null : running.get(apkName);
    }

    /**
     * Synchronized because the get and the put are two separate steps; without the lock, two
     * threads asking for the same new name could each be given a different id.
     */
    static synchronized int getNotifyId(String apkName) {
        Integer id = notifyIds.get(apkName);
        if (id == null) {
            id = nextNotifyId();
            notifyIds.put(apkName, id);
        }
        return id;
    }

    static int nextNotifyId() {
        return lastNotifyId.incrementAndGet();
    }

    static void pauseAll() {
        // Iterates over a copy because finished downloads remove themselves from the map
        // meanwhile; cancel only sets a flag, and each request stops at its next block.
        for (DownloadRequest request : new ArrayList<>(running.values())) {
            request.cancel();
        }
    }

    /** Downloads on the calling thread; camId is kept as the request's key. */
    static void download(Context context, String apkName, String camId, String url, long timeout,
                         boolean force, DownloadListener listener) {
        DownloadRequest request = new DownloadRequest(url,
                StorageUtil.getBaseDir(context) + AppConstants.Paths.APK_DIR, apkName + ".apk", camId, force);
        if (timeout > 0) {
            // A timeout too big for an int is clamped, e.g. 3000000000 becomes Integer.MAX_VALUE;
            // zero or less keeps the request's default of 30000.
            request.timeout = (int) Math.min(timeout, Integer.MAX_VALUE);
        }
        request.setListener(listener);
        // putIfAbsent is the guard: if this name is already downloading, the call returns with no
        // callback at all.
        if (running.putIfAbsent(apkName, request) != null) {
            return;
        }
        try {
            if (!networkAvailable) {
                listener.onDownloadFailed(url, null, "no network", -1, -1, System.currentTimeMillis());
                return;
            }
            request.run();
        } finally {
            // Removing the name in finally frees it even when run or a listener throws, so a later
            // call can download that name again.
            running.remove(apkName);
        }
    }
}
