package com.elranor.phone.domain;

import android.content.Context;

import com.elranor.phone.parser.BaseParser;

import java.util.HashMap;

/**
 * 
 * 请求数据
 *
 */
public class RequestVo {

    /** 请求接口 */
    public String requestUrl;

    /** 请求键值对 */
    public HashMap<String, String> requestDataMap;

    /** 
     * 解析json对象
     * @see com.elranor.phone.parser.BaseParser
     * */
    public BaseParser<?> jsonParser;

    /** 上下文对象 */
    public Context context;


}
