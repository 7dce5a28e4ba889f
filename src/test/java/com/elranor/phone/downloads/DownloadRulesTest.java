/*
 * Pins the DownloadManager rules the download jobs depend on. A second download under one file
 * name throws DbException. A resume keeps bytes already on disk and fetches only the rest, and a
 * file already complete ends in SUCCESS. A 404 ends in FAILURE through the caller's callback.
 * Saved records come back when a new manager is built. Every test builds on DownloadJobsTest's
 * queue, movieWith and served, against the server started in setUp.
 */
package com.elranor.phone.downloads;

import static com.elranor.phone.downloads.DownloadJobsTest.movieWith;
import static com.elranor.phone.downloads.DownloadJobsTest.queue;
import static com.elranor.phone.downloads.DownloadJobsTest.served;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.TestSupport;
import com.elranor.phone.download.DownloadInfo;
import com.elranor.phone.download.DownloadManager;
import com.elranor.phone.service.DownloadService;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The rules the download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    private static File target(JSONObject movie) {
        // The same path queue saves to, so bytes written here are the ones the download finds.
        File file = new File(Environment.getExternalStorageDirectory(), "elranor/videofile/" + movie.getString("name"));
        file.getParentFile().mkdirs();
        return file;
    }

    @Test
    public void sameFileNameTwiceIsRefused() throws Exception {
        JSONObject movie = movieWith("video_a.mp4", 0);
        DownloadManager manager = queue(app, movie);
        try {
            // queue throws the DbException itself, synchronously, and the first download still
            // finishes on its own afterwards.
            queue(app, movie);
            fail("second download of the same name accepted");
        } catch (DbException expected) {
        }
        TestSupport.settle();
        assertEquals(1, manager.getDownloadOfAll().size());
    }

    @Test
    public void stopAndResumeContinueFromTheSavedBytes() throws Exception {
        JSONObject movie = movieWith("video_a.mp4", 0);
        // 100,000 zero bytes stand for a download cut off part way.
        byte[] saved = new byte[100000];
        Files.write(target(movie).toPath(), saved);
        DownloadManager manager = queue(app, movie);
        DownloadInfo info = manager.getDownloading().get(0);
        manager.stopDownload(info);
        TestSupport.settle();
        assertEquals(HttpHandler.State.STOPPED, info.getState());

        manager.resumeDownload(info, null);
        TestSupport.settle();
        assertEquals(HttpHandler.State.SUCCESS, info.getState());
        byte[] file = Files.readAllBytes(target(movie).toPath());
        byte[] video = served("video_a.mp4");
        assertEquals(video.length, file.length);
        // The kept prefix is still the pre-written bytes, and the rest equals the served file from
        // offset 100,000. So the resume fetched only the remainder.
        assertArrayEquals(saved, Arrays.copyOfRange(file, 0, saved.length));
        assertArrayEquals(Arrays.copyOfRange(video, saved.length, video.length),
                Arrays.copyOfRange(file, saved.length, file.length));
    }

    @Test
    public void fileAlreadyCompleteEndsInSuccess() throws Exception {
        JSONObject movie = movieWith("video_b.mp4", 0);
        Files.write(target(movie).toPath(), served("video_b.mp4"));
        DownloadManager manager = queue(app, movie);
        TestSupport.settle();
        DownloadInfo info = manager.getDownloadOfAll().get(0);
        assertEquals(HttpHandler.State.SUCCESS, info.getState());
        // video_b.mp4 has 204,800 bytes, which is 200 × 1,024. The length is unchanged on disk, so
        // nothing was appended to the complete file.
        assertEquals(204800, info.getFileLength());
        assertEquals(204800, target(movie).length());
    }

    @Test
    public void failedUrlEndsInFailure() throws Exception {
        // A one-element array lets the anonymous callback record its result. Writing "success"
        // there makes the later prefix check fail.
        final String[] failed = new String[1];
        DownloadManager manager = DownloadService.getDownloadManager(app);
        manager.addNewDownload(StubServer.fileUrl("missing.mp4"), "missing", null,
                new File(Environment.getExternalStorageDirectory(), "missing").getPath(), true, false,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        failed[0] = "success";
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        failed[0] = msg;
                    }
                });
        TestSupport.settle();
        DownloadInfo info = manager.getDownloading().get(0);
        // A failed download stays in the downloading list, in FAILURE state.
        assertEquals(HttpHandler.State.FAILURE, info.getState());
        // The failure message starts with the 404 status code, and the message is printed if the
        // check fails.
        assertTrue(failed[0], failed[0].startsWith("404"));
    }

    @Test
    public void recordsAreReloadedAfterARestart() throws Exception {
        DownloadManager manager = queue(app, movieWith("video_a.mp4", 0));
        TestSupport.settle();
        // No settle after the second queue, so its record is saved before that download can
        // finish.
        queue(app, movieWith("video_b.mp4", 0));

        // the next start of the app makes a new manager from the saved records
        List<DownloadInfo> reloaded = new DownloadManager(app).getDownloadOfAll();
        TestSupport.settle();
        assertEquals(2, reloaded.size());
        DownloadInfo finished = reloaded.get(0);
        assertEquals(manager.getDownloadOfAll().get(0).getFileName(), finished.getFileName());
        assertEquals(HttpHandler.State.SUCCESS, finished.getState());
        assertEquals(307200, finished.getFileLength());
        // The unfinished record comes back STOPPED with no handler, so nothing restarts it by
        // itself.
        assertEquals(HttpHandler.State.STOPPED, reloaded.get(1).getState());
        assertNull(reloaded.get(1).getHandler());
    }
}
