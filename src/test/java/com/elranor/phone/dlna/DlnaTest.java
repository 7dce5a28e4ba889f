/*
 * Drives the two DLNA screens under Robolectric against DlnaRenderer, with every check waiting
 * until the renderer's state and the screen's text agree. setUp starts the renderer, fills
 * PhoneMedia with two videos, one audio row and two pictures, and logs in. Each test then opens a
 * screen in one of two ways: open goes through More's DLNA row and ContentActivity, and push goes
 * through VideoPlayerActivity. It picks the single renderer from the chooser and works the buttons
 * and seek bar. The screen field hands the opened activity to closeScreen, which destroys it after
 * every test. Because these screens keep polling, waiting goes through await's bounded loop rather
 * than TestSupport.settle.
 */
package com.elranor.phone.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elranor.phone.R;
import com.elranor.phone.PhoneMedia;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.ContentActivity;
import com.elranor.phone.activity.DLNANativeOperateActivity;
import com.elranor.phone.activity.DLNAOperateActivity;
import com.elranor.phone.activity.MoreActivity;
import com.elranor.phone.activity.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.DlnaRenderer;
import stubserver.StubServer;

/**
 * The DLNA jobs on the stand-in renderer: the phone's media (More's DLNA row, ContentActivity,
 * DLNANativeOperateActivity) and a film pushed from the player (VideoPlayerActivity, DLNAOperateActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaTest {
    /**
     * The stub.files system property can move the media directory. Both the PhoneMedia paths and
     * the URIs expected by uriOf are built from this one File, so they always agree.
     */
    private static final File FILES = new File(System.getProperty("stub.files", "stubs/files"));

    /** The DLNA screen a test opened. */
    private Activity screen;

    @After
    public void closeScreen() {
        // ends the screen's polling and search threads, as leaving it does
        if (screen != null) {
            // The field stays null when open or push failed before assigning it. It is also null
            // when a test has already destroyed the screen itself, so no activity is destroyed
            // twice.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        }
    }

    @Before
    public void setUp() throws Exception {
        DlnaRenderer.start();
        PhoneMedia.install();
        // The later checks do not match these durations: playsAVideoOnTheRenderer expects a seek
        // bar max of 5,400,000 ms, not 600,000.
        String title = MediaStore.MediaColumns.TITLE, data = MediaStore.MediaColumns.DATA, duration = MediaStore.MediaColumns.DURATION;
        PhoneMedia.add("video", title, "海边", data, new File(FILES, "video_a.mp4").getAbsolutePath(), duration, 600000);
        PhoneMedia.add("video", title, "山谷", data, new File(FILES, "video_b.mp4").getAbsolutePath(), duration, 300000);
        // The audio row reuses the video_b.mp4 file, so the music tab holds exactly one item;
        // previousAndNextStopAtTheEnds needs that.
        PhoneMedia.add("audio", title, "晚风", data, new File(FILES, "video_b.mp4").getAbsolutePath(), duration, 200000);
        // Picture rows get no duration, and the two posters give the slideshow exactly two pages.
        PhoneMedia.add("images", title, "海报一", data, new File(FILES, "poster_1.png").getAbsolutePath());
        PhoneMedia.add("images", title, "海报二", data, new File(FILES, "poster_2.png").getAbsolutePath());
        TestSupport.login("test1");
    }

    /** More's DLNA row → the list of one kind → the tapped item's DLNA screen. */
    private void open(int tab, int item) {
        // A null extras Intent starts More without extras.
        MoreActivity more = TestSupport.start(MoreActivity.class, null);
        TestSupport.click(more, R.id.more_selset_dlna);
        ContentActivity content = (ContentActivity) TestSupport.next(more);
        TestSupport.click(content, tab);
        // The position given is the index in the chosen kind's list, in the order the rows were
        // added; 0 is the first video or the first picture.
        shadowOf((ListView) content.findViewById(R.id.content_list)).performItemClick(item);
        // The started activity must be the native screen for local media, which the next line
        // enforces.
        screen = TestSupport.next(content);
        assertEquals(DLNANativeOperateActivity.class, screen.getClass());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // The 20-second deadline is wall-clock time, because the renderer and the screen's threads
        // run in real time.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper 100 ms of virtual time, so the screen's posted
            // updates and timers run. The 50 ms real sleep lets the background threads reach the
            // renderer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Waits for the renderer chooser, checks that it lists only the renderer, and picks it. */
    private static void chooseRenderer() throws Exception {
        // The chooser appears only after the screen's device search, so it is polled for rather
        // than read at once.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // A count of 1 shows the search listed the one renderer and no duplicates.
        assertEquals(1, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(0);
    }

    /** A tap without TestSupport.settle(): the DLNA screens poll the renderer, so they never go quiet. */
    private static void tap(Activity activity, int id) {
        // performClick runs the click listener synchronously, without idling the looper. Any later
        // effect has to be awaited.
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String uriOf(String file) {
        // Builds the file URI of the absolute path that the native screen sends for local media.
        // It is compared with DlnaRenderer.uri().
        return Uri.fromFile(new File(FILES, file).getAbsoluteFile()).toString();
    }

    @Test
    public void playsAVideoOnTheRenderer() throws Exception {
        open(R.id.content_tab_video, 0);
        chooseRenderer();
        // A non-empty play time shows the screen has finished at least one position poll.
        await(() -> DlnaRenderer.playing() && !text(screen, R.id.dlna_player_movie_playtime).isEmpty());
        assertEquals(uriOf("video_a.mp4"), DlnaRenderer.uri());
        // 90 × 60 × 1000 = 5,400,000 ms, and the next-but-one assertion shows the same length as
        // 1:30:00 in H:MM:SS.
        assertEquals(90 * 60 * 1000, ((SeekBar) screen.findViewById(R.id.dlna_seekbar)).getMax());
        assertEquals("当前DLNA播放设备：" + DlnaRenderer.NAME, text(screen, R.id.dlna_player_text));
        assertEquals("海边", text(screen, R.id.dlna_player_movie_text));
        assertEquals("1:30:00", text(screen, R.id.dlna_player_movie_alltime));

        tap(screen, R.id.dlna_play_pause_image);
        // The play/pause button first pauses, because the renderer is playing by now.
        await(() -> !DlnaRenderer.playing());
        assertTrue(DlnaRenderer.received().contains("Pause"));

        tap(screen, R.id.dlna_play_control_next);
        // Next moves to the second video row, and previous then returns to the first. Both must
        // set a new URI and start playing again.
        await(() -> uriOf("video_b.mp4").equals(DlnaRenderer.uri()) && DlnaRenderer.playing());
        assertEquals("山谷", text(screen, R.id.dlna_player_movie_text));
        tap(screen, R.id.dlna_play_control_previous);
        await(() -> uriOf("video_a.mp4").equals(DlnaRenderer.uri()) && DlnaRenderer.playing());

        SeekBar bar = screen.findViewById(R.id.dlna_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        // Setting progress between start and stop tracking imitates a drag to 65,000 ms, which is
        // 0:01:05. That is why the shown time is expected to start with 0:01:0.
        bar.setProgress(65000);
        listener.onStopTrackingTouch(bar);
        await(() -> DlnaRenderer.positionMs() >= 65000 && text(screen, R.id.dlna_player_movie_playtime).startsWith("0:01:0"));
        // The upper bound shows the seek landed near 65 s rather than far past it.
        assertTrue(DlnaRenderer.positionMs() < 75000);
    }

    @Test
    public void showsPicturesAsASlideshow() throws Exception {
        open(R.id.content_tab_picture, 0);
        chooseRenderer();
        ImageView picture = screen.findViewById(R.id.dlna_center_pic);
        // Both the local preview and the renderer must be ready before the picture URI is checked.
        await(() -> picture.getDrawable() != null && DlnaRenderer.playing());
        assertEquals(uriOf("poster_1.png"), DlnaRenderer.uri());
        // Pictures have no length, so the seek bar is not shown.
        assertFalse(screen.findViewById(R.id.dlna_seekbar).isShown());

        tap(screen, R.id.dlna_play_pause_image);
        // On a picture, the play/pause button moves to the next picture, here the second and last
        // one.
        await(() -> uriOf("poster_2.png").equals(DlnaRenderer.uri()));
        assertEquals("海报二", text(screen, R.id.dlna_player_movie_text));
        await(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchWithoutRendererSaysSo() throws Exception {
        // The renderer is switched off before the screen opens, so its search finds nothing.
        DlnaRenderer.switchOff();
        open(R.id.content_tab_video, 0);
        // The screen reports the failed search with a SEARCH_DEVICES_FAIL broadcast. The test
        // waits for that broadcast, not for a dialog.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> DLNANativeOperateActivity.SEARCH_DEVICES_FAIL.equals(i.getAction())));
        tap(screen, R.id.dlna_main_search_rel);
        // The expected toast text ends in a tab character, and the match is exact.
        assertEquals("没有发现可用的DLNA设备\t", ShadowToast.getTextOfLatestToast());
        // No media was ever handed to a renderer.
        assertFalse(DlnaRenderer.received().contains("SetAVTransportURI"));
    }

    /** One song: previous and next both stop at the ends, sending nothing new. */
    @Test
    public void previousAndNextStopAtTheEnds() throws Exception {
        open(R.id.content_tab_music, 0);
        chooseRenderer();
        await(() -> DlnaRenderer.playing());
        // Records how many messages the renderer has received so far, so only the messages after
        // the taps are checked.
        int sent = DlnaRenderer.received().size();
        tap(screen, R.id.dlna_play_control_previous);
        // Previous and next are checked right after the tap, so the end-of-list toast is raised
        // synchronously in the click.
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.dlna_play_control_next);
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertFalse(DlnaRenderer.received().subList(sent, DlnaRenderer.received().size()).contains("SetAVTransportURI"));
    }

    /** The player's DLNA button on a 90-minute film, the renderer picked: the push screen. */
    private void push(String url) throws Exception {
        // The player reads the stream URL from urlTall and the title from name.
        Intent extras = new Intent().putExtra("urlTall", url).putExtra("name", "电影8号").putExtra("playdefinition", true);
        VideoPlayerActivity player = TestSupport.start(VideoPlayerActivity.class, extras);
        // The VideoView's duration is set to 90 minutes. The push screen later shows it as 1:30:00
        // and uses it as the seek bar max.
        shadowOf((VideoView) player.findViewById(R.id.player_video)).setDuration(90 * 60 * 1000);
        tap(player, R.id.player_dlna);
        // Here the chooser belongs to the player, and the push screen starts only after a renderer
        // is picked.
        chooseRenderer();
        screen = TestSupport.next(player);
        assertEquals(DLNAOperateActivity.class, screen.getClass());
    }

    /** Drags the bar to ms and lets go, holding it for holdMs between. */
    private void drag(int ms, long holdMs) throws Exception {
        SeekBar bar = screen.findViewById(R.id.dlna_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        long end = System.currentTimeMillis() + holdMs;
        // Waiting through await keeps the looper and the polling running while the thumb is held.
        // The assertion after it shows that no poll moved the bar during the hold.
        await(() -> System.currentTimeMillis() >= end);
        assertEquals(ms, bar.getProgress());
        listener.onStopTrackingTouch(bar);
    }

    private static int polls() {
        // Counts the GetPositionInfo requests, which is one per position poll.
        return (int) DlnaRenderer.received().stream().filter("GetPositionInfo"::equals).count();
    }

    @Test
    public void pushesTheFilmFromThePlayer() throws Exception {
        // The push screen sends the server URL it was given, not a file URI.
        String url = StubServer.fileUrl("video_a.mp4");
        push(url);
        await(() -> DlnaRenderer.playing() && !text(screen, R.id.dlna_player_movie_playtime).isEmpty());
        assertEquals(url, DlnaRenderer.uri());
        // This label prefix differs from the one on the native screen, so each screen is checked
        // with its own text.
        assertEquals("当前DLNA播放器：" + DlnaRenderer.NAME, text(screen, R.id.dlna_player_text));
        assertEquals("电影8号", text(screen, R.id.dlna_player_movie_text));
        assertEquals("1:30:00", text(screen, R.id.dlna_player_movie_alltime));

        tap(screen, R.id.dlna_play_pause_image);
        await(() -> !DlnaRenderer.playing());
        tap(screen, R.id.dlna_play_pause_image);
        await(() -> DlnaRenderer.playing());

        assertEquals(90 * 60 * 1000, ((SeekBar) screen.findViewById(R.id.dlna_seekbar)).getMax());
        // 3,723,000 ms is 1 h 2 min 3 s, so the shown time should start with 1:02:.
        drag(3723000, 0);
        await(() -> DlnaRenderer.positionMs() >= 3723000 && text(screen, R.id.dlna_player_movie_playtime).startsWith("1:02:"));
    }

    /** A failed position request and a refused seek: the time shown moves on again afterwards. */
    @Test
    public void pushScreenKeepsFollowingAfterTheRendererFails() throws Exception {
        push(StubServer.fileUrl("video_a.mp4"));
        await(() -> DlnaRenderer.playing() && !text(screen, R.id.dlna_player_movie_playtime).isEmpty());
        // Upsets GetPositionInfo. The wait after it needs a later poll to arrive, which shows
        // polling goes on after the upset.
        DlnaRenderer.upset("GetPositionInfo", 0, true);
        int polled = polls();
        await(() -> polls() > polled);
        // Seek is upset next, and the shown time must still move before the drag is tried.
        DlnaRenderer.upset("Seek", 0, true);
        String shown = text(screen, R.id.dlna_player_movie_playtime);
        await(() -> !text(screen, R.id.dlna_player_movie_playtime).equals(shown));
        drag(3723000, 0);
        // The upset seek leaves the film near its start, so the time falls back to 0:00:. The
        // progress bar must also be hidden again rather than stay spinning.
        await(() -> text(screen, R.id.dlna_player_movie_playtime).startsWith("0:00:")
                && screen.findViewById(R.id.dlna_progressBar1).getVisibility() == View.INVISIBLE);
    }

    /** Leaving while the renderer is still starting: no position is asked for afterwards. */
    @Test
    public void leavingWhileTheRendererStartsEndsThePolling() throws Exception {
        // Play is upset with a 1500 delay argument before the push. The screen is then destroyed
        // once Play has reached the renderer, matching the test's stated case of leaving while the
        // renderer still starts.
        DlnaRenderer.upset("Play", 1500, false);
        push(StubServer.fileUrl("video_a.mp4"));
        await(() -> DlnaRenderer.received().contains("Play"));
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // Cleared because the screen is already destroyed, so closeScreen does not destroy it a
        // second time.
        screen = null;
        // Leaving the screen sends Stop to the renderer.
        await(() -> DlnaRenderer.received().contains("Stop"));
        int polled = polls();
        // Waits 2.5 seconds, past the upset's 1500 figure. Any poll started by the late Play would
        // then show up in the count.
        long end = System.currentTimeMillis() + 2500;
        await(() -> System.currentTimeMillis() >= end);
        assertEquals(polled, polls());
    }

    /** Next and previous leave one poll a second, and a held drag is not pulled back. */
    @Test
    public void nativeScreenPollsOnceAndLeavesTheDragAlone() throws Exception {
        open(R.id.content_tab_video, 0);
        chooseRenderer();
        // Each next and previous round restarts playback twice. If every restart left its own
        // poller running, the poll rate would grow.
        for (int i = 0; i < 2; i++) {
            tap(screen, R.id.dlna_play_control_next);
            await(() -> uriOf("video_b.mp4").equals(DlnaRenderer.uri()) && DlnaRenderer.playing());
            tap(screen, R.id.dlna_play_control_previous);
            await(() -> uriOf("video_a.mp4").equals(DlnaRenderer.uri()) && DlnaRenderer.playing());
        }
        int polled = polls();
        long end = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() >= end);
        // At one poll a second, 3 seconds give about 3 polls, and 4 allows one of slack. The
        // message list is printed if the check fails.
        assertTrue(DlnaRenderer.received().toString(), polls() - polled <= 4);
        // A 2.5-second hold spans several polls, and drag checks that the bar still reads 65,000
        // ms.
        drag(65000, 2500);
    }

    /** Renderer time text "H:MM:SS" to ms; any other shape gives 0. */
    @Test
    public void timeTextParsing() {
        // get() without setup() gives an activity that was never created, which is enough to call
        // getTime.
        DLNANativeOperateActivity nativeScreen = Robolectric.buildActivity(DLNANativeOperateActivity.class, new Intent()).get();
        DLNAOperateActivity pushScreen = Robolectric.buildActivity(DLNAOperateActivity.class, new Intent()).get();
        for (String text : new String[] { "1:02:03", "01:02:03" }) {
            // 1 × 3,600,000 + 2 × 60,000 + 3 × 1,000 = 3,723,000, and a leading zero on the hours
            // gives the same value.
            assertEquals(3723000, nativeScreen.getTime(text));
            assertEquals(3723000, pushScreen.getTime(text));
        }
        assertEquals(0, nativeScreen.getTime("NOT_IMPLEMENTED"));
        // Only two parts, so not H:MM:SS, and the result is 0.
        assertEquals(0, pushScreen.getTime("02:03"));
    }
}
