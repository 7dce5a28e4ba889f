/*
 * Turns an order reply into a StatusCode with fastjson, matching fields by name and never checking
 * a status, so callers see whatever the server returned.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.StatusCode;

import org.json.JSONException;

/**
 * Maps the whole body straight onto StatusCode; null or blank input returns null.
 */
public class OrderAdjustParser_DJ extends BaseParser<StatusCode> {

	@Override
	public StatusCode parseJSON(String jsonStr) throws JSONException {
		StatusCode statusCode = null;
		if(jsonStr != null&&!"".equals(jsonStr.trim())){
		statusCode = JSON.parseObject(jsonStr, StatusCode.class);
		}
		return statusCode;
	}

}
