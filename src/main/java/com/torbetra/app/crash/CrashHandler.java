/*
 * Process-wide handler for uncaught exceptions. init stores a context, keeps the previous default
 * handler and installs this singleton in its place. On a crash, handleException shows a toast from
 * a new looper thread, gathers device details and saves them with the stack trace to
 * CrashDatabase. It then waits three seconds, and uncaughtException kills the process.
 */
package com.torbetra.app.crash;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.welvelor.android.device.DeviceInfo;
import com.seldato.droid.tutu.R;
import com.torbetra.app.db.CrashDatabase;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static String tag = "MyCrash";
	/**
	 * Created eagerly, so getInstance always returns the same object.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private List<InfoEntry> infoList = new ArrayList<>();
	private DateFormat dateFormat;

	private CrashHandler() {
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * Shows a toast, collects device info and stores the stack trace.
	 *
	 * @return false only when there is no throwable
	 */
	private boolean handleException(Throwable ex) {
		// Only a null throwable returns false. Every other path, including failures inside the try
		// block, returns true.
		if (ex == null) {
			return false;
		}
		try {
			// A toast needs a thread with a Looper. This new thread prepares and runs its own,
			// because the crashing thread cannot be used.
			new Thread() {
				public void run() {
					try {
						Looper.prepare();
						Toast.makeText(context, R.string.crash_error, Toast.LENGTH_LONG).show();
						Looper.loop();
					} catch (Exception e) {
					}
				}
			}.start();
			collectDeviceInfo(context);
			saveCrashLog(ex);
			// Waits so the toast can appear before the process is killed.
			SystemClock.sleep(3000L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void saveCrashLog(Throwable ex) throws Exception {
		StringBuffer sb = new StringBuffer();
		try {
			for (InfoEntry entry : infoList) {
				sb.append(entry.key + " : " + entry.value + " \n");
			}

			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			// Prints the throwable and then each cause in turn, until getCause returns null.
			Throwable cause = ex.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.flush();
			printWriter.close();
			sb.append(writer.toString());

			// Nothing is stored when init was never called, because context is still null.
			if (context != null) {
				CrashDatabase.getInstance(context).saveCrash(sb.toString());
			}

		} catch (Exception e) {
			sb.append("an error occurred while writing db...\r\n");
		}

	}

	public static void setTag(String tagName) {
		tag = tagName;
	}

	public void collectDeviceInfo(Context ctx) {
		try {
			// If any DeviceInfo call throws, the entries added before it remain and one "unknown"
			// fallback entry is appended.
			infoList.add(new InfoEntry("设备号", DeviceInfo.getInstance().getDeviceId()));
			infoList.add(new InfoEntry("应用版本名称", DeviceInfo.getInstance().loadVersionName(ctx)));
			infoList.add(new InfoEntry("应用版本Code", String.valueOf(DeviceInfo.getInstance().loadVersionCode(ctx))));
			infoList.add(new InfoEntry("厂商", DeviceInfo.getInstance().getBrand()));
			infoList.add(new InfoEntry("型号", DeviceInfo.getInstance().getModel()));
			infoList.add(new InfoEntry("系统版本", DeviceInfo.getInstance().getOsVersion()));
		} catch (Exception e) {
			infoList.add(new InfoEntry("设备信息", "未知"));
		}
	}

	/**
	 * Must run before a crash to take effect. The replaced handler is kept for the case where
	 * handleException returns false.
	 */
	public void init(Context ctx) {
		context = ctx;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The default handler is reached only for a null throwable with a saved handler. A
		// non-null throwable always leads to the sleep and kill below.
		if (!handleException(ex) && defaultHandler != null) {// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			SystemClock.sleep(3000L);

			// Kills the process, then calls System.exit(1) as well.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	class InfoEntry {

		public String key;
		public String value;

		public InfoEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
