package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.StatusCode;

import org.json.JSONException;

/**
 * Maps the whole body straight onto StatusCode; null or blank input returns null.
 */
public class OrderAdjudtParser_DJ extends BaseParser<StatusCode> {

	@Override
	public StatusCode parseJSON(String JSONStr) throws JSONException {
		StatusCode _StatusCode = null;
		if(JSONStr != null&&!"".equals(JSONStr.trim())){
		_StatusCode = JSON.parseObject(JSONStr, StatusCode.class);
		}
		return _StatusCode;
	}

}
