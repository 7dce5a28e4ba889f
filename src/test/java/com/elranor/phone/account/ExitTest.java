/*
 * Checks that confirming the exit dialog finishes every open screen: an account screen, the More
 * screen it opens, and a second account screen opened from More. Back on the front screen is
 * consumed and shows the dialog. After its positive button and a settle, all three screens are
 * finishing and Constant.defaultIndex is 1.
 */
package com.elranor.phone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.AccountActivity;
import com.elranor.phone.activity.MoreActivity;
import com.elranor.phone.util.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @After
    public void closeScreens() {
        My.close();
    }

    @Test
    public void exitDialogClosesEveryScreen() {
        TestSupport.startServer();
        TestSupport.login("test1");
        AccountActivity account = My.open(AccountActivity.class, null);
        TestSupport.click(account, R.id.imgMore);
        // Each screen is built from the intent the previous one started, so all three are alive at
        // once.
        MoreActivity more = My.open(MoreActivity.class, shadowOf(account).getNextStartedActivity());
        TestSupport.click(more, R.id.imgAccount);
        AccountActivity front = My.open(AccountActivity.class, shadowOf(more).getNextStartedActivity());
        // onKeyDown returning true shows the back key was consumed rather than closing just this
        // screen.
        assertTrue(front.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the positive button run before the screens are checked.
        TestSupport.settle();
        assertTrue(account.isFinishing());
        assertTrue(more.isFinishing());
        assertTrue(front.isFinishing());
        assertEquals(1, Constant.defaultIndex);
    }
}
