/*
 * Downloads every file of one data type from a peer, first reading a JSON list of entries with a
 * name and a size, then requesting each entry by its position in that list. Each file is streamed
 * into a ".part" file beside its target and renamed only once it is complete, so a cut-off copy
 * leaves only the suffixed file. Each startItem call runs this on a new thread and tells the
 * listener the start, the total size, each file name, the bytes read about once a second, a
 * percent per file, and then done or failed. connect and setListener must come first, because
 * fetch uses ip, port and listener directly.
 */
package com.android.weiphone.droid.util;

import com.android.weiphone.droid.data.model.MoveItem;
import com.android.weiphone.droid.transfer.TransferListener;
import com.seldato.droid.tutu.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the files of one data type from the other phone's WebService: its list ("files?type="),
 * then each file ("file?type=&index="), into the upload folder (apps into the apk folder). One type at
 * a time, on its own thread; every step is told to the listener.
 */
public class TransferClient {

    /** Suffix of a file while it is being written. */
    public static final String PART = ".part";

    /**
     * Set by connect and read by open on the transfer thread to build each request URL.
     */
    private String ip;
    private String port;
    private TransferListener listener;

    public void connect(String ip, String port) {
        this.ip = ip;
        this.port = port;
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts its own named thread, so several types can download at once, all reporting
     * to the same listener.
     */
    public void startItem(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(type);
            }
        }, "transfer-" + type).start();
    }

    private void fetch(int type) {
        listener.onItemStart(type);
        try {
            // The order of this list defines the indices used below: entry i is later fetched as
            // index=i.
            JSONArray files = new JSONArray(read(open("files?type=" + type)));
            long total = 0;
            for (int i = 0; i < files.length(); i++) {
                // optLong gives 0 for an entry without a size, so total can be 0; the percent
                // below has a fallback for that case.
                total += files.getJSONObject(i).optLong("size");
            }
            listener.onItemSize(type, total);
            File dir = new File(type == MoveItem.TYPE_APPS ? AppConfig.apkFolderPath : AppConfig.uploadFolderPath);
            dir.mkdirs();
            long done = 0;
            // Bytes read since sampleStart; it carries over from one file to the next, so one
            // report can span two files.
            long sample = 0;
            long sampleStart = System.currentTimeMillis();
            byte[] buffer = new byte[16 * 1024];
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                // getName keeps only the last path segment, so a listed name such as "DCIM/a.jpg"
                // is saved as "a.jpg" directly in dir.
                String name = new File(file.getString("name")).getName();
                listener.onItemName(type, name);
                File target = new File(dir, name);
                File part = new File(dir, name + PART);
                InputStream in = open("file?type=" + type + "&index=" + i).getInputStream();
                OutputStream out;
                // If the part file cannot be opened, the response stream is closed before the
                // exception is rethrown.
                try {
                    out = new FileOutputStream(part);
                } catch (IOException e) {
                    in.close();
                    throw e;
                }
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        sample += n;
                        // Roughly once a second, the bytes read since the last report go to
                        // onFinishedSize, then the window restarts.
                        if (System.currentTimeMillis() - sampleStart >= 1000) {
                            listener.onFinishedSize(sample);
                            sample = 0;
                            sampleStart = System.currentTimeMillis();
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // The rename happens only after a full copy, so a target name always holds a
                // complete download; a failed rename ends the whole type.
                if (!part.renameTo(target)) {
                    throw new IOException("cannot write " + target);
                }
                // With listed sizes the percent comes from bytes, e.g. 3 MB of 12 MB gives 25;
                // with total 0 it comes from files, e.g. 2 of 8 gives 25. files.length() cannot be
                // 0 inside the loop.
                int percent = total > 0 ? (int) (done * 100 / total) : (i + 1) * 100 / files.length();
                listener.onItemStatus(type, percent, (i + 1) + "/" + files.length());
            }
            // Sends the bytes of the last partial second, so the samples add up to done.
            if (sample > 0) {
                listener.onFinishedSize(sample);
            }
            listener.onItemDone(type);
        } catch (Exception e) {
            // Any exception, including a JSON or HTTP error, ends the type here; files already
            // renamed stay, and the current part file stays until StartupTasks.run deletes it.
            listener.onItemFailed(type);
        }
    }

    /**
     * Opens a GET and waits for the status; any code but 200 becomes an IOException, which fetch
     * turns into onItemFailed.
     */
    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + ":" + port + "/" + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
        }
        return connection;
    }

    /**
     * Reads the whole body as text and closes the stream; readString returns "" on a read error,
     * and the JSONArray parse then throws.
     */
    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            return com.dalnevo.android.api.ApiClient.readString(in);
        } finally {
            in.close();
        }
    }
}
