/*
 * Robolectric tests for the start-up path from WelcomeActivity or TestSupport.launch. The path is
 * the client version check, an optional update dialog, a silent login with saved credentials, and
 * then LoginActivity, FirstActivity or HomeActivity. Tests change the server's catalogue entry for
 * client type "3" in place, or swap a StubServer route and restore it in a finally block.
 * restoreServerVersion resets the catalogue after each test, so one test's version cannot leak
 * into the next.
 */
package com.elranor.phone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.FirstActivity;
import com.elranor.phone.activity.LoginActivity;
import com.elranor.phone.activity.WelcomeActivity;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.domain.RequestVo;
import com.elranor.phone.parser.LaunchPosterParser;
import com.elranor.phone.util.NetUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/** Start-up: version check, the update dialog, and where the launcher leads. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * This returns the live catalogue object, so put() on it changes what the server answers in
     * the current test and in any later test until it is reset.
     */
    private static JSONObject serverVersion() {
        return Store.catalogue().getJSONObject("clientVersions").getJSONObject("3");
    }

    @After
    public void restoreServerVersion() {
        // After each test the version and forceUpdate are reset to the values that give no update
        // offer, so each test starts from the same state.
        serverVersion().put("version", "V3.0Build130701");
        serverVersion().put("forceUpdate", "0");
    }

    @Test
    public void startWithoutSavedLoginOpensLogin() {
        Activity reached = TestSupport.launch();
        assertEquals(LoginActivity.class, reached.getClass());
    }

    @Test
    public void startWithSavedLoginLogsInSilentlyAndOpensHome() {
        TestSupport.login("push1");
        // The device sign is cleared so that the assertion below proves the silent login set it
        // again from the server, to 6 for push1.
        ElranorApplication.getInstance().setDeviceSign(null);
        Activity reached = TestSupport.launch();
        assertEquals(HomeActivity.class, reached.getClass());
        assertEquals(Integer.valueOf(6), ElranorApplication.getInstance().getDeviceSign());
    }

    @Test
    public void savedLoginRefusedByServerOpensLoginPrefilled() {
        TestSupport.login("test1");
        // The saved password is overwritten so the silent login is refused and start-up falls back
        // to the login screen with the name filled in.
        TestSupport.prefs().edit().putString("password", "wrong").commit();
        Activity reached = TestSupport.launch();
        assertEquals(LoginActivity.class, reached.getClass());
        assertEquals("test1", ((TextView) reached.findViewById(R.id.activity_login_name)).getText().toString());
    }

    @Test
    public void newerServerVersionOffersUpdateAndCancelOnFirstStartShowsGuide() {
        serverVersion().put("version", "V3.1Build140101");
        Activity welcome = TestSupport.start(WelcomeActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Cancelling a non-forced update continues start-up, and on a first start it leads to the
        // FirstActivity guide.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity first = TestSupport.next(welcome);
        assertEquals(FirstActivity.class, first.getClass());
        TestSupport.click(first, R.id.first_enter);
        // This compares the started activity's class name with LoginActivity's; if they differ,
        // null is passed and the assertion fails.
        assertEquals(LoginActivity.class, shadowOf(first).getNextStartedActivity().getComponent().getClassName()
                .equals(LoginActivity.class.getName()) ? LoginActivity.class : null);
    }

    @Test
    public void serverVersionWithATwoDigitPartIsOffered() {
        // "V10.0" must count as newer than "V3.0", although plain string order puts "V10" before
        // "V3", so the version parts are compared as numbers.
        serverVersion().put("version", "V10.0Build130701");
        TestSupport.start(WelcomeActivity.class, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void savedLoginWithTheNetworkGoneAfterTheVersionCheckOpensLoginPrefilled() {
        TestSupport.startServer();
        TestSupport.login("test1");
        // A one-element array lets the lambda reach the handler that route returned, which is the
        // previous one, so the real answer is sent before the network is turned off.
        StubServer.Handler[] check = new StubServer.Handler[1];
        check[0] = StubServer.route("ClientVersion/findByClientType", req -> {
            Object answer = check[0].handle(req);
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
            return answer;
        });
        Activity reached;
        try {
            reached = TestSupport.launch();
        } finally {
            // Putting the previous handler back restores the normal version check for later tests
            // even if launch throws.
            StubServer.route("ClientVersion/findByClientType", check[0]);
        }
        assertEquals(LoginActivity.class, reached.getClass());
        assertEquals("test1", ((TextView) reached.findViewById(R.id.activity_login_name)).getText().toString());
    }

    @Test
    public void sameServerVersionIsNotOffered() {
        Activity welcome = TestSupport.start(WelcomeActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Either no dialog was ever built or it is not showing, and start-up still moves on to
        // another activity.
        assertTrue(dialog == null || !dialog.isShowing());
        assertNotNull(TestSupport.next(welcome));
    }

    @Test
    public void forcedUpdateHasNoCancelAndUpgradeDownloadsThePackage() {
        serverVersion().put("version", "V3.1Build140101");
        serverVersion().put("forceUpdate", "1");
        Activity welcome = TestSupport.start(WelcomeActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update hides the cancel button, so the only choice is to upgrade.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        // The package is saved under external storage with the server version as its file name,
        // and its length must match the file the server serves from the stub.files directory.
        File apk = new File(Environment.getExternalStorageDirectory(), "elranor/version/V3.1Build140101.apk");
        assertEquals(new File(System.getProperty("stub.files"), "elranor.apk").length(), apk.length());
        Intent install = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // After a forced upgrade the install intent is the only start, so start-up does not
        // continue to another screen.
        assertNull(TestSupport.next(welcome));
    }

    @Test
    public void requestToAServerThatStopsAnsweringEndsInSeconds() throws Exception {
        TestSupport.startServer();
        CountDownLatch release = new CountDownLatch(1);
        // The handler blocks for up to 40 seconds; the finally block releases it so the server
        // thread does not keep waiting after the test.
        StubServer.Handler poster = StubServer.route("LaunchPoster/findLaunchPoster", req -> {
            release.await(40, TimeUnit.SECONDS);
            return null;
        });
        try {
            RequestVo vo = new RequestVo();
            vo.requestUrl = "LaunchPoster/findLaunchPoster";
            vo.jsonParser = new LaunchPosterParser();
            long start = System.nanoTime();
            assertNull(NetUtil.post(vo));
            // NetUtil.post must give up and return null within 20 seconds, well before the
            // 40-second stall ends, so the client timeout is below that limit.
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(20));
        } finally {
            release.countDown();
            StubServer.route("LaunchPoster/findLaunchPoster", poster);
        }
    }
}
