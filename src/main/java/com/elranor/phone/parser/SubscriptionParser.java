/*
 * Returns the data field of a status, data and error envelope as raw text when status is "200".
 * Any other status posts the error as a toast through the handler and returns null, and null or
 * blank input also returns null.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.elranor.phone.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionParser extends BaseParser<String> {
	private Context context = null;
	private Handler handler;

	public SubscriptionParser(Context context,Handler handler) {
		this.context=context;
		this.handler=handler;
	}

	@Override
	public String parseJSON(String jsonStr) throws JSONException {
		String  data ,status,error,str;
		str=null;
		if (jsonStr != null&&!"".equals(jsonStr.trim())) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			status = jsonObj.getString("status");
			if ("200".equals(status)) {
				data = jsonObj.getString("data");
				// data is handed back as a string, so any JSON object or array inside it stays
				// unparsed for the caller.
				str=data; 
				return str;
			}else{
				error= jsonObj.getString("error");
				if(error!=null){
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
						}
					});
				}
				return str;
			 }
			}else{
			 return str;
			}
	}
}
