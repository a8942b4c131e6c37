/*
 * Drives the app from a real start-up through a category's poster grid and the single-poster
 * preview to the editor intent, and checks views, started intents and the static fields the
 * activities fill. The helpers must run in order. boot leaves the category list in
 * SplashActivity.serverDataArrayList, which open reads; tap takes the screen open returns, and
 * edit takes the intent tap returns. waitFor and idle move the main looper's clock forward so
 * background loading can finish, and field reads private state by reflection.
 */
package com.brabelio.flyermaker.logocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Activity.EditPosterActivity;
import com.brabelio.flyermaker.logocreator.Activity.MainActivity;
import com.brabelio.flyermaker.logocreator.Activity.PosterCatagory;
import com.brabelio.flyermaker.logocreator.Activity.SinglePosterActivity;
import com.brabelio.flyermaker.logocreator.Activity.SplashActivity;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentTemplate;
import com.brabelio.flyermaker.logocreator.Model.Catagory;
import com.brabelio.flyermaker.logocreator.Model.Font;
import com.brabelio.flyermaker.logocreator.Model.ServerData;
import com.brabelio.flyermaker.logocreator.Model.Sticker;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Category posters and the poster preview up to the editor, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PosterFlowTest {

    @Test
    public void categoryListsAlbumPostersWithBanner() throws Exception {
        // boot returns the key found among the server entries; the next line checks that start-up
        // also copied it into the static FragmentTemplate.CONFIG_KEY.
        String key = boot();
        assertEquals(key, FragmentTemplate.CONFIG_KEY);
        PosterCatagory screen = open("72157719000000001");
        RecyclerView list = screen.findViewById(R.id.posterList);
        // The adapter is only set once the album has loaded in the background, so the count of 2
        // is read after it exists.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Baby Milestones", ((TextView) screen.findViewById(R.id.nameCatagory)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.txtNotData).getVisibility());
        ViewGroup ads = screen.findViewById(R.id.ad_view_container);
        // Only the container's last child is checked, so other views placed before the banner
        // don't matter.
        assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof AdView);
    }

    @Test
    public void fallbackSourcesMissingKeyAndOffline() throws Exception {
        // The key is kept so it can be compared after CONFIG_KEY is blanked further down.
        String key = boot();
        // Only the second fallback host serves the Party album: Flickr and the first host answer "stat":"fail".
        PosterCatagory party = open("72157719000000003");
        // Positions 0 and 1 of the same album give different PID extras, so the grid keeps the
        // order the source returned.
        assertEquals("bm7k2x", tap(party, 0).getStringExtra("PID"));
        assertEquals("bz4n8q", tap(party, 1).getStringExtra("PID"));
        // Only the first fallback host serves Business.
        assertEquals("bz4n8q", tap(open("72157719000000002"), 0).getStringExtra("PID"));
        // No key yet: it is fetched from the poster config first.
        FragmentTemplate.CONFIG_KEY = " ";
        // With CONFIG_KEY set to a single space the album still loads, and afterwards the static
        // again equals the key boot returned.
        assertEquals("bm7k2x", tap(open("72157719000000001"), 0).getStringExtra("PID"));
        assertEquals(key, FragmentTemplate.CONFIG_KEY);
        // A source that can't be reached is passed over like a "stat":"fail" one.
        StartupTest.mode("api.flickr.com", "down");
        // The finally puts the host back to "ok" even when the assertion fails, so the down mode
        // can't reach later tests.
        try {
            assertEquals("bz4n8q", tap(open("72157719000000004"), 0).getStringExtra("PID"));
        } finally {
            StartupTest.mode("api.flickr.com", "ok");
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows the empty-state text and hides the spinner.
        shadowOf(cm).setActiveNetworkInfo(null);
        PosterCatagory offline = open("72157719000000001");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.txtNotData).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.spin_kit_poster).getVisibility());
    }

    @Test
    public void posterPreviewOpensEditorWithTemplate() throws Exception {
        boot();
        PosterCatagory screen = open("72157719000000001");
        // Tapping position 0 of album ...001 starts the preview with the image URL in Purl and the
        // category name in Pname.
        Intent preview = tap(screen, 0);
        assertEquals("http://images-one.example/img/bm1.png", preview.getStringExtra("Purl"));
        assertEquals("Baby Milestones", preview.getStringExtra("Pname"));
        // edit returns only once the preview has started another activity, so the static fields
        // read below are already filled from the template JSON.
        Intent editor = edit(preview);
        assertEquals(EditPosterActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("https://www.dropbox.com/s/bm7k2x/baby_card.zip", editor.getStringExtra("finalZip"));
        assertEquals("Baby Milestones", SinglePosterActivity.Pname);
        assertEquals("baby_card", SinglePosterActivity.zname);
        assertEquals(650, SinglePosterActivity.width);
        assertEquals(800, SinglePosterActivity.height);
        assertEquals("back.png", SinglePosterActivity.bgName);
        assertEquals("#FFF3E0", SinglePosterActivity.bgColor);
        // A null owner works because mSticker and mText are static; xPos comes back as the string
        // "390", not a number.
        List<Sticker> stickers = field(SinglePosterActivity.class, null, "mSticker");
        assertEquals(2, stickers.size());
        assertEquals("sticker2.png", stickers.get(1).getSti_name());
        assertEquals("390", stickers.get(1).getxPos());
        List<Font> texts = field(SinglePosterActivity.class, null, "mText");
        assertEquals(2, texts.size());
        assertEquals("First Birthday", texts.get(1).getT_text());
        assertEquals("DejaVuSerifCondensed-Bold.ttf", texts.get(1).getT_path());
        // An empty "zipfile" falls back to "filezip"; the lists are rebuilt for the new poster.
        editor = edit(tap(screen, 1));
        assertEquals("https://www.dropbox.com/s/bz4n8q/business_flyer.zip", editor.getStringExtra("finalZip"));
        assertEquals("business_flyer", SinglePosterActivity.zname);
        assertEquals(1, PosterFlowTest.<List<Font>>field(SinglePosterActivity.class, null, "mText").size());
    }

    /** Edit on a poster whose template the server doesn't have: the loading dialog goes and a toast says so. */
    @Test
    public void previewEditFailureHidesLoadingWithToast() throws Exception {
        StartApp.grantRequestedPermissions(RuntimeEnvironment.getApplication());
        // boot is skipped and the preview is started directly with a PID that has no template on
        // the server.
        Activity single = StartApp.start(TemplateEditorTest.preview().putExtra("PID", "nosuch"));
        // Edit ignores taps in its first second, so the clock moves on 1000 ms before the click.
        idle(1000);
        single.findViewById(R.id.editPoster).performClick();
        // LoadingDialog is an instance field, so the activity itself is passed as owner; it must
        // be showing right after the click and close once the load fails.
        Dialog loading = field(SinglePosterActivity.class, single, "LoadingDialog");
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertEquals("Unable to load! Please try again later!", ShadowToast.getTextOfLatestToast());
        // No intent was started, so the failed load leaves the user on the preview.
        assertNull(shadowOf(single).getNextStartedActivity());
    }

    /** Runs the real start-up to the home screen; returns the Flickr key it loaded. */
    static String boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.grantRequestedPermissions(app);
        // The looper runs for up to 90 seconds until the launcher activity starts another one,
        // which is then started and must be MainActivity.
        Activity home = StartApp.runUntilNext(
                StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 90000);
        assertTrue(home instanceof MainActivity);
        // Another 500 ms lets work posted by the home screen run before the static list is read.
        idle(500);
        // The first entry whose config key is flicker_api_key wins; if none matches, the error
        // gives the number of entries.
        for (ServerData d : SplashActivity.serverDataArrayList) {
            if (d.getConfig_key().equals("flicker_api_key")) {
                return d.getServer_key();
            }
        }
        throw new AssertionError("no flicker_api_key in " + SplashActivity.serverDataArrayList.size() + " entries");
    }

    /** Opens a category as the home screen's category cards do. */
    static PosterCatagory open(String albumId) throws Exception {
        // Categories are the data list of the CategoryJson entry; the intent carries the name and
        // id as Cname and Cid, and an id found nowhere fails the test.
        for (ServerData d : SplashActivity.serverDataArrayList) {
            if (d.getConfig_key().equals("CategoryJson")) {
                for (Catagory c : d.getDataArrayList()) {
                    if (c.getId().equals(albumId)) {
                        return (PosterCatagory) StartApp.start(new Intent(RuntimeEnvironment.getApplication(),
                                PosterCatagory.class).putExtra("Cname", c.getName()).putExtra("Cid", c.getId()));
                    }
                }
            }
        }
        throw new AssertionError("no category " + albumId);
    }

    /** Taps a poster of the grid once it is listed; returns the intent it starts. */
    static Intent tap(PosterCatagory screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.posterList);
        // Rows are looked up as RecyclerView children, so position must be a row that is laid out,
        // not merely an adapter index.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > position);
        list.getChildAt(position).findViewById(R.id.imgPoster).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap's intent is
        // returned only once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SinglePosterActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the preview and taps Edit; returns the intent it starts once the template JSON has come. */
    static Intent edit(Intent preview) throws Exception {
        Activity single = StartApp.start(preview);
        // Edit ignores taps within a second of the last (and of boot: the clock starts near 0 here).
        idle(1000);
        single.findViewById(R.id.editPoster).performClick();
        // peek leaves the intent queued, so the get on the next line still returns it.
        waitFor(() -> shadowOf(single).peekNextStartedActivity() != null);
        return shadowOf(single).getNextStartedActivity();
    }

    /** Reads a field the app keeps package-private. */
    @SuppressWarnings("unchecked")
    static <T> T field(Class<?> type, Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on type itself, not inherited ones; owner is
        // null for static fields.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before the timeout, so one that is already true returns at
        // once; otherwise each round moves virtual time on 100 ms and sleeps 20 ms of real time
        // for worker threads, for at most 20 real seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
            Thread.sleep(20);
        }
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
