package com.elranor.phone.parser;

import com.elranor.phone.domain.VideoHeaderVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a VideoHeaderVo from a flat object; every key read below must be present or JSONException
 * is thrown.
 */
public  class VideoUpHeaderParser  extends BaseParser<VideoHeaderVo> {
	public VideoUpHeaderParser(){
	}
	@Override
	public VideoHeaderVo parseJSON(String JSONStr) throws JSONException {
		if(JSONStr!=null&&!"".equals(JSONStr.trim())){
			VideoHeaderVo _videoHeader=null;
			_videoHeader=new VideoHeaderVo(); 
			JSONObject jsonObj = new JSONObject(JSONStr);
			String userSystemId = jsonObj.getString("userSystemId");
			String name =jsonObj.getString("name");
			String md5 = jsonObj.getString("md5");
			String format = jsonObj.getString("format");
			// totalSize is read as a long so values past 2147483647 fit; chunkCout and chunkSize
			// are read as ints.
			long totalSize = jsonObj.getLong("totalSize");
			int chunkCout = jsonObj.getInt("chunkCout");
			int chunkSize= jsonObj.getInt("chunkSize");
			List<Integer> _list=new ArrayList<Integer>();
			String chunkIds = jsonObj.getString("chunkIds");
			String[] chunkIdsArray=chunkIds.split(":");
			for (int i = 0; i < chunkIdsArray.length; i++) {
				// "" (no chunks held) splits into one empty string
				if (!"".equals(chunkIdsArray[i])) {
					_list.add(Integer.parseInt(chunkIdsArray[i]));
				}
			}
			_videoHeader.setChunkCount(chunkCout);
			_videoHeader.setUserSystemId(userSystemId);
			_videoHeader.setName(name);
			_videoHeader.setMd5(md5);
			_videoHeader.setFormat(format);
			_videoHeader.setTotalSize(totalSize);
			_videoHeader.setChunkSize(chunkSize);
			_videoHeader.setChunkIds(_list);
			return _videoHeader;
		}else{
		 // Null or blank input returns null rather than an empty header.
		 return null;
		}
	}

}
