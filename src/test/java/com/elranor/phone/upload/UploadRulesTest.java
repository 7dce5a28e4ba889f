/*
 * Checks the upload rules end to end under Robolectric: the screen's name and network checks, the
 * upload task's chunking and resume against the test server, and the header parser's chunk id
 * list. Screen tests open the upload activity through UploadSupport, commit a name and read the
 * toast, dialog or service start that follows. Task tests build an UploadTask directly, call
 * updateVoHeader and wait in awaitStop until a service stop is requested. The result is then
 * judged by getSuccess, by the chunk files written beside the video, and by comparing the server's
 * joined copy with the original bytes.
 */
package com.elranor.phone.upload;

import static com.elranor.phone.upload.UploadSupport.app;
import static com.elranor.phone.upload.UploadSupport.awaitStop;
import static com.elranor.phone.upload.UploadSupport.choose;
import static com.elranor.phone.upload.UploadSupport.commit;
import static com.elranor.phone.upload.UploadSupport.joined;
import static com.elranor.phone.upload.UploadSupport.network;
import static com.elranor.phone.upload.UploadSupport.open;
import static com.elranor.phone.upload.UploadSupport.sent;
import static com.elranor.phone.upload.UploadSupport.serverHolds;
import static com.elranor.phone.upload.UploadSupport.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.UpLoadOfVideoActivity;
import com.elranor.phone.parser.VideoUpHeaderParser;
import com.elranor.phone.videoup.task.UploadTask;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {

    @Test
    public void nameRuleRefusesBlankNamesAndSymbols() {
        UpLoadOfVideoActivity up = open("test1");
        // Two spaces count as blank: commit returns null, meaning the screen started no upload
        // service, and the toast asks for a name.
        assertNull(commit(up, "  "));
        assertEquals("请先输入视频名称", ShadowToast.getTextOfLatestToast());
        // A space, a punctuation mark, and an underscore at the start or end are each refused with
        // the symbols toast; an underscore between other characters passes, as the next step
        // shows.
        for (String bad : new String[] {"my video", "假日!", "_假日", "假日_"}) {
            // Cleared each round so the assertion reads the toast this name produced, not one left
            // by the previous name; passing bad as the message names the input that failed.
            ShadowToast.reset();
            commit(up, bad);
            assertEquals(bad, "视频名称不能包含符号", ShadowToast.getTextOfLatestToast());
        }
        // This name passes the name rule, so the next check, that a video was chosen, is the one
        // that answers: the name is checked first.
        commit(up, "假日_2013");
        assertEquals("您还没选择要上传的视频", ShadowToast.getTextOfLatestToast());
        // No toast whose text is a bare true or false may have appeared during any of these
        // commits.
        assertFalse(ShadowToast.showedToast("true") || ShadowToast.showedToast("false"));
    }

    @Test
    public void mobileNetworkAsksFirstAndNoNetworkIsRefused() throws Exception {
        // 3000 bytes from seed 21, less than one chunk; it is chosen while open's Wi-Fi is still
        // active.
        File file = video("walk.mp4", 3000, 21);
        UpLoadOfVideoActivity up = open("test1");
        choose(up, file);
        // With no active connection the commit is refused outright with the network toast and no
        // service start.
        network(UploadSupport.NONE);
        assertNull(commit(up, "散步"));
        assertEquals("上传视频要求链接wifi或者3G网络！", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_MOBILE);
        // On a mobile connection commit still returns null, because the screen first shows a
        // dialog instead of starting the upload.
        assertNull(commit(up, "散步"));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming the dialog is what starts the service; the settle lets the click's queued
        // work run before the start is read.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals(file.getAbsolutePath(), shadowOf(app()).getNextStartedService().getStringExtra("filepath"));
    }

    @Test
    public void exactMultipleOfTheChunkSizeEndsWithAnEmptyChunk() throws Exception {
        TestSupport.startServer();
        // 2 * CHUNK is 614400 bytes, two full chunks, yet the task reports 3 chunks, so the last
        // one is empty.
        File file = video("exact.mp4", 2 * UploadSupport.CHUNK, 22);
        // Made without a service; updateVoHeader sets it going, and awaitStop waits until it
        // requests that its service stop.
        UploadTask task = new UploadTask(app(), file.getAbsolutePath(), "整数", "S0001");
        task.updateVoHeader("整数");
        awaitStop();

        assertEquals(3, task.getChunkCount());
        assertEquals(1, task.getSuccess());
        // Chunk files are written beside the video and named by chunk id, so 3.dat exists and
        // holds zero bytes.
        assertEquals(0, new File(file.getParent(), "3.dat").length());
        // The joined copy must equal the original byte for byte, which also shows the empty chunk
        // added nothing.
        assertArrayEquals(FileUtils.readFileToByteArray(file), FileUtils.readFileToByteArray(joined(file)));
    }

    @Test
    public void knownVideoWithoutChunksStartsAtTheFirstChunk() throws Exception {
        TestSupport.startServer();
        File file = video("empty.mp4", 2 * UploadSupport.CHUNK + 10, 23);
        // The server already holds this video's header for S0001 but none of its chunks.
        serverHolds(file, "S0001", 0);
        UploadTask task = new UploadTask(app(), file.getAbsolutePath(), "空", "S0001");
        task.updateVoHeader("空");
        awaitStop();

        assertEquals(1, task.getSuccess());
        // 614410 bytes make 3 chunks (two of 307200 and one of 10); all three must have been sent,
        // starting from chunk 1.
        assertTrue(sent(file, 1) && sent(file, 2) && sent(file, 3));
        assertArrayEquals(FileUtils.readFileToByteArray(file), FileUtils.readFileToByteArray(joined(file)));
    }

    @Test
    public void smallKnownVideoWithoutChunksIsStillSent() throws Exception {
        TestSupport.startServer();
        // 1000 bytes is a single chunk (1000 / 307200 = 0, plus 1); with a known header and no
        // chunks held it must still be sent.
        File file = video("short.mp4", 1000, 24);
        serverHolds(file, "S0001", 0);
        UploadTask task = new UploadTask(app(), file.getAbsolutePath(), "短片", "S0001");
        task.updateVoHeader("短片");
        awaitStop();

        assertEquals(1, task.getSuccess());
        assertArrayEquals(FileUtils.readFileToByteArray(file), FileUtils.readFileToByteArray(joined(file)));
    }

    @Test
    public void initRefusedEachTimeEndsAsFailed() throws Exception {
        TestSupport.startServer();
        File file = video("stranger.mp4", 3000, 25);
        // the server knows no user S9999, so it refuses every init
        UploadTask task = new UploadTask(app(), file.getAbsolutePath(), "陌生", "S9999");
        task.updateVoHeader("陌生");
        awaitStop();

        // When every init is refused the task ends with -1, where a finished upload gives 1.
        assertEquals(-1, task.getSuccess());
    }

    @Test
    public void headerKeepsTheChunkIdsTheServerHolds() throws Exception {
        // chunkCout is the spelling the header uses; chunkIds is one string of ids joined by
        // colons.
        String header = "{\"userSystemId\":\"S0001\",\"name\":\"a\",\"md5\":\"m\",\"format\":\"mp4\","
                + "\"totalSize\":1000000,\"chunkCout\":4,\"chunkSize\":307200,\"chunkIds\":\"2:4\"}";
        // The string 2:4 becomes the list 2, 4, in order.
        assertEquals(Arrays.asList(2, 4), new VideoUpHeaderParser().parseJSON(header).getChunkIds());
    }
}
