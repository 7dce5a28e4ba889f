/*
 * Reads one value from a movie-detail reply envelope. A "status" of "200" returns the "data" field
 * as text. Any other status posts the raw "error" text as a toast through the Handler and returns
 * null. Null or blank input also returns null, so null covers both the error and empty cases.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.elranor.phone.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MovieDetailCollectParser
 * @Description: 解析电影详情收藏信息
 */
public class MovieDetailCollectParser extends BaseParser<String> {
    private Context context = null;
    private Handler handler;

    public MovieDetailCollectParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public String parseJSON(String jsonStr) throws JSONException {
        String isSubscribe = null;
        if (jsonStr != null && !"".equals(jsonStr.trim())) {

            JSONObject jsonObject = new JSONObject(jsonStr);

            String status = jsonObject.getString("status");

            if (!"200".equals(status)) {
                // The toast shows the "error" field exactly as sent, without digging into a nested
                // message.
                final String error = jsonObject.getString("error");

                if (error != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else {
                // The text is returned as received; callers compare or convert it themselves.
                isSubscribe = jsonObject.getString("data");
            }
        }
        return isSubscribe;
    }
}
