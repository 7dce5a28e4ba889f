/*
 * Turns a reply envelope into a MovieDetailVo. A "status" of "200" maps the "data" field with
 * fastjson. Any other status posts the raw "error" text through the Handler as a short toast, and
 * the method returns null. Null or blank input also returns null, with no toast.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.MovieDetailVo;
import com.elranor.phone.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MovieDetailParser
 * @Description: 电影详情
 */
public class MovieDetailParser extends BaseParser<MovieDetailVo> {
    private Context context = null;
    private Handler handler;

    public MovieDetailParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MovieDetailVo parseJSON(String jsonStr) throws JSONException {
        MovieDetailVo movieDetailVo = null;
        if (jsonStr != null && !"".equals(jsonStr.trim())) {
            JSONObject jsonObject = new JSONObject(jsonStr);

            // Only "status" is read up front, so error replies do not need a "data" key.
            String status = jsonObject.getString("status");

            if (!"200".equals(status)) {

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
                // fastjson fills the MovieDetailVo from the "data" text, whether that text is an
                // object or JSON given as a string.
                movieDetailVo = JSON.parseObject(data, MovieDetailVo.class);
            }
        }
        return movieDetailVo;
    }
}
