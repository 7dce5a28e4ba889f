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
	 * Spacer shared by all rows. createButton replaces it with a new view on every call, and each
	 * set* method adds the current one after its button. createButton must therefore run before
	 * each set* call; otherwise one spacer would be added twice, and addView throws for a view
	 * that already has a parent.
	 */
	private static TextView  botton_blank=null;
	
	
	/**
	 * Builds four filter rows: sort, year, area and definition. map holds the currently selected
	 * TextView per key and is matched by tag, where tag "QB" is the "不限" button. Buttons are only
	 * appended; nothing here removes existing children of the layouts.
	 */
	public static void creatSelectPic(final Activity activity, LinearLayout shop_classcify,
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
		

		// Button height is 26dp in pixels, for example 52 px at density 2.0.
		int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, activity.getResources().getDisplayMetrics());
		

		List<SecondSortVo> tempSecondSortMap = secondSortMap;
		// The sort row shows only when ischange is set and there are at least two sorts. A single
		// sort hides the row and its line.
		if (tempSecondSortMap != null && ischange && tempSecondSortMap.size()>1) {
			// On the first build "不限" is the selection. On a rebuild, the button whose tag equals
			// the stored one becomes selected and replaces the stored view, so later clicks clear
			// a view that is on screen.
			if(map.get("secondSortId")==null){
				int size = tempSecondSortMap.size();
				// Runs size+1 times: index 0 is "不限", and index i shows list item i-1.
				for (int i = 0; i < size+1; i++) {
					final TextView botton = new TextView(activity);
					if (i == 0) {
						createButton(py, botton,mapMain,activity);
						botton.setText("不限");
						botton.setTag("QB");
						botton.setBackgroundResource(R.drawable.filter_button_background);
						botton.setPadding(23, 0, 23, 0);
						map.put("secondSortId", botton);
					} else {
						botton.setText(tempSecondSortMap.get(i - 1).getSortName());
						botton.setTag(tempSecondSortMap.get(i - 1).getSortId());
						createButton(py, botton,mapMain,activity);
					}
					setsSecondSortId(shop_classcify,botton,map,activity,botton_blank);
				}
			}else{
				for (int i = 0; i < tempSecondSortMap.size()+1; i++) {
					final TextView botton = new TextView(activity);
					if (i == 0) {
						createButton(py, botton,mapMain,activity);
						botton.setText("不限");
						botton.setTag("QB");
					} else {
						botton.setText(tempSecondSortMap.get(i - 1).getSortName());
						botton.setTag(tempSecondSortMap.get(i - 1).getSortId());
						createButton(py, botton,mapMain,activity);
					}
					// If no new button matches the stored tag, map keeps the previous view and
					// nothing in this row is highlighted.
					if(map.get("secondSortId").getTag().equals(botton.getTag())){
						botton.setBackgroundResource(R.drawable.filter_button_background);
						botton.setPadding(23, 0, 23, 0);
						map.put("secondSortId", botton);
					}
					setsSecondSortId(shop_classcify,botton,map,activity,botton_blank);
					
				}
			}
			
			shop_body_front_list_classcify2.setVisibility(View.VISIBLE);
		} else {
			// This overrides the VISIBLE set above, so the line disappears together with its row.
			shop_body_front_list_classcify2.setVisibility(View.GONE);
			classcify_line.setVisibility(View.GONE);
		}
		
		// The year row always has 8 fixed buttons. The tag, not the text, is the stored value:
		// "90年代" carries "1999~1990".
		if(map.get("startDateProduce")!=null){
			for(int i=0;i<8;i++){
				TextView botton=new TextView(activity);
				createButton(py, botton,mapMain,activity);
					if(i==1){
						botton.setPadding(19, 0, 19, 0);
						botton.setText("2013");
						botton.setTag("2013");
					}else if(i==2){
						botton.setPadding(19, 0, 19, 0);
						botton.setText("2012");
						botton.setTag("2012");
					}else if(i==3){
						botton.setPadding(19, 0, 19, 0);
						botton.setText("2011~2000");
						botton.setTag("2011~2000");
					}else if(i==4){
						botton.setPadding(19, 0, 19, 0);
						botton.setText("90年代");
						botton.setTag("1999~1990");
					}else if(i==5){
						botton.setPadding(19, 0, 19, 0);
						botton.setText("80年代");
						botton.setTag("1989~1980");
					}else if(i==6){
						botton.setPadding(23, 0, 23, 0);
						botton.setText("70年代");
						botton.setTag("1979~1970");
					}else if(i==7){
						botton.setPadding(23, 0, 23, 0);
						botton.setText("更早");
						botton.setTag("1969~1900");
					}else if(i==0){
						botton.setPadding(23, 0, 23, 0);
						botton.setText("不限");
						botton.setTag("QB");
					}
					if(map.get("startDateProduce").getTag().equals(botton.getTag())){
                        // Padding is saved and restored because setting a background drawable can
                        // replace the view's padding. This keeps 19 or 23 per button, while the
                        // other rows force 23.
                        int paddingBottom = botton.getPaddingBottom();
                        int paddingLeft = botton.getPaddingLeft();
                        int paddingRight = botton.getPaddingRight();
                        int paddingTop = botton.getPaddingTop();
						botton.setBackgroundResource(R.drawable.filter_button_background);
                        botton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
						map.put("startDateProduce", botton);
					}
					setYear(shop_year, botton,map,activity,botton_blank);
			}
		}else{
			// Only the array length drives the loop. Texts and tags are set per index below and
			// must stay in step with it.
			String[] yearName={"不限","2013","2012","2011~2000","90年代","80年代","70年代","更早"};
			for(int i=0;i<yearName.length;i++){
			    TextView botton=new TextView(activity);
				createButton(py, botton,mapMain,activity);
				if(i==1){
					botton.setPadding(19, 0, 19, 0);
					botton.setText("2013");
					botton.setBackgroundColor(Color.TRANSPARENT);
					botton.setTag("2013");
				}else if(i==2){
					botton.setPadding(19, 0, 19, 0);
					botton.setText("2012");
					botton.setBackgroundColor(Color.TRANSPARENT);
					botton.setTag("2012");
				}else if(i==3){
					botton.setPadding(19, 0, 19, 0);
					botton.setText("2011~2000");
					botton.setTag("2011~2000");
					botton.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==4){
					botton.setPadding(19, 0, 19, 0);
					botton.setText("90年代");
					botton.setTag("1999~1990");
					botton.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==5){
					botton.setPadding(19, 0, 19, 0);
					botton.setText("80年代");
					botton.setTag("1989~1980");
					botton.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==6){
					botton.setPadding(23, 0, 23, 0);
					botton.setText("70年代");
					botton.setTag("1979~1970");
					botton.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==7){
					botton.setPadding(23, 0, 23, 0);
					botton.setText("更早");
					botton.setTag("1969~1900");
					botton.setBackgroundColor(Color.TRANSPARENT);
				}else if(i==0){
					botton.setPadding(23, 0, 23, 0);
					botton.setText("不限");
					botton.setTag("QB");
					botton.setBackgroundResource(R.drawable.filter_button_background);
					botton.setPadding(23, 0, 23, 0);
					map.put("startDateProduce", botton);
				}
				setYear(shop_year, botton,map,activity,botton_blank);
			}
		}
		
		
		
		
		List<ItemAreaVo> tempItemAreaMap = itemAreaMap;
		if (tempItemAreaMap != null && ischange && tempItemAreaMap.size()>1) {
			// Same first-build versus restore logic as the sort row, keyed by "areaId".
			if(map.get("areaId")==null){
				int size=tempItemAreaMap.size();
				for (int i = 0; i < size+1; i++) {
					final TextView botton = new TextView(activity);
					createButton(py, botton,mapMain,activity);
					if (i == 0) {
						botton.setText("不限");
						botton.setTag("QB");
						botton.setBackgroundResource(R.drawable.filter_button_background);
						botton.setPadding(23, 0, 23, 0);
						map.put("areaId", botton);
					} else {
						botton.setText((String) tempItemAreaMap.get(i - 1).getName()
								.toString());
						botton.setTag(tempItemAreaMap.get(i - 1).getAreaId());
					}
					setAera(shop_location, botton,map,activity,botton_blank);
				}
			}else{
				for (int i = 0; i < tempItemAreaMap.size()+1; i++) {
					final TextView botton = new TextView(activity);
					createButton(py, botton,mapMain,activity);
					if (i == 0) {
						botton.setText("不限");
						botton.setTag("QB");
					} else {
						botton.setText((String) tempItemAreaMap.get(i - 1).getName()
								.toString());
						botton.setTag(tempItemAreaMap.get(i - 1).getAreaId());
					}
					if(map.get("areaId").getTag().equals(botton.getTag())){
						botton.setBackgroundResource(R.drawable.filter_button_background);
						botton.setPadding(23, 0, 23, 0);
						map.put("areaId", botton);
					}
					setAera(shop_location, botton,map,activity,botton_blank);
					
				}
			}
			
			shop_body_front_list_location2.setVisibility(View.VISIBLE);
		} else {
			shop_body_front_list_location2.setVisibility(View.GONE);
			location_line.setVisibility(View.GONE);
		}
		
		// The definition tags are not the loop index: i==1 gets "0", i==2 gets "1" and i==3 gets
		// "2". The tag is the value read back from map.
		if(map.get("definitionId")!=null){
			for(int i=0;i<4;i++){
				TextView botton=new TextView(activity);
				createButton(py, botton,mapMain,activity);
					if(i==0){
						botton.setText("不限");
						botton.setTag("QB");
					}else if(i==2){
						botton.setText("标清");
						botton.setTag("1");
					}else if(i==1){
						botton.setText("高清");
						botton.setTag("0");
					}else if(i==3){
						botton.setText("普清");
						botton.setTag("2");
					}
					if(map.get("definitionId").getTag().equals(botton.getTag())){
						map.put("definitionId", botton);
						botton.setBackgroundResource(R.drawable.filter_button_background);
						botton.setPadding(23, 0, 23, 0);
							
					}
					setDefinitionId(shop_quality, botton,map,activity,botton_blank);
			}
		}else{
			String[] quality={"不限","高清","标清","普清"};
			for(int i=0;i<quality.length;i++){
				TextView botton=new TextView(activity);
				createButton(py, botton,mapMain,activity);
				if(i==0){
					botton.setText("不限");
					botton.setTag("QB");
					botton.setBackgroundResource(R.drawable.filter_button_background);
					botton.setPadding(23, 0, 23, 0);
					map.put("definitionId", botton);
				}else if(i==2){
					botton.setText("标清");
					botton.setTag("1");
				}else if(i==1){
					botton.setText("高清");
					botton.setTag("0");
				}else if(i==3){
					botton.setText("普清");
					botton.setTag("2");
				}
				setDefinitionId(shop_quality, botton,map,activity,botton_blank);
			}
		}

		
	
	}

	
	
	 /**
	 * 点击之后进行存取值
	 * @param shop_year
	 * @param botton
	 */
	private static void setYear(LinearLayout shop_year, final TextView botton,final HashMap<String, TextView> map,final Activity activiy, final TextView botton_blank) {
		// A click clears the old selection's background and stores the clicked view. map must
		// already hold "startDateProduce", or the first line throws, which is why every build path
		// puts one.
		botton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((TextView)map.get("startDateProduce")).setBackgroundColor(Color.TRANSPARENT);
				map.remove("startDateProduce");
				map.put("startDateProduce", (TextView)v);
                // Keeps the per-button 19 or 23 padding across the background change, as in the
                // build loop.
                int paddingBottom = v.getPaddingBottom();
                int paddingLeft = v.getPaddingLeft();
                int paddingRight = v.getPaddingRight();
                int paddingTop = v.getPaddingTop();
				v.setBackgroundResource(R.drawable.filter_button_background);
				// An alpha of 220 out of 255 leaves the selected background about 86% opaque.
				v.getBackground().setAlpha(220);
                v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			}
			
		});
		shop_year.addView(botton);
		shop_year.addView(botton_blank);
	}
	/**
	 * 点击之后进行存取value
	 * @param shop_quality
	 * @param botton
	 */
	private static void setDefinitionId(LinearLayout shop_quality,
			final TextView botton, final HashMap<String, TextView> map,
			final Activity activiy, final TextView botton_blank) {
	// Same click rule as setYear, but the padding is forced to 23 rather than preserved.
	botton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				((TextView)map.get("definitionId")).setBackgroundColor(Color.TRANSPARENT);
				map.remove("definitionId");
				
				v.setBackgroundResource(R.drawable.filter_button_background);
				v.getBackground().setAlpha(220);
				v.setPadding(23, 0, 23,0);
				map.put("definitionId", (TextView)v);
			}
		});
		shop_quality.addView(botton);
		shop_quality.addView(botton_blank);
	}
	
	/**
	 * 点击之后进行内存存值
	 * @param shop_location
	 * @param botton
	 */
	private static void setAera(LinearLayout shop_location, final TextView botton,final HashMap<String, TextView> map,final Activity activiy, final TextView botton_blank){
		// Click handler for the area row. It relies on "areaId" being in map, which the build puts
		// only when the area row is shown.
		botton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
					((TextView)map.get("areaId")).setBackgroundColor(Color.TRANSPARENT);
					map.remove("areaId");
					
					v.setBackgroundResource(R.drawable.filter_button_background);
					v.getBackground().setAlpha(220);
					v.setPadding(23, 0, 23, 0);
					map.put("areaId", (TextView)v);
			}
		});
		shop_location.addView(botton);
		shop_location.addView(botton_blank);
	}
	
	/**
	 * 点击之后进行内存存值
	 * @param shop_classcify
	 * @param botton
	 */
	private static void setsSecondSortId(LinearLayout shop_classcify, final TextView botton,
			final HashMap<String, TextView> map, final Activity activiy, final TextView botton_blank) {
		// Click handler for the sort row. It relies on "secondSortId" being in map, which the
		// build puts only when the sort row is shown.
		botton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					((TextView) map.get("secondSortId")).setBackgroundColor(Color.TRANSPARENT);
					map.remove("secondSortId");
					map.put("secondSortId", (TextView) v);
					
					v.setBackgroundResource(R.drawable.filter_button_background);
					v.setPadding(23, 0, 23, 0);
					v.getBackground().setAlpha(220);
			}
		});
		shop_classcify.addView(botton);
		shop_classcify.addView(botton_blank);
	}
	
	/**
	 * 创建button
	 * @param py
	 * @param botton
	 */
	private static void createButton(int py, TextView botton,final HashMap<String, TextView> map, final Activity activiy) {
		// setTextSize(float) uses sp units, while the 23 padding and the 5 by 10 spacer are raw
		// pixels.
		botton.setTextSize(16);
		botton.setGravity(Gravity.CENTER);
		botton.setPadding(23, 0, 23, 0);
		// A fresh spacer per button is what lets each set* method add one without a parent
		// conflict.
		botton_blank=new TextView(activiy);
		botton_blank.setLayoutParams(new LinearLayout.LayoutParams(5, 10));
		botton.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, py));
		botton.setTextColor(Color.BLACK);
	}
	
	

}
