/*
 * Builds a VideoHeaderVo describing an upload from a flat JSON object: user id, name, md5, format,
 * total size, chunk count and size, and the list of chunk ids. Null or blank input returns null,
 * and any missing key throws JSONException.
 */
package com.elranor.phone.parser;

import com.elranor.phone.domain.VideoHeaderVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public  class VideoUpHeaderParser  extends BaseParser<VideoHeaderVo> {
	public VideoUpHeaderParser(){
	}
	@Override
	public VideoHeaderVo parseJSON(String jsonStr) throws JSONException {
		if(jsonStr!=null&&!"".equals(jsonStr.trim())){
			VideoHeaderVo videoHeader=new VideoHeaderVo(); 
			JSONObject jsonObj = new JSONObject(jsonStr);
			String userSystemId = jsonObj.getString("userSystemId");
			String name =jsonObj.getString("name");
			String md5 = jsonObj.getString("md5");
			String format = jsonObj.getString("format");
			// totalSize is read as a long, so sizes beyond the int range are kept.
			long totalSize = jsonObj.getLong("totalSize");
			int chunkCount = jsonObj.getInt("chunkCout");
			int chunkSize= jsonObj.getInt("chunkSize");
			List<Integer> chunkIdList=new ArrayList<Integer>();
			String chunkIds = jsonObj.getString("chunkIds");
			// Chunk ids arrive as colon-separated integers, so "0:2:5" gives the list [0, 2, 5]. A
			// non-numeric piece throws NumberFormatException.
			String[] chunkIdsArray=chunkIds.split(":");
			for (int i = 0; i < chunkIdsArray.length; i++) {
				// "" (no chunks held) splits into one empty string
				if (!"".equals(chunkIdsArray[i])) {
					chunkIdList.add(Integer.parseInt(chunkIdsArray[i]));
				}
			}
			videoHeader.setChunkCount(chunkCount);
			videoHeader.setUserSystemId(userSystemId);
			videoHeader.setName(name);
			videoHeader.setMd5(md5);
			videoHeader.setFormat(format);
			videoHeader.setTotalSize(totalSize);
			videoHeader.setChunkSize(chunkSize);
			videoHeader.setChunkIds(chunkIdList);
			return videoHeader;
		}else{
		 return null;
		}
	}

}
