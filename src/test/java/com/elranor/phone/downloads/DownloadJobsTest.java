/*
 * Tests the download jobs end to end against the stub server that TestSupport.startServer brings
 * up. queue makes the same addNewDownload call as the detail screen, and TestSupport.settle runs
 * the download to its end before any check. The tests read the one DownloadManager that
 * DownloadService.getDownloadManager hands out. They also read DownloadActivity's two pages, 0 for
 * downloading and 1 for downloaded, which list finds by the ViewPager fragment tag. queue,
 * movieWith and served are package-visible because DownloadRulesTest imports them.
 */
package com.elranor.phone.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.DownloadActivity;
import com.elranor.phone.activity.MoreActivity;
import com.elranor.phone.activity.VideoPlayerActivity;
import com.elranor.phone.download.DownloadInfo;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.download.DownloadManager;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.service.DownloadService;
import com.lidroid.xutils.http.HttpHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** The download jobs: queue a film, watch and control it, the finished list, the notification, exit. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private Application app;

    @Before
    public void setUp() {
        // The server must be up before any test queues a download from it.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** Queues a film as MovieDetailActivity.download does: hdVideo URL, film name, 155_210 poster, videofile path. */
    static DownloadManager queue(Context context, JSONObject movie) throws Exception {
        // Store.movieVo gives the record in the detail shape, with phVideoMap and posterMap.
        JSONObject vo = Store.movieVo(movie);
        String name = vo.getString("name");
        DownloadManager manager = DownloadService.getDownloadManager(context);
        manager.addNewDownload(vo.getJSONObject("phVideoMap").getString("hdVideo"), name,
                vo.getJSONObject("posterMap").getString("155_210"),
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/elranor/videofile/" + name, true, false, null);
        return manager;
    }

    static JSONObject movieWith(String video, int skip) {
        for (JSONObject m : Store.movies()) {
            // The post-decrement means skip counts how many matches are passed over. With skip 1,
            // the first match lowers it to 0 and the second is returned. Movies with oneSortType
            // 21 never count.
            if (video.equals(m.getString("video")) && m.getIntValue("oneSortType") != 21 && skip-- == 0) {
                return m;
            }
        }
        // Thrown when fewer than skip + 1 movies use that video.
        throw new IllegalStateException("no movie with " + video);
    }

    static byte[] served(String file) throws Exception {
        // Always reads the fixed stubs/files directory, whatever stub.files says.
        return Files.readAllBytes(Paths.get("stubs/files", file));
    }

    private static ListView list(DownloadActivity activity, int page) {
        // ViewPager's FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>.
        // A page that was never created has no fragment, and that call would throw.
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.download_viewpager + ":" + page);
        return (ListView) f.getView().findViewById(R.id.download_list);
    }

    private static DownloadActivity open(int page) {
        Intent extras = new Intent();
        // pageposition picks the tab the activity opens on.
        extras.putExtra("pageposition", page);
        return TestSupport.start(DownloadActivity.class, extras);
    }

    @Test
    public void downloadFilmFromTheDetailScreen() throws Exception {
        TestSupport.login("test1");
        // Both the loadbymobilenetwork preference and the mounted storage are set before the
        // download tap.
        TestSupport.prefs().edit().putBoolean("loadbymobilenetwork", true).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject movie = movieWith("video_a.mp4", 0);
        // A bare, fully set-up Activity acts as the launcher, so TestSupport.next can return the
        // detail screen it starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenMovieDetailActivity.Open(host,
                Collections.singletonList(JSON.parseObject(Store.movieVo(movie).toJSONString(), MovieVo.class)), 0);
        Activity detail = TestSupport.next(host);
        TextView title = (TextView) detail.findViewById(R.id.detail_movie_name);
        // Settles up to five times, stopping once the title shows the film name, so a slow detail
        // request does not fail the tap.
        for (int i = 0; i < 5 && !movie.getString("name").equals(title.getText().toString()); i++) {
            TestSupport.settle(); // the detail request may still be on its way on a busy machine
        }
        TestSupport.click(detail, R.id.img_load);
        assertEquals("添加到下载队列", ShadowToast.getTextOfLatestToast());
        // Tapping download also starts DownloadService.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        DownloadManager manager = DownloadService.getDownloadManager(app);
        DownloadInfo info = manager.getDownloadOfAll().get(0);
        assertEquals(movie.getString("name"), info.getFileName());
        assertEquals(HttpHandler.State.SUCCESS, info.getState());
        // video_a.mp4 has 307,200 bytes, which is 300 × 1,024, and the saved file must match the
        // served bytes exactly.
        assertEquals(307200, info.getFileLength());
        assertArrayEquals(served("video_a.mp4"), Files.readAllBytes(Paths.get(info.getFileSavePath())));
        assertEquals(Collections.singletonList(info), manager.getDownloadFinish());
        assertTrue(manager.getDownloading().isEmpty());
    }

    @Test
    public void downloadingTabStopsResumesAndRemoves() throws Exception {
        DownloadManager manager = queue(app, movieWith("video_a.mp4", 0));
        JSONObject b = movieWith("video_b.mp4", 0);
        // Pre-writes 1,000 bytes at film b's save path before it is queued.
        File bFile = new File(Environment.getExternalStorageDirectory(), "elranor/videofile/" + b.getString("name"));
        bFile.getParentFile().mkdirs();
        Files.write(bFile.toPath(), new byte[1000]);
        queue(app, b);
        // Both downloads are stopped, so the downloading tab opens with two stopped rows.
        for (DownloadInfo info : manager.getDownloading()) {
            manager.stopDownload(info);
        }
        TestSupport.settle();
        DownloadActivity activity = open(0);
        ListView rows = list(activity, 0);
        assertEquals(2, rows.getCount());
        View button = rows.getChildAt(0).findViewById(R.id.download_stop_btn);
        TextView state = (TextView) rows.getChildAt(0).findViewById(R.id.download_state);
        assertEquals("下载停止", state.getText().toString());
        assertEquals("继续", ((TextView) button).getText().toString());

        // resume the first and stop it at once: it stays stopped
        button.performClick();
        button.performClick();
        TestSupport.settle();
        assertEquals(HttpHandler.State.STOPPED, manager.getDownloading().get(0).getState());
        assertEquals("下载停止", state.getText().toString());

        // resume it: it finishes, leaves this tab for the downloaded one and shows the notification
        button.performClick();
        TestSupport.settle();
        assertEquals(1, rows.getCount());
        assertEquals(1, list(activity, 1).getCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1));

        // remove the second: record, file and notification go
        rows.getChildAt(0).findViewById(R.id.download_remove_btn).performClick();
        TestSupport.settle();
        assertEquals(0, rows.getCount());
        assertEquals(1, manager.getDownloadOfAll().size());
        assertFalse(bFile.exists());
        // Removing it also clears notification 1.
        assertNull(shadowOf(nm).getNotification(1));
    }

    @Test
    public void downloadedTabShowsSizeAndPlaysTheFile() throws Exception {
        DownloadManager manager = queue(app, movieWith("video_a.mp4", 0));
        TestSupport.settle();
        DownloadInfo info = manager.getDownloadFinish().get(0);
        DownloadActivity activity = open(1);
        ListView rows = list(activity, 1);
        View row = rows.getChildAt(0);
        assertEquals(info.getFileName(), ((TextView) row.findViewById(R.id.movie_item_name)).getText().toString());
        // 307,200 bytes over 1,000,000 is 0.3072, shown to two places as MB. String.format uses
        // the default locale, like the screen's own text.
        assertEquals(String.format("%.2f", 0.3072) + " MB",
                ((TextView) row.findViewById(R.id.movie_item_leadingRole)).getText().toString());

        // Outside edit mode, tapping a downloaded row plays the saved file through the nativePath
        // extra.
        rows.performItemClick(row, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(info.getFileSavePath(), play.getStringExtra("nativePath"));
    }

    @Test
    public void editModeDeletesTickedFilesAndRecords() throws Exception {
        DownloadManager manager = queue(app, movieWith("video_a.mp4", 0));
        queue(app, movieWith("video_b.mp4", 0));
        TestSupport.settle();
        List<DownloadInfo> finished = manager.getDownloadFinish();
        assertEquals(2, finished.size());
        DownloadActivity activity = open(1);
        ListView rows = list(activity, 1);

        // The header button switches on edit mode, which shows a tick box on each row.
        TestSupport.click(activity, R.id.download_header_adjust);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.item_download_check_image).getVisibility());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // In edit mode a tap ticks the row and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestSupport.click(activity, R.id.download_bottom_delete);

        // Only the ticked first record and its file go, and the second stays in the manager and on
        // disk.
        assertEquals(Collections.singletonList(finished.get(1)), manager.getDownloadOfAll());
        assertFalse(new File(finished.get(0).getFileSavePath()).exists());
        assertTrue(new File(finished.get(1).getFileSavePath()).exists());
        assertEquals(1, rows.getCount());
    }

    @Test
    public void deletingOnTheDownloadedTabAfterSwipingThereKeepsItsControls() throws Exception {
        queue(app, movieWith("video_a.mp4", 0));
        queue(app, movieWith("video_b.mp4", 0));
        TestSupport.settle();
        DownloadActivity activity = open(0);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.download_viewpager)).setCurrentItem(1);
        TestSupport.settle();
        ListView rows = list(activity, 1);
        TestSupport.click(activity, R.id.download_header_adjust);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        TestSupport.click(activity, R.id.download_bottom_delete);
        assertEquals(1, rows.getCount());
        // After the delete, the header controls stay visible on the page reached by swiping.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_header_framelayout).getVisibility());
    }

    @Test
    public void notificationFollowsTheMoreSwitch() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        queue(app, movieWith("video_a.mp4", 0));
        TestSupport.settle();
        assertNotNull(shadowOf(nm).getNotification(1));
        // The notification's PendingIntent opens DownloadActivity on page 0.
        Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("pageposition", -1));

        // All notifications are cleared first, so the later size check counts only what the second
        // download posts.
        nm.cancelAll();
        TestSupport.login("test1");
        MoreActivity more = TestSupport.start(MoreActivity.class, null);
        // With More's notification button clicked, the next finished download posts nothing.
        TestSupport.click(more, R.id.more_shownotifation_button);
        DownloadManager manager = queue(app, movieWith("video_b.mp4", 0));
        TestSupport.settle();
        // Index 1 is film b, because film a's record is still in the shared manager.
        assertEquals(HttpHandler.State.SUCCESS, manager.getDownloadOfAll().get(1).getState());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void exitStopsTheRunningService() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        // The test gives ActivityManager a running-services list that holds DownloadService, so
        // exiting finds it running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        TestSupport.login("test1");
        MoreActivity more = TestSupport.start(MoreActivity.class, null);
        // Back on More asks for confirmation, and the positive button confirms the exit.
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(DownloadService.class.getName(), stopped.getComponent().getClassName());
    }
}
