/*
 * Tests the screen for choosing home channels, and how its result changes the home rows. open
 * rebuilds the started intent through a Parcel before launching it, row and rows read the checked
 * state of the attached rows, and complete presses 完成 and hands the result back to home by hand.
 * The first test runs home → subscription → home twice, once changing the set and once only the
 * order, and checks preferences and rows each time. The second starts the screen with fixed
 * limits, and the third checks the database helper's upgrade.
 */
package com.elranor.phone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.SubscriptionActivity;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.db.ElranorDbAdapter;
import com.elranor.phone.domain.OneSortVo;
import com.elranor.phone.domain.UserSubVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Choosing and ordering the home channels, and the limits on how many. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void setUp() {
        TestSupport.login("test2");
    }

    /** Opens the screen the intent names with the extras as a device hands them over (parcelled). */
    static Activity open(Intent intent) throws Exception {
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back serializes its Serializable extras,
        // so the screen receives rebuilt copies, not the objects home put in.
        intent.writeToParcel(parcel, 0);
        // The position is rewound to 0 before reading; otherwise createFromParcel would start past
        // the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // The copy no longer needs the parcel, so the parcel is returned to the pool.
        parcel.recycle();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(copy.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, copy).setup().get();
        TestSupport.settle();
        return activity;
    }

    static CheckedTextView row(SubscriptionActivity sub, String name) {
        ListView list = sub.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached rows are searched, and the label must match exactly.
            CheckedTextView text = (CheckedTextView) list.getChildAt(i).findViewById(R.id.text);
            if (name.equals(text.getText().toString())) {
                return text;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static String rows(SubscriptionActivity sub) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < sub.getListView().getChildCount(); i++) {
            CheckedTextView text = (CheckedTextView) sub.getListView().getChildAt(i).findViewById(R.id.text);
            // A '+' marks a checked row. For example, [+电影, 音乐] means 电影 is subscribed and 音乐 is
            // not.
            names.add((text.isChecked() ? "+" : "") + text.getText());
        }
        return names.toString();
    }

    /** Ends the subscription screen with "完成" and hands its result to the home screen. */
    static void complete(HomeActivity home, Intent request, SubscriptionActivity sub) {
        TestSupport.click(sub, R.id.subscription_header_complete);
        assertTrue(sub.isFinishing());
        // The result is delivered together with the original request intent, which Robolectric
        // uses to match the result to the request home started.
        shadowOf(home).receiveResult(request, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        TestSupport.settle();
    }

    @Test
    public void chooseAndReorderHomeChannels() throws Exception {
        HomeActivity home = (HomeActivity) TestSupport.launch();
        TestSupport.click(home, R.id.subscription_home);
        Intent request = shadowOf(home).getNextStartedActivity();
        SubscriptionActivity sub = (SubscriptionActivity) open(request);
        // test2 starts subscribed to 电影, 电视剧 and 动漫, in that order.
        assertEquals("[+电影, +电视剧, +动漫, 音乐, 纪录片, 综艺]", rows(sub));

        // subscribe to 音乐 and drag it to the top: the server stores the new set, the home page reloads
        row(sub, "音乐").performClick();
        // The row at position 3, 音乐, is moved to the top; the click before this already ticked it.
        sub.getListView().moveItem(3, 0);
        TestSupport.settle();
        assertEquals("[+音乐, +电影, +电视剧, +动漫, 纪录片, 综艺]", rows(sub));
        complete(home, request, sub);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        // 3 comes first in the saved ids, matching 音乐 at the top, followed by 1-2-4.
        assertEquals("3-1-2-4", TestSupport.prefs().getString("usersubsortIds", ""));
        assertEquals("[猜你喜欢, 音乐, 电影, 电视剧, 动漫]", HomeScreenTest.rowTitles(home).toString());

        // only a new order: kept on the phone, the home screen redraws without asking the server
        TestSupport.click(home, R.id.subscription_home);
        request = shadowOf(home).getNextStartedActivity();
        sub = (SubscriptionActivity) open(request);
        // Position 3 now holds 动漫, and it is moved to the top without ticking anything.
        sub.getListView().moveItem(3, 0);
        complete(home, request, sub);
        // isReorder in the result marks a change of order only.
        assertTrue(shadowOf(sub).getResultIntent().getBooleanExtra("isReorder", false));
        // 4-3-1-2 is the previous 3-1-2-4 with 4 moved to the front.
        assertEquals("4-3-1-2", TestSupport.prefs().getString("usersubsortIds", ""));
        assertEquals("[猜你喜欢, 动漫, 音乐, 电影, 电视剧]", HomeScreenTest.rowTitles(home).toString());

        // the server kept the chosen set in its order; the reorder stayed on the phone
        TestSupport.prefs().edit().remove("usersubsortIds").commit();
        // Once no order is saved, a fresh launch shows the rows in the 3-1-2-4 order again.
        assertEquals("[猜你喜欢, 音乐, 电影, 电视剧, 动漫]", HomeScreenTest.rowTitles((HomeActivity) TestSupport.launch()).toString());
    }

    @Test
    public void subscriptionStaysWithinMinimumAndMaximum() {
        UserSubVo userSubVo = new UserSubVo();
        userSubVo.setOneSortIds(new ArrayList<String>(Arrays.asList("1", "2")));
        Intent extras = new Intent();
        extras.putExtra("userSubVo", userSubVo);
        // The limits arrive as extras: at least 2 channels and at most 3.
        extras.putExtra("maxUserSubCount", 3);
        extras.putExtra("minUserSubCount", 2);
        extras.putExtra("oneSortVos", (Serializable) JSON.parseArray(JSON.toJSONString(Store.sorts()), OneSortVo.class));
        SubscriptionActivity sub = TestSupport.start(SubscriptionActivity.class, extras);

        // Unticking 电影 would leave a single channel, below the minimum, so 电影 stays ticked and a
        // toast explains why.
        row(sub, "电影").performClick();
        assertEquals("至少要订阅2条！", ShadowToast.getTextOfLatestToast());
        row(sub, "音乐").performClick();
        // 音乐 makes three channels; 综艺 would make four, so it is refused.
        row(sub, "综艺").performClick();
        assertEquals("最多只能订阅3条！", ShadowToast.getTextOfLatestToast());
        // The ticked 音乐 now sits after 电视剧 and ahead of the unticked 动漫.
        assertEquals("[+电影, +电视剧, +音乐, 动漫, 纪录片, 综艺]", rows(sub));
    }

    @Test
    public void aRaisedDatabaseVersionRecreatesTheChannelTable() throws Exception {
        ElranorDbAdapter db = new ElranorDbAdapter(RuntimeEnvironment.getApplication());
        // dbHelper is private, so reflection is used to reach the helper and call onUpgrade
        // directly.
        java.lang.reflect.Field field = ElranorDbAdapter.class.getDeclaredField("dbHelper");
        field.setAccessible(true);
        SQLiteOpenHelper helper = (SQLiteOpenHelper) field.get(db);
        db.save(JSON.parseObject("{sortId:'1',sortName:'电影'}", OneSortVo.class));
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        // After the upgrade from version 1 to 2, the saved row is gone and findAll returns
        // nothing.
        assertEquals(0, db.findAll().size());
    }
}
