/*
 * Builds one page of FeedbackVo items from a reply envelope. When "status" is "200", the paging
 * fields inside "data" are copied into a new PageVo, and its "pageItems" array is mapped with
 * fastjson. Any other status posts the raw "error" text, not a nested errorMsg, as a toast through
 * the Handler and returns null. Null or blank input also returns null.
 */
package com.elranor.phone.parser;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.FeedbackVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.util.CommonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FeedbackAllParser
 * @Description: 解析意见反馈列表数据
 */
public class FeedbackAllParser extends BaseParser<PageVo<FeedbackVo>> {
    private Context context = null;
    private Handler handler;

    public FeedbackAllParser(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public PageVo<FeedbackVo> parseJSON(String jsonStr) throws JSONException {
        PageVo<FeedbackVo> pageVo = null;
        if (jsonStr != null && !"".equals(jsonStr.trim())) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String status = jsonObject.getString("status");
            if (!"200".equals(status)) {

                // Here "error" is shown exactly as sent, so a JSON object in this field would be
                // displayed as raw JSON text.
                final String error = jsonObject.getString("error");

                if (error != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.showToast(context, error, Toast.LENGTH_SHORT);
                        }
                    });
                }
            } else {
                String data = jsonObject.getString("data");
                pageVo = new PageVo<FeedbackVo>();

                // "data" is parsed a second time as an object. Every paging key below is required,
                // and a missing one throws JSONException.
                JSONObject pageJson = new JSONObject(data);
                String pageNo = pageJson.getString("pageNo");
                String pageSize = pageJson.getString("pageSize");
                String totalPage = pageJson.getString("totalPage");
                String totalResult = pageJson.getString("totalResult");
                String orderBy = pageJson.getString("orderBy");
                String order = pageJson.getString("order");
                String pageItems = pageJson.getString("pageItems");
                // fastjson maps each element of the "pageItems" array text onto a FeedbackVo, in
                // order.
                List<FeedbackVo> movieArr = JSON.parseArray(pageItems, FeedbackVo.class);
                pageVo.setOrder(order);
                pageVo.setOrderBy(orderBy);
                pageVo.setPageItems(movieArr);
                // Numbers arrive through getString as text; for example "pageNo":3 gives "3", then
                // 3. Non-integer text such as "1.5" throws NumberFormatException, which is
                // unchecked and not covered by the declared JSONException.
                pageVo.setPageNo(Integer.parseInt(pageNo));
                pageVo.setPageSize(Integer.parseInt(pageSize));
                pageVo.setTotalPage(Integer.parseInt(totalPage));
                pageVo.setTotalResult(Integer.parseInt(totalResult));
            }
        }
        return pageVo;
    }
}
