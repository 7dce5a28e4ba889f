package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.UserOrderDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects an object whose userOrderDtos field holds the array; the body is not an array itself.
 */
public class OrderParser extends BaseParser<List<UserOrderDto>> {

	@Override
	public List<UserOrderDto> parseJSON(String JSONStr) throws JSONException {
		List<UserOrderDto> _userOrderDto = null;
		// Null or blank input returns null.
		if (JSONStr != null&&!"".equals(JSONStr.trim())) {
			JSONObject obj = new JSONObject(JSONStr);
			String userOrderDtos = obj.getString("userOrderDtos");
			_userOrderDto = JSON.parseArray(userOrderDtos, UserOrderDto.class);
		}
		return _userOrderDto;
	}

}
