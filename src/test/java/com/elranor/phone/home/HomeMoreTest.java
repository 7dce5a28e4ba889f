/*
 * Drives the channel screen as a user would and checks its lists against the stub Store.
 * openChannel builds the launch extras, listed and shown pull MovieVo items out of whichever
 * adapter holds the results, scrollToEnd triggers the load-more path, and chip finds a filter
 * option by its label inside the filter popup. The first test pages, re-sorts and switches channel
 * on one screen, so each step starts from the state the step before left. The second applies three
 * filters and then a fourth.
 */
package com.elranor.phone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.HomeMoreActivity;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.OneSortVo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** One channel's programmes: paging, order, channel switch, filters. */
@RunWith(RobolectricTestRunner.class)
public class HomeMoreTest {

    @Before
    public void setUp() {
        // Runs before each test, so every screen here opens with test1 logged in.
        TestSupport.login("test1");
    }

    /** HomeMoreActivity as a home row's "全部" opens it. */
    static HomeMoreActivity openChannel(String sortId) {
        Intent extras = new Intent();
        // The sort list goes through JSON text so the extra holds OneSortVo objects rather than
        // the Store's JSON objects. The cast to Serializable is needed because putExtra has no
        // List overload.
        extras.putExtra("oneSortVos", (Serializable) JSON.parseArray(JSON.toJSONString(Store.sorts()), OneSortVo.class));
        extras.putExtra("oneSortId", sortId);
        // The name is read from the same Store record as the id, so the two extras always agree.
        extras.putExtra("oneSortName", Store.sort(sortId).getString("sortName"));
        return TestSupport.start(HomeMoreActivity.class, extras);
    }

    /**
     * Keeps only MovieVo items, in adapter order, so any other entry the adapter reports is not
     * counted and sizes such as 21 or 30 are film counts.
     */
    static List<MovieVo> shown(Adapter adapter) {
        List<MovieVo> items = new ArrayList<MovieVo>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MovieVo) {
                items.add((MovieVo) adapter.getItem(i));
            }
        }
        return items;
    }

    static List<MovieVo> listed(HomeMoreActivity more) {
        // The adapter is read from the inner ListView, not from the pull-to-refresh wrapper.
        return shown(((PullToRefreshListView) more.findViewById(R.id.shop_body_list)).getRefreshableView().getAdapter());
    }

    /** Brings the list's end into view; the list then reports that its scrolling stopped there. */
    static void scrollToEnd(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        // Selects the last position before the footers. For example, a count of 23 with one footer
        // gives position 21, which is the last film row.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        TestSupport.settle();
        // setSelection does not itself report a scroll state, so idle is reported by hand. The
        // first settle comes before it so the new selection has taken effect; the second lets the
        // page load end before the caller counts rows.
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.settle();
    }

    /**
     * Only direct children of the row view are searched, and the label must match exactly. A
     * missing label fails the test and names the label.
     */
    static TextView chip(PopupWindow pop, int row, String text) {
        ViewGroup chips = (ViewGroup) pop.getContentView().findViewById(row);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View v = chips.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no chip " + text);
    }

    @Test
    public void browseChannelPageByPageSortAndSwitch() {
        // Set before the screen opens so that its first load already runs with isPostMode off.
        TestSupport.prefs().edit().putBoolean("isPostMode", false).commit();
        HomeMoreActivity more = openChannel("1");
        PullToRefreshListView list = (PullToRefreshListView) more.findViewById(R.id.shop_body_list);
        assertEquals(21, listed(more).size());
        assertEquals("MV01000000000010", listed(more).get(0).getContentId());

        // The first scroll loads a second page, taking 21 to 30. The second scroll finds no more:
        // the list stays at 30 and the last-page toast shows.
        scrollToEnd(list);
        assertEquals(30, listed(more).size());
        scrollToEnd(list);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(30, listed(more).size());

        // by air date: the newest production year first, from page 0 again
        TestSupport.click(more, R.id.shop_button_show);
        // Changing the sort drops the count from 30 back to the 21 of a first page.
        assertEquals(21, listed(more).size());
        // The year is read from the Store record for the top film, not from the MovieVo.
        assertEquals("2013", Store.movie(listed(more).get(0).getContentId()).getString("dateProduce"));

        // another channel from the header popup
        TestSupport.click(more, R.id.shop_head_text_rel);
        // The channel popup's content view is itself the GridView, so it is cast directly.
        GridView sorts = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 is the second sort in the popup. Afterwards the header reads 电视剧.
        sorts.performItemClick(null, 1, 1);
        TestSupport.settle();
        assertEquals("电视剧", ((TextView) more.findViewById(R.id.shop_head_text)).getText().toString());
        // Eight films are listed after the switch, and each one is checked against its Store
        // record's oneSortId.
        assertEquals(8, listed(more).size());
        for (MovieVo vo : listed(more)) {
            assertEquals("2", Store.movie(vo.getContentId()).getString("oneSortId"));
        }
    }

    @Test
    public void filterSendsSecondSortYearsAreaAndDefinition() {
        HomeMoreActivity more = openChannel("1");
        // Chips from three rows are picked in this popup, and 完成 then applies them together.
        TestSupport.click(more, R.id.shop_button_screen);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chip(pop, R.id.shop_classcify, "喜剧").performClick();
        chip(pop, R.id.shop_year, "2011~2000").performClick();
        chip(pop, R.id.shop_quality, "标清").performClick();
        pop.getContentView().findViewById(R.id.shop_button_complete).performClick();
        // The results are read from the grid below, not from the list.
        TestSupport.settle();

        GridView grid = ((PullToRefreshGridView) more.findViewById(R.id.shop_body_grid)).getRefreshableView();
        List<String> ids = new ArrayList<String>();
        for (MovieVo vo : shown(grid.getAdapter())) {
            JSONObject m = Store.movie(vo.getContentId());
            assertEquals("12", m.getString("secondSortId"));
            int year = Integer.parseInt(m.getString("dateProduce"));
            assertTrue(year >= 2000 && year <= 2011);
            // The last character of each 16-character id must be '1' once 标清 is picked. For that
            // reason the expected list compares only the first 15 characters.
            assertEquals('1', vo.getContentId().charAt(15));
            ids.add(vo.getContentId().substring(0, 15));
        }
        // Four films pass all three filters, in this order.
        assertEquals("[MV0100000000002, MV0100000000011, MV0100000000014, MV0100000000023]", ids.toString());
        assertTrue(TestSupport.cellsShown(grid) > 0);

        // the area row narrows it further; nothing matches
        TestSupport.click(more, R.id.shop_button_screen);
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The empty result shows as this toast, not as an empty list.
        chip(pop, R.id.shop_location, "内地").performClick();
        pop.getContentView().findViewById(R.id.shop_button_complete).performClick();
        TestSupport.settle();
        assertEquals("抱歉，没有您搜索的节目！", ShadowToast.getTextOfLatestToast());
    }
}
