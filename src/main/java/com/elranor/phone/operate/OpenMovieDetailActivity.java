/*
 * Routes a tapped banner or list item to one of two movie detail screens. Banners open
 * MovieDetailActivity_DJ for type 21 and MovieDetailActivity for anything else; list items open
 * MovieDetailActivity for types 0 and 12 and MovieDetailActivity_DJ for type 21. Banner taps pass
 * the BannelVo itself and record an analytics event. List taps wrap the whole list plus the chosen
 * item's contentId in a MovieDetailList, so the detail screen receives the full list and not just
 * one item. Each path starts the activity and then calls overridePendingTransition, which only
 * takes effect when it follows startActivity.
 */
package com.elranor.phone.operate;

import android.app.Activity;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.MovieDetailActivity;
import com.elranor.phone.activity.MovieDetailActivity_DJ;
import com.elranor.phone.domain.BannelVo;
import com.elranor.phone.domain.MovieDetailList;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.util.CommonUtil;

import java.util.List;

public class OpenMovieDetailActivity {
	/**
	 * Category codes compared with MovieVo.getOneSortType() in Open and, for 21, with
	 * BannelVo.getType() in OpenBannel.
	 */
	public static final int YXT_TYPE = 0;
	public static final int YXT_MUSIC_TYPE = 12;
	public static final int DJ_COMMON_TYPE = 21;
	/**
	 * The Integer type is unboxed for the comparison, so a banner with a null type throws
	 * NullPointerException. Every value other than 21, including 0 and 12, goes to
	 * MovieDetailActivity. FLAG_ACTIVITY_NEW_TASK is set only on this banner path, not in
	 * openActivity.
	 */
	public static void OpenBannel(Activity mActivity, BannelVo bannelVo) {
		Integer type = bannelVo.getType();
		if (type == DJ_COMMON_TYPE) {
			Intent intentDetail = new Intent();
			intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentDetail.setClass(mActivity, MovieDetailActivity_DJ.class);
			intentDetail.putExtra("BannelVo", bannelVo);
			mActivity.startActivity(intentDetail);
			// The event label is the name followed by the contentId in parentheses, e.g. name
			// "Movie" and contentId 42 give "Movie(42)".
			MobclickAgent.onEvent(mActivity, "Home_banner_clickedCount",new StringBuilder(String.valueOf(bannelVo.getName())).append("(").append(bannelVo.getContentId())
					.append(")").toString());
			mActivity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
		} else {
			Intent intentDetail = new Intent();
			intentDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentDetail.setClass(mActivity, MovieDetailActivity.class);
			intentDetail.putExtra("BannelVo", bannelVo);
			mActivity.startActivity(intentDetail);
			MobclickAgent.onEvent(mActivity, "Home_banner_clickedCount",new StringBuilder(String.valueOf(bannelVo.getName())).append("(").append(bannelVo.getContentId())
					.append(")").toString());
			mActivity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
		}
	}
	 /**
	  * position indexes toAdapterPageItems, so an out-of-range value throws
	  * IndexOutOfBoundsException before anything is logged. An item whose oneSortType is not 0, 12
	  * or 21 is logged and then opens nothing.
	  */
	 public static void Open(Activity mActivity,List<MovieVo> toAdapterPageItems, int position){
		 MovieVo movieVo = toAdapterPageItems.get(position);
		 String contentId = movieVo.getContentId();
		 int oneSortType = movieVo.getOneSortType();
	 	 CommonUtil.log(OpenMovieDetailActivity.class,"oneSortType="+oneSortType+"   position="+position +"    movieVo="+movieVo);
		 switch (oneSortType) {
		 	case YXT_TYPE:
		 		openActivity(mActivity,toAdapterPageItems,contentId,MovieDetailActivity.class);
		 		break;
		 	case YXT_MUSIC_TYPE:
		 		openActivity(mActivity,toAdapterPageItems,contentId,MovieDetailActivity.class);
		 		break;
		 	case DJ_COMMON_TYPE:
		 		openActivity(mActivity,toAdapterPageItems,contentId,MovieDetailActivity_DJ.class);
		 		break;
		 }
	 }
	 
	 
	 
	 /**
	  * Same routing as Open above, but direction picks the slide animation: 0 slides from the
	  * right, any other value from the left.
	  */
	 public static void Open(Activity mActivity,List<MovieVo> toAdapterPageItems, int position,int direction){
		 MovieVo movieVo = toAdapterPageItems.get(position);
		 String contentId = movieVo.getContentId();
		 int oneSortType = movieVo.getOneSortType();
 	 	CommonUtil.log(OpenMovieDetailActivity.class,"oneSortType="+oneSortType+"   position="+position +"    movieVo="+movieVo);
		 switch (oneSortType) {
		 	case YXT_TYPE:
		 		openActivity(mActivity,toAdapterPageItems,contentId,MovieDetailActivity.class,direction);
		 		break;
		 	case YXT_MUSIC_TYPE:
		 		openActivity(mActivity,toAdapterPageItems,contentId,MovieDetailActivity.class,direction);
		 		break;
		 	case DJ_COMMON_TYPE:
		 		openActivity(mActivity,toAdapterPageItems,contentId,MovieDetailActivity_DJ.class,direction);
		 		break;
		 }
	 }
	 
	 /**
	  * Both the MovieDetailList and the bare contentId, under the key "movieVo", go into the
	  * Intent, and the receiving screen must read these exact keys. The left-in/left-out pair here
	  * matches the non-zero direction branch of the overload below.
	  */
	 private static void openActivity(Activity mActivity,List<MovieVo> toAdapterPageItems,String contentId,Class activityClass){
		 MovieDetailList movieDetailList = new MovieDetailList(
					contentId, toAdapterPageItems);
			Intent intentDetail = new Intent();
			intentDetail.setClass(mActivity, activityClass);
			intentDetail.putExtra("movieDetailList", movieDetailList);
			intentDetail.putExtra("movieVo", contentId);
			mActivity.startActivity(intentDetail);
			mActivity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
	 }
	 
	 private static void openActivity(Activity mActivity,List<MovieVo> toAdapterPageItems,String contentId,Class activityClass,int direction){
		 MovieDetailList movieDetailList = new MovieDetailList(
					contentId, toAdapterPageItems);
			Intent intentDetail = new Intent();
			intentDetail.setClass(mActivity, activityClass);
			intentDetail.putExtra("movieDetailList", movieDetailList);
			intentDetail.putExtra("movieVo", contentId);
			mActivity.startActivity(intentDetail);
			if(direction==0){
				mActivity.overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
			}else{
				mActivity.overridePendingTransition(R.anim.activity_left_in,R.anim.activity_left_out);
			}
			
	 }
	 
}
