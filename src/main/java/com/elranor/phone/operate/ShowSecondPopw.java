/*
 * Builds a full-width filter popup with four horizontal lists (sub-category, area, year, quality)
 * and turns the user's choice into request parameters for ShopLogic. The adapters hold the
 * selection being edited, while curState holds the last confirmed one. init either rebuilds all
 * lists for a new first-level category or resets the adapters to curState, and then shows the
 * popup. Tapping an item only updates its adapter. The complete button compares the adapters with
 * curState and, if anything changed, saves the new selection and passes a five-element array to
 * logic.setParamArr. init must run before the complete button is used, because the adapters are
 * created there.
 */
package com.elranor.phone.operate;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elranor.phone.R;
import com.elranor.phone.adapter.PopAreaAdapter;
import com.elranor.phone.adapter.PopQualityAdapter;
import com.elranor.phone.adapter.PopSecondSortAdapter;
import com.elranor.phone.adapter.PopYearAdapter;
import com.elranor.phone.define.HorizontalListView;
import com.elranor.phone.domain.ItemAreaVo;
import com.elranor.phone.domain.SecondSortVo;
import com.elranor.phone.logic.ShopLogic;
import com.elranor.phone.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：展示筛选弹出框
 */
public class ShowSecondPopw {

	private RelativeLayout inflate;//popwindows的布局
	private Activity activity;//activity对象
	private ImageView shop_button_release,shop_button_show,shop_button_complete;//发布，展示，完成按钮
	private View viewByShowPosition;//popwindows对象显示的位置的控件
	private HorizontalListView list_classcify,list_location,list_quality,list_year;//筛选结果列表
	private PopYearAdapter year_adapter;//年份适配器
	private PopQualityAdapter quality_adapter;//品质适配器
	private PopAreaAdapter location_adapter;//地区适配器
	private PopSecondSortAdapter classcify_adapter;//分类适配器
	private PopupWindow pop_select;
	// 年份与品质筛选项
	private String[] years = {"不限","2013~2013","2012~2012","2011~2000","1999~1990","1989~1980","1979~1970","1969~1900"}; 
	private String[] qualities = {"不限","普清","标清","高清"}; 
	/**
	 * 0:二级分类Id；
	 * 1:年；
	 * 2：地区
	 * 3：品质；
	 */
	private String[] curState = {"","不限","","不限"};
	/**
	 * These are the same list objects stored in selectMap, not copies, so the placeholder that
	 * init inserts at index 0 also changes the map's lists until clearCurState removes it.
	 */
	private ArrayList<SecondSortVo> secondSortList;//二级筛选的List
	private ArrayList<ItemAreaVo> itemAreaList;//地区筛选的List
	private LinearLayout shop_classcify,shop_location;
	private ImageView shop_body_front_list_classcify_line,shop_body_front_list_location_line;
	private RelativeLayout shop_body_front_list_background;
	/**
	 * Holds the id whose lists are currently loaded. It is emptied by clearCurState, which forces
	 * init to rebuild.
	 */
	private String curOneSortId = "";
    //逻辑判断类
	private ShopLogic logic;
	/**
	 * @param activity
	 * @param viewByShowPosition 对象显示的位置的控件
	 * @param logic
	 * @param shop_body_front_list_background
	 */
	public ShowSecondPopw(Activity activity,View viewByShowPosition,ShopLogic logic,
			RelativeLayout shop_body_front_list_background) {
		this.shop_body_front_list_background = shop_body_front_list_background;
		this.viewByShowPosition = viewByShowPosition;
		this.activity = activity;
		this.logic = logic;
		//初始化弹出框对象和按钮
		inflate = (RelativeLayout)LayoutInflater.from(activity).inflate(R.layout.pop_shop, null, false);
		shop_button_release = (ImageView) inflate.findViewById(R.id.shop_button_release);
		shop_button_show = (ImageView) inflate.findViewById(R.id.shop_button_show);
		
		list_classcify = (HorizontalListView)inflate.findViewById(R.id.list_classcify);
		list_location = (HorizontalListView)inflate.findViewById(R.id.list_location);
		list_quality = (HorizontalListView)inflate.findViewById(R.id.list_quality);
		list_year = (HorizontalListView)inflate.findViewById(R.id.list_year);
		
		shop_classcify = (LinearLayout)inflate.findViewById(R.id.shop_body_front_list_classcify);
		shop_location = (LinearLayout)inflate.findViewById(R.id.shop_body_front_list_location);
		
		shop_body_front_list_classcify_line = (ImageView)inflate.findViewById(R.id.shop_body_front_list_classcify_line);
		shop_body_front_list_location_line = (ImageView)inflate.findViewById(R.id.shop_body_front_list_location_line);
		
		shop_button_complete = (ImageView) inflate.findViewById(R.id.shop_button_complete);
		
		
		list_classcify = (HorizontalListView)inflate.findViewById(R.id.list_classcify);
		list_location = (HorizontalListView)inflate.findViewById(R.id.list_location);
		list_quality = (HorizontalListView)inflate.findViewById(R.id.list_quality);
		list_year = (HorizontalListView)inflate.findViewById(R.id.list_year);
		// The listeners read the adapter and list fields at click time, so they follow whatever
		// init assigned last.
		setListener();
	}
	/**
	 * 
	 * @param oneSortId 一级分类Id
	 * @param selectMap 各一级分类的二级分类与地区筛选数据
	 */
	public void init(String oneSortId,HashMap<String, Map> selectMap){
		// oneSortId must not be null. A non-empty id differs from curOneSortId on the first call
		// and after clearCurState, so the lists are rebuilt in those cases.
		if(!oneSortId.equals(curOneSortId))
		{
			//选择一级分类后，重置筛选条件
			clearCurState();
			
			// New year and quality adapters drop any selection held by the old ones. The
			// clearCurState call above has already reset curState and stripped the previous
			// category's placeholders.
			quality_adapter = new PopQualityAdapter(activity,qualities);
			list_quality.setAdapter(quality_adapter);
			year_adapter = new PopYearAdapter(activity,years);
			list_year.setAdapter(year_adapter);

			//设置二级筛选内容
			secondSortList = (ArrayList<SecondSortVo>) selectMap.get(oneSortId+"secondSort").get(oneSortId);
			// For both the "secondSort" and the "itemArea" suffix, selectMap must hold a map that
			// contains a list under oneSortId. An empty list hides that row.
			itemAreaList = (ArrayList<ItemAreaVo>) selectMap.get(oneSortId+"itemArea").get(oneSortId);
			CommonUtil.log(ShowSecondPopw.class,"secondSortList="+oneSortId  + secondSortList);
			if(secondSortList.size() != 0)
			{
				SecondSortVo secondSortVo = new SecondSortVo("", "不限");
				// A "不限" entry with an empty id is put first. Its id matches the empty default in
				// curState[0], and clearCurState removes it again before another category is
				// loaded.
				secondSortList.add(0,secondSortVo);
				CommonUtil.log(ShowSecondPopw.class,"secondSortList="+secondSortList  );
				classcify_adapter = new PopSecondSortAdapter(activity,secondSortList);
				list_classcify.setAdapter(classcify_adapter);
				
				shop_classcify.setVisibility(View.VISIBLE);
				shop_body_front_list_classcify_line.setVisibility(View.VISIBLE);
			}else
			{
				// An adapter over the empty list keeps no earlier category's selection.
				classcify_adapter = new PopSecondSortAdapter(activity,secondSortList);
				shop_classcify.setVisibility(View.GONE);
				shop_body_front_list_classcify_line.setVisibility(View.GONE);
			}
			CommonUtil.log(ShowSecondPopw.class,"itemAreaList="+itemAreaList  );
			//设置地区筛选内容
			if(itemAreaList.size() != 0)
			{
				ItemAreaVo  itemAreaVo  = new ItemAreaVo("", "不限");
				// This is the same placeholder as for the sub-categories, and its empty id matches
				// the default in curState[2].
				itemAreaList.add(0,itemAreaVo);
				CommonUtil.log(ShowSecondPopw.class,"itemAreaList="+itemAreaList  );
				location_adapter = new PopAreaAdapter(activity,itemAreaList);
				list_location.setAdapter(location_adapter);
				
				shop_location.setVisibility(View.VISIBLE);
				shop_body_front_list_location_line.setVisibility(View.VISIBLE);
			}else
			{
				// The hidden row still gets an adapter because requestSelectData reads
				// location_adapter unconditionally.
				location_adapter = new PopAreaAdapter(activity,itemAreaList);
				shop_location.setVisibility(View.GONE);
				shop_body_front_list_location_line.setVisibility(View.GONE);
			}
			curOneSortId = oneSortId; 
		}else
		{
			//保持之前的状态
			if(classcify_adapter != null)
			classcify_adapter.setCurSecondSortId(curState[0]);
			// Resetting all four adapters to curState discards taps made while the popup was last
			// open but not confirmed with the complete button.
			if(year_adapter != null)
			year_adapter.setCurYear(curState[1]);
			if(location_adapter != null)
			location_adapter.setCurAreaId(curState[2]);
			if(quality_adapter != null)
			quality_adapter.setCurQuality(curState[3]);
		}
			showPopW();
	
	}
	/**
	 * 显示分类弹出框
	 */
	private void showPopW() {
		//设置按钮背景
		if(logic.isRelease())
		{
			shop_button_release.setBackgroundResource(R.drawable.shop_button_release_select);
			shop_button_show.setBackgroundResource(R.drawable.shop_button_show);
		}else
		{
			shop_button_release.setBackgroundResource(R.drawable.shop_button_release);
			shop_button_show.setBackgroundResource(R.drawable.shop_button_show_select);
		}
		// Both buttons get the same +100 red and green offset, whichever one is selected.
		changeLight(shop_button_release,100);
		changeLight(shop_button_show,100);
		
		//全宽弹出框
		if (pop_select == null) {
			// The popup is created on first show and reused. It is focusable so it takes key
			// events, and the non-null background lets a touch outside it or the back key dismiss
			// it.
			pop_select = new PopupWindow(inflate, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT,true);
			pop_select.setAnimationStyle(R.style.PopupAnimation_shop_alpha);
			pop_select.setBackgroundDrawable(new ColorDrawable(0));
			// Hides shop_body_front_list_background, which showPopW makes visible, however the
			// popup closes, including from requestSelectData.
			pop_select.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					shop_body_front_list_background.setVisibility(View.INVISIBLE);
				}
			});
		}
		pop_select.showAsDropDown(viewByShowPosition,0,0);
		shop_body_front_list_background.setVisibility(View.VISIBLE);
		
	}
	/**
	 * 当一级分类改变后
	 */
	public void clearCurState(){
		// init inserts the placeholder only into non-empty lists, so a non-empty list here starts
		// with it; removing it restores the list kept in selectMap.
		if(itemAreaList != null && ! itemAreaList.isEmpty())
		{
			itemAreaList.remove(0);
			itemAreaList = null;
		}
		if(secondSortList != null && ! secondSortList.isEmpty())
		{
			secondSortList.remove(0);
			secondSortList = null;
		}
		// Emptying curOneSortId makes the next init rebuild the lists even for the same category.
		curOneSortId = "";
		curState[0] = "";
		curState[1] = "不限";
		curState[2] = "";
		curState[3] = "不限";
	}
	/**
	 * 提交新的数据，并返回
	 */
	private String[] requestSelectData() {
		String[] paramArr = null;
		// Requires init to have run, since all four adapters are read. If nothing changed, the
		// popup is only closed and null is returned, so the complete listener leaves ShopLogic
		// untouched.
		if(!(curState[1].equals(year_adapter.getCurYear())  && curState[3].equals(quality_adapter.getCurQuality())
				 && curState[0].equals(classcify_adapter.getCurSecondSortId()) && curState[2].equals(location_adapter.getCurAreaId()))){
			//新建赋值
			pop_select.dismiss();
			String secondSortId = classcify_adapter.getCurSecondSortId();
			String year = year_adapter.getCurYear();
			String itemAreaId = location_adapter.getCurAreaId();
			String quality = quality_adapter.getCurQuality();
			curState[0] = secondSortId;
			curState[1] = year;
			curState[2] = itemAreaId;
			curState[3] = quality;
			// The array layout is [secondSortId, year part after "~", year part before "~",
			// areaId, quality code], and "不限" becomes empty strings. For example, year "1999~1990"
			// with quality "标清" gives [id, "1990", "1999", areaId, "1"].
			paramArr = new String[5];
			paramArr[0] = secondSortId;
			if(year.equals("不限"))
			{
				paramArr[1] = "";
				paramArr[2] = "";
			}else
			{
				String[] splitYear = year.split("~");
				paramArr[1] = splitYear[1];
				paramArr[2] = splitYear[0];
			}
			paramArr[3] = itemAreaId;
			// Quality names map to codes as follows: 高清 to "0", 标清 to "1", 普清 to "2". Any other
			// value leaves paramArr[4] null.
			if(quality.equals("不限"))
			{
				paramArr[4] = "";
			}else if(quality.equals("高清"))
			{
				paramArr[4] = "0";
			}else if(quality.equals("标清"))
			{
				paramArr[4] = "1";
			}else if(quality.equals("普清"))
			{
				paramArr[4] = "2";
			}
		}else
		{
			pop_select.dismiss();
		}
		return paramArr;
	}
	
	private void setListener(){
		//设置二级筛选点击监听
		list_classcify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position indexes the same list the adapter was built from, placeholder included,
				// so position 0 is the "不限" entry.
				classcify_adapter.setCurSecondSortId(secondSortList.get(position).getSortId());
			}
		});
		//设置地区筛选点击监听
		list_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				location_adapter.setCurAreaId(itemAreaList.get(position).getAreaId());
			}
		});
		//设置年筛选点击监听
		list_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// years and qualities are the arrays the adapters were built from, so click
				// positions line up with them directly.
				year_adapter.setCurYear(years[position]);
			}
		});
		//设置品质筛选点击监听
		list_quality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				quality_adapter.setCurQuality(qualities[position]);
			}
		});
		//筛选完成事件监听
		shop_button_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A null result means nothing changed, and no new parameters are sent.
				String[] paramArr = requestSelectData();
				if(paramArr != null){
					logic.setParamArr(paramArr);
				}
			}
		});
	}
	/**
	 * 亮度调整（红、绿通道加上偏移）
	 * @param imageview
	 * @param brightness
	 */
	private void changeLight(ImageView imageview, int brightness) 
	{ 
	// The matrix adds its last column to each channel after scaling, and results are clamped at
	// 255. With brightness 100, a pixel with red 120 becomes 220, while blue and alpha stay
	// unchanged.
	ColorMatrix colorMatrix = new ColorMatrix(); 
	colorMatrix.set(new float[] {
	         1, 0, 0, 0, brightness,
	         0, 1, 0, 0, brightness,
	         0, 0, 1, 0, 0,
	         0, 0, 0, 1, 0
	     }); 
	imageview.setColorFilter(new ColorMatrixColorFilter(colorMatrix)); 
	}
}
