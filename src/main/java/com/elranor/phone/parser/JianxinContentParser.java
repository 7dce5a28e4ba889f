/*
 * Returns the reply's "data" field as text without checking any status. Null or blank input gives
 * null, and a reply without "data" throws JSONException.
 */
package com.elranor.phone.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class JianxinContentParser extends BaseParser<String> {

    @Override
    public String parseJSON(String jsonStr) throws JSONException {

        if ((jsonStr != null) && !"".equals(jsonStr.trim())) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.getString("data");
        }
        return null;
    }
}
