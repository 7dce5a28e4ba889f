/*
 * Shows keywords newest first without copying or reordering the list. getItem maps positions
 * backwards and getView reads through getItem, so the displayed text and the clicked item stay
 * consistent.
 */
package com.elranor.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elranor.phone.R;

import java.util.List;

/**
 * 搜索页的热门关键词与搜索历史列表。行按倒序显示：第0行是列表的最后一项（最新的记录），
 * 与SearchActivity点击时的 size-1-position 对应。
 */
public class SearchKeywordAdapter extends BaseAdapter {

	private List<String> keywords;
	private LayoutInflater inflater;

	public SearchKeywordAdapter(Context context, List<String> keywords) {
		this.keywords = keywords;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public Object getItem(int position) {
		// Position p reads index size-1-p; with five keywords, row 0 is index 4 and row 4 is index
		// 0.
		return keywords.get(keywords.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is cast directly, so item_search_keyword must have a TextView as its
		// root.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = (TextView) inflater.inflate(R.layout.item_search_keyword, parent, false);
		}
		textView.setText((String) getItem(position));
		return textView;
	}

}
