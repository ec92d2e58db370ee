package com.android.weiphone.droid.util;

import android.content.Context;

import com.android.weiphone.droid.data.model.MoveItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the other phone's data list: a JSON array of {"type":t,"count":n,"size":bytes}. Types are
 * MoveItem's; an iPhone has no Android apps to give, so type APPS is dropped from its list.
 */
public final class MoveDataParser {

    private MoveDataParser() {
    }

    public static ArrayList<MoveItem> parseIosItems(String data, Context context) {
        ArrayList<MoveItem> items = parseAndroidItems(data, context);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getType() == MoveItem.TYPE_APPS) {
                items.remove(i);
            }
        }
        return items;
    }

    public static ArrayList<MoveItem> parseAndroidItems(String data, Context context) {
        ArrayList<MoveItem> items = new ArrayList<MoveItem>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                items.add(new MoveItem(o.getInt("type"), o.optInt("count"), o.optLong("size")));
            }
        } catch (JSONException e) {
            // a list that cannot be read gives no items
        }
        return items;
    }
}
