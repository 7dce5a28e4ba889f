package com.elranor.phone.catalogue;

import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elranor.phone.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** What the catalogue tests read from and do to the app's pull-to-refresh lists. */
final class Lists {

    private Lists() {
    }

    /** The app's own adapter behind a list or grid (the list wraps it with its loading header). */
    static Adapter adapter(PullToRefreshAdapterViewBase<? extends AbsListView> view) {
        Adapter adapter = view.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int rows(PullToRefreshAdapterViewBase<? extends AbsListView> view) {
        Adapter adapter = adapter(view);
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Scrolls until the last row shows and stops, as a user's fling does. */
    static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        int n = list.getCount();
        view.onScroll(list, 0, n, n);
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.settle();
    }

    /** Taps row `row` of the app's data (the list's header comes first). */
    static void tap(PullToRefreshListView view, int row) {
        view.getRefreshableView().performItemClick(null, row + 1, row + 1);
        TestSupport.settle();
    }
}
