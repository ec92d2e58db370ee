/*
 * onCreate binds a ServerSocket to AppConfig.port and runs acceptLoop on a cached thread pool.
 * Each accepted socket is served on another pool thread: serve reads the request line, drops the
 * headers and splits the path from the query; handle picks the answer by path, and respond, json
 * or sendFile write an HTTP/1.0 reply before the socket is closed. The shared state lives in
 * WeDroidApplication: cacheMap and the per-IP client entries, which decide whether files may be
 * sent. onDestroy closes the socket, which ends the accept loop, stops the pool and tells
 * listeners and receivers.
 */
package com.android.weiphone.droid.explorer;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.weiphone.droid.data.model.MoveItem;
import com.android.weiphone.droid.explorer.entry.ClientEntry;
import com.android.weiphone.droid.receiver.WDReceiver;
import com.seldato.droid.tutu.AppConfig;
import com.seldato.droid.tutu.WeDroidApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This phone's server while it gives its data to another phone (and lists received files to a
 * browser). Plain HTTP on AppConfig.port, one request per connection:
 * <ul>
 * <li>"/" an HTML list of the received files;</li>
 * <li>device_info, data_list: this phone and what it can give;</li>
 * <li>move_request: asks the user of this phone (accept dialog); accept_state: the answer so far
 * ({"success":1,"info":{"accept_time":t}}: 0 waiting, -1 refused, &gt;0 accepted);</li>
 * <li>files?type=, file?type=&amp;index=: the list and the bytes of one type, only to an accepted
 * phone;</li>
 * <li>model, connect, report?state=start|finish|stop: what the other phone tells.</li>
 * </ul>
 */
public class WebService extends Service {

    /**
     * Set true only once the port is bound, and false in onDestroy; volatile so isRunning reads it
     * correctly from any thread.
     */
    private static volatile boolean running;

    /**
     * Copy-on-write, so onDestroy can walk the list while other threads add or remove listeners.
     */
    private final List<WebServiceListener> listeners = new CopyOnWriteArrayList<WebServiceListener>();
    private final LocalBinder binder = new LocalBinder();
    private ExecutorService workers;
    private ServerSocket serverSocket;

    public class LocalBinder extends Binder {
        public WebService getService() {
            return WebService.this;
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public void addWebServiceListener(WebServiceListener listener) {
        // The contains check and the add are not one atomic step.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeWebServiceListener(WebServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The pool is unbounded: one thread for the accept loop plus one per open connection.
        workers = Executors.newCachedThreadPool();
        try {
            serverSocket = new ServerSocket(AppConfig.port);
        } catch (IOException e) {
            // When the port cannot be bound, the service stops without setting running or sending
            // the start broadcast; onDestroy copes because it checks serverSocket for null.
            stopSelf();
            return;
        }
        running = true;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop(serverSocket);
            }
        });
        sendBroadcast(new Intent(WDReceiver.ACTION_SERVER_START));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        try {
            if (serverSocket != null) {
                // Closing the socket makes the blocked accept throw, and that ends acceptLoop.
                serverSocket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        // shutdownNow refuses new tasks and interrupts the workers that are running.
        workers.shutdownNow();
        for (WebServiceListener listener : listeners) {
            listener.onStopped();
        }
        sendBroadcast(new Intent(WDReceiver.ACTION_SERVER_STOP));
        super.onDestroy();
    }

    private void acceptLoop(ServerSocket socket) {
        // The loop also ends when accept fails, which covers the close in onDestroy, or when the
        // pool refuses new work after shutdown.
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
            } catch (IOException e) {
                return;
            } catch (java.util.concurrent.RejectedExecutionException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        // An IOException, a JSONException or an IllegalArgumentException (a NumberFormatException
        // from type or index, or a bad % escape in the query) ends the request with no reply; the
        // socket is closed in every case.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            // Example: the request line "GET /file?type=3&index=0 HTTP/1.1" gives parts[1]
            // "/file?type=3&index=0". The headers are read up to the blank line and thrown away,
            // and no body is read.
            String line = reader.readLine();
            String header;
            while ((header = reader.readLine()) != null && !header.isEmpty()) {
                // headers are not needed
            }
            OutputStream out = client.getOutputStream();
            // A null line means the client closed before sending anything; it gets a 400.
            String[] parts = line == null ? new String[0] : line.split(" ");
            if (parts.length < 2) {
                respond(out, 400, "text/plain", "bad request".getBytes("UTF-8"));
                return;
            }
            String target = parts[1];
            int q = target.indexOf('?');
            // Strips all leading slashes: "/" becomes "", which is the HTML list, and "//files"
            // becomes "files".
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("^/+", "");
            Map<String, String> query = parseQuery(q < 0 ? "" : target.substring(q + 1));
            // The peer's IP is the client's identity for move_request, accept_state and the file
            // checks.
            handle(path, query, client.getInetAddress().getHostAddress(), out);
        } catch (IOException | JSONException | IllegalArgumentException e) {
            // the client went away or sent a malformed request
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private void handle(String path, Map<String, String> query, String ip, OutputStream out) throws IOException, JSONException {
        WeDroidApplication app = WeDroidApplication.getInstance();
        if (path.isEmpty()) {
            StringBuilder html = new StringBuilder("<html><body><h3>Received files</h3><ul>");
            // listFiles gives null for a missing folder, which yields an empty list; names are
            // HTML-escaped.
            File[] files = new File(AppConfig.uploadFolderPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    html.append("<li>").append(TextUtils.htmlEncode(file.getName())).append("</li>");
                }
            }
            respond(out, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes("UTF-8"));
        } else if (path.equals("device_info")) {
            JSONObject json = new JSONObject();
            json.put("os", "android");
            json.put("brand", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            BatteryManager battery = (BatteryManager) getSystemService(BATTERY_SERVICE);
            // Reports 0 when the battery service is unavailable.
            json.put("battery_level", battery == null ? 0 : battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            json(out, json.toString());
        } else if (path.equals("data_list")) {
            JSONArray list = new JSONArray();
            // One entry for each type from 0 to 6. Since filesOf gives nothing for contacts,
            // messages and calls, those always report count 0 and size 0.
            for (int type = 0; type < MoveItem.NAMES.length; type++) {
                List<File> files = filesOf(type);
                long size = 0;
                for (File file : files) {
                    size += file.length();
                }
                list.put(new JSONObject().put("type", type).put("count", files.size()).put("size", size));
            }
            json(out, list.toString());
        } else if (path.equals("move_request")) {
            // Answers at once with info 0; the user's decision arrives later through the other
            // phone polling accept_state.
            app.cacheMap.put("request_ip", ip);
            app.requestAccept(ip);
            json(out, new JSONObject().put("success", 1).put("info", 0).toString());
        } else if (path.equals("accept_state")) {
            ClientEntry entry = app.getEntry(ip);
            if (entry == null) {
                json(out, new JSONObject().put("success", 0).put("error_msg", "No move request from this device").toString());
                return;
            }
            // Only state 1 reports the stored value, parsed as a long; every other state reports
            // 0.
            long time = entry.getState() == 1 ? Long.parseLong(entry.getValue()) : 0;
            json(out, new JSONObject().put("success", 1).put("info", new JSONObject().put("accept_time", time)).toString());
        } else if (path.equals("files") || path.equals("file")) {
            // Both paths need an entry for this IP in state 1 with a value above 0.
            if (!accepted(app, ip)) {
                respond(out, 403, "text/plain", "not accepted".getBytes("UTF-8"));
                return;
            }
            // A missing type becomes "" and parseInt throws, so there is no reply; an unknown type
            // such as 9 gives an empty list.
            List<File> files = filesOf(Integer.parseInt(value(query, "type")));
            if (path.equals("files")) {
                JSONArray list = new JSONArray();
                for (File file : files) {
                    list.put(new JSONObject().put("name", file.getName()).put("size", file.length()));
                }
                json(out, list.toString());
                return;
            }
            // index is a position in the list that filesOf builds for this request, the same way
            // it builds the list the files path returns.
            int index = Integer.parseInt(value(query, "index"));
            if (index < 0 || index >= files.size()) {
                respond(out, 404, "text/plain", "no such file".getBytes("UTF-8"));
                return;
            }
            sendFile(out, files.get(index));
        } else if (path.equals("model")) {
            app.cacheMap.put("client_model", value(query, "model"));
            json(out, "{\"success\":1}");
        } else if (path.equals("connect")) {
            sendBroadcast(new Intent(WDReceiver.ACTION_CLIENT_CONNECT));
            json(out, "{\"success\":1}");
        } else if (path.equals("report")) {
            String state = value(query, "state");
            // Any state other than start or finish, an empty one included, is handled as stop.
            if (state.equals("start")) {
                app.sendStartKc();
            } else if (state.equals("finish")) {
                app.sendFinishKc(value(query, "model"));
            } else {
                app.sendEndKc();
            }
            json(out, "{\"success\":1}");
        } else {
            respond(out, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static boolean accepted(WeDroidApplication app, String ip) {
        ClientEntry entry = app.getEntry(ip);
        if (entry == null || entry.getState() != 1) {
            return false;
        }
        try {
            // A value that is not a number counts as not accepted instead of throwing.
            return Long.parseLong(entry.getValue()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The files this phone gives for a type: photos, music and videos from the shared folders, apps
     * as the APKs of the installed apps that are not part of the system. Contacts, messages and call
     * log are not given (none).
     */
    private List<File> filesOf(int type) {
        List<File> files = new ArrayList<File>();
        // Photos are DCIM followed by Pictures, in one list.
        if (type == MoveItem.TYPE_PHOTOS) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files, 3);
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, 3);
        } else if (type == MoveItem.TYPE_MUSIC) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), files, 3);
        } else if (type == MoveItem.TYPE_VIDEOS) {
            collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), files, 3);
        } else if (type == MoveItem.TYPE_APPS) {
            for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
                ApplicationInfo app = info.applicationInfo;
                // Keeps only apps without the system flag, leaves out this app, and requires its
                // base APK at sourceDir to be an existing file.
                if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && app.sourceDir != null
                        && !info.packageName.equals(getPackageName()) && new File(app.sourceDir).isFile()) {
                    files.add(new File(app.sourceDir));
                }
            }
        }
        return files;
    }

    private static void collect(File dir, List<File> files, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        // Called with depth 3 from a root folder, this reaches files up to three folder levels
        // below it: DCIM/a/b/c/x.jpg is listed, but DCIM/a/b/c/d/y.jpg is not. Files starting with
        // a dot are skipped, but folders starting with a dot are still entered.
        if (children == null || depth < 0) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files, depth - 1);
            } else if (!child.getName().startsWith(".")) {
                files.add(child);
            }
        }
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are skipped, an empty query gives an empty map, a
            // later duplicate replaces an earlier one, and '+' decodes to a space.
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String value(Map<String, String> query, String key) {
        String value = query.get(key);
        // A missing key reads as "", so equals works; parseInt on it throws.
        return value == null ? "" : value;
    }

    private static void json(OutputStream out, String body) throws IOException {
        respond(out, 200, "application/json; charset=utf-8", body.getBytes("UTF-8"));
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        // The status text is "OK" for 200 and "Error" for anything else; Content-Length is the
        // byte count of the UTF-8 body.
        out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    private static void sendFile(OutputStream out, File file) throws IOException {
        // Content-Length is taken from the file's length before it is read; the file is then
        // streamed in 16 KB blocks.
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + file.length()
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        out.flush();
    }
}
