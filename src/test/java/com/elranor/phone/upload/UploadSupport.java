/*
 * Helpers the upload tests share to act as the user and the system would: log in and open the
 * upload screen, choose a video through the source popup and the chooser's result, type a name and
 * commit, run or wait for the upload service, and seed the server with an earlier upload. Network
 * state is set on Robolectric's ConnectivityManager shadow, and videos are seeded random bytes
 * whose MD5 names the server's joined copy. Started and stopped services are read from the
 * application shadow's queues, and each read removes an entry, so commit, awaitStop and runService
 * depend on the order in which a test calls them.
 */
package com.elranor.phone.upload;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.UpLoadOfVideoActivity;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.parser.UpLoadStatusParser;
import com.elranor.phone.service.VideoUpService;
import com.elranor.phone.util.NetUtil;
import com.elranor.phone.utils.HttpUtils;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/** The upload screen and its service driven as a user and the system would, against the stand-in server. */
final class UploadSupport {
    /**
     * Chunk size in bytes (300 * 1024); tests derive expected chunk counts from it, and
     * serverHolds announces it to the server as chunkSize.
     */
    static final int CHUNK = 307200;
    /**
     * Not a type that network() registers; passing it makes network() clear the active connection.
     */
    static final int NONE = -1;

    private UploadSupport() {
    }

    static Application app() {
        // The application Robolectric built for the running test; its shadow holds the service
        // start and stop queues the helpers read.
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the user in and opens the upload screen as MoreActivity does, on Wi-Fi. */
    static UpLoadOfVideoActivity open(String userId) {
        // Logged in before the activity starts, so the screen opens with this user.
        TestSupport.login(userId);
        // Wi-Fi by default, so a commit passes the network rule unless a test switches the
        // connection afterwards.
        network(ConnectivityManager.TYPE_WIFI);
        return TestSupport.start(UpLoadOfVideoActivity.class, null);
    }

    /** Makes a connection of this type the active one; NONE leaves the device without any. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default-network flag is set to agree with the active info below, and both are off
        // for NONE.
        shadowOf(cm).setDefaultNetworkActive(type != NONE);
        NetworkInfo info = null;
        if (type != NONE) {
            // A connected, available info of the given type with a UMTS subtype.
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                    TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
            // Registered under its type as well, so a lookup by type finds the same info as the
            // active one.
            shadowOf(cm).setNetworkInfo(type, info);
        }
        // For NONE this is null, which is how the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** A video of random bytes in the device's Movies folder; the server's joined copy of an earlier run is removed. */
    static File video(String name, int size, long seed) throws IOException {
        byte[] data = new byte[size];
        // A fixed seed gives the same bytes, and so the same MD5 and joined path, on every run;
        // the tests use different seeds so their joined copies do not collide.
        new Random(seed).nextBytes(data);
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        FileUtils.writeByteArrayToFile(file, data);
        // The joined path depends only on content, so a copy left by an earlier run would pass the
        // byte comparison even if this run's upload failed.
        joined(file).delete();
        return file;
    }

    static String md5(File file) throws IOException {
        // Lowercase hex of the whole file, read into memory at once.
        return DigestUtils.md5Hex(FileUtils.readFileToByteArray(file));
    }

    /** Where the stand-in server keeps a video once all its chunks are joined. */
    static File joined(File video) throws IOException {
        // The folder comes from the stub.out system property, target when unset, and the file name
        // from the content's MD5 alone, not from the video's name.
        return new File(System.getProperty("stub.out", "target"), "uploads/" + md5(video) + ".mp4");
    }

    /** The source popup's button, clicked. */
    static void popup(int id) {
        // Clicks the view with this id inside the most recently shown popup, then settles so the
        // work it queues runs.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        TestSupport.settle();
    }

    /** Opens the chooser from the source popup and hands back what it returns for this file (no MediaStore id). */
    static void choose(UpLoadOfVideoActivity up, File video) {
        // The upload button shows the source popup; its search entry starts the video chooser.
        TestSupport.click(up, R.id.upload_button);
        popup(R.id.control_upload_video_search);
        // Taken from the started-activity queue so the result below is delivered as the answer to
        // that very request.
        Intent chooser = shadowOf(up).getNextStartedActivity();
        Intent data = new Intent().putExtra("uploadfilepath", video.getAbsolutePath())
                .putExtra("uploadimageid", -1).putExtra("uploadname", video.getName());
        // Delivered as RESULT_OK, the way the chooser returns a pick.
        shadowOf(up).receiveResult(chooser, Activity.RESULT_OK, data);
        TestSupport.settle();
    }

    /** Types the name and taps commit; returns the service start the screen asked for (null when refused). */
    static Intent commit(UpLoadOfVideoActivity up, String name) {
        ((EditText) up.findViewById(R.id.upload_video_edit_name)).setText(name);
        TestSupport.click(up, R.id.upload_video_commit);
        // Removes the entry it returns, so a later read sees only starts made after this one; null
        // means the screen started nothing, as in the mobile case before its dialog is confirmed.
        return shadowOf(app()).getNextStartedService();
    }

    /** Runs the service as the system would: started, left to work until it stops itself, then destroyed. */
    static void runService(Intent start) {
        // Created, then started once with no flags and start id 1.
        ServiceController<VideoUpService> service = Robolectric.buildService(VideoUpService.class, start).create()
                .startCommand(0, 1);
        awaitStop();
        // Destroyed only after the stop request, so teardown follows the finished task, then
        // settled so work the teardown posts runs too.
        service.destroy();
        TestSupport.settle();
    }

    /** Lets the upload task work until it asks to stop its service (it may ask more than once). */
    static void awaitStop() {
        // Up to five settle rounds until a stop request shows up; the check itself removes the
        // first request it finds, and the loop ends after five rounds even if none came.
        for (int i = 0; i < 5 && shadowOf(app()).getNextStoppedService() == null; i++) {
            TestSupport.settle();
        }
        // One more round lets work posted around the stop finish before the test asserts.
        TestSupport.settle();
        // Drains further stop requests so a later awaitStop does not mistake them for a new stop;
        // the empty body suffices because each check removes one entry.
        while (shadowOf(app()).getNextStoppedService() != null) {
            // taken
        }
    }

    /** The text of the upload's result notification. */
    static String notice() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(100).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** The chunk files the task writes next to the video, one per chunk it sent. */
    static boolean sent(File video, int chunkId) {
        // Only files beside the video count; serverHolds writes its chunks under the cache folder,
        // so they never show up here.
        return new File(video.getParent(), chunkId + ".dat").exists();
    }

    /** Puts the video's header and its first chunks on the server, as an earlier upload of this user left them. */
    static void serverHolds(File video, String userSystemId, int chunks) throws Exception {
        byte[] data = FileUtils.readFileToByteArray(video);
        HashMap<String, String> init = new HashMap<String, String>();
        init.put("userSystemId", userSystemId);
        init.put("name", video.getName());
        init.put("md5", md5(video));
        init.put("totalSize", String.valueOf(data.length));
        // length / CHUNK + 1, the count the task reports: 614410 bytes give 3, and an exact 614400
        // also gives 3.
        init.put("chunkCout", String.valueOf(data.length / CHUNK + 1));
        init.put("format", "mp4");
        init.put("chunkSize", String.valueOf(CHUNK));
        RequestVo vo = new RequestVo();
        // Posted as the header init, parsed with the upload status parser.
        vo.requestUrl = "/VideoUpload/videoHeaderInit";
        vo.context = app();
        vo.jsonParser = new UpLoadStatusParser();
        vo.requestDataMap = init;
        NetUtil.post(vo, 10000);
        // Kept apart from the video's folder, which sent() inspects.
        File dir = new File(app().getCacheDir(), "earlier");
        for (int i = 1; i <= chunks; i++) {
            // Chunk i covers bytes (i - 1) * CHUNK up to i * CHUNK, cut at the end of the file;
            // for 614410 bytes chunk 3 is 614400 to 614410, 10 bytes.
            byte[] part = Arrays.copyOfRange(data, (i - 1) * CHUNK, Math.min(data.length, i * CHUNK));
            File chunk = new File(dir, i + ".dat");
            FileUtils.writeByteArrayToFile(chunk, part);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userSystemId", userSystemId);
            params.put("name", video.getName());
            params.put("md5", md5(video));
            // Each chunk carries its own MD5 next to the whole video's MD5.
            params.put("chunkMd5", DigestUtils.md5Hex(part));
            params.put("chunkId", String.valueOf(i));
            HttpUtils.formSubmit(chunk.getAbsolutePath(), params, "http://api.videoapp.example/app/VideoUpload/videoUpload");
        }
    }
}
