/*
 * Tests the editor's save flow end to end: the done button and format dialog, the file written to
 * the Flyer Maker folder, the share screen and its chooser, the My flyers list with share, delete
 * and pull-to-refresh, and re-editing a saved flyer. Templates and the click-and-wait helpers come
 * from EditorToolsTest. save, dialogWith and reopen chain clicks through dialogs and return what
 * they start. Before and after each test, the statics the app shares between activities and
 * FileProvider's root cache are cleared, so a custom size or background can't reach another test.
 */
package com.brabelio.flyermaker.logocreator;

import static com.brabelio.flyermaker.logocreator.EditorToolsTest.addText;
import static com.brabelio.flyermaker.logocreator.EditorToolsTest.clips;
import static com.brabelio.flyermaker.logocreator.EditorToolsTest.idle;
import static com.brabelio.flyermaker.logocreator.EditorToolsTest.next;
import static com.brabelio.flyermaker.logocreator.EditorToolsTest.openTemplate;
import static com.brabelio.flyermaker.logocreator.EditorToolsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brabelio.flyermaker.logocreator.Activity.AddCustomBackgroundActivity;
import com.brabelio.flyermaker.logocreator.Activity.EditPosterActivity;
import com.brabelio.flyermaker.logocreator.Activity.GradientColorActivity;
import com.brabelio.flyermaker.logocreator.Activity.RepeatEditActivity;
import com.brabelio.flyermaker.logocreator.Activity.ShareImageActivity;
import com.brabelio.flyermaker.logocreator.Adapter.AddCustomBackgrondAdapter;
import com.brabelio.flyermaker.logocreator.Adapter.CustomViewAdapter;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentMyTemplate;

import ja.burhanrashid52.photoeditor.Custom.ClipArt;
import ja.burhanrashid52.photoeditor.RepeatEditText;
import ja.burhanrashid52.photoeditor.SharedCustomPrefernce;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Save and share, discard, my flyers, re-edit; and the names doneClick chooses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveFlyerTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tests count this folder's entries, so every file a test saves or writes lands here.
     */
    final File dir = new File(Environment.getExternalStorageDirectory(), "Flyer Maker");

    /** FileProvider keeps its roots in a static cache, while external storage is new for each test. */
    @Before
    @After
    public void reset() throws Exception {
        // The cache is private and offers no public reset, so it is cleared by reflection and the
        // provider builds its roots again against this test's storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // These statics pick custom-size mode and its background for the next EditPosterActivity,
        // so they are nulled to keep each test in template mode unless it sets them.
        CustomViewAdapter.customWidth = null;
        AddCustomBackgroundActivity.BGcolor = 0;
        AddCustomBackgroundActivity.Gallerybitmap = null;
        AddCustomBackgrondAdapter.custBackurl = null;
        GradientColorActivity.gradientDrwable = null;
    }

    @Test
    public void saveAsJpgKeepsStateAndShares() throws Exception {
        EditPosterActivity editor = openTemplate().get();
        // Back opens the discard dialog; No must close it and leave the editor running, so the
        // save below works on the same state.
        editor.onBackPressed();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        discard.findViewById(R.id.btn_no_discard).performClick();
        assertFalse(discard.isShowing() || editor.isFinishing());

        // The width is read before saving so the decoded JPEG can be checked against the canvas
        // size on screen.
        int width = editor.findViewById(R.id.photoEdit).getWidth();
        // choice 0 skips the re-edit dialog, and only the JPEG button is pressed.
        Intent share = save(editor, 0, R.id.radio_jpg);
        // The file name is the template's Pname, an underscore, its zname and the chosen
        // extension.
        File file = new File(dir, "Birthday_baby_card.jpg");
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), share.getStringExtra("savePathUrl"));
        assertEquals(width, BitmapFactory.decodeFile(file.getPath()).getWidth());
        assertTrue(editor.isFinishing());
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("isSaved", false));
        // The saved state is stored under Pname and zname joined with no underscore, and holds the
        // template's two texts in order and two pack entries.
        assertEquals(List.of("Hello Baby", "First Birthday"), texts("Birthdaybaby_card"));
        assertEquals(2, SharedCustomPrefernce.getFromPackList(app, "Birthdaybaby_card").size());

        Activity shareScreen = StartApp.start(share);
        ImageView shown = shareScreen.findViewById(R.id.imgShare);
        // The share screen loads the saved image in the background, so its drawable is waited for.
        waitFor(() -> shown.getDrawable() != null, "saved flyer shown");
        shareScreen.findViewById(R.id.txtShare).performClick();
        assertSharesContentUri(next(shareScreen), file);
    }

    /** Discarding a custom-size poster clears the background picked for it. */
    @Test
    public void discardClearsTheCustomBackground() throws Exception {
        // Width and height strings put the editor into custom-size mode, and the intent carries no
        // template extras; BGcolor and Gallerybitmap are the background picked for it.
        CustomViewAdapter.customWidth = "1080";
        CustomViewAdapter.customHigth = "1080";
        AddCustomBackgroundActivity.BGcolor = Color.BLUE;
        AddCustomBackgroundActivity.Gallerybitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Activity editor = StartApp.start(new Intent(app, EditPosterActivity.class));
        editor.onBackPressed();
        // Yes finishes the editor and must reset both background statics to 0 and null.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_discard).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(0, AddCustomBackgroundActivity.BGcolor);
        assertNull(AddCustomBackgroundActivity.Gallerybitmap);
    }

    @Test
    public void myFlyersListsSharesDeletesAndRefreshes() throws Exception {
        long now = System.currentTimeMillis();
        // The two flyers are a minute apart, which fixes a newest-first order; the 100-byte file
        // is under the list's 1 KB minimum, so only two rows are expected.
        File old = flyer("Party_old.png", now - 60000);
        File recent = flyer("Party_new.png", now);
        Files.write(new File(dir, "Party_tiny.png").toPath(), new byte[100]);
        // A bare FragmentActivity hosts the fragment, so any intent started comes from the list
        // itself.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = myFlyers(host, 2);
        RecyclerView list = root.findViewById(R.id.list_myTemplate);
        assertEquals(View.GONE, root.findViewById(R.id.noData).getVisibility());

        // Newest first: the first row opens Party_new.png for re-editing.
        row(list, 0).findViewById(R.id.imgPoster).performClick();
        Intent open = next(host);
        assertEquals(RepeatEditActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Party_new.png", open.getStringExtra("pName"));
        assertEquals(recent.getAbsolutePath(), open.getStringExtra("Purl"));
        // Row 1 is the older file, and its chooser must stream exactly that file's bytes.
        row(list, 1).findViewById(R.id.icon_share_img).performClick();
        assertSharesContentUri(next(host), old);

        // No must leave the file in place; after Yes, both the file's removal and the row count of
        // 1 are waited for.
        delete(list, R.id.btn_no_delete);
        assertTrue(recent.exists());
        delete(list, R.id.btn_yes_delete);
        waitFor(() -> !recent.exists() && count(list) == 1, "flyer deleted");

        // The last file is removed outside the app, so only a rescan triggered by the pull can
        // empty the list and show the empty state.
        old.delete();
        pull(root.findViewById(R.id.swipe_container));
        waitFor(() -> count(list) == 0, "list rescanned");
        assertEquals(View.VISIBLE, root.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void reEditSavesOverTheFileOrAsACopy() throws Exception {
        EditPosterActivity editor = openTemplate().get();
        // A third text is added so the reopened editor shows that re-edit restores added texts and
        // not only the template's two.
        addText(editor, "Grand Opening");
        save(editor, 0, R.id.radio_png);
        File file = new File(dir, "Birthday_baby_card.png");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = myFlyers(host, 1).findViewById(R.id.list_myTemplate);
        row(list, 0).findViewById(R.id.imgPoster).performClick();
        Intent open = next(host);

        // Setting the time back to 1000 ms means a later time after Save proves the same file was
        // overwritten; the folder still holds one file.
        file.setLastModified(1000);
        Activity repeat = StartApp.start(open);
        EditPosterActivity again = reopen(repeat);
        assertEquals(file.getAbsolutePath(), save(again, R.id.btn_save_poster, R.id.radio_png).getStringExtra("savePathUrl"));
        assertTrue(file.lastModified() > 1000);
        assertEquals(1, dir.list().length);
        // Handing the editor's result back to RepeatEditActivity must make it finish too.
        shadowOf(repeat).receiveResult(again.getIntent(), Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(repeat.isFinishing());

        // Save as with no format pressed writes Birthday_ plus a 13-digit millisecond time as a
        // PNG. It leaves the original's time at 1000, and its stored state has all three texts.
        file.setLastModified(1000);
        String copy = save(reopen(StartApp.start(open)), R.id.btn_save_as_poster).getStringExtra("savePathUrl");
        assertTrue(copy, copy.matches(".*/Flyer Maker/Birthday_\\d{13}\\.png"));
        assertTrue(new File(copy).exists());
        assertEquals(1000, file.lastModified());
        assertEquals(3, texts(key(copy)).size());
    }

    @Test
    public void doneClickNames() throws Exception {
        // A template name taken by a flyer of the other format gets a time stamp instead.
        dir.mkdirs();
        // The existing 2 KB file takes the template's JPEG name, so the default PNG save gets a
        // time stamp and the folder ends with 2 files.
        Files.write(new File(dir, "Birthday_baby_card.jpg").toPath(), new byte[2048]);
        // No format button is pressed, so the dialog's default of PNG applies.
        String path = save(openTemplate().get(), 0).getStringExtra("savePathUrl");
        assertTrue(path, path.matches(".*/Flyer Maker/Birthday_\\d{13}\\.png"));
        assertEquals(2, texts(key(path)).size());
        assertEquals(2, dir.list().length);

        // That save cleared the name, so a custom size poster next gets the default one; jpg then png is png.
        CustomViewAdapter.customWidth = "1080";
        // For a 1080 by 1350 custom poster, JPEG then PNG is pressed and the last press wins; the
        // name is FlyerMaker_img plus two digits from 10 to 49.
        CustomViewAdapter.customHigth = "1350";
        AddCustomBackgroundActivity.BGcolor = Color.YELLOW;
        EditPosterActivity custom = (EditPosterActivity) StartApp.start(new Intent(app, EditPosterActivity.class));
        path = save(custom, 0, R.id.radio_jpg, R.id.radio_png).getStringExtra("savePathUrl");
        assertTrue(path, path.matches(".*/Flyer Maker/FlyerMaker_img[1-4]\\d\\.png"));
    }

    /** ic_done; for a re-edit Save or Save as (choice); the format buttons in turn; Save. Returns the share intent. */
    static Intent save(EditPosterActivity editor, int choice, int... formats) throws Exception {
        // The format buttons are clicked in the order given, so the last one decides; the PNG
        // radio is what identifies the format dialog.
        editor.findViewById(R.id.ic_done).performClick();
        if (choice != 0) {
            dialogWith(R.id.btn_save_as_poster).findViewById(choice).performClick();
        }
        Dialog dialog = dialogWith(R.id.radio_png);
        for (int format : formats) {
            dialog.findViewById(format).performClick();
        }
        dialog.findViewById(R.id.btn_save_poster).performClick();
        return next(editor);
    }

    static Dialog dialogWith(int id) throws Exception {
        // The latest dialog must be showing and contain id, so a dialog from an earlier step that
        // is still the latest doesn't match.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, "dialog");
        return ShadowDialog.getLatestDialog();
    }

    /** RepeatEditActivity's Edit, then the editor rebuilt from the saved state. */
    static EditPosterActivity reopen(Activity repeat) throws Exception {
        // Edit must start the editor with fromWhich set to Repeat and the saved flyer's name
        // parts.
        repeat.findViewById(R.id.txtEdit).performClick();
        Intent edit = next(repeat);
        assertEquals("Repeat", edit.getStringExtra("fromWhich"));
        assertEquals("Birthday", edit.getStringExtra("pname"));
        assertEquals("baby_card", edit.getStringExtra("zname"));
        EditPosterActivity editor = (EditPosterActivity) StartApp.start(edit);
        ViewGroup canvas = editor.findViewById(R.id.photoEdit);
        // The rebuilt canvas holds 5 clips; only those with a text view are texts, and they must
        // come back in saved order.
        waitFor(() -> clips(canvas).size() == 5, "saved flyer rebuilt");
        List<String> shown = new ArrayList<>();
        for (ClipArt clip : clips(canvas)) {
            if (clip.tvPhotoEditorText != null) {
                shown.add(clip.tvPhotoEditorText.getText().toString());
            }
        }
        assertEquals(List.of("Hello Baby", "First Birthday", "Grand Opening"), shown);
        return editor;
    }

    /** The key of a saved flyer's state: Pname + zname, from "<Pname>_<zname>.<ext>". */
    static String key(String path) {
        String name = new File(path).getName();
        // For example, Birthday_baby_card.png becomes Birthday_baby_card and then
        // Birthdaybaby_card; a time-stamped Birthday_<time>.png becomes Birthday<time>.
        return name.substring(0, name.lastIndexOf('.')).replaceFirst("_", "");
    }

    List<String> texts(String key) {
        List<String> texts = new ArrayList<>();
        // Collects each stored text's main string in stored order.
        for (RepeatEditText text : SharedCustomPrefernce.getFromPackText(app, key)) {
            texts.add(text.getT_text_main());
        }
        return texts;
    }

    void assertSharesContentUri(Intent chooser, File file) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The inner send intent must grant read access and name the app's fileprovider authority;
        // reading the URI through the content resolver must return the file's exact bytes.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + app.getPackageName() + ".fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    /** A PNG of noise, over the 1 KB the list asks for. */
    File flyer(String name, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // Seeding with the time gives each file its own random opaque pixels, which barely
        // compress, so a 32 by 32 PNG stays over 1 KB.
        Random random = new Random(modified);
        for (int i = 0; i < 32 * 32; i++) {
            image.setPixel(i % 32, i / 32, random.nextInt() | 0xFF000000);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The time is set after the stream has closed, since writing would otherwise leave it at
        // the moment of saving.
        file.setLastModified(modified);
        return file;
    }

    /** FragmentMyTemplate in a host activity, once it lists the given number of flyers. */
    static View myFlyers(FragmentActivity host, int flyers) throws Exception {
        FragmentMyTemplate fragment = new FragmentMyTemplate();
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.list_myTemplate);
        // The count alone isn't enough, so the wait also needs the last row's holder to be laid
        // out before it is tapped.
        waitFor(() -> count(list) == flyers && row(list, flyers - 1) != null, "flyers listed");
        // A row ignores taps in the first second of the clock.
        idle(1100);
        return fragment.requireView();
    }

    static int count(RecyclerView list) {
        // An adapter that isn't set yet gives -1, so a wait for 0 flyers can't pass before the
        // list loads.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        // Returns null for a position that has no laid-out holder.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static void delete(RecyclerView list, int answer) throws Exception {
        // Row 0 is always the newest flyer; either answer must close the dialog.
        row(list, 0).findViewById(R.id.icon_delete_img).performClick();
        Dialog dialog = dialogWith(answer);
        dialog.findViewById(answer).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Drags down from the top of the list. The refresh starts when the spinner's animation ends, which a
     * drawn frame reports through View.onAnimationEnd; Robolectric draws no frames, so the test calls it.
     */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        float x = swipe.getWidth() / 2f;
        // The touch goes down at 10 px, moves through 40, 120, 240 and 400 in 20 ms steps and
        // lifts at 400, which must leave the layout refreshing.
        float[] ys = {10, 40, 120, 240, 400, 400};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, x, ys[i], 0);
            swipe.dispatchTouchEvent(event);
            event.recycle();
        }
        assertTrue(swipe.isRefreshing());
        // 500 ms lets the spinner's animation start before its end is called by hand.
        idle(500);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner child is found by its simple class name, and onAnimationEnd is called on
            // it, which starts the rescan and then ends refreshing.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                end.invoke(swipe.getChildAt(i));
            }
        }
        assertFalse(swipe.isRefreshing());
    }
}
