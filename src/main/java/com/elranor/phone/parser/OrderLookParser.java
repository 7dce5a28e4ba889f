/*
 * Parses a paged list of user orders into a PageVo of UserOrderVo. The deviceSign given to the
 * constructor picks the envelope. With 6, the body is wrapped as status, data and error, and only
 * status "200" is unwrapped. Any other deviceSign treats the whole text as the page object. A
 * failing status posts the server's error text as a toast through the handler and returns null.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.util.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLookParser extends BaseParser<PageVo<UserOrderVo>>{
	private Context context = null;
	private Handler handler;
	/**
	 * The -1 here is overwritten by the constructor, and only the value 6 changes how parsing
	 * works.
	 */
	private int deviceSign = -1;

	public OrderLookParser(Context context, Handler handler, int deviceSign) {
		this.context = context;
		this.handler = handler;
		this.deviceSign = deviceSign;
	}

	@Override
	public PageVo<UserOrderVo> parseJSON(String jsonStr) throws JSONException {
		PageVo<UserOrderVo> page=null;
		String status, data, error;
		if (jsonStr != null && !"".equals(jsonStr.trim())) {
			JSONObject jsonObj = new JSONObject(jsonStr);
			if (deviceSign == 6) {
				status = jsonObj.getString("status");
				if (!"200".equals(status)) {
					error = jsonObj.getString("error");
					if (error != null) {
						// Posting runs the toast on the handler's thread instead of the thread
						// calling parseJSON.
						handler.post(new Runnable() {
							public void run() {
								CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
							}
						});
					}
					return page;
				} else {
					data = jsonObj.getString("data");
				}
			} else {
				data = jsonStr;
			}
			page = new PageVo<UserOrderVo>();
			// data is itself JSON text, so it is parsed again to reach the paging fields.
			jsonObj =new JSONObject(data);
			String pageNo =jsonObj.getString("pageNo");
			String pageSize = jsonObj.getString("pageSize");
			String totalPage = jsonObj.getString("totalPage");
			String totalResult = jsonObj.getString("totalResult");
			String orderBy = jsonObj.getString("orderBy");
			String order = jsonObj.getString("order");
			String pageItems = jsonObj.getString("pageItems");
			List<UserOrderVo> userArr = JSON.parseArray(pageItems,
					UserOrderVo.class);

			page.setOrder(order);
			page.setOrderBy(orderBy);
			page.setPageItems(userArr);
			page.setPageNo(Integer.parseInt(pageNo));
			page.setPageSize(Integer.parseInt(pageSize));
			page.setTotalPage(Integer.parseInt(totalPage));
			page.setTotalResult(Integer.parseInt(totalResult));
		}
		return page;
	}

}
