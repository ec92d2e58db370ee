/*
 * Holds one download record that the xUtils database stores in the tutumarket_download table and
 * that a recycler list shows as a downloading row. formatListApp fills it from a ListAppBean and
 * derives the save path and apk path under AppConstants.DOWNLOAD_DIR from a digest of the label
 * and version name. formatToListApp builds a bean back from it. Fields marked @Column belong to
 * the stored row, while installState, speed and the selection flags live only in memory. onBind
 * sets the record as its DownloadingView's tag.
 */
package com.torbetra.market.download;

import android.app.Activity;
import android.util.Log;

import com.welvelor.android.codec.DigestUtil;
import com.welvelor.android.common.AppConstants;
import com.welvelor.android.util.ActivityUtil;
import com.welvelor.android.util.StringUtils;
import com.welvelor.recylerview.adapter.ListItem;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.seldato.droid.tutu.R;
import com.torbetra.app.common.bean.ListAppBean;
import com.torbetra.app.view.downloadview.DownloadingView;

import org.xutils.common.task.AbsTask;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tutumarket_download")
public class DownloadInfo implements ListItem {

    /**
     * isId marks this as the table's id column.
     */
    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "saveName")
    private String saveName;
    @Column(name = "appLabel")
    private String appLabel;
    @Column(name = "appId")
    private String appId;
    @Column(name = "packageName")
    private String packageName;
    @Column(name = "versionName")
    private String versionName;
    @Column(name = "versionCode")
    private int versionCode;
    @Column(name = "cover")
    private String cover;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    @Column(name = "fileType")
    private String fileType;
    @Column(name = "size")
    private String size;
    @Column(name = "downloadUrl")
    private String downloadUrl;
    /**
     * Amount downloaded so far. dispatchStatus divides it by fileLength to get a whole percentage,
     * so the two must use the same unit.
     */
    @Column(name = "progress")
    private long progress;

    @Column(name = "fileLength")
    private long fileLength;

    @Column(name = "downloadTime")
    private long downloadTime;

    /**
     * Numeric state code read by dispatchStatus. For example, 4 reports downloading, 2 paused, 5
     * finished and 13 to 15 unzipping. formatListApp starts each record it fills at 2.
     */
    @Column(name = "status")
    private int status;

    @Column(name = "app_sign")
    private String appSign;

    @Column(name = "official_sign")
    private String officialSign;

    @Column(name = "state")
    private AbsTask.State state;
    @Column(name = "fileSavePath")
    private String fileSavePath;

    @Column(name = "apkFilePath")
    private String apkFilePath;

    @Column(name = "lastProgressTime")
    private long lastProgressTime;

    @Column(name = "lastProgressFinishSize")
    private long lastProgressFinishSize;

    /**
     * Shown through onUnzipping in place of the download percentage while status is 13, 14 or 15.
     */
    @Column(name = "unzipProgress")
    private int unzipProgress;
    private int installState;
    private long speed = 0;
    private Activity activity;
    private boolean deleteSelect;
    private boolean actionLayoutVisibility;
    /**
     * Defaults to true, the same default DownloadService uses when the Wi-Fi extra is absent.
     */
    private boolean downloadOnlyWifi = true;
    private int type = 0;

    public DownloadInfo() {
        unzipProgress = 0;

    }

    /**
     * Always ends in "apk.apk", whatever fileType is. When fileType is "apk" the result equals
     * getFileName(), so fileSavePath and apkFilePath name the same file. When fileType is "tpk"
     * the two paths differ.
     */
    private String getApkSource() {
        return DigestUtil.digest(getAppLabel() + getVersionName()) + "apk.apk";
    }

    /**
     * Label, version name and file type are set before the two path lines because getFileName and
     * getApkSource read them. Moving the path lines up would digest the old or null values.
     * Progress and fileLength are left as they were.
     */
    public void formatListApp(ListAppBean appBean) {
        this.setAppLabel(appBean.getAppName());
        this.setAppId(appBean.getAppId());
        this.setDownloadUrl(appBean.getGetUrl());
        this.setSaveName(appBean.getAppName());
        this.setSize(appBean.getFileSize());
        this.setCover(appBean.getIconCover());
        this.setPackageName(appBean.getPackageName());
        this.setAppSign(appBean.getAppSignature());
        this.setOfficialSign(appBean.getOfficialSign());
        this.setVersionName(appBean.getVersionName());
        this.setVersionCode(appBean.getVersionCode());
        this.setFileType(appBean.getFileType());
        // With fileType "tpk" this is DOWNLOAD_DIR + digest + "tpk.tpk", while the apk path on the
        // next line is DOWNLOAD_DIR + digest + "apk.apk".
        this.setFileSavePath(AppConstants.DOWNLOAD_DIR + getFileName());
        this.setApkFilePath(AppConstants.DOWNLOAD_DIR + getApkSource());
        this.setDownloadTime(System.currentTimeMillis());
        // 2 is the code dispatchStatus reports through onPaused.
        this.setStatus(2);
    }

    /**
     * Builds a new bean bound to the given activity. fileType goes into the bean's app type.
     * Status, progress, saveName and both paths are not carried over.
     */
    public ListAppBean formatToListApp(Activity activity) {
        ListAppBean appBean = new ListAppBean(activity);
        appBean.setAppId(getAppId());
        appBean.setAppName(getAppLabel());
        appBean.setAppSignature(getAppSign());
        appBean.setAppType(getFileType());
        appBean.setPackageName(getPackageName());
        appBean.setOfficialSign(getOfficialSign());
        appBean.setGetUrl(getDownloadUrl());
        appBean.setVersionCode(getVersionCode());
        appBean.setVersionName(getVersionName());
        appBean.setIconCover(getCover());
        appBean.setFileSize(getSize());
        return appBean;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getCover() {
        return cover;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileName() {
        // The extension is .tpk only when fileType equals "tpk", otherwise .apk. fileType itself
        // is also placed before the extension, so fileType "apk" yields digest + "apk.apk".
        String type = StringUtils.isEqual(getFileType(), "tpk") ? ".tpk" : ".apk";
        return DigestUtil.digest(getAppLabel() + getVersionName()) + getFileType() + type;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getFileType() {
        return fileType;
    }

    public long getId() {
        return id;
    }

    public int getInstallState() {
        return installState;
    }

    public long getLastProgressFinishSize() {
        return lastProgressFinishSize;
    }

    public long getLastProgressTime() {
        return lastProgressTime;
    }

    public String getOfficialSign() {
        return officialSign;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getProgress() {
        return progress;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSize() {
        return size;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getUnzipProgress() {
        return unzipProgress;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isActionLayoutVisible() {
        return actionLayoutVisibility;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public boolean isDeleteSelect() {
        return deleteSelect;
    }

    public boolean isDownloadOnlyWifi() {
        return downloadOnlyWifi;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_downloading_item_layout;
    }

    @Override
    public void onBind(ViewHolder viewHolder) {
        Log.e("TAG11151515151", "onBind: " + appLabel + "======" + downloadUrl);
        viewHolder.setIsRecyclable(false);
        DownloadingView view = (DownloadingView) viewHolder.getConvertView();
        view.setContext(ActivityUtil.getCurrentActivity());
        // Code that holds the view can get back to this record through the tag.
        view.setTag(this);
        view.setShowSelectView(this.isActionLayoutVisible());
        view.setSelected(isDeleteSelect(), false);
    }

    /**
     * Hiding the action layout also clears the delete selection, so no row stays selected while
     * its selector is hidden.
     */
    public void setActionLayoutVisible(boolean actionLayoutVisibility) {
        this.actionLayoutVisibility = actionLayoutVisibility;
        if (!actionLayoutVisibility) {
            setDeleteSelect(false);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDeleteSelect(boolean deleteSelect) {
        this.deleteSelect = deleteSelect;
    }

    public void setDownloadOnlyWifi(boolean downloadOnlyWifi) {
        this.downloadOnlyWifi = downloadOnlyWifi;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInstallState(int state) {
        installState = state;
    }

    public void setLastProgressFinishSize(long lastProgressFinishSize) {
        this.lastProgressFinishSize = lastProgressFinishSize;
    }

    public void setLastProgressTime(long lastProgressTime) {
        this.lastProgressTime = lastProgressTime;
    }

    public void setOfficialSign(String officialSign) {
        this.officialSign = officialSign;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnzipProgress(int unzipProgress) {
        this.unzipProgress = unzipProgress;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
