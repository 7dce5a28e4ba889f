/*
 * Fills four LinearLayout rows of a product filter popup with clickable TextView buttons for
 * category, production year, area and picture quality. It keeps the chosen button of each row in
 * map under the keys "secondSortId", "startDateProduce", "areaId" and "definitionId". Each
 * button's tag carries the filter value, with "QB" on the 不限 button of every row. On a first build
 * 不限 is highlighted and stored; on a rebuild the button whose tag equals the stored one is
 * highlighted and replaces the map entry. The set* helpers attach click listeners that move the
 * highlight and map entry; createButton must run before each set* call because it supplies the
 * spacer set* adds.
 */
package com.elranor.phone.operate;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.ItemAreaVo;
import com.elranor.phone.domain.SecondSortVo;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Description: 本类描述 对设备进行手机与平台的回看筛选产品的popwindow的监听
 * </p>
 */

public class OperateShopPopw {
	
	/**
	 * Spacer added after every button. createButton replaces it each time because a View can have
	 * only one parent, and adding the same spacer twice would make addView throw
	 * IllegalStateException.
	 */
	private static TextView  button_blank=null;
	
	
	/**
	 * ischange controls the divider lines and is also required for the category and area rows to
	 * appear at all, while the year and quality rows are built whatever its value. Buttons are
	 * only appended with addView, and nothing here removes existing children.
	 */
	public static void createSelectPic(final Activity activity, LinearLayout shop_classcify,
			LinearLayout shop_year, LinearLayout shop_location,
			LinearLayout shop_quality,
			LinearLayout shop_body_front_list_location2,
			LinearLayout shop_body_front_list_classcify2, boolean ischange,
			ImageView classcify_line, ImageView location_line,
			final HashMap<String, TextView> map,
			final List<SecondSortVo> secondSortMap,
			final List<ItemAreaVo> itemAreaMap,
			final HashMap<String, TextView> mapMain) {

		/**
		 * 下面是筛选类型popwindow的界面
		 */

		if (ischange) {
			classcify_line.setVisibility(View.VISIBLE);
			location_line.setVisibility(View.VISIBLE);
		} else {
			classcify_line.setVisibility(View.GONE);
			location_line.setVisibility(View.GONE);
		}
		

		// Button height of 26dp in pixels, which is 26 × density, e.g. 52 px at density 2.0 or 39
		// px at 1.5, truncated by the int cast.
		int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, activity.getResources().getDisplayMetrics());
		

		// The category row needs at least two sorts. With N sorts it gets N+1 buttons: index 0 is
		// 不限 and index i shows sort i-1, so 3 sorts give buttons 0 to 3.
		if (secondSortMap != null && ischange && secondSortMap.size()>1) {
			if(map.get("secondSortId")==null){
				int size = secondSortMap.size();
				// On the first build 不限 starts selected and becomes the map entry, so the click
				// handler always finds a previous selection to clear.
				for (int i = 0; i < size+1; i++) {
					final TextView button = new TextView(activity);
					if (i == 0) {
						createButton(py, button,mapMain,activity);
						button.setText("不限");
						button.setTag("QB");
						button.setBackgroundResource(R.drawable.filter_button_background);
						// Padding is set again after the background because setBackgroundResource
						// applies the drawable's own padding, which can replace the 23 px sides.
						button.setPadding(23, 0, 23, 0);
						map.put("secondSortId", button);
					} else {
						button.setText(secondSortMap.get(i - 1).getSortName());
						button.setTag(secondSortMap.get(i - 1).getSortId());
						createButton(py, button,mapMain,activity);
					}
					setSecondSortId(shop_classcify,button,map,activity,button_blank);
				}
			}else{
				for (int i = 0; i < secondSortMap.size()+1; i++) {
					final TextView button = new TextView(activity);
					if (i == 0) {
						createButton(py, button,mapMain,activity);
						button.setText("不限");
						button.setTag("QB");
					} else {
						button.setText(secondSortMap.get(i - 1).getSortName());
						button.setTag(secondSortMap.get(i - 1).getSortId());
						createButton(py, button,mapMain,activity);
					}
					// Restores the earlier choice by tag, and the new view replaces the old one in
					// the map so later clicks clear the visible button. If no tag matches, the map
					// keeps the old view and no button in the row is highlighted.
					if(map.get("secondSortId").getTag().equals(button.getTag())){
						button.setBackgroundResource(R.drawable.filter_button_background);
						button.setPadding(23, 0, 23, 0);
						map.put("secondSortId", button);
					}
					setSecondSortId(shop_classcify,button,map,activity,button_blank);
					
				}
			}
			
			shop_body_front_list_classcify2.setVisibility(View.VISIBLE);
		} else {
			shop_body_front_list_classcify2.setVisibility(View.GONE);
			classcify_line.setVisibility(View.GONE);
		}
		
		// Year row of eight fixed buttons whose text and tag agree for single years but differ for
		// decades, e.g. 90年代 carries "1999~1990". Saved selections are matched by tag, so editing
		// a tag here changes which saved choice is restored.
		if(map.get("startDateProduce")!=null){
			for(int i=0;i<8;i++){
				TextView button=new TextView(activity);
				createButton(py, button,mapMain,activity);
					// Buttons 1 to 5 narrow the side padding to 19 px, while 0, 6 and 7 keep 23.
					if(i==1){
						button.setPadding(19, 0, 19, 0);
						button.setText("2013");
						button.setTag("2013");
					}else if(i==2){
						button.setPadding(19, 0, 19, 0);
						button.setText("2012");
						button.setTag("2012");
					}else if(i==3){
						button.setPadding(19, 0, 19, 0);
						button.setText("2011~2000");
						button.setTag("2011~2000");
					}else if(i==4){
						button.setPadding(19, 0, 19, 0);
						button.setText("90年代");
						button.setTag("1999~1990");
					}else if(i==5){
						button.setPadding(19, 0, 19, 0);
						button.setText("80年代");
						button.setTag("1989~1980");
					}else if(i==6){
						button.setPadding(23, 0, 23, 0);
						button.setText("70年代");
						button.setTag("1979~1970");
					}else if(i==7){
						button.setPadding(23, 0, 23, 0);
						button.setText("更早");
						button.setTag("1969~1900");
					}else if(i==0){
						button.setPadding(23, 0, 23, 0);
						button.setText("不限");
						button.setTag("QB");
					}
					if(map.get("startDateProduce").getTag().equals(button.getTag())){
                        // Padding is read before and written back after the background change, so
                        // the 19 or 23 px set above survives the drawable's padding.
                        int paddingBottom = button.getPaddingBottom();
                        int paddingLeft = button.getPaddingLeft();
                        int paddingRight = button.getPaddingRight();
                        int paddingTop = button.getPaddingTop();
						button.setBackgroundResource(R.drawable.filter_button_background);
                        button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						map.put("startDateProduce", button);
					}
					setYear(shop_year, button,map,activity,button_blank);
			}
		}else{
			// yearName only fixes the loop count at eight; each label is still written out in the
			// branches below.
			String[] yearName={"不限","2013","2012","2011~2000","90年代","80年代","70年代","更早"};
			for(int i=0;i<yearName.length;i++){
			    TextView button=new TextView(activity);
				createButton(py, button,mapMain,activity);
				if(i==1){
					button.setPadding(19, 0, 19, 0);
					button.setText("2013");
					// Unselected buttons get an explicit transparent background, the same state
					// the click handlers give a deselected button.
					button.setBackgroundColor(Color.TRANSPARENT);
					button.setTag("2013");
				}else if(i==2){
					button.setPadding(19, 0, 19, 0);
					button.setText("2012");
					button.setBackgroundColor(Color.TRANSPARENT);
					button.setTag("2012");
				}else if(i==3){
					button.setPadding(19, 0, 19, 0);
					button.setText("2011~2000");
					button.setTag("2011~2000");
					button.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==4){
					button.setPadding(19, 0, 19, 0);
					button.setText("90年代");
					button.setTag("1999~1990");
					button.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==5){
					button.setPadding(19, 0, 19, 0);
					button.setText("80年代");
					button.setTag("1989~1980");
					button.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==6){
					button.setPadding(23, 0, 23, 0);
					button.setText("70年代");
					button.setTag("1979~1970");
					button.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==7){
					button.setPadding(23, 0, 23, 0);
					button.setText("更早");
					button.setTag("1969~1900");
					button.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==0){
					button.setPadding(23, 0, 23, 0);
					button.setText("不限");
					button.setTag("QB");
					button.setBackgroundResource(R.drawable.filter_button_background);
					button.setPadding(23, 0, 23, 0);
					map.put("startDateProduce", button);
				}
				setYear(shop_year, button,map,activity,button_blank);
			}
		}
		
		
		
		
		// The area row uses the same scheme as the category row: it needs ischange and at least
		// two areas, has N+1 buttons with 不限 first, and matches tags when the map already holds an
		// "areaId".
		if (itemAreaMap != null && ischange && itemAreaMap.size()>1) {
			if(map.get("areaId")==null){
				int size=itemAreaMap.size();
				for (int i = 0; i < size+1; i++) {
					final TextView button = new TextView(activity);
					createButton(py, button,mapMain,activity);
					if (i == 0) {
						button.setText("不限");
						button.setTag("QB");
						button.setBackgroundResource(R.drawable.filter_button_background);
						button.setPadding(23, 0, 23, 0);
						map.put("areaId", button);
					} else {
						button.setText(itemAreaMap.get(i - 1).getName().toString());
						button.setTag(itemAreaMap.get(i - 1).getAreaId());
					}
					setArea(shop_location, button,map,activity,button_blank);
				}
			}else{
				for (int i = 0; i < itemAreaMap.size()+1; i++) {
					final TextView button = new TextView(activity);
					createButton(py, button,mapMain,activity);
					if (i == 0) {
						button.setText("不限");
						button.setTag("QB");
					} else {
						button.setText(itemAreaMap.get(i - 1).getName().toString());
						button.setTag(itemAreaMap.get(i - 1).getAreaId());
					}
					if(map.get("areaId").getTag().equals(button.getTag())){
						button.setBackgroundResource(R.drawable.filter_button_background);
						button.setPadding(23, 0, 23, 0);
						map.put("areaId", button);
					}
					setArea(shop_location, button,map,activity,button_blank);
					
				}
			}
			
			shop_body_front_list_location2.setVisibility(View.VISIBLE);
		} else {
			shop_body_front_list_location2.setVisibility(View.GONE);
			location_line.setVisibility(View.GONE);
		}
		
		// Quality buttons appear as 不限, 高清, 标清, 普清 with tags "QB", "0", "1", "2", so display index
		// 1 carries tag "0" and index 2 carries "1". Restoring a selection follows the tag, not
		// the position.
		if(map.get("definitionId")!=null){
			for(int i=0;i<4;i++){
				TextView button=new TextView(activity);
				createButton(py, button,mapMain,activity);
					if(i==0){
						button.setText("不限");
						button.setTag("QB");
					}else if(i==2){
						button.setText("标清");
						button.setTag("1");
					}else if(i==1){
						button.setText("高清");
						button.setTag("0");
					}else if(i==3){
						button.setText("普清");
						button.setTag("2");
					}
					if(map.get("definitionId").getTag().equals(button.getTag())){
						map.put("definitionId", button);
						button.setBackgroundResource(R.drawable.filter_button_background);
						button.setPadding(23, 0, 23, 0);
							
					}
					setDefinitionId(shop_quality, button,map,activity,button_blank);
			}
		}else{
			String[] quality={"不限","高清","标清","普清"};
			for(int i=0;i<quality.length;i++){
				TextView button=new TextView(activity);
				createButton(py, button,mapMain,activity);
				if(i==0){
					button.setText("不限");
					button.setTag("QB");
					button.setBackgroundResource(R.drawable.filter_button_background);
					button.setPadding(23, 0, 23, 0);
					map.put("definitionId", button);
				}else if(i==2){
					button.setText("标清");
					button.setTag("1");
				}else if(i==1){
					button.setText("高清");
					button.setTag("0");
				}else if(i==3){
					button.setText("普清");
					button.setTag("2");
				}
				setDefinitionId(shop_quality, button,map,activity,button_blank);
			}
		}

		
	
	}

	
	
	 /**
	 * 点击之后进行存取值
	 * @param shop_year
	 * @param button
	 */
	private static void setYear(LinearLayout shop_year, final TextView button,final HashMap<String, TextView> map,final Activity activity, final TextView button_blank) {
		// Clearing the old entry needs a "startDateProduce" view in the map, and createSelectPic
		// always stores one before any click. Unlike the other handlers, this one keeps the tapped
		// button's current padding, so a 19 px year button stays 19 px at the sides when selected.
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				map.get("startDateProduce").setBackgroundColor(Color.TRANSPARENT);
				map.remove("startDateProduce");
				map.put("startDateProduce", (TextView)v);
                int paddingBottom = v.getPaddingBottom();
                int paddingLeft = v.getPaddingLeft();
                int paddingRight = v.getPaddingRight();
                int paddingTop = v.getPaddingTop();
				v.setBackgroundResource(R.drawable.filter_button_background);
				// 220 of 255 draws the selected background at about 86% opacity.
				v.getBackground().setAlpha(220);
                v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
			
		});
		shop_year.addView(button);
		shop_year.addView(button_blank);
	}
	/**
	 * 点击之后进行存取value
	 * @param shop_quality
	 * @param button
	 */
	private static void setDefinitionId(LinearLayout shop_quality,
			final TextView button, final HashMap<String, TextView> map,
			final Activity activity, final TextView button_blank) {
	// Tapping the already selected button clears it and then highlights it again, so the row still
	// ends with one highlighted button and one map entry. Padding is forced to 23 px on both sides
	// after the background change.
	button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				map.get("definitionId").setBackgroundColor(Color.TRANSPARENT);
				map.remove("definitionId");
				
				v.setBackgroundResource(R.drawable.filter_button_background);
				v.getBackground().setAlpha(220);
				v.setPadding(23, 0, 23,0);
				map.put("definitionId", (TextView)v);
			}
		});
		shop_quality.addView(button);
		shop_quality.addView(button_blank);
	}
	
	/**
	 * 点击之后进行内存存值
	 * @param shop_location
	 * @param button
	 */
	private static void setArea(LinearLayout shop_location, final TextView button,final HashMap<String, TextView> map,final Activity activity, final TextView button_blank){
		// Needs an "areaId" entry. One exists whenever this row was built, because each branch
		// that attaches this listener either stores one or finds one already present.
		button.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
					map.get("areaId").setBackgroundColor(Color.TRANSPARENT);
					map.remove("areaId");
					
					v.setBackgroundResource(R.drawable.filter_button_background);
					v.getBackground().setAlpha(220);
					v.setPadding(23, 0, 23, 0);
					map.put("areaId", (TextView)v);
			}
		});
		shop_location.addView(button);
		shop_location.addView(button_blank);
	}
	
	/**
	 * 点击之后进行内存存值
	 * @param shop_classcify
	 * @param button
	 */
	private static void setSecondSortId(LinearLayout shop_classcify, final TextView button,
			final HashMap<String, TextView> map, final Activity activity, final TextView button_blank) {
		// The map is read only at click time, so the entry that is cleared is the one replaced
		// during a restore, not the one present when the listener was attached.
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					map.get("secondSortId").setBackgroundColor(Color.TRANSPARENT);
					map.remove("secondSortId");
					map.put("secondSortId", (TextView) v);
					
					v.setBackgroundResource(R.drawable.filter_button_background);
					v.setPadding(23, 0, 23, 0);
					v.getBackground().setAlpha(220);
			}
		});
		shop_classcify.addView(button);
		shop_classcify.addView(button_blank);
	}
	
	/**
	 * 创建button
	 * @param py
	 * @param button
	 */
	private static void createButton(int py, TextView button,final HashMap<String, TextView> map, final Activity activity) {
		// Sets the defaults that each row overrides only where needed: 16 sp black centred text,
		// 23 px side padding and a height of py pixels. The AbsListView.LayoutParams are converted
		// by the LinearLayout parent on addView, which keeps only the width and height.
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		button.setPadding(23, 0, 23, 0);
		button_blank=new TextView(activity);
		button_blank.setLayoutParams(new LinearLayout.LayoutParams(5, 10));
		button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, py));
		button.setTextColor(Color.BLACK);
	}
	
	

}
