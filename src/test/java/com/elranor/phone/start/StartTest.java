package com.elranor.phone.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startWithoutSavedLoginOpensLogin() {
        Activity reached = TestSupport.launch();
        assertEquals(LoginActivity.class, reached.getClass());
    }
}
