/*
 * Runs the app's start once under Robolectric with native graphics. The server and DlnaRenderer
 * start first, and a seeded login is written when one is asked for. TestSupport.launch then
 * follows the screens from the launcher until none opens another. The decor view of the screen
 * reached is drawn into a bitmap and written as a PNG, and the screen's class and the file path
 * are printed.
 */
package com.elranor.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): the stand-in server and the stand-in DLNA renderer, then the application and the manifest's launcher activity,
 * run until it settles; prints the screen reached and saves a picture of it as target/start-screen.png.
 * -Dapp.login=USER starts as that seeded user would after an earlier log in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // loads the native graphics runtime on this thread, before any thread of the app can be the first to load it
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        TestSupport.startServer();
        stubserver.DlnaRenderer.start();
        // An empty default means no seeded user is written into the preferences before launch.
        String user = System.getProperty("app.login", "");
        if (!user.isEmpty()) {
            TestSupport.login(user);
        }
        Activity reached = TestSupport.launch();
        View root = reached.getWindow().getDecorView();
        // A view that was never laid out reports 0×0, and createBitmap rejects a zero size, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // -Dstub.out chooses the folder, which must already exist or FileOutputStream throws.
        File png = new File(System.getProperty("stub.out", "target"), "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + reached.getClass().getName());
        System.out.println("Picture of it: " + png.getAbsolutePath());
    }
}
