/*
 * Checks, one at a time, single rules the detail screen depends on. These are: the price label a
 * content id gives, the server's refusal messages on ordering, that a user's own comment heads the
 * list, and that the favourite icon follows server state across reopenings. Also covered are a
 * downloaded file playing without a definition choice, how MovieDetailList tracks its current
 * film, and the price row colour. Most tests start the stub server, log in and open a fresh screen
 * through DetailScreens.open; the last three build their objects directly.
 */
package com.elranor.phone.detail;

import static com.elranor.phone.detail.MovieDetailTest.comments;
import static com.elranor.phone.detail.MovieDetailTest.icon;
import static com.elranor.phone.detail.MovieDetailTest.send;
import static com.elranor.phone.detail.MovieDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.VideoView;

import com.elranor.phone.R;
import com.elranor.phone.adapter.DetailPriceAdapter;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.VideoPlayerActivity;
import com.elranor.phone.domain.CommentVo;
import com.elranor.phone.domain.MovieDetailList;
import com.elranor.phone.domain.MovieVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the detail jobs rest on: definition digit, the order answers, own comment first, favourite toggle. */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest {

    @Test
    public void theDefinitionDigitOfTheContentIdPicksThePriceShown() {
        TestSupport.startServer();
        TestSupport.login("test1");
        // These two content ids differ only in their tail, and each opened screen shows a
        // different price label on the detail button.
        assertEquals("标清|3元", text(DetailScreens.open(0, "MV01000000000101"), R.id.detail_button));
        assertEquals("普清|1元", text(DetailScreens.open(0, "MV01000000000112"), R.id.detail_button));
    }

    @Test
    public void theServersRefusalsGiveTheirOwnMessages() {
        TestSupport.startServer();
        TestSupport.login("test1");
        // Each refusal opens an alert dialog with its own message, read from the latest dialog
        // after the order tap.
        Activity notOrderable = DetailScreens.open(0, "MV01000000000070");
        TestSupport.click(notOrderable, R.id.img_detail_order);
        assertEquals("对不起，此节目无法订购", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Activity noPackage = DetailScreens.open(0, "MV01000000000140");
        TestSupport.click(noPackage, R.id.img_detail_order);
        assertEquals("此节目不支持套餐，但可以继续订购（当前不能订购）",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void ownCommentComesFirstEvenWhenOthersAreNewer() {
        TestSupport.startServer();
        TestSupport.login("test1");
        // test1 comments first and test2 comments later on the same film. Reopened as test1, the
        // list has three rows: test1's comment at row 0, ahead of the newer one at row 1.
        Activity first = DetailScreens.open(0, "MV01000000000020");
        TestSupport.click(first, R.id.detail_comment_pic);
        send(first, "我的点评");
        // Each login is followed by a fresh open, so every screen reads the comments as the
        // current user.
        TestSupport.login("test2");
        Activity second = DetailScreens.open(0, "MV01000000000020");
        TestSupport.click(second, R.id.detail_comment_pic);
        send(second, "后来的点评");

        TestSupport.login("test1");
        Activity again = DetailScreens.open(0, "MV01000000000020");
        TestSupport.click(again, R.id.detail_comment_pic);
        ListAdapter rows = comments(again).getAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("我的点评", ((CommentVo) rows.getItem(0)).getComment());
        assertEquals("后来的点评", ((CommentVo) rows.getItem(1)).getComment());
    }

    @Test
    public void theFavouriteIconAndTapFollowTheServersState() {
        TestSupport.startServer();
        TestSupport.login("test2");
        // test2 favourites the film on one screen. A fresh screen then shows the stowed icon, so
        // the icon comes from the server's state and not from the earlier activity. Tapping it
        // there removes the favourite.
        TestSupport.click(DetailScreens.open(0, "MV01000000000130"), R.id.img_collection);
        Activity reopened = DetailScreens.open(0, "MV01000000000130");
        assertEquals(R.drawable.details_toolbar_button_like_stow2x, icon(reopened, R.id.img_collection));
        TestSupport.click(reopened, R.id.img_collection);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.details_toolbar_button_like, icon(DetailScreens.open(0, "MV01000000000130"), R.id.img_collection));
    }

    @Test
    public void thePlayerPlaysADownloadedFileWithoutDefinitionChoice() {
        // With a nativePath extra, the player hands that path to the VideoView as given and hides
        // the definition switch.
        Intent extras = new Intent();
        extras.putExtra("nativePath", "/sdcard/elranor/videofile/电影1号");
        extras.putExtra("name", "电影1号");
        Activity player = TestSupport.start(VideoPlayerActivity.class, extras);
        assertEquals("/sdcard/elranor/videofile/电影1号", shadowOf((VideoView) player.findViewById(R.id.player_video)).getVideoPath());
        assertEquals(View.GONE, player.findViewById(R.id.player_definition).getVisibility());
    }

    /**
     * A MovieVo carrying nothing but a content id.
     */
    private static MovieVo film(String contentId) {
        MovieVo vo = new MovieVo();
        vo.setContentId(contentId);
        return vo;
    }

    @Test
    public void theDetailListGivesItsCurrentFilm() {
        // The current film follows the id passed with the list. setMovieVos replaces both the list
        // and the id, so the current film moves to "d".
        MovieDetailList films = new MovieDetailList("b", Arrays.asList(film("a"), film("b")));
        assertEquals("b", films.getCurContent().getContentId());
        films.setMovieVos("d", Arrays.asList(film("c"), film("d"), film("e")));
        assertEquals("d", films.getCurContent().getContentId());
    }

    @Test
    public void pricePopupRowsUseTheShopTextColour() {
        // A bare set-up activity hosts the adapter. Row 0 is built from the single price string,
        // and its text colour must be the opaque ARGB value 0xFF333333.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView row = (TextView) new DetailPriceAdapter(host, new ArrayList<String>(Arrays.asList("标清|3元")),
                new TextView(host), null).getView(0, null, null);
        assertEquals(0xFF333333, row.getCurrentTextColor());
    }
}
