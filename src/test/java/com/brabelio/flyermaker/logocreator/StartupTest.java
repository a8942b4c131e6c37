/*
 * Drives the app's launch path under Robolectric. Each test sets the remote-config, primary and
 * backup hosts through a local control URL, launches the splash screen and checks one of two
 * outcomes: it opens MainActivity with the expected server data, or it stays with the retry button
 * and error toast. The static SplashActivity.serverDataArrayList and the flyer list cached through
 * PrefUtils carry over from one launch to the next, so the loops reset them before each attempt.
 * The @After method puts every host back to ok, so no outage reaches a later test.
 */
package com.brabelio.flyermaker.logocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.brabelio.flyermaker.logocreator.Activity.AcraSlackApplication;
import com.brabelio.flyermaker.logocreator.Activity.MainActivity;
import com.brabelio.flyermaker.logocreator.Activity.SplashActivity;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.Model.ServerData;
import com.brabelio.flyermaker.logocreator.Util.PrefUtils;
import com.onesignal.PushDelivery;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Start-up: application with its push receiver, splash screen config sources and their fallback chain. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * RC is the host the remote-config fetch posts to; PRIMARY and BACKUP serve the HTTP fallback,
     * and the tests below try the primary before the backup.
     */
    private static final String RC = "firebaseremoteconfig.googleapis.com", PRIMARY = "config.example",
            BACKUP = "config-backup.example";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Also called directly before the final retry in backupFailureUsesCacheElseRetry.
     */
    @After
    public void serversUp() throws Exception {
        for (String host : new String[]{RC, PRIMARY, BACKUP}) {
            mode(host, "ok");
        }
    }

    @Test
    public void remoteConfigOpensHomeWithServerCategories() throws Exception {
        // With both HTTP sources down, only the remote-config answer can supply the seven entries
        // checked below.
        mode(PRIMARY, "down");
        mode(BACKUP, "down");
        assertTrue(StartApp.runUntilNext(splash(), 30000) instanceof MainActivity);
        assertServerData();
    }

    @Test
    public void httpFallbackWhenRemoteConfigIsDown() throws Exception {
        // Remote config and backup are down, so the data must come from PRIMARY.
        mode(RC, "down");
        mode(BACKUP, "down");
        assertTrue(StartApp.runUntilNext(splash(), 30000) instanceof MainActivity);
        assertServerData();
    }

    /** A failing, empty or non-JSON primary answer goes to the backup; nothing is cached, so only the backup can serve. */
    @Test
    public void primaryFailureFallsBackToBackup() throws Exception {
        mode(RC, "down");
        for (String m : new String[]{"down", "empty", "bad"}) {
            mode(PRIMARY, m);
            // Clearing the cache and the static list means a pass in this round can only come from
            // the backup's answer, not from a list left by the previous round.
            PrefUtils.setFlyerData(app, "");
            SplashActivity.serverDataArrayList = null;
            assertTrue(m, StartApp.runUntilNext(splash(), 30000) instanceof MainActivity);
            assertServerData();
        }
    }

    /** Each way the backup fails: the cached list opens home; no cache or an empty list gives retry and the error toast. */
    @Test
    public void backupFailureUsesCacheElseRetry() throws Exception {
        // A first launch with every host up fills the cache; its content is kept so each outage
        // round can restore it.
        assertTrue(StartApp.runUntilNext(splash(), 30000) instanceof MainActivity);
        String cached = PrefUtils.getFlyerData(app);
        mode(RC, "down");
        mode(PRIMARY, "down");
        SplashActivity splash = null;
        for (String m : new String[]{"down", "empty", "bad"}) {
            mode(BACKUP, m);
            // Restored each round because the inner loop overwrites the cache with "" and "[]".
            PrefUtils.setFlyerData(app, cached);
            SplashActivity.serverDataArrayList = null;
            // All three sources fail here, so MainActivity can only open from the cached list.
            assertTrue(m, StartApp.runUntilNext(splash(), 30000) instanceof MainActivity);
            assertServerData();
            // "" is no cache at all and "[]" is an empty list; both must leave the splash showing
            // retry.
            for (String stored : new String[]{"", "[]"}) {
                PrefUtils.setFlyerData(app, stored);
                ShadowToast.reset();
                // The last splash, with backup "bad" and cache "[]", is kept for the retry click
                // after the loops.
                splash = splash();
                waitFor(() -> ShadowToast.shownToastCount() > 0);
                assertEquals(m + stored, app.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, splash.findViewById(R.id.btnTryAgain).getVisibility());
                // No activity was started from this splash.
                assertNull(shadowOf(splash).getNextStartedActivity());
            }
        }
        // Hosts come back up before the click, so the retry can reach MainActivity from a live
        // source.
        serversUp();
        splash.findViewById(R.id.btnTryAgain).performClick();
        assertTrue(StartApp.runUntilNext(splash, 30000) instanceof MainActivity);
    }

    /** Both permissions denied for good, so no rationale dialog: the retry button and a toast instead of a spinner. */
    @Test
    public void permanentlyDeniedPermissionsOfferRetry() throws Exception {
        // Launched without StartApp.grantRequestedPermissions, unlike splash(), so the permission
        // result below is what decides the screen.
        SplashActivity splash = (SplashActivity) StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_ID_MULTIPLE_PERMISSIONS,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btnTryAgain).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.spin_kit_view).getVisibility());
        assertEquals("Service Permissions are required for this Application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applicationRegistersPushReceiver() throws Exception {
        assertTrue(app instanceof AcraSlackApplication);
        // PushDelivery hands the notification to the handler the app registered; that handler is
        // expected to log it once under the tag read below.
        PushDelivery.deliver("Sale", "New flyers", new JSONObject("{\"poster\":\"bm7k2x\"}"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Notification--)");
        assertEquals(1, logs.size());
        assertEquals("title: Sale body: New flyers data: {\"poster\":\"bm7k2x\"}", logs.get(0).msg);
    }

    private SplashActivity splash() throws Exception {
        // Permissions are granted before every launch, so these launches go on to loading config.
        StartApp.grantRequestedPermissions(app);
        return (SplashActivity) StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static void assertServerData() {
        // Entries are keyed by config_key, so a duplicated key would collapse and fail the count
        // of 7.
        Map<String, ServerData> byKey = new HashMap<>();
        for (ServerData data : SplashActivity.serverDataArrayList) {
            byKey.put(data.getConfig_key(), data);
        }
        assertEquals(7, byKey.size());
        assertEquals("3fb0913e8f6b2f149af35e38690c566a", byKey.get("flicker_api_key").getServer_key());
        List<String> categories = new ArrayList<>();
        // The category names and ids are compared in the order the server data lists them.
        for (Catagory c : byKey.get("CategoryJson").getDataArrayList()) {
            categories.add(c.getName() + "=" + c.getId());
        }
        assertEquals(Arrays.asList("Baby Milestones=72157719000000001", "Business=72157719000000002",
                "Party=72157719000000003", "Restaurants=72157719000000004"), categories);
        // The second SocialJson entry, index 1.
        Catagory social = byKey.get("SocialJson").getDataArrayList().get(1);
        assertEquals("Instagram Portrait 1350 #E1F5FE", social.getText() + " " + social.getHeight() + " " + social.getBackground_color());
    }

    /** Switches a stand-in host to ok, down, empty or bad. */
    static void mode(String host, String mode) throws Exception {
        // The control endpoint must answer 200; otherwise the assertion stops the test before any
        // launch.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/__mode?host=" + host + "&mode=" + mode).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Polls for up to 30 s of wall time. Each round advances the main looper 100 ms, so posted
     * callbacks run, and sleeps 20 ms of real time, so background threads can post their results.
     * A condition that never holds fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
