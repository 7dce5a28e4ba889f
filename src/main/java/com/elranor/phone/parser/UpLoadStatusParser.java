package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.StatusCode;

import org.json.JSONException;

/**
 * Maps the whole body onto StatusCode; null or blank input returns null.
 */
public class UpLoadStatusParser extends BaseParser<StatusCode> {

	@Override
	public StatusCode parseJSON(String JSONStr) throws JSONException {
		StatusCode _statusCode = null;
		if(JSONStr!=null&&!"".equals(JSONStr.trim())){
		 _statusCode = JSON.parseObject(JSONStr, StatusCode.class);
		}
		return _statusCode;
	}

}
