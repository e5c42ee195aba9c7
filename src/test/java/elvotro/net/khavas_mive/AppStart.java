/*
 * Runs the app once under Robolectric in native graphics mode, so that drawing the screen produces
 * real pixels. It starts a local ad server and points the JVM's HTTPS traffic at it before the
 * launcher activity starts. After a pause, it draws the decor view into an ARGB bitmap and writes
 * it losslessly to target/app-start.png.
 */
package elvotro.net.khavas_mive;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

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

import adserver.AdServer;

/**
 * The app's start under Robolectric, its host; not one of the tests. It starts the stand-in ad
 * server, points the app at it, launches the launcher activity and saves its screen as a PNG:
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        DetailShowActivityTest.pointAppAt(new AdServer());
        Activity activity = MainActivityTest.startApp();
        // The sleep gives background work, such as image and banner loads, time to finish off the
        // main thread. idle then runs the results they posted to the main looper, so they appear
        // in the picture.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's current laid-out size, and draw renders the whole window
        // hierarchy into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A quality of 100 is ignored for PNG, which is always lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
