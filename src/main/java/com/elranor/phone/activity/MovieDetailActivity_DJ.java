/*
 * Shows one program's detail page, with a details tab (poster, duration, keywords, introduction,
 * play, order, favorite, download) and a comments tab (average rating, the user's star rating and
 * text, and a paged comment list). processLogic reads the content id from the launching Intent and
 * requests the detail, and movievoCallback fills the views. Server calls go through
 * getDataFromServer with a DataCallback field that updates the views when the reply arrives.
 * Clicks from the registered views land in onClickEvent, which dispatches by view id. Shared
 * fields tie the flows together: movieExtra is the content id sent with the requests, isComment
 * records which tab is showing, and commentList plus commentListAdapter hold the rows that
 * sayCallback fills and commentCallback edits.
 */
package com.elranor.phone.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.adapter.MovieDetailCommAdapter;
import com.elranor.phone.adapter.MovieDetailCommentListAdapter;
import com.elranor.phone.domain.BannelVo;
import com.elranor.phone.domain.CommentVo;
import com.elranor.phone.domain.CommentsVo;
import com.elranor.phone.domain.MovieDetailList;
import com.elranor.phone.domain.MovieDetailVo;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.download.DownLoadNetUtil;
import com.elranor.phone.download.DownloadInfo;
import com.elranor.phone.download.DownloadManager;
import com.elranor.phone.fragment.IFragmentActivity;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.parser.MovieDetailCollectParser;
import com.elranor.phone.parser.MovieDetailCommentParser;
import com.elranor.phone.parser.MovieDetailOrderDJParser;
import com.elranor.phone.parser.MovieDetailParser;
import com.elranor.phone.parser.MovieDetailSayParser;
import com.elranor.phone.receive.FinishReceive;
import com.elranor.phone.service.DownloadService;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.utils.HttpUtils;
import com.elranor.phone.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MovieDetailActivity_DJ extends BaseActivity {
	/**
	 * Created in setListener and fed from the scroll view's touch listener; only flings are acted
	 * on, through MyGestureListener.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Local time of the last commitComment, formatted "yyyy-MM-dd HH:mm:ss". commentCallback
	 * copies it into the user's own row so the list updates without a reload.
	 */
	protected String time_cache;
	private TextView movie_time_text;
	/**
	 * Comment text actually sent by the last commitComment: the typed text, or myComment when the
	 * box was empty. commentCallback reads it back.
	 */
	protected String content_cache="";
	/**
	 * Neighbour list taken from the Intent. When it is null, flings do nothing.
	 */
	private MovieDetailList movieDetailList;
	/**
	 * Content id of the shown program. It comes first from the "movieVo" extra, then is replaced
	 * by the id in each detail reply; changeContentId rewrites one character of it.
	 */
	private String movieExtra;
	private BannelVo bannelExtra;
	private MovieDetailVo movieDetailVo;
	private TextView detail_movie_name;
    private ImageView detail_body_pic;
	private ImageView img_collection;
    private TextView detail_button ;
    private TextView movie_key_text;
    private ImageView img_play;
    private TextView movie_introduce_message;
    private ImageView img_order;
    private ImageView details_button_share;
    private LinearLayout movie_detail_message;
    private ImageView img_load;
    private ImageView img_error;
    private ImageView detail_nav_back;
    private ScrollView movie_detail_body_scrollview;
    private RelativeLayout detail_body_header;
    private ImageView detail_detail_pic;
    private ImageView detail_comment_pic;
    private ListView movie_detail_comment_listview;
    private TextView movie_detail_comment_cancle;
    private TextView movie_detail_comment_more;
    private List<CommentVo> commentList;
    /**
     * Zero-based index of the next comment page to request. sayCallback increments it after each
     * non-null reply and treats the value 0 as the first page.
     */
    private Integer pageNo=0;
    private LinearLayout movie_detail_bottom;
    private ImageView movie_detail_comment_pen;
    private EditText movie_detail_comment_edit;
    private RelativeLayout movie_detail_comment_message;
	/**
	 * Set from each detail reply. After that it is flipped only by the add and remove callbacks,
	 * so a failed request leaves both the flag and the icon unchanged.
	 */
	private boolean favorited ;
    /**
     * Becomes true after the first comments reply. From then on onClickComment stops requesting
     * and showComment reuses the saved header text.
     */
    private boolean hasComment=false;
    private Integer pageSize=10;
    private Integer totalPage=0;
    private ImageView detail_comment_img;
    private TextView detail_comment_text;
	private BroadcastReceiver receiver;
	private RelativeLayout detail_body_header_other;
	private RelativeLayout detail_price_show_other;
	private TextView detail_button_other;
    private ImageView movie_detail_drop_button_img;
    private ImageView movie_detail_drop_button_img_other;
    private ImageView detail_detail_pic_other;
    private ImageView detail_comment_pic_other;
    private TextView movie_detail_comment_null;
    /**
     * Star rating picked in the popup, as "1" to "5", or empty until one is picked. commitComment
     * sends it in preference to myRating.
     */
    private String num_cache="";
	/**
	 * True while the comments tab is shown, and it blocks the definition picker. onClickComment
	 * and sayCallback set it; onClickDetail clears it.
	 */
	private boolean isComment=false;
	/**
	 * The user's current rating, where -1 means none. It is filled from the comments reply and
	 * after a successful commit.
	 */
	protected Integer myRating=-1;
	private CommentsVo commentsVo;
	private MovieDetailCommentListAdapter commentListAdapter;
	private MovieDetailCommAdapter adapter_comm;
	/**
	 * True when commentList.get(0) is the user's own row, so commentCallback edits that row in
	 * place instead of inserting a new one.
	 */
	protected boolean hasMyComment;
	protected boolean hasMyRating;
	protected String myComment="";//我对该节目的用户评论
	private TextView movie_introduce_message_button;


	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}


	@Override
    protected void onDestroy() {
		// Undoes the registration made in loadViewLayout. Clearing the field prevents a second
		// unregisterReceiver call, which would throw IllegalArgumentException.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}


	@Override
	public void onPause() {
		super.onPause();
		// Pause here and resume below are reported to the analytics agent as a pair.
		MobclickAgent.onPause(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the soft keyboard before finishing and plays the right-slide exit; the event
		// still goes on to super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeInput();
			finish();
			overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onClickEvent(View v) {
		// Receives clicks from every view registered with this in setListener. Registered ids with
		// no case, such as the name and share views, do nothing.
		switch (v.getId()) {
		case R.id.detail_nav_back:
			closeInput();
			finish();
			overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
			break;
		case R.id.detail_price_show:
			showQingXiDu();
			break;
		case R.id.detail_detail_pic:
			onClickDetail();
			break;
		case R.id.detail_comment_pic:
			onClickComment();
			break;
		case R.id.movie_introduce_message_button:
			// Replaces the truncated introduction with the full text, indented by two full-width
			// spaces like the truncated form, and hides the expand button for good.
			movie_introduce_message.setText("");
			MovieDetailVo tempMovieDetailVo = movieDetailVo;
			if(tempMovieDetailVo!=null){
				if(tempMovieDetailVo.getIntroduce()!=null){
					movie_introduce_message.setText("　　"+tempMovieDetailVo.getIntroduce());
				}
			}
			movie_introduce_message_button.setVisibility(View.GONE);
			break;
		case R.id.detail_comment_img:
		case R.id.detail_comment_text:
			// The five labels map to ratings 1 to 5 by position. The popup is 20px wider than
			// detail_button and drops down 20px to its left and 5px above it.
			final String[] commentStr ={"很差","较差","还行","推荐","力荐"};
			ListView listView = new ListView(getApplicationContext());
			listView.setDividerHeight(0);
			listView.setSelector(R.drawable.background_efefef__selecter);
			final PopupWindow popContent = new PopupWindow(listView,detail_button.getWidth()+20,ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popContent.setAnimationStyle(R.style.PopupAnimation_shop_left);
			popContent.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
			popContent.showAsDropDown(detail_button,-20,-5);
			adapter_comm = new MovieDetailCommAdapter(context, commentStr,detail_comment_img,detail_comment_text,new int[]{R.drawable.comment_one,R.drawable.comment_two,R.drawable.comment_three,R.drawable.comment_four,R.drawable.comment_five},popContent);
			listView.setAdapter(adapter_comm);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A pick is submitted at once. For example, position 2 becomes num_cache "3",
					// and commitComment sends it together with any text in the edit box.
					num_cache = position+1+"";
					detail_comment_text.setVisibility(View.GONE);
					detail_comment_img.setVisibility(View.VISIBLE);
					commitComment();
					popContent.dismiss();
				}
			});
			break;
		case R.id.movie_detail_comment_pen:
			// Loads the user's existing comment into the box for editing, with the caret at the
			// end, and hides the pen. Without an earlier comment the user only gets a toast.
			if(myComment!=null&&!"".equals(myComment.trim())){
				movie_detail_comment_edit.setText(myComment);
				movie_detail_comment_edit.setSelection(movie_detail_comment_edit.getText().toString().length());
				movie_detail_comment_pen.setVisibility(View.GONE);
			}else{
				CommonUtil.showToast(context, "您还没点评节目,请先点评节目！！", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.movie_detail_comment_cancle:
			// Clearing the box also fires the text watcher, which shows the pen again.
			movie_detail_comment_edit.setText("");
			movie_detail_comment_cancle.setVisibility(View.GONE);
			break;
		case R.id.movie_detail_comment_more:
			// Requests the page at the current pageNo; sayCallback appends its rows to the list
			// already shown.
			loadCommentMsg();
			break;
		case R.id.detail_price_show_other:
			showQingXiDu();
			break;
		case R.id.detail_detail_pic_other:
			onClickDetail();
			break;
		case R.id.detail_comment_pic_other:
			onClickComment();
			break;
			
		case R.id.img_detail_order:
			// Ordering needs both a content id and a loaded detail. The request carries the user's
			// systemId and movieExtra, and orderCallback shows the result.
			if(movieExtra!=null&&movieDetailVo!=null){
				//统计友盟订购事件
				  HashMap<String, String> map = new HashMap<String, String>();
				  if(movieExtra!=null){
					  map.put("contentId", movieExtra);
				  }else if(bannelExtra!=null){
					  map.put("contentId", bannelExtra.getContentId().toString());
				  }
				  MobclickAgent.onEvent(this, "MovieDetail_order_clickedCount", movieDetailVo.getName()+"("+movieDetailVo.getContentId()+")");
				RequestVo reqVo = new RequestVo();
				reqVo.context = getApplicationContext();
				HashMap<String, String> map_o = new HashMap<String, String>();
				map_o.put("userSystemId", settings.getString("systemId", ""));
	          	if(movieExtra!=null){
						map_o.put("contentId", movieExtra);
				}
				reqVo.requestUrl = "/PartyUserOrder/order";
				reqVo.jsonParser = new MovieDetailOrderDJParser(context,new Handler());
				reqVo.requestDataMap = map_o;
				super.getDataFromServer(reqVo, orderCallback,5000);
			}
			break;
		case R.id.img_play:
			//播放
				boolean playdefinition = true;
				MovieDetailVo detail = movieDetailVo;
				if(detail==null){
					break;
				}
				String name = detail.getName();
				String urlTall = detail.getPhVideoMap().get("phone_clear");
				String urlStandard = detail.getPhVideoMap().get("phone_smooth");
				Intent intentPlay = new Intent(context,VideoPlayerActivity.class);
				if(urlTall!=null){
					intentPlay.putExtra("urlTall", urlTall);
					CommonUtil.log(MovieDetailActivity_DJ.class, "urlTall="+urlTall);
				}
				if (urlStandard!=null){
					intentPlay.putExtra("urlStandand",urlStandard);
					CommonUtil.log(MovieDetailActivity_DJ.class, "urlStandand="+urlStandard);
				}
				if (name!=null){
					intentPlay.putExtra("name",name);
				}
				intentPlay.putExtra("playdefinition", playdefinition);
				startActivity(intentPlay);
			break;
		case R.id.img_collection:
			// Works as a toggle. When the program is favorited a remove request keyed "contentIds"
			// is sent; otherwise, once the detail is loaded, an add request is sent. The icon
			// changes only in collectCallbackNo or collectCallback.
			if(movieExtra!=null){
				if(favorited){
					RequestVo reqVo = new RequestVo();
					reqVo.context = this;
					HashMap<String, String> map_c = new HashMap<String, String>();
					map_c.put("userSystemId",settings.getString("systemId", null));
					map_c.put("contentIds", movieExtra);
					reqVo.requestUrl = "/Favorites/del";
					reqVo.jsonParser = new MovieDetailCollectParser(context,new Handler());
					reqVo.requestDataMap = map_c;
					MobclickAgent.onEvent(this, "MovieDetail_collect_clickedCount","取消");
					super.getDataFromServer(reqVo, collectCallbackNo,5000);
				}else{
					if(null!=movieDetailVo){
						//请求加入收藏接口后台
						RequestVo reqVo = new RequestVo();
						reqVo.context = this;
						HashMap<String, String> map_c = new HashMap<String, String>();
						map_c.put("userSystemId",settings.getString("systemId", null));
						map_c.put("operSource","3");
						map_c.put("oneSortType", "21");
						map_c.put("contentId", movieExtra);
						reqVo.requestUrl = "/Favorites/add";
						reqVo.jsonParser = new MovieDetailCollectParser(context,new Handler());
						reqVo.requestDataMap = map_c;
						MobclickAgent.onEvent(this, "MovieDetail_collect_clickedCount","收藏");
						super.getDataFromServer(reqVo, collectCallback);
					}
				}
			}
			break;
		case R.id.img_load:
			// Downloading requires mounted external storage and DownLoadNetUtil.isLoad approving
			// the current network. Each failed check shows its own toast.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				if (DownLoadNetUtil.isLoad(context)) {
					DownloadManager downloadManager = DownloadService.getDownloadManager(context);
					download(downloadManager);
				}else{
					CommonUtil.showToast(context, "请选择可用的wifi,或者在设置移动网络下载", Toast.LENGTH_SHORT);
	        	}
			}else{
				CommonUtil.showToast(context, "您的设备没有sd卡，不支持下载", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.img_error:
			Intent intent = new Intent(context,IFragmentActivity.class);
			intent.putExtra("position", 3);
			intent.putExtra("isEdit", true);
			intent.putExtra("isFinish", true);
			intent.putExtra("feedbackType", "2");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_zoomout_in,R.anim.activity_zoomout_out);
			break;
		}
	}
	
	/**
	 * 显示标清高清的选择界面
	 */
	private void showQingXiDu() {
		// detail_button shows the definition label in the details tab and the rating text in the
		// comments tab, so the picker runs only while isComment is false. The choices come from a
		// List<String> stored as detail_button's tag, and fewer than two choices open nothing. A
		// choice starting with "高清", "标清" or "普清" is passed to changeContentId as "0", "1" or "2";
		// any other label only changes the button text.
		if(!isComment){
			List<String> tag = (List<String>) detail_button.getTag();
			if(tag!=null&&tag.size()>1){//表示多几种清晰度的
				final String[] str = new String[tag.size()]; 
		        for(int i=0;i<tag.size();i++){
		        	str[i] = tag.get(i);
		        }
				new AlertDialog.Builder(this)  
			           .setTitle("选择清晰度!")  
			           .setItems(str, new DialogInterface.OnClickListener() {  
			               public void onClick(DialogInterface dialog, int which) {  
			            	   detail_button.setText(str[which]);
			            	   if(str[which].startsWith("高清")){
			            		   changeContentId("0");
			            		   MobclickAgent.onEvent(MovieDetailActivity_DJ.this, "MovieDetail_definition_clickedCount", "高清HD");
			            	   }else if(str[which].startsWith("标清")){
			            		   MobclickAgent.onEvent(MovieDetailActivity_DJ.this, "MovieDetail_definition_clickedCount", "标清DV");
			            		   changeContentId("1");
			            	   }else if(str[which].startsWith("普清")){
			            		   MobclickAgent.onEvent(MovieDetailActivity_DJ.this, "MovieDetail_definition_clickedCount", "普清SD");
			            		   changeContentId("2");
			            	   }
			               }  
			            })  
			           .setCancelable(true).create().show(); 
			}
		}
		
	}
	//点评信息界面的切换
	private void onClickComment() {
		//判断是否从评论按钮点击进来之前没有评论信息
		if(!hasComment){
			// Only the first visit requests comments; after sayCallback sets hasComment the loaded
			// list is shown. showComment runs right away, so on the first visit commentsVo may
			// still be null, and the header text is filled when the reply calls showComment again.
			loadCommentMsg();
		}
		isComment = true;
		showComment(hasComment);
	}

	private void loadCommentMsg(){
		// Each call asks for page pageNo with pageSize (10) rows. contentId comes from movieExtra
		// or, failing that, the banner extra. sayCallback advances pageNo, so repeated calls walk
		// through the pages.
		HashMap<String, String> mapSay = new HashMap<String, String>();
		mapSay.put("userSystemId",settings.getString("systemId", null));
	  	if(movieExtra!=null){
			mapSay.put("contentId", movieExtra);
	  	}else if(bannelExtra!=null){
	  		  mapSay.put("contentId", bannelExtra.getContentId().toString());
	  	}
	  	mapSay.put("pageNo", pageNo.toString());
	  	mapSay.put("pageSize", pageSize.toString());
	  	mapSay.put("totalPage", totalPage.toString());
		RequestVo voSay = new RequestVo();
		voSay.context = this;
		voSay.requestDataMap = mapSay;
		voSay.requestUrl = "/Comment/findComments";
		voSay.jsonParser = new MovieDetailSayParser();
		MobclickAgent.onEvent(this, "MovieDetail_comment_clickedCount");
		super.getDataFromServer(voSay, sayCallback);
	}
//节目详情界面的切换	
	private void onClickDetail() {
		// Undoes showComment: it swaps the tab backgrounds back, shows the details block and the
		// bottom bar, and re-enables the pinned definition button that showComment disabled.
		// Clearing isComment lets showQingXiDu work again.
		closeInput();
		detail_detail_pic.setBackgroundResource(R.drawable.details_list_button_details_select);
		detail_comment_pic.setBackgroundResource(R.drawable.detail_movie_comment_selecter);
		movie_detail_message.setVisibility(View.VISIBLE);
		movie_detail_comment_message.setVisibility(View.GONE);
		detail_price_show_other.setOnClickListener(this);
		movie_detail_bottom.setVisibility(View.VISIBLE);
		isComment = false;
	}
	private void closeInput() {
		// The keyboard is hidden only when a view has focus, because the window token is taken
		// from the focused view.
		if (getCurrentFocus() != null) {
			final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private String currentDefinition;

	/**
	 * 根据所选清晰度重新请求节目详情
	 * @param definition
	 */
	private void changeContentId(String definition){
		// The definition digit goes at index 15 of the content id: characters 0 to 14 are kept,
		// the digit is inserted, and everything from index 16 is kept. For a 20-character id and
		// definition "1", character 15 becomes '1' and the length stays 20. movieExtra must hold
		// at least 16 characters, or substring throws. processLogicByDefinition then refetches the
		// detail with the new id.
		if(!definition.equals(currentDefinition)){//不相当说明点击的定清晰度与原请求的不一样
			String substring_fore = movieExtra.substring(0, 15);
			String substring_last = movieExtra.substring(16);
			StringBuffer sb = new StringBuffer();
			movieExtra = sb.append(substring_fore).append(definition).append(substring_last).toString();
			processLogicByDefinition();
		}
	}
	
	private void showComment(boolean hasComment){
		// Disables the pinned definition button while comments are shown, swaps the tab
		// backgrounds, hides the details block and the drop-down arrow, and sets the header text
		// from commentsVo.
		detail_price_show_other.setOnClickListener(null);
		detail_comment_pic.setBackgroundResource(R.drawable.details_list_button_comment_select);
		detail_detail_pic.setBackgroundResource(R.drawable.detail_movie_detail_selecter);
		movie_detail_message.setVisibility(View.GONE);
		movie_detail_drop_button_img.setVisibility(View.GONE);
		movie_detail_comment_message.setVisibility(View.VISIBLE);
		setCommentContent(commentsVo,hasComment);
	}
	@Override
	protected void findViewById() {
		detail_comment_text = (TextView) findViewById(R.id.detail_comment_text);
		detail_nav_back = (ImageView) findViewById(R.id.detail_nav_back);
		detail_movie_name = (TextView) findViewById(R.id.detail_movie_name);
		details_button_share = (ImageView) findViewById(R.id.details_button_share);
		movie_detail_drop_button_img = (ImageView) findViewById(R.id.movie_detail_drop_button_img);
		detail_body_pic = (ImageView) findViewById(R.id.detail_body_pic);
		detail_detail_pic = (ImageView) findViewById(R.id.detail_detail_pic);
		detail_comment_pic = (ImageView) findViewById(R.id.detail_comment_pic);
		detail_button = (TextView) findViewById(R.id.detail_button);
		movie_time_text = (TextView) findViewById(R.id.movie_time_text);
		movie_introduce_message = (TextView) findViewById(R.id.movie_introduce_message);
		img_order = (ImageView) findViewById(R.id.img_detail_order);
		img_play = (ImageView) findViewById(R.id.img_play);
		img_collection = (ImageView) findViewById(R.id.img_collection);
		img_error = (ImageView)  findViewById(R.id.img_error);
		img_load = (ImageView) findViewById(R.id.img_load);
		detail_comment_img = (ImageView) findViewById(R.id.detail_comment_img);
		movie_detail_comment_edit = (EditText) findViewById(R.id.movie_detail_comment_edit);
		movie_detail_comment_message = (RelativeLayout) findViewById(R.id.movie_detail_comment_message);
		movie_detail_comment_cancle = (TextView) findViewById(R.id.movie_detail_comment_cancle);
		movie_detail_comment_listview = (ListView) findViewById(R.id.movie_detail_comment_listview);
		movie_detail_bottom = (LinearLayout) findViewById(R.id.movie_detail_bottom);
		movie_detail_comment_pen = (ImageView) findViewById(R.id.movie_detail_comment_pen);
		movie_detail_comment_null = (TextView) findViewById(R.id.movie_detail_comment_null);
		movie_introduce_message_button = (TextView) findViewById(R.id.movie_introduce_message_button);
		detail_body_header = (RelativeLayout) findViewById(R.id.detail_body_header);
		movie_detail_body_scrollview = (ScrollView) findViewById(R.id.movie_detail_body_scrollview);
		detail_body_header_other = (RelativeLayout) findViewById(R.id.detail_body_header_other);
		detail_price_show_other = (RelativeLayout) findViewById(R.id.detail_price_show_other);
		detail_button_other = (TextView) findViewById(R.id.detail_button_other);
		movie_detail_drop_button_img_other = (ImageView) findViewById(R.id.movie_detail_drop_button_img_other);
		detail_detail_pic_other = (ImageView) findViewById(R.id.detail_detail_pic_other);
		detail_comment_pic_other = (ImageView) findViewById(R.id.detail_comment_pic_other);
		movie_detail_comment_more = (TextView) findViewById(R.id.movie_detail_comment_more);
		movie_detail_message = (LinearLayout) findViewById(R.id.movie_detail_message);
		movie_val_time_text = (TextView) findViewById(R.id.movie_val_time_text);
		movie_key_text = (TextView) findViewById(R.id.movie_key_text);

	}
	
	@Override
	protected void loadViewLayout() {
		// The receiver listens for the "yingxtfinish" action and is given this activity; onDestroy
		// unregisters it.
		setContentView(R.layout.activity_movie_detail_dj);
		//广播接收器
		receiver = new FinishReceive(MovieDetailActivity_DJ.this);
		IntentFilter filter = new IntentFilter("yingxtfinish");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListener() {
		detail_comment_text.setOnClickListener(this);
		detail_comment_img.setOnClickListener(this);
		detail_price_show_other.setOnClickListener(this);
		detail_comment_pic_other.setOnClickListener(this);
		detail_detail_pic_other.setOnClickListener(this);
		movie_detail_comment_pen.setOnClickListener(this);
		detail_nav_back.setOnClickListener(this);
		detail_movie_name.setOnClickListener(this);
		details_button_share.setOnClickListener(this);
		detail_comment_pic.setOnClickListener(this);
		detail_detail_pic.setOnClickListener(this);
		img_collection.setOnClickListener(this);
		img_play.setOnClickListener(this);
		img_error.setOnClickListener(this);
		img_order.setOnClickListener(this);
		img_load.setOnClickListener(this);
		movie_detail_comment_more.setOnClickListener(this);

		gestureDetector = new GestureDetector(context,new MyGestureListener());
		
		movie_detail_body_scrollview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the scroll view keep scrolling. The scroll listener that
				// swaps the pinned header is attached here, on touch.
				gestureDetector.onTouchEvent(event);
				ViewTreeObserver viewTreeObserver = movie_detail_body_scrollview.getViewTreeObserver();
				viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener);
				return false;
			}
		});
		movie_detail_comment_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Send on the keyboard submits the comment. Every editor action returns true, so
				// the IME never handles one itself.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					commitComment();
				}
				return true;
	        }
		});
		movie_introduce_message_button.setOnClickListener(this);
		movie_detail_comment_edit.addTextChangedListener(new TextWatcher() {
	        @Override  
	        public void onTextChanged(CharSequence s, int start, int before,  
	                                  int count) {  
	  
	        }  
	  
	        @Override  
	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                                      int after) {  
	  
	        }  
	  
	        @Override  
	        public void afterTextChanged(Editable s) {
	        	// The pen and the cancel button are never shown together: non-blank text shows
	        	// cancel, and blank or whitespace-only text shows the pen.
	        	if(movie_detail_comment_edit.getText().toString()!=null&&!"".equals(movie_detail_comment_edit.getText().toString().trim())){
	        		movie_detail_comment_pen.setVisibility(View.INVISIBLE);
					movie_detail_comment_cancle.setVisibility(View.VISIBLE);
				}
				else{
					movie_detail_comment_pen.setVisibility(View.VISIBLE);
					movie_detail_comment_cancle.setVisibility(View.GONE);
				}
	        }  
	    });
		movie_detail_comment_cancle.setOnClickListener(this);
	}

   
	/**
	 * 提交评论
	 */
	private void commitComment(){
		// Builds a save-or-update request from the star rating and the comment text, either of
		// which may fall back to the user's earlier value. If both end up blank, the user is
		// warned and nothing is sent.
		HashMap<String, String> mapComment = new HashMap<String, String>();
  	  	mapComment.put("userSystemId",settings.getString("systemId", ""));
      	if(movieExtra!=null){
      		mapComment.put("contentId", movieExtra);
      	}else if(bannelExtra!=null){
      		mapComment.put("contentId", bannelExtra.getContentId().toString());
      	}
      	String content = movie_detail_comment_edit.getText().toString();
      	// The local send time is kept in time_cache so commentCallback can stamp the user's row
      	// without a reload.
      	Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
		String time = dateFormat.format(date);
		time_cache = time;
      	mapComment.put("operSource","3");
        mapComment.put("userName", settings.getString("userId", ""));
        mapComment.put("mobileSystem", "0");
        //星星
        String num = num_cache;
        // Rating order: num_cache if set, else myRating when it is not -1, else an empty string.
        // For example, num_cache "" and myRating 4 send "4".
        if(num!=null&&!"".equals(num.trim())){
        	mapComment.put("rating", num);
        }else{
        	if(myRating!=-1){
        		num = myRating+"";
        	}
        	mapComment.put("rating",num);
        }
        //用户评论
        if(content!=null&&!"".equals(content.trim())){
        	mapComment.put("comment", content);
        }else{
        	// With an empty box the earlier myComment is re-sent, so a rating-only commit keeps
        	// the old text on the server.
        	content =myComment;
        	if("".equals(num.trim())&&"".equals(content.trim())){
        		CommonUtil.showToast(getApplicationContext(), "请先选择评分或填写评论内容", Toast.LENGTH_SHORT);
        		return;
        	}
        	mapComment.put("comment", content);
        }
        // Records the text actually sent, which may be the old myComment, for commentCallback.
        this.content_cache=content;
        RequestVo voComment = new RequestVo();
        voComment.context = this;
        voComment.requestDataMap = mapComment;
        voComment.requestUrl = "Comment/saveAndUpdate";
        voComment.jsonParser = new MovieDetailCommentParser();
        getDataFromServer(voComment,commentCallback,8000);
	}
	
	
	
	private DataCallback<StatusCode> commentCallback =new DataCallback<StatusCode>() {
	
	@Override
	public void processData(StatusCode statusCode, boolean arg1) {
		// A null status means no usable reply and shows a timeout toast. On success the commit is
		// mirrored locally instead of refetching the list.
		if(statusCode==null){
			CommonUtil.showToast(getApplicationContext(),"请求超时，请重试！",Toast.LENGTH_SHORT);
		}else{
			if(statusCode.isSuccess()){
				int[] images = new int[]{R.drawable.comment_one,R.drawable.comment_two,R.drawable.comment_three,R.drawable.comment_four,R.drawable.comment_five};
				String num = num_cache;
				// A new rating updates myRating, the star at index rating-1 and the header count,
				// adding one user only if the user had not rated before. For example, average 4
				// from 10 users becomes "4分/11人".
				if(num!=null&&!"".equals(num.trim())&&!"-1".equals(num)){
					myRating=Integer.parseInt(num);
					detail_comment_img.setImageResource(images[Integer.parseInt(num)-1]);
					if(hasMyRating){
						setCommentContentByCommit(commentsVo,0);
					}else{
						setCommentContentByCommit(commentsVo,1);
					}
					//只有在更新评分的时候才更新评分人数
				}
				String content = content_cache;
				String time = time_cache;
				Integer rating =  myRating;
				// Non-empty sent text either edits row 0 or inserts a new row at index 0 with the
				// time, text and rating. The list is then shown, refreshed and resized so the row
				// is visible.
				if(content!=null&&!"".equals(content.trim())){
					myComment = content;
					// Index 0 holds the user's own comment, because sayCallback puts it first.
					// This branch needs a non-empty commentList and an adapter already created by
					// sayCallback.
					if(hasMyComment){//hasMyComment=true
						if(time!=null){
							commentList.get(0).setCommentTime(time);
						}
						commentList.get(0).setComment(content);
						if(rating!=-1){
							commentList.get(0).setRating(rating);
						}else{
							commentList.get(0).setRating(rating);
						}
					}else{
						CommentVo commentVo = new CommentVo();
						if(time!=null){
							commentVo.setCommentTime(time);
						}
						commentVo.setComment(content);
						if(rating!=-1){
							commentVo.setRating(rating);
						}else{
							commentVo.setRating(rating);
						}
						commentList.add(0,commentVo);
					}
					hasMyComment=true;
					movie_detail_comment_listview.setVisibility(View.VISIBLE);
					movie_detail_comment_null.setVisibility(View.GONE);
					commentListAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(movie_detail_comment_listview);
				}else if(hasMyComment){
						if(time!=null){
							commentList.get(0).setCommentTime(time);
						}
						commentList.get(0).setComment(myComment);
						if(rating!=-1){
							commentList.get(0).setRating(rating);
						}else{
							commentList.get(0).setRating(rating);
						}
				}
				// In every success case the box is cleared and the pen is shown again.
				movie_detail_comment_pen.setVisibility(View.VISIBLE);
				movie_detail_comment_edit.setText("");
			}else{
				CommonUtil.showToast(context, "操作失败", Toast.LENGTH_SHORT);
			}
		}
	}
	};
	
	private DataCallback<CommentsVo> sayCallback =new DataCallback<CommentsVo>() {

		@Override
		public void processData(CommentsVo commentsVo, boolean arg1) {
			// Handles each comments page. It stores commentsVo and switches to the comments tab,
			// but marks hasComment only after showComment, so the first reply builds the header
			// text from the average instead of reusing detail_button_String.
			if(commentsVo!=null){
				isComment=true;
				int[] images = new int[]{R.drawable.comment_one,R.drawable.comment_two,R.drawable.comment_three,R.drawable.comment_four,R.drawable.comment_five};
				MovieDetailActivity_DJ.this.commentsVo = commentsVo;
				CommentVo currentUserComment = commentsVo.getCommentVo();
				showComment(hasComment);
				hasComment=true;//标志用户已经进入评论详情界面，之后就不用再请求该接口
				// The user's own rating, if present, sets hasMyRating and myRating and selects the
				// star image at index rating-1, so ratings must be 1 to 5.
				if(currentUserComment!=null){
					if(currentUserComment.getRating()!=null){
						hasMyRating=true;
						myRating=currentUserComment.getRating();
						detail_comment_text.setVisibility(View.GONE);
						detail_comment_img.setVisibility(View.VISIBLE);
						detail_comment_img.setImageResource(images[currentUserComment.getRating()-1]);
					}
					if(currentUserComment.getComment()!=null&&!"".equals(currentUserComment.getComment().trim())){
						myComment = currentUserComment.getComment();
						hasMyComment=true;
					}
				}
				PageVo<CommentVo> pageVo = commentsVo.getPageVo();
				List<CommentVo> pageItems =null;
				if(pageVo!=null){
					pageItems = pageVo.getPageItems();
					// The user's own comment is moved to the front of the page, which makes
					// commentList.get(0) their entry in commentCallback. This relies on CommentVo
					// equality between the page item and getCommentVo().
					if(pageItems.size()!=0){
						if(pageItems.contains(currentUserComment)){
							pageItems.remove(currentUserComment);
							pageItems.add(0,currentUserComment);
						}
						commentList.addAll(pageItems);
					}
				}
				// There are four outcomes. An empty list shows the empty label. An empty page
				// after earlier rows ends paging with a toast. A first page with rows creates the
				// adapter over commentList, and because the adapter shares that list, later pages
				// need only notifyDataSetChanged.
				int size = commentList.size();
				if(commentList!=null&&size==0){
					commentListAdapter = new MovieDetailCommentListAdapter(context, commentList, new int[]{R.drawable.comment_one,R.drawable.comment_two,R.drawable.comment_three,R.drawable.comment_four,R.drawable.comment_five});
					movie_detail_comment_listview.setAdapter(commentListAdapter);
					setListViewHeightBasedOnChildren(movie_detail_comment_listview);
					movie_detail_comment_null.setVisibility(View.VISIBLE);
					movie_detail_comment_listview.setVisibility(View.GONE);
				}else if(pageItems!=null&&pageItems.size()==0){
					CommonUtil.showToast(getApplicationContext(), "已经是最后一条评论了", Toast.LENGTH_SHORT);
					movie_detail_comment_more.setVisibility(View.GONE);
				}else if(pageItems!=null&&pageItems.size()!=0&&pageNo==0){
					movie_detail_comment_listview.setVisibility(View.VISIBLE);
					movie_detail_comment_null.setVisibility(View.GONE);
					commentListAdapter = new MovieDetailCommentListAdapter(context, commentList, new int[]{R.drawable.comment_one,R.drawable.comment_two,R.drawable.comment_three,R.drawable.comment_four,R.drawable.comment_five});
					movie_detail_comment_listview.setAdapter(commentListAdapter);
					setListViewHeightBasedOnChildren(movie_detail_comment_listview);
					// "More" shows only when the first page holds over 8 rows. With pageSize 10, a
					// full page of 10 shows it and a page of 5 does not.
					if(pageItems.size()>8){
						movie_detail_comment_more.setVisibility(View.VISIBLE);
					}
				}else if(pageItems!=null&&pageItems.size()!=0&&pageNo!=0){
					commentListAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(movie_detail_comment_listview);
					movie_detail_comment_more.setVisibility(View.VISIBLE);
				}
				// pageNo advances after any non-null reply, including the empty-page case.
				pageNo++;
			}
		}
	};
	private String detail_button_String="";
	
	private DataCallback<String> collectCallbackNo =new DataCallback<String>() {
		@Override
		public void processData(String response, boolean arg1) {
			// Any non-null reply counts as a successful removal, and its text is shown as the
			// toast.
			if (null != response) {
				favorited = false;
				CommonUtil.showToast(context, response, Toast.LENGTH_SHORT);
				 img_collection.setImageResource(R.drawable.details_toolbar_button_like);
			}
		}
	};
	
	private DataCallback<String> collectCallback =new DataCallback<String>() {
		@Override
		public void processData(String result, boolean arg1) {
			// As with removal, the state flips only when the response is non-null.
			if(result!=null){
				favorited = true;
				img_collection.setImageResource(R.drawable.details_toolbar_button_like_stow2x);
				CommonUtil.showToast(context, result, Toast.LENGTH_SHORT);
			}
		}
	};
	
	private DataCallback<StatusCode> orderCallback =new DataCallback<StatusCode>() {
		@Override
		public void processData(StatusCode statusCode, boolean arg1) {
			// Success shows the server's message; a null or failed status shows a generic failure
			// toast.
			if (statusCode != null&& statusCode.isSuccess()) {
					CommonUtil.showToast(context, statusCode.getMsg(),
							Toast.LENGTH_SHORT);
			} else {
					CommonUtil.showToast(context, "操作失败", Toast.LENGTH_SHORT);
			}
		}
	};
	
	
	private DataCallback<MovieDetailVo> movievoCallbackBydefinition =new DataCallback<MovieDetailVo>() {
		
		@Override
		public void processData(MovieDetailVo movieDetailVo, boolean arg1) {
			// Used after a definition change. It refreshes only the stored detail, movieExtra and
			// the favorite icon, leaving the texts and the poster as they were. Unlike
			// movievoCallback, a missing content id shows a toast but keeps the screen open.
			if (null != movieDetailVo) {
				MovieDetailActivity_DJ.this.movieDetailVo = movieDetailVo;
				movieExtra = movieDetailVo.getContentId();
				movie_detail_body_scrollview.setVisibility(View.VISIBLE);
				if(null==movieDetailVo.getContentId()){
					CommonUtil.showToast(context, "对不起，您的节目不存在", Toast.LENGTH_LONG);
				}else{
					favorited = movieDetailVo.isFavorited();
					if (favorited) {
						img_collection.setImageResource(R.drawable.details_toolbar_button_like_stow2x);
					} else {
						img_collection.setImageResource(R.drawable.details_toolbar_button_like);
					}
				}
			}
			
		}
	};
	
	private TextView movie_val_time_text;
	
	private DataCallback<MovieDetailVo> movievoCallback =new DataCallback<MovieDetailVo>() {

		@Override
		public void processData(MovieDetailVo movieDetailVo, boolean iscache) {
			// Handles the first detail load. It keeps the detail for play, order and download,
			// replaces movieExtra with the server id, and fills the name, poster, duration, type,
			// keywords and introduction, each with a fallback text when missing. A null content id
			// means the program does not exist, and the activity finishes.
			if (null != movieDetailVo) {
				MovieDetailActivity_DJ.this.movieDetailVo = movieDetailVo;
				MobclickAgent.onEvent(MovieDetailActivity_DJ.this, "MovieDetail_open_clickedCount", movieDetailVo.getName()+"("+movieDetailVo.getContentId()+")");
				movieExtra = movieDetailVo.getContentId();
				movie_detail_body_scrollview.setVisibility(View.VISIBLE);
				if(null==movieDetailVo.getContentId()){
					CommonUtil.showToast(context, "对不起，您的节目不存在", Toast.LENGTH_LONG);
					finish();
				}else{
					Integer oneSortType = movieDetailVo.getType();
					if(oneSortType!=null&&12==oneSortType){//类型为12时隐藏播放按钮
						img_play.setVisibility(View.INVISIBLE);
					}
					favorited = movieDetailVo.isFavorited();
					if (favorited) {
						img_collection.setImageResource(R.drawable.details_toolbar_button_like_stow2x);
					} else {
						img_collection.setImageResource(R.drawable.details_toolbar_button_like);
					}
					detail_movie_name.setText(movieDetailVo.getName());
					String img_url = movieDetailVo.getPosterMap().get("thumbnail2");//详情大图
					if(img_url!=null){
						showDetailPic(img_url);
					}else{
						detail_body_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_error));
					}
					String playTime = movieDetailVo.getPlayTime();//时长
					if(playTime!=null&&!"".equals(playTime)){
						movie_time_text.setText("时长："+playTime);
					}else{
						movie_time_text.setText("时长：未知");
					}
					Integer limitTime = movieDetailVo.getLimitTime();
					String ownerType = movieDetailVo.getOwnerType();
					if(limitTime!=null){
						movie_val_time_text.setText("类型："+ownerType);
					}else{
						movie_val_time_text.setText("类型：：未知");
					}
					//关键字
					String keyword = movieDetailVo.getKeyWord();
					if(keyword!=null&&!"".equals(keyword)){
						movie_key_text.setText("关键词："+keyword);
					}else{
						movie_key_text.setText("关键词：未知");
					}
					
					String introduce = movieDetailVo.getIntroduce();
					if(introduce!=null){
						// Introductions over 100 characters show the first 100 plus "..." and keep
						// the expand button; a 150-character text shows 100. Empty or null text
						// shows a placeholder, and short text is shown as is; both cases hide the
						// button.
						if(introduce.length()>100){
							String substring = introduce.substring(0,100);
							movie_introduce_message.setText("　　"+substring+"...");
						}else if("".equals(introduce)){
							movie_introduce_message.setText("   本节目暂无介绍。");
							movie_introduce_message_button.setVisibility(View.GONE);
						}else{
							movie_introduce_message.setText(introduce);
							movie_introduce_message_button.setVisibility(View.GONE);
						}
					}else{
						movie_introduce_message.setText("   本节目暂无介绍。");
						movie_introduce_message_button.setVisibility(View.GONE);
					}
				}
			}
		}

		private void showDetailPic(String detail_pic) {
				// Without mounted external storage the loader gets only the URL. Otherwise it also
				// gets the cache directory and the MD5 of the URL as the file name.
				String cacheImgPath = HttpUtils.getCacheImgPath();
				String md5Detail_pic = HttpUtils.md5(detail_pic);
				// 获取状态
				Bitmap imageBitmap = null;
				String sdStatus = Environment.getExternalStorageState();
				ImageLoader imageLoader = new ImageLoader();
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {//手机没有SD卡
		        	 imageBitmap = imageLoader.loadDrawable(detail_pic,  
		                     new ImageLoader.ImageCallback() { 
		                         public void imageLoaded(Bitmap imageBitmap, int position) {
		                        	 if(null!=imageBitmap){
		                        		 detail_body_pic.setImageBitmap(imageBitmap);
		                        		Animation a = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		                        		detail_body_pic.setAnimation(a);
		         					   a.start();
		                        	 }else{
		         					detail_body_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.details_bg2));
		                        	 }
		                         } 
		                     });
				 }else{
					 	imageBitmap = imageLoader.loadForDrawable(0,detail_pic, cacheImgPath, md5Detail_pic, new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,
								int position) {
							if(null!=imageBitmap){
								detail_body_pic.setImageBitmap(imageBitmap);
								Animation a = AnimationUtils.loadAnimation(context, R.anim.fade_in);
								detail_body_pic.setAnimation(a);
								a.start();
					   		}else{
					   			detail_body_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.details_bg2));
					   		}
							
						}
					});
				 }
				// A bitmap returned directly is shown at once with a fade-in. Otherwise the
				// details_bg placeholder is set, and the callback later sets the image or the
				// details_bg2 fallback.
				if(null!=imageBitmap){
					detail_body_pic.setImageBitmap(imageBitmap);//加载本地图片
					Animation a = AnimationUtils.loadAnimation(context, R.anim.fade_in);
					detail_body_pic.setAnimation(a);
					a.start();
				}else{
					detail_body_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.details_bg));
				}
		}
	};
	
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener(){
		@Override
		public void onScrollChanged() {
			// Pins the header. Once the scroll offset reaches the top of detail_body_header, the
			// inline header hides and detail_body_header_other takes its place, copying the tab
			// backgrounds, the drop-down arrow's visibility and the button text so both look
			// alike. For example, with the header top at 600px, scrollY 650 shows the pinned copy;
			// scrolling back above 600 swaps them again.
			if(movie_detail_body_scrollview.getScrollY()>=detail_body_header.getTop()){
				detail_body_header.setVisibility(View.INVISIBLE);
				detail_body_header_other.setVisibility(View.VISIBLE);
				if(!isComment){
					detail_detail_pic_other.setBackgroundDrawable(detail_detail_pic.getBackground());
					detail_comment_pic_other.setBackgroundDrawable(detail_comment_pic.getBackground());
				}else{
					detail_detail_pic_other.setBackgroundDrawable(detail_detail_pic.getBackground());
					detail_comment_pic_other.setBackgroundDrawable(detail_comment_pic.getBackground());
				}
				if(movie_detail_drop_button_img.getVisibility() == View.VISIBLE){
					movie_detail_drop_button_img_other.setVisibility(View.VISIBLE);
				}else{
					movie_detail_drop_button_img_other.setVisibility(View.GONE);
				}
				detail_button_other.setText(detail_button.getText());
			}else{
				detail_body_header_other.setVisibility(View.INVISIBLE);
				detail_body_header.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 获取网络数据
	 */
	protected void processLogicByDefinition() {
	  // Refetches the detail for the rewritten movieExtra from /Movie/findMovieDetail, not the
	  // /PartyMovie path used at start, and routes the reply to movievoCallbackBydefinition.
	  RequestVo reqVo = new RequestVo();
	  reqVo.context = this;
	  HashMap<String, String> map = new HashMap<String, String>();
	  map.put("userSystemId", settings.getString("systemId", null));
		if (movieExtra != null) {
			map.put("contentId", movieExtra);
		}
	  reqVo.requestUrl = "/Movie/findMovieDetail";
	  reqVo.jsonParser = new MovieDetailParser(context,new Handler());
	  reqVo.requestDataMap = map;
	  super.getDataFromServer(reqVo, movievoCallbackBydefinition,5000);

	}


	@Override
	protected void processLogic() {
		// commentList is created before any request, because sayCallback appends to it and
		// commentCallback indexes it.
		commentList = new ArrayList<CommentVo>();
		//取出Intent中携带的数据
		Intent intent = getIntent();
		movieDetailList = (MovieDetailList) intent.getSerializableExtra("movieDetailList");
		movieExtra = (String) intent.getSerializableExtra("movieVo");
		bannelExtra = (BannelVo) intent.getSerializableExtra("BannelVo");
		//获取网络数据
		RequestVo reqVo = new RequestVo();
		reqVo.context = this;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userSystemId",settings.getString("systemId", null));
	  	// The id comes from the "movieVo" extra, read as a String, or from the banner's id. With
	  	// neither, the request is sent without a contentId.
	  	if(movieExtra!=null){
			map.put("contentId", movieExtra);
	  	}else if(bannelExtra!=null){
	  		  map.put("contentId", bannelExtra.getContentId().toString());
	  	}
		reqVo.requestUrl = "/PartyMovie/findMovieDetail";
		reqVo.jsonParser = new MovieDetailParser(context,new Handler());
		reqVo.requestDataMap = map;
		super.getDataFromServer(reqVo, movievoCallback,false);
		
	}
	
	//给评论信息设置内容
	private void setCommentContent(CommentsVo commentsVo,boolean hasComment) {
		if (commentsVo!= null) {
			// Once comments have loaded, the saved header text is restored, so a count updated by
			// a commit survives tab switches. Otherwise the text is built from the reply,
			// "average分/count人", or a no-rating text when the average is 0, and saved in
			// detail_button_String.
			if(hasComment){
				detail_button.setText(detail_button_String);
			}else{
				int avgRating = commentsVo.getAvgRating();
				int userCount = commentsVo.getUserCount();
				if (avgRating==0) {
					detail_button.setText("暂无评分");
					detail_button_String="暂无评分";
				}else{
					detail_button.setText(avgRating+"分/"+userCount+"人");
					detail_button_String=avgRating+"分/"+userCount+"人";
				}
			}
		}
	}
	//更新评论后给评论信息设置内容
		private void setCommentContentByCommit(CommentsVo commentsVo,int addedUsers) {
			// Adds addedUsers (0 or 1) to the server's user count. When the server average is 0,
			// the user's own pick is shown as the score: num_cache "5" with 0 users and 1 added
			// gives "5分/1人". The result is saved for setCommentContent.
			if (commentsVo!= null) {
				int avgRating = commentsVo.getAvgRating();
				int userCount = commentsVo.getUserCount();
				userCount=userCount+addedUsers;
				if (avgRating==0) {
					detail_button.setText(num_cache+"分/"+userCount+"人");
					detail_button_String=num_cache+"分/"+userCount+"人";
				}else{
					detail_button.setText(avgRating+"分/"+userCount+"人");
					detail_button_String=avgRating+"分/"+userCount+"人";
				}
			}
		}
	
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener{
		/**
		 * A fling counts only when the horizontal travel exceeds 100px, the horizontal speed
		 * exceeds 80, and the horizontal speed beats the vertical speed. For example, a start x of
		 * 300 and an end x of 150 at 500 horizontal and 200 vertical opens the next program.
		 */
		private static final int FLING_MIN_DISTANCE = 100;
	    private static final int FLING_THRESHOLD_VELOCITY = 80;
	    @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
	        // 左右滑动切换到相邻节目
	    	if(e1==null||e2==null) return false;
            float e1_x = e1.getX();
            float e2_x = e2.getX();
	    	if(movieDetailList!=null){
	        	String nextContentId;
	        	if (e1_x - e2_x > FLING_MIN_DISTANCE
	                    && Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY&&Math.abs(velocityX)>Math.abs(velocityY)) { 
	        		nextContentId = movieDetailList.getNextContentId();
	        		List<MovieVo> movieItemDtos = movieDetailList.getMovieItemDtos();
	        		// With no neighbour a toast is shown, unless the list holds a single program.
	        		// Otherwise this screen finishes and OpenMovieDetailActivity opens the
	        		// neighbour with the current index and direction 1 for next or 0 for previous.
	        		if(nextContentId==null){
	        			if(movieItemDtos.size()!=1){
	        				CommonUtil.showToast(context, "当前为最后一部节目", Toast.LENGTH_SHORT);
	        			}
	        		}else{
		        		finish();
	        			int index = movieDetailList.getIndex();
	        			OpenMovieDetailActivity.Open(MovieDetailActivity_DJ.this, movieItemDtos,index, 1);
	        		}
	        	}else if (e2_x - e1_x > FLING_MIN_DISTANCE
	                    && Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY&&Math.abs(velocityX)>Math.abs(velocityY)) {
	        		nextContentId = movieDetailList.getPreContentId();
	        		List<MovieVo> movieItemDtos = movieDetailList.getMovieItemDtos();
	        		if(nextContentId==null){
	        			if(movieItemDtos.size()!=1){
	        				CommonUtil.showToast(context, "当前为第一部节目", Toast.LENGTH_SHORT);
	        			}
	        		}else{
		        		finish();
		        		int index = movieDetailList.getIndex();
	        			OpenMovieDetailActivity.Open(MovieDetailActivity_DJ.this, movieItemDtos,index, 0);
	        		}
	        	} 
	    	}
    	// The touch listener ignores this result, and the scroll view still receives the event.
    	return false;
        }
	}
	  // 动态调整ListView的高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		
		// Sizes a ListView placed inside the ScrollView to its full content. Each row is built by
		// the adapter and measured without limits, the heights are summed, and one divider is
		// added between each pair of rows; three rows of 120px with 2px dividers give 364px.
		// Without an adapter nothing changes.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int size = listAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View listItem =listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	
	}
	/**
	 * 下载
	 * @param downloadManager
	 */
	public void download(DownloadManager downloadManager) {
		// The program name is both the file name and the duplicate key. If any entry from
		// getDownloadOfAll has the same name, the user is told and nothing is added.
		String fileName=movieDetailVo.getName();
		// The file goes to external storage under elranor/videofile, named after the program.
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/elranor/videofile/"+fileName;
        List<DownloadInfo> downloadOfAll = downloadManager.getDownloadOfAll();
        if(downloadOfAll!=null&&!downloadOfAll.isEmpty()){
        	boolean isEquals = false;
        	int size = downloadOfAll.size();
        	for (int i = 0; i < size; i++) {
        		DownloadInfo downloadInfo = downloadOfAll.get(i);
        		if(downloadInfo.getFileName().equals(fileName)){
        			isEquals=true;
        			break;
        		}
        	}
        	if(isEquals){
        		CommonUtil.showToast(context, "您已经加入下载队列了，请查看离线下载", Toast.LENGTH_SHORT);
        		return;
        	}else{
        		CommonUtil.showToast(context, "添加到下载队列", Toast.LENGTH_SHORT);
        	}
        }else{//表示现在下载列表为空
        	CommonUtil.showToast(context, "添加到下载队列", Toast.LENGTH_SHORT);
        }
		// Queues the "hdVideo" URL with the "thumbnail1" poster. A DbException is only logged,
		// after the "added" toast has already appeared.
		try {
			downloadManager.addNewDownload(movieDetailVo.getPhVideoMap().get("hdVideo"), fileName, movieDetailVo.getPosterMap().get("thumbnail1"), savePath, true, false, null);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
	
	
	
}
