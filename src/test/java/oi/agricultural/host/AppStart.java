package oi.agricultural.host;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the stand-in server, then the manifest's launcher activity under Robolectric, its
 * start-up and hand-over run in real time; prints the screen it reaches and saves target/start-screen.png.
 * Not a test (surefire's default names skip it); run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + AppHost.server());
        Activity splash = AppHost.launch();
        System.out.println("started: " + splash.getClass().getName());
        Activity screen = AppHost.follow(15000);
        if (screen == null) {
            screen = splash;
        }
        AppHost.runUntil(() -> false, 3000);
        System.out.println("screen reached: " + screen.getClass().getName());
        System.out.println("title: " + screen.getTitle());
        for (String text : AppHost.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-screen.png");
        AppHost.screenshot(screen, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
