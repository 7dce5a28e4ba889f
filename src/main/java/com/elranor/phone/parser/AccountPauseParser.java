/*
 * Turns a server reply into a PushPauseDto. A "status" of "200" maps the "data" field with
 * fastjson; any other status posts the "errorMsg" nested in the "error" field to the Handler as a
 * short toast and returns null. Null or blank input also returns null, without a toast.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.PushPauseDto;
import com.elranor.phone.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送暂停
 */
public class AccountPauseParser extends BaseParser<PushPauseDto> {
    private Context context = null;
    private Handler handler;

    public AccountPauseParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public PushPauseDto parseJSON(String jsonStr) throws JSONException {
        PushPauseDto pauseDto = null;
        if (jsonStr != null && !"".equals(jsonStr.trim())) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Both keys are required on every path, because getString throws JSONException when a
            // key is absent.
            String data = jsonObject.getString("data");
            String status = jsonObject.getString("status");
            if ("200".equals(status)) {
                pauseDto = JSON.parseObject(data, PushPauseDto.class);
            } else {
                final String error = jsonObject.getString("error");
                // The "error" field must hold JSON object text, or this inner parse throws before
                // any toast is posted.
                final String errorStr = new JSONObject(error).getString("errorMsg");
                if (error != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(context, errorStr, Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
        return pauseDto;
    }
}
