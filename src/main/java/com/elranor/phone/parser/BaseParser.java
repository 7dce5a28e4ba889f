/*
 * Common base type for the parsers: each subclass turns one kind of reply text into a T through
 * parseJSON. checkResponse is a shared helper for replies that carry a "response" field.
 */
package com.elranor.phone.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: BaseParser
 * @Description: 基础的json解析
 */

public abstract class BaseParser<T> {
    public abstract T parseJSON(String jsonStr) throws JSONException;

    /**
     * Returns the "response" text, but null for null or blank input or when it equals "error". For
     * example, {"response":"ok"} gives "ok", while {"response":"error"} gives null.
     */
    public String checkResponse(String jsonStr) throws JSONException {
        String result = null;

        if (jsonStr != null && !"".equals(jsonStr.trim())) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.getString("response");

            if (null != result) {
                if (result.equals("error")) {
                    result = null;
                }
            }
        }
        return result;
    }
}
