/*
 * Robolectric tests for the push terminal's order tab of IFragmentActivity, where user push1 maps
 * to system id S0006. Each test logs in through TestSupport, changes the server queues directly
 * with Queue.send where needed, and then drives the screen by clicking header and bottom buttons.
 * It compares the rows in the shown list or the drag-sort edit list with the ids Queue.server
 * reads back. The server queues and the shared preferences persist across steps, so each assertion
 * depends on the steps before it within the same test.
 */
package com.elranor.phone.orders;

import static com.elranor.phone.TestSupport.click;
import static com.elranor.phone.TestSupport.login;
import static com.elranor.phone.TestSupport.prefs;
import static com.elranor.phone.TestSupport.settle;
import static com.elranor.phone.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.R;
import com.elranor.phone.adapter.PushListAdapter;
import com.elranor.phone.TestSupport;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.fragment.IFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The pushed programmes of a push terminal (deviceSign 6, IFragmentActivity tab 1), and the two answer forms. */
@RunWith(RobolectricTestRunner.class)
public class PushListTest {

    /**
     * The "position" extra selects the tab: 1 is used for the push user's Party paths, and 0 for
     * test2's UserOrder paths in the second test.
     */
    private static IFragmentActivity openTab(int position) {
        return start(IFragmentActivity.class, new Intent().putExtra("position", position));
    }

    private static ListAdapter shown(Activity a) {
        // The pull-to-refresh list wraps its adapter with a header, so Queue.adapter unwraps it
        // and getItem(i) then returns the i-th data row.
        return Queue.adapter(((PullToRefreshListView) a.findViewById(R.id.order_list_show)).getRefreshableView());
    }

    private static ListAdapter edit(Activity a) {
        // getInputAdapter returns the adapter that was handed to DragSortListView, so its
        // positions are data positions even after a drag.
        return ((DragSortListView) a.findViewById(R.id.order_list_edit)).getInputAdapter();
    }

    private static void tick(Activity a, int position) {
        // The row is ticked by clicking R.id.text on a freshly built row view, not through the
        // list's item click, so selection depends on the click handler the adapter puts on that
        // child.
        DragSortListView list = (DragSortListView) a.findViewById(R.id.order_list_edit);
        list.getInputAdapter().getView(position, null, list).findViewById(R.id.text).performClick();
    }

    @Test
    public void pushedProgrammesAreReorderedAndCancelledOnThePartyPaths() {
        login("push1");
        // This adds a waiting order for S0006 on the Party path before the tab loads, so the list
        // has enough rows for the move from position 2 to position 1 below.
        Queue.send("PartyUserOrder/order?userSystemId=S0006&contentId=MV04000000000510");
        IFragmentActivity a = openTab(1);
        assertEquals(View.GONE, a.findViewById(R.id.img_order).getVisibility());
        List<String> server = Queue.server("PartyUserOrder/findWaitAccepts", "S0006", "");
        // The comparison is made as sets, so only membership is checked here; the order is checked
        // after the reorder.
        assertEquals(new java.util.HashSet<String>(server), new java.util.HashSet<String>(Queue.ids(shown(a))));
        // A push user's waiting orders appear only under PartyUserOrder, never under UserOrder.
        assertTrue(Queue.server("UserOrder/findWaitAccepts", "S0006", "").isEmpty());

        click(a, R.id.order_header_adjust);
        ((DragSortListView) a.findViewById(R.id.order_list_edit)).moveItem(2, 1);
        List<String> edited = Queue.ids(edit(a));
        click(a, R.id.order_header_complete);
        assertEquals("排序成功", ShadowToast.getTextOfLatestToast());
        assertEquals(edited, Queue.server("PartyUserOrder/findWaitAccepts", "S0006", ""));
        // The new order is also saved in preferences as ids joined by "-", so [a, c, b] is stored
        // as "a-c-b".
        assertEquals(String.join("-", edited), prefs().getString("push-main-wate", ""));

        click(a, R.id.order_header_adjust);
        // The id is read before ticking and deleting because the row leaves the edit list
        // afterwards.
        String cancelled = ((UserOrderVo) edit(a).getItem(1)).getId();
        tick(a, 1);
        click(a, R.id.order_bottom_delete);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Queue.server("PartyUserOrder/findCancleAccepts", "S0006", "").contains(cancelled));
        assertEquals(edited.size() - 1, edit(a).getCount());
    }

    @Test
    public void refusedOperationKeepsTheRowInBothAnswerForms() {
        login("push1");
        IFragmentActivity push = openTab(1);
        click(push, R.id.order_header_adjust);
        // The last row is chosen and its id kept, so the same id can be cancelled behind the app's
        // back.
        String gone = ((UserOrderVo) edit(push).getItem(edit(push).getCount() - 1)).getId();
        tick(push, edit(push).getCount() - 1);
        // Another client cancels the row first, so the app's own pause request finds nothing to
        // act on.
        Queue.send("PartyUserOrder/cancleAccepts?ids=" + gone);
        click(push, R.id.order_bottom_pasue);
        // showedToast checks every toast shown, while the next line checks only the last one, so
        // both messages are confirmed in that order.
        assertTrue(ShadowToast.showedToast("没有可操作的节目"));
        assertEquals("数据处理异常，请重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(Queue.ids(edit(push)).contains(gone));

        // The same refusal is repeated on the UserOrder path with user test2 on tab 0.
        login("test2");
        IFragmentActivity order = openTab(0);
        click(order, R.id.order_header_adjust);
        String other = ((UserOrderVo) edit(order).getItem(0)).getId();
        tick(order, 0);
        Queue.send("UserOrder/cancleAccepts?ids=" + other);
        click(order, R.id.order_bottom_pasue);
        assertTrue(Queue.ids(edit(order)).contains(other));
        // After the refusal the bottom edit bar's background is left INVISIBLE.
        assertEquals(View.INVISIBLE, order.findViewById(R.id.order_bottom_edit_background).getVisibility());
    }

    @Test
    public void aRecycledTeaserRowLeavesNoTeaserBadge() {
        // A bare Activity is used only as the adapter's context, so no order screen or server is
        // involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PushListAdapter adapter = new PushListAdapter(host, JSON.parseArray("[{contentId:'PH01000000000010',name:'预告'},"
                + "{contentId:'MV01000000000010',name:'电影1号'}]", UserOrderVo.class), false);
        // The row view built for item 0 is passed back as convertView for item 1, which is how a
        // list recycles rows; the badge that item 0 set on order_movie_qualty must be cleared for
        // item 1.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertNull(row.findViewById(R.id.order_movie_qualty).getBackground());
    }

    @Test
    public void aLaterStatusShowsAfterTheWaitingListFailedToLoad() {
        login("push1");
        TestSupport.startServer();
        // withRoute makes findWaitAccepts answer null only while the tab opens, so the first load
        // fails and later requests use the normal route again.
        IFragmentActivity a = TestSupport.withRoute("PartyUserOrder/findWaitAccepts", req -> null, () -> openTab(1));
        click(a, R.id.order_head_text_rel);
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The entry at index 2 of the status popup is the one that loads findFinishAccepts, as the
        // assertion below shows.
        popup.getAdapter().getView(2, null, popup).performClick();
        // settle lets the background request and its UI update finish before the list is read.
        settle();
        assertEquals(Queue.server("PartyUserOrder/findFinishAccepts", "S0006", ""), Queue.ids(shown(a)));
    }
}
