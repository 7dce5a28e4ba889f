/*
 * Opens the help and about screens directly through TestSupport.start and checks what they show
 * and how their back buttons behave. The help pager must hold four pages and reach the last one.
 * The about link must open WebActivity loaded with the home page. Each back button must leave its
 * screen finishing.
 */
package com.elranor.phone.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.AboutActivity;
import com.elranor.phone.activity.HelpActivity;
import com.elranor.phone.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void helpShowsItsFourPages() {
        HelpActivity help = TestSupport.start(HelpActivity.class, null);
        ViewPager pager = help.findViewById(R.id.vp);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages. The settle lets the pager apply the change before
        // it is read back.
        pager.setCurrentItem(3);
        TestSupport.settle();
        assertEquals(3, pager.getCurrentItem());
        TestSupport.click(help, R.id.about_headerPic_back);
        assertTrue(help.isFinishing());
    }

    @Test
    public void aboutLinkOpensTheHomePage() {
        AboutActivity about = TestSupport.start(AboutActivity.class, null);
        TestSupport.click(about, R.id.about_to_web);
        // The link's click must have started WebActivity, whose WebView shadow records the URL it
        // loaded.
        Activity web = TestSupport.next(about);
        assertEquals(WebActivity.class, web.getClass());
        assertEquals("http://www.homepage.example/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        TestSupport.click(web, R.id.search_headerPic_back);
        assertTrue(web.isFinishing());
    }
}
