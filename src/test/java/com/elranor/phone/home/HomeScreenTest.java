/*
 * Exercises the home screen against the stub server. rowTitles reads every row's title by building
 * a fresh view for each position, row scrolls a title into view and returns the attached child so
 * clicks reach real views, and tap sends a down/up touch pair. The tests check the row order and
 * what each tap starts, that hot words are saved to preferences, that confirming exit finishes a
 * screen opened from home, how saved channel ids change the row order, and that posters load while
 * external storage is unmounted.
 */
package com.elranor.phone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.HomeMoreActivity;
import com.elranor.phone.activity.MovieDetailActivity;
import com.elranor.phone.activity.test.GalleryAdapter;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.adapter.HomeGridViewAdapter;
import com.elranor.phone.define.HorizontalListView;
import com.elranor.phone.define.MyGallery;
import com.elranor.phone.domain.BannelVo;
import com.elranor.phone.domain.MovieVo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Home screen jobs: browse the rows, hot words, exit; and the row order rule. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        // Storage is mounted for every test; postersShowWithoutMountedStorage switches it off
        // again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.login("test1");
    }

    /** Titles of the home rows, top to bottom, as the list shows them. */
    static List<String> rowTitles(HomeActivity home) {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<String> titles = new ArrayList<String>();
        // Positions run from after the headers to before the footers, so only channel rows are
        // read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a new row for each position, so rows far
            // below the visible area are read as well.
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.item_home_text)).getText().toString());
        }
        return titles;
    }

    /** The laid-out row whose title is this, scrolled into view. */
    static View row(HomeActivity home, String title) {
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The title's row index is offset by the header count to give the ListView position. An
        // unknown title gives index -1, and the search below then fails.
        int index = rowTitles(home).indexOf(title);
        list.setSelection(list.getHeaderViewsCount() + index);
        TestSupport.settle();
        // Only attached children are searched, so the row must be on screen after the selection.
        // The views rowTitles builds are not attached and cannot take clicks.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.item_home_text);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("row not shown: " + title);
    }

    static void tap(View view) {
        // Both events share down time t, and the up comes 50 ms later at the same point (5, 5) in
        // the view, so the pair reads as a short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.settle();
    }

    @Test
    public void browseHomeRowsAndOpenFilms() {
        HomeActivity home = (HomeActivity) TestSupport.launch();
        // With no saved channel order, 猜你喜欢 comes first and the three channels follow.
        assertEquals("[猜你喜欢, 电影, 电视剧, 动漫]", rowTitles(home).toString());

        // a film of the 电影 row: its poster shows, a tap opens its detail with the row's list
        HorizontalListView strip = (HorizontalListView) row(home, "电影").findViewById(R.id.item_home_listview);
        // The 电影 strip has laid out 10 poster cells.
        assertEquals(10, strip.getChildCount());
        View poster = strip.getChildAt(0).findViewById(R.id.item_home_gallery_image);
        Bitmap shown = ((BitmapDrawable) ((ImageView) poster).getDrawable()).getBitmap();
        assertEquals(155, shown.getWidth());
        tap(poster);
        // getNextStartedActivity removes the intent it returns, so each later call sees the next
        // screen started.
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // movieVo carries the content id as a string, and movieDetailList carries the row's films.
        assertEquals("MV01000000000010", detail.getStringExtra("movieVo"));
        assertNotNull(detail.getSerializableExtra("movieDetailList"));

        // a banner opens its detail screen
        MyGallery gallery = (MyGallery) home.findViewById(R.id.home_gallery);
        // The banner click is given position 1 and id 1. The detail screen receives the whole
        // BannelVo as an extra.
        gallery.performItemClick(gallery.getSelectedView(), 1, 1);
        detail = shadowOf(home).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("MV02000000000320", ((BannelVo) detail.getSerializableExtra("BannelVo")).getContentId());

        // the row's "全部" opens the channel
        row(home, "电视剧").findViewById(R.id.item_home_all_text).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeMoreActivity.class.getName(), more.getComponent().getClassName());
        // These are the same extras HomeMoreTest.openChannel sets when it starts the channel
        // screen directly.
        assertEquals("2", more.getStringExtra("oneSortId"));
        assertEquals("电视剧", more.getStringExtra("oneSortName"));
    }

    @Test
    public void hotWordsArePreloadedForSearch() {
        TestSupport.launch();
        // All hot words are kept in one string, with a '~' after each word, including the last.
        assertEquals("电影~张伟~动漫~纪录片~李娜~综艺~", TestSupport.prefs().getString("search_keyword", null));
    }

    @Test
    public void exitClosesEveryOpenScreen() {
        HomeActivity home = (HomeActivity) TestSupport.launch();
        // item_home_button on the 电影 row opens a second screen. TestSupport.next returns it as an
        // Activity so its finishing state can be checked afterwards.
        row(home, "电影").findViewById(R.id.item_home_button).performClick();
        Activity more = TestSupport.next(home);
        assertFalse(more.isFinishing());

        // Back on home does not close anything by itself; it raises a confirm dialog, and only the
        // positive button ends both screens.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(more.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rowOrderFollowsSavedChannelsOnlyWhenTheyAreTheServersOnes() {
        // usersubsortIds holds sort ids joined by '-'. 4-1-2 names exactly the three channels on
        // the home screen, so the rows follow it: 动漫, 电影, 电视剧.
        TestSupport.prefs().edit().putString("usersubsortIds", "4-1-2").commit();
        assertEquals("[猜你喜欢, 动漫, 电影, 电视剧]", rowTitles((HomeActivity) TestSupport.launch()).toString());

        // 4-1 leaves out channel 2, so the saved order is ignored and the default order returns.
        TestSupport.prefs().edit().putString("usersubsortIds", "4-1").commit();
        assertEquals("[猜你喜欢, 电影, 电视剧, 动漫]", rowTitles((HomeActivity) TestSupport.launch()).toString());

        // 4-3 names channel 3, which is not among the home rows, so again the default order is
        // used.
        TestSupport.prefs().edit().putString("usersubsortIds", "4-3").commit();
        assertEquals("[猜你喜欢, 电影, 电视剧, 动漫]", rowTitles((HomeActivity) TestSupport.launch()).toString());
    }

    @Test
    public void postersShowWithoutMountedStorage() {
        TestSupport.startServer();
        // Storage is unmounted only after the server has started and before any adapter asks for a
        // poster.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The MovieVo comes from a JSON round trip of the Store record, so the adapter gets the
        // same type the app parses.
        MovieVo film = JSON.parseObject(Store.movieVo(Store.movie("MV01000000000020")).toJSONString(), MovieVo.class);
        // an address no other test loaded, so the poster is not in the memory cache yet
        film.getPosterMap().put("155_210", film.getPosterMap().get("155_210") + "?unmounted");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter runs on a bare Activity, apart from the home screen, with two copies of the
        // film; position 1 is drawn.
        View cell = new HomeGridViewAdapter(host, Arrays.asList(film, film)).getView(1, null, null);
        TestSupport.settle();
        ImageView poster = (ImageView) cell.findViewById(R.id.item_home_gallery_image);
        assertEquals(155, ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth());
        // The banner uses the same address with '?banner' added, so it too has no cached image and
        // must be loaded while storage is unmounted.
        BannelVo banner = JSON.parseObject("{posterUrl:'" + film.getPosterMap().get("155_210") + "?banner'}", BannelVo.class);
        View bannerCell = new GalleryAdapter(host, Arrays.asList(banner, banner)).getView(1, null, new Gallery(host));
        TestSupport.settle();
        // The banner image is set as the cell's background, not as an ImageView source.
        assertEquals(155, ((BitmapDrawable) bannerCell.getBackground()).getBitmap().getWidth());
    }
}
