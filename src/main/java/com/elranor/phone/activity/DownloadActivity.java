/*
 * Shows downloads in a two-page ViewPager, with in-progress items at index 0 and finished items at
 * index 1, and keeps the tab colours, header buttons and bottom bars in step with the page shown.
 * onCreate creates both fragments, binds views and sets listeners; onStart reads the starting page
 * from the intent and fills the storage bar; onResume attaches a new adapter and moves to that
 * page. The edit and complete buttons switch delete mode on the finished page by sliding the
 * delete bar and calling updateByDelete on the downloaded fragment. Leaving for page 0 closes
 * delete mode the same way. The public updateUI(List) repeats the page logic with a list passed in
 * by the caller.
 */
package com.elranor.phone.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.download.DownloadInfo;
import com.elranor.phone.fragment.DownloadedFragment;
import com.elranor.phone.fragment.DownloadingFragment;
import com.elranor.phone.util.AnimationUtil;
import com.elranor.phone.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DownloadActivity
 * @Description: 下载界面
 */
public class DownloadActivity extends FragmentActivity implements
		View.OnClickListener {
	/* 正在下载中 */
	private TextView button_loading;
	/* 已下载好的 */
	private TextView button_loaded;
	/* 已下载好的Fragment */
	private DownloadedFragment downloadedFragment;
	/* 正在下载的Fragment */
	private DownloadingFragment downloadingFragment;
	// ViewPager
	private ViewPager download_viewpager;
	// fragment管理者
	private FragmentManager fragmentManager;
	/* 磁盘空间信息 */
	private TextView download_bottom_text;
	// 磁盘进度条
	private ProgressBar download_bottom_progress;
	// 底部状态隐藏
	private LinearLayout download_bottom_lin;
	// 编辑
	private ImageView download_header_adjust;
	// 可删除
	private FrameLayout download_header_framelayout;
	// 完成按钮
	private ImageView download_header_complete;
	/* 下载页面下载删除按钮 */
	private LinearLayout download_bottom_delete_lin;
	// 删除
	private TextView download_bottom_delete;
	// 返回键
	private ImageView download_headerPic_back;

	/**
	 * init must run before setListener and processLogic, which use the fragments; findViewById
	 * must run before setListener, which attaches listeners to the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download);
		fragmentManager = getSupportFragmentManager();// 注意这里获得的fragmentManager是包"android.support.v4.app.FragmentManager"中的
		init();
		findViewById();
		setListener();
		CommonUtil.log(DownloadedFragment.class, "DownloadActivity    onCreate");
	}
	
	/**
	 * Back closes the screen with the right-slide animations and still passes the key to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private int pageposition;
	@Override
	protected void onStart() {
		// Read here because onStart precedes onResume, where processLogic scrolls to this page; a
		// missing extra means page 0.
		pageposition = getIntent().getIntExtra("pageposition", 0);
		/* 判断SD卡是否存在 */
		String state = Environment.getExternalStorageState();
		// Without mounted storage the whole bottom space
		// bar is hidden.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(path.getPath());
			// Doubles keep blockSize * blockCount from overflowing int: 4096 * 2000000 bytes /
			// 1024^3 formats as "7.63GB".
			double blockSize = sf.getBlockSize();
			double blockCount = sf.getBlockCount();
			double availCount = sf.getAvailableBlocks();
			String all = String.format("%.2f", blockSize * blockCount / 1024
					/ 1024 / 1024)
					+ "GB";
			String avail = String.format("%.2f", blockSize * availCount / 1024
					/ 1024 / 1024)
					+ "GB";
			download_bottom_text.setText("手机 总空间" + all + "/剩余" + avail);
			// The bar counts blocks rather than bytes, and its progress is the used blocks (total
			// minus available).
			download_bottom_progress.setMax((int) blockCount);
			download_bottom_progress.setProgress((int) (blockCount - availCount));
		} else {// SD卡不存在
			download_bottom_lin.setVisibility(View.GONE);
		}
		CommonUtil.log(DownloadedFragment.class, "DownloadActivity    onStart");
		// The storage text and bar are filled before super.onStart.
		super.onStart();
	}

	/**
	 * 初始化
	 */
	private void init() {
		downloadedFragment = new DownloadedFragment();
		downloadingFragment = new DownloadingFragment();
	}

	@Override
	protected void onResume() {
		CommonUtil.log(DownloadedFragment.class, "DownloadActivity    onResume");
		// Runs on every resume, so each return to this screen builds a new adapter over the same
		// two fragments and jumps back to the intent's page.
		processLogic();
		super.onResume();
	}

	/**
	 * 查找控件ID
	 */
	protected void findViewById() {
		download_viewpager = (ViewPager) findViewById(R.id.download_viewpager);
		button_loading = (TextView) findViewById(R.id.button_loading);
		button_loaded = (TextView) findViewById(R.id.button_loaded);
		// 磁盘进度条
		download_bottom_progress = (ProgressBar) findViewById(R.id.download_bottom_progress);
		download_bottom_text = (TextView) findViewById(R.id.download_bottom_text);
		download_bottom_lin = (LinearLayout) findViewById(R.id.download_bottom_lin);
		download_header_adjust = (ImageView) findViewById(R.id.download_header_adjust);
		// 可删除
		download_header_framelayout = (FrameLayout) findViewById(R.id.download_header_framelayout);
		// 完成按钮
		download_header_complete = (ImageView) findViewById(R.id.download_header_complete);
		download_bottom_delete_lin = (LinearLayout) findViewById(R.id.download_bottom_delete_lin);
		download_bottom_delete = (TextView) findViewById(R.id.download_bottom_delete);
		// 返回键
		download_headerPic_back = (ImageView) findViewById(R.id.download_headerPic_back);
	}
	
	/**
	 * 处理 逻辑 请求
	 */
	protected void processLogic() {
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		// Insertion order fixes page indices: 0 is downloading and 1 is downloaded, which updateUI
		// and onClick rely on.
		fragmentsList.add(downloadingFragment);
		fragmentsList.add(downloadedFragment);
		// 使用适配器生成ViewPager显示的View
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				fragmentManager, fragmentsList);
		download_viewpager.setAdapter(adapter);
		// Scrolls to the start page; true makes the move smooth rather than instant.
		download_viewpager.setCurrentItem(pageposition, true);
	}

	/**
	 * 设置监听
	 */
	protected void setListener() {
		download_headerPic_back.setOnClickListener(this);
		download_bottom_delete.setOnClickListener(this);
		download_header_adjust.setOnClickListener(this);
		download_header_complete.setOnClickListener(this);
		button_loading.setOnClickListener(this);
		button_loaded.setOnClickListener(this);
		download_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 当页面被滑动时调用这个方法
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// 当页面被选中时调用这个函数
			@Override
			public void onPageSelected(int position) {
				CommonUtil.log(DownloadActivity.class,
						"download_viewpager     onPageSelected");
				// Each page change refreshes tabs and header through updateUI(int).
				updateUI(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 自定义FragmentPagerAdapter
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Set only by the two-argument constructor; getCount and getItem both read it, so the
		 * adapter must be built that way.
		 */
		private ArrayList<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragmentsList) {
			super(fm);
			this.fragmentsList = fragmentsList;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
	
	// 根据当前页面更新界面状态
	private void updateUI(int position) {
		// Page 0 highlights its tab, hides the edit frame with INVISIBLE so its space stays,
		// slides away an open delete bar and takes the downloaded fragment out of delete mode.
		if (position == 0) {
			button_loading.setTextColor(Color.BLUE);
			button_loaded.setTextColor(Color.BLACK);
			// 一开始就不可点击
			download_header_framelayout.setVisibility(View.INVISIBLE);
			if (download_bottom_delete_lin.getVisibility() == View.VISIBLE) {
				AnimationUtil.translateToBelow(download_bottom_delete_lin,
						null);
			}
			download_header_adjust.setVisibility(View.VISIBLE);
			download_header_complete.setVisibility(View.GONE);
			downloadedFragment.updateByDelete(false);
		} else {
			// On page 1 the edit frame is shown only when the fragment reports at least one
			// finished download; null and an empty list both hide it.
			List<DownloadInfo> downloadedList = downloadedFragment
					.getDownloadFinish();
			if (downloadedList == null) {
				download_header_framelayout.setVisibility(View.GONE);
			} else if (downloadedList.isEmpty()) {
				download_header_framelayout.setVisibility(View.GONE);
			} else {
				download_header_framelayout.setVisibility(View.VISIBLE);
			}
			button_loaded.setTextColor(Color.BLUE);
			button_loading.setTextColor(Color.BLACK);
		}
	}
	
	// 根据已下载列表更新界面
	public void updateUI(List<DownloadInfo> list) {
		// Branches on the page currently shown.
		if (download_viewpager.getCurrentItem() == 0) {
			// Same reset as the page-0 branch of updateUI(int), kept so a caller's refresh also
			// closes delete mode.
			button_loading.setTextColor(Color.BLUE);
			button_loaded.setTextColor(Color.BLACK);
			download_header_framelayout.setVisibility(View.INVISIBLE);
			// 当前是否显示删除
			if (download_bottom_delete_lin.getVisibility() == View.VISIBLE) {
				AnimationUtil.translateToBelow(download_bottom_delete_lin,
						null);
			}
			download_header_adjust.setVisibility(View.VISIBLE);
			download_header_complete.setVisibility(View.GONE);
			downloadedFragment.updateByDelete(false);
		} else {
			// The caller's list replaces getDownloadFinish here; null and empty both hide the edit
			// frame.
			if (list == null) {
				download_header_framelayout.setVisibility(View.GONE);
			} else if (list.isEmpty()) {
				download_header_framelayout.setVisibility(View.GONE);
			} else {
				download_header_framelayout.setVisibility(View.VISIBLE);
			}
			button_loaded.setTextColor(Color.BLUE);
			button_loading.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_headerPic_back:// 返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.download_header_complete:// 完成
			// Complete returns the header to edit and closes delete mode.
			hideDeleteView();
			break;
		case R.id.download_header_adjust:// 编辑按钮
			goIntoDeleteMode();
			break;
		case R.id.button_loading:
			download_viewpager.setCurrentItem(0);
			break;
		case R.id.button_loaded:
			download_viewpager.setCurrentItem(1);
			break;
		case R.id.download_bottom_delete:// 底部删除
			// Which items are deleted is decided inside the downloaded fragment.
			downloadedFragment.deleteDownloadTask();
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏删除界面
	 */
	public void hideDeleteView() {
		// Mirror of goIntoDeleteMode: the delete bar slides down, passing the storage bar as the
		// second argument, and the header swaps back.
		AnimationUtil.translateToBelow(download_bottom_delete_lin,
				download_bottom_lin);
		download_header_adjust.setVisibility(View.VISIBLE);
		download_header_complete.setVisibility(View.GONE);
		downloadedFragment.updateByDelete(false);
	}

	/**
	 * 进入删除界面
	 */
	private void goIntoDeleteMode() {
		// The delete bar slides up, complete replaces edit, and the downloaded fragment is told to
		// enter delete mode.
		AnimationUtil.translateToUp(download_bottom_delete_lin, null);
		download_header_adjust.setVisibility(View.GONE);
		download_header_complete.setVisibility(View.VISIBLE);
		downloadedFragment.updateByDelete(true);
	}
}
