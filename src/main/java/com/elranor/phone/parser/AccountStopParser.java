/*
 * Handles the reply to turning reception off, in the same way as the start parser. A "200" status
 * toasts and returns the "data" text. Any other status toasts the nested "errorMsg" and returns
 * "error". Null or blank input returns null without a toast.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.elranor.phone.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停用接收
 */
public class AccountStopParser extends BaseParser<String> {
    private Context context = null;
    private Handler handler;

    public AccountStopParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public String parseJSON(String jsonStr) throws JSONException {
        String data = null;
        if (jsonStr != null && !"".equals(jsonStr.trim())) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            data = jsonObject.getString("data");
            String status = jsonObject.getString("status");
            if ("200".equals(status)) {
                // The Runnable may only capture effectively final locals, and data is overwritten
                // with "error" on the other branch.
                final String data1 = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.showToast(context, data1, Toast.LENGTH_SHORT);
                    }
                });
            } else {
                final String error = jsonObject.getString("error");
                // The inner parse needs "error" to be JSON object text that contains "errorMsg";
                // otherwise JSONException propagates and no toast appears.
                final String errorStr = new JSONObject(error).getString("errorMsg");
                if (error != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
                        }
                    });
                }
                // The caller sees this fixed marker instead of the server's data, so a data value
                // that happens to equal "error" would look the same as a failure.
                data = "error";
            }
        }
        return data;
    }

}
