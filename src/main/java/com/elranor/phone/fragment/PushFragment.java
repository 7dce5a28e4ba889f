/*
 * Shows the user's push orders in a pull-to-refresh list, filtered by one of five screens
 * (waiting, paused, completed, cancelled, error) that the user picks from a header popup, and lets
 * the user reorder, delete, pause or restore orders in a drag-sort edit list. processLogic builds
 * one RequestVo per screen in mapUrl and starts the first GetDataFromServer. Each result goes
 * through disposeData into showDataforScreen, which fills oneList (shared with adapter_body), and
 * then createAdjustListView copies oneList into editList for MyAdapter. Edit mode is left through
 * adjustOrder, either directly or after FinishTask succeeds, while OperateTask sends the rows
 * checked in userOperateList and drops them from both lists. The orders saved for screens 0 and 1
 * are stored in SharedPreferences as ids joined by "-" and applied on every load.
 */
package com.elranor.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobeta.android.dslv.DragSortListView;
import com.elranor.phone.R;
import com.elranor.phone.activity.OrderMoreActivity;
import com.elranor.phone.activity.ShopActivity;
import com.elranor.phone.adapter.PushListAdapter;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.operate.OperateOrderUrl;
import com.elranor.phone.parser.OrderAdjustParser;
import com.elranor.phone.parser.OrderLookParser;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;
import com.elranor.phone.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for its header, bottom-bar and empty-image views; onClick picks the
 * action by view id.
 */
public class PushFragment extends Fragment  implements OnClickListener {
	/**
	 * Set by a pull-to-refresh; disposeData then drops the old rows when the new page arrives and
	 * resets the flag.
	 */
	protected boolean isPull;
	/**
	 * False while edit mode is open, so tapping the header shows no screen popup; adjustOrder sets
	 * it back to true.
	 */
	private boolean canShowHeader = true;
	/**
	 * Host activity, captured in onCreateView before any view lookup, because several views here
	 * are found in its layout rather than in this fragment's layout.
	 */
	private FragmentActivity activity;
	private ImageView order_headerPic_back;
	private RelativeLayout order_head_text_rel;
	private ImageView shop_head_text_img;
	private TextView order_header_text;
	private ImageView order_header_adjust;
	private ImageView order_header_complete;
	private ImageView order_bottom_delete;
	private ImageView order_bottom_pasue;
	private ImageView order_bottom_help;
	private FrameLayout order_list_edit_up_all;
	private PullToRefreshListView order_list_show;
	private DragSortListView order_list_edit;
	private FrameLayout order_bottom_edit;
	private LinearLayout fragment_bottom;
	/**
	 * Backing list of adapter_body, created in processLogic; it is cleared and refilled by
	 * disposeData, showDataforScreen, adjustOrder and the header popup.
	 */
	private List<UserOrderVo> oneList;
	/**
	 * Rows checked in edit mode; the delete, pause and restore buttons send their ids, and
	 * OperateTask clears the list on success.
	 */
	private List<UserOrderVo> userOperateList;
	/**
	 * Copy of oneList that backs MyAdapter, so dragging and removing rows change only this list
	 * until adjustOrder copies the order back.
	 */
	private List<UserOrderVo> editList;
	private RelativeLayout order_bottom_edit_background;
	/**
	 * Set to true in processLogic and passed to every OperateOrderUrl call.
	 */
	private boolean isPush; 
	private OrderHeaderAdapter adapter_head;
	/**
	 * Set when the screen changes, so disposeData clears oneList before showing the first page of
	 * the new screen.
	 */
	protected boolean isChange;
	/*
	 * 筛选条件：
	 */
	private Integer ORDERSCREEN = 0;
	/*
	 * 保存已操作（删除、暂停、恢复）的条目
	 */
	private ArrayList<UserOrderVo> operateList;
	private boolean  noBack = false;
	/**
	 * True once no further page is expected; the last-item listener loads more only while it is
	 * false.
	 */
	protected boolean isLast;
	/**
	 * Set whenever a row with downStatus "2" is moved to the top or is sent to an operation;
	 * OperateTask resets it after a success.
	 */
	private boolean hasLoading=false;
	/**
	 * Index of the screen last picked in the header popup; it starts at 0 to match ORDERSCREEN,
	 * and picking the same index again only closes the popup.
	 */
	private int tag=0;//头文件标记当前的值 
	private ImageView order_null_image;
	/**
	 * Shared by flipit and flipitBottom: the outgoing view accelerates away and the incoming one
	 * decelerates in.
	 */
	private Interpolator  accelerator = new AccelerateInterpolator();
    private Interpolator  decelerator = new DecelerateInterpolator();
	protected boolean isLoadMore;
	/**
	 * Paging values are copied from each response; pageNum is the next page to request, so
	 * pageNo=pageNum++ sends the current value and then advances it (pageNum 0 gives pageNo 0 and
	 * leaves pageNum at 1).
	 */
	private Integer totalPage = 0;
	protected Integer totalResult;
	/**
	 * Page size sent for screens 2 to 4; the requests for screens 0 and 1 ask for 200 rows
	 * instead.
	 */
	private Integer pageSize = 20;
	private Integer pageNum = 0;
	private Integer pageNo;
	//排序监听调整
	private MyAdapter adapter;
	/**
	 * Opened in onActivityCreated; holds systemId and the saved orders read by processLogicByPull.
	 */
	private SharedPreferences settings;
	/**
	 * Device sign from the application, passed to every parser built here.
	 */
	private Integer deviceSign;
	private PushListAdapter adapter_body;
	/**
	 * Set by onPostExecute before the dialog is dismissed, so the dismiss listener can tell a
	 * finished load from one closed early.
	 */
	public boolean isDataLoaded = false;
	private GetDataFromServer getDataFromServer;
	/**
	 * Saved id orders for screens 0 and 1, split on "-" and re-read from preferences on each
	 * processLogicByPull call.
	 */
	private String[] waitSplits;
	private String[] pauseSplits;
	/**
	 * One request per screen, keyed by the screen index as a string, "0" to "4".
	 */
	private HashMap<String, RequestVo> mapUrl;
	/**
	 * Request of the current screen; pull and load-more reuse it and only overwrite its pageNo.
	 */
	private RequestVo reqVo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity must be set before findViewById, because the bottom-bar views are looked up in
		// the host activity.
		View inflate = inflater.inflate(R.layout.fragment_my_order, container,false);
		activity=getActivity();
		findViewById(inflate);
		setListener();
		return inflate;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {//最后执行 也是界面的加载之后（onCreate onCreateView onActivityCreated） 
		//获取本地保存的数据
		settings = activity.getSharedPreferences("elranorAndroidUserPreferences", Context.MODE_PRIVATE);
		// processLogic reads systemId and the saved orders, so settings has to be opened before it
		// runs.
		processLogic();
		super.onActivityCreated(savedInstanceState);
	}

	private void findViewById(View inflate) {
		// The edit background, the bottom buttons and both bottom bars come from the host
		// activity's layout, not from inflate.
		order_bottom_edit_background=(RelativeLayout) activity.findViewById(R.id.order_bottom_edit_background);
		order_head_text_rel=(RelativeLayout) inflate.findViewById(R.id.order_head_text_rel);
		order_header_text=(TextView) inflate.findViewById(R.id.order_header_text);
		order_header_adjust=(ImageView) inflate.findViewById(R.id.order_header_adjust);
		order_header_complete=(ImageView) inflate.findViewById(R.id.order_header_complete);
		order_headerPic_back=(ImageView) inflate.findViewById(R.id.order_headerPic_back);
		order_list_show=(PullToRefreshListView) inflate.findViewById(R.id.order_list_show);
		order_list_edit=(DragSortListView) inflate.findViewById(R.id.order_list_edit);
		shop_head_text_img=(ImageView) inflate.findViewById(R.id.shop_head_text_img);
		order_bottom_delete=(ImageView) activity.findViewById(R.id.order_bottom_delete);
		order_bottom_pasue=(ImageView) activity.findViewById(R.id.order_bottom_pasue);
		order_bottom_help=(ImageView) activity.findViewById(R.id.order_bottom_help);
		fragment_bottom=(LinearLayout) activity.findViewById(R.id.fragment_bottom);
		order_bottom_edit=(FrameLayout) activity.findViewById(R.id.order_bottom_edit);
		order_list_edit_up_all=(FrameLayout) inflate.findViewById(R.id.order_list_edit_up_all);
		order_null_image=(ImageView) inflate.findViewById(R.id.order_null_image);
	}

	private void setListener() {
		order_head_text_rel.setOnClickListener(this);
		order_headerPic_back.setOnClickListener(this);
		order_header_complete.setOnClickListener(this);
		order_header_adjust.setOnClickListener(this);
		
		/**
		 * 详情获取,的点击的条目movie name存储该栏目的所有详情，传递给下一个activity。
		 */
		order_list_show.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The UserOrderVo of the clicked row is read from the tag on its movie name view.
				View movieNameView = view.findViewById(R.id.order_movie_name);
				UserOrderVo vo=(UserOrderVo)movieNameView.getTag();
				String subContentId=vo.getContentId();
				// Only content ids exactly 16 characters long open OrderMoreActivity; clicks on
				// any other row do nothing.
				if(subContentId.length()==16){
					Intent intent=new Intent();
					intent.setClass(activity, OrderMoreActivity.class);
					intent.putExtra("movieName", vo.getName());
					intent.putExtra("subContentId", subContentId.substring(0, 16));
					intent.putExtra("orderStatus", vo.getOrderStatus());
					intent.putExtra("downStatus", vo.getDownStatus());
					// Screens 2 to 4 add no ORDERSCREEN extra at all.
					if(ORDERSCREEN==1){
						intent.putExtra("ORDERSCREEN", 1);//设置界面跳转时筛选条件，页面暂停处
					}else if(ORDERSCREEN==0){
						intent.putExtra("ORDERSCREEN", 0);
					}
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				}
			}
		});
		order_list_show.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//ListView刷新条
				String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 设置上次刷新时间
				// A pull restarts paging: processLogicByPull then requests page 0 with the current
				// screen's reqVo.
				isPull=true;
				pageNum=0;
				processLogicByPull();
			}
		});
		order_list_show.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Load-more runs only on screens 2 to 4, since screens 0 and 1 fetch up to 200
				// rows in one page.
				if(!isLast&&ORDERSCREEN>1){//不是最后一个条目，已完成、已取消、接收错误
					isLoadMore=true;
					isPull=false;
					processLogicByPull();
				}
			}
		});
		order_bottom_delete.setOnClickListener(this);
		order_bottom_pasue.setOnClickListener(this);
		order_bottom_help.setOnClickListener(this);
		order_null_image.setOnClickListener(this);
	}
	/**
	 * 处理从服务器返回的数据
	 */
	private void disposeData(PageVo<UserOrderVo> userDetailsList) {
		// A null page means the response could not be parsed into a PageVo; the timeout toast is
		// skipped if the activity is closing.
		order_list_show.setVisibility(View.VISIBLE);
		if(userDetailsList==null&&!activity.isFinishing()){
			CommonUtil.showToast(activity, "请求超时，请重试！", Toast.LENGTH_SHORT);
		}else if (userDetailsList != null) {
			// After a pull, the old rows are dropped only here, when the new page arrives, so the
			// list stays filled while the request runs.
			if(isPull){
				oneList.clear();
				isLast = false;
				isPull = false;
			}
			//总的条目数等相关数据
			totalPage=userDetailsList.getTotalPage();
			totalResult = userDetailsList.getTotalResult();
			pageNo =userDetailsList.getPageNo();
			
			//实际条目数
			List<UserOrderVo> userOrderDtos = userDetailsList.getPageItems();
			
			// An empty first page shows the empty image on screen 0; the other screens show a
			// toast and hide the list instead. Both cases stop further paging.
			if( userOrderDtos.size()==0&&pageNo==0){
				if(ORDERSCREEN==0){
					order_list_edit_up_all.setVisibility(View.INVISIBLE);
					order_null_image.setVisibility(View.VISIBLE);
				}else{
					switch (ORDERSCREEN) {
					case 1:
						CommonUtil.showToast(activity, "暂无暂停记录！", Toast.LENGTH_SHORT);
						break;
					case 2:
						CommonUtil.showToast(activity, "暂无完成记录！", Toast.LENGTH_SHORT);
						break;
					case 3:
						CommonUtil.showToast(activity, "暂无取消记录！", Toast.LENGTH_SHORT);
						break;
					case 4:
						CommonUtil.showToast(activity, "暂无错误记录！", Toast.LENGTH_SHORT);
						break;
				 }
				oneList.clear();
				adapter_body.notifyDataSetChanged();
				order_list_show.setVisibility(View.INVISIBLE);
				}
				isLast=true;
				
			}else if(userDetailsList!=null&&userOrderDtos.size()==0&&pageNo!=0){
				CommonUtil.showToast(activity, "已经是最后一页了！", Toast.LENGTH_SHORT);
				isLast=true;
			}
			else{
				// Both branches set the same visibility, so any non-empty page shows the list area
				// and hides the empty image.
				if(ORDERSCREEN==0&&userOrderDtos.size()!=0){
					order_list_edit_up_all.setVisibility(View.VISIBLE);
					order_null_image.setVisibility(View.INVISIBLE);
				}else{
					order_list_edit_up_all.setVisibility(View.VISIBLE);
					order_null_image.setVisibility(View.INVISIBLE);
				}
				// On a screen change the rows of the previous screen are cleared before the new
				// page is merged in.
				if(isChange){
				    oneList.clear();
				    showDataforScreen(userOrderDtos);
				    isChange=false;
				}else{
				    showDataforScreen(userOrderDtos);
				}
				//生成排序列表
				createAdjustListView();
			}
		}
	}
	/**
	 * 条件筛选后，显示的界面的条目
	 * @param userOrderDtos
	 */
	@SuppressWarnings("unchecked")
	private void showDataforScreen(List<UserOrderVo> userOrderDtos) {
		// Alias of oneList, so every add or remove below changes adapter_body's data directly.
		List<UserOrderVo>  userOrderVos = oneList;
		// Each saved id pulls the first row with that id to the end of oneList in saved order and
		// takes it out of the page; ids not on the page are skipped, and the rows left are
		// appended. Example: saved "7-3" and page ids [3,5,7] give 7, 3, 5.
		if (ORDERSCREEN==0) {//等待接受按配置顺序上升
			UserOrderVo loading;
			for (int i = 0; i < waitSplits.length; i++) {
				for (int j = 0; j < userOrderDtos.size(); j++) {
					if(waitSplits[i].equals(userOrderDtos.get(j).getId())){
						userOrderVos.add(userOrderDtos.get(j));
						userOrderDtos.remove(j);
						break;
					}
				}
				
			}
			//剩下的逐页显示
			for (int i = 0; i < userOrderDtos.size(); i++) {
				userOrderVos.add(userOrderDtos.get(i));
			}
			// Then the first row in the whole of oneList with downStatus "2" moves to index 0;
			// only one such row is moved.
			for (int i = 0; i < userOrderVos.size(); i++) {
				if("2".equals(userOrderVos.get(i).getDownStatus())){
					loading=userOrderVos.get(i);
					hasLoading=true;
					userOrderVos.remove(i);
					userOrderVos.add(0,loading);
					break;
				}
			}
		}else if(ORDERSCREEN==1){//暂停接受按配置顺序上升popLayout
			// Same merge as screen 0, but using the saved paused order.
			UserOrderVo loading;
			for (int i = 0; i < pauseSplits.length; i++) {
				for (int j = 0; j < userOrderDtos.size(); j++) {
					if(pauseSplits[i].equals(userOrderDtos.get(j).getId())){
						userOrderVos.add(userOrderDtos.get(j));
						userOrderDtos.remove(j);
						break;
					}
				}
				
			}
			//剩下的逐页显示
			for (int i = 0; i < userOrderDtos.size(); i++) {
				userOrderVos.add(userOrderDtos.get(i));
			}
			for (int i = 0; i < userOrderVos.size(); i++) {
				if("2".equals(userOrderVos.get(i).getDownStatus())){
					loading=userOrderVos.get(i);
					hasLoading=true;
					userOrderVos.remove(i);
					userOrderVos.add(0,loading);
					break;
				}
			}
		}else{
			// Each row with downStatus "2" is inserted at index 0, so such rows come first in
			// reverse order. Example: page [a(2), b, c(2)] gives c, a, b.
			for (int i = 0; i < userOrderDtos.size(); i++) {
				if("2".equals(userOrderDtos.get(i).getDownStatus())){
					hasLoading=true;
					userOrderVos.add(0, userOrderDtos.get(i));
				}else{
				    userOrderVos.add(userOrderDtos.get(i));
				}
			}
		}
		adapter_body.notifyDataSetChanged();
		Integer size =userOrderVos.size();
		// Counts all rows held, not just this page; for example, 15 rows on screen 0 mark the list
		// as complete.
		if(size<20){
			isLast=true;
		}
	}
	/**
	 * 创建调整列表
	 */
	private void createAdjustListView() {
		// Screens 0 and 1 get a fresh copy of oneList in editList and a new MyAdapter over it.
		// Dragging and removing in edit mode therefore change editList, not the shown list, until
		// adjustOrder copies the order back.
		if(this.ORDERSCREEN<=1){
			List<UserOrderVo> userOrderVos = oneList;
			int size = userOrderVos.size();
			ArrayList<UserOrderVo> copy=new ArrayList<UserOrderVo>();
			for (int i = 0; i < size; i++) {
				copy.add(userOrderVos.get(i));
			}
			this.editList=copy;
			adapter = new MyAdapter();
			order_list_edit.setAdapter(adapter);
			// The drop and remove listeners are attached again on every rebuild, always to the new
			// adapter.
			order_list_edit.setDropListener(onDrop);
			order_list_edit.setRemoveListener(onRemove);
		}else{
			// Other screens cannot be reordered, so the edit list is emptied. An edit list that no
			// earlier load built has nothing to empty.
			if(adapter != null){
				editList.clear();
				adapter.notifyDataSetChanged();
			}
		}
			
		}
	/**
	 * Swaps the shown list and the edit list. The visible one slides up by its own height in 500
	 * ms; when that ends it is hidden, and the other is shown and slides down into place.
	 */
	private void flipit() {// 切换动画
		final View inView; // View that will be displayed
		final View outView; // View that will be hidden
		if (order_list_show.getVisibility() == View.INVISIBLE) {
			inView = order_list_show;
			outView = order_list_edit;
		} else {
			inView = order_list_edit;
			outView = order_list_show;
		}
		//动画建立 退出
		 TranslateAnimation animOne = new TranslateAnimation(
		                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
		                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		                Animation.RELATIVE_TO_SELF, -1.0f);    
		 // The visibility changes wait for onAnimationEnd, so both lists are never visible at once
		 // during the swap.
		 animOne.setDuration(500);
		animOne.setInterpolator(accelerator);
		outView.setAnimation(animOne);
		 animOne.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画切入
				TranslateAnimation animTwo=new TranslateAnimation(
		                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
		                0.0f, Animation.RELATIVE_TO_SELF,-1.0f,
		                Animation.RELATIVE_TO_SELF, 0.0f);
				animTwo.setDuration(500);
				animTwo.setInterpolator(decelerator);
				inView.setAnimation(animTwo);
				outView.setVisibility(View.INVISIBLE);
				inView.setVisibility(View.VISIBLE);
				inView.startAnimation(animTwo);
			}
		});
		 outView.startAnimation(animOne);
	
	}
	//底部的动画
			private void flipitBottom() {// 切换动画
				// Swaps the normal bottom bar and the edit bottom bar with the same two-step
				// slide, moving downward out and upward in; which bar leaves is still decided by
				// the shown list's visibility.
				final View inView; // View that will be displayed
				final View outView; // View that will be hidden
				// While the shown list is hidden (edit mode), the normal bar comes back and the
				// edit bar leaves.
				if (order_list_show.getVisibility() == View.INVISIBLE) {
					inView = fragment_bottom;
					outView = order_bottom_edit;
				} else {
					inView = order_bottom_edit;
					outView = fragment_bottom;
				}
				//动画建立 退出
				 TranslateAnimation animOne = new TranslateAnimation(
				                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
				                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				                Animation.RELATIVE_TO_SELF, 1.0f);    
				 animOne.setDuration(500);
				animOne.setInterpolator(accelerator);
				outView.setAnimation(animOne);
				 animOne.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						//动画切入
						TranslateAnimation animTwo=new TranslateAnimation(
				                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
				                0.0f, Animation.RELATIVE_TO_SELF,1.0f,
				                Animation.RELATIVE_TO_SELF, 0.0f);
						animTwo.setDuration(500);
						animTwo.setInterpolator(decelerator);
						outView.setVisibility(View.INVISIBLE);
						inView.setVisibility(View.VISIBLE);
						inView.startAnimation(animTwo);
					}
				});
				 outView.startAnimation(animOne);
			
			}
	/**
	 * Reorders editList through MyAdapter when a row is dropped in a new place.
	 */
	private DragSortListView.DropListener onDrop=new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop back onto the same position changes nothing.
			if (from != to) {
				UserOrderVo item = adapter.getItem(from);
				// A drop onto position 0 is refused while the row already there has downStatus
				// "2", which keeps a downloading row first.
				if(to==0&&"2".equals(adapter.getItem(0).getDownStatus()))
					CommonUtil.showToast(activity, "正在下载的节目不支持调整顺序！", Toast.LENGTH_SHORT);
				else{
					// ArrayAdapter remove and insert act on editList and refresh the edit list
					// themselves.
					adapter.remove(item);
					adapter.insert(item, to);
				}
			}
		}
	};
	/**
	 * Removing a row takes it out of editList only; it is not added to userOperateList and sends
	 * no request.
	 */
	private DragSortListView.RemoveListener onRemove =new DragSortListView.RemoveListener() {
	    @Override
	    public void remove(int which) {
	    	UserOrderVo item = adapter.getItem(which);
	        adapter.remove(item);
	    }
	};
	/**
	 * 完成保存接受顺序调整，传入sharepreference
	 */
	private void adjustOrder(){
		// Leaves edit mode and makes the edited order the shown order.
		canShowHeader=true;
    	order_header_adjust.setVisibility(View.VISIBLE);
    	order_header_complete.setVisibility(View.INVISIBLE);
    	shop_head_text_img.setVisibility(View.VISIBLE);
    	isPull=false;
    	// oneList is rebuilt in the adapter's order, so rows dragged or removed in edit mode take
    	// effect here.
    	oneList.clear();
    	StringBuffer sb=new StringBuffer();
    	// Ids are joined with "-"; for example, ids 7, 3, 5 give "7-3-5".
    	for(int i=0,count=adapter.getCount();i<count;i++){
    		oneList.add(adapter.getItem(i));
    		if(i==0)
    			sb.append(adapter.getItem(i).getId());
    		else
    			sb.append("-"+adapter.getItem(i).getId());
    	}
		// storeUserAdjust saves this only for screens 0 and 1; other screens write nothing.
		storeUserAdjust(sb,ORDERSCREEN);
		adapter_body.notifyDataSetChanged();
    	order_list_edit.setVisibility(View.INVISIBLE);
    	order_list_show.setVisibility(View.VISIBLE);
    	order_bottom_edit.setVisibility(View.INVISIBLE);
    	fragment_bottom.setVisibility(View.VISIBLE);
    	order_bottom_edit_background.setVisibility(View.VISIBLE);
    	int count = adapter_body.getCount();
    	if(ORDERSCREEN==0&&count==0){
    		order_list_show.setVisibility(View.INVISIBLE);
    		order_list_edit_up_all.setVisibility(View.INVISIBLE);
    		order_null_image.setVisibility(View.VISIBLE);
    	}else if(ORDERSCREEN==0&&count!=0){
    		order_list_edit_up_all.setVisibility(View.VISIBLE);
    		order_null_image.setVisibility(View.INVISIBLE);
    	}else if(ORDERSCREEN==1&&count==0)
    		CommonUtil.showToast(activity, "暂无暂停节目", Toast.LENGTH_SHORT);
    	// The selection is cleared, then editList is copied again from the new oneList.
    	userOperateList.clear();
    	createAdjustListView();
	}
	protected void processLogic() {
		// Runs once from onActivityCreated; it needs settings to be open already.
		isPush=true;
		//获取登录的device号
		deviceSign=ElranorApplication.getInstance().getDeviceSign();
		// This runs before the request map exists. With isPull and isLoadMore both false, it only
		// reads the saved orders into waitSplits and pauseSplits, which showDataforScreen needs
		// before any data arrives.
		processLogicByPull();
		oneList=new ArrayList<UserOrderVo>();
		adapter_body = new PushListAdapter(activity,oneList,false);
		order_list_show.setAdapter(adapter_body);
		ArrayList<String>headList=new ArrayList<String>();
		headList.add("等待接收");
		headList.add("暂停接收");
		headList.add("完成接收");
		headList.add("取消接收");
		headList.add("接收出错");
		userOperateList = new ArrayList<UserOrderVo>();
		// This gives pageNo 0 and leaves pageNum at 1 for the first load.
		pageNo=pageNum++;
		totalPage=0;
		pageSize=20;
		mapUrl = new HashMap<String, RequestVo>();
		/**汇总下拉所有框的消息 */
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("pageNo", ""+pageNo);
		params.put("totalPage", ""+totalPage);
		params.put("userSystemId", settings.getString("systemId", ""));
		params.put("pageSize", ""+pageSize);
		// A single parser instance serves all five requests.
		OrderLookParser parser_completed=new OrderLookParser(activity,new Handler(),deviceSign);
		reqVo=new RequestVo();
        reqVo.requestDataMap=params;
        reqVo.context=activity;
        String  URL = OperateOrderUrl.getRequestUrl(isPush, 2,reqVo);
        reqVo.requestUrl=URL;
		reqVo.jsonParser=parser_completed;
		mapUrl.put("2", reqVo);//完成接收
		reqVo=new RequestVo();
        reqVo.requestDataMap=params;
        reqVo.context=activity;
        URL = OperateOrderUrl.getRequestUrl(isPush, 3,reqVo);
        reqVo.requestUrl=URL;
		reqVo.jsonParser=parser_completed;
		mapUrl.put("3", reqVo);//取消接收
		reqVo=new RequestVo();
        reqVo.requestDataMap=params;
        reqVo.context=activity;
        URL = OperateOrderUrl.getRequestUrl(isPush, 4,reqVo);
        reqVo.requestUrl=URL;
		reqVo.jsonParser=parser_completed;
		mapUrl.put("4", reqVo);//接收出错
		// Second shared map, used by screens 0 and 1 with pageSize 200.
		HashMap<String,String> params1 = new HashMap<String,String>();
		params1.put("pageNo", ""+pageNo);
		params1.put("totalPage", ""+totalPage);
		params1.put("userSystemId", settings.getString("systemId", ""));
		params1.put("pageSize", "200");
		reqVo=new RequestVo();
		params1.put("pageSize", "200");
        reqVo.requestDataMap=params1;
        reqVo.context=activity;
        URL = OperateOrderUrl.getRequestUrl(isPush, 1,reqVo);
        reqVo.requestUrl=URL;
		reqVo.jsonParser=parser_completed;
		mapUrl.put("1", reqVo);//暂停接收
		reqVo=new RequestVo();
        reqVo.requestDataMap=params1;
        reqVo.context=activity;
        URL = OperateOrderUrl.getRequestUrl(isPush, 0,reqVo);
        reqVo.requestUrl=URL;
		reqVo.jsonParser=parser_completed;
		mapUrl.put("0", reqVo);//等待接收
        // reqVo now holds the screen "0" request, so the first load shows the waiting screen.
        getDataFromServer = new GetDataFromServer();
		getDataFromServer.execute(reqVo);
	}
		/**
		 * 实现拉动刷新的具体数据逻辑
		 */
		@SuppressWarnings("unchecked")
		private void processLogicByPull(){
			// The saved orders are re-read on every call, so a reorder saved by adjustOrder
			// applies to the next load.
			String waitOrder = settings.getString("push-main-wate", "");
			String pauseOrder = settings.getString("push-main-pause", "");
			pauseSplits = pauseOrder.split("-");
			waitSplits= waitOrder.split("-");
			if(isPull){//下拉刷新
				pageNo=pageNum++;
				reqVo.requestDataMap.put("pageNo", ""+pageNo);
				getDataFromServer = new GetDataFromServer();
				getDataFromServer.execute(reqVo);
			}else if(isLoadMore){//加载更多
				// If the last task was cancelled when its dialog closed early, pageNum-1 (the page
				// that was cancelled) is requested again without advancing. Example: pageNum 2
				// after requesting page 1 gives pageNo 1 again.
				if(this.getDataFromServer!=null && this.getDataFromServer.isCancelled()){//数据为完成刷新过程取消
					pageNo=pageNum-1;
				}else{
					pageNo=pageNum++;
				}
				reqVo.requestDataMap.put("pageNo", ""+pageNo);
				getDataFromServer = new GetDataFromServer();
				getDataFromServer.execute(reqVo);
				// Cleared at once, so the next last-item event has to set it again.
				isLoadMore=false;
			}
		}
	
		
		/**
		 * 存储用户的调整顺序
		 */
		private void storeUserAdjust(StringBuffer sb,int orderScreen) {
			// commit writes the order synchronously, before adjustOrder goes on; screens other
			// than 0 and 1 write nothing.
			if(orderScreen==0){//等待接收
				Editor edit = settings.edit();
				edit.putString("push-main-wate", sb.toString());
				edit.commit();
			}else if(orderScreen==1){//暂停接收
				Editor edit = settings.edit();
				edit.putString("push-main-pause", sb.toString());
				edit.commit();
			}
		}
		/**
		 * Loads one page behind a progress dialog. doInBackground returns 200 with the page kept
		 * in pageVo, -1 when there is no network, or 404 on any exception.
		 */
		class GetDataFromServer extends AsyncTask<RequestVo, Void, Integer>{
		private PageVo<UserOrderVo> pageVo;
		private CustomProgressDialog showProgressDialog;
		@SuppressWarnings("unchecked")
		@Override
		protected Integer doInBackground(RequestVo... params) {
			try {
				boolean hasNetwork = NetUtil.hasNetwork(activity);
				// 如果网络可用
				if (hasNetwork) {
					// The parsed page is kept in a field, because only the status code is passed
					// to onPostExecute.
					pageVo = (PageVo<UserOrderVo>) NetUtil.post(params[0],
							6000);
					return 200;// 请求成功
				} else {
					return -1;
				}
			} catch (Exception e) {
				return 404;// 不能连接到服务器
			}
		}

		@Override
		protected void onPreExecute() {
			this.showProgressDialog = CommonUtil.showProgressDialog(
					activity, "加载中...");
		    this.showProgressDialog.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// isDataLoaded is still false only when the dialog closes before
						// onPostExecute runs, so the request is cancelled then. It is reset
						// afterwards so the next task starts from false.
						if(!isDataLoaded){
							// This cancels whichever task the field holds, which is the one
							// started most recently.
							getDataFromServer.cancel(true);
						}
						order_list_show.onRefreshComplete();
						isDataLoaded=false;
						
					}
				});
			this.showProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Set before dismiss, because the dismiss listener reads it to decide whether to
			// cancel.
			isDataLoaded=true;
			showProgressDialog.dismiss();
			order_list_show.onRefreshComplete();// 刷新取消
			// Only a 200 result reaches disposeData; the other two codes show only a message.
			switch (result) {
			case -1:
				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
				break;
			case 404:
				CommonUtil.showToast(activity, "无法连接服务器，请稍后再试", Toast.LENGTH_LONG);
				break;
			case 200:// 处理数据
				disposeData(pageVo);
				break;
			}
			super.onPostExecute(result);
		}
	}
		
		/**
		 * 用户操作状态返回 DELETE，PASUE，HELP
		 * @param v
		 */
		@Override
		public void onClick(View v) {
			// Each case matches one view registered in setListener.
			switch (v.getId()) {
			case R.id.order_headerPic_back:
				activity.finish();
				activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				break;
			case R.id.order_null_image:
				// Constant.defaultIndex is set before ShopActivity is brought to the front, and
				// this activity then finishes.
				Constant.defaultIndex = 2;
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, ShopActivity.class);
				startActivity(intent);
				activity.finish();
				break;
			case R.id.order_head_text_rel:
				if (canShowHeader) {
					
					// A new list and popup are built on each tap, and the popup matches the
					// header's width.
					ArrayList<String>headList=new ArrayList<String>();
					headList.add("等待接收");
					headList.add("暂停接收");
					headList.add("完成接收");
					headList.add("取消接收");
					headList.add("接收出错");
					ListView headerListView = new ListView(activity);
					headerListView.setDividerHeight(0);
					headerListView.setCacheColorHint(0);	
					final PopupWindow  p = new PopupWindow(headerListView, order_head_text_rel.getWidth(), LayoutParams.WRAP_CONTENT, true);
					p.setAnimationStyle(R.style.PopupAnimation_shop);
					p.setBackgroundDrawable(new ColorDrawable(0xffffff));
					p.showAsDropDown(order_head_text_rel,0,-5);
				 // The adapter gets the popup and the title view so that a row click can close the
				 // popup and change the title.
				 adapter_head = new OrderHeaderAdapter(activity,headList,order_header_text,p);
				 headerListView.setAdapter(adapter_head);
				}
				break;
			case R.id.order_header_complete://完成调整
				// noBack is true while FinishTask runs, which blocks both header buttons until the
				// reorder result comes back.
				if(noBack)
					CommonUtil.showToast(activity, "正在返回数据，请等待！", Toast.LENGTH_SHORT);
				else{
					// An empty edit list leaves edit mode at once, with no request.
					int count = adapter.getCount();
					if (count==0) {
						adjustOrder();
					}else{
						// If the edited order matches oneList by contentId at every position, only
						// the local save runs and no request is sent. The adapter never holds more
						// rows than oneList, because editList is copied from it and OperateTask
						// removes from both, so get(i) stays in range.
						boolean isSame=true;
						for (int i = 0; i < count; i++) {
							UserOrderVo item = adapter.getItem(i);
							UserOrderVo userOrderVo = oneList.get(i);
							if(!item.getContentId().equals(userOrderVo.getContentId())){
								isSame=false;
								break;
							}
						}
						if(isSame){
							adjustOrder();
						}else{//排序调整
							// The request appends one oldIds per shown row and one newIds per
							// edited row, in order. Example: shown 7, 3 and edited 3, 7 give
							// "&oldIds=7&oldIds=3&newIds=3&newIds=7".
							RequestVo reqVo=new RequestVo();
							reqVo.context=activity;
							reqVo.jsonParser=new OrderAdjustParser(activity, new Handler(),deviceSign);
							 String URL = OperateOrderUrl.getUrlByOrderComplete(isPush);
							final StringBuffer sb=new StringBuffer(URL);
							sb.append("?userSystemId="+settings.getString("systemId", ""));
							int size = oneList.size();
							for (int i = 0; i < size; i++) {
								sb.append("&oldIds="+oneList.get(i).getId());
							}
							if(count==0)
								sb.append("");
							else{
								for (int i = 0; i < count; i++) {
									sb.append("&newIds="+adapter.getItem(i).getId());
								}
							}
							reqVo.requestUrl=sb.toString();
							CommonUtil.log(PushFragment.class,"&newIds="+sb);
							// FinishTask calls adjustOrder only when the server reports success,
							// so a failure keeps edit mode open.
							new FinishTask().execute(reqVo);
						}
				      }
				 }
				break;
			case R.id.order_header_adjust://操作调整
				if(noBack)
					CommonUtil.showToast(activity, "正在返回数据，请等待！", Toast.LENGTH_SHORT);
				else{
					// oneList is null only before processLogic has run.
					if(oneList==null){
						CommonUtil.showToast(activity, "暂无数据，请刷新！", Toast.LENGTH_SHORT);
						break;
					}
					if(oneList!=null&&oneList.size()==0){
						CommonUtil.showToast(activity, "没有内容，还不能编辑！", Toast.LENGTH_LONG);
					}
					else{
						// Recreated on each entry; OperateTask adds the rows handled during this
						// session.
						operateList = new ArrayList<UserOrderVo>();//每次进入操作列表重新创建列表
						// Screen 1 offers restore in place of pause, and screen 0 offers pause; on
						// other screens the adjust button is hidden by the header popup.
						if(ORDERSCREEN==1){
			             order_bottom_help.setVisibility(View.VISIBLE);
			             order_bottom_pasue.setVisibility(View.GONE);
						}else if(ORDERSCREEN==0){
			             order_bottom_help.setVisibility(View.GONE);
			             order_bottom_pasue.setVisibility(View.VISIBLE);
						}
					    order_header_adjust.setVisibility(View.INVISIBLE);
				    	order_header_complete.setVisibility(View.VISIBLE);
				    	canShowHeader=false;
				    	shop_head_text_img.setVisibility(View.INVISIBLE);
				    	// The switch into edit mode is immediate, with no animation.
				    	order_list_edit.setVisibility(View.VISIBLE);
				    	order_list_show.setVisibility(View.INVISIBLE);
				    	order_bottom_edit.setVisibility(View.VISIBLE);
				    	fragment_bottom.setVisibility(View.INVISIBLE);
					}
					
				}
				break;
			case R.id.order_bottom_help://恢复
				// Builds "?ids=a&ids=b…" from the checked rows and marks hasLoading if any of them
				// has downStatus "2".
				int size5 = userOperateList.size();
				if (size5!=0) {
				    final RequestVo reqVoOperate = new RequestVo();
				    reqVoOperate.context=activity;
				    reqVoOperate.jsonParser=new OrderAdjustParser(activity, new Handler(),deviceSign);
				    String url_help=null;
				    url_help = OperateOrderUrl.getUrlByOrderRestart(isPush);
					for (int i = 0; i < size5; i++) {
						if("2".equals(userOperateList.get(i).getDownStatus())){
							hasLoading=true;
						}
						if(i==0)
							url_help=url_help.concat("?ids="+userOperateList.get(i).getId());
						else
							url_help=url_help.concat("&ids="+userOperateList.get(i).getId());
					}
					reqVoOperate.requestUrl=url_help;
					new OperateTask().execute(reqVoOperate);
				}
				break;
			case R.id.order_bottom_pasue://暂停
				// Same id list as restore, sent to the pause address.
				int size4 = userOperateList.size();
				if (size4!=0) {
				    final RequestVo reqVoOperate = new RequestVo();
				    reqVoOperate.context=activity;
				    reqVoOperate.jsonParser=new OrderAdjustParser(activity, new Handler(),deviceSign);
				    String url_pause = OperateOrderUrl.getUrlByOrderPause(isPush);
				    for (int i = 0; i < size4; i++) {
				    	if("2".equals(userOperateList.get(i).getDownStatus())){
							hasLoading=true;
						}
					if(i==0)
					url_pause= url_pause.concat("?ids="+userOperateList.get(i).getId());
					else
					url_pause= url_pause.concat("&ids="+userOperateList.get(i).getId());
					}
				reqVoOperate.requestUrl=url_pause;
				new OperateTask().execute(reqVoOperate);
				}
				break;
			case R.id.order_bottom_delete:
				// Same id list again, sent to the delete address.
				int size3 = userOperateList.size();
				if (size3!=0) {
				   final RequestVo reqVoOperate = new RequestVo();
				   reqVoOperate.context=activity;
				   reqVoOperate.jsonParser=new OrderAdjustParser(activity, new Handler(),deviceSign);
				   String  url = OperateOrderUrl.getUrlByOrderDelete(isPush);
					for (int i = 0; i < size3; i++) {
						if("2".equals(userOperateList.get(i).getDownStatus())){
							hasLoading=true;
						}
						if(i==0)
						url=url.concat("?ids="+userOperateList.get(i).getId());
						else
						url=url.concat("&ids="+userOperateList.get(i).getId());
					}
					reqVoOperate.requestUrl=url;
					new OperateTask().execute(reqVoOperate);
				}
				break;
			}
		}
		/**
		 * 提交排序调整
		 */
		class FinishTask extends AsyncTask<RequestVo, Void, StatusCode>{
			/**
			 * object stays null when there is no network or the post throws, and onPostExecute
			 * then shows the timeout toast.
			 */
			private CustomProgressDialog showProgressDialog;
			private StatusCode object=null;

			@Override
			protected StatusCode doInBackground(RequestVo... params) {
				try {
					boolean hasNetwork = NetUtil.hasNetwork(activity);
				   //判断网络是否正常
					if (hasNetwork) {
						object=(StatusCode) NetUtil.post(params[0], 8000);
					}
				} catch (Exception e) {
				}
				return object;
			}
			@Override
			protected void onPreExecute() {
				showProgressDialog = CommonUtil.showProgressDialog(activity, "加载中...");
				showProgressDialog.show();
				// Blocks both header buttons until onPostExecute clears it.
				noBack=true;
				super.onPreExecute();
			}
			
			@Override
			protected void onPostExecute(StatusCode result) {
				showProgressDialog.dismiss();
				noBack=false;
				// On failure edit mode stays open, so the user can retry with the same order.
				if(result!=null){
					if (result.isSuccess()) {
						adjustOrder();
					}else{
						CommonUtil.showToast(activity, "操作失败，请重试！", Toast.LENGTH_SHORT);
					}
					super.onPostExecute(result);
				}else{
					CommonUtil.showToast(activity, "请求超时，请重试！", Toast.LENGTH_LONG);
				}
			}
			
		
      }
		
		/**
		 * 头部适配器
		 * 
		 */
		class OrderHeaderAdapter extends BaseAdapter {
			/**
			 * Lists the five screen titles in the popup; clicking a row switches the screen and
			 * starts its first load.
			 */
			private Activity activity;
			private List<String> vo;
			private TextView textV;
			private PopupWindow p;
			
			public OrderHeaderAdapter(Activity activity,List<String> vo,TextView v,PopupWindow p) {
				this.activity = activity;
				this.vo = vo;
				this.textV=v;
				this.p=p;
			}
			@Override
			public int getCount() {
				return vo.size();
			}

			@Override
			public Object getItem(int position) {
				return vo.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A new row is inflated every time, so the position-bound click listener never
				// sits on a reused view.
				TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_order_headers, parent, false);
				view.setText(vo.get(position));
				view.setOnClickListener(PushFragment.this);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Picking the screen already shown only closes the popup.
						if(tag==position){
							p.dismiss();
						}else{
							p.dismiss();
					        tag=position;//标记点击的条目
							order_null_image.setVisibility(View.INVISIBLE);
							order_list_show.setVisibility(View.VISIBLE);
					        textV.setText(vo.get(position));
					        // Switching resets paging, empties oneList and loads page 0 of the
					        // request stored under the picked index. Example: position 3 uses key
					        // "3", the cancelled screen, with pageSize 20.
					        pageNum=0;
					        isLast=false;
					        oneList.clear();
					        adapter_body.notifyDataSetChanged();
							ORDERSCREEN=position;
							isChange=true;//条件列表变化
							reqVo = mapUrl.get(position+"");
							pageNo=pageNum++;
							reqVo.requestDataMap.put("pageNo", ""+pageNo);
							reqVo.requestDataMap.put("totalPage","0");
							// The adjust button is shown only for screens 0 and 1, the ones that
							// can be reordered.
							if(position<=1){
								order_header_adjust.setVisibility(View.VISIBLE);
								getDataFromServer = new GetDataFromServer();
								getDataFromServer.execute(reqVo);
							}else{
								getDataFromServer = new GetDataFromServer();
								getDataFromServer.execute(reqVo);
								order_header_adjust.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
				//计算条目高度和底部间距
				int pxH = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,activity.getResources().getDisplayMetrics());
				int pxH_= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,activity.getResources().getDisplayMetrics());
				view.setPadding(0, 0, 0, pxH_);
				// The first and last rows get top and bottom selector backgrounds, and the picked
				// row gets the select drawable instead; middle rows that are not picked keep the
				// layout's background.
				if (position == 0) {
					//放大条目
					if(tag==position){
						view.setBackgroundResource(R.drawable.shop_nav_drop_top_select);
					}else
						view.setBackgroundResource(R.drawable.onesort_head_background_selecter);
					view.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, pxH));
				}else if (position ==vo.size()-1) {
					if(tag==position){
						view.setBackgroundResource(R.drawable.shop_nav_drop_select);
					}else
						view.setBackgroundResource(R.drawable.onesort_bottom_background_selecter);
				}else
					if(tag==position){
						view.setBackgroundResource(R.drawable.shop_nav_drop_middle_select);
					}
				// 210 of 255 leaves the background slightly see-through.
				view.getBackground().setAlpha(210);
				return view;
			}
		}
		/**
		 * 自定义调整ListView的数据适配器 
		 * setOnClickListener设置清除条目的背景，防止快速滑动时，重复利用View，出现了不正常的显示。
		 */
		class MyAdapter extends ArrayAdapter<UserOrderVo>   {

			/**
			 * Initialised when the adapter is built, which is after activity has been set.
			 */
			private LayoutInflater inflater =  activity.getLayoutInflater();
	   
		MyAdapter() {
				// Backed by editList as it is at construction, so createAdjustListView assigns
				// editList first.
				super(activity, R.layout.list_item_checkable, editList);
			}
			
			/**
			 * Returns the same list that backs the adapter.
			 */
			public ArrayList<UserOrderVo> getList() {
				return (ArrayList<UserOrderVo>)editList;
			}
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row=null;
				if (row == null) {
					row = inflater.inflate(R.layout.list_item_checkable, parent, false);
				}
				
			   final	CheckedTextView label = (CheckedTextView) row.findViewById(R.id.text);
			  ImageView drag_handle = (ImageView) row.findViewById(R.id.drag_handle);

				// A downloading row at the top gets no drag handle and red text, which matches the
				// drop rule in onDrop.
				if(position==0&&"2".equals(editList.get(position).getDownStatus())){
					drag_handle.setVisibility(View.GONE);
					 label.setTextColor(Color.RED);
				}
				label.setOnClickListener(new OnClickListener() {//点击时重新设置间距，否则重复利用时会显示固定的位置
					@Override
					public void onClick(View v) {
						// Tapping a row toggles it in userOperateList. With nothing selected the
						// overlay shows and the idle drawables return; otherwise the overlay hides
						// and the active selectors are set.
						if(label.isChecked()){
							userOperateList.remove(editList.get(position));
							label.setChecked(false);
							if(userOperateList.size()==0){
								 order_bottom_edit_background.setVisibility(View.VISIBLE);
								 order_bottom_delete.setBackgroundResource(R.drawable.maintain_delete);
				                 order_bottom_pasue.setBackgroundResource(R.drawable.maintain_suspend);
				                 order_bottom_help.setBackgroundResource(R.drawable.maintain_restore);
							}else{
								order_bottom_edit_background.setVisibility(View.INVISIBLE);
								order_bottom_delete.setBackgroundResource(R.drawable.order_bottom_delete_selecter);
								order_bottom_pasue.setBackgroundResource(R.drawable.order_bottom_pause_selecter);
								 order_bottom_help.setBackgroundResource(R.drawable.order_bottom_help_selecter);
							}
						}else{
							label.setChecked(true);//防止与上下两个重复用
							userOperateList.add(editList.get(position));
							if(userOperateList.size()==0){
								 order_bottom_edit_background.setVisibility(View.VISIBLE);
								 order_bottom_delete.setBackgroundResource(R.drawable.maintain_delete);
				                 order_bottom_pasue.setBackgroundResource(R.drawable.maintain_suspend);
				                 order_bottom_help.setBackgroundResource(R.drawable.maintain_restore);
							}else{
								order_bottom_edit_background.setVisibility(View.INVISIBLE);
								order_bottom_delete.setBackgroundResource(R.drawable.order_bottom_delete_selecter);
								order_bottom_pasue.setBackgroundResource(R.drawable.order_bottom_pause_selecter);
								 order_bottom_help.setBackgroundResource(R.drawable.order_bottom_help_selecter);
							}
						}
					}
				});
				 
				// The check state is restored from userOperateList on every bind, because each row
				// is a new view.
				int size = editList.size();
				for (int i = 0; i < size; i++) {
					if(userOperateList.contains(editList.get(position)))
						label.setChecked(true);
					else
						label.setChecked(false);
				}
				String text = editList.get(position).getName();
				label.setText(text);
				
				return (row);
			}
		}
		/**
		 * 节(栏)目操作（暂停，删除，恢复）
		 */
		class OperateTask extends AsyncTask<RequestVo, Void, StatusCode>{
			/**
			 * Sends a pause, restore or delete request as a GET; the result is null when there is
			 * no network.
			 */
			private CustomProgressDialog showProgressDialog;
			@Override
			protected StatusCode doInBackground(RequestVo... params) {
				StatusCode object=null;
				boolean hasNetwork = NetUtil.hasNetwork(activity);
				if (hasNetwork) {
					 object = (StatusCode)NetUtil.get(params[0],6000);
				}
				return object;
			}
			@Override
			protected void onPreExecute() {
				showProgressDialog = CommonUtil.showProgressDialog(activity, "加载中...");
				showProgressDialog.show();
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(StatusCode result) {
				showProgressDialog.dismiss();
				if(result!=null){
					if (result.isSuccess()) {
						// Any downloading row that was sent has now been handled, so the flag is
						// cleared.
						if(hasLoading){//判断是否有接收中的节目删除或暂停
							hasLoading=false;
						}
						// On success, the handled rows move to operateList and leave both oneList
						// and editList. Then the selection and the bottom buttons are reset.
						int size = userOperateList.size();//将删除或暂停的存储到operateList中
						for (int i = 0; i < size; i++) {
							operateList.add(userOperateList.get(i));
						}
						// The overlay returns because userOperateList is emptied just below.
						order_bottom_edit_background.setVisibility(View.VISIBLE);
						oneList.removeAll(userOperateList);
						editList.removeAll(userOperateList);
						userOperateList.clear();
						adapter.notifyDataSetChanged();
						order_bottom_delete.setBackgroundResource(R.drawable.maintain_delete);
						order_bottom_pasue.setBackgroundResource(R.drawable.maintain_suspend);
						order_bottom_help.setBackgroundResource(R.drawable.maintain_restore);
					}
					super.onPostExecute(result);
				}else{
					CommonUtil.showToast(activity, "数据处理异常，请重试！", Toast.LENGTH_SHORT);
				}
			}
		}
	}
