package com.elranor.phone.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieDetailList implements Serializable{
	/**serial */
	private static final long serialVersionUID = 1L;
	/** 开片详情序列化数据 **/
	private List<MovieVo> movieItemDtos;
	private int index = 0;
	private List<String> contentIds;
	
	public MovieDetailList() {
		contentIds = new ArrayList<>();
	}
	/**
	 * If several items share contentId, the last match sets index. With no match, index stays 0.
	 * Items whose id is the empty string are left out of contentIds and of the kept items, so index
	 * counts kept items only; null ids are kept. A null contentId throws.
	 */
	public MovieDetailList(String contentId,List<MovieVo> movieItemDtos){
		this.movieItemDtos = new ArrayList<>();
		contentIds = new ArrayList<>();
		for(int i=0;i<movieItemDtos.size();i++){
			MovieVo item = movieItemDtos.get(i);
			if(contentId.equals(item.getContentId())){
				index = contentIds.size();
			}
			if(!"".equals(item.getContentId())){
				contentIds.add(item.getContentId());
				this.movieItemDtos.add(item);
			}
		}
	}
	public List<MovieVo> getMovieItemDtos() {
		return movieItemDtos;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setMovieItemDtos(List<MovieVo> movieItemDtos) {
		this.movieItemDtos = movieItemDtos;
	}
	public void setMovieVos(String contentId,List<MovieVo> movieVos) {
		index = 0;
		movieItemDtos = new ArrayList<>();
		contentIds = new ArrayList<>();
		for(int i=0;i<movieVos.size();i++){
			MovieVo item = movieVos.get(i);
			if(contentId.equals(item.getContentId())){
				index = contentIds.size();
			}
			if(!"".equals(item.getContentId())){
				contentIds.add(item.getContentId());
				movieItemDtos.add(item);
			}
		}
	}
	/**
	 * Moves the cursor before returning. With ids [a,b,c] and index 1, this returns a and index
	 * becomes 0. At index 0 it returns null and index is left unchanged.
	 */
	public String getPreContentId(){
		return index==0?null:contentIds.get(--index);
	}
	public MovieVo getCurContent(){
		return movieItemDtos.get(index);
	}
	/**
	 * Moves the cursor forward. With ids [a,b,c] and index 1, this returns c and index becomes 2.
	 * The next call returns null.
	 */
	public String getNextContentId(){
		return contentIds.size()-1 == index?null:contentIds.get(++index);
	}
	public List<String> getContentIds() {
		return contentIds;
	}
	public void setContentIds(List<String> contentIds) {
		this.contentIds = contentIds;
	}
}
