/*
 * Walks through the film detail screen's features as test1 against the stub server. These are:
 * opening from a list and swiping to the next film, choosing a definition, reading and adding
 * ratings and comments, ordering, toggling the favourite, playing, downloading and reporting.
 * Results are checked through view text and drawable ids, toasts and dialogs, and started intents.
 * Some checks also query the stub server directly with NetUtil.post and the app's own parsers.
 * text, icon, send and comments are package-visible so DetailRulesTest can reuse them.
 */
package com.elranor.phone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.MovieDetailActivity;
import com.elranor.phone.activity.VideoPlayerActivity;
import com.elranor.phone.domain.CommentVo;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.domain.PageVo;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.domain.UserOrderVo;
import com.elranor.phone.fragment.IFragmentActivity;
import com.elranor.phone.parser.OrderLookParser;
import com.elranor.phone.parser.ShopMovieDisplay;
import com.elranor.phone.util.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashMap;

import stubserver.Store;

/** The jobs of the film detail screen, one test each, as a logged-in user taps them. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    @Before
    public void logIn() {
        // Every test here starts the server and logs in as test1 before opening a screen.
        TestSupport.startServer();
        TestSupport.login("test1");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(Activity a, int id) {
        // Compares icons by the resource id the shown drawable was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Types into the comment box and presses the keyboard's send key. */
    static void send(Activity a, String comment) {
        EditText edit = (EditText) a.findViewById(R.id.movie_detail_comment_edit);
        edit.setText(comment);
        // Acts as the keyboard's send key would; settling lets the post and the list refresh
        // finish.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestSupport.settle();
    }

    static ListView comments(Activity a) {
        return (ListView) a.findViewById(R.id.movie_detail_comment_listview);
    }

    @Test
    public void viewDetailsAndSwipeToTheNextFilm() {
        // Opened at position 1 of three, so the screen shows the middle film and a leftward fling
        // reaches the third.
        Activity detail = DetailScreens.open(1, "MV01000000000010", "MV01000000000020", "MV01000000000030");
        assertEquals(MovieDetailActivity.class, detail.getClass());
        assertEquals("电影2号", text(detail, R.id.detail_movie_name));
        assertEquals("类型：喜剧", text(detail, R.id.movie_classify_text));
        assertEquals("导演：郑强", text(detail, R.id.movie_director_text));
        assertEquals("高清|5元", text(detail, R.id.detail_button));
        assertEquals(View.GONE, detail.findViewById(R.id.movie_num_text).getVisibility());
        // The introduction is cut with "..." until the button expands it to the full text,
        // prefixed by two full-width spaces.
        assertTrue(text(detail, R.id.movie_introduce_message).endsWith("..."));
        TestSupport.click(detail, R.id.movie_introduce_message_button);
        assertEquals("　　" + Store.movie("MV01000000000020").getString("introduce"), text(detail, R.id.movie_introduce_message));

        // The fling finishes this screen and starts a new detail screen for the next film.
        DetailScreens.fling(detail.findViewById(R.id.movie_detail_body_scrollview), true);
        assertTrue(detail.isFinishing());
        Activity next = TestSupport.next(detail);
        assertEquals("电影3号", text(next, R.id.detail_movie_name));
    }

    @Test
    public void swipeToTheNextFilmPassesOverAnEntryWithoutAContentId() {
        // The entry with an empty id sits at position 0, before the opened film; flinging on to
        // the next film must still reach 电影3号.
        Activity detail = DetailScreens.open(1, "", "MV01000000000020", "MV01000000000030");
        DetailScreens.fling(detail.findViewById(R.id.movie_detail_body_scrollview), true);
        assertEquals("电影3号", text(TestSupport.next(detail), R.id.detail_movie_name));
    }

    @Test
    public void pickingStandardDefinitionShowsItsPriceAndUsesItsContentId() {
        Activity detail = DetailScreens.open(0, "MV01000000000040");
        // The price button opens a list dialog, and item 1 switches the label to 标清|3元.
        TestSupport.click(detail, R.id.detail_price_show);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        TestSupport.settle();
        assertEquals("标清|3元", text(detail, R.id.detail_button));

        // After the switch, the favourite is stored under the chosen definition's content id, not
        // the id the screen opened with.
        TestSupport.click(detail, R.id.img_collection);
        assertTrue(favourited(detail, "MV01000000000041"));
    }

    /** Whether test1's favourites, as the server lists them, hold this content id. */
    static boolean favourited(Activity detail, String contentId) {
        // Builds the request by hand and posts it through NetUtil.post. The ShopMovieDisplay
        // parser turns the answer into a PageVo of MovieVo.
        RequestVo vo = new RequestVo();
        vo.requestUrl = "/Favorites/findUserFavoritesMovies";
        vo.requestDataMap = new HashMap<String, String>();
        vo.requestDataMap.put("userSystemId", "S0001");
        vo.jsonParser = new ShopMovieDisplay(detail, new Handler(Looper.getMainLooper()));
        @SuppressWarnings("unchecked")
        PageVo<MovieVo> favourites = (PageVo<MovieVo>) NetUtil.post(vo);
        boolean found = false;
        for (MovieVo m : favourites.getPageItems()) {
            // |= keeps scanning all items, and found stays true once any item matches.
            found |= m.getContentId().equals(contentId);
        }
        return found;
    }

    @Test
    public void pickingTheFirstDefinitionAgainUsesItsContentIdAgain() {
        Activity detail = DetailScreens.open(0, "MV01000000000170");
        // Picks item 1 and then item 0. Both the label and the favourite id must return to those
        // of the first definition, the opened id.
        for (int item : new int[] {1, 0}) {
            TestSupport.click(detail, R.id.detail_price_show);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            TestSupport.settle();
        }
        assertEquals("高清|5元", text(detail, R.id.detail_button));
        TestSupport.click(detail, R.id.img_collection);
        assertTrue(favourited(detail, "MV01000000000170"));
    }

    /** The detail did not load: order and play do nothing. */
    @Test
    public void orderAndPlayWaitForTheDetail() {
        // withRoute makes the detail endpoint answer null only while the screen opens, so the
        // screen holds no detail. Order and play must then start no activity.
        Activity detail = TestSupport.withRoute("Movie/findMovieDetail", req -> null,
                () -> DetailScreens.open(0, "MV01000000000180"));
        TestSupport.click(detail, R.id.img_detail_order);
        TestSupport.click(detail, R.id.img_play);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void readCommentsThenRateAndComment() {
        Activity detail = DetailScreens.open(0, "MV01000000000010");
        TestSupport.click(detail, R.id.detail_comment_pic);
        // Opening comments turns the detail button into average/raters, 4分 from 12. The first page
        // shows 10 comments, one more load gives all 12, and a further load only shows the
        // last-comment toast.
        assertEquals("4分/12人", text(detail, R.id.detail_button));
        assertEquals(10, comments(detail).getAdapter().getCount());
        TestSupport.click(detail, R.id.movie_detail_comment_more);
        assertEquals(12, comments(detail).getAdapter().getCount());
        TestSupport.click(detail, R.id.movie_detail_comment_more);
        assertEquals("已经是最后一条评论了", ShadowToast.getTextOfLatestToast());

        // A blank comment with no rating chosen is refused with a toast.
        send(detail, " ");
        assertEquals("请先选择评分或填写评论内容", ShadowToast.getTextOfLatestToast());

        // Row 4 of the star popup gives rating 5 and the comment_five icon. Raters go from 12 to
        // 13, while the shown average stays at 4.
        TestSupport.click(detail, R.id.detail_comment_text);
        ListView stars = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        stars.performItemClick(null, 4, 4);
        TestSupport.settle();
        assertEquals("4分/13人", text(detail, R.id.detail_button));
        assertEquals(R.drawable.comment_five, icon(detail, R.id.detail_comment_img));

        // The rating and the text become one comment at the head of the list, so the count is 13.
        send(detail, "值得再看一遍");
        CommentVo mine = (CommentVo) comments(detail).getAdapter().getItem(0);
        assertEquals("值得再看一遍", mine.getComment());
        assertEquals(Integer.valueOf(5), mine.getRating());
        assertEquals(13, comments(detail).getAdapter().getCount());
    }

    @Test
    public void orderingAnOrderableFilmPlacesTheOrder() {
        // Ordering shows the success toast. The order is then looked for among test1's waiting
        // orders, fetched with pageSize 200 and matched by content id prefix.
        Activity detail = DetailScreens.open(0, "MV01000000000150");
        TestSupport.click(detail, R.id.img_detail_order);
        assertEquals("订购成功", ShadowToast.getTextOfLatestToast());

        RequestVo vo = new RequestVo();
        vo.requestUrl = "/UserOrder/findWaitAccepts";
        vo.requestDataMap = new HashMap<String, String>();
        vo.requestDataMap.put("userSystemId", "S0001");
        vo.requestDataMap.put("pageSize", "200");
        vo.jsonParser = new OrderLookParser(detail, new Handler(Looper.getMainLooper()), 1);
        @SuppressWarnings("unchecked")
        PageVo<UserOrderVo> waiting = (PageVo<UserOrderVo>) NetUtil.post(vo);
        boolean found = false;
        for (UserOrderVo o : waiting.getPageItems()) {
            found |= o.getContentId().startsWith("MV01000000000150");
        }
        assertTrue(found);
    }

    @Test
    public void addThenRemoveFavourite() {
        // Each tap flips the icon between stowed and not, with a toast confirming each change.
        Activity detail = DetailScreens.open(0, "MV01000000000060");
        assertEquals(R.drawable.details_toolbar_button_like, icon(detail, R.id.img_collection));
        TestSupport.click(detail, R.id.img_collection);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.details_toolbar_button_like_stow2x, icon(detail, R.id.img_collection));
        TestSupport.click(detail, R.id.img_collection);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.details_toolbar_button_like, icon(detail, R.id.img_collection));
    }

    @Test
    public void playOpensThePlayerOnTheFilmsVideo() {
        // Play starts VideoPlayerActivity with both the hd and sd urls and playdefinition set. The
        // player starts on the hd url with the definition switch visible.
        Activity detail = DetailScreens.open(0, "MV01000000000080");
        TestSupport.click(detail, R.id.img_play);
        Activity player = TestSupport.next(detail);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        String hd = Store.videoMap(Store.movie("MV01000000000080")).getString("hdVideo");
        Intent intent = player.getIntent();
        assertEquals(hd, intent.getStringExtra("urlTall"));
        assertEquals(Store.videoMap(Store.movie("MV01000000000080")).getString("sdVideo"), intent.getStringExtra("urlStandand"));
        assertTrue(intent.getBooleanExtra("playdefinition", false));
        assertEquals("电影8号", text(player, R.id.player_name));
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.player_video));
        assertEquals(hd, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_definition).getVisibility());
    }

    @Test
    public void downloadQueuesTheFilmsOwnVideo() {
        // Downloading needs mounted storage and mobile-network downloads allowed. The queued entry
        // is named after the film and uses its hd url.
        DetailScreens.allowDownloads();
        Activity detail = DetailScreens.open(0, "MV01000000000100");
        TestSupport.click(detail, R.id.img_load);
        assertEquals("添加到下载队列", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.videoMap(Store.movie("MV01000000000100")).getString("hdVideo"), DetailScreens.queuedUrl("电影10号"));
    }

    @Test
    public void reportOpensTheFeedbackTab() {
        // Report opens IFragmentActivity on tab position 3 in edit mode with feedbackType "2". The
        // -1 default makes a missing position extra fail the check.
        Activity detail = DetailScreens.open(0, "MV01000000000090");
        TestSupport.click(detail, R.id.img_error);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(IFragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("position", -1));
        assertTrue(intent.getBooleanExtra("isEdit", false));
        assertEquals("2", intent.getStringExtra("feedbackType"));
    }
}
