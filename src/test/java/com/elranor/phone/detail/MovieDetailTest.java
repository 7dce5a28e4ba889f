package com.elranor.phone.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.elranor.phone.R;
import com.elranor.phone.TestSupport;
import com.elranor.phone.activity.MovieDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the film detail screen, one test each, as a logged-in user taps them. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {

    @Before
    public void logIn() {
        TestSupport.startServer();
        TestSupport.login("test1");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewDetailsAndSwipeToTheNextFilm() {
        Activity detail = DetailScreens.open(1, "MV01000000000010", "MV01000000000020", "MV01000000000030");
        assertEquals(MovieDetailActivity.class, detail.getClass());
        assertEquals("电影2号", text(detail, R.id.detail_movie_name));
        assertEquals("类型：动作", text(detail, R.id.movie_classify_text));
        assertEquals("导演：吴军", text(detail, R.id.movie_director_text));
        assertEquals("高清|5元", text(detail, R.id.detail_button));
        assertEquals(View.GONE, detail.findViewById(R.id.movie_num_text).getVisibility());
        assertTrue(text(detail, R.id.movie_introduce_message).endsWith("..."));
        TestSupport.click(detail, R.id.movie_introduce_message_button);
        assertEquals(View.GONE, detail.findViewById(R.id.movie_introduce_message_button).getVisibility());

        DetailScreens.fling(detail.findViewById(R.id.movie_detail_body_scrollview), true);
        assertTrue(detail.isFinishing());
        Activity next = TestSupport.next(detail);
        assertEquals("电影3号", text(next, R.id.detail_movie_name));
    }
}
