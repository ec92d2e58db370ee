package com.torbetra.market.update.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One installed app in the snapshot UpdateManager keeps between update checks: package, version
 * code and signature MD5.
 */
@Table(name = "tutu_update_record")
public class UpdateRecord {

    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "package_name")
    private String packageName;

    @Column(name = "version_code")
    private int versionCode;

    @Column(name = "app_signature_md5")
    private String appSignatureMd5;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getAppSignatureMd5() {
        return appSignatureMd5;
    }

    public void setAppSignatureMd5(String appSignatureMd5) {
        this.appSignatureMd5 = appSignatureMd5;
    }
}
