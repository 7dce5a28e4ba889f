package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;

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

/**
 * Builds a map from a status envelope whose data holds secondSortMap and itemAreaMap objects.
 */
public class ShopSecondParser extends BaseParser<Map<String, Map>> {
	private Context context = null;
	private Handler handler;

	public ShopSecondParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public Map<String, Map> parseJSON(String JSONStr) throws JSONException {
		Map<String, Map> _map = null;
		Map<String, List<SecondSortVo>> _map_sec = null;
		Map<String, List<ItemAreaVo>> _map_area = null;
		String status, data, error;
		if (JSONStr != null && !"".equals(JSONStr.trim())) {
			JSONObject jsonObj = new JSONObject(JSONStr);
			status = jsonObj.getString("status");
			if ("200".equals(status)) {
				_map = new HashMap<String, Map>();
				data = jsonObj.getString("data");
				JSONObject _json = new JSONObject(data);
				_map_sec = new HashMap<String, List<SecondSortVo>>();
				_map_area = new HashMap<String, List<ItemAreaVo>>();
				String secondStr = _json.getString("secondSortMap");
				// Keys come back in the order org.json's iterator gives, which is not guaranteed
				// to match the text.
				Iterator<String> _keys =new JSONObject(secondStr).keys();
				while(_keys.hasNext()){
					 String  _key = _keys.next();
					 String _value = new JSONObject(secondStr).getString(_key);
					 List<SecondSortVo> entityList = JSON.parseArray(_value,
								SecondSortVo.class);
						_map_sec.put(_key, entityList);
						// Result keys are the JSON key plus a suffix, e.g. key "7" becomes
						// "7secondSort"; the value stored is the whole _map_sec map, so the list
						// is found inside it under "7".
						_map.put(_key+"secondSort", _map_sec);
				}
				String areaStr = _json.getString("itemAreaMap");
				_keys =new JSONObject(areaStr).keys();
				while(_keys.hasNext()){
					String  _key = _keys.next();
					// Blank keys are skipped for areas only; every secondSortMap key is kept.
					if(_key!=null&&!"".equals(_key.trim())){
						String _value = new JSONObject(areaStr).getString(_key);
						List<ItemAreaVo> entityList = JSON.parseArray(_value,
								ItemAreaVo.class);
						_map_area.put(_key, entityList);
						// Same scheme: key "7" becomes "7itemArea", mapped to the whole _map_area
						// map.
						_map.put(_key+"itemArea", _map_area);
					}
				}
			
			} else {
				// On a non-200 status the method returns null and the error goes to the handler as
				// a toast.
				error = jsonObj.getString("error");
				if (error != null) {
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context, error, 0);
						}
					});
				}
			}
		}
		return _map;
	}

}
