/*
 * Tests the feedback tab of IFragmentActivity against StubServer. It covers listing a user's
 * feedback from the account screen, submitting a film report or a feedback with a picked image,
 * deleting ticked rows, refusing blank text, and the back key in delete mode. Helpers open the tab
 * at position 3 and reach the FeedbackListAdapter behind the pull-to-refresh list. They find rows
 * by description both on screen and in the server's Feedback/findFeedbacks answer. The last test
 * builds the adapter directly to check how rows are recycled.
 */
package com.elranor.phone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.AccountActivity;
import com.elranor.phone.activity.MovieDetailActivity;
import com.elranor.phone.adapter.FeedbackListAdapter;
import com.elranor.phone.domain.FeedbackVo;
import com.elranor.phone.fragment.IFragmentActivity;
import com.elranor.phone.util.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void closeScreens() {
        My.close();
    }

    /** The feedback tab opened with the extras a caller puts (position 3 plus the caller's own). */
    private static IFragmentActivity openFeedback(String userId, Intent extras) {
        TestSupport.startServer();
        TestSupport.login(userId);
        Intent intent = extras == null ? new Intent() : extras;
        // Position 3 is set on the caller's intent, replacing any position it carried.
        intent.putExtra("position", 3);
        IFragmentActivity tabs = My.open(IFragmentActivity.class, intent);
        // The adapter helper returns null until the list is first given an adapter.
        My.waitFor(() -> adapter(tabs) != null);
        return tabs;
    }

    /** The film-report extras MovieDetailActivity puts. */
    private static Intent report() {
        // feedbackType "2" marks a film report, and the server keeps it as 2.
        return new Intent().putExtra("isEdit", true).putExtra("isFinish", true).putExtra("feedbackType", "2");
    }

    private static ListView list(Activity tabs) {
        return ((PullToRefreshListView) tabs.findViewById(R.id.feed_list)).getRefreshableView();
    }

    private static FeedbackListAdapter adapter(Activity tabs) {
        // The list's adapter is wrapped because the list has header views; the wrapper is null
        // before any adapter is set.
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list(tabs).getAdapter();
        return wrapper == null ? null : (FeedbackListAdapter) wrapper.getWrappedAdapter();
    }

    private static int rowOf(Activity tabs, String description) {
        FeedbackListAdapter adapter = adapter(tabs);
        // Adapter order is screen order; -1 means the description is absent.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (description.equals(((FeedbackVo) adapter.getItem(i)).getFeedbackDescription())) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject serverRow(String userSystemId, String description) {
        // Only the first page of up to 100 rows is searched; null means the description was not
        // found.
        JSONArray rows = My.post("Feedback/findFeedbacks", "userSystemId", userSystemId, "pageNo", "0", "pageSize", "100")
                .getJSONObject("data").getJSONArray("pageItems");
        for (int i = 0; i < rows.size(); i++) {
            if (description.equals(rows.getJSONObject(i).getString("feedbackDescription"))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static void type(Activity tabs, String text) {
        ((EditText) tabs.findViewById(R.id.feed_edit_content)).setText(text);
    }

    @Test
    public void accountRowListsTheUsersFeedback() {
        TestSupport.startServer();
        TestSupport.login("test1");
        AccountActivity account = My.open(AccountActivity.class, null);
        TestSupport.click(account, R.id.account_myfeed_rel);
        // The intent the account row started supplies the extras the tab is then opened with.
        Intent started = shadowOf(account).getNextStartedActivity();
        My.close();
        IFragmentActivity tabs = openFeedback("test1", started);
        assertEquals(View.GONE, tabs.findViewById(R.id.feed_edit_lin).getVisibility());
        FeedbackListAdapter adapter = adapter(tabs);
        int report = rowOf(tabs, "电影1号 无法播放");
        int older = rowOf(tabs, "首页加载较慢");
        // The report must come before the older row, so the newest is listed first.
        assertTrue(report >= 0 && older > report);
        // A null convertView makes the adapter build a fresh row.
        View newest = adapter.getView(report, null, list(tabs));
        assertEquals("已解决", ((TextView) newest.findViewById(R.id.item_feedback_result_text)).getText().toString());
        assertEquals("正在处理", ((TextView) adapter.getView(older, null, list(tabs))
                .findViewById(R.id.item_feedback_result_text)).getText().toString());
        // a resolved film report opens the film
        newest.findViewById(R.id.item_feedback_result_pic).performClick();
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The movieVo extra carries the report's content id.
        assertEquals("MV01000000000010", detail.getStringExtra("movieVo"));
    }

    @Test
    public void filmReportIsSubmittedAndClosesTheScreen() {
        IFragmentActivity tabs = openFeedback("test2", report());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.feed_edit_lin).getVisibility());
        type(tabs, "电影2号 画面卡顿");
        TestSupport.click(tabs, R.id.feed_commit);
        // After a successful film report the screen closes.
        My.waitFor(tabs::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JSONObject row = serverRow("S0002", "电影2号 画面卡顿");
        assertEquals(2, row.getIntValue("feedbackType"));
        // images 0: no picture was sent with the report.
        assertEquals(0, row.getIntValue("images"));
    }

    @Test
    public void feedbackWithAnImageIsUploadedAndListed() throws Exception {
        IFragmentActivity tabs = openFeedback("push1", null);
        TestSupport.click(tabs, R.id.feed_header_write);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.feed_edit_lin).getVisibility());
        TestSupport.click(tabs, R.id.feed_pic);
        // The picture button starts ACTION_PICK for a result.
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A 40×40 PNG in the cache dir is handed back as the picked picture.
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        type(tabs, "截图里的按钮点不动");
        TestSupport.click(tabs, R.id.feed_commit);
        // The new row must appear at the top, at index 0.
        My.waitFor(() -> rowOf(tabs, "截图里的按钮点不动") == 0);
        assertEquals("反馈成功，已收到图片", ShadowToast.getTextOfLatestToast());
        // Unlike a film report, a plain feedback keeps the screen open.
        assertFalse(tabs.isFinishing());
        // images 1 shows that the server received one picture.
        assertEquals(1, serverRow("S0006", "截图里的按钮点不动").getIntValue("images"));
    }

    @Test
    public void deleteModeDeletesTheTickedFeedback() {
        My.post("Feedback/add", "userSystemId", "S0002", "feedbackType", "1", "feedbackDescription", "待删除的反馈");
        IFragmentActivity tabs = openFeedback("test2", null);
        int row = rowOf(tabs, "待删除的反馈");
        TestSupport.click(tabs, R.id.feed_header_adjust);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.feed_bottom_delete).getVisibility());
        // List positions count the header first, so adapter row 2 is list position 3.
        list(tabs).performItemClick(null, row + 1, row + 1);
        TestSupport.click(tabs, R.id.feed_bottom_delete);
        My.waitFor(() -> rowOf(tabs, "待删除的反馈") < 0);
        // The toast counts the ticked rows, and delete mode ends, hiding the delete bar.
        assertEquals("已删除1条反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tabs.findViewById(R.id.feed_bottom_delete).getVisibility());
        assertEquals(null, serverRow("S0002", "待删除的反馈"));
    }

    @Test
    public void emptyFeedbackIsRefusedWithoutARequest() {
        IFragmentActivity tabs = openFeedback("test2", report());
        // totalResult is read before the attempt and compared afterwards to show nothing was
        // added.
        int before = My.post("Feedback/findFeedbacks", "userSystemId", "S0002").getJSONObject("data").getIntValue("totalResult");
        type(tabs, "   ");
        TestSupport.click(tabs, R.id.feed_commit);
        // Text made only of spaces counts as empty.
        assertEquals(Constant.INPUT_FEEDBACK_POSITION, ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        assertEquals(before, My.post("Feedback/findFeedbacks", "userSystemId", "S0002").getJSONObject("data").getIntValue("totalResult"));
    }

    @Test
    public void backLeavesDeleteModeBeforeClosingTheScreen() {
        IFragmentActivity tabs = openFeedback("test1", null);
        TestSupport.click(tabs, R.id.feed_header_adjust);
        // Position 1 is the first data row, after the header.
        list(tabs).performItemClick(null, 1, 1);
        assertEquals(1, adapter(tabs).getDeletePageItems().size());
        // The first back is consumed: it leaves delete mode and unticks the rows. The second back
        // finishes the screen.
        assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(tabs.isFinishing());
        assertFalse(adapter(tabs).isDelete());
        assertEquals(0, adapter(tabs).getDeletePageItems().size());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void aRecycledRowShowsTheFilmIconOnlyForASolvedFilmReport() {
        // A plain activity is enough as the adapter's context.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackListAdapter adapter = new FeedbackListAdapter(host, JSON.parseArray("[{feedbackType:2,resolutionState:1,"
                + "contentId:'MV01000000000010'},{feedbackType:1,resolutionState:1}]", FeedbackVo.class));
        // Row 0, a solved film report, is reused as convertView for row 1, a solved non-film
        // feedback, so the film icon it showed must be hidden again.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.item_feedback_result_pic).getVisibility());
    }
}
