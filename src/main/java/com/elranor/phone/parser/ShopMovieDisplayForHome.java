/*
 * Parses the same status and data page envelope into a PageVo of MovieVo, but without a context or
 * handler. A status other than "200" shows nothing and just returns null, as does null or blank
 * input.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**    
 * 文件名：ShopMovieDisplayForHome.java     
 * 描述：商品展识   
 */
public class ShopMovieDisplayForHome extends BaseParser<PageVo<MovieVo>> {

	@Override
	public PageVo<MovieVo> parseJSON(String jsonStr) throws JSONException {
		PageVo<MovieVo> page =null;
		String status, data;
		if (jsonStr != null&&!"".equals(jsonStr.trim())) {
			// The input is parsed once here to check status and again below to pull data, so each
			// call builds two outer JSONObjects.
			status = new JSONObject(jsonStr).getString("status");
			if ("200".equals(status)) {
				page = new PageVo<MovieVo>();
				data = new JSONObject(jsonStr).getString("data");
				JSONObject jsonObj =new JSONObject(data);
				String pageNo =jsonObj.getString("pageNo");			
				String pageSize = jsonObj.getString("pageSize");
				String totalPage = jsonObj.getString("totalPage");
				String totalResult = jsonObj.getString("totalResult");
				String orderBy = jsonObj.getString("orderBy");
				String order = jsonObj.getString("order");		
				String pageItems = jsonObj.getString("pageItems");
				List<MovieVo> movieArr = JSON.parseArray(pageItems,
						MovieVo.class);

				page.setOrder(order);
				page.setOrderBy(orderBy);
				page.setPageItems(movieArr);
				// Each paging field must be integer text such as "1", and anything else throws
				// NumberFormatException.
				page.setPageNo(Integer.parseInt(pageNo));
				page.setPageSize(Integer.parseInt(pageSize));
				page.setTotalPage(Integer.parseInt(totalPage));
				page.setTotalResult(Integer.parseInt(totalResult));
			}
		}
		return page;
	}

}
