/*
 * Checks the favourites tab against the server's own favourite list. favourite adds titles through
 * the same request the detail screen sends, server reads the user's list straight from the server,
 * and ids reads what the tab's adapter holds, so each step can compare the two. One test uses the
 * grid, select-all and delete as test1 with S0001. The other uses the list as test2 with S0002 and
 * isPostMode off: it loads a second page, ticks a row after a long press, deletes it, and then
 * leaves manage mode with Back.
 */
package com.elranor.phone.orders;

import static com.elranor.phone.TestSupport.click;
import static com.elranor.phone.TestSupport.login;
import static com.elranor.phone.TestSupport.prefs;
import static com.elranor.phone.TestSupport.settle;
import static com.elranor.phone.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.fragment.IFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The favourites tab (IFragmentActivity tab 2): grid or list, paging, manage mode and delete. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static IFragmentActivity openTab() {
        // Position 2 opens the favourites tab.
        return start(IFragmentActivity.class, new Intent().putExtra("position", 2));
    }

    /** Favourites the titles as the detail screen's heart does. */
    private static void favourite(String user, int from, int count) {
        for (int i = from; i < from + count; i++) {
            // Each id is MV01 followed by i*10 padded to 12 digits. For example, i = 1 gives
            // MV01000000000010 and i = 23 gives MV01000000000230.
            Queue.send("Favorites/add?operSource=3&oneSortType=0&userSystemId=" + user
                    + String.format("&contentId=MV01%012d", i * 10));
        }
    }

    private static List<String> server(String user) {
        // pageSize=100 returns the whole list as one page, well above the 23 titles the tests add.
        JSONArray items = Queue.send("Favorites/findUserFavoritesMovies?pageSize=100&userSystemId=" + user)
                .getJSONObject("data").getJSONArray("pageItems");
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < items.size(); i++) {
            ids.add(items.getJSONObject(i).getString("contentId"));
        }
        return ids;
    }

    private static List<String> ids(ListAdapter a) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            // Every item is cast to MovieVo, so the adapter must hold films only.
            ids.add(((MovieVo) a.getItem(i)).getContentId());
        }
        return ids;
    }

    @Test
    public void gridSelectAllDeletesEveryFavouriteOnTheServer() {
        login("test1");
        // Three favourites are added for S0001, with ids ending in 10, 20 and 30.
        favourite("S0001", 1, 3);
        IFragmentActivity a = openTab();
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.collection_refresh_grid)).getRefreshableView();
        assertEquals(View.VISIBLE, a.findViewById(R.id.collection_refresh_grid).getVisibility());
        // The grid shows exactly the server's list, in the same order.
        assertEquals(server("S0001"), ids(grid.getAdapter()));
        assertTrue(TestSupport.cellsShown(grid) > 0);

        click(a, R.id.collection_header_adjust);
        assertEquals(View.VISIBLE, a.findViewById(R.id.collection_header_complete).getVisibility());
        // Select-all changes its own label to 全不选, which is how the test knows every cell was
        // ticked.
        click(a, R.id.collection_bottom_delect_all);
        assertEquals("全不选", ((TextView) a.findViewById(R.id.collection_bottom_delect_all)).getText().toString());
        click(a, R.id.collection_bottom_delect_del);
        // After the delete the server list is empty, the grid is empty, the empty image shows, and
        // the screen has left manage mode.
        assertTrue(server("S0001").isEmpty());
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.collection_null_image).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.collection_header_adjust).getVisibility());
    }

    @Test
    public void listPagesAndDeletesTheTickedFavouriteAfterALongPress() {
        login("test2");
        // Set before the tab opens, so with 23 favourites the first page holds 21 rows.
        prefs().edit().putBoolean("isPostMode", false).commit();
        favourite("S0002", 1, 23);
        IFragmentActivity a = openTab();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.collection_list)).getRefreshableView();
        ListAdapter rows = Queue.adapter(list);
        assertEquals(21, rows.getCount());
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.collection_list);
        // onScroll is told that every row is visible, so the idle event that follows loads the
        // remaining two titles.
        pull.onScroll(list, 0, list.getCount(), list.getCount());
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(server("S0002"), ids(rows));

        // The long press turns on manage mode, which the 完成 header button shows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.collection_header_complete).getVisibility());
        // Row 0's id is noted before it is ticked, so its removal can be checked on the server.
        String ticked = ids(rows).get(0);
        Queue.tapRow(list, 0);
        click(a, R.id.collection_bottom_delect_del);
        assertFalse(server("S0002").contains(ticked));
        // Deleting the one ticked row leaves 22 of the 23 on the server, and the list matches
        // that.
        assertEquals(22, server("S0002").size());
        assertEquals(server("S0002"), ids(rows));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // Volume up is not handled and leaves manage mode on. Back is handled: it ends manage mode
        // and keeps the screen open.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.collection_header_complete).getVisibility());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.collection_header_adjust).getVisibility());
        click(a, R.id.collection_bottom_delect_del);
        // Nothing is ticked after leaving manage mode, so delete only shows a toast.
        assertEquals("请先选择节目", ShadowToast.getTextOfLatestToast());
    }
}
