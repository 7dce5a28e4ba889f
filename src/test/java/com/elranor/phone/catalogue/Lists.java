/*
 * Reads from and acts on the handmark pull-to-refresh views that the catalogue screens use. It
 * reaches the app's adapter behind a list or grid and fakes the scroll, drag and tap gestures that
 * set off paging and refresh. Every gesture ends with TestSupport.settle, so the loading it starts
 * has run before the caller asserts.
 */
package com.elranor.phone.catalogue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.elranor.phone.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** What the catalogue tests read from and do to the app's pull-to-refresh lists. */
final class Lists {

    private Lists() {
    }

    /** The app's own adapter behind a list or grid (the list wraps it with its loading header). */
    static Adapter adapter(PullToRefreshAdapterViewBase<? extends AbsListView> view) {
        Adapter adapter = view.getRefreshableView().getAdapter();
        // A ListView with a header view wraps its adapter in HeaderViewListAdapter. Unwrapping it
        // makes counts and positions match the app's data, without the header row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int rows(PullToRefreshAdapterViewBase<? extends AbsListView> view) {
        Adapter adapter = adapter(view);
        // A view that has no adapter yet counts as zero rows.
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Scrolls until the last row shows and stops, as a user's fling does. */
    static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        int n = list.getCount();
        // Reports the first visible row as 0, with all n rows visible out of n, so the last row
        // counts as shown. The idle state change that follows completes the fling.
        view.onScroll(list, 0, n, n);
        view.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.settle();
    }

    /** Drags the view by a finger, down from its top (a refresh) or up from its end (the next page), and lets go. */
    static void pull(PullToRefreshBase<?> view, boolean down) {
        if (!down) {
            AbsListView list = (AbsListView) view.getRefreshableView();
            // A pull up starts from the end, so the last row is selected and laid out first.
            list.setSelection(list.getCount() - 1);
            TestSupport.settle();
        }
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int sign = down ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        // Offsets for each event from the centre: touch down, moves of 20, 30 and 500, then
        // release at 500, so the finger lets go where the drag stopped. The sign turns them upward
        // for a pull from the end. The events are 10 ms apart.
        float[] moved = {0, 20, 30, 500, 500};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, actions[i], x, y + sign * moved[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        TestSupport.settle();
    }

    /** Taps row `row` of the app's data (the list's header comes first). */
    static void tap(PullToRefreshListView view, int row) {
        // Position and id are row + 1 because the header sits at position 0. tap(view, 0), for
        // example, clicks position 1, the first data row.
        view.getRefreshableView().performItemClick(null, row + 1, row + 1);
        TestSupport.settle();
    }
}
