/*
 * Shows four help pictures in a swipeable pager and lets the user leave through a back arrow or
 * the home, shop, ranking and account icons. The base-class hooks build on each other:
 * loadViewLayout sets the layout, findViewById takes the pager and icons from it, processLogic
 * attaches the inner adapter, and setListener sends icon clicks to onClickEvent. The adapter
 * decodes each picture only when the pager asks for that page and removes the view when the page
 * is dropped.
 */
package com.elranor.phone.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.elranor.phone.R;
import com.elranor.phone.activity.test.HomeActivity;

public class HelpActivity extends BaseActivity {
	private ViewPager vp;
	/**
	 * Pages in display order; the array length is also the page count the adapter reports.
	 */
	private int[] helpImages = new int[] { R.drawable.help4_1,
			R.drawable.help4_2, R.drawable.help4_3, R.drawable.help4_4 };
	private ImageView about_headerPic_back;
	private ImageView imgRanking;
	private ImageView imgShop;
	private ImageView imgAccount;
	private ImageView imgHome;

	@Override
	protected Boolean isLoadBottomTab() {
		// Returns false for the base class's bottom-tab option; the tab icons used here come from
		// activity_help itself.
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics session covers only the time
		// this screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// overridePendingTransition only takes effect right after finish, so the slide-out is
			// set here; the key event still goes on to super.
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickEvent(View view) {
		// One Intent serves whichever tab icon was tapped; it stays unused for the back arrow.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.about_headerPic_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.imgHome:
			intent.setClass(context, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			// Finishing after starting the target keeps this help screen off the back stack, so
			// Back from the target does not return here.
			finish();
			break;
		case R.id.imgShop:
			intent.setClass(context, ShopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		case R.id.imgRanking:
			intent.setClass(context, RankingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		case R.id.imgAccount:
			intent.setClass(context, AccountActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void findViewById() {
		// Every id must exist in activity_help, or a field stays null and setListener fails on it.
		vp = (ViewPager) findViewById(R.id.vp);
		about_headerPic_back = (ImageView) findViewById(R.id.about_headerPic_back);
		imgShop = (ImageView) findViewById(R.id.imgShop);
		imgRanking = (ImageView) findViewById(R.id.imgRanking);
		imgAccount = (ImageView) findViewById(R.id.imgAccount);
		imgHome = (ImageView) findViewById(R.id.imgHome);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_help);
	}

	@Override
	protected void processLogic() {
		// Needs vp from findViewById to be set already.
		HelpPagerAdapter adapter = new HelpPagerAdapter();
		vp.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		about_headerPic_back.setOnClickListener(HelpActivity.this);
		// All three callbacks are empty, so page changes trigger nothing.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		imgAccount.setOnClickListener(this);
		imgRanking.setOnClickListener(this);
		imgShop.setOnClickListener(this);
		imgHome.setOnClickListener(this);
	}

	private class HelpPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return helpImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the ImageView itself, because instantiateItem returns the view it
			// adds.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for these pictures at
			// the cost of alpha.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			ImageView imageView = new ImageView(getApplicationContext());
			try {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						helpImages[position % helpImages.length], opt);

				BitmapDrawable bmpDrawable = new BitmapDrawable(bmp);

				imageView.setBackgroundDrawable(bmpDrawable);
			} catch (Exception e) {
				// If decoding fails, an empty ImageView is still added, so the page shows blank.
				e.printStackTrace();
			}

			// Adding the view and returning that same view keeps isViewFromObject and destroyItem
			// consistent.
			container.addView(imageView, 0);
			return imageView;
		}
	}
}
