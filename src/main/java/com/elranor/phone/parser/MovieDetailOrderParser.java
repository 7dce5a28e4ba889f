/*
 * Turns a subscribe or unsubscribe reply into a StatusCode with fastjson, matching fields by name.
 * Whether the request succeeded is left to the fields the caller reads.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.StatusCode;

import org.json.JSONException;

/**
 * @ClassName: MovieDetailOrderParser
 * @Description: 电影订阅/取消订阅
 */
public class MovieDetailOrderParser extends BaseParser<StatusCode> {
    /**
     * Maps the whole body straight onto StatusCode with no status check. Null or blank input gives
     * null.
     */
    @Override
    public StatusCode parseJSON(String jsonStr) throws JSONException {

        StatusCode statusCode = null;

        if (jsonStr != null && !"".equals(jsonStr.trim())) {

            // Malformed JSON fails inside fastjson with its own runtime exception rather than
            // org.json's JSONException.
            statusCode = JSON.parseObject(jsonStr, StatusCode.class);
        }
        return statusCode;
    }
}
