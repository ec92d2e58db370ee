package com.torbetra.market.update.bean;

import com.torbetra.app.common.bean.ListUpdateHelper;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One app of the last update list the server gave, stored so the update count survives a
 * restart (UpdateManager counts these rows).
 */
@Table(name = "tutu_update_record_bean")
public class UpdateRecordBean {

    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "package_name")
    private String packageName;

    @Column(name = "version_code")
    private int versionCode;

    public static UpdateRecordBean formatUpdateApp(ListUpdateHelper update) {
        UpdateRecordBean bean = new UpdateRecordBean();
        bean.packageName = update.getPackageName();
        bean.versionCode = update.getVersionCode();
        return bean;
    }

    public String getPackageName() {
        return packageName;
    }
}
