package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.NoticeInfoVo;
import com.elranor.phone.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a bare page object, with no status/data envelope, into a page of notices.
 */
public class NoticeInfoParser extends  BaseParser<PageVo<NoticeInfoVo>>{

	@Override
	public PageVo<NoticeInfoVo> parseJSON(String JSONStr) throws JSONException {
		PageVo<NoticeInfoVo> _page;
		// Null, empty or whitespace-only input returns null instead of throwing.
		if (JSONStr != null&&!"".equals(JSONStr.trim())) {
			_page = new PageVo<NoticeInfoVo>();
			JSONObject jsonObj = new JSONObject(JSONStr);
			String pageNo = jsonObj.getString("pageNo");
			String pageSize = jsonObj.getString("pageSize");
			String totalPage = jsonObj.getString("totalPage");
			String totalResult = jsonObj.getString("totalResult");
			String orderBy = jsonObj.getString("orderBy");
			String order = jsonObj.getString("order");		
			// pageItems is taken as JSON text and handed to fastjson to build the typed list.
			String pageItems = jsonObj.getString("pageItems");
			List<NoticeInfoVo> noticeArr = JSON.parseArray(pageItems, NoticeInfoVo.class);

			_page.setOrder(order);
			_page.setOrderBy(orderBy);
			_page.setPageItems(noticeArr);
			// parseInt throws NumberFormatException if a count is not plain integer text, such as
			// "10.5".
			_page.setPageNo(Integer.parseInt(pageNo));
			_page.setPageSize(Integer.parseInt(pageSize));
			_page.setTotalPage(Integer.parseInt(totalPage));
			_page.setTotalResult(Integer.parseInt(totalResult));
		}else{
			_page=null;
		}
		return _page;
	}

}
