/*
 * Robolectric tests for LoginActivity. loginWith fills the name and password fields and clicks the
 * login text view. Each test then checks what that click left behind: the stored preferences and
 * device sign, the toast shown, and whether another activity was started.
 */
package com.elranor.phone.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.LoginActivity;
import com.elranor.phone.activity.test.HomeActivity;
import com.elranor.phone.application.ElranorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in on LoginActivity: blank fields, a wrong password, a right one. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * LoginActivity is started with no intent, the fields are filled and login is clicked, and the
     * same activity is returned so the test can inspect its toast and the next activity it
     * started.
     */
    private static Activity loginWith(String userId, String password) {
        Activity login = TestSupport.start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.activity_login_name)).setText(userId);
        ((EditText) login.findViewById(R.id.activity_login_password)).setText(password);
        TestSupport.click(login, R.id.activity_login_textview);
        return login;
    }

    @Test
    public void rightPasswordStoresTheUserAndOpensHome() {
        Activity login = loginWith("test1", "123456");
        // A successful login stores systemId and groupCode in preferences, and the application's
        // device sign is 1 for test1.
        assertEquals("S0001", TestSupport.prefs().getString("systemId", ""));
        assertEquals("G1", TestSupport.prefs().getString("groupCode", ""));
        assertEquals(Integer.valueOf(1), ElranorApplication.getInstance().getDeviceSign());
        assertEquals(HomeActivity.class, TestSupport.next(login).getClass());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        Activity login = loginWith("test1", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login leaves systemId empty and starts no activity, so the login screen stays
        // open.
        assertEquals("", TestSupport.prefs().getString("systemId", ""));
        assertNull(TestSupport.next(login));
    }

    @Test
    public void blankFieldsGiveTheBlankNote() {
        // A password of a single space counts as blank, so no server message is shown; the blank
        // note appears instead.
        Activity login = loginWith("test1", " ");
        assertEquals(login.getString(R.string.login_blank_note), ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.next(login));
    }
}
