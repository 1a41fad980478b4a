/*
 * Brings up the backend HTTP server and the main screen under Robolectric with native graphics,
 * then lets them run for about three seconds before drawing the window. Looper time and real time
 * advance together, so replies handled on the server's own threads can reach the app while the
 * screen fills in.
 */
package com.evtera.sifresiztakipci;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import backend.BackendServer;

import com.evtera.sifresiztakipci.All_Activities.Main_Menu_A;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app (README: the start command): the backend stand-in on localhost:8080, then the main screen, and saves
 * a picture of it to target/main_menu.png. Not named like a test, so the suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(8080);
        Main_Menu_A activity = Robolectric.buildActivity(Main_Menu_A.class).setup().get();
        // 300 rounds of 10 ms advance the main looper by 3 seconds and also sleep 3 seconds of
        // real time, so server replies arrive between rounds.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so setup() must have run layout first;
        // ARGB_8888 keeps full colour and alpha.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main_menu.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Stopping the server frees port 8080 for the next run.
        backend.stop();
        System.out.println("Saved the main screen to target/main_menu.png");
    }
}
