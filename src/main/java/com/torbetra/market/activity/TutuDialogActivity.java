/*
 * Shows a small two-button confirmation screen, styled as a dialog, for download and uninstall
 * decisions and then acts on the chosen button. Each static show method fills an Intent with
 * texts, a type tag and only the data that type needs, and starts this activity. initView copies
 * the texts into the views and, keyed by the type tag, reads that type's data into fields. The
 * click handlers later branch on the same tag to call DownloadFacade or AppUtils. Each button
 * press, and the back key, runs a 150 ms fade-out whose end finishes the activity.
 */
package com.torbetra.market.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.util.AppUtils;
import com.welvelor.android.util.StringUtils;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.market.download.DownloadFacade;
import com.torbetra.market.download.DownloadInfo;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class TutuDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root view that showAnim fades in and dismissAnim fades out.
     */
    private View dialogView;
    private TextView titleView;
    private TextView messageView;
    private Button leftBtnView;
    private Button rightBtnView;


    /**
     * Filled only for the multi-app add type; for every other type it stays null, and the click
     * handlers read it only under that tag.
     */
    private ArrayList<ListAppBean> listAppBeans;
    /**
     * Set only for the single-app add and signature-mismatch types; the resume, restart and
     * uninstall types leave it null.
     */
    private ListAppBean listAppBean;

    /**
     * Download key for the resume and restart types, passed unchanged to DownloadFacade.
     */
    private String downloadTag;

    private String uninstallPackageName;
    /**
     * Stays -1 unless the sign-uninstall caller passes a version code; the Tutu-uninstall intent
     * carries none, so getIntExtra falls back to the -1 default.
     */
    private int uninstallVersionCode = -1;

    /**
     * Type tag read from the intent that initView and both click handlers compare against. If it
     * matches no constant, the texts still show but neither button does anything besides closing.
     */
    private String dialogTag;

    /**
     * Intent extra keys; a show method and initView must use the same key for a value to arrive.
     */
    private static final String EXTRA_DIALOG_TITLE = "extra_dialog_title";
    private static final String EXTRA_DIALOG_MESSAGE = "extra_dialog_message";
    private static final String EXTRA_DIALOG_LEFT_BUTTON_TEXT = "extra_dialog_left_button_text";
    private static final String EXTRA_DIALOG_RIGHT_BUTTON_TEXT = "extra_dialog_right_button_text";
    private static final String EXTRA_DIALOG_TYPE = "extra_dialog_type";
    private static final String EXTRA_DIALOG_APP_INFO = "extra_app_info";
    private static final String EXTRA_DIALOG_APP_INFOS = "extra_app_infos";
    private static final String EXTRA_DIALOG_DOWNLOAD_TAG = "extra_dialog_download_tag";
    private static final String EXTRA_UNINSTALL_PACKAGE_NAME = "extra_package_name";
    private static final String EXTRA_UNINSTALL_VERSION_CODE = "extra_version_code";

    /**
     * Type tags; each show method puts exactly one of these under EXTRA_DIALOG_TYPE.
     */
    private static final String DIALOG_TAG_SIGN_NOT_MATCH = "MATCH_SIGN_DIALOG";
    private static final String DIALOG_TAG_SIGN_UNINSTALL = "SIGN_UNINSTALL_DIALOG";
    private static final String DIALOG_TAG_TUTU_UNINSTALL = "UNINSTALL_TUTU";
    private static final String DIALOG_TAG_ADD_DOWNLOAD = "ADD_DIALOG";
    private static final String DIALOG_TAG_ADD_DOWNLOAD_CUSTOM = "ADD_DIALOG_CUSTOM";
    private static final String DIALOG_TAG_RESUME_DOWNLOAD = "RESUME_DIALOG";
    private static final String DIALOG_TAG_RESTART_DOWNLOAD = "RESTART_DIALOG";

    /**
     * 非wifi下提示， 添加下载
     */
    public static void showAddNetWorkDialog(Context context, ListAppBean listAppBean) {
        // Single-app add type: the left button calls download with false, the right one with true.
        Intent intent = new Intent(context, TutuDialogActivity.class);
        // NEW_TASK lets a Context that is not an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_APP_INFO, listAppBean);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_ADD_DOWNLOAD);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_download_wait_wifi_tips));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_not_wifi));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_continue));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_for_wait_wifi));
        context.startActivity(intent);
    }

    /**
     * 非wifi下提示， 多个添加下载
     */
    public static void showAddNetWorkDialog(Context context, ArrayList<ListAppBean> listAppBeans) {
        // Uses the same texts as the single-app version, but the whole list travels as a
        // parcelable list under its own key and tag, so the chosen button queues each bean in
        // turn.
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra(EXTRA_DIALOG_APP_INFOS, listAppBeans);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_ADD_DOWNLOAD_CUSTOM);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_download_wait_wifi_tips));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_not_wifi));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_continue));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_for_wait_wifi));
        context.startActivity(intent);
    }

    /**
     * 非wifi下提示，恢复下载
     */
    public static void showResumeNetWorkDialog(Context context,String downloadTag){
        // Resume type carries only the download key; the left and right buttons call
        // resumeDownload with false and true.
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_DOWNLOAD_TAG, downloadTag);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_RESUME_DOWNLOAD);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_download_wait_wifi_tips));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_not_wifi));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_continue));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_for_wait_wifi));
        context.startActivity(intent);
    }

    /**
     * 文件不存在， 再次下载
     */
    public static void showRestartDialog(Context context,String downloadTag){
        // Restart type: the left button is a cancel that only closes, and only the right button
        // calls restartDownload.
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_DOWNLOAD_TAG, downloadTag);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_RESTART_DOWNLOAD);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_download_file_not_exist_dialog_title));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_download_file_not_exist_dialog_content));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.tutu_download_file_not_exist_dialog_restart));
        context.startActivity(intent);
    }


    /**
     * 签名不一致，弹出提示框
     */
    public static void showNotMatchSignDialog(Context context, ListAppBean listAppBean) {
        // Signature-mismatch type for a bean: the right button sets its notify-sign flag and then
        // passes the same bean to download, while the left button only closes.
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_APP_INFO, listAppBean);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_SIGN_NOT_MATCH);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_sign_notify));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_sign_not_match_tips));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);
    }

    /**
     * 签名不一致，弹出提示框， 如果删除的话在开启下载界面
     */
    public static void showNotMatchSignUninstallDialog(Context context, String packageName, int versionCode) {
        // Carries a package name and version code instead of a bean. The right button restarts a
        // matching task whose signature differs, if there is one, and then asks AppUtils to
        // uninstall the package.
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_UNINSTALL_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_UNINSTALL_VERSION_CODE, versionCode);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_SIGN_UNINSTALL);
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_sign_notify));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_sign_not_match_tips));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);

    }

    /**
     * 提示卸载旧的土土
     */
    public static void showUnInstallOldTutu(Context context) {
        // Sets a fixed package name and no version code, so the right button takes the same branch
        // as the sign-uninstall type.
        Intent intent = new Intent(context, TutuDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG_TYPE, DIALOG_TAG_TUTU_UNINSTALL);
        intent.putExtra(EXTRA_UNINSTALL_PACKAGE_NAME, "com.torbetra.app.mm");
        intent.putExtra(EXTRA_DIALOG_TITLE, context.getString(R.string.tutu_sign_notify));
        intent.putExtra(EXTRA_DIALOG_MESSAGE, context.getString(R.string.tutu_has_old_version));
        intent.putExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT, context.getString(R.string.nav_cancel));
        intent.putExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT, context.getString(R.string.manager_uninstall));
        context.startActivity(intent);
    }


    @Override
    public int getLayoutID() {
        return R.layout.tutu_download_wifi_dialog_layout;
    }


    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        dialogView = findViewById(R.id.tutu_activity_dialog_view);
        titleView = findViewById(R.id.tutu_activity_dialog_title);
        messageView = findViewById(R.id.tutu_activity_dialog_message);
        leftBtnView = findViewById(R.id.tutu_activity_dialog_left_button);
        leftBtnView.setOnClickListener(this);
        rightBtnView = findViewById(R.id.tutu_activity_dialog_right_button);
        rightBtnView.setOnClickListener(this);

        // The four texts are set for every type; only the type-specific extras read below differ.
        if (getIntent() != null) {
            titleView.setText(getIntent().getStringExtra(EXTRA_DIALOG_TITLE));
            messageView.setText(getIntent().getStringExtra(EXTRA_DIALOG_MESSAGE));
            leftBtnView.setText(getIntent().getStringExtra(EXTRA_DIALOG_LEFT_BUTTON_TEXT));
            rightBtnView.setText(getIntent().getStringExtra(EXTRA_DIALOG_RIGHT_BUTTON_TEXT));
            dialogTag = getIntent().getStringExtra(EXTRA_DIALOG_TYPE);
            // Each branch reads only the extras its show method wrote, so fields for the other
            // types keep their defaults.
            if (StringUtils.isEqual(dialogTag, DIALOG_TAG_ADD_DOWNLOAD) || StringUtils.isEqual(dialogTag, DIALOG_TAG_SIGN_NOT_MATCH)) {
                listAppBean = getIntent().getParcelableExtra(EXTRA_DIALOG_APP_INFO);
            } else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_RESUME_DOWNLOAD) || StringUtils.isEqual(dialogTag, DIALOG_TAG_RESTART_DOWNLOAD)) {
                downloadTag = getIntent().getStringExtra(EXTRA_DIALOG_DOWNLOAD_TAG);
            } else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_SIGN_UNINSTALL) || StringUtils.isEqual(dialogTag, DIALOG_TAG_TUTU_UNINSTALL)) {
                uninstallPackageName = getIntent().getStringExtra(EXTRA_UNINSTALL_PACKAGE_NAME);
                uninstallVersionCode = getIntent().getIntExtra(EXTRA_UNINSTALL_VERSION_CODE, -1);
            } else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_ADD_DOWNLOAD_CUSTOM)){
                listAppBeans = getIntent().getParcelableArrayListExtra(EXTRA_DIALOG_APP_INFOS);
            }
        }

        // The fade-in starts only after all texts and fields are filled.
        showAnim();

    }

    /**
     * 左边按钮点击事件
     */
    void leftButtonClick(){
        // The left button acts only for the three download types. For the restart, sign-mismatch
        // and uninstall types it does nothing, and onClick still closes the dialog.
        if (StringUtils.isEqual(dialogTag, DIALOG_TAG_ADD_DOWNLOAD)) {    // 如果是等待WIFI，继续下载
            DownloadFacade.getInstance().download(listAppBean, false);
        }else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_ADD_DOWNLOAD_CUSTOM)) {
            // Beans are queued one at a time in list order; an empty list queues nothing.
            for (ListAppBean listAppBean : listAppBeans) {
                DownloadFacade.getInstance().download(listAppBean, false);
            }
        }else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_RESUME_DOWNLOAD)) {
            DownloadFacade.getInstance().resumeDownload(downloadTag, false);
        }

    }



    /**
     * 右边按钮点击事件
     */
    void rightButtonClick() {
        // Every type has a right-button action; for the download types the flag passed is true
        // wherever the left button passes false.
        if (StringUtils.isEqual(dialogTag, DIALOG_TAG_ADD_DOWNLOAD)) {    // 等待Wifi
            DownloadFacade.getInstance().download(listAppBean, true);
        } else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_ADD_DOWNLOAD_CUSTOM)) {
            for (ListAppBean listAppBean : listAppBeans) {
                DownloadFacade.getInstance().download(listAppBean, true);
            }
        }else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_RESUME_DOWNLOAD)) {
            DownloadFacade.getInstance().resumeDownload(downloadTag, true);
        }else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_RESTART_DOWNLOAD)){   // 重新下载
            DownloadFacade.getInstance().restartDownload(downloadTag, true);
        } else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_SIGN_NOT_MATCH)) {    // 签名不一致
            listAppBean.setNotifySign(true);
            DownloadFacade.getInstance().download(listAppBean, true);
        } else if (StringUtils.isEqual(dialogTag, DIALOG_TAG_SIGN_UNINSTALL) || StringUtils.isEqual(dialogTag, DIALOG_TAG_TUTU_UNINSTALL)) {   // 签名不一致，卸载后继续下载
            // An empty package name skips both the task restart and the uninstall.
            if (!StringUtils.isEmpty(uninstallPackageName)) {
                DownloadInfo selectedInfo = null;
                // The loop does not break, so if several entries share the package, the last one
                // whose signature does not match is used.
                for( DownloadInfo info : DownloadFacade.getInstance().getAllTasks()){
                    if (StringUtils.isEqual(info.getPackageName(), uninstallPackageName)) {
                        Log.e("TAG1", "rightButtonClick: " + AppUtils.isSignatureMatch(getBaseContext(), uninstallPackageName, info.getAppSign()) + info.getSize() + "===" + info.getApkFilePath() );
                        // Only a download entry whose recorded signature differs from the installed
                        // package, as judged by AppUtils, is restarted by URL.
                        if (!AppUtils.isSignatureMatch(getBaseContext(), uninstallPackageName, info.getAppSign())) {
                            selectedInfo = info;
                        }

                    }
                }
                // This restart is keyed by the chosen task's download URL, while the restart type
                // uses downloadTag. It is requested before the uninstall starts.
                if (selectedInfo != null) {
                    Log.e("TAG1", "rightButtonClick: " +AppUtils.isSignatureMatch(getBaseContext(), uninstallPackageName, selectedInfo.getAppSign()) + "====" + selectedInfo.getSize() + "===" + selectedInfo.getApkFilePath());
                    DownloadFacade.getInstance().restartDownload(selectedInfo.getDownloadUrl(), true);
                }

                // The uninstall runs whether or not a matching task was found.
                AppUtils.uninstallApp(getApplicationContext(), uninstallPackageName);
            }




        }
    }

    @Override
    public void onClick(View v) {
        // Each button runs its action first and then fades out. Because finish waits for the fade
        // to end, the action is started while the activity is still open.
        if (v.getId() == R.id.tutu_activity_dialog_left_button) {
            leftButtonClick();
            dismissAnim();
        } else if (v.getId() == R.id.tutu_activity_dialog_right_button) {
            rightButtonClick();
            dismissAnim();
        }
    }

    /**
     * 显示动画
     */
    void showAnim(){
        // Fades dialogView alpha from 0 to 1 over 150 ms with ease-in-out; nothing listens for the
        // end.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(dialogView,"alpha",0f,1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(alphaAnimator);
        animatorSet.start();
    }

    /**
     * 消失动画
     */
    void dismissAnim(){
        // Mirror of showAnim, taking alpha from 1 to 0 over 150 ms.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(dialogView,"alpha",1f,0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(alphaAnimator);
        animatorSet.start();
        // This class calls finish only from onAnimationEnd here, so every close waits for the
        // fade-out to end.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations replace the window transition, so the alpha fade is the
        // only visible effect.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back fades out like a button press but runs neither click action, so it leaves downloads
        // and packages untouched.
        dismissAnim();
    }


}
