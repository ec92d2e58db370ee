package com.seldato.droid.tutu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells that a phone is moving data to this one: the extra "move_data_phone" (JSON manufacturer,
 * model, osVersion, os, batteryLevel, imei) is shown; OK closes the screen.
 */
public class AcceptMoveDataActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wd_accept_move_data_layout);
        TextView phoneText = findViewById(R.id.accept_move_phone);
        String phone = getIntent().getStringExtra("move_data_phone");
        try {
            JSONObject json = new JSONObject(phone == null ? "{}" : phone);
            phoneText.setText(getString(R.string.wd_accept_move_phone, json.optString("manufacturer"),
                    json.optString("model"), json.optString("os"), json.optString("osVersion"),
                    json.optString("batteryLevel")));
        } catch (JSONException e) {
            phoneText.setText(R.string.wd_accept_move_unknown);
        }
        findViewById(R.id.accept_move_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
