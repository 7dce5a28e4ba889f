/*
 * Keeps every activity controller that open builds in OPEN, so a test's @After can pause, stop and
 * destroy them all in one pass. Each open must therefore be followed by a close, or controllers
 * pile up across tests. waitFor settles Robolectric repeatedly until a condition holds or 20
 * seconds pass. post sends a URL-encoded form to the test server and parses the JSON it returns.
 */
package com.elranor.phone.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elranor.phone.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Helpers for the account-area tests: waiting on the app's slower background chains, and asking the stand-in server. */
final class My {

    /**
     * Static, so it lives across tests until close empties it.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<ActivityController<?>>();

    private My() {
    }

    /** Like TestSupport.start, but keeps the screen so that close() can stop it (the account poll runs while started). */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        TestSupport.startServer();
        // Copies the given intent so that setClass does not change the caller's object. A null
        // intent becomes an empty one.
        Intent i = intent == null ? new Intent() : new Intent(intent);
        i.setClass(RuntimeEnvironment.getApplication(), cls);
        // setup takes the activity through create, start and resume and makes it visible, so the
        // screen is fully running when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls, i).setup();
        OPEN.add(controller);
        TestSupport.settle();
        return controller.get();
    }

    /** Stops and destroys the screens open() opened. */
    static void close() {
        for (ActivityController<?> c : OPEN) {
            try {
                // A screen that the app already finished can throw here. The catch lets the loop
                // go on, so the remaining screens are still stopped.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        OPEN.clear();
    }

    /** Settles until the condition holds (the account poll holds the shared AsyncTask queue up to 6 s). */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is checked only between settles, so a single long settle can run past 20
        // seconds before the error is thrown.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            TestSupport.settle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** POSTs a form to the stand-in server as the app would and returns its JSON answer. */
    static JSONObject post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Arguments alternate between key and value. Only the values are URL-encoded; keys go
            // in as given. For example ("a", "x y") becomes a=x+y. An odd count throws an
            // ArrayIndexOutOfBoundsException, which the catch below wraps.
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.service-host.example/svc/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // HttpURLConnection throws here on an error status, and that failure also comes out as
            // an IllegalStateException.
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
