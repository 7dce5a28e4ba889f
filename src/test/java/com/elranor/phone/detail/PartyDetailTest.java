/*
 * Covers the party programme detail screen as push1 with the stub server running.
 * DetailScreens.open leads to MovieDetailActivity_DJ for these content ids, and the tests check
 * its detail fields and its order toast. They also check that order and play start nothing when
 * the PartyMovie detail route returns null, and that download queues the programme's hd url.
 */
package com.elranor.phone.detail;

import static com.elranor.phone.detail.MovieDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.MovieDetailActivity_DJ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The party (type 21) programme detail screen: its own detail, order and download paths. */
@RunWith(RobolectricTestRunner.class)
public class PartyDetailTest {

    @Before
    public void logIn() {
        TestSupport.startServer();
        // These tests run as push1, not test1.
        TestSupport.login("push1");
    }

    @Test
    public void viewPartyProgrammeDetails() {
        Activity detail = DetailScreens.open(0, "MV04000000000440", "MV04000000000450");
        // The opener picks the activity class from the entries it is given, and these ids lead to
        // the _DJ screen.
        assertEquals(MovieDetailActivity_DJ.class, detail.getClass());
        assertEquals("动漫1号", text(detail, R.id.detail_movie_name));
        // On this screen the duration sits in movie_time_text and the type in movie_val_time_text.
        assertEquals("时长：124分钟", text(detail, R.id.movie_time_text));
        assertEquals("类型：动画", text(detail, R.id.movie_val_time_text));
        assertEquals("关键词：动漫,陈静", text(detail, R.id.movie_key_text));
    }

    @Test
    public void orderShowsTheServersAnswer() {
        Activity detail = DetailScreens.open(0, "MV04000000000510");
        TestSupport.click(detail, R.id.img_detail_order);
        assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
    }

    /** The detail did not load: order and play do nothing. */
    @Test
    public void orderAndPlayWaitForTheDetail() {
        // Only the party detail route answers null, and only while the screen opens.
        Activity detail = TestSupport.withRoute("PartyMovie/findMovieDetail", req -> null,
                () -> DetailScreens.open(0, "MV04000000000490"));
        TestSupport.click(detail, R.id.img_detail_order);
        TestSupport.click(detail, R.id.img_play);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void downloadQueuesTheProgrammesOwnVideo() {
        // Downloads are allowed before the screen opens, and the entry is queued under the
        // programme's name.
        DetailScreens.allowDownloads();
        Activity detail = DetailScreens.open(0, "MV04000000000470");
        TestSupport.click(detail, R.id.img_load);
        assertEquals(Store.videoMap(Store.movie("MV04000000000470")).getString("hdVideo"), DetailScreens.queuedUrl("动漫4号"));
    }
}
