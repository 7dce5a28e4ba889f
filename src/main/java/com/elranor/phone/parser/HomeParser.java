/*
 * Assembles the home page model from a reply envelope. Under "data" it maps the OneSortVo and
 * BannelVo lists, a single UserSubVo, a MovieVo list, two count fields, and an object whose every
 * key maps to a MovieVo array. A non-200 status toasts the raw "error" text through the Handler.
 * That case and blank input both return null, so a non-null result always comes from the fully
 * parsed 200 path.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.BannelVo;
import com.elranor.phone.domain.FirstPageVo;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.UserSubVo;
import com.elranor.phone.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser extends BaseParser<FirstPageVo> {
    private Context context = null;
    private Handler handler;

    public HomeParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public FirstPageVo parseJSON(String jsonStr) throws JSONException {

        // Created before any check and replaced with null on each failure path, so callers never
        // receive an empty FirstPageVo.
        FirstPageVo firstPageVo = new FirstPageVo();

        if (jsonStr != null && !"".equals(jsonStr.trim())) {

            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if ("200".equals(status)) {

                String data = jsonObject.getString("data");

                JSONObject jsonO = new JSONObject(data);

                // Every key read from jsonO is required, because getString throws JSONException
                // when it is absent, and that aborts the whole page.
                List<OneSortVo> oneSortVos = JSON.parseArray(jsonO.getString("oneSortVos"), OneSortVo.class);
                UserSubVo userSubVo = JSON.parseObject(jsonO.getString("userSubVo"), UserSubVo.class);
                String minUserSubCount = jsonO.getString("minUserSubCount");
                String maxUserSubCount = jsonO.getString("maxUserSubCount");
                List<BannelVo> bannelVos = JSON.parseArray(jsonO.getString("bannelVos"), BannelVo.class);
                List<MovieVo> userLikeMovieVos = JSON.parseArray(jsonO.getString("userLikeMovieVos"), MovieVo.class);
                // The nested object's keys become map keys. For example, {"a":[m1],"b":[]} gives
                // two entries, with "a" holding one MovieVo and "b" an empty list.
                String userSubMovieVoMap_string = jsonO.getString("userSubMovieVoMap");
                JSONObject subMovieMapJson = new JSONObject(userSubMovieVoMap_string);
                //迭代json对象的键
                Iterator<?> it = subMovieMapJson.keys();
                HashMap<String, List<MovieVo>> map = new HashMap<String, List<MovieVo>>();

                while (it.hasNext()) {
                    // keys() is typed with a wildcard, so each key is cast back to String before
                    // the lookup.
                    String key = (String) it.next();
                    String value = subMovieMapJson.getString(key);
                    List<MovieVo> arr = JSON.parseArray(value, MovieVo.class);
                    map.put(key, arr);
                }

                if (minUserSubCount != null) {
                    // The count arrives as text; "5" becomes 5, and non-integer text throws
                    // NumberFormatException out of parseJSON.
                    firstPageVo.setMinUserSubCount(Integer.parseInt(minUserSubCount));
                }

                if (maxUserSubCount != null) {
                    firstPageVo.setMaxUserSubCount(Integer.parseInt(maxUserSubCount));
                }

                firstPageVo.setBannelVos(bannelVos);//set Bannel
                firstPageVo.setOneSortVos(oneSortVos);//set oneSort
                firstPageVo.setUserSubVo(userSubVo);//set usersub

                //usrslikemovievos
                firstPageVo.setUsrLikeMovieVos(userLikeMovieVos);

                //set usrSubMovieVoMap
                firstPageVo.setUsrSubMovieVoMap(map);
            } else {
                final String error = jsonObject.getString("error");
                if (error != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
                        }
                    });
                }
                // The error path returns null instead of the pre-built object.
                firstPageVo = null;
            }
        } else {
            firstPageVo = null;
        }
        return firstPageVo;
    }
}
