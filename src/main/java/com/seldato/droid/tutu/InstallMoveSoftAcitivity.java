/*
 * Builds the install list once, on creation, from the APK folder, loading each ".apk" file of any
 * letter case through AppInfoLoader. Tapping a row installs that entry's file. The done button
 * starts MoveDataSuccessActivity, passes on the "move_phone_info" extra this screen was started
 * with, and finishes this screen.
 */
package com.seldato.droid.tutu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.weiphone.droid.adapter.ApkAdapter;
import com.android.weiphone.droid.explorer.req.objs.ApkInfo;
import com.android.weiphone.droid.util.AppInfoLoader;
import com.welvelor.android.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * After a transfer that brought apps: lists the received APKs, a tap installs one. Done goes on to
 * MoveDataSuccessActivity with the same "move_phone_info".
 */
public class InstallMoveSoftAcitivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_install_move_soft_layout);
        final ApkAdapter adapter = new ApkAdapter(this);
        ArrayList<ApkInfo> apks = new ArrayList<ApkInfo>();
        // listFiles returns null when the folder is missing or cannot be read, and the list then
        // stays empty.
        File[] files = new File(AppConfig.apkFolderPath).listFiles();
        if (files != null) {
            for (File file : files) {
                // Folders are skipped, and "APP.APK" passes because the name is lowercased before
                // the check.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".apk")) {
                    apks.add(AppInfoLoader.getInstance().loadApkInfo(AppConfig.apkFolderPath, file.getName()));
                }
            }
        }
        adapter.setData(apks);
        ListView list = findViewById(R.id.install_apk_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's data, so the tapped row maps straight to its
                // ApkInfo and file path.
                AppUtils.installApk(InstallMoveSoftAcitivity.this, ((ApkInfo) adapter.getItem(position)).getFilepath());
            }
        });
        findViewById(R.id.install_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstallMoveSoftAcitivity.this, MoveDataSuccessActivity.class);
                // getStringExtra gives null when the extra is absent, so the next screen sees the
                // same absence.
                intent.putExtra("move_phone_info", getIntent().getStringExtra("move_phone_info"));
                startActivity(intent);
                // Finished so that Back from the success screen does not return here.
                finish();
            }
        });
    }
}
