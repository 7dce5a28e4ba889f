/*
 * Shows collected MovieVo entries as a grid of poster tiles and lets the user pick tiles for
 * deletion. getView sizes each new tile from the screen density and draws the poster, the name
 * and, in delete mode, a check mark. It also installs a touch listener that either opens the movie
 * detail screen or toggles the entry in deletePageItems and redraws. Posters come from the
 * project's ImageLoader through requestPic, whose callbacks only paint a tile whose position tag
 * still matches.
 */
package com.elranor.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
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
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.utils.HttpUtils;
import com.elranor.phone.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectionGridAdapter extends BaseAdapter {
	/**
	 * Entries picked for deletion, matched by equals through contains and remove.
	 */
	private ArrayList<MovieVo> deletePageItems = new ArrayList<MovieVo>();

	private Activity context;
	private LayoutInflater inflater;
	private List<MovieVo> pageItems;

	private ImageLoader imageLoader;

	// 屏幕密度
	private float density;
	/**
	 * Decoded once in the constructor and shared by every tile. loadingBitmap shows while a poster
	 * is pending; errorBitmap shows when there is no URL or the load gave nothing.
	 */
	private Bitmap loadingBitmap;

	private Bitmap errorBitmap;

	/**
	 * Changed through isDelete(boolean), which does not refresh the grid, so a new value shows
	 * only when getView next runs.
	 */
	private boolean isDelete;

	public CollectionGridAdapter(Activity context, List<MovieVo> pageItems,
			boolean isDetail) {
		this.context = context;
		this.pageItems = pageItems;
		this.imageLoader = new ImageLoader();
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取屏幕像素密度
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		loadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pic_default);
		errorBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.image_error);
	}

	/**
	 * A null argument clears the selection. Otherwise each entry is added unless already present,
	 * and entries missing from the argument stay selected. No refresh follows.
	 */
	public void SetDeletePageItems(List<MovieVo> deletePageItems) {
		if (deletePageItems == null) {
			this.deletePageItems.clear();
		} else {
			int size = deletePageItems.size();
			for (int i = 0; i < size; i++) {
				MovieVo movieVo = deletePageItems.get(i);
				if (!this.deletePageItems.contains(movieVo)) {
					this.deletePageItems.add(movieVo);
				}
			}
		}
	}

	/**
	 * Returns the live list, so changes made by the caller change which tiles show as selected.
	 */
	public List<MovieVo> getDeletePageItems() {
		return deletePageItems;
	}

	public void isDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {

		return pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_collection_grid_pic,
					null);
			holder = new Holder();
			holder.item_collection_gallery_image = (RoundImageView) convertView
					.findViewById(R.id.item_collection_gallery_image);
			holder.item_collection_gallery_text = (TextView) convertView
					.findViewById(R.id.item_collection_gallery_text);
			holder.item_collection_delect_image = (ImageView) convertView
					.findViewById(R.id.item_collection_delect_image);
			ViewGroup.LayoutParams layoutParams = holder.item_collection_gallery_image
					.getLayoutParams();
			CommonUtil.log(AppGridAdapter.class, "density====" + density);
			// Height is set only when a tile is inflated. For example, density 1.5 gives 135*1.5 =
			// 202 px and 3.0 gives 465. Density 1.0 gives 130, 4.0 gives 640, and 2.0 falls to the
			// last branch for 290.
			if (density == 1.5) {
				layoutParams.height = (int) (135 * density);
				holder.item_collection_gallery_image
						.setLayoutParams(layoutParams);
			} else if (density == 3.0) {
				layoutParams.height = (int) (155 * density);
				holder.item_collection_gallery_image
						.setLayoutParams(layoutParams);
			} else if (density < 1.5) {
				layoutParams.height = (int) (130 * density);
				holder.item_collection_gallery_image
						.setLayoutParams(layoutParams);
			} else if (density > 3.0) {
				layoutParams.height = (int) (160 * density);
				holder.item_collection_gallery_image
						.setLayoutParams(layoutParams);
			} else {
				layoutParams.height = (int) (145 * density);
				holder.item_collection_gallery_image
						.setLayoutParams(layoutParams);
			}
			// The tag later holds the bound position as an Integer, which the image callbacks
			// compare before painting.
			holder.item_collection_gallery_image.setTag(null);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (pageItems != null) {

			final MovieVo movieVo = pageItems.get(position);
			if (movieVo != null) {
				final RoundImageView view = holder.item_collection_gallery_image;
				// A selected tile in delete mode is darkened by 80 per channel. Every other case
				// resets the filter, which a recycled tile needs.
				if (isDelete) {
					holder.item_collection_delect_image.setVisibility(View.VISIBLE);
					if (deletePageItems.contains(pageItems.get(position))) {
						holder.item_collection_delect_image.setBackgroundResource(R.drawable.collect_selected_select);
						changeLight(view,-80);
					}else{
						holder.item_collection_delect_image.setBackgroundResource(R.drawable.collect_selected);
						changeLight(view,0);
					}
				}else{
					holder.item_collection_delect_image.setVisibility(View.GONE);
					changeLight(view,0);
				}
				// Set on every bind, so a recycled tile's tag names the entry it shows now.
				view.setTag(Integer.valueOf(position));

				Bitmap bitmap = null;
				String postUrl = null;
				// Entries of the DJ_COMMON_TYPE sort type use the thumbnail1 poster and all others
				// use 155_210. The modulo returns position itself.
				if (OpenMovieDetailActivity.DJ_COMMON_TYPE == movieVo.getOneSortType()) {

					postUrl = pageItems.get(position % pageItems.size())
							.getPosterMap().get("thumbnail1");

				} else {
					postUrl = pageItems.get(position % pageItems.size())
							.getPosterMap().get("155_210");

				}

				// A missing URL shows errorBitmap at once. With a URL, a bitmap returned right
				// away is shown; a null return shows loadingBitmap until the loader's callback
				// paints the tile.
				if (postUrl != null) {
					bitmap = requestPic(position, view, postUrl);

				} else {

					view.setImageBitmap(errorBitmap);
				}

				if (bitmap != null) {

					view.setImageBitmap(bitmap);

				} else if (postUrl != null) {
					view.setImageBitmap(loadingBitmap);

				}

				
				// 设置电影名
				String movieName = movieVo.getName();
				if (movieName != null)
					holder.item_collection_gallery_text.setText(movieName);
				else
					holder.item_collection_gallery_text.setText("");

				// 设置点击事件
				view.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							changeLight(view, -80);
							break;
						// Release undoes the press dimming. Outside delete mode it opens the
						// detail screen with a one-entry list at index 0. In delete mode it
						// toggles the entry, and notifyDataSetChanged then reapplies -80 to a tile
						// that is now selected.
						case MotionEvent.ACTION_UP:
							changeLight(view, 0);
							if (!isDelete) {
								List<MovieVo> pages = new ArrayList<MovieVo>();
								pages.add(pageItems.get(position));
								OpenMovieDetailActivity.Open(
										context, pages, 0);

							} else {
								if (deletePageItems.contains(pageItems
										.get(position))) {
									deletePageItems.remove(pageItems
											.get(position));
								}else{
									deletePageItems.add(pageItems.get(position));
								}
								notifyDataSetChanged();
							}
							break;
						case MotionEvent.ACTION_CANCEL:
							// A cancelled press restores the dimming that matches the selection
							// state.
							if(deletePageItems.contains(pageItems.get(position))){
								changeLight(view, -80);
							}else{
								changeLight(view, 0);
							}
							break;
						default:
							break;
						}
						return true;
					}
				});

			}
		}
		return convertView;
	}

	/** ********************************图片获取******************************* */
	private Bitmap requestPic(final int position, final RoundImageView view,
			String imageUrl) {
		// 图片路径地址
		String imgFilePath = HttpUtils.getCacheImgPath();

		Bitmap bitmap;
		// 将图片url作为图片名MD5加密，
		String fileName = HttpUtils.md5(imageUrl);
		// Without mounted external storage the loader gets only the URL. Otherwise it also gets
		// the cache directory and an MD5-derived file name, and its callback reports a position.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			bitmap = imageLoader.loadDrawable(imageUrl,
					new ImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap loaded, int loadedPosition) {
							if (loaded != null) {
								Integer tag = (Integer) view.getTag();
								// This load is not told the position, so the bound position is
								// compared with the view's position tag. Only a match may change
								// the image.
								if (position == tag) {
									view.setImageBitmap(loaded);
								}
							} else {

								Integer tag = (Integer) view.getTag();
								if (position == tag) {
									view.setImageBitmap(errorBitmap);

								}
							}
						}
					});
		} else {
			bitmap = imageLoader.loadForDrawable(position,
					imageUrl, imgFilePath, fileName,
					new ImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap loaded, int loadedPosition) {
							CommonUtil.log(CollectionGridAdapter.class, "drawable=" + loaded);
							if (loaded != null) {
								Integer tag = (Integer) view.getTag();
								// loadedPosition is compared with the tile's tag, so a tile
								// rebound to another entry in the meantime keeps its current
								// image.
								if (loadedPosition == tag) {
									view.setImageBitmap(loaded);
								}
							} else {
								Integer tag = (Integer) view.getTag();
								if (loadedPosition == tag) {
									view.setImageBitmap(errorBitmap);

								}

							}
						}
					});
		}

		return bitmap;
	}

	class Holder {
		public RoundImageView item_collection_gallery_image;
		public TextView item_collection_gallery_text;
		public ImageView item_collection_delect_image;
	}

	/**
	 * 设置点击后亮度变化效果
	 */
	private void changeLight(ImageView imageview, int brightness) {

		// Adds brightness to red, green and blue and leaves alpha as is. With -80 a red of 200
		// becomes 120, while 0 gives the identity matrix.
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageview.setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}

	/**
	 * Needs a drawable with a positive intrinsic width and height, since createBitmap rejects
	 * other sizes. The bounds are set to that size before the drawable draws into the new bitmap.
	 */
	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * 把图片变成圆角
	 * 
	 * @param bitmapDrawable
	 *            需要修改的图片
	 * @param pixels
	 *            圆角的弧度
	 * @return 圆角图片
	 */
	public static BitmapDrawable toRoundCorner(BitmapDrawable bitmapDrawable,
			int pixels) {
		// Wraps the rounded copy in a new drawable; the bitmap read from the input is only drawn
		// from.
		Bitmap bitmap = bitmapDrawable.getBitmap();
		bitmapDrawable = new BitmapDrawable(toRoundCorner(bitmap, pixels));
		return bitmapDrawable;
	}

	/**
	 * 将图片变成圆角
	 * 
	 * @param bitmap
	 *            需要修改的图片
	 * @param pixels
	 *            圆角的弧度
	 * @return 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// An opaque rounded rectangle is drawn on a transparent canvas, and SRC_IN then keeps
		// source pixels only where that shape has alpha, leaving the corners transparent. Only the
		// paint colour's alpha matters, and pixels is both the x and y radius.
		Bitmap output = Bitmap
				.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
