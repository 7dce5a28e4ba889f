/*
 * Checks the notice list screen against the notices the server gives test1. It covers the first
 * page of ten, the next page that brings the list to thirteen, the end-of-list toast, and which
 * rows open a web page. Other tests swap the server's findNoticeInfos route to make a page fail,
 * switch the network off, or pull to refresh. Each then checks that paging still reaches the same
 * thirteen rows, or that the loading dialog has closed.
 */
package com.elranor.phone.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.NoticeInfoActivity;
import com.elranor.phone.activity.WebActivity;
import com.elranor.phone.define.CustomProgressDialog;
import com.elranor.phone.domain.NoticeInfoVo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Casts the row to NoticeInfoVo, so an item of any other type throws.
     */
    private static String title(Adapter adapter, int row) {
        return ((NoticeInfoVo) adapter.getItem(row)).getNoticeTitle();
    }

    @Test
    public void noticesPageWithPinnedFirstAndAWebNoticeOpensItsPage() {
        TestSupport.login("test1");
        NoticeInfoActivity notices = TestSupport.start(NoticeInfoActivity.class, null);
        PullToRefreshListView list = notices.findViewById(R.id.noticeinfo_list);
        Adapter rows = Lists.adapter(list);
        assertEquals(10, rows.getCount());
        // the two pinned notices of the page lead it, then the newest first
        assertEquals("下载功能使用说明", title(rows, 0));
        assertEquals("客户端V3.0发布", title(rows, 1));
        assertEquals("系统维护通知", title(rows, 2));

        Lists.scrollToEnd(list);
        // The second page adds three rows, 10 + 3 = 13. The scroll after it finds no further page
        // and only shows a toast.
        assertEquals(13, rows.getCount());
        Lists.scrollToEnd(list);
        assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());

        // Row 0 must start nothing. Row 3 must open WebActivity with its page URL and its title in
        // the header.
        Lists.tap(list, 0);
        assertNull(shadowOf(notices).getNextStartedActivity());
        Lists.tap(list, 3);
        Activity web = TestSupport.next(notices);
        assertEquals(WebActivity.class, web.getClass());
        WebView page = web.findViewById(R.id.webview);
        assertEquals("http://www.homepage.example/notice/july", shadowOf(page).getLastLoadedUrl());
        assertEquals("七月片单", ((TextView) web.findViewById(R.id.web_header_text)).getText().toString());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainByTheNextLoad() {
        TestSupport.login("test1");
        NoticeInfoActivity notices = TestSupport.start(NoticeInfoActivity.class, null);
        PullToRefreshListView list = notices.findViewById(R.id.noticeinfo_list);
        // While the route answers null, the next-page request fails. route returns the handler it
        // replaced, and the finally puts that handler back so later requests get normal pages.
        StubServer.Handler page = StubServer.route("NoticeInfo/findNoticeInfos", req -> null);
        try {
            Lists.scrollToEnd(list);
        } finally {
            StubServer.route("NoticeInfo/findNoticeInfos", page);
        }
        // The next scroll must ask for the failed page again, not skip it, which gives exactly 13
        // rows.
        Lists.scrollToEnd(list);
        assertEquals(13, Lists.rows(list));
    }

    @Test
    public void withoutNetworkTheLoadingDialogCloses() {
        TestSupport.login("test1");
        // The default network is marked inactive before the screen starts, so the screen's first
        // load finds no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        TestSupport.start(NoticeInfoActivity.class, null);
        // A CustomProgressDialog may have been shown, but none may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof CustomProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void loadMoreWorksAgainAfterAPullToRefresh() {
        TestSupport.login("test1");
        NoticeInfoActivity notices = TestSupport.start(NoticeInfoActivity.class, null);
        PullToRefreshListView list = notices.findViewById(R.id.noticeinfo_list);
        // A refresh reloads the first page, 10 rows, instead of adding to the list. It must leave
        // paging able to fetch the second page, bringing the list to 13.
        Lists.pull(list, true);
        assertEquals(10, Lists.rows(list));
        Lists.scrollToEnd(list);
        assertEquals(13, Lists.rows(list));
    }
}
