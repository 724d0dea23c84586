package im.fenqi.ctl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import im.fenqi.ctl.lightning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as its host: the manifest's Application and
 * launcher activity, the server stand-in up. Writes the main screen, drawer open, to
 * target/screen.png and prints the texts it shows, then the screen that opens after it.
 * Run with: mvn -q test -Dtest=AppLauncher [-Dmobile=13800001234] [-DonlineConfig='{...}']
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The server must be up before anything calls the app's API, including the optional login
        // below.
        TestSupport.startServer();
        if (System.getProperty("onlineConfig") != null) {
            TestSupport.onlineConfig(System.getProperty("onlineConfig"));
        }
        if (System.getProperty("mobile") != null) {
            TestSupport.login(System.getProperty("mobile"));
        }
        // The launcher class is read from the manifest's launch intent, so the run follows
        // whatever activity the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out before drawing.
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        ((DrawerLayout) main.findViewById(R.id.drawer_view)).openDrawer(GravityCompat.START, false);
        // Each round sleeps 50 ms so background threads progress, then advances the main looper by
        // 50 ms to deliver their results; 20 rounds give about one second of both.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        View screen = main.getWindow().getDecorView();
        // The qualifiers fix 360 by 640 dp at xhdpi, twice the base density, so the bitmap is 720
        // by 1280 pixels; NATIVE graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, the project root when run
        // through Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + launcher.getSimpleName() + " (target/screen.png)");
        TestSupport.texts(main).forEach(System.out::println);

        // Takes the first activity the main screen started, if any; that one is set up and printed
        // as well.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("== then " + opened.getClass().getSimpleName());
            TestSupport.texts(opened).forEach(System.out::println);
        }
    }
}
