/*
 * Parses the reply to an order change into a StatusCode. When deviceSign is 6 it reads a status,
 * error and data envelope and shows the error or data text as a toast through the given handler.
 * Any other deviceSign has its reply mapped directly by fastjson.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the result of an order request; the response shape depends on deviceSign.
 */
public class OrderAdjustParser extends BaseParser<StatusCode> {
	/**
	 * Picks the response format. It is fixed at construction for the whole life of the parser.
	 */
	private int deviceSign;
	private Context context = null;
	private Handler handler;

	public OrderAdjustParser(Context context, Handler handler, int deviceSign) {
		this.context = context;
		this.handler = handler;
		this.deviceSign = deviceSign;
	}

	@Override
	public StatusCode parseJSON(String jsonStr) throws JSONException {
		StatusCode statusCode = null;
		if (jsonStr != null && !"".equals(jsonStr.trim())) {
			// Only when deviceSign is 6 is the body an envelope with status, error and data; any
			// other value maps the whole body onto StatusCode.
			if (deviceSign == 6) {
				String status, error, data;
				JSONObject jsonObj = new JSONObject(jsonStr);
				// getString throws JSONException when a key is missing, so an envelope without
				// status, error or data reaches the caller as an exception, not null.
				status = jsonObj.getString("status");
				// Compared as text, and getString turns a numeric 200 into "200", so both forms
				// count as success.
				if (!"200".equals(status)) {
					error = jsonObj.getString("error");
					if (error != null) {
						// Posted to the handler so the toast runs on that handler's thread, not
						// the parsing thread.
						handler.post(new Runnable() {
							public void run() {
								CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
							}
						});
					}
					// A non-200 status returns null after queuing the error message.
					return statusCode;
				} else {
					// Example: {"status":"200","data":"ok"} shows the toast "ok" and returns
					// StatusCode(true, "ok").
					data = jsonObj.getString("data");
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context, data, Toast.LENGTH_SHORT);
						}
					});
				}
				// On success the data text is both shown as a toast and carried in the result.
				statusCode = new StatusCode(true, data);
			} else {
				statusCode = JSON.parseObject(jsonStr, StatusCode.class);
			}
		}
		return statusCode;
	}
}
