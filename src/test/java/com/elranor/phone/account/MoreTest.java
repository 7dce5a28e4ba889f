/*
 * Drives MoreActivity in Robolectric against the server that TestSupport.startServer starts,
 * logged in as test1. It covers the screen's switches, the update check, cache clearing, the
 * service call, the row navigation, the settings screen that shares its preferences, and the QR
 * scanner. Each test gets a fresh screen from My.open in openMore, and closeScreens stops every
 * screen that My opened. Dialogs are answered through confirm. Background results are polled with
 * My.waitFor, because a single settle can return before they arrive.
 */
package com.elranor.phone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.CompoundButton;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.AboutActivity;
import com.elranor.phone.activity.CaptureActivityPortrait;
import com.elranor.phone.activity.ContentActivity;
import com.elranor.phone.activity.HelpActivity;
import com.elranor.phone.activity.MoreActivity;
import com.elranor.phone.activity.NoticeInfoActivity;
import com.elranor.phone.activity.SettingActivity;
import com.elranor.phone.activity.UpLoadOfVideoActivity;
import com.elranor.phone.download.DownLoadNetUtil;
import com.elranor.phone.fragment.IFragmentActivity;
import com.elranor.phone.operate.ShowGridOrList;
import com.elranor.phone.utils.HttpUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * The screen opened before each test. Tests that must see the stored preferences read back
     * open a second one with My.open, and close() stops that one as well.
     */
    private MoreActivity more;

    @Before
    public void openMore() {
        TestSupport.startServer();
        TestSupport.login("test1");
        // Passing null makes My.open build a blank intent for the class.
        more = My.open(MoreActivity.class, null);
    }

    @After
    public void closeScreens() {
        My.close();
    }

    /**
     * Reads a toggle's checked state. The view under the id must be a CompoundButton or the cast
     * throws.
     */
    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /**
     * Presses the positive button of the most recently shown AlertDialog, so it must follow
     * straight after the click that opens the dialog. The settle then runs whatever the button
     * queued.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    @Test
    public void switchesAreStoredAndHonouredWhereRead() {
        // With the mode switch off, showGridOrList reads true from the preferences and isLoad is
        // false. Clicking the three switches must flip both readers and store false under
        // shownotifation.
        assertFalse(checked(more, R.id.more_mode_button));
        assertTrue(ShowGridOrList.showGridOrList(null, TestSupport.prefs()));
        assertFalse(DownLoadNetUtil.isLoad(more));
        TestSupport.click(more, R.id.more_mode_button);
        TestSupport.click(more, R.id.more_downloadbymobile_button);
        TestSupport.click(more, R.id.more_shownotifation_button);
        assertFalse(ShowGridOrList.showGridOrList(null, TestSupport.prefs()));
        assertTrue(DownLoadNetUtil.isLoad(more));
        assertFalse(TestSupport.prefs().getBoolean("shownotifation", true));
        // A second screen built from the same preferences must show the stored states. This proves
        // the clicks were written to storage and not only toggled on screen.
        MoreActivity again = My.open(MoreActivity.class, null);
        assertTrue(checked(again, R.id.more_mode_button));
        assertTrue(checked(again, R.id.more_downloadbymobile_button));
        assertFalse(checked(again, R.id.more_shownotifation_button));
    }

    @Test
    public void checkUpdateAsksTheServer() {
        TestSupport.click(more, R.id.more_check);
        // The answer comes from background work, so the dialog is polled for instead of being
        // expected after one settle.
        My.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您已安装最新版本，不需要更新",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void olderServerVersionWithFewerDigitsIsNotOffered() {
        // Edits the shared catalogue entry for client version 3 in place. The finally writes the
        // usual build back, so later tests see it unchanged. As text, 99999 sorts above 130701
        // even though it is the smaller number, so the check must still report that no update is
        // needed.
        com.alibaba.fastjson.JSONObject v = stubserver.Store.catalogue().getJSONObject("clientVersions").getJSONObject("3");
        v.put("version", "V3.0Build99999");
        try {
            checkUpdateAsksTheServer();
        } finally {
            v.put("version", "V3.0Build130701");
        }
    }

    @Test
    public void clearCacheEmptiesTheImageCache() throws Exception {
        // With nothing cached, the first click only shows the no-cache toast and opens no dialog
        // to confirm.
        TestSupport.click(more, R.id.clear_image);
        assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());
        // A file in the image cache path makes the next click ask for confirmation. The clearing
        // then runs in the background, so the test waits for the completion toast before it checks
        // that the file is gone.
        File cached = new File(HttpUtils.getCacheImgPath(), "poster");
        assertTrue(cached.createNewFile());
        TestSupport.click(more, R.id.clear_image);
        confirm();
        My.waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }

    @Test
    public void callsTheServiceNumberAfterConfirming() {
        TestSupport.click(more, R.id.more_tell);
        confirm();
        // The ACTION_CALL intent with its tel: data is started only after the dialog is confirmed.
        Intent call = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Each row id is paired with the activity its click must start. The feedback row comes
        // last, so after the loop started holds its intent for the extras checks.
        Object[][] rows = {{R.id.more_letter, NoticeInfoActivity.class}, {R.id.more_help, HelpActivity.class},
                {R.id.more_about, AboutActivity.class}, {R.id.more_selset_videoup, UpLoadOfVideoActivity.class},
                {R.id.more_selset_dlna, ContentActivity.class}, {R.id.more_selset_scanner, CaptureActivityPortrait.class},
                {R.id.more_header_setting, SettingActivity.class}, {R.id.more_feedback, IFragmentActivity.class}};
        Intent started = null;
        for (Object[] row : rows) {
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the intent its own row started.
            TestSupport.click(more, (Integer) row[0]);
            started = shadowOf(more).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
        // Only the feedback intent's extras are checked: position 3, with isEdit and isFinish both
        // set.
        assertEquals(3, started.getIntExtra("position", -1));
        assertTrue(started.getBooleanExtra("isEdit", false));
        assertTrue(started.getBooleanExtra("isFinish", false));
    }

    @Test
    public void settingScreenChangesTheSameSettings() {
        TestSupport.click(more, R.id.more_header_setting);
        // The intent the header row started is passed to My.open, so the settings screen is built
        // from the extras the app would launch it with.
        SettingActivity setting = My.open(SettingActivity.class, shadowOf(more).getNextStartedActivity());
        // The settings screen reads the same preferences. Its clicks write isPostMode as false and
        // loadbymobilenetwork as true, and a newly opened MoreActivity shows both as checked. So a
        // checked mode button stands for isPostMode false.
        assertFalse(checked(setting, R.id.setting_mode_button));
        assertTrue(checked(setting, R.id.setting_shownotifation_button));
        TestSupport.click(setting, R.id.setting_mode_button);
        TestSupport.click(setting, R.id.setting_downloadbymobile_button);
        assertFalse(TestSupport.prefs().getBoolean("isPostMode", true));
        assertTrue(TestSupport.prefs().getBoolean("loadbymobilenetwork", false));
        MoreActivity again = My.open(MoreActivity.class, null);
        assertTrue(checked(again, R.id.more_mode_button));
        assertTrue(checked(again, R.id.more_downloadbymobile_button));
    }

    @Test
    public void scanScreenDecodesAQrCodeAndSignsIn() throws Exception {
        TestSupport.click(more, R.id.more_selset_scanner);
        CaptureActivityPortrait scan = My.open(CaptureActivityPortrait.class, shadowOf(more).getNextStartedActivity());
        // The activity's private camera field is read by reflection to reach the shadow camera and
        // its preview size.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // an NV21 preview frame: white luminance with the code in the middle, neutral chroma
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // NV21 keeps width*height luminance bytes followed by half as many chroma bytes. For a
        // 640x480 preview, for example, the frame is 460800 bytes and the chroma starts at 307200.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // A blank white frame must decode to nothing, which leaves the prompt text in
        // capture_result.
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("将二维码放入取景框内，即可自动扫描", My.text(scan, R.id.capture_result));
        // The 240x240 code is painted into the luminance plane at x 200 to 439 and y 120 to 359.
        // The preview must therefore be at least 440 wide and 360 high, or the writes spill past
        // their rows or past the plane. The chroma bytes stay neutral.
        BitMatrix code = new QRCodeWriter().encode("COMMY-G1-0001", BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[(y + 120) * size.width + x + 200] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding and the sign-in request finish in the background, so the text is polled until
        // the success line appears. The result then begins with the scanned text, followed by the
        // sign-in line for the same code.
        My.waitFor(() -> My.text(scan, R.id.capture_result).contains("签到成功"));
        assertTrue(My.text(scan, R.id.capture_result).startsWith("扫描结果：COMMY-G1-0001\n签到成功：COMMY-G1-0001"));
    }
}
