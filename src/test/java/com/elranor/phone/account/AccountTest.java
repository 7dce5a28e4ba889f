/*
 * Tests the account screen for seeded users against StubServer: device and charge info, the 6 s
 * status poll, pausing for a chosen number of hours and resuming, logging out, and the push
 * terminal's layout. Each test logs in through TestSupport, opens AccountActivity and waits for
 * its body and pause icon. One test swaps a server route to check a received point without a total
 * size. After each test the screens are closed and both test terminals are resumed, because
 * pausing changes server state that later tests read.
 */
package com.elranor.phone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.AccountActivity;
import com.elranor.phone.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void closeScreensAndResume() {
        My.close();
        // operType 3 with each terminal's systemId and userId undoes a pause a test left behind.
        // accountShowsDeviceInfoAndFollowsThePoll pauses S0002 and never resumes it.
        My.post("PushPause/change2ContinueAccept", "systemId", "S0001", "operType", "3", "userId", "test1");
        My.post("PushPause/change2ContinueAccept", "systemId", "S0002", "operType", "3", "userId", "test2");
    }

    private static AccountActivity openAccount(String userId) {
        TestSupport.startServer();
        // Preferences are written before the screen opens, so it opens as this user.
        TestSupport.login(userId);
        AccountActivity account = My.open(AccountActivity.class, null);
        My.waitFor(() -> account.findViewById(R.id.account_body).getVisibility() == View.VISIBLE
                && account.findViewById(R.id.account_onpouse_pic).getVisibility() == View.VISIBLE);
        return account;
    }

    @Test
    public void accountShowsDeviceInfoAndFollowsThePoll() {
        AccountActivity account = openAccount("test2");
        assertEquals("正在接收", My.text(account, R.id.account_onpouse_content));
        assertEquals("后付费", My.text(account, R.id.account_cost));
        assertEquals("20.00", My.text(account, R.id.account_cost_content));
        assertEquals("终端在线", My.text(account, R.id.account_terminal_content));
        JSONObject receiving = null;
        JSONArray waiting = My.post("UserOrder/findWaitAccepts", "userSystemId", "S0002", "pageSize", "200").getJSONArray("pageItems");
        // Keeps the last waiting order whose downStatus is "2". When there is none, the screen
        // must show its no-download text instead of a name, speed and remaining time.
        for (int i = 0; i < waiting.size(); i++) {
            receiving = "2".equals(waiting.getJSONObject(i).getString("downStatus")) ? waiting.getJSONObject(i) : receiving;
        }
        if (receiving == null) {
            assertEquals("暂无下载节目!", My.text(account, R.id.account_receive_content));
        } else {
            assertEquals("正在接收：" + receiving.getString("name"), My.text(account, R.id.account_receive_content));
            assertEquals("512KB/S", My.text(account, R.id.account_speed_content));
            assertTrue(My.text(account, R.id.account_lasttime_content).endsWith("分钟"));
        }
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_mylist_rel).getVisibility());
        // paused from elsewhere: the 6 s poll brings the terminal's new state
        My.post("PushPause/change2PauseAccept", "systemId", "S0002", "hour", "1", "operType", "3", "userId", "test2");
        My.waitFor(() -> My.text(account, R.id.account_receive_content).equals("当前状态为暂停接收"));
    }

    @Test
    public void receivedPointWithoutATotalSizeStillShowsTheAccount() {
        TestSupport.startServer();
        // A one-slot array lets the lambda call the handler that route returns, which is assigned
        // only after the lambda exists.
        StubServer.Handler[] info = new StubServer.Handler[1];
        info[0] = StubServer.route("DeviceInfo/findBySystemId", req -> {
            // The normal answer is built first, then its data gets a received point and an empty
            // total size.
            JSONObject answer = JSON.parseObject((String) info[0].handle(req));
            answer.getJSONObject("data").fluentPut("downFilePoint", "1048576").fluentPut("downFileByte", "");
            return answer;
        });
        try {
            assertEquals("终端在线", My.text(openAccount("test2"), R.id.account_terminal_content));
        } finally {
            // The normal handler goes back even when the assertion fails.
            StubServer.route("DeviceInfo/findBySystemId", info[0]);
        }
    }

    @Test
    public void pauseForChosenHoursThenResume() throws Exception {
        AccountActivity account = openAccount("test1");
        TestSupport.click(account, R.id.account_onpouse_pic);
        ListView hours = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // There are six hour choices, and the first is one hour.
        assertEquals(6, hours.getAdapter().getCount());
        assertEquals("1小时", hours.getAdapter().getItem(0));
        long before = System.currentTimeMillis();
        // Position 5 is the sixth choice, 6 hours, so the resume time shown should be about before
        // + 6 × 3600000 = before + 21600000 ms.
        hours.performItemClick(null, 5, 5);
        My.waitFor(() -> My.text(account, R.id.account_onpouse_content).equals("暂停接收"));
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        long shown = format.parse(My.text(account, R.id.account_resumetime_content)).getTime();
        // The check allows a minute for the time between before and the pause request.
        assertTrue(Math.abs(shown - before - 6 * 3600000L) < 60000);
        JSONObject pause = My.post("PushPause/findBySystemId", "userSystemId", "S0001").getJSONObject("data");
        assertEquals(1, pause.getIntValue("status"));
        // The server keeps the resume time in hour, in the same yy-MM-dd HH:mm:ss form.
        assertTrue(Math.abs(format.parse(pause.getString("hour")).getTime() - shown) < 60000);

        // refresh reads the pause back from the server; then resume
        TestSupport.click(account, R.id.account_head_rightpic);
        // After the refresh, the screen shows the server's hour string unchanged.
        My.waitFor(() -> My.text(account, R.id.account_resumetime_content).equals(pause.getString("hour")));
        TestSupport.click(account, R.id.account_onpouse_pic);
        My.waitFor(() -> My.text(account, R.id.account_onpouse_content).equals("正在接收"));
        // Resuming hides the resume-time row, and the server status returns to 0.
        assertEquals(View.GONE, account.findViewById(R.id.account_resumetime_rel).getVisibility());
        assertEquals(0, My.post("PushPause/findBySystemId", "userSystemId", "S0001").getJSONObject("data").getIntValue("status"));
    }

    @Test
    public void logOutClearsTheUserAndOpensLogin() {
        AccountActivity account = openAccount("test1");
        assertEquals(View.GONE, account.findViewById(R.id.account_myPush_rel).getVisibility());
        // A search history entry is stored so the test can check that log out clears it too.
        TestSupport.prefs().edit().putString("search_history", "电影~").commit();
        TestSupport.click(account, R.id.account_logout);
        // Log out leaves empty strings under these keys rather than removing them.
        assertEquals("", TestSupport.prefs().getString("systemId", null));
        assertEquals("", TestSupport.prefs().getString("search_history", null));
        assertTrue(account.isFinishing());
        // Log out both finishes the account screen and starts LoginActivity.
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pushTerminalShowsMyPushInsteadOfMyDownload() {
        AccountActivity account = openAccount("push1");
        // push1's charge text and its rows differ from those of the test1 and test2 terminals.
        assertEquals("免费", My.text(account, R.id.account_cost));
        assertEquals(View.VISIBLE, account.findViewById(R.id.account_myPush_rel).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.account_mylist_rel).getVisibility());
        TestSupport.click(account, R.id.account_myPush_rel);
        Activity tabs = TestSupport.next(account);
        // The tabs screen opens at position 1.
        assertEquals(1, tabs.getIntent().getIntExtra("position", -1));
    }
}
