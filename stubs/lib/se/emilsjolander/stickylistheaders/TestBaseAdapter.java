/* Placeholder so the tree compiles; the area that owns it replaces it. */
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.widget.BaseAdapter;
import java.util.List;

public class TestBaseAdapter extends BaseAdapter {
    public TestBaseAdapter(Context context, List<String> list, int lengthKeyWord) { }
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int position) { return null; }
    @Override public long getItemId(int position) { return position; }
    @Override public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) { return null; }
}
