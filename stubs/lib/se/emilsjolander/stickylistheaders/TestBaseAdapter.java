/*
 * Stand-in for StickyListHeaders' sample adapter TestBaseAdapter (the sample app is not served; the
 * library 2.7.0 itself is on the class path). Written from its one caller, SearchActivity: the
 * keywords list holds the hot words first (lengthKeyWord of them), then the history; each group
 * gets its own sticky header.
 */
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final List<String> keywords;
    private final int lengthKeyWord;

    public TestBaseAdapter(Context context, List<String> keywords, int lengthKeyWord) {
        this.context = context;
        this.keywords = keywords;
        this.lengthKeyWord = lengthKeyWord;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return text(convertView, keywords.get(position));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return text(convertView, getHeaderId(position) == 0 ? "热门搜索" : "搜索历史");
    }

    /** 0 for the hot words, 1 for the history. */
    @Override
    public long getHeaderId(int position) {
        return position < lengthKeyWord ? 0 : 1;
    }

    private View text(View convertView, String text) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(text);
        return view;
    }
}
