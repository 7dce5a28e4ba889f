/*
 * Backs a banner carousel in a ViewPager. It reports a fixed 2000 pages and maps each page to a
 * banner by page position modulo the list size. The constructor queues message 0 on the caller's
 * handler after 4 seconds, and every touch on a page cancels and re-queues it. Each page is a new
 * ImageView whose background is loaded from the network or the cache. Its tag holds the page's
 * banner, which the click listener passes to OpenMovieDetailActivity.OpenBannel.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elranor.phone.R;
import com.elranor.phone.domain.BannelVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.utils.HttpUtils;
import com.elranor.phone.utils.ImageLoader;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	
	private List<BannelVo> bannelVos;
	private Activity activity;
	private Handler handler;
	private ImageLoader imageLoader;

	@Override
	public int getCount() {
		// The count is fixed regardless of how many banners there are. With 3 banners, page 1000
		// shows banner 1000 % 3 = 1. An empty banner list makes the modulo divide by zero when a
		// page is created.
		return 2000;
	}
	
	public MyPagerAdapter(List<BannelVo> bannelVos,
			Activity activity, Handler handler) {
		super();
		this.bannelVos = bannelVos;
		this.activity = activity;
		this.handler = handler;
		
		// The 4 second countdown starts as soon as the adapter is constructed, before any page is
		// shown.
		this.handler.sendEmptyMessageDelayed(0, 4000);//发送消息
		
		imageLoader = new ImageLoader();


	}

	public boolean isViewFromObject(View view, Object object) {
		// Each page object returned by instantiateItem is the ImageView itself, so equality
		// identifies the page.
		return view.equals(object);
	}
	
	public void destroyItem(ViewGroup viewGroup, int position, Object object) {
		((ViewPager) viewGroup).removeView((View) object);
	}
	
	public Object instantiateItem(ViewGroup viewGroup, int position) {
		
		// Pages are never recycled: a new ImageView is built for every instantiateItem call, and
		// destroyItem removes it from the pager.
		final ImageView view = new ImageView(activity);
		
		
		
	
		
		String posterUrl = bannelVos.get(position%bannelVos.size()).getPosterUrl();
		// 缓存的图片的地址
		String path = HttpUtils.getCacheImgPath();
		view.setTag(bannelVos.get(position%bannelVos.size()));
		String digest = HttpUtils.md5(posterUrl);
		// 获取SD卡状态            
		String state = Environment.getExternalStorageState();
		// 判断SD卡是否被挂载            
		Bitmap bitmap;
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			// 请求显示网络图片
			bitmap = imageLoader.loadDrawable(posterUrl, new ImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap loaded, int position) {

					if(loaded != null) {
						BitmapDrawable bd = new BitmapDrawable(loaded);
						view.setBackgroundDrawable(bd);
					}
					
				}
			});
		} else {
			// 请求显示网络图片
			bitmap = imageLoader.loadForDrawable(0, posterUrl, path,
					digest, new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap loaded, int position) {
							
							if(loaded != null) {
								BitmapDrawable bd = new BitmapDrawable(loaded);
								
								view.setBackgroundDrawable(bd);
							} else {
								view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_details_bg_nopic));
							}
						}
					});

		}
		// A null return shows the loading drawable until a callback sets the poster, or sets the
		// no-picture drawable on failure.
		if (bitmap == null) {
			view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.home_details_bg_loading));
		} else {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			view.setBackgroundDrawable(bd);
		}
		
		// 设置点击事件
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BannelVo bannelVo = (BannelVo) view.getTag();
				OpenMovieDetailActivity.OpenBannel(activity, bannelVo);
			}
		});
		
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				CommonUtil.log(MyPagerAdapter.class, "event"+event.getAction());
				
				// Removing and re-queueing message 0 on every touch event restarts the 4 second
				// countdown. Returning false leaves the event to the view, so the click listener
				// still fires.
				handler.removeMessages(0);//触摸时取消待发的轮播消息
				
				handler.sendEmptyMessageDelayed(0, 4000);//重新计时，4秒后再发送
				
					
				return false;//false 窗体处理事件   true 自己处理事件
			}
		});
		
		((ViewPager) viewGroup).addView(view,0);//添加到第一个位置

		return view;
	}


		
	

}
