/*
 * Maps a reply that is itself a JSON array straight onto a list of Keyword with fastjson. No
 * status envelope is read, and null or blank input gives null rather than an empty list.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.Keyword;

import java.util.List;

import org.json.JSONException;

public class KeywordParser extends BaseParser<List<Keyword>> {

    @Override
    public List<Keyword> parseJSON(String jsonStr) throws JSONException {
        List<Keyword> keywords = null;
        if ((jsonStr != null) && !"".equals(jsonStr.trim())) {
            keywords = JSON.parseArray(jsonStr, Keyword.class);
        }
        return keywords;
    }
}
