/*
 * Maps a bare top-level JSON array straight to a list of OneSortVo with fastjson, with no status
 * envelope. Null or blank input returns null.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.OneSortVo;

import java.util.List;

import org.json.JSONException;

public class ShopOneSort extends  BaseParser<List<OneSortVo>> {

	@Override
	public List<OneSortVo> parseJSON(String jsonStr) throws JSONException {
		List<OneSortVo> oneSortVos =null;
		if(jsonStr != null&&!"".equals(jsonStr.trim())){
			oneSortVos = JSON.parseArray(jsonStr, OneSortVo.class);
		}
		return oneSortVos;
	}

}
