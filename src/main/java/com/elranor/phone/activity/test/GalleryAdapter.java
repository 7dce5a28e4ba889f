/*
 * Feeds an endlessly scrolling banner gallery by reporting a fixed large count and mapping each
 * position onto the banner list by modulo, so the banners repeat. Views are recycled through
 * Holder, and each ImageView is tagged with the position it currently shows. Asynchronous image
 * callbacks compare that tag with their position before drawing, so a late load never paints over
 * a recycled view now showing another banner. The loading and no-picture bitmaps are decoded once
 * in the constructor. The loader method is chosen by the external storage state captured when the
 * adapter is built.
 */
package com.elranor.phone.activity.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elranor.phone.R;
import com.elranor.phone.domain.BannelVo;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.utils.HttpUtils;
import com.elranor.phone.utils.ImageLoader;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<BannelVo> pageItems; 		
	private ImageLoader imageLoader;
	/**
	 * Captured once; the list must keep this size, because position % size indexes into it.
	 */
	private int size;
	private Bitmap roundCorner;
	private Bitmap roundCornerImageError ;
	private float density;
	/**
	 * Read once per adapter, so a later change in storage state does not switch the loading path.
	 */
	private String sdStatus = Environment.getExternalStorageState();
	
	public GalleryAdapter(Activity context,List<BannelVo> pageItems) {
		this.pageItems = pageItems;
		size = pageItems.size();
		imageLoader = new ImageLoader();
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		roundCorner = BitmapFactory.decodeResource(context.getResources(),R.drawable.home_details_bg_loading);
		roundCornerImageError= BitmapFactory.decodeResource(context.getResources(), R.drawable.home_details_bg_nopic);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);            
		density = dm.density;
	}

	
	@Override
	public int getCount() {
		// A fixed count that wraps over the real list; with 3 banners, position 4999 gives 4999 %
		// 3 = 1, the second banner.
		return 5000;
	}

	
	@Override
	public Object getItem(int position) {
		// An empty list returns Integer 0 instead of a banner.
		return size == 0 ? 0 : pageItems.get(position % pageItems.size());
	}

	
	@Override
	public long getItemId(int position) {
		return size == 0 ? 0 : position% size;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_home_gallery_pic_update, parent,false);
			holder.item_home_gallery_image= (ImageView) convertView;
			// Cleared here, then set to the current position each time the view is bound.
			holder.item_home_gallery_image.setTag(null);
			convertView.setTag(holder);
			CommonUtil.log(GalleryAdapter.class, "convertView  .......   create  ..."+position);
		} else {
			holder = (Holder) convertView.getTag();
		}
		List<BannelVo> pageItems = this.pageItems;
		if(size != 0){
			BannelVo movieVo = pageItems.get(position % size);
			if (movieVo != null) {
				final View view = holder.item_home_gallery_image;
				view.setTag(Integer.valueOf(position)); 
				Bitmap drawable = null;
				final String imageUrl = movieVo.getPosterUrl();
				if(imageUrl != null){
					    // A non-null bitmap is shown at once; a null one leaves the loading
					    // placeholder until a callback sets the image.
					    drawable = requestPic(position, view, imageUrl);
				}else{
					((ImageView)view).setBackgroundDrawable(new BitmapDrawable(roundCornerImageError));
				}
				// A view with no URL already got the no-picture image, so the placeholder applies
				// only when a URL exists.
				if(drawable != null){
					((ImageView)view).setBackgroundDrawable(new BitmapDrawable(drawable));
				}else if(imageUrl != null){
					((ImageView)view).setBackgroundDrawable(new BitmapDrawable(roundCorner));
				}
			}
		}
		return convertView;
	}

	
	/**
	 * With storage mounted, the loader is given the cache directory and the MD5 of the URL as the
	 * file name; otherwise it loads by URL alone.
	 */
	private Bitmap requestPic(final int position,final View view, final String imageUrl) {
		Bitmap drawable = null;
		String imagePath = HttpUtils.getCacheImgPath();
		String fileName = HttpUtils.md5(imageUrl);
		if(!sdStatus.equals("mounted")){
			drawable = imageLoader.loadDrawable(imageUrl, new ImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap drawable,int loadedPosition) {
					if(drawable != null){
						Integer tag = (Integer)view.getTag();
						// Compares the position captured in getView with the view's current tag,
						// so a callback for a recycled view is ignored.
						if(position == tag.intValue()){
							((ImageView)view).setBackgroundDrawable(new BitmapDrawable(drawable)); //有图片按
						}
					}else{
						Integer tag = (Integer)view.getTag();
						if(position == tag.intValue()){
							((ImageView)view).setBackgroundDrawable(new BitmapDrawable(roundCornerImageError));//no-picture
						}
					}
				}
			});
		}else{
			drawable = imageLoader.loadForDrawable(position,imageUrl,imagePath,fileName, new ImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap drawable,int loadedPosition) {
					if(drawable != null){
						Integer tag = (Integer)view.getTag();
						// This branch compares the position reported by the loader instead of the
						// captured one.
						if(loadedPosition == tag.intValue()){
							((ImageView)view).setBackgroundDrawable(new BitmapDrawable(drawable)); //有图片按
						}
					}else{
						Integer tag = (Integer)view.getTag();
						if(loadedPosition == tag.intValue()){
							((ImageView)view).setBackgroundDrawable(new BitmapDrawable(roundCornerImageError));//no-picture
						}
					}
				}
			});
		}
		return drawable;
	}

	
	/**
	 * Cached in the recycled view's tag so getView skips inflating again.
	 */
	class Holder {
		public ImageView item_home_gallery_image;
	}
	
}
