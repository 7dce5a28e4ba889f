/*
 * Binds notice records to fixed-height rows of an AdapterView, showing each notice's title and its
 * creation time formatted from epoch milliseconds. Each row is inflated once and then recycled. A
 * Holder cached in the row's tag lets later binds skip the view lookups.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.domain.NoticeInfoVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeInfoAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The caller's list is stored by reference, so changes the caller makes appear after
	 * notifyDataSetChanged. A null list makes getCount throw.
	 */
	public NoticeInfoAdapter(Context context, List<NoticeInfoVo> notices) {
		super();
		this.context = context;
		this.notices = notices;
		inflater = LayoutInflater.from(context);
	}

	private List<NoticeInfoVo> notices;// 数据集合

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView != null) {
			h = (Holder) convertView.getTag();
		} else {
			h = new Holder();
			convertView = inflater.inflate(R.layout.item_noticeinfo_list, null,
					false);
			// Converts 70 dp to pixels for the screen density, e.g. 70 × 2.0 = 140 px on a
			// density-2 display, and forces the row to that height at full width.
			int pxH = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 70, context.getResources()
							.getDisplayMetrics());
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, pxH));
			h.notice_item_title = (TextView) convertView
					.findViewById(R.id.notice_item_title);
			h.notice_item_time = (TextView) convertView
					.findViewById(R.id.notice_item_time);
			convertView.setTag(h);
		}
		if (notices != null) {
			NoticeInfoVo itemVo = notices.get(position);
			if (itemVo != null) {
				if (itemVo.getNoticeTitle() != null) {
					h.notice_item_title.setText(itemVo.getNoticeTitle());
				}
				if (itemVo.getCreateDateTime() != null) {
					// createDateTime must be a decimal string of epoch milliseconds; any other
					// text makes parseLong throw NumberFormatException.
					long millis = Long.parseLong(itemVo.getCreateDateTime());
					Date date = new Date(millis);
					// The formatter is built on every bind and uses the device's default time
					// zone; the pattern puts dashes between hours, minutes and seconds.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yy-MM-dd HH-mm-ss");
					String d = sdf.format(date);
					h.notice_item_time.setText("发布时间：" + d);
				}
			}
		}
		return convertView;
	}

	class Holder {
		private TextView notice_item_title;
		private TextView notice_item_time;
	}

}
