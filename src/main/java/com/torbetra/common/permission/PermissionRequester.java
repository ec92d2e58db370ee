package com.torbetra.common.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks for Android runtime permissions and reports the result to a PermissionCallback.
 * Already granted permissions are reported at once. Missing runtime permissions are asked with the
 * system dialog, through a fragment without a view that receives the result: in the context when it
 * is a FragmentActivity, else in a transparent RequestActivity started in a new task. The special permissions
 * MANAGE_EXTERNAL_STORAGE and PACKAGE_USAGE_STATS have no dialog: their settings screen is opened
 * from an Activity, and the request is reported denied until the user has switched them on.
 * From Android 13 on, READ/WRITE_EXTERNAL_STORAGE are never granted to apps any more and count as
 * granted. A denial shows the config's message when showTip is set.
 */
public class PermissionRequester {

    private static final String FRAGMENT_TAG = "com.torbetra.common.permission.request";
    private static final int REQUEST_CODE = 0x5e1;

    /**
     * Texts shown when permissions are denied.
     */
    public static class PermissionConfig {
        private final String title;
        private final String message;

        public PermissionConfig(String title, String message) {
            this.title = title;
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }

    public static void request(Context context, PermissionCallback callback, String[] permissions,
                               boolean showTip, PermissionConfig config) {
        List<String> missing = getMissing(context, permissions);
        if (missing.isEmpty()) {
            callback.permissionGranted(permissions);
            return;
        }
        List<String> runtime = new ArrayList<>();
        for (String p : missing) {
            if (isSpecial(p)) {
                if (context instanceof Activity) {
                    openSettings((Activity) context, p);
                }
            } else {
                runtime.add(p);
            }
        }
        if (runtime.size() == missing.size() && context instanceof FragmentActivity
                && !((FragmentActivity) context).isFinishing()) {
            RequestFragment fragment = new RequestFragment();
            fragment.setRequest(callback, permissions, showTip, config);
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            fragment.requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
            return;
        }
        if (runtime.size() == missing.size()) {
            // Any other context asks through a screen of this module, started in a new task.
            int id = ++RequestActivity.lastRequest;
            RequestActivity.PENDING.put(id, activity -> request(activity, new PermissionCallback() {
                @Override
                public void permissionGranted(String[] granted) {
                    activity.finish();
                    callback.permissionGranted(granted);
                }

                @Override
                public void permissionDenied(String[] denied) {
                    activity.finish();
                    callback.permissionDenied(denied);
                }
            }, permissions, showTip, config));
            context.startActivity(new Intent(context, RequestActivity.class)
                    .putExtra(RequestActivity.EXTRA_REQUEST, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        deny(context, callback, missing, showTip, config);
    }

    public static void requestPermissions(Context context, PermissionCallback callback, String[] permissions,
                                          boolean showTip, PermissionConfig config) {
        request(context, callback, permissions, showTip, config);
    }

    public static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
            case Manifest.permission.PACKAGE_USAGE_STATS:
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return true;
                }
                // fall through
            default:
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    static List<String> getMissing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                missing.add(p);
            }
        }
        return missing;
    }

    private static boolean isSpecial(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.PACKAGE_USAGE_STATS.equals(permission);
    }

    private static void openSettings(Activity activity, String permission) {
        Intent intent;
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(permission)) {
            intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
        } else {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException ignored) {
            // No settings screen for it on this device.
        }
    }

    static void deny(Context context, PermissionCallback callback, List<String> missing,
                     boolean showTip, PermissionConfig config) {
        if (showTip && config != null && config.getMessage() != null) {
            Toast.makeText(context, config.getMessage(), Toast.LENGTH_LONG).show();
        }
        callback.permissionDenied(missing.toArray(new String[0]));
    }

    /**
     * A transparent screen without a view that asks for a request made from a context that is no
     * FragmentActivity, and closes once the answer is reported.
     */
    public static class RequestActivity extends FragmentActivity {
        static final String EXTRA_REQUEST = "com.torbetra.common.permission.request";
        static final Map<Integer, Consumer<FragmentActivity>> PENDING = new HashMap<>();
        static int lastRequest;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Consumer<FragmentActivity> ask = PENDING.remove(getIntent().getIntExtra(EXTRA_REQUEST, 0));
            if (ask == null) {
                finish();
            } else {
                ask.accept(this);
            }
        }
    }

    /**
     * Holds one request and receives its result, then removes itself.
     */
    public static class RequestFragment extends Fragment {
        private PermissionCallback callback;
        private String[] permissions;
        private boolean showTip;
        private PermissionConfig config;

        void setRequest(PermissionCallback callback, String[] permissions, boolean showTip, PermissionConfig config) {
            this.callback = callback;
            this.permissions = permissions;
            this.showTip = showTip;
            this.config = config;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            Context context = requireContext();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            List<String> missing = getMissing(context, permissions);
            if (missing.isEmpty()) {
                callback.permissionGranted(permissions);
            } else {
                deny(context, callback, missing, showTip, config);
            }
            callback = null;
        }
    }
}
