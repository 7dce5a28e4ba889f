/*
 * Maps the whole reply onto a LaunchPosterVo with fastjson, with no status envelope. Null or blank
 * input gives null, so callers must handle a missing poster.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.LaunchPosterVo;

import org.json.JSONException;

public class LaunchPosterParser extends BaseParser<LaunchPosterVo> {

    @Override
    public LaunchPosterVo parseJSON(String jsonStr) throws JSONException {
        LaunchPosterVo launchPosterVo = null;
        if ((jsonStr != null) && !"".equals(jsonStr.trim())) {
            launchPosterVo = JSON.parseObject(jsonStr, LaunchPosterVo.class);
        }
        return launchPosterVo;
    }

}
