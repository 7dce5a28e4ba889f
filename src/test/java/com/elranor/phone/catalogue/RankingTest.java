/*
 * Exercises RankingActivity against the server. It checks a channel's most-downloaded and
 * most-watched rankings, the header popup that switches channel and layout, a recycled
 * RankingHeadAdapter cell, and how the screen gets its channel sorts when the first fetch failed
 * or came back empty. The server keeps the download and watch counts across the whole run, so the
 * first test pushes its titles far ahead before opening the screen.
 */
package com.elranor.phone.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elranor.phone.R;
import com.alibaba.fastjson.JSON;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.MovieDetailActivity;
import com.elranor.phone.activity.RankingActivity;
import com.elranor.phone.adapter.RankingHeadAdapter;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.MovieVo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.CatalogueRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * The content id of the top item. The adapter must hold MovieVo rows.
     */
    private static String first(Adapter adapter) {
        return ((MovieVo) adapter.getItem(0)).getContentId();
    }

    /** Another user opens a film's detail page. */
    private static void watch(String contentId) throws Exception {
        // Fetches the detail page over HTTP, outside the app; the first test relies on the server
        // counting this as a watch. The body is read in full and then dropped.
        try (InputStream in = new URL("http://api.service-host.example/svc/Movie/findMovieDetail?contentId=" + contentId).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void rankingsShowTheMostDownloadedAndMostWatchedOfAChannel() throws Exception {
        TestSupport.login("test1");
        TestSupport.startServer();
        // more than any other test of the run gives a title, so these lead whatever ran before
        for (int i = 0; i < 100; i++) {
            // Each pass adds one download and two watches, so 100 passes give each of these titles
            // 100 counts.
            CatalogueRoutes.downloaded("MV01000000000052");
            watch("MV01000000000081");
            watch("MV02000000000361");
        }
        RankingActivity ranking = TestSupport.start(RankingActivity.class, null);
        // the channel with show order 1, as a grid (the default mode)
        assertEquals("电影", ((TextView) ranking.findViewById(R.id.ranking_text)).getText().toString());
        PullToRefreshGridView grid = ranking.findViewById(R.id.pull_refresh_grid);
        // The first channel shows 30 rows in the grid. At least one cell must be laid out, or
        // getChildAt(0) below would have nothing to click.
        assertEquals(30, Lists.rows(grid));
        assertEquals("MV01000000000050", first(Lists.adapter(grid)));
        assertTrue(TestSupport.cellsShown(grid.getRefreshableView()) > 0);
        grid.getRefreshableView().getChildAt(0).performClick();
        // The detail intent carries the content id as the movieVo string extra.
        assertEquals("MV01000000000050", shadowOf(ranking).getNextStartedActivity().getStringExtra("movieVo"));

        // Switches the same channel from the downloaded ranking to the watched one.
        TestSupport.click(ranking, R.id.ranking_look);
        assertEquals("MV01000000000080", first(Lists.adapter(grid)));

        // another channel from the header popup keeps the ranking kind
        TestSupport.click(ranking, R.id.rank_head_text_rel);
        GridView channels = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 1 of the popup grid is the second channel. Its rankings show in list_ranking,
        // with 8 rows, and the watched ranking stays selected.
        channels.performItemClick(null, 1, 1);
        TestSupport.settle();
        PullToRefreshListView list = ranking.findViewById(R.id.list_ranking);
        assertEquals(8, Lists.rows(list));
        assertEquals("MV02000000000360", first(Lists.adapter(list)));

        Lists.tap(list, 0);
        Intent detail = shadowOf(ranking).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("MV02000000000360", detail.getStringExtra("movieVo"));
    }

    @Test
    public void aRecycledChannelCellTakesItsOwnChannelsLook() {
        // A bare Activity is enough as the host, because the adapter only needs a context and a
        // parent grid.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GridView grid = new GridView(host);
        // Three sorts, with 1 as the last argument. The test treats cell 1 as the selected cell
        // and cell 2 as unselected.
        RankingHeadAdapter cells = new RankingHeadAdapter(host, JSON.parseArray(
                "[{sortId:'-1',sortName:'全部'},{sortId:'11',sortName:'电视剧'},{sortId:'63',sortName:'视频'}]", OneSortVo.class), 1);
        // the "全部" cell and the selected cell, each reused for the unselected 视频 cell
        View cell = cells.getView(2, cells.getView(0, null, grid), grid);
        // Built from the view of the cell at position 0, cell 2 must still show both its text and
        // its image.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.header_text).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.header_image).getVisibility());
        cell = cells.getView(2, cells.getView(1, null, grid), grid);
        // Built from the selected cell's view, cell 2 must show white text, so none of the
        // selected look carries over.
        assertEquals(Color.WHITE, ((TextView) cell.findViewById(R.id.header_text)).getCurrentTextColor());
    }

    @Test
    public void sortsFirstFetchedByTheHeaderPopupCanBePicked() {
        TestSupport.login("test1");
        TestSupport.startServer();
        // The screen starts while the sorts route answers null, so its first fetch of the channels
        // fails. The popup tap must fetch them again and still let channel 1 be picked, which
        // shows its 8 rows in the list.
        RankingActivity ranking = TestSupport.withRoute("OneSort/findOneSorts", req -> null,
                () -> TestSupport.start(RankingActivity.class, null));
        TestSupport.click(ranking, R.id.rank_head_text_rel);
        GridView channels = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        channels.performItemClick(null, 1, 1);
        TestSupport.settle();
        assertEquals("电视剧", ((TextView) ranking.findViewById(R.id.ranking_text)).getText().toString());
        assertEquals(8, Lists.rows((PullToRefreshListView) ranking.findViewById(R.id.list_ranking)));
    }

    @Test
    public void anEmptySortListIsAskedForOncePerTap() {
        TestSupport.login("test1");
        TestSupport.startServer();
        AtomicInteger asked = new AtomicInteger();
        // Counts every request for the sorts and always answers with an empty array.
        StubServer.Handler sorts = StubServer.route("OneSort/findOneSorts", req -> {
            asked.incrementAndGet();
            return new JSONArray();
        });
        try {
            RankingActivity ranking = TestSupport.start(RankingActivity.class, null);
            TestSupport.click(ranking, R.id.rank_head_text_rel);
            // Two requests: one when the screen starts and one for the tap. An empty list is
            // fetched again once per tap and no more.
            assertEquals(2, asked.get());
        } finally {
            StubServer.route("OneSort/findOneSorts", sorts);
        }
    }
}
