/*
 * Parses a movie search response into a PageVo of MovieVo. The outer object carries status, data
 * and error. With status "200", the data text is parsed as a second JSON object holding the paging
 * fields and the pageItems array. Any other status posts the error as a toast through the handler
 * and yields null, as does null or blank input.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.util.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMovieDisplay extends BaseParser<PageVo<MovieVo>>{
	private Context context = null;
	private Handler handler;

	public SearchMovieDisplay(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<MovieVo> parseJSON(String jsonStr) throws JSONException {
		PageVo<MovieVo> page ;
		String status, data, error;
		if (jsonStr != null&&!"".equals(jsonStr.trim())) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			status = jsonObj.getString("status");
			if ("200".equals(status)) {
				page = new PageVo<MovieVo>();
				// The raw input is parsed a second time here to read data, and jsonObj is then
				// replaced by the inner page object.
				data = new JSONObject(jsonStr).getString("data");
				jsonObj =new JSONObject(data);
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
				// Paging values pass through Integer.parseInt, so a non-integer value throws
				// NumberFormatException out of parseJSON.
				page.setPageNo(Integer.parseInt(pageNo));
				page.setPageSize(Integer.parseInt(pageSize));
				page.setTotalPage(Integer.parseInt(totalPage));
				page.setTotalResult(Integer.parseInt(totalResult));
			} else {
				error = jsonObj.getString("error");
				if (error != null) {
					handler.post(new Runnable() {
						public void run() {
							CommonUtil.showToast(context,error, Toast.LENGTH_SHORT);
						}
					});
				}
				page=null;
			}
		}else{
			page=null;
		}
		return page;
	}

}
