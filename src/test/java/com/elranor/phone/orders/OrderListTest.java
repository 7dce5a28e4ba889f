/*
 * Tests the order screens against the stub server as S0001. openTab opens IFragmentActivity on a
 * tab, shown and edit return the read-only list and the drag-sort list used in adjust mode, tick
 * clicks a row's check text, and pickStatus chooses a status from the header popup. Each test
 * compares what the lists show with Queue.server's answer for the same status, before and after
 * pausing, resuming, cancelling and reordering, and checks the saved order key order-main-wate.
 * Later tests cover a series row, the receiving row kept first, reopening, dismissing the popup, a
 * failed first load, and a pull whose dialog is closed early.
 */
package com.elranor.phone.orders;

import static com.elranor.phone.TestSupport.click;
import static com.elranor.phone.TestSupport.login;
import static com.elranor.phone.TestSupport.next;
import static com.elranor.phone.TestSupport.prefs;
import static com.elranor.phone.TestSupport.settle;
import static com.elranor.phone.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.OrderMoreActivity;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.fragment.IFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The order lists of the "my" area (IFragmentActivity tab 0) and the series screen, on an on-demand terminal. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void logIn() {
        login("test1");
    }

    /** As AccountActivity opens the order tab. */
    private static IFragmentActivity openTab(int position) {
        return start(IFragmentActivity.class, new Intent().putExtra("position", position));
    }

    private static ListView shown(Activity a) {
        // The shown list sits inside a pull-to-refresh wrapper, so the inner ListView is returned.
        return ((PullToRefreshListView) a.findViewById(R.id.order_list_show)).getRefreshableView();
    }

    private static ListAdapter edit(Activity a) {
        // getInputAdapter returns the adapter the screen set, without the drag-sort wrapper, so
        // positions match the data.
        return ((DragSortListView) a.findViewById(R.id.order_list_edit)).getInputAdapter();
    }

    private static void tick(Activity a, int position) {
        DragSortListView list = (DragSortListView) a.findViewById(R.id.order_list_edit);
        // A fresh row view is built and its R.id.text is clicked, so the row need not be on
        // screen.
        list.getInputAdapter().getView(position, null, list).findViewById(R.id.text).performClick();
    }

    private static void pickStatus(Activity a, int position) {
        click(a, R.id.order_head_text_rel);
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup row at this position is built and clicked. In these tests 1 gives 暂停接收, 2 the
        // finished list and 4 the wrong list.
        popup.getAdapter().getView(position, null, popup).performClick();
        settle();
    }

    @Test
    public void waitingListIsReorderedAndPausedThroughAdjust() {
        IFragmentActivity a = openTab(0);
        List<String> shown = Queue.ids(Queue.adapter(shown(a)));
        // The third argument adds query text to the request; an empty string asks for the plain
        // status list.
        List<String> server = Queue.server("UserOrder/findWaitAccepts", "S0001", "");
        UserOrderVo first = (UserOrderVo) Queue.adapter(shown(a)).getItem(0);
        // The first shown order has downStatus "2", and its name is drawn in red.
        assertEquals("2", first.getDownStatus());
        // The lists are compared as sets because the shown order may differ from the server's.
        assertEquals(new java.util.HashSet<String>(server), new java.util.HashSet<String>(shown));
        TextView firstName = Queue.adapter(shown(a)).getView(0, null, shown(a)).findViewById(R.id.order_movie_name);
        assertEquals(Color.RED, firstName.getCurrentTextColor());

        click(a, R.id.order_header_adjust);
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_list_edit).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.order_bottom_help).getVisibility());
        ((DragSortListView) a.findViewById(R.id.order_list_edit)).moveItem(2, 1);
        // After row 2 moves to position 1, the id at position 3 is noted and ticked for pausing.
        String paused = ((UserOrderVo) edit(a).getItem(3)).getId();
        tick(a, 3);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.order_bottom_edit_background).getVisibility());
        click(a, R.id.order_bottom_pasue);
        // Pausing removes the row from the edit list at once and puts it in the server's paused
        // list.
        assertFalse(Queue.ids(edit(a)).contains(paused));
        assertTrue(Queue.server("UserOrder/findPauseAccepts", "S0001", "").contains(paused));

        // The order left after the move and the pause is what 完成 must apply to the shown list, the
        // server and the preferences.
        List<String> edited = Queue.ids(edit(a));
        click(a, R.id.order_header_complete);
        assertEquals(edited, Queue.ids(Queue.adapter(shown(a))));
        assertEquals(edited, Queue.server("UserOrder/findWaitAccepts", "S0001", ""));
        // order-main-wate holds the ids joined by '-', in the edited order.
        assertEquals(String.join("-", edited), prefs().getString("order-main-wate", ""));
    }

    @Test
    public void pausedListContinuesAndCancelsTickedRowsAndOtherStatusesOnlyList() {
        // An extra order is placed for MV01000000000100, and then the last waiting order is
        // paused, so the paused list is not empty.
        Queue.send("UserOrder/userOrder?userSystemId=S0001&contentId=MV01000000000100");
        Queue.send("UserOrder/pauseAccepts?ids=" + Queue.server("UserOrder/findWaitAccepts", "S0001", "")
                .get(Queue.server("UserOrder/findWaitAccepts", "S0001", "").size() - 1));
        IFragmentActivity a = openTab(0);
        // Status position 1 switches the header to 暂停接收 and the list to paused orders.
        pickStatus(a, 1);
        assertEquals("暂停接收", ((TextView) a.findViewById(R.id.order_header_text)).getText().toString());
        assertEquals(Queue.server("UserOrder/findPauseAccepts", "S0001", ""), Queue.ids(Queue.adapter(shown(a))));

        click(a, R.id.order_header_adjust);
        // For paused orders, adjust shows order_bottom_help and hides the pause button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_bottom_help).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.order_bottom_pasue).getVisibility());
        String resumed = ((UserOrderVo) edit(a).getItem(0)).getId();
        tick(a, 0);
        click(a, R.id.order_bottom_help);
        // Row 0 is read again after the resume and ticked for cancelling.
        String cancelled = ((UserOrderVo) edit(a).getItem(0)).getId();
        tick(a, 0);
        click(a, R.id.order_bottom_delete);
        assertTrue(Queue.server("UserOrder/findWaitAccepts", "S0001", "").contains(resumed));
        assertTrue(Queue.server("UserOrder/findCancleAccepts", "S0001", "").contains(cancelled));
        click(a, R.id.order_header_complete);

        pickStatus(a, 2);
        assertEquals(Queue.server("UserOrder/findFinishAccepts", "S0001", ""), Queue.ids(Queue.adapter(shown(a))));
        // The adjust button is INVISIBLE for finished orders, so that list has no edit mode.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.order_header_adjust).getVisibility());
        pickStatus(a, 4);
        assertEquals(Queue.server("UserOrder/findWrongAccepts", "S0001", ""), Queue.ids(Queue.adapter(shown(a))));
    }

    @Test
    public void seriesRowOpensItsEpisodesWhoseOpsActOnTheServer() {
        IFragmentActivity a = openTab(0);
        ListAdapter rows = Queue.adapter(shown(a));
        int series = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            // series keeps the last row whose contentId is 16 characters long, and stays -1 if no
            // row has one.
            series = ((UserOrderVo) rows.getItem(i)).getContentId().length() == 16 ? i : series;
        }
        UserOrderVo parent = (UserOrderVo) rows.getItem(series);
        Queue.tapRow(shown(a), series);
        // The tap starts OrderMoreActivity, whose header shows the parent order's name.
        OrderMoreActivity more = (OrderMoreActivity) next(a);
        assertEquals(parent.getName(), ((TextView) more.findViewById(R.id.order_header_text)).getText().toString());
        ListView list = ((PullToRefreshListView) more.findViewById(R.id.order_list_more)).getRefreshableView();
        // orderStatus=0 gives the episodes the screen lists at first; orderStatus=1 below is where
        // a paused episode then appears.
        List<String> episodes = Queue.server("UserOrder/findSubUserOrders", "S0001",
                "&subContentId=" + parent.getContentId() + "&orderStatus=0");
        assertEquals(new java.util.HashSet<String>(episodes), new java.util.HashSet<String>(Queue.ids(Queue.adapter(list))));
        assertEquals("2", ((UserOrderVo) Queue.adapter(list).getItem(0)).getDownStatus());

        click(more, R.id.order_header_adjust);
        String paused = ((UserOrderVo) Queue.adapter(list).getItem(1)).getId();
        // Here the row view itself is clicked to tick it, not its R.id.text.
        Queue.adapter(list).getView(1, null, list).performClick();
        click(more, R.id.order_bottom_pasue);
        assertFalse(Queue.ids(Queue.adapter(list)).contains(paused));
        assertTrue(Queue.server("UserOrder/findSubUserOrders", "S0001",
                "&subContentId=" + parent.getContentId() + "&orderStatus=1").contains(paused));
    }

    @Test
    public void savedOrderIsAppliedWithTheReceivingRowPinnedFirst() {
        List<String> server = Queue.server("UserOrder/findWaitAccepts", "S0001", "");
        List<String> saved = new ArrayList<String>(server);
        // The server's waiting ids are saved in reverse, so the screen has to reorder what it
        // loads.
        Collections.reverse(saved);
        prefs().edit().putString("order-main-wate", String.join("-", saved)).commit();
        IFragmentActivity a = openTab(0);
        List<String> shown = Queue.ids(Queue.adapter(shown(a)));
        String receiving = shown.get(0);
        saved.remove(receiving);
        // The first shown row is the one being received. Removing it from the saved list leaves
        // exactly the order of the remaining rows.
        assertEquals(saved, shown.subList(1, shown.size()));

        click(a, R.id.order_header_adjust);
        ((DragSortListView) a.findViewById(R.id.order_list_edit)).moveItem(2, 0);
        // Moving a row to position 0, above the receiving row, is refused with a toast, and the
        // receiving row stays first.
        assertEquals("正在下载的节目不支持调整顺序！", ShadowToast.getTextOfLatestToast());
        assertEquals(receiving, ((UserOrderVo) edit(a).getItem(0)).getId());
    }

    @Test
    public void reopenedListPicksThePausedStatusAgain() {
        pickStatus(openTab(0), 1);
        IFragmentActivity again = openTab(0);
        // The new screen starts on 等待接收, even though the previous one ended on paused; picking
        // paused again loads the paused list.
        assertEquals("等待接收", ((TextView) again.findViewById(R.id.order_header_text)).getText().toString());
        pickStatus(again, 1);
        assertEquals("暂停接收", ((TextView) again.findViewById(R.id.order_header_text)).getText().toString());
        assertEquals(Queue.server("UserOrder/findPauseAccepts", "S0001", ""), Queue.ids(Queue.adapter(shown(again))));
    }

    @Test
    public void dismissingTheStatusPopupKeepsTheShownScreen() {
        IFragmentActivity a = openTab(0);
        click(a, R.id.order_head_text_rel);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each popup row is built once, as if drawn, and the popup is then dismissed without a
            // choice.
            rows.getAdapter().getView(i, null, rows);
        }
        popup.dismiss();
        settle();
        click(a, R.id.order_header_adjust);
        // The waiting status is still in force: adjust shows the pause button rather than help,
        // and the edit list has rows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_bottom_pasue).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.order_bottom_help).getVisibility());
        assertTrue(edit(a).getCount() > 0);
    }

    @Test
    public void aLaterStatusShowsAfterTheWaitingListFailedToLoad() {
        TestSupport.startServer();
        // findWaitAccepts is routed to a handler that returns null while openTab runs, so the
        // tab's first load gets no list.
        IFragmentActivity a = TestSupport.withRoute("UserOrder/findWaitAccepts", req -> null, () -> openTab(0));
        // Picking status 2 afterwards still loads the finished list.
        pickStatus(a, 2);
        assertEquals(Queue.server("UserOrder/findFinishAccepts", "S0001", ""), Queue.ids(Queue.adapter(shown(a))));
    }

    @Test
    public void aListOpensAfterAPullClosedByItsDialog() {
        PullToRefreshListView pull = (PullToRefreshListView) openTab(0).findViewById(R.id.order_list_show);
        // The AsyncTask executor is replaced with one that does nothing with its tasks.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the pull's request is still on its way
        // mOnRefreshListener is a private field of the library, so it is read by reflection and
        // fired as a pull would fire it.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(pull, "mOnRefreshListener").onRefresh(pull);
        // The dialog the refresh showed is dismissed by hand while its request has not run.
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        IFragmentActivity again = openTab(0);
        // A new tab then lists as many orders as the server has waiting, so the abandoned refresh
        // did not stop the next load.
        assertEquals(Queue.server("UserOrder/findWaitAccepts", "S0001", "").size(), Queue.adapter(shown(again)).getCount());
    }
}
