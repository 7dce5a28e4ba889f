/*
 * Robolectric tests for video upload from UpLoadOfVideoActivity. A video is chosen from the media
 * store or recorded with RecorderActivity, the result is fed back to the activity, and commit
 * returns the service intent. runService then runs the upload against the stub server in chunks of
 * UploadSupport.CHUNK bytes. sent, joined and serverHolds read or preset what the server stores
 * for a file and user, and network sets the connectivity the service sees. The failure tests check
 * that the activity then offers to continue from its upload_last panel.
 */
package com.elranor.phone.upload;

import static com.elranor.phone.upload.UploadSupport.app;
import static com.elranor.phone.upload.UploadSupport.choose;
import static com.elranor.phone.upload.UploadSupport.commit;
import static com.elranor.phone.upload.UploadSupport.joined;
import static com.elranor.phone.upload.UploadSupport.network;
import static com.elranor.phone.upload.UploadSupport.notice;
import static com.elranor.phone.upload.UploadSupport.open;
import static com.elranor.phone.upload.UploadSupport.popup;
import static com.elranor.phone.upload.UploadSupport.runService;
import static com.elranor.phone.upload.UploadSupport.sent;
import static com.elranor.phone.upload.UploadSupport.serverHolds;
import static com.elranor.phone.upload.UploadSupport.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.PhoneMedia;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.RecorderActivity;
import com.elranor.phone.activity.UpLoadOfVideoActivity;
import com.elranor.phone.videoup.search.PlayListsActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    @Test
    public void chooseLocalVideoShowsItsThumbnail() throws Exception {
        File file = video("holiday.mp4", 2000, 11);
        PhoneMedia.install();
        // The media row's _ID 7 is the value the picker must return as "uploadimageid".
        PhoneMedia.add("video", MediaStore.Video.Media._ID, 7, MediaStore.Video.Media.DATA, file.getAbsolutePath(),
                MediaStore.Video.Media.DISPLAY_NAME, "holiday.mp4");
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Every thumbnail query returns this same bitmap, which lets assertSame later prove the
        // thumbnail came from the media store.
        ShadowMediaStore.setStubBitmapForThumbnails(thumb);
        UpLoadOfVideoActivity up = open("test1");

        TestSupport.click(up, R.id.upload_button);
        popup(R.id.control_upload_video_search);
        PlayListsActivity list = (PlayListsActivity) TestSupport.next(up);
        ListView rows = list.findViewById(R.id.playlists_list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("holiday.mp4", ((TextView) row.findViewById(R.id.playlists_item_name)).getText().toString());
        // Clicking the first row finishes the picker with the file's path, media id and display
        // name in the result intent.
        shadowOf(rows).performItemClick(0);
        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(file.getAbsolutePath(), picked.getStringExtra("uploadfilepath"));
        assertEquals(7, picked.getIntExtra("uploadimageid", -1));
        assertEquals("holiday.mp4", picked.getStringExtra("uploadname"));

        // The picker's result is delivered to the upload activity by hand, as the framework would
        // do when the picker closes.
        shadowOf(up).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), picked);
        TestSupport.settle();
        assertEquals("更换视频", ((Button) up.findViewById(R.id.upload_button)).getText().toString());
        assertSame(thumb, ((BitmapDrawable) up.findViewById(R.id.upload_video_img_rel).getBackground()).getBitmap());
        assertEquals(View.GONE, up.findViewById(R.id.upload_video_img).getVisibility());
    }

    @Test
    public void recordedVideoComesBackAndIsTheOneUploaded() throws Exception {
        UpLoadOfVideoActivity up = open("test1");
        TestSupport.click(up, R.id.upload_button);
        popup(R.id.control_upload_video_record);
        RecorderActivity recorder = (RecorderActivity) TestSupport.next(up);
        TestSupport.click(recorder, R.id.recorder_button);
        assertEquals("停止录制", ((Button) recorder.findViewById(R.id.recorder_button)).getText().toString());
        TestSupport.click(recorder, R.id.recorder_button);

        assertTrue(recorder.isFinishing());
        // The recorder finishes with result code 10, and the same code is passed back to the
        // upload activity below.
        assertEquals(10, shadowOf(recorder).getResultCode());
        String name = shadowOf(recorder).getResultIntent().getStringExtra("recodername");
        // Robolectric's recorder writes no file: the bytes the camera would have written are put where it was pointed
        File recorded = new File(Environment.getExternalStorageDirectory(), "elranor/imgUpLoad/" + name);
        FileUtils.writeByteArrayToFile(recorded, new byte[4000]);
        shadowOf(up).receiveResult(recorder.getIntent(), 10, shadowOf(recorder).getResultIntent());
        TestSupport.settle();

        assertEquals(View.VISIBLE, up.findViewById(R.id.upload_video_img_rel).getVisibility());
        Intent service = commit(up, "我的录像");
        // The service intent carries the recorded file's path and the name typed at commit.
        assertEquals(recorded.getAbsolutePath(), service.getStringExtra("filepath"));
        assertEquals("我的录像", service.getStringExtra("inputName"));
    }

    @Test
    public void uploadSendsAllChunksAndTheServerJoinsThem() throws Exception {
        // A length of 2 × CHUNK + 1000 splits into two full chunks and a 1000-byte tail, which is
        // why exactly chunks 1, 2 and 3 are checked.
        File file = video("trip.mp4", 2 * UploadSupport.CHUNK + 1000, 12);
        UpLoadOfVideoActivity up = open("test1");
        choose(up, file);
        Intent service = commit(up, "旅行");
        assertEquals("正在上传视频：旅行", ((TextView) up.findViewById(R.id.uploadbar_text_title)).getText().toString());

        // The upload runs to completion here, so the progress bar, notice and preferences can be
        // checked right after.
        runService(service);

        assertArrayEquals(FileUtils.readFileToByteArray(file), FileUtils.readFileToByteArray(joined(file)));
        assertTrue(sent(file, 1) && sent(file, 2) && sent(file, 3));
        assertEquals("当前进度:100%", ((TextView) up.findViewById(R.id.uploadbar_text)).getText().toString());
        assertEquals(View.VISIBLE, up.findViewById(R.id.upload_video_commit).getVisibility());
        assertEquals("恭喜您,您的视频已上传成功！", notice());
        // A finished upload leaves lastuploadpath as "", so nothing is offered to continue.
        assertEquals("", TestSupport.prefs().getString("lastuploadpath", null));
    }

    @Test
    public void stoppedUploadIsOfferedAgainAndOnlyTheRestIsSent() throws Exception {
        File file = video("party.mp4", 2 * UploadSupport.CHUNK + 1000, 13);
        UpLoadOfVideoActivity up = open("test1");
        choose(up, file);
        Intent service = commit(up, "聚会");
        // With no network the service fails at once, and the activity then shows the name of the
        // unfinished upload in its continue panel.
        network(UploadSupport.NONE);
        runService(service);
        assertEquals("您的视频上传失败！", notice());
        assertEquals(View.VISIBLE, up.findViewById(R.id.upload_last).getVisibility());
        assertEquals("视频名称：聚会", ((TextView) up.findViewById(R.id.last_upload_name)).getText().toString());

        // meanwhile the server holds the first two chunks of this video
        serverHolds(file, "S0001", 2);
        network(ConnectivityManager.TYPE_WIFI);
        TestSupport.click(up, R.id.last_upload_button_continue);
        // Continuing starts a new service intent, which is taken from the application and run in
        // the same way.
        runService(shadowOf(app()).getNextStartedService());

        // With the server preset by serverHolds(file, "S0001", 2), the resumed upload sends chunks
        // 2 and 3 but never chunk 1, and the joined file still equals the source.
        assertFalse(sent(file, 1));
        assertTrue(sent(file, 2) && sent(file, 3));
        assertArrayEquals(FileUtils.readFileToByteArray(file), FileUtils.readFileToByteArray(joined(file)));
    }

    @Test
    public void networkLostDuringTheUploadFailsAndOffersToContinue() throws Exception {
        File file = video("walk.mp4", 2 * UploadSupport.CHUNK + 1000, 15);
        UpLoadOfVideoActivity up = open("test1");
        choose(up, file);
        Intent service = commit(up, "散步");
        // the network goes away once the first chunk is in
        StubServer.Handler[] chunk = new StubServer.Handler[1];
        chunk[0] = StubServer.route("VideoUpload/videoUpload", req -> {
            Object answer = chunk[0].handle(req);
            network(UploadSupport.NONE);
            return answer;
        });
        try {
            runService(service);
        } finally {
            StubServer.route("VideoUpload/videoUpload", chunk[0]);
        }
        assertEquals("您的视频上传失败！", notice());
        // After the failure the commit button is visible again, alongside the offer to continue.
        assertEquals(View.VISIBLE, up.findViewById(R.id.upload_video_commit).getVisibility());
        assertEquals(View.VISIBLE, up.findViewById(R.id.upload_last).getVisibility());
    }

    @Test
    public void videoTheServerHasEndsAtOnceAsUploaded() throws Exception {
        File file = video("concert.mp4", 2 * UploadSupport.CHUNK + 1000, 14);
        // The server already holds all three chunks before the activity opens, so the upload ends
        // at once with a toast and sends no chunk at all.
        serverHolds(file, "S0001", 3);
        UpLoadOfVideoActivity up = open("test1");
        choose(up, file);

        runService(commit(up, "音乐会"));

        assertEquals("您已经上传过该视频", ShadowToast.getTextOfLatestToast());
        assertFalse(sent(file, 1) || sent(file, 2) || sent(file, 3));
        assertEquals(View.VISIBLE, up.findViewById(R.id.upload_video_commit).getVisibility());
    }
}
