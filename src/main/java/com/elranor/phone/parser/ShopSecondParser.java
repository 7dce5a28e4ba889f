/*
 * Parses a shop's second-level sort data into a map keyed by suffixed names. With status "200",
 * the data object supplies two nested objects, secondSortMap and itemAreaMap. Their per-key arrays
 * become lists of SecondSortVo and ItemAreaVo, and each key is registered in the result with a
 * "secondSort" or "itemArea" suffix. Other statuses post the error as a toast through the handler
 * and return null, as does blank input.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.ItemAreaVo;
import com.elranor.phone.domain.SecondSortVo;
import com.elranor.phone.util.CommonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopSecondParser extends BaseParser<Map<String, Map>> {
	private Context context = null;
	private Handler handler;

	public ShopSecondParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public Map<String, Map> parseJSON(String jsonStr) throws JSONException {
		Map<String, Map> result = null;
		Map<String, List<SecondSortVo>> secondSortMap = null;
		Map<String, List<ItemAreaVo>> itemAreaMap = null;
		String status, data, error;
		if (jsonStr != null && !"".equals(jsonStr.trim())) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			status = jsonObj.getString("status");
			if ("200".equals(status)) {
				result = new HashMap<String, Map>();
				data = jsonObj.getString("data");
				JSONObject dataJson = new JSONObject(data);
				secondSortMap = new HashMap<String, List<SecondSortVo>>();
				itemAreaMap = new HashMap<String, List<ItemAreaVo>>();
				// If secondSortMap or itemAreaMap is missing, JSONException propagates, and the
				// partly filled result is never returned.
				String secondStr = dataJson.getString("secondSortMap");
				// keys() comes from one JSONObject while each value is read from a fresh parse of
				// the same text, so the text is parsed once per key.
				Iterator<String> keys =new JSONObject(secondStr).keys();
				while(keys.hasNext()){
					 String  key = keys.next();
					 String value = new JSONObject(secondStr).getString(key);
					 List<SecondSortVo> entityList = JSON.parseArray(value,
								SecondSortVo.class);
						secondSortMap.put(key, entityList);
						// Result keys are the JSON key plus a suffix, e.g. key "7" becomes
						// "7secondSort"; the value stored is the whole secondSortMap map, so the list
						// is found inside it under "7".
						result.put(key+"secondSort", secondSortMap);
				}
				String areaStr = dataJson.getString("itemAreaMap");
				keys =new JSONObject(areaStr).keys();
				while(keys.hasNext()){
					String  key = keys.next();
					// Blank or whitespace keys are skipped for item areas only, while the sort
					// loop above keeps every key.
					if(key!=null&&!"".equals(key.trim())){
						String value = new JSONObject(areaStr).getString(key);
						List<ItemAreaVo> entityList = JSON.parseArray(value,
								ItemAreaVo.class);
						itemAreaMap.put(key, entityList);
						// Same scheme: key "7" becomes "7itemArea", mapped to the whole itemAreaMap
						// map.
						result.put(key+"itemArea", itemAreaMap);
					}
				}
			
			} else {
				error = jsonObj.getString("error");
				if (error != null) {
					// The toast is posted so that it runs on the handler's thread.
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}
		return result;
	}

}
