/*
 * Parses a ranking response of the form status, data and error into a list of MovieVo. Only status
 * "200" yields a list, mapped from the data array. Any other status posts the error text as a
 * toast through the handler and returns null, as does blank input.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.util.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingParser extends BaseParser<List<MovieVo>> {
	private Context context = null;
	private Handler handler;

	public RankingParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public List<MovieVo> parseJSON(String jsonStr) throws JSONException {
		List<MovieVo> movies = null;
		String status, data, error;
		if (jsonStr != null && !"".equals(jsonStr.trim())) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			status = jsonObj.getString("status");
			if ("200".equals(status)) {
				data = jsonObj.getString("data");
				movies = JSON.parseArray(data, MovieVo.class);
			} else {
				error = jsonObj.getString("error");
				if (error != null) {
					// The handler moves the toast onto its own thread, since parsing may run
					// elsewhere.
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}
		return movies;
	}

}
