/*
 * Helpers shared by the detail tests. open builds the MovieVo list a catalogue list would hand
 * over, passes it to OpenMovieDetailActivity.Open from a bare host activity, and returns the
 * activity that call started. allowDownloads and queuedUrl prepare and then inspect the download
 * manager. fling replays a short synthetic swipe on a view.
 */
package com.elranor.phone.detail;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.elranor.phone.TestSupport;
import com.elranor.phone.domain.MovieVo;
import com.elranor.phone.download.DownloadInfo;
import com.elranor.phone.operate.OpenMovieDetailActivity;
import com.elranor.phone.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Opens a detail screen the way the app's lists do, and swipes on it. */
final class DetailScreens {

    /**
     * Only static helpers; never instantiated.
     */
    private DetailScreens() {
    }

    /** A list of the given programmes as the catalogue lists hand them over (an empty id: an entry without one); the one at position is tapped. */
    static Activity open(int position, String... contentIds) {
        // The server is started first because the entries are built from its Store data.
        TestSupport.startServer();
        List<MovieVo> list = new ArrayList<MovieVo>();
        for (String id : contentIds) {
            // Non-empty ids go through a fastjson round trip of the store's movie, so each entry
            // carries the fields a server list would. setContentId then applies the id again; for
            // the empty case this leaves an entry whose id is the empty string.
            MovieVo vo = id.isEmpty() ? new MovieVo() : JSON.parseObject(Store.movieVo(Store.movie(id)).toJSONString(), MovieVo.class);
            vo.setContentId(id);
            list.add(vo);
        }
        // TestSupport.next returns the activity that Open started from this host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenMovieDetailActivity.Open(host, list, position);
        return TestSupport.next(host);
    }

    /** External storage mounted and downloads allowed on the mobile network (the More tab's switch). */
    static void allowDownloads() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.prefs().edit().putBoolean("loadbymobilenetwork", true).commit();
    }

    /** The address the download manager queued under this file name; null if none. */
    static String queuedUrl(String fileName) {
        // Scans every download in order and returns the first whose file name matches.
        for (DownloadInfo info : DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getDownloadOfAll()) {
            if (info.getFileName().equals(fileName)) {
                return info.getDownloadUrl();
            }
        }
        return null;
    }

    /** A fast horizontal fling over the body: leftwards (to the next programme) or rightwards. */
    static void fling(View body, boolean leftwards) {
        // Sends a down at x=600 (leftwards) or 100, four moves 100 px apart every 10 ms, then an
        // up at 50 ms. Leftwards this gives moves at 500, 400, 300 and 200 and the up at 100; y
        // stays at 300.
        long t = SystemClock.uptimeMillis();
        float from = leftwards ? 600 : 100;
        float step = leftwards ? -100 : 100;
        body.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        for (int i = 1; i <= 4; i++) {
            body.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + step * i, 300, 0));
        }
        body.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, from + step * 5, 300, 0));
        // Settling lets the finish or activity start that the gesture triggered take effect.
        TestSupport.settle();
    }
}
