/*
 * Maps the whole reply, which has no status envelope, onto ClientVersion with fastjson; null or
 * blank input gives null.
 */
package com.elranor.phone.parser;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.domain.ClientVersion;

import org.json.JSONException;

public class ClientVersionParser extends BaseParser<ClientVersion> {

    @Override
    public ClientVersion parseJSON(String jsonStr) throws JSONException {
        ClientVersion clientVersion = null;
        if (jsonStr != null && !"".equals(jsonStr.trim())) {
            clientVersion = JSON.parseObject(jsonStr, ClientVersion.class);
        }
        return clientVersion;
    }
}
