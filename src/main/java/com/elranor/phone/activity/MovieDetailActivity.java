/*
 * Shows one programme's detail screen. It requests the detail by content id, fills the poster, the
 * text fields and the definition/price button, and lets the user switch between a detail tab and a
 * paged comment tab. Each server call builds a RequestVo and passes it to getDataFromServer. The
 * reply arrives in one of the DataCallback fields, which update the views and the shared state:
 * movieExtra, movieDetailVo, commentList, pageNo, myRating and myComment. The content id in
 * movieExtra is read and rewritten by character position, so setContent and changeContentId both
 * depend on its sixteenth character.
 */
package com.elranor.phone.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.elranor.phone.parser.MovieDetailIsOrderParser;
import com.elranor.phone.parser.MovieDetailOrderParser;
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

/**
 * Overrides the view lookup, layout, listener and logic hooks of BaseActivity. Clicks from views
 * registered with this activity as their listener arrive in onClickEvent, which switches on the
 * view id. A horizontal fling on the scroll view moves to a neighbouring programme.
 */
public class MovieDetailActivity extends BaseActivity{
	private ImageView detail_comment_pic;
	private ImageView detail_detail_pic;
	private GestureDetector gestureDetector;
	private ImageView detail_nav_back;
	private TextView detail_movie_name;
	private ImageView movie_detail_drop_button_img;
	private RelativeLayout detail_price_show;
	private ImageView detail_body_pic;
	private TextView detail_button;
	private TextView movie_classify_text;
	private TextView movie_role_text;
	private TextView movie_director_text;
	private TextView movie_year_text;
	private TextView movie_time_text;
	private TextView movie_introduce_message;
	private LinearLayout movie_detail_message;
	private TextView movie_detail_comment_cancle;
	private ListView movie_detail_comment_listview;
	private LinearLayout movie_detail_bottom;
	private TextView movie_detail_comment_null;
	private TextView movie_introduce_message_button;
	private RelativeLayout detail_body_header;
	/**
	 * Submission time of the last commitComment call, formatted as yyyy-MM-dd HH:mm:ss.
	 * commentCallback copies it into the user's comment entry when the save succeeds.
	 */
	protected String time_cache;
	private ScrollView movie_detail_body_scrollview;
	private RelativeLayout detail_body_header_other;
	private RelativeLayout detail_price_show_other;
	private TextView detail_button_other;
	private ImageView movie_detail_drop_button_img_other;
	private ImageView detail_detail_pic_other;
	private ImageView detail_comment_pic_other;
	private RelativeLayout movie_detail_comment_message;
	private TextView detail_comment_text;
	private ImageView detail_comment_img;
	/**
	 * Backing list shared with commentListAdapter. processLogic creates it empty, sayCallback
	 * appends each page to it, and the user's own comment is placed at index 0.
	 */
	private List<CommentVo> commentList;
	private BannelVo bannelExtra;
	private MovieDetailCommentListAdapter commentListAdapter;
	/**
	 * Page to request next in loadCommentMsg. It starts at 0 and sayCallback increments it after
	 * every non-null reply, so only the reply for page 0 builds the adapter and later replies
	 * refresh it.
	 */
	private Integer pageNo=0;
	/**
	 * Becomes true after the first comment reply. While it is false, onClickComment loads
	 * comments. Once it is true, setCommentContent reuses the cached score text instead of
	 * computing it again.
	 */
	private boolean hasComment=false;
	private Integer pageSize=10;
	private Integer totalPage=0;
	private MovieDetailCommAdapter adapter_comm;
	/**
	 * Star rating picked in the popup, stored as a string from 1 to 5 (position plus one). It is
	 * empty until the user picks a rating.
	 */
	private String num_cache="";
	private EditText movie_detail_comment_edit;
	/**
	 * Comment text sent by the last commitComment, either the typed text or the previous
	 * myComment. commentCallback applies it when the save succeeds.
	 */
	protected String content_cache="";
	private ImageView movie_detail_comment_pen;
	private ImageView img_order;
	private BroadcastReceiver receiver;
	private ImageView img_collection;
	private ImageView img_play;
	/**
	 * True while the comment tab is shown. showQingXiDu ignores clicks in that state, and
	 * onClickDetail sets it back to false.
	 */
	private boolean isComment=false;
	/**
	 * Whether the programme is in favourites. It is seeded from the detail reply and flipped by
	 * the two collect callbacks, and the favourite click uses it to choose between the add and
	 * delete requests.
	 */
	private boolean favorited;
	/**
	 * The user's own rating from 1 to 5, or -1 when none is known. commitComment sends it when no
	 * new star was picked.
	 */
	protected Integer myRating=-1;
	/**
	 * Handles the reply to commitComment. On success it updates the score text, the rating image
	 * and the user's entry at the head of commentList from the cached values, so the screen shows
	 * the submission without reloading the comments.
	 */
	private DataCallback<StatusCode> commentCallback=new DataCallback<StatusCode>() {

		@Override
		public void processData(StatusCode statusCode, boolean paramBoolean) {
			// A null status means no parsed reply arrived. Only a timeout toast is shown and the
			// cached values are not applied.
			if(statusCode==null){
				CommonUtil.showToast(getApplicationContext(), "请求超时，请重试！", Toast.LENGTH_SHORT);
			}else{//服务端响应
				if(statusCode.isSuccess()){//提交成功
					
					String rate_num=num_cache;//评分(星)
					String comment=content_cache;//评论
					String time=time_cache;//提交时间
					//提交评分
					if(rate_num!=null&&!"".equals(rate_num.trim())){
						// The popup writes ratings from 1 to 5, so the image index is the rating
						// minus one. For example, a rating of 3 shows comment_three at index 2.
						if(!"-1".equals(rate_num)){
							myRating=Integer.parseInt(rate_num);
							int []img={R.drawable.comment_one,R.drawable.comment_two,R.drawable.comment_three,R.drawable.comment_four,R.drawable.comment_five};
							detail_comment_img.setImageResource(img[Integer.parseInt(rate_num)-1]);
							// If the user had rated before, the shown user count stays the same
							// (add 0). A first rating adds one person to the count.
							if(hasMyRating){
								setCommentContentByCommit(commentsVo,0);
							}else{
								setCommentContentByCommit(commentsVo,1);
							}
						}
					}
					// When no new star was picked, this still holds the earlier rating, or -1.
					int rate=myRating;//评分（数字）
					//提交评论
					if(comment!=null&&!"".equals(comment.trim())){
						myComment=comment;
						//点评过
						if(hasMyComment){
							// Once the user has commented, the entry at index 0 is their own and
							// is edited in place.
							CommentVo commentVo = commentList.get(0);
							//如果提交时间不为空
							if(time!=null){
								commentVo.setCommentTime(time);
							}
							//设置评论
							commentVo.setComment(comment);
							//是否提交评分
							if(rate!=-1){
								commentVo.setRating(rate);
							}else{
								commentVo.setRating(rate);
							}
						}else{//没有点评
							// On a first comment, a new entry is built and inserted at index 0 so
							// it sits above the other users' comments.
							CommentVo commentVo=new CommentVo();
							//如果提交时间不为空
							if(time!=null){
								commentVo.setCommentTime(time);
							}
							//设置评论
							commentVo.setComment(comment);
							//是否提交评分
							if(rate!=-1){
								commentVo.setRating(rate);
							}else{
								commentVo.setRating(rate);
							}
							//当前评论加进列表里
							commentList.add(0, commentVo);
						}
						// From now on, later submissions edit the head entry instead of inserting
						// another one.
						hasMyComment=true;
						//刷新适配器
						movie_detail_comment_listview.setVisibility(View.VISIBLE);
						movie_detail_comment_null.setVisibility(View.GONE);
						commentListAdapter.notifyDataSetChanged();
						// The list height is recalculated after each data change so that every row
						// is laid out.
						setListViewHeightBasedOnChildren(movie_detail_comment_listview);
					}else{//评论为空
						//点评过
						if(hasMyComment){
							//如果提交时间不为空
							if(time!=null){
								// On a rating-only submission the existing comment text is kept,
								// and only the time and rating are refreshed on the head entry.
								commentList.get(0).setCommentTime(time);
							}
							//设置评论
							commentList.get(0).setComment(myComment);
							//是否提交评分
							if(rate!=-1){
								commentList.get(0).setRating(rate);
							}else{
								commentList.get(0).setRating(rate);
							}
						}
					}
					// Clearing the edit box also fires the TextWatcher, which shows the pen again
					// and hides the cancel button.
					movie_detail_comment_pen.setVisibility(View.VISIBLE);
					movie_detail_comment_edit.setText("");
				}else{
					// The server answered but reported failure, so none of the cached rating, text
					// or time is applied.
					CommonUtil.showToast(context, "操作失败", Toast.LENGTH_SHORT);
				}
			}
			
		}
	};
	//我的评论
	protected String myComment="";
	//是否已经评分
	protected boolean hasMyRating;
	/**
	 * True once the user has a non-blank comment, either from a loaded page or from a successful
	 * submission. commentCallback then edits the head of commentList instead of inserting a new
	 * entry.
	 */
	protected boolean hasMyComment;
	/**
	 * Handles each reply to loadCommentMsg. It records the user's own rating and comment and
	 * appends the page to commentList. It creates the adapter for the first page, only refreshes
	 * it for later pages, and then advances pageNo.
	 */
	private DataCallback<CommentsVo> sayCallback=new DataCallback<CommentsVo>() {

		@Override
		public void processData(CommentsVo comments, boolean paramBoolean) {
			if(comments!=null){//评论不为空
				isComment=true;
				int []images={R.drawable.comment_one,R.drawable.comment_two,R.drawable.comment_three,R.drawable.comment_four,R.drawable.comment_five};
				// Kept so that setCommentContent and setCommentContentByCommit work from the same
				// average and user count.
				commentsVo=comments;
				
				//我的评论
				CommentVo commentVo=comments.getCommentVo();
				//评论信息展示
				showComment(hasComment);
				// showComment above still sees the old value. So the score text is computed from
				// the averages only for the first reply, and later replies show
				// detail_button_String.
				hasComment=true;
				//提交评分
				if(commentVo!=null){
					if(commentVo.getRating()!=null){
						hasMyRating=true;
						myRating=commentVo.getRating();
						detail_comment_text.setVisibility(View.GONE);
						detail_comment_img.setVisibility(View.VISIBLE);
						// A rating of 4 selects images[3], which is comment_four.
						detail_comment_img.setImageResource(images[commentVo.getRating()-1]);
					}
					//提交评论
					if(commentVo.getComment()!=null&&!"".equals(commentVo.getComment().trim())){
						myComment=commentVo.getComment();
						hasMyComment=true;
					}
				}
				
				PageVo<CommentVo> commentPageVo=comments.getPageVo();
				List<CommentVo> pageItems=null;
				//评论分页不为空
				if(commentPageVo!=null){
					//评论列表
					pageItems=commentPageVo.getPageItems();
					//评论列表长度为0
					if(pageItems.size()==0){
						
					}else{
						//评论列表包含当前评论
						if(pageItems.contains(commentVo)){
							// Moves the user's own comment to the front of this page. contains and
							// remove both compare with CommentVo equality.
							pageItems.remove(commentVo);
							pageItems.add(0,commentVo);
						}
						// Each page is appended to the same commentList that the adapter holds, so
						// later pages only need notifyDataSetChanged.
						commentList.addAll(pageItems);
					}
				}
				//点评列表
				int size =commentList.size();
				// If the list is still empty after a reply, the adapter is attached, the
				// empty-state text is shown and the list is hidden.
				if(commentList!=null&&size==0){
					commentListAdapter=new MovieDetailCommentListAdapter(context,commentList,images);
					movie_detail_comment_listview.setAdapter(commentListAdapter);
					setListViewHeightBasedOnChildren(movie_detail_comment_listview);
					movie_detail_comment_null.setVisibility(View.VISIBLE);
					movie_detail_comment_listview.setVisibility(View.GONE);
				}else{
					// An empty page after earlier comments means there are no more pages: a toast
					// is shown and the more button is hidden.
					if(pageItems!=null&&pageItems.size()==0){
						CommonUtil.showToast(getApplicationContext(), "已经是最后一条评论了", Toast.LENGTH_SHORT);
						movie_detail_comment_more.setVisibility(View.GONE);
					}else {
						// First non-empty page: a new adapter is created over commentList. The
						// more button is shown only when the page holds more than 8 items, so a
						// full page of 10 shows it and a page of 5 does not.
						if(pageItems!=null&&pageItems.size()!=0&&pageNo==0){
							movie_detail_comment_listview.setVisibility(View.VISIBLE);
							movie_detail_comment_null.setVisibility(View.GONE);
							commentListAdapter=new MovieDetailCommentListAdapter(context,commentList,images);
							movie_detail_comment_listview.setAdapter(commentListAdapter);
							setListViewHeightBasedOnChildren(movie_detail_comment_listview);
							if(pageItems.size()>8){
								movie_detail_comment_more.setVisibility(View.VISIBLE);
							}
						}else if(pageItems!=null&&pageItems.size()!=0&&pageNo!=0){
							commentListAdapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(movie_detail_comment_listview);
							movie_detail_comment_more.setVisibility(View.VISIBLE);
						}
					}
					}
				
				//加载更多
				pageNo++;
			}
		}
	};
	/**
	 * Current content id. It is taken from the intent, replaced by the detail reply and rewritten
	 * by changeContentId. Its character at index 15 is the definition code that setContent reads.
	 */
	private String movieExtra;
	private ImageView img_error;
	private ImageView details_button_share;
	/**
	 * Last computed score text. setCommentContent reuses it once comments have been loaded.
	 */
	private String detail_button_String="";
	/**
	 * Handles the reply of the validity check that the order button starts.
	 */
	private DataCallback<String> isOrderCallback=new DataCallback<String>() {

		@Override
		public void processData(String orderCode, boolean paramBoolean) {
			// A null code means no parsed reply arrived, so no dialog is shown.
			if(orderCode!=null){
				//提交订单
				// The server answers with a code: "0" allows ordering and sends the order request,
				// while "1", "2" and anything else only show a dialog.
				if("2".equals(orderCode)){
					
						new AlertDialog.Builder(MovieDetailActivity.this)
						.setMessage("此节目不支持套餐，但可以继续订购（当前不能订购）")
						.setPositiveButton("了解", null).show();
				}else if("1".equals(orderCode)){
					
						new AlertDialog.Builder(MovieDetailActivity.this)
						.setMessage("对不起，此节目无法订购")
						.setPositiveButton("了解", null).show();
				}else if("0".equals(orderCode)){
					// The order request is sent only once a detail is loaded. It uses movieExtra
					// as contentId and a 25000 timeout, and its reply goes to orderCallback.
					if(movieDetailVo!=null){
						CommonUtil.showToast(context, "订购成功", Toast.LENGTH_SHORT);
						RequestVo reqVo = new RequestVo();
						reqVo.context = getApplicationContext();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("userSystemId", settings.getString("systemId", ""));
						//此处添加contentId
						map.put("contentId",movieExtra);
						reqVo.requestUrl = "/UserOrder/userOrder";
						reqVo.jsonParser = new MovieDetailOrderParser();
						reqVo.requestDataMap = map;
						getDataFromServer(reqVo, orderCallback, 25000, false);
					}
				}else {
					new AlertDialog.Builder(MovieDetailActivity.this)
					.setMessage("对不起，此节目无法订购")
					.setPositiveButton("了解", null).show();
				}
				//end 提交订单
			}
		}
	};
	private ImageView img_load;
	/**
	 * Reply to the favourite delete request. Any non-null message marks the programme as not
	 * favourited and restores the plain like icon.
	 */
	private DataCallback<String> collectCallbackNo=new DataCallback<String>() {

		@Override
		public void processData(String message, boolean paramBoolean) {
			if(message!=null){
				favorited = false;
				CommonUtil.showToast(context, message, Toast.LENGTH_SHORT);
				img_collection.setImageResource(R.drawable.details_toolbar_button_like);
			}
		}
	};
	/**
	 * Definition code "0", "1" or "2", read from movieExtra by setContent. changeContentId skips
	 * the rewrite when the chosen code equals this value.
	 */
	private String currentDefinition;
	/**
	 * Reply to the favourite add request. Any non-null message marks the programme as favourited
	 * and shows the stored-like icon.
	 */
	private DataCallback<String> collectCallback=new DataCallback<String>() {

		@Override
		public void processData(String message, boolean paramBoolean) {
			if(message!=null){
				favorited = true;
				img_collection.setImageResource(R.drawable.details_toolbar_button_like_stow2x);
				CommonUtil.showToast(context,message, Toast.LENGTH_SHORT);
			}
		}
	};
	/**
	 * Receives the reply of /UserOrder/userOrder. The body is empty, so the result does not change
	 * the screen.
	 */
	private DataCallback<StatusCode> orderCallback = new DataCallback<StatusCode>() {
		
		@Override
		public void processData(StatusCode statusCode, boolean paramBoolean) {
			
		}
	};
	/**
	 * Last loaded detail. The order, play, favourite-add and introduction handlers do nothing
	 * without it.
	 */
	private MovieDetailVo movieDetailVo;
	/**
	 * List context passed in the intent. When it is present, a horizontal fling opens the previous
	 * or next programme.
	 */
	private MovieDetailList movieDetailList;
	/**
	 * Reply to processLogicByDefinition. Unlike movievoCallback, it only refreshes movieExtra, the
	 * favourite icon and the definition button through setContent.
	 */
	private DataCallback<MovieDetailVo> movievoCallbackBydefinition = new DataCallback<MovieDetailVo>() {

		@Override
		public void processData(MovieDetailVo movieVoBydefinition,
				boolean paramBoolean) {
			if (movieVoBydefinition != null) {
				movieDetailVo= movieVoBydefinition;
				movieExtra=movieDetailVo.getContentId();
				movie_detail_body_scrollview.setVisibility(View.VISIBLE);
				// When the reply has no content id, this callback only shows a toast and the
				// screen stays open.
				if(movieVoBydefinition.getContentId()==null){
					CommonUtil.showToast(context, "对不起，您的节目不存在", Toast.LENGTH_LONG);
				}else{
					favorited=movieDetailVo.isFavorited();
					if(favorited){
						img_collection.setImageResource(R.drawable.details_toolbar_button_like_stow2x);
					}else{
						img_collection.setImageResource(R.drawable.details_toolbar_button_like);
					}
					setContent();
				}
			}
		}
	};
	/**
	 * Reply to the first detail request from processLogic. It fills every field of the detail tab
	 * and then calls setContent.
	 */
	private DataCallback<MovieDetailVo> movievoCallback = new DataCallback<MovieDetailVo>() {

		@Override
		public void processData(final MovieDetailVo movieVo,
				boolean paramBoolean) {
			if (movieVo != null) {
				movieDetailVo= movieVo;
				MobclickAgent.onEvent(MovieDetailActivity.this,"MovieDetail_open_clickedCount",movieVo.getName()+"("+movieDetailVo.getContentId()+")");
				movieExtra=movieVo.getContentId();
				movie_detail_body_scrollview.setVisibility(View.VISIBLE);
				if(movieVo.getContentId()==null){
					CommonUtil.showToast(context,"对不起，您的节目不存在",Toast.LENGTH_LONG);
					// A reply without a content id means the programme does not exist, so the
					// screen closes after the toast.
					finish();
				}else{
					//类型为12时隐藏播放按钮
					String onesort=movieVo.getOneSortType();
					if(onesort!=null&&"12".equals(onesort)){
						img_play.setVisibility(View.INVISIBLE);
					}
					favorited=movieDetailVo.isFavorited();
					if(favorited){
						img_collection.setImageResource(R.drawable.details_toolbar_button_like_stow2x);
					}else{
						img_collection.setImageResource(R.drawable.details_toolbar_button_like);
					}
					detail_movie_name.setText(movieVo.getName());
					// The poster is looked up under the 728_380 key and cached under the md5 of
					// its URL.
					String poster_movie = movieVo.getPosterMap().get("728_380");
					String cacheImgPath = HttpUtils.getCacheImgPath();
					String md5 = HttpUtils.md5(poster_movie);
					Bitmap bitmap = null;
					String state = Environment.getExternalStorageState();
					ImageLoader imageLoader=new ImageLoader();
					// Without mounted external storage, the loader is called without a cache
					// location. Otherwise it gets cacheImgPath and the md5 file name.
					if(!state.equals(Environment.MEDIA_MOUNTED)){
						bitmap = imageLoader.loadDrawable(poster_movie, new ImageLoader.ImageCallback() {
							
							@Override
							public void imageLoaded(Bitmap imageBitmap, int position) {
								if (imageBitmap != null) {
									BitmapDrawable bd = new BitmapDrawable(imageBitmap);
									detail_body_pic.setBackgroundDrawable(bd);
									
									Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
									detail_body_pic.setAnimation(anim);
									anim.start();
								}
							}
						});
						
						
					}else{
						bitmap = imageLoader.loadForDrawable(0,poster_movie, cacheImgPath, md5, new ImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap,
									int position) {
								if (imageBitmap != null) {
									BitmapDrawable bd = new BitmapDrawable(imageBitmap);
									detail_body_pic.setBackgroundDrawable(bd);
									
									Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
									detail_body_pic.setAnimation(anim);
									anim.start();
								}else{//加载网络失败
									// Only the cached-load path falls back to the no-picture
									// background when loading fails.
									detail_body_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_details_bg_nopic));
								}
							}
						});
						
					}
					
					// When the loader returns no bitmap, the loading background is shown and the
					// callback may replace it later. A returned bitmap is used at once.
					if(bitmap==null){
						detail_body_pic.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_details_bg_loading));
					}else{
						BitmapDrawable bd_movie = new BitmapDrawable(bitmap);
						detail_body_pic.setBackgroundDrawable(bd_movie);
					}
					// Each text field shows a fallback text when its value is null or empty.
					String category = movieVo.getOwnerType();
					if (category != null&&!"".equals(category)) {
						movie_classify_text.setText("类型：" + category);
					}else{
						movie_classify_text.setText("类型：未知");
					}
					String roles = movieVo.getLeadingRole() ;
					if (roles != null&&!"".equals(roles)) {
						movie_role_text.setText(roles);
					}else{
						movie_role_text.setText("未知");
					}
					String director = movieVo.getDirector() ;
					if (director != null&&!"".equals(director)) {
						movie_director_text.setText("导演：" + director);
					}else{
						movie_director_text.setText("导演：未知");
					}
					String year = movieVo.getDateProduce();
					if (year != null&&!"".equals(year)) {
						movie_year_text.setText(year);
					}else{
						movie_year_text.setText("年代：未知");
					}
					String playTime = movieVo.getPlayTime();
					if (playTime != null&&!"".equals(playTime)) {
						movie_time_text.setText(playTime);
					}else{
						movie_time_text.setText("时长：未知");
					}
					String num = movieVo.getAllColl();
					// The episode count is hidden when it is null or equals the single-episode
					// text "集数：1集".
					if(movieVo!=null&&num!=null&&!num.equals("集数：1集")){
						movie_num_text.setVisibility(View.VISIBLE);
						movie_num_text.setText(num);
					}else{
						movie_num_text.setVisibility(View.GONE);
					}
					String introduce = movieVo.getIntroduce() ;
					int length = introduce != null ? introduce.length() : 0;
					if (introduce!=null) {
						// Introductions longer than 100 characters are cut to their first 100 plus
						// "...". A 150-character text shows 100 characters, and the expand button
						// can restore the full text. Shorter texts hide the button.
						if(length>100){
							movie_introduce_message.setText("　　"+introduce.substring(0, 100)+"...");
						}else{
							if("".equals(introduce)){
								movie_introduce_message.setText("   本片暂无介绍。");
								movie_introduce_message_button.setVisibility(View.GONE);
							}else{
								movie_introduce_message.setText(introduce);
								movie_introduce_message_button.setVisibility(View.GONE);
							}
						}
					}else{
						movie_introduce_message.setText("   本片暂无介绍。");
						movie_introduce_message_button.setVisibility(View.GONE);
					}
					// setContent runs last because it reads the movieExtra and movieDetailVo set
					// above.
					setContent();
				}
				
				
				
			}
		}

	};
	/**
	 * Once the scroll offset reaches the original header's top, this swaps in the pinned copy of
	 * the tab header and copies the tab images, the drop arrow state and the button text into it.
	 * Scrolling back above that point shows the original header again.
	 */
	final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener () {
        @Override
        public void onScrollChanged() {
       	 	int t = movie_detail_body_scrollview.getScrollY();
       	 	if( t>=detail_body_header.getTop()){
       	 		detail_body_header.setVisibility(View.INVISIBLE);
       	 		detail_body_header_other.setVisibility(View.VISIBLE);
       	 		if(!isComment){
       	 			detail_detail_pic_other.setBackgroundDrawable(detail_detail_pic.getBackground());
       	 			detail_comment_pic_other.setBackgroundDrawable(detail_comment_pic.getBackground());
       	 		}else{
       	 			detail_detail_pic_other.setBackgroundDrawable(detail_detail_pic.getBackground());
       	 			detail_comment_pic_other.setBackgroundDrawable(detail_comment_pic.getBackground());
       	 		}
       	 		if(movie_detail_drop_button_img.getVisibility()==View.VISIBLE){
       	 			movie_detail_drop_button_img_other.setVisibility(View.VISIBLE);
       	 		}else{
       	 			movie_detail_drop_button_img_other.setVisibility(View.GONE);
       	 		}
       	 		// The button text is copied on every scroll so that a definition or score change
       	 		// also shows in the pinned header.
       	 		detail_button_other.setText(detail_button.getText());
       	 		
       	 	}else{
       	 		detail_body_header_other.setVisibility(View.INVISIBLE);

       	 		detail_body_header.setVisibility(View.VISIBLE);
       	 		
       	 	}
        }
    };
	private TextView movie_num_text;
	private TextView movie_detail_comment_more;

    /**
     * Back hides the keyboard and finishes with the slide-out animation, then still passes the key
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 回退键
         */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeInput();
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

		}
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Unregisters the finish receiver that loadViewLayout registered. The null check and reset
     * prevent a second unregister.
     */
    @Override
	protected void onDestroy() {
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		super.onDestroy();
	}
    @Override
    public void onResume() {
    	super.onResume();
    	// Pairs with MobclickAgent.onPause so the analytics session covers the time the screen is
    	// in front.
    	MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

    /**
     * Dispatches clicks by view id. The views in the pinned header repeat the actions of the
     * originals.
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
		
        	case R.id.detail_nav_back:
        		if (getCurrentFocus() != null)  
        		{  
        			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))  
        			.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
        		}
				finish();
				this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				break;
        	// Opens the definition picker. showQingXiDu ignores the click while the comment tab is
        	// shown.
        	case R.id.detail_price_show:
        		showQingXiDu();
        		break;
        	case R.id.detail_detail_pic:
        		onClickDetail();
        		break;
        	case R.id.detail_comment_pic:
        		onClickComment();
        		break;
        	// Shows the full introduction, indented, and hides the expand button.
        	case R.id.movie_introduce_message_button:
        		movie_introduce_message.setText("");
        		MovieDetailVo tempMovieDetailVo = movieDetailVo;
        		if(tempMovieDetailVo!=null&&tempMovieDetailVo.getIntroduce()!=null){
        			movie_introduce_message.setText("　　"+tempMovieDetailVo.getIntroduce());
        		}
        		movie_introduce_message_button.setVisibility(View.GONE);
        		break;
        	// Rating popup with five labels from worst to best, anchored under the price/score
        	// button and 20 pixels wider than it.
        	case R.id.detail_comment_img:
        	case R.id.detail_comment_text:
        		//指定需要显示为PopupWindow的view
        		String[] commentStr = new String[]{"很差","较差","还行","推荐","力荐"};
        		ListView lv=new ListView(getApplicationContext());
    			lv.setDividerHeight(0);
    			lv.setSelector(R.drawable.background_efefef__selecter);
        		//指定PopupWindow的宽和高
        		final PopupWindow popContent=new PopupWindow(lv, detail_price_show.getWidth()+20, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        		//设置pop的样式
        		popContent.setAnimationStyle(R.style.PopupAnimation_shop_left);
        		//消除背景白框
        		popContent.setBackgroundDrawable(new ColorDrawable(0xffffff));
        		// The popup is shown 20 pixels left of and 5 pixels above the button's bottom-left
        		// corner.
        		popContent.showAsDropDown(detail_price_show,-20,-5);
       		
        		//评分适配器
        		adapter_comm=new MovieDetailCommAdapter(context, commentStr, detail_comment_img, detail_comment_text, new int[]{R.drawable.comment_one,R.drawable.comment_two,R.drawable.comment_three,R.drawable.comment_four,R.drawable.comment_five}, popContent);
        		lv.setAdapter(adapter_comm);
        		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						//评分从1开始
						num_cache=(position+1)+"";
						detail_comment_text.setVisibility(View.GONE);
						detail_comment_img.setVisibility(View.VISIBLE);
						commitComment();
						popContent.dismiss();
					}
				});
        		break;
        	//点评编辑
        	case R.id.movie_detail_comment_pen:
        		// Editing is allowed only after a comment exists. The old text is loaded into the
        		// box with the cursor at its end.
        		if(myComment!=null&&!"".equals(myComment.trim())){
        			//EditText赋值
            		movie_detail_comment_edit.setText(myComment);
            		//光标移动最后
            		movie_detail_comment_edit.setSelection(movie_detail_comment_edit.getText().toString().length());
            		//隐藏编辑按钮
            		movie_detail_comment_pen.setVisibility(View.GONE);
            		
        		}else{
        			CommonUtil.showToast(context, "您还没点评节目,请先点评节目！！", Toast.LENGTH_SHORT);
        		}
        		break;
        		//取消点评
        	case R.id.movie_detail_comment_cancle:
        		//赋空
        		movie_detail_comment_edit.setText("");
        		// Clearing the text already makes the watcher hide cancel. This call hides it
        		// directly as well.
        		movie_detail_comment_cancle.setVisibility(View.GONE);
        		break;
        	// Requests the next page, using the pageNo that the previous reply advanced.
        	case R.id.movie_detail_comment_more:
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
        		//用户订购
        	case R.id.img_detail_order:
        		// Ordering is a two-step exchange: isContentIdValid is checked first, and
        		// isOrderCallback sends the actual order only on code "0".
        		if(movieExtra!=null&&movieDetailVo!=null){
        			HashMap<String, String> map=new HashMap<String, String>();
        			if(movieExtra!=null){
        				map.put("contentId", movieExtra);
        			}else if(bannelExtra!=null){
        				map.put("contentId", bannelExtra.getContentId().toString());
        			}
        			MobclickAgent.onEvent(this,"MovieDetail_order_clickedCount",movieDetailVo.getName()+"("+movieDetailVo.getContentId()+")");
        			RequestVo vo=new RequestVo();
            		vo.context=this;
        			vo.requestDataMap=map;
        			vo.requestUrl="/UserOrder/isContentIdValid";
        			vo.jsonParser=new MovieDetailIsOrderParser();
        			getDataFromServer(vo, isOrderCallback,false, 15000);
        		}
        		break;
        		//播放
        	case R.id.img_play:
        		// Always true, so the player is told to play by definition. The hd and sd URLs are
        		// passed only when present. Nothing happens until the detail has loaded.
        		final boolean playdefinition=true;
        		MovieDetailVo detail = movieDetailVo;
        		if(detail==null){
        			break;
        		}
   				// Missing hd or sd URLs are left out of the intent. The player receives them under
   				// the extra names urlTall and urlStandand.
   				String name = detail.getName();
   				String urlTall=detail.getPhVideoMap().get("hdVideo");
   				String urlStandard=detail.getPhVideoMap().get("sdVideo");
   				
   				Intent intentPlay=new Intent(context,VideoPlayerActivity.class);
   				if(urlTall!=null){
   					intentPlay.putExtra("urlTall", urlTall);
   				}
   				if(urlStandard!=null){
   					intentPlay.putExtra("urlStandand", urlStandard);
   				}
   				if(name!=null){
   					intentPlay.putExtra("name", name);
   				}
   				intentPlay.putExtra("playdefinition", playdefinition);
				startActivity(intentPlay);
        		break;
        		//收藏
        	case R.id.img_collection:
        		
        		// The click toggles on the current state: delete when favorited, add otherwise.
        		// The icon changes only when the reply arrives.
        		if(movieExtra!=null){
        			if(favorited){
            			RequestVo reqVo = new RequestVo();
                		reqVo.context = this;
                		HashMap<String, String> map_c = new HashMap<String, String>();
                		map_c.put("userSystemId", settings.getString("systemId", null));
                		// The delete request sends the id under contentIds, while the add request
                		// uses contentId.
                		map_c.put("contentIds", movieExtra);
                		reqVo.requestUrl = "/Favorites/del";
                		reqVo.jsonParser = new MovieDetailCollectParser(context,new Handler());
                		reqVo.requestDataMap = map_c;
                		MobclickAgent.onEvent(this,"MovieDetail_collect_clickedCount","取消");
                		super.getDataFromServer(reqVo, collectCallbackNo,15000);
        			}else{
        				if(movieDetailVo!=null){
        					RequestVo reqVo = new RequestVo();
                    		reqVo.context = this;
                    		HashMap<String, String> map_c = new HashMap<String, String>();
                    		map_c.put("userSystemId", settings.getString("systemId", null));
                    		map_c.put("operSource", "3");
                    		map_c.put("oneSortType", movieDetailVo.getOneSortType()+"");
                    		map_c.put("contentId", movieExtra);
                    		reqVo.requestUrl = "/Favorites/add";
                    		reqVo.jsonParser = new MovieDetailCollectParser(context,new Handler());
                    		reqVo.requestDataMap = map_c;
                    		MobclickAgent.onEvent(this,"MovieDetail_collect_clickedCount","收藏");
                    		super.getDataFromServer(reqVo, collectCallback);
        				}
        			}
        		}
        		break;
        	case R.id.img_load:
        		// Download needs mounted external storage and DownLoadNetUtil.isLoad to allow the
        		// current network. Otherwise a toast explains which condition failed.
        		boolean is_sd = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        		if(is_sd){
        			boolean load = DownLoadNetUtil.isLoad(context);
        			if(load){
        	    		DownloadManager downloadManager = DownloadService.getDownloadManager(context);
        	    		download(downloadManager);
        			}else{
        				CommonUtil.showToast(context, "请选择可用的wifi,或者在设置移动网络下下载", Toast.LENGTH_SHORT);
        			}
        		}else{
        			CommonUtil.showToast(context, "您的设备没有sd卡，不支持下载", Toast.LENGTH_SHORT);
        		}
        		break;
        	case R.id.img_error:
        		Intent intent=new Intent(context,IFragmentActivity.class);
                intent.putExtra("position", 3);
                intent.putExtra("isEdit", true);
                intent.putExtra("isFinish", true);
                intent.putExtra("feedbackType", "2");
    			startActivity(intent);
        		overridePendingTransition(R.anim.activity_zoomout_in, R.anim.activity_zoomout_out);
        		break;
        }
    }

	/**
	 * 选择清晰度
	 */
	private void showQingXiDu() {
		// The picker opens only on the detail tab, and only when setContent has tagged
		// detail_button with two or more definitions.
		if(!isComment){
			List<String> tag = (List<String>) detail_button.getTag();
			if(tag!=null&&tag.size()>1){
				
				final String []str=new String[tag.size()];
				for(int i=0;i<tag.size();i++){
					str[i]=tag.get(i);
				}
				new AlertDialog.Builder(MovieDetailActivity.this)
				.setTitle("选择清晰度")
				.setItems(str, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						detail_button.setText(str[which]);
						// Entries start with their label, for example 高清|price, so startsWith maps
						// the pick to code "0", "1" or "2" for changeContentId.
						if(str[which].startsWith("高清")){
							changeContentId("0");
							MobclickAgent.onEvent(MovieDetailActivity.this,"MovieDetail_definition_clickedCount","高清HD");
    						
						}else if(str[which].startsWith("标清")){
							MobclickAgent.onEvent(MovieDetailActivity.this,"MovieDetail_definition_clickedCount","标清DV");
    						changeContentId("1");
						}else if(str[which].startsWith("普清")){
							MobclickAgent.onEvent(MovieDetailActivity.this,"MovieDetail_definition_clickedCount","普清SD");
							changeContentId("2");
						}
					}
				})
				.setCancelable(true)
				.create()
				.show();
			}
		}
	}
	/**
	 * 点击评论
	 */
	private void onClickComment() {
		//如果没点评过
		if(!hasComment){
			// The first visit to the comment tab loads page 0. Later visits only switch the tab.
			loadCommentMsg();
		}
		isComment=true;
		// On the first visit commentsVo is still null, so setCommentContent leaves the button text
		// unchanged until sayCallback calls showComment again.
		showComment(hasComment);
	}
	/**
	 * 加载点评
	 */
	private void loadCommentMsg() {
		//点评信息
		HashMap<String, String> mapSay=new HashMap<String, String>();
		// contentId comes from movieExtra, or else from the banner extra. pageNo, pageSize (10)
		// and totalPage are sent as strings.
		mapSay.put("userSystemId", settings.getString("systemId", null));
		if(movieExtra!=null){
			mapSay.put("contentId", movieExtra);
		}else if(bannelExtra!=null){
			mapSay.put("contentId", bannelExtra.getContentId().toString());
		}
		mapSay.put("pageNo", pageNo.toString());
		mapSay.put("pageSize", pageSize.toString());
		mapSay.put("totalPage", totalPage.toString());
		RequestVo voSay=new RequestVo();
		voSay.context=this;
		voSay.requestDataMap=mapSay;
		voSay.requestUrl="/Comment/findComments";
		voSay.jsonParser=new MovieDetailSayParser();
		//评论
		MobclickAgent.onEvent(this,"MovieDetail_comment_clickedCount");
		// The reply arrives in sayCallback, which appends to commentList and increments pageNo.
		super.getDataFromServer(voSay, sayCallback);
	}

	/**
	 * 点击详情
	 */
	private void onClickDetail() {
		// Restores the detail tab. The pinned price button gets its listener back after
		// showComment removed it, and setContent replaces the score text on detail_button with the
		// definition and price.
		closeInput();
		detail_detail_pic.setBackgroundResource(R.drawable.details_list_button_details_select);
		detail_comment_pic.setBackgroundResource(R.drawable.detail_movie_comment_selecter);
		movie_detail_message.setVisibility(View.VISIBLE);
		movie_detail_comment_message.setVisibility(View.GONE);
		detail_price_show_other.setOnClickListener(this);
		movie_detail_bottom.setVisibility(View.VISIBLE);
		
		isComment=false;
		setContent();
	}


	/**
	 * Hides the soft keyboard only when some view has focus, because the window token is taken
	 * from that view.
	 */
	private void closeInput() {
		if (this.getCurrentFocus() != null)  
		{  
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))  
			.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		}
	}
	/**
	 * 修改id
	 * @param definition 
	 */
	private void changeContentId(String definition){
		// The character at index 15 of the content id carries the definition: "0" for 高清, "1" for
		// 标清, "2" for 普清. Only that character is swapped, so movieExtra must be at least 16
		// characters long or substring throws. For example, an id whose sixteenth character is '1'
		// becomes the same id with '0' there when 高清 is picked. Nothing is rewritten when the code
		// equals the current one in currentDefinition, which setContent reads and each rewrite updates.
		// This only rewrites the id; the detail is not fetched again here.
		if(!definition.equals(currentDefinition)){
   			String substring_fore = movieExtra.substring(0, 15);
   			String substring_last = movieExtra.substring(16);
   			StringBuffer sb=new StringBuffer();
   			movieExtra=sb.append(substring_fore).append(definition).append(substring_last).toString();
   			currentDefinition=definition;
   		}
	}
	/**
	 * Switches to the comment tab. It hides the detail pane and the drop arrow, detaches the
	 * pinned price button's listener, and shows the score on detail_button through
	 * setCommentContent.
	 */
	private void showComment(boolean hasComment) {
		detail_price_show_other.setOnClickListener(null);
		detail_comment_pic.setBackgroundResource(R.drawable.details_list_button_comment_select);
		detail_detail_pic.setBackgroundResource(R.drawable.detail_movie_detail_selecter);
		movie_detail_message.setVisibility(View.GONE);
		movie_detail_drop_button_img.setVisibility(View.GONE);
		movie_detail_comment_message.setVisibility(View.VISIBLE);
		//评分
		setCommentContent(commentsVo,hasComment);
	}

	//点评
	private CommentsVo commentsVo;
	/**
	 * Binds every view field from the activity_movie_detail layout. It needs the layout set
	 * beforehand, and setListener and the callbacks dereference these fields.
	 */
	@Override
	protected void findViewById() {
		detail_comment_text = (TextView) findViewById(R.id.detail_comment_text);
		detail_nav_back = (ImageView) findViewById(R.id.detail_nav_back);
		detail_movie_name = (TextView) findViewById(R.id.detail_movie_name);
		details_button_share = (ImageView) findViewById(R.id.details_button_share);
		movie_detail_drop_button_img = (ImageView) findViewById(R.id.movie_detail_drop_button_img);
		detail_price_show = (RelativeLayout) findViewById(R.id.detail_price_show);
		detail_body_pic = (ImageView) findViewById(R.id.detail_body_pic);
		detail_detail_pic = (ImageView) findViewById(R.id.detail_detail_pic);
		detail_comment_pic = (ImageView) findViewById(R.id.detail_comment_pic);
		detail_button = (TextView) findViewById(R.id.detail_button);
		movie_classify_text = (TextView) findViewById(R.id.movie_classify_text);
		movie_role_text = (TextView) findViewById(R.id.movie_role_text);
		movie_director_text = (TextView) findViewById(R.id.movie_director_text);
		movie_year_text = (TextView) findViewById(R.id.movie_year_text);
		movie_time_text = (TextView) findViewById(R.id.movie_time_text);
		movie_num_text = (TextView) findViewById(R.id.movie_num_text);
		movie_introduce_message = (TextView) findViewById(R.id.movie_introduce_message);
		movie_detail_message = (LinearLayout) findViewById(R.id.movie_detail_message);
		img_order = (ImageView) findViewById(R.id.img_detail_order);
		img_play = (ImageView) findViewById(R.id.img_play);
		img_collection = (ImageView) findViewById(R.id.img_collection);
		img_error = (ImageView) findViewById(R.id.img_error);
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
		
	}
    @Override
	protected Boolean isLoadBottomTab() {
		// Answers false to the base class's question about loading the bottom tab.
		return false;
	}
	/**
	 * 加载布局文件
	 */
	@Override
	protected void loadViewLayout() {
			setContentView(R.layout.activity_movie_detail);
			// Registers FinishReceive for the "yingxtfinish" action alongside the layout.
			// onDestroy unregisters it.
			receiver = new FinishReceive(this);
	    	IntentFilter filter = new IntentFilter("yingxtfinish");
	    	registerReceiver(receiver, filter);
	}

	@Override
	protected void setListener() {
		img_load.setOnClickListener(this);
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
		movie_detail_comment_more.setOnClickListener(this);
		// Touches on the scroll view feed the gesture detector for fling navigation. Returning
		// false lets the scroll view keep scrolling normally.
		gestureDetector = new GestureDetector(context, new MyGestureListener());
		movie_detail_body_scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				gestureDetector.onTouchEvent(event);
				// The scroll listener is attached from this touch handler, so the pinned header
				// only starts following the scroll after the first touch.
				ViewTreeObserver observer = movie_detail_body_scrollview.getViewTreeObserver();
		        observer.addOnScrollChangedListener(onScrollChangedListener);
				return false;
			}
		});
        movie_detail_comment_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The IME send action submits the comment. Returning true consumes every editor
				// action, not only send.
				if(actionId==EditorInfo.IME_ACTION_SEND){//提交评论
					commitComment();
				}
				return true;
			}
		});
		detail_price_show.setOnClickListener(this);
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
				//文本改变后
				if(movie_detail_comment_edit.getText().toString()!=null&&!"".equals(movie_detail_comment_edit.getText().toString().trim())){
					movie_detail_comment_pen.setVisibility(View.INVISIBLE);
					movie_detail_comment_cancle.setVisibility(View.VISIBLE);
				}else{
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
	private void commitComment() {
		
		// Builds the save request from the picked or previous rating and the typed or previous
		// comment. For example, with no new star, myRating 4 and an empty box, it sends rating "4"
		// with myComment. With no rating anywhere and no comment, it shows a toast and sends
		// nothing.
		String num=num_cache;
		//点评信息
		HashMap<String, String> mapComment=new HashMap<String, String>();
		mapComment.put("userSystemId", settings.getString("systemId", ""));
		if(movieExtra!=null){
			mapComment.put("contentId", movieExtra);
		}else if(bannelExtra!=null){
			mapComment.put("contentId", bannelExtra.getContentId().toString());
		}
		//评论，为空判断
		String content=movie_detail_comment_edit.getText().toString();
		//时间
		Date date = new Date(System.currentTimeMillis());
		// The time is cached before sending so that commentCallback stamps the entry with the same
		// value.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time=dateFormat.format(date); 
		time_cache=time;
		mapComment.put("operSource","3");
		mapComment.put("userName", settings.getString("userId", ""));
		mapComment.put("mobileSystem", "0");
		//评分
		if(num_cache!=null&&!"".equals(num_cache.trim())){
			mapComment.put("rating", num_cache);
			num=num_cache;
		}else{
			if(myRating!=-1){
				num=myRating+"";
			}
			mapComment.put("rating", num);
		}
		//评论
		if(content!=null&&!"".equals(content.trim())){
			mapComment.put("comment",content);
		}else{
			content=myComment;
			if("".equals(num.trim())&&"".equals(content.trim())){
				CommonUtil.showToast(getApplicationContext(), "请先选择评分或填写评论内容", Toast.LENGTH_SHORT);
				return;
			}
			mapComment.put("comment",content);
		}
		// Cached so that commentCallback can apply it. The reply goes to commentCallback with a
		// 15000 timeout.
		content_cache=content;
		RequestVo voComment=new RequestVo();
		voComment.context=this;
		voComment.requestDataMap=mapComment;
		voComment.requestUrl="Comment/saveAndUpdate";
		voComment.jsonParser=new MovieDetailCommentParser();
		super.getDataFromServer(voComment, commentCallback,15000);
	}
	/**
	 * Requests the detail for whatever id movieExtra holds now and sends the reply to
	 * movievoCallbackBydefinition, with a 15000 timeout.
	 */
	protected void processLogicByDefinition() {
		RequestVo reqVo = new RequestVo();
		reqVo.context = MovieDetailActivity.this;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userSystemId", settings.getString("systemId", null));
		if(movieExtra!=null){
			map.put("contentId", movieExtra);//内容ID
		}
		reqVo.requestUrl = "/Movie/findMovieDetail";
		reqVo.jsonParser = new MovieDetailParser(context,new Handler());
		reqVo.requestDataMap = map;
		super.getDataFromServer(reqVo, movievoCallbackBydefinition ,15000);
	}
	
	@Override
	protected void processLogic() {
		// On screens with density 2.5 or more, the poster height is set to 200 dp in pixels. A
		// density of 3.0 gives 600 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取Display对象的度量方法 
		float density = dm.density; // 得到手机屏幕的分辨率因子 
		int height = (int) (density * 200);
		//动态设置DIP，用于兼容不同的屏幕显示
		if(density>=2.5){
			android.view.ViewGroup.LayoutParams layoutParams = detail_body_pic.getLayoutParams();
			layoutParams.height=height;
			detail_body_pic.setLayoutParams(layoutParams);
		}
		// Created before any request so that sayCallback always has a list to append to.
		commentList = new ArrayList<CommentVo>();
		Intent intent = getIntent();
		movieDetailList=(MovieDetailList) intent.getSerializableExtra("movieDetailList");
		// The intent extra named movieVo carries the content id string. The BannelVo extra is the
		// fallback source of the id.
		movieExtra = (String) intent.getSerializableExtra("movieVo");
		bannelExtra = (BannelVo) intent.getSerializableExtra("BannelVo");
	    RequestVo reqVo = new RequestVo();
		reqVo.context = MovieDetailActivity.this;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userSystemId", settings.getString("systemId", null));
		if(movieExtra!=null){
			map.put("contentId", movieExtra);//内容ID
		}else if(bannelExtra!=null){
			map.put("contentId", bannelExtra.getContentId().toString());//内容ID
		}
		reqVo.requestUrl = "/Movie/findMovieDetail";
		reqVo.jsonParser = new MovieDetailParser(context,new Handler());
		reqVo.requestDataMap = map;
		// The reply goes to movievoCallback.
		super.getDataFromServer(reqVo, movievoCallback,false);
	}
	/**
	 * 点评评分设置
	 * @param commentsVo
	 */
	private void setCommentContent(CommentsVo commentsVo,boolean hasComment) {
		// Example: an average of 4 from 12 users shows 4分/12人, and an average of 0 shows 暂无评分.
		// With hasComment true, the cached text is shown instead.
		if(commentsVo!=null){
			if(hasComment){
				detail_button.setText(detail_button_String);
			}else{
				int score=commentsVo.getAvgRating();
				int user_num=commentsVo.getUserCount();
				if(score==0){
					detail_button.setText("暂无评分");
					detail_button_String="暂无评分";
				}else{
					detail_button.setText(score+"分/"+user_num+"人");
					detail_button_String=score+"分/"+user_num+"人";
				}
			}
		}
	}
	/**
	 * 点评评分设置
	 * @param commentsVo
	 */
	private void setCommentContentByCommit(CommentsVo commentsVo,int add) {
		// A first rating passes add 1, so an average of 4 with 12 users shows 4分/13人. With no
		// average yet, the user's own pick stands in, so a rating of 5 shows 5分/13人.
		if(commentsVo!=null){
				int score=commentsVo.getAvgRating();
				int user_num=commentsVo.getUserCount();
				int shownUserCount=user_num+add;
				if(score==0){
					detail_button.setText(num_cache+"分/"+shownUserCount+"人");
					detail_button_String=num_cache+"分/"+shownUserCount+"人";
				}else{
					detail_button.setText(score+"分/"+shownUserCount+"人");
					detail_button_String=score+"分/"+shownUserCount+"人";
				}
			
		}
	}
	/**
	 * 根据真实数据设置节目内容
	 */
	private void setContent() {
		// Reads the definition code at index 15 of movieExtra and builds the list of definitions
		// that priceMap offers, in the order 高清, 标清, 普清. It then sets detail_button to the entry
		// for that code. The tag is set and the drop arrow shown only when priceMap holds more
		// than one entry.
		String definition= movieExtra.substring(15, 16);
		//清晰度
		if(movieDetailVo!=null&&movieDetailVo.getPriceMap().size()!=0){
			final List<String> list=new ArrayList<String>();
			if(movieDetailVo.getPriceMap().containsKey("高清")){
				list.add("高清|"+movieDetailVo.getPriceMap().get("高清"));
				//判断取值的个数
				if(movieDetailVo.getPriceMap().size()==1){
					movie_detail_drop_button_img.setVisibility(View.GONE);
				}else{
					movie_detail_drop_button_img.setVisibility(View.VISIBLE);
					if(movieDetailVo.getPriceMap().containsKey("标清")){
						list.add("标清|"+movieDetailVo.getPriceMap().get("标清"));
					}if(movieDetailVo.getPriceMap().containsKey("普清")){
						list.add("普清|"+movieDetailVo.getPriceMap().get("普清"));
					}
					detail_button.setTag(list);
				}
				
			}else{
				if(movieDetailVo.getPriceMap().containsKey("标清")){
					list.add("标清|"+movieDetailVo.getPriceMap().get("标清"));
					//判断取值的个数
					if(movieDetailVo.getPriceMap().size()==1){
						movie_detail_drop_button_img.setVisibility(View.GONE);
					}else{
						movie_detail_drop_button_img.setVisibility(View.VISIBLE);
						
						if(movieDetailVo.getPriceMap().containsKey("普清")){
							list.add("普清|"+movieDetailVo.getPriceMap().get("普清"));
						}
						detail_button.setTag(list);
					}
				}else{
					movie_detail_drop_button_img.setVisibility(View.GONE);
				}
			}
		}
		// Example: an id whose sixteenth character is 1 shows 标清| followed by that definition's
		// price.
		if("0".equals(definition)){
			detail_button.setText("高清|"+movieDetailVo.getPriceMap().get("高清"));
		}else if("1".equals(definition)){
			detail_button.setText("标清|"+movieDetailVo.getPriceMap().get("标清"));
		}else if("2".equals(definition)){
			detail_button.setText("普清|"+movieDetailVo.getPriceMap().get("普清"));
		}
		currentDefinition=definition;
	}
	
	/**
	 * Measures every row unconstrained and sets the list height to the sum of the rows plus the
	 * dividers between them. Three rows of 80 with a divider of 2 give 244. Returns without change
	 * when no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   
	    // 获取ListView对应的Adapter   
	    ListAdapter listAdapter = listView.getAdapter();   
	     if (listAdapter == null) {   
	        return;   
	     }   
	    int totalHeight = 0;   
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
	        View listItem = listAdapter.getView(i, null, listView);   
	        listItem.measure(0, 0); // 计算子项View 的宽高   
	        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
	     }   
	   
	    ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
	        // listView.getDividerHeight()获取子项间分隔符占用的高度   
	        // params.height最后得到整个ListView完整显示需要的高度   
	    listView.setLayoutParams(params);   
	} 
	
	/**
	 * 添加到下载队列
	 * @param downloadManager
	 */
	public void download(DownloadManager downloadManager) {
		//本地下载sd卡目录，需要：sd卡存在/android.permission.WRITE_EXTERNAL_STORAGE。
		String filename=movieDetailVo.getName();
		//下载路径
		String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/elranor/videofile/"+filename;
		// A programme counts as queued when any existing download has the same file name, which
		// here is the programme name. In that case only a toast is shown.
		List<DownloadInfo> downloadOfAll = downloadManager.getDownloadOfAll();
		if(downloadOfAll!=null&&!downloadOfAll.isEmpty()){
			int size = downloadOfAll.size();
			boolean queued=false;
			for(int i=0;i<size;i++){
				DownloadInfo downloadInfo = downloadOfAll.get(i);
				String fileName = downloadInfo.getFileName();
				if(fileName.equals(filename)){
					queued=true;
					break;
				}
			}
			if(queued){
				CommonUtil.showToast(context, "您已经加入下载队列了，请查看离线下载", Toast.LENGTH_SHORT);
				return;
			}else{
				CommonUtil.showToast(context, "添加到下载队列", Toast.LENGTH_SHORT);
			}
		}else{
			CommonUtil.showToast(context, "添加到下载队列", Toast.LENGTH_SHORT);
		}
		try {
			// Queues the hd video URL with the 155_210 poster and a path under external storage. A
			// DbException is only logged, after the toast has already been shown.
			downloadManager.addNewDownload(movieDetailVo.getPhVideoMap().get("hdVideo"), filename, movieDetailVo.getPosterMap().get("155_210"), path, true, false, null);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
	/**
	 * Turns horizontal flings into navigation through movieDetailList. A fling counts when it
	 * travels over 100 pixels and its horizontal speed is above 80 and larger than its vertical
	 * speed. Right-to-left opens the next programme with direction 1, left-to-right the previous
	 * one with 0, and this screen finishes first.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final int FLING_MIN_DISTANCE = 100;
		private static final int FLING_THRESHOLD_VELOCITY = 80;
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			
			if(e1==null||e2==null){
				return false;
			}
			float x1 = e1.getX();
			float x2 = e2.getX();
			if(movieDetailList!=null){
				if (x1 - x2 > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY 
						&& Math.abs(velocityX) > Math.abs(velocityY)) {
					
					String nextId = movieDetailList.getNextContentId();//下一个ID
					List<MovieVo> list = movieDetailList.getMovieItemDtos();//节目集合
					if(nextId!=null){
						finish();
						int index=movieDetailList.getIndex();
						// The list, the current index and the direction flag are handed to
						// OpenMovieDetailActivity.Open.
						OpenMovieDetailActivity.Open(MovieDetailActivity.this,list,index,1);
					}else{
						// A single-item list has no neighbour, so no toast is shown.
						if(list.size()==1){
							
						}else{
							CommonUtil.showToast(context, "当前为最后一部节目", Toast.LENGTH_SHORT);
						}
					}
				} else if (x2 - x1 > FLING_MIN_DISTANCE
						&& Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY
						&& Math.abs(velocityX) > Math.abs(velocityY)) {
					String preContentId = movieDetailList.getPreContentId();//上一个ID
					List<MovieVo> list = movieDetailList.getMovieItemDtos();
					if(preContentId!=null){
						finish();
						int index=movieDetailList.getIndex();
						OpenMovieDetailActivity.Open(MovieDetailActivity.this,list,index,0);
					}else{
						if(list.size()==1){
							
						}else{
							CommonUtil.showToast(context, "当前为第一部节目", Toast.LENGTH_SHORT);
						}
					}
				
				}
				
			}
			// The touch listener ignores this result and always returns false itself.
			return false;
		}

	}
	
	
}
