/*
 * Turns a paged notice response into a PageVo of NoticeInfoVo. The top-level object holds the
 * paging fields and a pageItems array, which fastjson maps to NoticeInfoVo objects. Null or blank
 * input gives null, and a missing key makes getString throw JSONException.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.NoticeInfoVo;
import com.elranor.phone.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfoParser extends  BaseParser<PageVo<NoticeInfoVo>>{

	@Override
	public PageVo<NoticeInfoVo> parseJSON(String jsonStr) throws JSONException {
		PageVo<NoticeInfoVo> page;
		// Whitespace-only text counts as empty, so "  " returns null instead of reaching the
		// JSONObject constructor.
		if (jsonStr != null&&!"".equals(jsonStr.trim())) {
			page = new PageVo<NoticeInfoVo>();
			JSONObject jsonObj = new JSONObject(jsonStr);
			String pageNo = jsonObj.getString("pageNo");
			String pageSize = jsonObj.getString("pageSize");
			String totalPage = jsonObj.getString("totalPage");
			String totalResult = jsonObj.getString("totalResult");
			String orderBy = jsonObj.getString("orderBy");
			String order = jsonObj.getString("order");		
			String pageItems = jsonObj.getString("pageItems");
			List<NoticeInfoVo> noticeArr = JSON.parseArray(pageItems, NoticeInfoVo.class);

			page.setOrder(order);
			page.setOrderBy(orderBy);
			page.setPageItems(noticeArr);
			// Numeric fields are read as text and converted here, so a value like "2.5" throws
			// NumberFormatException.
			page.setPageNo(Integer.parseInt(pageNo));
			page.setPageSize(Integer.parseInt(pageSize));
			page.setTotalPage(Integer.parseInt(totalPage));
			page.setTotalResult(Integer.parseInt(totalResult));
		}else{
			page=null;
		}
		return page;
	}

}
