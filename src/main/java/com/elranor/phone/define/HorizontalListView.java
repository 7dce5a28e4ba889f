/*
 * Lays out every adapter item side by side and scrolls them by offsetting their left edges. A data
 * change sets mDataChanged, and the next measure or layout rebuilds all children from the adapter
 * without recycling. onMeasure sums child widths, and onLayout clamps mScrollX to the content and
 * places children starting at the left padding minus that offset. Horizontal drags past the touch
 * slop change mScrollX, while a short tap becomes an item click.
 */
package com.elranor.phone.define;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：适配器的各项从左到右排成一行，左右拖动滚动，点击某项回调 OnItemClickListener。
 * 子项不消费触摸时由本控件判断点击；拖动超过 touch slop 后由本控件接管并滚动。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 适配器数据变化后，下次测量时重新生成全部子项 */
	private boolean mDataChanged = false;
	/** 内容向左滚过的像素 */
	private int mScrollX = 0;
	private int mTouchSlop;
	private float mDownX, mLastX;
	private boolean mScrolling = false;

	/**
	 * Invalidation is handled exactly like a change: a full rebuild on the next pass.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts back at the left end.
		mScrollX = 0;
		mObserver.onChanged();
	}

	/** 没有选中项 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/** 滚动到使该项位于最左 */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// A child's left edge is paddingLeft - mScrollX plus the widths before it, so this
			// sets mScrollX to those widths; with 100px children, position 3 gives 300. Only
			// positions among the current children are accepted.
			mScrollX = getChildAt(position).getLeft() + mScrollX - getPaddingLeft();
			requestLayout();
		}
	}

	private void fillChildren() {
		// The flag makes the rebuild run once per change, even though both onMeasure and onLayout
		// call this.
		if (!mDataChanged) {
			return;
		}
		mDataChanged = false;
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Each item is created with no convertView, so every adapter item exists as a child at
			// once.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Children may be as tall as the space inside the padding, or unbounded when the parent
		// gives no limit.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, heightSize), MeasureSpec.AT_MOST);
		int width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Only a positive fixed width is honoured; wrap_content and match_parent are both
			// measured unbounded.
			int widthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(widthSpec, heightSpec);
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		fillChildren();
		int content = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			content += getChildAt(i).getMeasuredWidth();
		}
		// Limits mScrollX to 0..content minus view width; with 1000px of content in a 400px view
		// the range is 0..600, and content narrower than the view pins it to 0.
		mScrollX = Math.max(0, Math.min(mScrollX, content - (r - l)));
		int left = getPaddingLeft() - mScrollX;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mScrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startScrolling(ev);
			break;
		default:
			break;
		}
		// Returns true once a drag passes the slop, so children get a cancel and later moves come
		// to onTouchEvent.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mScrolling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startScrolling(ev);
			if (mScrolling) {
				// Moving the finger left scrolls the content left: going from x 200 to x 180 adds
				// 20 to mScrollX, which onLayout then clamps.
				mScrollX += (int) (mLastX - ev.getX());
				mLastX = ev.getX();
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release without a drag is a tap; the touched child's index equals its adapter
			// position because all items are children in order.
			if (!mScrolling) {
				int position = positionAt((int) ev.getX(), (int) ev.getY());
				if (position >= 0) {
					performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
				}
			}
			mScrolling = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			mScrolling = false;
			break;
		default:
			break;
		}
		// Always consumed, so the view keeps receiving the gesture after a down even if no child
		// took it.
		return true;
	}

	private void startScrolling(MotionEvent ev) {
		if (!mScrolling && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			mScrolling = true;
			mLastX = ev.getX();
			if (getParent() != null) {
				// Stops a parent, such as a vertical list, from taking over the gesture once
				// horizontal scrolling starts.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	/**
	 * Compares against child bounds in this view's coordinates; a touch in the padding or past the
	 * last child gives -1.
	 */
	private int positionAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}
}
