/*
 * Shows the user's favourite movies in a pull-to-refresh list or grid, loads them 21 per page, and
 * lets the user select and delete entries. processLogicByPull builds a paged request and passes it
 * to RequestDataByPull, which reports back through disposeData. disposeData chooses the grid or
 * the list from the stored settings and merges the page into toAdapterPageItems, the item list
 * that both adapters are built over. A long press or the manage button switches to selection mode
 * (isDetails false), where a tap toggles selection instead of opening details and pulling does
 * nothing. The delete button sends the selected content ids through DeleteTask, which removes them
 * from the shown items and returns to browse mode.
 */
package com.elranor.phone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elranor.phone.R;
import com.elranor.phone.activity.ShopActivity;
import com.elranor.phone.adapter.CollectionGridAdapter;
import com.elranor.phone.adapter.CollectionListAdapter;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.operate.RequestDataByPull;
import com.elranor.phone.operate.RequestDataByPull.RequestDataCallBack;
import com.elranor.phone.operate.ShowGridOrList;
import com.elranor.phone.parser.MovieDetailCollectParser;
import com.elranor.phone.parser.ShopMovieDisplay;
import com.elranor.phone.util.AnimationUtil;
import com.elranor.phone.util.CommonUtil;
import com.elranor.phone.util.Constant;
import com.elranor.phone.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionFragment extends Fragment implements OnClickListener,
		RequestDataCallBack<MovieVo> {
	private ImageView collection_header_adjust;
	private ImageView collection_header_complete;
	private ImageView collection_headerPic;
	private PullToRefreshListView collection_list;
	private PullToRefreshGridView collection_refresh_grid;
	private CollectionListAdapter collectionListAdapter;
	private CollectionGridAdapter collectionGridAdapter;
	/**
	 * Items gathered across all loaded pages; a page-0 response builds a new adapter over this
	 * list, while later pages append here and only notify the adapter.
	 */
	private ArrayList<MovieVo> toAdapterPageItems = new ArrayList<MovieVo>();
	/**
	 * True for a pull-down reload that restarts at page 0 and replaces the items; false for a
	 * load-more that appends the next page.
	 */
	protected boolean isPull;
	/**
	 * Index of the next page to request; processLogicByPull post-increments it each time it builds
	 * a request.
	 */
	private int pageNum = 0;

	/**
	 * Page index of the current request; grid responses overwrite it with the server's page
	 * number, and the handlers compare it with 0 to spot the first page.
	 */
	private Integer pageNo;
	private Integer pageSize;
	private Integer totalResult;
	private Integer totalPage;

	private RequestDataByPull<MovieVo> pull;
	private FragmentActivity activity;
	private SharedPreferences settings;
	private LinearLayout collection_bottom_delect_lin;
	private LinearLayout fragment_bottom;
	private ImageView collection_null_image;

	private TextView collection_bottom_delect_all;
	private TextView collection_bottom_delect_del;
	/**
	 * True in browse mode, false while selecting items to delete; the item-tap and refresh
	 * listeners branch on it.
	 */
	private boolean isDetails = true;
	/**
	 * Points at the selection list held by the current adapter, fetched again from
	 * getDeletePageItems before each use.
	 */
	private ArrayList<MovieVo> deletePageItems;
	public boolean isLoadDate = false;
	private DeleteTask deleteTask;
	/**
	 * True when the grid is shown, false for the list; recomputed from settings on every response.
	 */
	private boolean isPostMode;
	/**
	 * Select-all toggle state; it also decides the select-all button's label.
	 */
	private boolean isAll = false;
	/**
	 * Set once no further page is expected; the load-more paths then only end the refresh.
	 */
	private boolean isLast;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public boolean isDetails() {
		return isDetails;
	}

	public void setDetails(boolean isDetails) {
		this.isDetails = isDetails;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_collection, container,
				false);
		activity = getActivity();
		// Some views, such as the bottom delete bar, are looked up in the hosting activity rather
		// than in the inflated layout, so that activity must contain those ids.
		findViewById(view);
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The preferences must be loaded before processLogic, because building the request reads
		// the user id from them.
		settings = activity.getSharedPreferences("elranorAndroidUserPreferences",
				Context.MODE_PRIVATE);
		processLogic();
	}

	private void findViewById(View headerView) {
		collection_headerPic = (ImageView) headerView
				.findViewById(R.id.collection_headerPic_back);
		collection_list = (PullToRefreshListView) headerView
				.findViewById(R.id.collection_list);
		collection_bottom_delect_lin = (LinearLayout) activity
				.findViewById(R.id.collection_bottom_delect_lin);
		fragment_bottom = (LinearLayout) activity
				.findViewById(R.id.fragment_bottom);
		collection_null_image = (ImageView) headerView
				.findViewById(R.id.collection_null_image);
		collection_header_adjust = (ImageView) headerView
				.findViewById(R.id.collection_header_adjust);
		collection_header_complete = (ImageView) headerView
				.findViewById(R.id.collection_header_complete);
		collection_refresh_grid = (PullToRefreshGridView) headerView
				.findViewById(R.id.collection_refresh_grid);
		collection_bottom_delect_all = (TextView) activity
				.findViewById(R.id.collection_bottom_delect_all);
		collection_bottom_delect_del = (TextView) activity
				.findViewById(R.id.collection_bottom_delect_del);
	}

	protected void setListener() {
		collection_bottom_delect_all.setOnClickListener(this);
		collection_bottom_delect_del.setOnClickListener(this);
		collection_header_adjust.setOnClickListener(this);
		collection_header_complete.setOnClickListener(this);
		collection_null_image.setOnClickListener(this);
		collection_headerPic.setOnClickListener(this);
		collection_list
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Browse mode opens the details screen with a single-item list. Selection
						// mode toggles the tapped item in the adapter's selection.
						if (isDetails) {
							List<MovieVo> pages = new ArrayList<MovieVo>();
							// Tapped positions are one ahead of the item list, so position 1 maps
							// to toAdapterPageItems index 0.
							pages.add(toAdapterPageItems.get(position - 1));
							OpenMovieDetailActivity.Open(getActivity(), pages,
									0);
						} else {
							collectionListAdapter
									.addOrRemoveFeedbackVo(toAdapterPageItems
											.get(position - 1));
							collectionListAdapter.notifyDataSetChanged();
						}

					}
				});
		collection_list.getRefreshableView()
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						goIntoDeleteMode();
						return false;
					}
				});

		collection_list.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current date and time becomes the "last updated" label in the pull header.
				String label = DateUtils.formatDateTime(activity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// In selection mode a pull loads nothing, but onRefreshComplete must still be
				// called to end the refresh.
				if (isDetails) {
					isPull = true;
					processLogicByPull();
				} else {
					collection_list.onRefreshComplete();
				}
			}

		});
		collection_list.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (isDetails) {
					// Once the end is reached, reaching the last row again makes no further
					// request.
					if (isLast) {
						collection_list.onRefreshComplete();
					} else {
						isPull = false;
						processLogicByPull();
					}
				} else {
					collection_list.onRefreshComplete();
				}

			}
		});
		// The grid uses the two-way listener so that pull-down reloads and pull-up fetches the
		// next page.
		collection_refresh_grid
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						if (isDetails) {
							isPull = true;
							processLogicByPull();
						} else {
							collection_refresh_grid.onRefreshComplete();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (isDetails) {
							if (isLast) {
								collection_refresh_grid.onRefreshComplete();
							} else {
								isPull = false;
								processLogicByPull();
							}
						} else {
							collection_refresh_grid.onRefreshComplete();
						}

					}
				});
		collection_refresh_grid.getRefreshableView()
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// 进入编辑模式
						goIntoDeleteMode();
						return false;
					}
				});
	}

	/**
	 * Works out the page to request and starts the load. Pull-down: pageNum is reset to 0, pageNo
	 * becomes 0 and pageNum becomes 1. Each later load-more sends pageNo 1, then 2, and so on. The
	 * response arrives through disposeData.
	 */
	private void processLogicByPull() {
		// 1.如果是下拉有新数据，那么pageNum要进行初始化
		if (isPull) {
			pageNum = 0;
			pageNo = pageNum++;
		} else {
			// 如果是上拉获取更多老数据，那么pageNum只需要++或者进行累加即可
			pageNo = pageNum++;
		}

		// Each request asks for 21 items and sends totalPage as 0; the real paging values are read
		// back from the response.
		pageSize = 21;
		totalPage = 0;
		RequestVo reqVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userSystemId", settings.getString("systemId", ""));
		map.put("pageNo", pageNo.toString());
		map.put("pageSize", pageSize.toString());
		map.put("totalPage", totalPage.toString());
		reqVo.requestDataMap = map;
		reqVo.context = activity;
		reqVo.requestUrl = "/Favorites/findUserFavoritesMovies";
		reqVo.jsonParser = new ShopMovieDisplay(activity, new Handler());
		// A new RequestDataByPull is built for each request and given both views and this fragment
		// as the callback.
		pull = new RequestDataByPull<MovieVo>(activity, collection_list,
				collection_refresh_grid, this);
		pull.RequestData(reqVo);
	}

	private void processLogic() {
		processLogicByPull();
	}

	/**
	 * 进入编辑模式
	 */
	private void goIntoDeleteMode() {
		// With nothing loaded, selection mode is refused and a toast shows instead.
		if (null != toAdapterPageItems && toAdapterPageItems.size() == 0) {
			CommonUtil.showToast(activity, "您还没有收藏节目", Toast.LENGTH_SHORT);
		} else {
			// Slides the delete bar up in place of the fragment's bottom bar.
			AnimationUtil
					.translateToUp(collection_bottom_delect_lin, fragment_bottom);
			isDetails = false;
			collection_header_adjust.setVisibility(View.GONE);
			collection_header_complete.setVisibility(View.VISIBLE);
			if (isPostMode) {
				// The selection list is taken from the adapter that is showing, so later
				// select-all and delete act on that adapter's own list.
				deletePageItems = (ArrayList<MovieVo>) collectionGridAdapter
						.getDeletePageItems();
				collectionGridAdapter.isDelete(true);
				// Pulling is disabled while items are being selected. hideDeleteView restores
				// Mode.BOTH.
				collection_refresh_grid.setMode(Mode.DISABLED);
				collectionGridAdapter.notifyDataSetChanged();
			} else {
				deletePageItems = collectionListAdapter.getDeletePageItems();
				collection_list.setMode(Mode.DISABLED);
				collectionListAdapter.isDelete(true);
				collectionListAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * 隐藏删除编辑页面
	 */
	public void hideDeleteView() {
		// Clears the adapter's selection through the shared reference. This needs deletePageItems
		// to have been set first by goIntoDeleteMode or a bottom-bar click.
		deletePageItems.clear();
		AnimationUtil.translateToBelow(collection_bottom_delect_lin,
				fragment_bottom);
		isDetails = true;
		if (isPostMode) {
			collectionGridAdapter.isDelete(false);
			collection_refresh_grid.setMode(Mode.BOTH);
			collectionGridAdapter.notifyDataSetChanged();
		} else {
			collectionListAdapter.isDelete(false);
			collection_list.setMode(Mode.BOTH);
			collectionListAdapter.notifyDataSetChanged();
		}
		// Resets select-all, so the next entry into selection mode starts with nothing selected.
		isAll = false;
		collection_bottom_delect_all.setText("全选");
		collection_header_adjust.setVisibility(View.VISIBLE);
		collection_header_complete.setVisibility(View.GONE);
	}

	/**
	 * List-mode response handler. A null page shows a timeout toast if the activity is still open.
	 * An empty page 0 shows the empty image. An empty later page means the end was reached.
	 * Otherwise the items are merged.
	 */
	private void disposeDataForList(PageVo<MovieVo> pageVo) {
		if (null == pageVo && !activity.isFinishing()) {
			CommonUtil.showToast(activity, "请求超时，请重试！",
					Toast.LENGTH_SHORT);
		} else {
			if (null != pageVo) {
				collection_null_image.setVisibility(View.INVISIBLE);
				collection_list.setVisibility(View.VISIBLE);
				// Stores the server's paging values. In list mode pageNo stays the index that was
				// requested.
				pageSize = pageVo.getPageSize();
				totalPage = pageVo.getTotalPage();
				totalResult = pageVo.getTotalResult();
				List<MovieVo> pageItems = pageVo.getPageItems();
				int size = pageItems.size();
				if (size == 0 && pageNo == 0) {
					collection_null_image.setVisibility(View.VISIBLE);
					collection_list.setVisibility(View.INVISIBLE);
					collection_refresh_grid.setVisibility(View.INVISIBLE);
					isLast = true;
				} else if (size == 0 && pageNo != 0) {
					CommonUtil.showToast(activity, "已经是最后一页了",
							Toast.LENGTH_SHORT);
					isLast = true;
				} else {
					// 下拉刷新时先清空旧数据，再追加本页数据
					if (isPull) {
						toAdapterPageItems.clear();
						isLast = false;
						for (int i = 0; i < size; i++) {
							toAdapterPageItems.add(pageItems.get(i));
						}
					} else {
						for (int i = 0; i < size; i++) {
							toAdapterPageItems.add(pageItems.get(i));
						}
					}
					ArrayList<MovieVo> itemList = toAdapterPageItems;
					int itemCount = itemList.size();
					// Page 0 builds a fresh adapter. For example, a first page of 3 items is below
					// 5, so isLast is set and no load-more follows.
					if (pageNo == 0) {
						if (itemCount < 5) {
							isLast = true;
						}
						collectionListAdapter = new CollectionListAdapter(
								activity, itemList, true);
						collection_list.setAdapter(collectionListAdapter);
					} else {
						collectionListAdapter.notifyDataSetChanged();
					}

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collection_header_complete:// 完成
			hideDeleteView();
			break;
		case R.id.collection_headerPic_back:
			activity.finish();
			activity.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.collection_header_adjust:// 管理
			goIntoDeleteMode();
			break;
		case R.id.collection_bottom_delect_all:// 全选
			// The selection list is fetched again from the current adapter before it is changed.
			if (isPostMode) {
				deletePageItems = (ArrayList<MovieVo>) collectionGridAdapter
						.getDeletePageItems();
			} else {
				deletePageItems = collectionListAdapter.getDeletePageItems();
			}
			if (!isAll) {
				isAll = true;
				// The list adapter's selection is filled item by item, and the contains check
				// keeps an item from being added twice. The grid adapter is given the whole item
				// list, and null to clear it.
				if (!isPostMode) {
					int count = toAdapterPageItems.size();
					for (int i = 0; i < count; i++) {
						MovieVo movieVo = toAdapterPageItems.get(i);
						if (!deletePageItems.contains(movieVo)) {
							deletePageItems.add(movieVo);
						}
					}
					collectionListAdapter.notifyDataSetChanged();
				} else {
					collectionGridAdapter.SetDeletePageItems(toAdapterPageItems);
					collectionGridAdapter.notifyDataSetChanged();
				}
				collection_bottom_delect_all.setText("全不选");
			} else {
				isAll = false;
				if (!isPostMode) {
					deletePageItems.clear();
					collectionListAdapter.notifyDataSetChanged();
				} else {
					collectionGridAdapter.SetDeletePageItems(null);
					collectionGridAdapter.notifyDataSetChanged();
				}
				collection_bottom_delect_all.setText("全选");
			}
			break;
		case R.id.collection_bottom_delect_del:// 删除
			if (isPostMode) {
				deletePageItems = (ArrayList<MovieVo>) collectionGridAdapter
						.getDeletePageItems();
			} else {
				deletePageItems = collectionListAdapter.getDeletePageItems();
			}
			// With nothing selected a toast asks the user to choose first; otherwise the delete
			// request is built.
			int size = deletePageItems.size();
			if (size == 0) {
				CommonUtil.showToast(activity, "请先选择节目", Toast.LENGTH_SHORT);
			} else {
				String url = "http://api.favorites-service.example/app/Favorites/del";
				// 添加提交前属性
				StringBuffer sb = new StringBuffer(url);
				// The query holds the user id followed by one contentIds parameter per selected
				// item. With two items it reads ?userSystemId=U&contentIds=A&contentIds=B.
				sb.append("?userSystemId="
						+ settings.getString("systemId", ""));
				for (int i = 0; i < size; i++) {
					sb.append("&contentIds="
							+ deletePageItems.get(i).getContentId());
				}
				// The request carries the complete URL with its query and no parameter map.
				RequestVo reqVo = new RequestVo();
				reqVo.context = activity;
				reqVo.requestUrl = sb.toString();
				reqVo.jsonParser = new MovieDetailCollectParser(activity,
						new Handler());
				CommonUtil.log(CollectionFragment.class, sb.toString());
				deleteTask = new DeleteTask();
				deleteTask.execute(reqVo);
			}
			break;
		// Tapping the empty-collection image opens the shop and closes this screen.
		case R.id.collection_null_image:// 预订
			Intent intent = new Intent();
			// Set in a shared static before ShopActivity starts.
			Constant.defaultIndex = 2;
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(activity, ShopActivity.class);
			startActivity(intent);
			activity.finish();
			break;
		}

	}

	@Override
	public void disposeData(List<MovieVo> vos) {

	}

	@Override
	public void disposeData(PageVo<MovieVo> pageVo) {
		// Grid or list is decided anew for each response, and the other view is hidden before the
		// page is handled.
		isPostMode = ShowGridOrList.showGridOrList(null, settings);
		if (isPostMode) {
			collection_list.setVisibility(View.GONE);
			collection_refresh_grid.setVisibility(View.VISIBLE);
			disposeDataForGrid(pageVo);
		} else {
			collection_refresh_grid.setVisibility(View.GONE);
			collection_list.setVisibility(View.VISIBLE);
			disposeDataForList(pageVo);
		}
	}

	/**
	 * Grid-mode counterpart of disposeDataForList. It differs in taking pageNo from the response
	 * and in building a grid adapter.
	 */
	private void disposeDataForGrid(PageVo<MovieVo> pageVo) {
		if (null == pageVo && !activity.isFinishing()) {
			CommonUtil.showToast(activity, "请求超时，请重试！",
					Toast.LENGTH_SHORT);
		} else {
			if (null != pageVo) {
				totalPage = pageVo.getTotalPage();
				// The server's page number replaces the requested one, and the empty-page checks
				// below use it.
				pageNo = pageVo.getPageNo();
				List<MovieVo> pageItems = pageVo.getPageItems();
				int size = pageItems.size();
				CommonUtil.log(CollectionFragment.class, "diposeDataForGrid + pageItems"
						+ pageItems);
				if (size == 0 && pageNo == 0) {
					collection_null_image.setVisibility(View.VISIBLE);
					collection_refresh_grid.setVisibility(View.INVISIBLE);
					collection_list.setVisibility(View.INVISIBLE);
					isLast =true;
				} else if (size == 0 && pageNo != 0) {
					CommonUtil.showToast(activity, "已经是最后一页了",
							Toast.LENGTH_SHORT);
					isLast =true;
				} else {
					// 下拉刷新时先清空旧数据，再追加本页数据
					if (isPull) {
						toAdapterPageItems.clear();
						isLast =false;
						for (int i = 0; i < size; i++) {
							toAdapterPageItems.add(pageItems.get(i));
						}
					} else {
						for (int i = 0; i < size; i++) {
							toAdapterPageItems.add(pageItems.get(i));
						}
					}
					if (pageNo == 0) {
						// Same rule as the list: a first page below 5 items stops further loads.
						if (toAdapterPageItems.size() < 5) {
							isLast =true;
						}
						collectionGridAdapter = new CollectionGridAdapter(
								activity, toAdapterPageItems, true);
						collection_refresh_grid
								.setAdapter(collectionGridAdapter);
					} else {
						collectionGridAdapter.notifyDataSetChanged();
					}

				}
			}
		}
	}

	/**
	 * Sends the delete request off the main thread. doInBackground returns 200 when the post
	 * returns, -1 with no network, and 404 on any exception; onPostExecute reacts to that code.
	 */
	class DeleteTask extends AsyncTask<RequestVo, Void, Integer> {
		private CustomProgressDialog showProgressDialog;
		private String response;

		@Override
		protected Integer doInBackground(RequestVo... params) {
			Integer status;
			try {
				if (NetUtil.hasNetwork(activity)) {
					// The post is given 6000 as its timeout argument; its result is kept for
					// onPostExecute and may be null even when the status is 200.
					response = (String) NetUtil.post(params[0], 6000);
					status = 200;
				} else {
					// 没有网络
					status = -1;
				}

			}
			catch (Exception e) {
				status = 404;
			}
			return status;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog = CommonUtil
					.showProgressDialog(activity, "加载中...");
			// Back cannot dismiss the dialog. Dismissal cancels the task, and onPostExecute also
			// dismisses it once the task has finished.
			showProgressDialog.setCancelable(false);
			showProgressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							deleteTask.cancel(true);
						}
					});
			showProgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is closed first so that every result branch leaves it hidden.
			showProgressDialog.dismiss();
			switch (result) {
			case 200:
				// A null response counts as a failed delete; selection mode stays on so the user
				// can retry.
				if (null == response && !activity.isFinishing()) {
					CommonUtil.showToast(activity, "删除失败，请重试！",
							Toast.LENGTH_SHORT);
					return;
				}
				if (null != response) {
					// Remove the deleted items before hideDeleteView, because hideDeleteView
					// clears deletePageItems.
					toAdapterPageItems.removeAll(deletePageItems);
					hideDeleteView();
					// Once every favourite is removed, the empty image takes the place of both
					// views.
					if (toAdapterPageItems.size() == 0) {
						collection_null_image.setVisibility(View.VISIBLE);
						collection_list.setVisibility(View.INVISIBLE);
						collection_refresh_grid.setVisibility(View.INVISIBLE);
					}
					if (isPostMode) {
						collectionGridAdapter.notifyDataSetChanged();
					} else {
						collectionListAdapter.notifyDataSetChanged();
					}
				} else {
					CommonUtil.showToast(activity, response, Toast.LENGTH_SHORT);
				}
				break;

			// 网络连接失败
			case -1:
				CommonUtil.showInfoDialogNoNetwork(activity, null, null);
				break;

			// 服务器无响应
			case 404:
				CommonUtil.showToast(activity, "无法连接服务器，请稍后再试",
						Toast.LENGTH_LONG);
				break;
			}
			super.onPostExecute(result);
		}

	}

}
