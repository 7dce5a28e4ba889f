/*
 * Shows a grid of movie posters, each with the movie name. Poster images are requested through
 * ImageLoader: from the URL alone when external storage is not mounted, otherwise with a cache
 * path and key. A placeholder shows while an image loads, and an error bitmap replaces it if
 * loading fails. Each image view carries its row index as its tag, so a late callback only draws
 * into a view that still shows the same position. Pressing a poster darkens it, and releasing it
 * restores the colour and opens the detail screen for that position.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.define.RoundImageView;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.utils.HttpUtils;
import com.elranor.phone.utils.ImageLoader;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {
	
	private Activity context;

	public HomeGridViewAdapter(Activity context,
			List<MovieVo> pageItems) {
		super();
		this.context = context;
		this.pageItems = pageItems;
		this.imageLoader = new ImageLoader();
		inflater = LayoutInflater.from(context);
		// Both fallback bitmaps are decoded once, here, and shared by every row.
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_default);
		errorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_error);
	}
	
	private Bitmap loadingBitmap = null;//默认正在加载
	private Bitmap errorBitmap = null;//加载错误显示
	private ImageLoader imageLoader;
	private List<MovieVo> pageItems;
	private LayoutInflater inflater;		
	

	@Override
	public int getCount() {
		return pageItems != null ? pageItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_gallery_pic, null);
			holder = new Holder();
			holder.item_home_gallery_image =(RoundImageView) convertView.findViewById(R.id.item_home_gallery_image);
			holder.item_home_gallery_text =(TextView) convertView.findViewById(R.id.item_home_gallery_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		MovieVo movieVo = pageItems.get(position);
		if(movieVo != null) {
			// Because position is always below getCount, position%size is position itself. For
			// example, 3 % 10 = 3.
			holder.item_home_gallery_text.setText(pageItems.get(position%pageItems.size()).getName().toString());
			String posterUrl = null;
			// Items whose one-sort type equals DJ_COMMON_TYPE use the "thumbnail1" poster key. All
			// others use "155_210". A missing key yields null, which skips the request.
			if(OpenMovieDetailActivity.DJ_COMMON_TYPE == movieVo.getOneSortType()){
				posterUrl = pageItems.get(position%pageItems.size()).getPosterMap().get("thumbnail1");
			} else {
				posterUrl = pageItems.get(position%pageItems.size()).getPosterMap().get("155_210");
			}
			
			final RoundImageView view = holder.item_home_gallery_image;
			// The tag must be set before requestPic, because the callbacks compare against it to
			// reject images meant for a row this recycled view no longer shows.
			view.setTag(position);
			Bitmap bitmap = null;
			// 加载图片（SD卡缓存或网络）
			if (posterUrl != null)
				bitmap = requestPic(position, view, posterUrl);
			// A bitmap returned directly is shown at once. A null return leaves the loading bitmap
			// showing until a callback replaces it.
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				view.setImageBitmap(loadingBitmap);
			}
			// onTouch returns true for every event, so this listener receives the whole gesture.
			// Opening the detail screen happens on ACTION_UP rather than through a click listener.
			// ACTION_CANCEL only restores the brightness.
			view.setOnTouchListener(new ImageView.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
						// A brightness of -80 darkens the poster while it is pressed, and 0
						// restores its normal colours.
						changeLight(view, -80);
						break;
					case MotionEvent.ACTION_UP:  
						changeLight(view, 0);
						OpenMovieDetailActivity.Open(context, pageItems, position);
						break;
					case MotionEvent.ACTION_CANCEL: 
						changeLight(view, 0);
						break;
					}
					return true;
				}
			});
		}
		return convertView;
	}

	class Holder {		
		public RoundImageView item_home_gallery_image;
		public TextView item_home_gallery_text;
	
	}
	
	/**
	 * Without mounted external storage the image comes from the URL only. With storage, the cache
	 * directory and the md5 of the URL are passed as the cache location and key. In both callbacks
	 * a null bitmap shows the error image, and any result is applied only if the view's tag still
	 * equals the row index.
	 */
	private Bitmap requestPic(final int index, final RoundImageView view, String posterUrl) {
		
		// 缓存的图片的地址
		String path = HttpUtils.getCacheImgPath();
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
						Integer integer = (Integer)view.getTag();
						if (index == integer.intValue()) {
							view.setImageBitmap(loaded);
						}
						
					} else {
						Integer integer = (Integer)view.getTag();
						if (index == integer.intValue()) {
							view.setImageBitmap(errorBitmap);
						}
					}
					
				}
			});
		} else {
			// 请求显示网络图片
			bitmap = imageLoader.loadForDrawable(index, posterUrl, path,
					digest, new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap loaded, int position) {
							
							if(loaded != null) {
								Integer integer = (Integer)view.getTag();
								// This callback compares the callback's own position argument with
								// the tag, not the captured index.
								if (position == integer.intValue()) {
									view.setImageBitmap(loaded);
								}
								
							} else {
								Integer integer = (Integer)view.getTag();
								if (position == integer.intValue()) {
									view.setImageBitmap(errorBitmap);
								}
							}
						}
					});

		}
		
		
		return bitmap;
	}
	/**
	 * Applies a 4x5 colour matrix that leaves the red, green, blue and alpha scales at 1 and adds
	 * the brightness to each colour channel. For example, with -80 a pixel (200,150,100) becomes
	 * (120,70,20), and channels are clamped at 0. With 0 the matrix is the identity.
	 */
	private void changeLight(ImageView image, int brightness) {
		float[] array = new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 };
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(array);
		image.setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}
}
