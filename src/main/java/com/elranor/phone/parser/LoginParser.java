/*
 * Turns a login reply into a UserVo. A "status" of "200" maps the "data" field with fastjson. Any
 * other status posts the nested "errorMsg" of "error" through the Handler as a toast and returns
 * null. Unlike the other parsers here, null or blank input is treated as a failed request and a
 * fixed message is shown at once.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.UserVo;
import com.elranor.phone.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginParser
 * @Description: 用户登录
 */
public class LoginParser extends BaseParser<UserVo> {
    private Context context = null;
    private Handler handler;

    public LoginParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public UserVo parseJSON(String jsonStr) throws JSONException {
        UserVo userVo = null;
        if (jsonStr == null || "".equals(jsonStr.trim())) {
            // This toast is shown directly rather than posted to the Handler, so it runs on
            // whichever thread calls parseJSON.
            CommonUtil.showToast(context, "\u8bf7\u6c42\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT);
        } else {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // "data" is read before the status check, so even an error reply must contain a "data"
            // key, or JSONException is thrown.
            String data = jsonObject.getString("data");
            String status = jsonObject.getString("status");
            if ("200".equals(status)) {
                userVo = JSON.parseObject(data, UserVo.class);
            } else {
                final String error = jsonObject.getString("error");
                // "error" must be JSON object text with an "errorMsg" key; for example
                // {"errorMsg":"x"} shows x.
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
        return userVo;
    }
}
