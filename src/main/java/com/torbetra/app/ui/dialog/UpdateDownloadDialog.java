/*
 * Shows a non-cancelable progress dialog while an update package downloads through
 * QueueController, then hands the finished file to the installer. create builds the dialog and
 * records it in the static currentDialog, so dismissCurrent can close it from elsewhere. Showing
 * it runs onCreate, which sizes the window and calls initViews to register downloadListener and
 * enqueue the download by URL and file name. The listener's progress callback drives the bar and
 * percentage text. taskEnd installs a valid file, restarts the task for an invalid one, or reports
 * a failure and closes, and every dismiss removes the listener from the queue.
 */
package com.torbetra.app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.FileUtils;
import com.welvelor.android.util.StringUtils;
import com.welvelor.android.util.ToastUtil;
import com.welvelor.android.net.JsonCallback;
import com.seldato.droid.tutu.R;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;
import com.torbetra.app.api.TutuApiClient;
import com.torbetra.market.update.bean.TutuUpdateBean;

import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

/**
 * Update download dialog
 *
 */
public class UpdateDownloadDialog extends AlertDialog {

    /**
     * Holds only the instance from the latest create call, so earlier dialogs can no longer be
     * closed through dismissCurrent.
     */
    private static UpdateDownloadDialog currentDialog;
    private ProgressBar progressBar;
    private TextView contentText;
    private Button cancelButton;
    private TutuUpdateBean updateBean;
    private UpdateDownloadListener downloadListener;

    /**
     * Screen width in pixels, read once at construction; onCreate uses it to size the window.
     */
    private int screenWidth;


    protected UpdateDownloadDialog(Context context, TutuUpdateBean updateBean) {
        super(context, R.style.UpdateDialogTheme);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        this.updateBean = updateBean;
    }

    /**
     * Does nothing when create was never called or the latest dialog is not showing.
     */
    public static void dismissCurrent() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Creating does not show the dialog. The caller must call show, which runs onCreate and so
     * starts the download.
     */
    public static UpdateDownloadDialog create(Context context, TutuUpdateBean updateBean) {
        currentDialog = new UpdateDownloadDialog(context, updateBean);

        return currentDialog;
    }

    /**
     * Runs from onCreate after setContentView, which the findViewById calls need to find their
     * views. The bar starts at 0 and the text at 0%.
     */
    public void initViews() {
        downloadListener = new UpdateDownloadListener();

        contentText = findViewById(R.id.app_update_dialog_content);
        progressBar = findViewById(R.id.app_update_progressing_progressbar);
        progressBar.setProgress(0);
        contentText.setText("0%");
        cancelButton = findViewById(R.id.app_update_dialog_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the task by URL and file name before dismissing; the dismiss listener
                // below then unregisters downloadListener.
                com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.pauseByUrl(updateBean.getDownloadUrl(), updateBean.getFileName());
                UpdateDownloadDialog.this.dismiss();
            }
        });

        // onDismiss must pass the same listener instance that initViews gave to addListener, so
        // downloadListener stays a field and is not rebuilt.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss, whether from the cancel button, the finished install or a
                // failure.
                com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.removeListener(downloadListener);

            }
        });

        // Back key and outside touches do not close the dialog; only the cancel button or the end
        // of the download in taskEnd dismisses it.
        this.setCancelable(false);
        // The listener is added before the task is enqueued, and both calls key the task by the
        // same URL and file name.
        com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.addListener(downloadListener);
        com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.enqueue(updateBean.getDownloadUrl(), updateBean.getFileName());
    }


    /**
     * new Handler() binds to the Looper of the thread that builds the dialog, so text updates run
     * on that thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                contentText.setText((String) msg.obj);
            }
        }
    };

    /**
     * Posts the text to messageHandler, which skips messages whose obj is null.
     */
    void updateProgressText(String text) {
        Message msg = new Message();
        msg.obj = text;
        messageHandler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Example: a 1080 px wide screen gives an 864 px wide window. dimAmount 0.4 dims what lies
        // behind it.
        getWindow().setLayout((int) (0.8 * screenWidth), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().dimAmount = 0.4f;
        this.setCancelable(false);
        this.setContentView(R.layout.tutu_update_download_dialog);
        initViews();
    }

    /**
     * Only taskEnd and progress act; every other callback is empty.
     */
    class UpdateDownloadListener extends com.liulishuo.okdownload.core.listener.DownloadListener4 {

        @Override
        public void blockEnd(DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo info) {

        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        }

        @Override
        public void infoReady(DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Assist.Listener4Model model) {
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int contentLength, @NonNull Map<String, List<String>> responseHeaderFields) {
        }

        @Override
        public void progressBlock(DownloadTask task, int blockIndex, long currentOffset) {
        }

        @Override
        public void taskEnd(DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, @Nullable Exception realCause, @NonNull Listener4Assist.Listener4Model model) {
            if (cause == com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                // Matches by containment here, while progress requires the URL to be exactly equal.
                if (task != null && task.getUrl().contains(updateBean.getDownloadUrl())) {
                    // The file is handed to the installer only when it passes isValidApk;
                    // otherwise restartTask is called with the same URL and file name.
                    if (FileUtils.isValidApk(task.getFile().getPath())) {
                        // The installer is started before dismiss. dismiss sits in a try, so an
                        // exception there does not leave taskEnd.
                        AppUtils.installApk(getContext(), task.getFile().getPath());
                        try {
                            dismiss();
                        } catch (Exception e) {

                        }
                    } else {
                        com.liulishuo.okdownload.p.a.a.QueueController.INSTANCE.restartTask(updateBean.getDownloadUrl(), updateBean.getFileName());
                    }
                }
            } else if (cause != com.liulishuo.okdownload.core.cause.EndCause.SAME_TASK_BUSY
                    && task != null && task.getUrl().contains(updateBean.getDownloadUrl())) {
                // The exception message becomes the reason sent by recordUpdateFailed, with fixed
                // text when isEmpty reports it empty. SAME_TASK_BUSY is excluded above, so that
                // cause neither reports nor closes the dialog.
                String failReason = realCause != null ? realCause.getMessage() : null;
                if (StringUtils.isEmpty(failReason)) {
                    failReason = "Update failed,unknown reason!";
                }
                TutuApiClient.getInstance().recordUpdateFailed(failReason, new JsonCallback());
                ToastUtil.getInstance().showToast(getContext(), R.string.update_error);
                dismiss();
            }
        }

        @Override
        public void progress(DownloadTask task, long currentOffset) {
            Log.e("TutuUpdateDownload", "progress: ");
            if (task == null || !task.getUrl().equals(updateBean.getDownloadUrl())) {
                return;
            }
            // Example: 512000 of 2048000 bytes gives 0.25 * 100 = 25. The int cast truncates, so
            // 99.9 shows as 99. A total of 0 gives Infinity, clamped to 100 below, or NaN when the
            // offset is also 0, which casts to 0.
            int percent = (int) (currentOffset / (float) task.getInfo().getTotalLength() * 100);
            if (percent > 100) {
                percent = 100;
            }
            // The bar is set here directly, while the percentage text goes through messageHandler.
            progressBar.setProgress(percent);
            updateProgressText(percent + "%");
        }

        @Override
        public void taskStart(@NonNull DownloadTask task) {

        }
    }
}
