/*
 * Parses a shop's paged movie listing into a PageVo of MovieVo. The response is an envelope of
 * status, data and error. For status "200", the data string is parsed again as the page object,
 * whose pageItems array fastjson maps to MovieVo. Other statuses post the error text as a short
 * toast on the handler's thread and return null, and null or blank input also returns null.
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

/**    
 * 文件名：ShopMovieDisplay.java     
 * 描述：商品展识   
 */
public class ShopMovieDisplay extends BaseParser<PageVo<MovieVo>> {
	/**
	 * The context and handler are set once by the constructor and used only to show the error
	 * toast.
	 */
	private Context context = null;
	private Handler handler;
	public ShopMovieDisplay(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
	}
	@Override
	public PageVo<MovieVo> parseJSON(String jsonStr) throws JSONException {
		PageVo<MovieVo> page ;
		String status, data, error;
		if (jsonStr != null&&!"".equals(jsonStr.trim())) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			status = jsonObj.getString("status");
			if ("200".equals(status)) {
				data = new JSONObject(jsonStr).getString("data");
				page = new PageVo<MovieVo>();
				// Reassigning jsonObj drops the envelope, so later reads come from the page object
				// inside data.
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
