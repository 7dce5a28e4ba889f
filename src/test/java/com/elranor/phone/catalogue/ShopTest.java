/*
 * Drives the programme shop screen under Robolectric against the stub server. Each test starts
 * ShopActivity, taps a channel in the channel list, then pages, pulls, filters or presses back,
 * and checks row counts, the header text, toasts and started intents. Filter tests open the filter
 * popup with the screen button, tap chips in its rows through the latest popup window, and confirm
 * with the complete button, then settle so the reload has landed. Two tests reroute the category
 * endpoint so channel 2 has no sub-sorts, and put the real handler back in a finally block so
 * later tests see the normal catalogue.
 */
package com.elranor.phone.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.MovieDetailActivity;
import com.elranor.phone.activity.ShopActivity;
import com.elranor.phone.domain.MovieVo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Set by each test when it starts the activity; header() reads from it, so header() can only
     * be called after that.
     */
    private ShopActivity shop;

    @Before
    public void openShop() {
        // Runs before every test, so each one starts logged in as test1.
        TestSupport.login("test1");
    }

    /**
     * The most recent popup the application shadow recorded; chip and complete act on it, so they
     * rely on the filter popup being the last one opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private String header() {
        return ((TextView) shop.findViewById(R.id.shop_head_text)).getText().toString();
    }

    /** Taps a chip of the filter popup's row. */
    private static void chip(int row, int position) {
        ((AdapterView<?>) popup().getContentView().findViewById(row)).performItemClick(null, position, position);
    }

    /**
     * Opens the filter popup by clicking the screen button.
     */
    private static void filter(ShopActivity shop) {
        TestSupport.click(shop, R.id.shop_button_screen);
    }

    /** The server offers channel 2 (电视剧) no sub-sorts; returns the handler to put back. */
    private static StubServer.Handler withoutSubSorts() {
        // The server has to be running before one of its routes is replaced.
        TestSupport.startServer();
        // A one-element array lets the lambda reach the handler it wraps, since a lambda may only
        // capture effectively final locals; route's return value lands in real[0], and the wrapper
        // delegates to it to get the normal answer.
        StubServer.Handler[] real = new StubServer.Handler[1];
        real[0] = StubServer.route("Category/findCategory", req -> {
            JSONObject answer = (JSONObject) real[0].handle(req);
            // Empties channel "2"'s sub-sort list inside the normal answer; this needs the answer
            // to hold data.secondSortMap.
            answer.getJSONObject("data").getJSONObject("secondSortMap").put("2", new JSONArray());
            return answer;
        });
        return real[0];
    }

    /**
     * Confirms the filter and settles, so the filtered reload has finished before rows are
     * counted.
     */
    private static void complete() {
        popup().getContentView().findViewById(R.id.shop_button_complete).performClick();
        TestSupport.settle();
    }

    @Test
    public void browseAChannelToItsLastPageSwitchChannelAndGoBack() {
        // Stored before the activity starts, so the shop begins with post mode off.
        TestSupport.prefs().edit().putBoolean("isPostMode", false).commit();
        shop = TestSupport.start(ShopActivity.class, null);
        PullToRefreshListView channels = shop.findViewById(R.id.onesort_show_grid);
        assertEquals(6, Lists.rows(channels));

        Lists.tap(channels, 0);
        assertEquals("电影", header());
        PullToRefreshListView list = shop.findViewById(R.id.shop_body_list);
        // The first page gives 21 rows. Scrolling to the end loads the next page (30 rows), and a
        // further scroll only shows the last-page toast and leaves 30.
        assertEquals(21, Lists.rows(list));
        Lists.scrollToEnd(list);
        assertEquals(30, Lists.rows(list));
        Lists.scrollToEnd(list);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(30, Lists.rows(list));

        // Tapping the last row (index 29) starts the detail screen, with that row's content id as
        // the movieVo extra.
        Lists.tap(list, 29);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("MV01000000000300", detail.getStringExtra("movieVo"));
        // a pull from the top starts the channel again
        Lists.pull(list, true);
        assertEquals(21, Lists.rows(list));

        // Clicking the header opens a grid popup of channels. Item 1 switches to 电视剧, which has 8
        // rows.
        TestSupport.click(shop, R.id.shop_head_text_rel);
        ((GridView) popup().getContentView()).performItemClick(null, 1, 1);
        TestSupport.settle();
        assertEquals("电视剧", header());
        assertEquals(8, Lists.rows(list));

        // The first back press leaves the channel for the shop front, with header 节目商城 and an
        // empty list. The second back press, at the front, shows the exit dialog. onKeyDown
        // reports the key handled both times.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        TestSupport.settle();
        assertEquals("节目商城", header());
        assertEquals(0, Lists.rows(list));
        assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anotherChannelAfterPagingStartsOnItsFirstPage() {
        TestSupport.prefs().edit().putBoolean("isPostMode", false).commit();
        shop = TestSupport.start(ShopActivity.class, null);
        PullToRefreshListView channels = shop.findViewById(R.id.onesort_show_grid);
        Lists.tap(channels, 0);
        PullToRefreshListView list = shop.findViewById(R.id.shop_body_list);
        Lists.scrollToEnd(list);
        assertEquals(30, Lists.rows(list));
        // Leaves channel 0 after it has paged to 30 rows. The next channel must then start on its
        // own first page (8 rows) and not keep the paging state.
        assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestSupport.settle();

        Lists.tap(channels, 1);
        assertEquals("电视剧", header());
        assertEquals(8, Lists.rows(list));
    }

    @Test
    public void pullUpPastTheLastPageEndsItsSpinner() {
        // No post-mode preference is set here, and the rows are in pull_refresh_grid.
        shop = TestSupport.start(ShopActivity.class, null);
        Lists.tap((PullToRefreshListView) shop.findViewById(R.id.onesort_show_grid), 0);
        PullToRefreshGridView grid = shop.findViewById(R.id.pull_refresh_grid);
        // false pulls from the bottom, which loads the next page (21 to 30 rows). The second pull
        // finds no further page and shows the toast.
        Lists.pull(grid, false);
        assertEquals(30, Lists.rows(grid));
        Lists.pull(grid, false);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        // Two more pull-ups past the end; the grid must not be left in its refreshing state.
        Lists.pull(grid, false);
        Lists.pull(grid, false);
        assertFalse(grid.isRefreshing());
    }

    @Test
    public void filterValuesReachTheRequestAndUnlimitedDropsThem() {
        shop = TestSupport.start(ShopActivity.class, null);
        Lists.tap((PullToRefreshListView) shop.findViewById(R.id.onesort_show_grid), 0);
        PullToRefreshGridView grid = shop.findViewById(R.id.pull_refresh_grid);
        assertEquals(21, Lists.rows(grid));

        // The trailing comments name the value each chip position stands for in that row.
        filter(shop);
        chip(R.id.list_classcify, 1); // 动作
        chip(R.id.list_year, 3); // 2011~2000
        chip(R.id.list_location, 2); // 香港
        chip(R.id.list_quality, 2); // 标清
        complete();
        // 电影1号 2010, 4号 2001, 13号 2004, 22号 2007: 动作, 香港, in standard definition
        assertEquals(4, Lists.rows(grid));
        // The first row of the filtered result.
        assertEquals("MV01000000000011", ((MovieVo) Lists.adapter(grid).getItem(0)).getContentId());

        // Position 0 in a row is the unlimited choice. Resetting year and quality drops them from
        // the request, which leaves 动作 and 香港 and gives 10 rows.
        filter(shop);
        chip(R.id.list_year, 0);
        chip(R.id.list_quality, 0);
        complete();
        assertEquals(10, Lists.rows(grid));
        assertEquals("MV01000000000010", ((MovieVo) Lists.adapter(grid).getItem(0)).getContentId());
        // Once a filter is applied, the front list background stays hidden.
        assertEquals(View.INVISIBLE, shop.findViewById(R.id.shop_body_front_list_background).getVisibility());
    }

    @Test
    public void aFirstChannelWithoutSubSortsFilters() {
        // Keeps the real handler so the finally block can restore it even if an assertion fails.
        // Routes are static state shared by every test in the run.
        StubServer.Handler category = withoutSubSorts();
        try {
            shop = TestSupport.start(ShopActivity.class, null);
            // Channel 1, the one left without sub-sorts, is the first channel opened here.
            Lists.tap((PullToRefreshListView) shop.findViewById(R.id.onesort_show_grid), 1);
            filter(shop);
            chip(R.id.list_year, 3); // 2011~2000: 2001, 2004, 2007, 2010
            complete();
            assertEquals(4, Lists.rows((PullToRefreshGridView) shop.findViewById(R.id.pull_refresh_grid)));
        } finally {
            StubServer.route("Category/findCategory", category);
        }
    }

    @Test
    public void aChannelWithoutSubSortsSendsNoSubSortOfTheChannelBefore() {
        StubServer.Handler category = withoutSubSorts();
        try {
            shop = TestSupport.start(ShopActivity.class, null);
            PullToRefreshListView channels = shop.findViewById(R.id.onesort_show_grid);
            // Filters channel 0 by 动作 first, so a sub-sort choice already exists when channel 1
            // opens. The year-only filter on channel 1 must still give the same 4 rows, so no
            // sub-sort from channel 0 may reach the request.
            Lists.tap(channels, 0);
            filter(shop);
            chip(R.id.list_classcify, 1); // 动作
            complete();
            assertTrue(shop.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            TestSupport.settle();
            Lists.tap(channels, 1);
            filter(shop);
            chip(R.id.list_year, 3);
            complete();
            assertEquals(4, Lists.rows((PullToRefreshGridView) shop.findViewById(R.id.pull_refresh_grid)));
        } finally {
            StubServer.route("Category/findCategory", category);
        }
    }
}
