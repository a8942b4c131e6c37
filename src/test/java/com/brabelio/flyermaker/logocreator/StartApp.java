package com.brabelio.flyermaker.logocreator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: the manifest's application class, then the launcher activity with the
 * permissions it asks for granted, and runs the main looper until the app settles on its next screen.
 * Writes a PNG of that screen to target/start-screen.png and prints its activity and visible texts.
 * Run with the stand-in server up: stubs/server/server.sh run mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantRequestedPermissions(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        Activity screen = runUntilNext(splash, 30000);
        settle(screen);
        File png = new File("target/start-screen.png");
        screenshot(screen, png);
        System.out.println("Showing: " + screen.getClass().getName());
        System.out.println("Texts: " + visibleTexts(screen.getWindow().getDecorView()));
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Grants what the manifest asks for, as a user would at the prompt. */
    public static void grantRequestedPermissions(Application app) throws Exception {
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
    }

    /** Creates, starts and resumes the activity that an intent names, as the system would. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (clock and background work) until the app starts another activity, then starts it. */
    public static Activity runUntilNext(Activity from, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return start(next);
            }
            Thread.sleep(20);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started no activity in " + millis + " ms");
    }

    /** Runs the main looper until the visible texts of the screen stop changing for two seconds. */
    public static void settle(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        long stableSince = System.currentTimeMillis();
        List<String> last = visibleTexts(activity.getWindow().getDecorView());
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            List<String> now = visibleTexts(activity.getWindow().getDecorView());
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
        }
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
