/*
 * Tests SearchActivity against the server's keyword search. Every test starts from the hot words
 * and history that storedWords writes for test1. open launches the screen with defaultIndex 2, and
 * send types a word and fires the keyboard's send action. The tests follow the results through the
 * grid or the list, page with a pull or a scroll, and check how the ~-separated history in the
 * preferences is reordered and trimmed. One test holds a search request on the server to check
 * that a cancelled search does not push later searches past the first page.
 */
package com.elranor.phone.catalogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.MovieDetailActivity;
import com.elranor.phone.activity.SearchActivity;
import com.elranor.phone.domain.MovieVo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void storedWords() {
        TestSupport.login("test1");
        // as HomeActivity and earlier searches store them
        TestSupport.prefs().edit().putString("search_keyword", "动漫~张伟~").putString("search_history", "李娜~王芳").commit();
    }

    private static SearchActivity open() {
        Intent extras = new Intent();
        extras.putExtra("defaultIndex", 2);
        return TestSupport.start(SearchActivity.class, extras);
    }

    private static void send(SearchActivity search, String word) {
        EditText edit = search.findViewById(R.id.search_search_edit);
        edit.setText(word);
        // Fires the send action on the field, which runs the search like the search icon. The
        // settle then lets the request finish.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.settle();
    }

    @Test
    public void tappedHotWordSearchesInTheGridAndIsKeptInHistory() {
        SearchActivity search = open();
        ListView hot = search.findViewById(R.id.search_hot_listview);
        ListView history = search.findViewById(R.id.search_history_listview);
        // rows in reverse: the newest word first, as the click handlers count
        assertEquals("张伟", hot.getAdapter().getItem(0));
        assertEquals("王芳", history.getAdapter().getItem(0));

        // Tapping a hot word searches for it: 10 rows, then a pull from the end adds 3 more for
        // 13. The word is appended to the end of the history.
        hot.performItemClick(null, 0, 0);
        TestSupport.settle();
        PullToRefreshGridView grid = search.findViewById(R.id.search_body_grid);
        assertEquals(10, Lists.rows(grid));
        Lists.pull(grid, false);
        assertEquals(13, Lists.rows(grid));
        assertEquals("电影5号", ((MovieVo) Lists.adapter(grid).getItem(0)).getName());
        assertEquals("李娜~王芳~张伟", TestSupport.prefs().getString("search_history", ""));

        // a new search replaces the grid's results
        send(search, "纪录片");
        // A send replaces the 13 earlier results with the 6 for the new word instead of appending
        // to them.
        assertEquals(6, Lists.rows(grid));
        // and the next page of a searched word adds to them
        ((EditText) search.findViewById(R.id.search_search_edit)).setText("电影");
        TestSupport.click(search, R.id.search_searchPic_search);
        Lists.pull(grid, false);
        assertEquals(20, Lists.rows(grid));
    }

    @Test
    public void aSearchAfterACancelledOneAsksForTheFirstPage() {
        SearchActivity search = open();
        CountDownLatch answer = new CountDownLatch(1);
        List<String> pages = new CopyOnWriteArrayList<String>();
        // A one-slot array lets the lambda call the handler that route returns, which is the usual
        // findByKeyWord handler it replaces.
        StubServer.Handler[] find = new StubServer.Handler[1];
        // Records each pageNo asked for and holds the reply until the latch opens or 10 seconds
        // pass. This keeps the first search in flight while its dialog is dismissed.
        find[0] = StubServer.route("Movie/findByKeyWord", req -> {
            pages.add(req.param("pageNo"));
            answer.await(10, TimeUnit.SECONDS);
            return find[0].handle(req);
        });
        try {
            ((EditText) search.findViewById(R.id.search_search_edit)).setText("电影");
            search.findViewById(R.id.search_searchPic_search).performClick();
            ShadowDialog.getLatestDialog().dismiss(); // back on the loading dialog cancels the search
            // The held reply is released only after the cancel, so it arrives late. The settle
            // lets it finish before the next search is sent.
            answer.countDown();
            TestSupport.settle();
            send(search, "纪录片");
        } finally {
            StubServer.route("Movie/findByKeyWord", find[0]);
        }
        // Both the cancelled search and the one after it must have asked for page 0.
        assertEquals("[0, 0]", pages.toString());
    }

    @Test
    public void listPagesToTheLastPageAndAFilmOpensItsDetail() {
        // With isPostMode false, results show in the list instead of the grid.
        TestSupport.prefs().edit().putBoolean("isPostMode", false).commit();
        SearchActivity search = open();
        ((EditText) search.findViewById(R.id.search_search_edit)).setText("电影");
        TestSupport.click(search, R.id.search_searchPic_search);
        PullToRefreshListView list = search.findViewById(R.id.search_body_list);
        assertEquals(10, Lists.rows(list));
        // At 10 rows a page, two scrolls reach 30. A third scroll finds no further page, only
        // shows a toast, and leaves the list at 30.
        Lists.scrollToEnd(list);
        Lists.scrollToEnd(list);
        assertEquals(30, Lists.rows(list));
        Lists.scrollToEnd(list);
        assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
        assertEquals(30, Lists.rows(list));

        // a new search starts the list again
        send(search, "纪录片");
        assertEquals(6, Lists.rows(list));
        // Data row 1 of the new results opens MovieDetailActivity with that film's id as the
        // movieVo extra.
        Lists.tap(list, 1);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("MV05000000000530", detail.getStringExtra("movieVo"));
    }

    @Test
    public void aWordWithNoProgrammeSaysSoAndPartyTerminalsSearchPartyTitles() {
        send(open(), "动漫");
        // For test1 this word finds no programme and only shows a toast. After logging in as
        // push1, the same word returns 8 rows.
        assertEquals("抱歉，没有您搜索的节目！", ShadowToast.getTextOfLatestToast());

        TestSupport.login("push1");
        SearchActivity party = open();
        send(party, "动漫");
        assertEquals(8, Lists.rows((PullToRefreshGridView) party.findViewById(R.id.search_body_grid)));
    }

    @Test
    public void aTappedHistoryWordMovesToTheEndAndHistoryKeepsTen() {
        // Ten words, the most the history keeps.
        TestSupport.prefs().edit().putString("search_history", "a~b~c~d~e~f~g~h~i~j").commit();
        SearchActivity search = open();
        ListView history = search.findViewById(R.id.search_history_listview);
        // Because the list is reversed, row 7 of 10 is stored index 2, which is c.
        assertEquals("c", history.getAdapter().getItem(7));
        // A tapped word moves from its place to the end, and the count stays at ten.
        history.performItemClick(null, 7, 7);
        TestSupport.settle();
        assertEquals("a~b~d~e~f~g~h~i~j~c", TestSupport.prefs().getString("search_history", ""));
        send(search, "k");
        // A new word k makes eleven, so the oldest word, a, is dropped from the front to keep ten.
        assertEquals("b~d~e~f~g~h~i~j~c~k", TestSupport.prefs().getString("search_history", ""));
    }
}
