/*
 * Hands back the raw response text unchanged for the caller to read, with a null or
 * whitespace-only body turned into null.
 */
package com.elranor.phone.parser;

import org.json.JSONException;

/**
 * @ClassName: MovieDetailIsOrderParser
 * @Description: 判断是否订阅过
 */
public class MovieDetailIsOrderParser extends BaseParser<String> {

    /**
     * Passes the raw body through unparsed. Null or blank input gives null.
     */
    @Override
    public String parseJSON(String jsonStr) throws JSONException {

        String string = null;

        if (jsonStr != null && !"".equals(jsonStr.trim())) {

            string = jsonStr;
        }
        return string;
    }
}
