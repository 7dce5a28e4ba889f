/*
 * Helpers that run the app's screens under Robolectric against StubServer. startServer prepares
 * each test: mounted storage, the test's own AsyncTask executor and the server. login writes a
 * seeded user's preferences, and start, next and launch build activities and follow the intents
 * they start. settle is the common wait. It keeps running the main looper until the looper, the
 * server and both background pools have stayed idle for several rounds, and the helpers that act
 * call it before they return.
 */
package com.elranor.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.elranor.phone.activity.WelcomeActivity;
import com.elranor.phone.application.ElranorApplication;
import com.elranor.phone.util.ThreadPoolManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

import com.alibaba.fastjson.JSONObject;

/** Drives the app under Robolectric against the stand-in server, as a user would. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The application the executor was made for. Robolectric gives each test a new application, so
     * a mismatch marks a new test.
     */
    private static android.app.Application app;
    private static ThreadPoolExecutor asyncTasks;

    /**
     * Starts the stand-in server (once) and gives the phone mounted storage, as the app expects. Each test gets its
     * own serial AsyncTask executor, so that a task a finished test left running (a poll) cannot hold up this one's.
     */
    public static void startServer() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            // One daemon thread with an unbounded queue runs tasks one after another, and a task
            // left blocked never keeps the JVM alive.
            asyncTasks = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "test-async-task");
                t.setDaemon(true);
                return t;
            });
        }
        // Reapplied on every call, so the current test's executor is the one in use.
        ShadowPausedAsyncTask.overrideExecutor(asyncTasks);
        try {
            StubServer.start();
        } catch (Exception e) {
            // Checked exceptions from the server start become unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** Runs action while the server answers path with handler, then gives path its own handler back. */
    public static <T> T withRoute(String path, StubServer.Handler handler, java.util.function.Supplier<T> action) {
        // route installs the handler and returns the one it replaces, which is kept so it can be
        // put back.
        StubServer.Handler own = StubServer.route(path, handler);
        try {
            return action.get();
        } finally {
            // Restored in finally, so a failing action still leaves the route as it was.
            StubServer.route(path, own);
        }
    }

    /** Stores what LoginActivity stores after a successful log in of this seeded user. */
    public static void login(String userId) {
        for (JSONObject u : Store.users()) {
            if (u.getString("userId").equals(userId)) {
                // The seeded fields are copied under the preference keys; commit writes
                // synchronously, before any screen is built.
                prefs().edit().putString("userId", userId).putString("password", u.getString("password"))
                        .putString("systemId", u.getString("userSystemId")).putString("groupCode", u.getString("groupCode"))
                        .putInt("chargeType", u.getIntValue("chargeType")).commit();
                ElranorApplication.getInstance().setDeviceSign(u.getInteger("deviceSign"));
                return;
            }
        }
        // Reached only when no seeded user has this userId.
        throw new IllegalArgumentException("no seeded user " + userId);
    }

    public static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("elranorAndroidUserPreferences", 0);
    }

    /** Starts the app from its launcher and follows the screens it opens until it settles; returns the last one. */
    public static Activity launch() {
        startServer();
        Activity current = start(WelcomeActivity.class, null);
        // At most five hops, so screens that keep opening one another cannot loop forever. The
        // last screen built is returned even if it would open more.
        for (int i = 0; i < 5; i++) {
            Activity next = next(current);
            if (next == null) {
                break;
            }
            current = next;
        }
        return current;
    }

    public static <T extends Activity> T start(Class<T> cls, Intent extras) {
        startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup creates, starts and resumes the activity and makes its window visible.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller.get();
    }

    /** Builds and resumes the activity that from started last (with its extras parcelled); null when it started none. */
    public static Activity next(Activity from) {
        settle();
        // getNextStartedActivity takes the intent off the shadow's list, so each started screen is
        // followed once. An intent without a component ends the walk.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // extras travel parcelled between screens, as on a phone: the new screen gets copies
            android.os.Parcel parcel = android.os.Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            Activity next = Robolectric.buildActivity(cls, copy).setup().get();
            settle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many cells a grid has laid out on the screen: none while it or the view inside it is hidden. */
    public static int cellsShown(android.widget.AbsListView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // A cell counts only if it and all its ancestors are visible and it has a non-zero
            // size, so the rows of a hidden grid count 0.
            shown += cell.isShown() && cell.getWidth() > 0 && cell.getHeight() > 0 ? 1 : 0;
        }
        return shown;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            // The missing id is named by its resource entry name.
            throw new IllegalArgumentException("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        settle();
    }

    /** True while this test's AsyncTasks or the app's thread pool have work. */
    private static boolean backgroundBusy() {
        // Counts running plus queued tasks; asyncTasks stays null until the first startServer.
        if (asyncTasks != null && asyncTasks.getActiveCount() + asyncTasks.getQueue().size() > 0) {
            return true;
        }
        try {
            // The app's pool sits in a private field named service and is read by reflection. If
            // the field is absent, this throws IllegalStateException.
            java.lang.reflect.Field field = ThreadPoolManager.class.getDeclaredField("service");
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ThreadPoolManager.getInstance());
            return pool.getActiveCount() + pool.getQueue().size() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, letting its clock move on in small steps, while background threads and the server work;
     * returns once nothing has happened for a while (at most about 8 seconds).
     */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Bounded by wall-clock time: after 8000 ms it returns even if work is still going on.
        long end = System.currentTimeMillis() + 8000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            // Sampled before the step and again after the sleep, so work that starts or ends
            // during the step still resets the quiet count.
            boolean busy = !looper.isIdle() || StubServer.busy() || backgroundBusy();
            // Moves the looper's clock on 200 ms and runs everything due, so delayed posts and
            // polls fire without real waiting.
            looper.idleFor(Duration.ofMillis(200));
            try {
                // Gives server and pool threads real time to progress, so eight quiet rounds take
                // at least 480 ms of wall time.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
            quiet = busy || StubServer.busy() || backgroundBusy() ? 0 : quiet + 1;
        }
        // Runs whatever is due at the looper's current time before returning.
        looper.idle();
    }
}
