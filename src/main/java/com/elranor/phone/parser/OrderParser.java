/*
 * Reads the userOrderDtos array from a top-level object and maps it with fastjson to UserOrderDto
 * objects. Null or blank input returns null, and a missing key throws JSONException.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.UserOrderDto;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser extends BaseParser<List<UserOrderDto>> {

	@Override
	public List<UserOrderDto> parseJSON(String jsonStr) throws JSONException {
		List<UserOrderDto> userOrders = null;
		if (jsonStr != null&&!"".equals(jsonStr.trim())) {
			JSONObject obj = new JSONObject(jsonStr);
			String userOrderDtos = obj.getString("userOrderDtos");
			userOrders = JSON.parseArray(userOrderDtos, UserOrderDto.class);
		}
		return userOrders;
	}

}
