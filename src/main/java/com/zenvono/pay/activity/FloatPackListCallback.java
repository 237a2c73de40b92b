/*
 * Fills the pack list screen from the api/ball/get_title reply. Loading shows while the request
 * runs. With code 1 the data's items become FloatPackActivity.packData, and the RecyclerView gets
 * a vertical layout manager and a ServiceListAdapter over them. Other codes show the reply as a
 * toast; failures are only logged.
 */
package com.zenvono.pay.activity;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.ServiceListAdapter;
import app.model.DataRecord;
import app.model.ItemList;
import app.model.ItemListResponse;
import callback.BaseRequestCallback;

import com.zenvono.pay.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class FloatPackListCallback extends BaseRequestCallback {
    public final FloatPackActivity activity;

    public FloatPackListCallback(FloatPackActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public final void beginOnNetWork() {
        activity.showLoading();
    }

    @Override
    public final void failedOnError(int httpStatus, String errMsg) {
        activity.dismissLoading();
        LogUtil.e(TAG, "get_title 失败:" + httpStatus + " " + errMsg);
    }

    @Override
    public final void succeedOnResponse(int retCode, String json) {
        activity.dismissLoading();
        // For any code other than 1 the reply text is shown as a toast, and packData and the list
        // keep whatever they held before.
        if (retCode != 1) {
            activity.showShortToast(json);
            return;
        }
        try {
            // A missing or non-array "items" key throws here and goes to the catch, which leaves
            // the current list on screen.
            JSONArray items = new JSONObject(json).getJSONArray("items");
            ItemListResponse response = new ItemListResponse();
            response.code = retCode;
            response.itemList = new ItemList();
            response.itemList.items = new ArrayList<>();
            // Each record reads its fields with opt getters, so a missing key gives "" or 0
            // instead of failing; for example {"title":"A"} yields titleId "" and rank 0.
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                DataRecord record = new DataRecord();
                record.titleId = item.optString("title_id");
                record.title = item.optString("title");
                record.description = item.optString("description");
                record.index = item.optInt("index");
                record.level = item.optInt("level");
                record.rank = item.optInt("rank");
                record.time = item.optString("time");
                response.itemList.items.add(record);
            }
            // packData and the adapter are replaced only after every item has parsed, so a bad
            // item never leaves a half-filled list.
            activity.packData = response;
            activity.listAdapter = new ServiceListAdapter(activity, response.itemList.items);
            // Each successful reply sets a new layout manager and a new adapter rather than
            // updating the old ones.
            activity.serviceList.setLayoutManager(new LinearLayoutManager(activity));
            activity.serviceList.setAdapter(activity.listAdapter);
        } catch (JSONException e) {
            // Reuses the failure path with retCode 1 as the status, which only dismisses loading
            // again and logs.
            failedOnError(retCode, "Json parsing failed");
        }
    }
}
