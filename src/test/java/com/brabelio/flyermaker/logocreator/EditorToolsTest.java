/*
 * Robolectric tests that drive the poster editor and the graphics picker through clicks, synthetic
 * touch events and faked activity results, then check the canvas's ClipArt children, text styling
 * and the layers list. openTemplate clicks Edit on the poster preview and builds the editor from
 * the intent the preview started, then waits until four template clips are on the canvas. The
 * helpers keep no state and pass views or the controller along; waitFor and idle move the paused
 * main looper forward so delayed and background work can finish. Steps in the first test build on
 * each other: undo expects the gallery image to be the newest view, and the layer count after
 * delete depends on the earlier adds.
 */
package com.brabelio.flyermaker.logocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Activity.BackgroundToolActivity;
import com.brabelio.flyermaker.logocreator.Activity.EditPosterActivity;
import com.brabelio.flyermaker.logocreator.Activity.SinglePosterActivity;
import com.brabelio.flyermaker.logocreator.Adapter.ColorPickerAdapter;

import ja.burhanrashid52.photoeditor.Custom.ClipArt;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The editor tools on the stand-in's template, opened as the poster preview's Edit opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    /**
     * Base of the image URLs that the picker answers name and that the test itself downloads to
     * learn expected pixel colours.
     */
    static final String IMG = "http://images-one.example/img/";

    @Test
    public void textStyleImagesUndoAndStickerHandles() throws Exception {
        // The controller is kept, not just the activity, so pick can pause, stop, restart and
        // resume the editor around each result.
        ActivityController<EditPosterActivity> controller = openTemplate();
        EditPosterActivity editor = controller.get();
        ViewGroup canvas = editor.findViewById(R.id.photoEdit);

        ClipArt clip = addText(editor, "Grand Opening");
        TextView text = clip.tvPhotoEditorText;
        // Default colour of freshly added text; it is checked again after the normal button to
        // show that normal resets the colour as well as the style.
        int white = Color.parseColor("#FAFAFA");
        assertEquals(white, text.getCurrentTextColor());

        // A tap selects the text for styling: font, colour, bold, italic, underline, then normal.
        tap(clip);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linear_edit_font).getVisibility());
        // Before a font is picked, four i's measure narrower than four W's, so the later equal
        // widths prove the new font took effect.
        assertTrue(text.getPaint().measureText("iiii") < text.getPaint().measureText("WWWW"));
        editor.findViewById(R.id.linear_style).performClick();
        item(editor, R.id.add_text_font_style, 2).performClick();
        // MonoOblique.ttf is monospaced.
        assertEquals(text.getPaint().measureText("iiii"), text.getPaint().measureText("WWWW"), 0.01f);
        editor.findViewById(R.id.cardChooseColor).performClick();
        item(editor, R.id.add_text_color_picker_recycler_view, 3).performClick();
        // The expected colour comes from the adapter's default list at the same index that was
        // clicked, so the check follows the palette without hard-coding it.
        int picked = ColorPickerAdapter.getDefaultColors(editor).get(3);
        assertEquals(picked, text.getCurrentTextColor());
        editor.findViewById(R.id.text_bold).performClick();
        assertTrue(text.getTypeface().isBold() && !text.getTypeface().isItalic());
        editor.findViewById(R.id.text_italik).performClick();
        assertTrue(text.getTypeface().isBold() && text.getTypeface().isItalic());
        editor.findViewById(R.id.text_underline).performClick();
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        // Bold, italic and underline leave the picked colour in place.
        assertEquals(picked, text.getCurrentTextColor());
        editor.findViewById(R.id.text_normal).performClick();
        // A null typeface counts as plain, so the check passes whether normal clears the typeface
        // or sets a regular one.
        assertFalse(text.getTypeface() != null && (text.getTypeface().isBold() || text.getTypeface().isItalic()));
        assertEquals(0, text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        assertEquals(white, text.getCurrentTextColor());
        // Back first closes the text style panel instead of leaving the editor.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.linear_edit_font).getVisibility());

        // Pickers answer with a server image URL: a graphic is added, a background replaces the poster's.
        List<ClipArt> before = clips(canvas);
        pick(controller, R.id.add_graphics, 2, new Intent().putExtra("stickData", IMG + "icons1.png"));
        waitFor(() -> clips(canvas).size() == before.size() + 1, "graphic added");
        ClipArt graphic = added(canvas, before);
        // The width of 32 pixels shows the downloaded bitmap itself reached the clip's image view.
        assertEquals(32, ((BitmapDrawable) graphic.getImgView().getDrawable()).getBitmap().getWidth());
        // An answer that is not an image adds nothing.
        pick(controller, R.id.add_graphics, 2, new Intent().putExtra("stickData", "https://www.dropbox.com/s/bm7k2x"));
        // Reads the editor's private customStickBit reflectively and waits until it is null. The
        // 300 ms idle then gives a late add time to appear before the count is checked again.
        PosterFlowTest.waitFor(() -> PosterFlowTest.field(EditPosterActivity.class, editor, "customStickBit") == null);
        idle(300);
        assertEquals(before.size() + 1, clips(canvas).size());
        int pastel;
        // The first pixel of the served background is read straight from the server, so the
        // expected colour is not hard-coded.
        try (InputStream in = new URL(IMG + "pastel1.png").openStream()) {
            pastel = BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
        ImageView source = ((PhotoEditorView) canvas).getSource();
        // The centre must differ beforehand; otherwise the wait for the new background would pass
        // at once.
        assertTrue(centre(source) != pastel);
        // Request code 1 is the background picker and 2 the graphics picker, as pick asserts on
        // the started intent.
        pick(controller, R.id.add_bground, 1, new Intent().putExtra("bgData", IMG + "pastel1.png"));
        waitFor(() -> centre(source) == pastel, "background replaced");

        // A real 40x30 PNG in public Pictures gives the gallery answer a file URI that can be
        // opened.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<ClipArt> beforeGallery = clips(canvas);
        // No waitFor comes before added, so the gallery image must be on the canvas as soon as the
        // result is delivered.
        pick(controller, R.id.add_gallery, 123, new Intent().setData(Uri.fromFile(photo)));
        ClipArt gallery = added(canvas, beforeGallery);
        RecyclerView layers = editor.findViewById(R.id.layersView);
        // The layers list holds 4 entries at this point; deleting the graphic later brings it to
        // 3.
        assertEquals(4, layers.getAdapter().getItemCount());

        // Undo takes the newest view off the canvas, redo puts it back.
        editor.findViewById(R.id.ic_undo).performClick();
        // The gallery image, added last, is what undo removes, while the text clip added earlier
        // stays.
        assertFalse(clips(canvas).contains(gallery));
        assertTrue(clips(canvas).contains(clip));
        editor.findViewById(R.id.ic_redo).performClick();
        assertTrue(clips(canvas).contains(gallery));

        // The graphic's handles: select, move, scale, rotate, delete.
        tap(graphic);
        assertEquals(View.VISIBLE, graphic.btndel.getVisibility());
        // A reference to the clip's own layout params, so the margins read after the drag show its
        // new position.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) graphic.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        // Dragging from (100,100) to (130,140) must move the clip's margins by the same 30 and 40
        // pixels.
        touch(graphic, MotionEvent.ACTION_DOWN, 100, 100);
        touch(graphic, MotionEvent.ACTION_MOVE, 130, 140);
        touch(graphic, MotionEvent.ACTION_UP, 130, 140);
        idle(300);
        assertEquals(left + 30, lp.leftMargin);
        assertEquals(top + 40, lp.topMargin);
        // Width before scaling: a 30-pixel drag on the scale handle must widen the clip by 60. The
        // height follows the base aspect ratio, computed with integer division.
        int width = graphic.getWidth();
        touch(graphic.btnscl, MotionEvent.ACTION_DOWN, 200, 200);
        touch(graphic.btnscl, MotionEvent.ACTION_MOVE, 230, 200);
        idle(300);
        assertEquals(width + 60, graphic.getWidth());
        assertEquals(graphic.mainBaseHeight * (width + 60) / graphic.mainBaseWidth, graphic.getHeight());
        int[] o = new int[2];
        canvas.getLocationOnScreen(o);
        // Screen centre of the clip: canvas origin plus margins plus half its size. The rotate
        // handle then goes from 50 px right of that centre to 50 px above it, a quarter turn the
        // clip reports as 270 degrees.
        int px = o[0] + lp.leftMargin + graphic.getWidth() / 2, py = o[1] + lp.topMargin + graphic.getHeight() / 2;
        touch(graphic.btnrot, MotionEvent.ACTION_DOWN, px + 50, py);
        touch(graphic.btnrot, MotionEvent.ACTION_MOVE, px, py - 50);
        assertEquals(270f, graphic.getRotation(), 0.01f);
        // The delete handle removes the clip from the canvas and its entry from the layers list.
        graphic.btndel.performClick();
        assertFalse(clips(canvas).contains(graphic));
        assertEquals(3, layers.getAdapter().getItemCount());
    }

    /**
     * The graphics picker with Flickr unreachable: Icons (Flickr only) has no source left and its spinner goes;
     * Badges (second fallback) is listed, and a tap answers its URL.
     */
    @Test
    public void pickerPassesOverUnreachableSource() throws Exception {
        PosterFlowTest.boot();
        // The finally block sets the host back to "ok", so tests run later still see it reachable.
        StartupTest.mode("api.flickr.com", "down");
        try {
            Activity tool = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), BackgroundToolActivity.class)
                    .putExtra("From", "Graphics"));
            // The album ids are the picker's tab arguments as they stand; tab finds each by the
            // fragment's "catagoryID".
            View icons = tab(tool, "72157719000000021"), badges = tab(tool, "72157719000000022");
            // The icons tab lists nothing, so success is its spinner being hidden.
            waitFor(() -> icons.findViewById(R.id.spin_kit_dilaog).getVisibility() == View.GONE, "icons");
            RecyclerView list = badges.findViewById(R.id.recyle_backGround);
            waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2, "badges");
            list.getChildAt(0).findViewById(R.id.bgPoster).performClick();
            // A tap answers the entry's URL in "stickData" and closes the picker.
            assertTrue(shadowOf(tool).getResultIntent().getStringExtra("stickData").endsWith("/badges1.png"));
            assertTrue(tool.isFinishing());
        } finally {
            StartupTest.mode("api.flickr.com", "ok");
        }
    }

    /** The view of the picker tab for an album. */
    static View tab(Activity tool, String album) throws Exception {
        // Tab fragments appear after start, so at least two must exist before the search; a
        // missing album fails with an AssertionError instead of returning null.
        waitFor(() -> ((FragmentActivity) tool).getSupportFragmentManager().getFragments().size() >= 2, "tabs");
        for (Fragment f : ((FragmentActivity) tool).getSupportFragmentManager().getFragments()) {
            if (album.equals(f.requireArguments().getString("catagoryID"))) {
                return f.requireView();
            }
        }
        throw new AssertionError("no tab " + album);
    }

    /** Opens the stand-in's template "bm7k2x" of category "Birthday" from the poster preview's Edit. */
    static ActivityController<EditPosterActivity> openTemplate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted up front so neither screen stops at a permission request.
        StartApp.grantRequestedPermissions(app);
        Activity preview = StartApp.start(new Intent(app, SinglePosterActivity.class)
                .putExtra("Purl", IMG + "bm1.png").putExtra("PID", "bm7k2x").putExtra("Pname", "Birthday"));
        // Edit ignores taps in the first second of the clock.
        idle(1100);
        // Clicked only after the clock has been moved on past the first second.
        preview.findViewById(R.id.editPoster).performClick();
        // Robolectric records started activities instead of launching them, so the editor is built
        // from that intent; setup runs it through create, start and resume.
        ActivityController<EditPosterActivity> editor = Robolectric.buildActivity(EditPosterActivity.class, next(preview)).setup();
        ViewGroup canvas = editor.get().findViewById(R.id.photoEdit);
        waitFor(() -> clips(canvas).size() == 4, "template placed");
        return editor;
    }

    /**
     * Opens the text dialog, types the text and confirms; the dialog must close and exactly one
     * new clip must show that text.
     */
    static ClipArt addText(Activity editor, String text) {
        ViewGroup canvas = editor.findViewById(R.id.photoEdit);
        List<ClipArt> before = clips(canvas);
        editor.findViewById(R.id.add_text_custom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.auto_fit_edit_text)).setText(text);
        dialog.findViewById(R.id.btnAddTextSDialog).performClick();
        assertFalse(dialog.isShowing());
        ClipArt clip = added(canvas, before);
        assertEquals(text, clip.tvPhotoEditorText.getText().toString());
        return clip;
    }

    /** A tool button, then the answer of the screen it opened, while the editor goes back and forth. */
    static void pick(ActivityController<EditPosterActivity> controller, int button, int request, Intent result) {
        Activity editor = controller.get();
        editor.findViewById(button).performClick();
        // Takes the intent the button started for a result and checks its request code before
        // answering it.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        // Pausing, stopping and restarting before delivery puts the editor where it would be after
        // the picker covered it, so the result is handled after a restart; resume comes after
        // delivery.
        controller.pause().stop().restart();
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        controller.resume();
    }

    static Intent next(Activity from) throws Exception {
        // Waits until the activity has started another screen, then takes that intent, so a later
        // call sees the next one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, from.getClass().getSimpleName() + " starts");
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Only ClipArt children are collected, in child order; the canvas's other views are skipped.
     */
    static List<ClipArt> clips(ViewGroup canvas) {
        List<ClipArt> list = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof ClipArt) {
                list.add((ClipArt) canvas.getChildAt(i));
            }
        }
        return list;
    }

    /**
     * Fails unless exactly one clip is new: 5 clips now minus 4 before leaves the 1 returned.
     */
    static ClipArt added(ViewGroup canvas, List<ClipArt> before) {
        List<ClipArt> now = clips(canvas);
        now.removeAll(before);
        assertEquals(1, now.size());
        return now.get(0);
    }

    /**
     * The list must already be visible; waits until the holder at that position is laid out, then
     * returns its item view.
     */
    static View item(Activity activity, int list, int position) throws Exception {
        RecyclerView recycler = activity.findViewById(list);
        assertEquals(View.VISIBLE, recycler.getVisibility());
        waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null, "list laid out");
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Samples the middle pixel, e.g. (20,15) for a 40x30 bitmap; the drawable must be a
     * BitmapDrawable.
     */
    static int centre(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Touches at (5,5), then idles 400 ms so handlers that the tap posts have run before the
     * caller checks the result.
     */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_UP, 5, 5);
        idle(400);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; recycling after dispatch
        // hands the event back to the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Moves the paused main looper's clock on and runs tasks that fall due within that time; no
     * real time passes.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls for up to 30 real seconds. Each round moves the looper 100 ms and sleeps 20 ms of real
     * time so that background threads can progress, then fails with "timed out: " and the given
     * label.
     */
    static void waitFor(BooleanSupplier done, String what) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out: " + what);
            }
            idle(100);
            Thread.sleep(20);
        }
    }
}
