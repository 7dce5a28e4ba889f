/*
 * Shows the signed-in user's feedback as a paged pull-to-refresh list, lets them submit new
 * feedback with an optional image from the gallery, and lets them select entries and delete them.
 * Paging goes through processLogicByPull, which builds the request and hands it to
 * RequestDataByPull. The result comes back to disposeData, and isPull, pageNum, pageNo and isLast
 * carry state between these and the list listeners. The adapter is created only when the first
 * result arrives, so delete mode and item taps work only after a page has loaded. Submit and
 * delete each run in an AsyncTask behind a progress dialog the user cannot cancel, and on success
 * they reload or trim the list.
 */
package com.elranor.phone.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elranor.phone.R;
import com.elranor.phone.adapter.FeedbackListAdapter;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.FeedbackVo;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.StatusCode;
import com.elranor.phone.operate.RequestDataByPull;
import com.elranor.phone.operate.RequestDataByPull.RequestDataCallBack;
import com.elranor.phone.parser.FeedbackAllParser;
import com.elranor.phone.parser.FeedbackCommitParser;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;
import com.elranor.phone.util.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 意见反馈：列出用户的反馈，提交反馈（可带一张图片），删除模式下勾选删除。
 * 读取宿主 Intent 的 isEdit（打开即显示输入框）、isFinish（提交成功后关闭页面）、feedbackType（"2" 为影片报错）。
 */
public class FeedFragment extends Fragment implements OnClickListener,
		RequestDataCallBack<FeedbackVo> {
	/** 选择图片的请求码 */
	private static final int PICK_PIC = 1;
	/** 可上传图片的最大字节数 */
	private static final long MAX_PIC_SIZE = 1024 * 1024;
	/**
	 * Number of rows asked for per request. A page shorter than this means the end of the list has
	 * been reached.
	 */
	private static final int PAGE_SIZE = 10;

	private FragmentActivity activity;
	private SharedPreferences settings;
	private ImageView feed_headerPic_back;
	private ImageView feed_pic;
	private TextView feed_header_write;
	private TextView feed_header_adjust;
	private TextView feed_header_complete;
	private TextView feed_bottom_delete;
	private View feed_commit;
	private LinearLayout feed_edit_lin;
	private EditText feed_edit_content;
	private PullToRefreshListView feed_list;
	private FeedbackListAdapter feedbackListAdapter;
	/**
	 * Backing list for the adapter. The adapter is given this same instance, so changing the list
	 * and then calling notifyDataSetChanged updates the view. A pull clears it and a scroll to the
	 * bottom appends to it.
	 */
	private ArrayList<FeedbackVo> toAdapterPageItems = new ArrayList<FeedbackVo>();
	/**
	 * True when the next request should start again at page 0 and replace the list. False when it
	 * should append the next page.
	 */
	private boolean isPull;
	/**
	 * Set after a short or empty page, and it stops the bottom-of-list listener from asking for
	 * more. Every non-empty result recomputes it, so a pull that returns a full page clears it
	 * again.
	 */
	private boolean isLast;
	/**
	 * Next page to request. Example: a pull sets it to 0 and sends pageNo 0, leaving pageNum at 1.
	 * The next scroll to the bottom then sends pageNo 1 and leaves pageNum at 2.
	 */
	private int pageNum = 0;
	/**
	 * Page number of the request last sent. disposeData reads it to tell an empty first page from
	 * running past the end.
	 */
	private int pageNo;
	/** 已选图片的路径，未选为 null */
	private String picPath;
	/**
	 * When true, a successful submit closes the host activity instead of reloading the list.
	 */
	private boolean isFinish;
	/**
	 * Sent with every submit, and "1" when the host intent gives none.
	 */
	private String feedbackType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_feedback, container, false);
		activity = getActivity();
		findViewById(view);
		setListener();
		// The flags come from the host activity's intent, so they apply to whatever screen holds
		// this fragment.
		Intent intent = activity.getIntent();
		if (intent.getBooleanExtra("isEdit", false)) {
			feed_edit_lin.setVisibility(View.VISIBLE);
		}
		isFinish = intent.getBooleanExtra("isFinish", false);
		feedbackType = intent.getStringExtra("feedbackType");
		if (feedbackType == null) {
			feedbackType = "1";
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before the first request, because processLogicByPull and the submit read
		// systemId from it.
		settings = activity.getSharedPreferences("elranorAndroidUserPreferences",
				Context.MODE_PRIVATE);
		// The first load counts as a pull, so it starts at page 0 and fills an empty list.
		isPull = true;
		processLogicByPull();
	}

	private void findViewById(View view) {
		feed_headerPic_back = (ImageView) view.findViewById(R.id.feed_headerPic_back);
		feed_header_write = (TextView) view.findViewById(R.id.feed_header_write);
		feed_header_adjust = (TextView) view.findViewById(R.id.feed_header_adjust);
		feed_header_complete = (TextView) view.findViewById(R.id.feed_header_complete);
		feed_edit_lin = (LinearLayout) view.findViewById(R.id.feed_edit_lin);
		feed_edit_content = (EditText) view.findViewById(R.id.feed_edit_content);
		feed_pic = (ImageView) view.findViewById(R.id.feed_pic);
		feed_list = (PullToRefreshListView) view.findViewById(R.id.feed_list);
		feed_bottom_delete = (TextView) view.findViewById(R.id.feed_bottom_delete);
		feed_commit = view.findViewById(R.id.feed_commit);
	}

	private void setListener() {
		feed_headerPic_back.setOnClickListener(this);
		feed_header_write.setOnClickListener(this);
		feed_header_adjust.setOnClickListener(this);
		feed_header_complete.setOnClickListener(this);
		feed_pic.setOnClickListener(this);
		feed_bottom_delete.setOnClickListener(this);
		feed_commit.setOnClickListener(this);
		// Taps change the selection only in delete mode and are ignored otherwise. In delete mode
		// the adapter is known to exist.
		feed_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部是下拉刷新的加载行，所以数据下标为 position-1
				if (isDeleteMode()) {
					feedbackListAdapter.addOrRemoveFeedbackVo(toAdapterPageItems
							.get(position - 1));
				}
			}
		});
		// Pull-to-refresh always starts again at page 0 and replaces the current rows.
		feed_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isPull = true;
				processLogicByPull();
			}
		});
		feed_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// No further pages are fetched after the last one or while entries are selected,
				// so the list does not grow during a delete.
				if (!isLast && !isDeleteMode()) {
					isPull = false;
					processLogicByPull();
				}
			}
		});
	}

	/**
	 * 下拉从第 0 页重新加载，到底部时加载下一页
	 */
	private void processLogicByPull() {
		if (isPull) {
			pageNum = 0;
		}
		// Post-increment: the page being sent is recorded first, then the counter moves on to the
		// following page.
		pageNo = pageNum++;
		RequestVo reqVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userSystemId", settings.getString("systemId", ""));
		map.put("pageNo", pageNo + "");
		map.put("pageSize", PAGE_SIZE + "");
		map.put("totalPage", "0");
		reqVo.requestDataMap = map;
		reqVo.context = activity;
		reqVo.requestUrl = Constant.FEEDBACK_ALL_APP;
		// The Handler is made here on the calling thread, which is the UI thread for every caller
		// in this class.
		reqVo.jsonParser = new FeedbackAllParser(activity, new Handler());
		// Passing this as the callback routes the parsed page back to disposeData(PageVo).
		new RequestDataByPull<FeedbackVo>(activity, feed_list, null, this)
				.RequestData(reqVo);
	}

	@Override
	public void disposeData(PageVo<FeedbackVo> pageVo) {
		// A null page is reported as a timeout, and the toast is skipped when the activity is
		// already finishing.
		if (null == pageVo) {
			if (!activity.isFinishing()) {
				CommonUtil.showToast(activity, Constant.RESPOND_TIMEOUT, Toast.LENGTH_SHORT);
			}
			return;
		}
		List<FeedbackVo> pageItems = pageVo.getPageItems();
		// An empty page after the first means the end was already reached, so the list is left as
		// it is. An empty page 0 goes on: it clears the list and sets isLast.
		if (pageItems.size() == 0 && pageNo != 0) {
			CommonUtil.showToast(activity, Constant.IS_LAST, Toast.LENGTH_SHORT);
			isLast = true;
			return;
		}
		if (isPull) {
			toAdapterPageItems.clear();
		}
		toAdapterPageItems.addAll(pageItems);
		// Example: 7 rows with PAGE_SIZE 10 sets isLast, and 10 rows leaves more pages open.
		isLast = pageItems.size() < PAGE_SIZE;
		// Created once with the shared list, and later results only notify it.
		if (feedbackListAdapter == null) {
			feedbackListAdapter = new FeedbackListAdapter(activity, toAdapterPageItems);
			feed_list.setAdapter(feedbackListAdapter);
		} else {
			feedbackListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void disposeData(List<MovieVo> vos) {
	}

	/**
	 * Returns false until the first page has created the adapter.
	 */
	public boolean isDeleteMode() {
		return feedbackListAdapter != null && feedbackListAdapter.isDelete();
	}

	/**
	 * 进入删除模式：显示勾选标记和删除按钮，停用下拉
	 */
	private void goIntoDeleteMode() {
		// This check also guarantees the adapter exists, since rows are only added after
		// disposeData has created it.
		if (toAdapterPageItems.size() == 0) {
			CommonUtil.showToast(activity, "您还没有反馈", Toast.LENGTH_SHORT);
			return;
		}
		feedbackListAdapter.setDelete(true);
		feedbackListAdapter.notifyDataSetChanged();
		// Pull is turned off so a refresh cannot replace the rows while some of them are selected.
		feed_list.setMode(Mode.DISABLED);
		feed_header_adjust.setVisibility(View.GONE);
		feed_header_complete.setVisibility(View.VISIBLE);
		feed_bottom_delete.setVisibility(View.VISIBLE);
	}

	/**
	 * 退出删除模式并清空勾选
	 */
	public void hideDeleteMode() {
		// Callers must make sure the adapter exists. The selection is reset before the mode flag
		// so the redraw shows no checked rows.
		feedbackListAdapter.SetDeletePageItems(null);
		feedbackListAdapter.setDelete(false);
		feedbackListAdapter.notifyDataSetChanged();
		// Only pull from the top is restored. Loading more still comes through the last-item
		// listener.
		feed_list.setMode(Mode.PULL_FROM_START);
		feed_header_adjust.setVisibility(View.VISIBLE);
		feed_header_complete.setVisibility(View.GONE);
		feed_bottom_delete.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_headerPic_back:
			// Closes the whole host activity, not just this fragment, and uses the slide-out
			// animation.
			activity.finish();
			activity.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.feed_header_write:
			feed_edit_lin.setVisibility(feed_edit_lin.getVisibility() == View.VISIBLE
					? View.GONE : View.VISIBLE);
			break;
		case R.id.feed_header_adjust:
			goIntoDeleteMode();
			break;
		case R.id.feed_header_complete:
			hideDeleteMode();
			break;
		case R.id.feed_bottom_delete:
			delete();
			break;
		case R.id.feed_pic:
			// With no image chosen a tap opens the gallery picker. Once an image is chosen, a tap
			// asks to remove it instead.
			if (picPath == null) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PICK_PIC);
			} else {
				new AlertDialog.Builder(activity).setTitle(Constant.PROMPT)
						.setMessage(Constant.IS_DELETE_PIC)
						.setNegativeButton(Constant.CANCEL, null)
						.setPositiveButton(Constant.SURE, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								removePic();
							}
						}).show();
			}
			break;
		case R.id.feed_commit:
			String description = feed_edit_content.getText().toString().trim();
			// Text that is empty or only whitespace is rejected before any request is made.
			if ("".equals(description)) {
				CommonUtil.showToast(activity, Constant.INPUT_FEEDBACK_POSITION,
						Toast.LENGTH_SHORT);
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userSystemId", settings.getString("systemId", ""));
			map.put("feedbackType", feedbackType);
			map.put("feedbackDescription", description);
			// picPath is given to the task now, so removing or changing the image afterwards does
			// not affect a submit already running.
			new CommitTask(picPath).execute(map);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, a cancelled pick, or a result without a URI leave the current image
		// unchanged.
		if (requestCode != PICK_PIC || resultCode != Activity.RESULT_OK
				|| data == null || data.getData() == null) {
			return;
		}
		// Null when the content resolver gives no row or no cursor. In that case the pick is
		// dropped without a message.
		String path = pathOf(data.getData());
		if (path == null) {
			return;
		}
		// Limit is 1,048,576 bytes. A 1,200,000-byte file is rejected and the earlier choice
		// stays. File.length() returns 0 for a missing file, so such a path passes this check.
		if (new File(path).length() > MAX_PIC_SIZE) {
			CommonUtil.showToast(activity, Constant.PIC_IS_OVERLARGE, Toast.LENGTH_SHORT);
			return;
		}
		picPath = path;
		// The preview decodes the full file at its original size.
		feed_pic.setImageBitmap(BitmapFactory.decodeFile(path));
	}

	/**
	 * 图库返回的 content:// 地址查出文件路径，file:// 地址直接取路径
	 */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read, and with no row the result is null. The finally block
			// closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private void removePic() {
		// Clearing the path means the next tap on the image opens the picker again, and the next
		// submit goes without an image.
		picPath = null;
		feed_pic.setImageDrawable(null);
	}

	/**
	 * 删除勾选的反馈
	 */
	private void delete() {
		// Reached only from the delete button, which is shown in delete mode, so the adapter
		// exists here.
		ArrayList<FeedbackVo> deletePageItems = feedbackListAdapter.getDeletePageItems();
		if (deletePageItems.size() == 0) {
			CommonUtil.showToast(activity, "请先选择反馈", Toast.LENGTH_SHORT);
			return;
		}
		// The ids go in as repeated query parameters. Example: userSystemId X with ids 3 and 5
		// gives "?userSystemId=X&ids=3&ids=5" after the delete address.
		StringBuffer sb = new StringBuffer(Constant.FEEDBACK_DELETE);
		sb.append("?userSystemId=" + settings.getString("systemId", ""));
		for (FeedbackVo feedbackVo : deletePageItems) {
			sb.append("&ids=" + feedbackVo.getId());
		}
		RequestVo reqVo = new RequestVo();
		reqVo.context = activity;
		reqVo.requestUrl = sb.toString();
		reqVo.jsonParser = new FeedbackCommitParser(activity, new Handler());
		new DeleteTask().execute(reqVo);
	}

	/**
	 * 提交反馈：有图片时以表单上传到带图片的地址，否则普通提交
	 */
	class CommitTask extends AsyncTask<HashMap<String, String>, Void, StatusCode> {
		/**
		 * Null means a plain post with no image. Otherwise this is the path of the image to
		 * upload.
		 */
		private final String path;
		private CustomProgressDialog showProgressDialog;

		CommitTask(String path) {
			this.path = path;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(activity,
					Constant.APP_SUBMIT_STRING);
			// Not cancellable, so the user cannot leave the screen while the request is running.
			showProgressDialog.setCancelable(false);
			showProgressDialog.show();
		}

		@Override
		protected StatusCode doInBackground(HashMap<String, String>... params) {
			try {
				// Without an image, the field map is posted to the plain submit address with 15000
				// as the timeout.
				if (path == null) {
					RequestVo reqVo = new RequestVo();
					reqVo.context = activity;
					reqVo.requestUrl = Constant.FEEDBACK_COMMIT_APP;
					reqVo.requestDataMap = params[0];
					// The Handler is tied to the main looper because this runs on a worker thread,
					// where new Handler() with no Looper would throw.
					reqVo.jsonParser = new FeedbackCommitParser(activity, new Handler(activity.getMainLooper()));
					return (StatusCode) NetUtil.post(reqVo, 15000);
				}
				// With an image, the fields and the file go as a form to the image-submit address,
				// and the raw reply is parsed here.
				String result = NetUtil.formSubmit(path, params[0],
						Constant.FEEDBACK_COMMIT_APP_WITH);
				return new FeedbackCommitParser(activity, new Handler(activity.getMainLooper()))
						.parseJSON(result);
			} catch (Exception e) {
				// Any exception becomes null, and onPostExecute reports null as a failed submit.
				return null;
			}
		}

		@Override
		protected void onPostExecute(StatusCode result) {
			// The dialog is dismissed before anything else, so a failure does not leave it open.
			showProgressDialog.dismiss();
			if (result == null) {
				CommonUtil.showToast(activity, Constant.FEEDBACK_FAULT, Toast.LENGTH_SHORT);
				return;
			}
			CommonUtil.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
			// Only a successful submit clears the text and the image. After a failure the user's
			// input stays.
			feed_edit_content.setText("");
			removePic();
			if (isFinish) {
				activity.finish();
				activity.overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_right_out);
			} else {
				// Reloads from page 0 so the new entry appears in the list.
				isPull = true;
				processLogicByPull();
			}
		}
	}

	/**
	 * Sends the delete address built by delete(). It does not catch exceptions here, and null is
	 * treated as failure.
	 */
	class DeleteTask extends AsyncTask<RequestVo, Void, StatusCode> {
		private CustomProgressDialog showProgressDialog;

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil.showProgressDialog(activity, Constant.APP_LOADING_STRING);
			showProgressDialog.setCancelable(false);
			showProgressDialog.show();
		}

		@Override
		protected StatusCode doInBackground(RequestVo... params) {
			// Passes 6000 as the timeout.
			return (StatusCode) NetUtil.post(params[0], 6000);
		}

		@Override
		protected void onPostExecute(StatusCode result) {
			showProgressDialog.dismiss();
			if (result == null) {
				CommonUtil.showToast(activity, Constant.DELETE_FAULT, Toast.LENGTH_SHORT);
				return;
			}
			// Removes the selected rows from the local list without reloading. This must run
			// before hideDeleteMode, which resets the selection it reads.
			toAdapterPageItems.removeAll(feedbackListAdapter.getDeletePageItems());
			hideDeleteMode();
			CommonUtil.showToast(activity, result.getMsg(), Toast.LENGTH_SHORT);
		}
	}
}
