/*
 * Builds a CommentsVo from a reply that has no status envelope. The top level supplies
 * "avgRating", "userCount" and a "commentVo" object, and a nested "pageVo" object supplies the
 * paging fields and a "pageItems" array that fill a PageVo of CommentVo. No Context or Handler is
 * used, so every failure reaches the caller as an exception rather than a toast.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.CommentVo;
import com.elranor.phone.domain.CommentsVo;
import com.elranor.phone.domain.PageVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MovieDetailSayParser
 * @Description: 电影说
 */
public class MovieDetailSayParser extends BaseParser<CommentsVo> {

    @Override
    public CommentsVo parseJSON(String jsonStr) throws JSONException {

        CommentsVo commentsVo = null;

        if (jsonStr != null && !"".equals(jsonStr.trim())) {

            // Created before parsing begins. If a later step throws, the partly filled object is
            // dropped along with the exception.
            commentsVo = new CommentsVo();

            PageVo<CommentVo> pageVo = new PageVo<CommentVo>();

            JSONObject jsonObject = new JSONObject(jsonStr);

            String avgRating = jsonObject.getString("avgRating");

            String userCount = jsonObject.getString("userCount");

            // Required like the other keys, because getString throws when "commentVo" is absent.
            String commentVoStr = jsonObject.getString("commentVo");
            if (commentVoStr != null) {
                CommentVo commentVo = JSON.parseObject(commentVoStr, CommentVo.class);
                commentsVo.setCommentVo(commentVo);
            }
            String stringPageVo = jsonObject.getString("pageVo");
            // "pageVo" is parsed again as an object, and all seven paging keys below must be
            // present.
            JSONObject pageJson = new JSONObject(stringPageVo);
            String pageNo = pageJson.getString("pageNo");
            String pageSize = pageJson.getString("pageSize");
            String totalPage = pageJson.getString("totalPage");
            String totalResult = pageJson.getString("totalResult");
            String orderBy = pageJson.getString("orderBy");
            String order = pageJson.getString("order");
            String pageItems = pageJson.getString("pageItems");
            List<CommentVo> movieArr = JSON.parseArray(pageItems, CommentVo.class);

            pageVo.setOrder(order);
            pageVo.setOrderBy(orderBy);
            // Paging numbers arrive as text; "pageSize":20 gives "20", then 20. Non-integer text
            // throws NumberFormatException.
            pageVo.setPageNo(Integer.parseInt(pageNo));
            pageVo.setPageSize(Integer.parseInt(pageSize));
            pageVo.setTotalPage(Integer.parseInt(totalPage));
            pageVo.setTotalResult(Integer.parseInt(totalResult));
            pageVo.setPageItems(movieArr);

            // avgRating must be integer text: "4" becomes 4, while "4.5" throws
            // NumberFormatException, so this field cannot carry a fractional average.
            commentsVo.setAvgRating(Integer.parseInt(avgRating));
            commentsVo.setUserCount(Integer.parseInt(userCount));
            commentsVo.setPageVo(pageVo);

        }
        return commentsVo;
    }
}
