/*
 * Parses the reply to a subscribe click on a movie detail. A "status" of "200" yields a StatusCode
 * built from true and the "data" text. Any other status posts the raw "error" text as a toast
 * through the Handler and returns null. Null or blank input also returns null, so callers treat
 * null as failure.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MovieDetailOrderDJParser
 * @Description: 电影订阅点击
 */
public class MovieDetailOrderDJParser extends BaseParser<StatusCode> {
    private Context context = null;
    private Handler handler;

    public MovieDetailOrderDJParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public StatusCode parseJSON(String jsonStr) throws JSONException {
        StatusCode status = null;
        if (jsonStr != null && !"".equals(jsonStr.trim())) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String code = jsonObject.getString("status");
            if (!"200".equals(code)) {

                // Shown unchanged, so an "error" value that is a JSON object appears as its raw
                // text.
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

                String data = jsonObject.getString("data");
                // The success flag is fixed at true; the server's "data" text is carried as the
                // message.
                status = new StatusCode(true, data);
            }
        }
        return status;
    }
}
