/*
 * Robolectric tests that drive the app's Custom Size flow with native graphics on a 360x640 dp
 * screen. Each test reaches a preset screen or the gradient screen, then clicks through dialogs,
 * tabs and activities, starting each launched intent by hand through next and StartApp.start.
 * Screens hand their results on through static fields, which clearStatics resets around every
 * test. idle runs the main looper forward before a started intent is read, and waitFor polls for
 * views whose content loads over the network, failing after 30 s.
 */
package com.brabelio.flyermaker.logocreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Activity.AddCustomBackgroundActivity;
import com.brabelio.flyermaker.logocreator.Activity.CustomCatagoryActivity;
import com.brabelio.flyermaker.logocreator.Activity.EditPosterActivity;
import com.brabelio.flyermaker.logocreator.Activity.GradientColorActivity;
import com.brabelio.flyermaker.logocreator.Adapter.AddCustomBackgrondAdapter;
import com.brabelio.flyermaker.logocreator.Adapter.CustomViewAdapter;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentCustomBackground;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Custom size: home, Custom Size, a preset, then each background choice into the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CustomSizeTest {

    /**
     * Runs both before and after each test because these static fields outlive a single test in
     * the same JVM, so no test sees a size, image, colour, gradient or URL left by another.
     */
    @Before
    @After
    public void clearStatics() {
        CustomViewAdapter.customWidth = null;
        CustomViewAdapter.customHigth = null;
        AddCustomBackgroundActivity.Gallerybitmap = null;
        AddCustomBackgroundActivity.BGcolor = 0;
        GradientColorActivity.gradientDrwable = null;
        AddCustomBackgrondAdapter.custBackurl = null;
    }

    /** Colour dialog, then the gallery: each opens the editor on a canvas of the preset's ratio. */
    @Test
    public void presetWithColourThenGalleryImage() throws Exception {
        // The Instagram Portrait preset must leave its size as the strings 1080 and 1350 before
        // any background is chosen.
        Activity choices = openPreset("Instagram Portrait");
        assertEquals("1080", CustomViewAdapter.customWidth);
        assertEquals("1350", CustomViewAdapter.customHigth);

        choices.findViewById(R.id.choose_color).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The colour dialog is reached from its first SeekBar: that bar's grandparent's second
        // child is the swatch row, and the sixth swatch (index 5) is the one whose colour the
        // editor must show as Color.BLUE.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) find(dialog.getWindow().getDecorView(), SeekBar.class)
                .getParent().getParent()).getChildAt(1);
        swatches.getChildAt(5).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // next idles the looper for 100 ms before reading the started intent, so the editor that
        // the positive button launches has been queued by then.
        Activity editor = next(choices);
        PhotoEditorView canvas = editor.findViewById(R.id.photoEdit);
        // Screen 360 px: width 360 − 50, height 360 × 1350 / 1080 − 50.
        assertEquals(310, canvas.getLayoutParams().width);
        assertEquals(400, canvas.getLayoutParams().height);
        // Only pixel (0, 0) of the source bitmap is compared with the chosen colour.
        assertEquals(Color.BLUE, pixel(canvas.getSource().getDrawable()));

        choices.findViewById(R.id.choose_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(choices).getNextStartedActivityForResult();
        // receiveResult below is given the same intent, which is how Robolectric matches the
        // result to request code 123.
        assertEquals(123, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Under Robolectric the decoded gallery image is a blank stand-in, so its identity is what is checked.
        shadowOf(choices).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Handling the pick finishes the choices screen and starts the editor, which next then
        // picks up.
        assertTrue(choices.isFinishing());
        canvas = next(choices).findViewById(R.id.photoEdit);
        assertNotNull(AddCustomBackgroundActivity.Gallerybitmap);
        assertSame(AddCustomBackgroundActivity.Gallerybitmap, ((BitmapDrawable) canvas.getSource().getDrawable()).getBitmap());
    }

    /** A server background from the first tab, then a radial gradient built on GradientColorActivity. */
    @Test
    public void presetWithServerBackgroundThenGradient() throws Exception {
        Activity choices = openPreset("Instagram Story");
        RecyclerView grid = null;
        // Only the fragment whose menu is visible is taken, which is the page the pager currently
        // shows.
        for (Fragment f : ((AppCompatActivity) choices).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentCustomBackground && f.isMenuVisible()) {
                grid = f.requireView().findViewById(R.id.recyle_backGround);
            }
        }
        // Copied into a final local so the lambda below can read it.
        RecyclerView list = grid;
        // The list is filled asynchronously, so this polls until the adapter is set and two cells
        // are laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.bgPoster).performClick();
        Activity editor = next(choices);
        ImageView source = ((PhotoEditorView) editor.findViewById(R.id.photoEdit)).getSource();
        int served;
        // The expected colour comes from the same URL the adapter recorded, so the check holds for
        // whatever image the server serves.
        try (InputStream in = new URL(AddCustomBackgrondAdapter.custBackurl).openStream()) {
            served = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        // The editor loads the image asynchronously, so this waits until the source holds a bitmap
        // whose first pixel matches the served one.
        waitFor(() -> source.getDrawable() instanceof BitmapDrawable && pixel(source.getDrawable()) == served);

        choices.findViewById(R.id.choose_gradient).performClick();
        ShadowActivity.IntentForResult request = shadowOf(choices).getNextStartedActivityForResult();
        // Robolectric only records activities started for result, so the gradient screen is
        // started by hand from the recorded intent.
        assertEquals(3, request.requestCode);
        Activity gradient = StartApp.start(request.intent);
        gradient.findViewById(R.id.cardStartColor).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText hex = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_hex);
        hex.requestFocus();
        // ARGB hex: alpha FF, red 00, green FF, blue 00, which is the opaque green asserted at the
        // end.
        hex.setText("FF00FF00");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picked colour reach the gradient screen before the radial switch is clicked.
        idle();
        gradient.findViewById(R.id.radio_radial).performClick();
        gradient.findViewById(R.id.ic_done_gradient).performClick();
        ImageView canvas = ((PhotoEditorView) next(gradient).findViewById(R.id.photoEdit)).getSource();
        // The editor draws the gradient into one pixel: the radial centre, which is the start colour.
        assertEquals(Color.GREEN, pixel(canvas.getDrawable()));
    }

    /** Server backgrounds with Flickr unreachable: Pastel (Flickr only) ends its spinner, Bright (first fallback) is listed. */
    @Test
    public void serverBackgroundsPassOverUnreachableSource() throws Exception {
        // Marks the Flickr host as down; the finally sets it back to ok, so later tests find it
        // reachable even when an assertion here fails.
        StartupTest.mode("api.flickr.com", "down");
        try {
            Activity choices = openPreset("Instagram Square");
            View pastel = EditorToolsTest.tab(choices, "72157719000000011"), bright = EditorToolsTest.tab(choices, "72157719000000012");
            // Pastel has no other source, so success for it is its spinner hidden rather than a
            // filled list.
            waitFor(() -> pastel.findViewById(R.id.spin_kit_dilaog).getVisibility() == View.GONE);
            RecyclerView list = bright.findViewById(R.id.recyle_backGround);
            waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        } finally {
            StartupTest.mode("api.flickr.com", "ok");
        }
    }

    /** Direction buttons, the linear/radial switch and the radius slider (progress 14 ↔ radius 140). */
    @Test
    public void gradientDirectionsAndRadius() throws Exception {
        Activity gradient = Robolectric.buildActivity(GradientColorActivity.class).setup().get();
        ImageView preview = gradient.findViewById(R.id.img_result_gradient);
        // Buttons and orientations are paired by index, so img_2 must give LEFT_RIGHT, img_3
        // TL_BR, img_4 TR_BL and img_1 TOP_BOTTOM.
        int[] buttons = {R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_1};
        GradientDrawable.Orientation[] directions = {GradientDrawable.Orientation.LEFT_RIGHT,
                GradientDrawable.Orientation.TL_BR, GradientDrawable.Orientation.TR_BL, GradientDrawable.Orientation.TOP_BOTTOM};
        for (int i = 0; i < buttons.length; i++) {
            gradient.findViewById(buttons[i]).performClick();
            assertEquals(directions[i], ((GradientDrawable) preview.getBackground()).getOrientation());
        }
        gradient.findViewById(R.id.radio_radial).performClick();
        // The preview's background is fetched again after each change rather than kept from
        // before.
        GradientDrawable radial = (GradientDrawable) preview.getBackground();
        SeekBar seek = gradient.findViewById(R.id.seek_radial);
        assertEquals(GradientDrawable.RADIAL_GRADIENT, radial.getGradientType());
        // The radius is progress x 10, so whatever the starting progress is must already match,
        // and progress 16 must give 160.
        assertEquals(seek.getProgress() * 10f, radial.getGradientRadius(), 0f);
        seek.setProgress(16);
        assertEquals(160f, ((GradientDrawable) preview.getBackground()).getGradientRadius(), 0f);

        gradient.findViewById(R.id.img_4).performClick();
        gradient.findViewById(R.id.radio_linear).performClick();
        GradientDrawable linear = (GradientDrawable) preview.getBackground();
        assertEquals(GradientDrawable.LINEAR_GRADIENT, linear.getGradientType());
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, linear.getOrientation());
        // No colour was picked in this test, so these are the two colours the screen starts with.
        assertArrayEquals(new int[]{Color.parseColor("#FF7E42"), Color.parseColor("#ff812727")}, linear.getColors());
    }

    /** Starts the app, opens Custom Size from home, taps the named preset and opens the screen it asks for. */
    private static Activity openPreset(String name) throws Exception {
        // Permissions are granted before launch, and the app is entered through its own launch
        // intent, the same screen a user would see first.
        Application app = RuntimeEnvironment.getApplication();
        StartApp.grantRequestedPermissions(app);
        Activity main = StartApp.runUntilNext(StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 60000);
        main.findViewById(R.id.txtCustomSize).performClick();
        Activity custom = next(main);
        assertEquals(CustomCatagoryActivity.class, custom.getClass());
        RecyclerView list = custom.findViewById(R.id.list_Catagory);
        // The three presets must appear in this order, so a missing or renamed preset fails here
        // first.
        assertEquals(Arrays.asList("Instagram Square", "Instagram Portrait", "Instagram Story"), StartApp.visibleTexts(list));
        // Every row whose texts contain name is clicked; a name matching no row clicks nothing,
        // and the request read below is then null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.visibleTexts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).findViewById(R.id.customCard).performClick();
            }
        }
        ShadowActivity.IntentForResult request = shadowOf(custom).getNextStartedActivityForResult();
        // 5432 is the request code the preset tap uses to open the background choices.
        assertEquals(5432, request.requestCode);
        // A new task would hand back a cancelled result at once.
        assertEquals(0, request.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The recorded screen is started by hand and returned, and each test picks its background
        // there.
        return StartApp.start(request.intent);
    }

    private static Activity next(Activity from) throws Exception {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The message names the activity that started nothing, which points to the step that
        // broke.
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        return StartApp.start(intent);
    }

    /**
     * The cast is unchecked, so a drawable that is not a BitmapDrawable throws ClassCastException;
     * the wait in the server test checks instanceof first for this reason.
     */
    private static int pixel(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
    }

    /**
     * Depth-first search that returns the first view of the type, the starting view included, or
     * null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Moves the paused main looper clock on by 100 ms, running the posted and delayed tasks
        // that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Checks before each idle, so a condition that is already true returns at once; otherwise it
     * idles and sleeps 20 ms per round, for up to 30 s of wall-clock time.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            idle();
            Thread.sleep(20);
        }
    }
}
