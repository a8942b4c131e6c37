package com.brabelio.flyermaker.logocreator;

import static com.brabelio.flyermaker.logocreator.PosterFlowTest.edit;
import static com.brabelio.flyermaker.logocreator.PosterFlowTest.field;
import static com.brabelio.flyermaker.logocreator.PosterFlowTest.idle;
import static com.brabelio.flyermaker.logocreator.PosterFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Activity.DemoActivity;
import com.brabelio.flyermaker.logocreator.Activity.EditPosterActivity;
import com.brabelio.flyermaker.logocreator.Activity.SinglePosterActivity;
import com.brabelio.flyermaker.logocreator.Activity.TestActivity;
import com.brabelio.flyermaker.logocreator.Model.Font;
import com.brabelio.flyermaker.logocreator.Model.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import ja.burhanrashid52.photoeditor.Custom.ClipArt;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

/** The template editor, DemoActivity and TestActivity, and the zip-slip rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TemplateEditorTest {

    @Test
    public void editorUnpacksAndPlacesTemplateScaledToScreen() throws Exception {
        // The editor starts from the intent that edit derives from the preview intent.
        Activity editor = StartApp.start(edit(preview()));
        PhotoEditorView canvas = editor.findViewById(R.id.photoEdit);
        // Six children: stickers sit at indexes 2 and 3 and texts at 4 and 5.
        waitFor(() -> canvas.getChildCount() == 6);
        // Unpacked into a folder named by the Pname extra, then the template name.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Baby Milestones/baby_card");
        for (String name : new String[]{"back.png", "sticker1.png", "sticker2.png", "DejaVuSerifCondensed-Bold.ttf"}) {
            assertTrue(name, new File(dir, name).isFile());
        }
        Bitmap back = ((BitmapDrawable) canvas.getSource().getDrawable()).getBitmap();
        assertEquals(130, back.getWidth());
        // The 650x800 template fitted to the 360x640 screen is 360x443 (mdpi: 1 dp = 1 px). Sticker 1, at (60, 80) and
        // 200x200, goes to (60*360/650 - 8dp, 80*443/800 - 8dp), sized 200*360/650 - 4dp.
        ClipArt sticker = (ClipArt) canvas.getChildAt(2);
        // Worked: 60*360/650 = 33.23 and minus 8 gives 25.23; 80*443/800 = 44.3 and minus 8 gives
        // 36.3.
        assertEquals(60f * 360 / 650 - 8, sticker.getX(), 0.01);
        assertEquals(80f * 443 / 800 - 8, sticker.getY(), 0.01);
        Bitmap b = ((BitmapDrawable) sticker.getImgView().getDrawable()).getBitmap();
        // Worked: 200*360/650 = 110.77, minus 4 gives 106.77, which becomes 106 px as a bitmap
        // size.
        assertEquals(106, b.getWidth());
        assertEquals(106, b.getHeight());
        assertEquals("Hello Baby", ((ClipArt) canvas.getChildAt(4)).tvPhotoEditorText.getText().toString());
        assertEquals("First Birthday", ((ClipArt) canvas.getChildAt(5)).tvPhotoEditorText.getText().toString());
        // The layers panel lists the two stickers.
        View layers = editor.findViewById(R.id.overLayView);
        // The layers panel stays hidden until ic_layers is tapped. It then lists only the two
        // stickers, not the texts.
        assertEquals(View.GONE, layers.getVisibility());
        editor.findViewById(R.id.ic_layers).performClick();
        assertEquals(View.VISIBLE, layers.getVisibility());
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.layersView)).getAdapter().getItemCount());
    }

    /** Any fromWhich but "Repeat" builds the template; a missing sticker file leaves the stickers after it in place. */
    @Test
    public void otherExtraAndMissingStickerStillBuildTemplate() throws Exception {
        Intent start = edit(preview()).putExtra("fromWhich", "Template");
        // Renamed after the intent is built and before the start, so this launch finds no file for
        // the first sticker.
        PosterFlowTest.<List<Sticker>>field(SinglePosterActivity.class, null, "mSticker").get(0).setSti_name("missing.png");
        Activity editor = StartApp.start(start);
        PhotoEditorView canvas = editor.findViewById(R.id.photoEdit);
        // One child fewer than the six in a full build. Worked: the surviving sticker lands at
        // 390*360/650 - 8 = 216 - 8 = 208.
        waitFor(() -> canvas.getChildCount() == 5);
        // Sticker 2, at (390, 80) of the 650x800 design, is the only one placed.
        assertEquals(390f * 360 / 650 - 8, canvas.getChildAt(2).getX(), 0.01);
    }

    @Test
    public void zipSlipChecksRefuseEntriesOutside() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The zip is written where the editor looks for it, under Pictures/EXRACT.
        File zip = new File(pictures, "EXRACT/baby_card.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The second entry climbs out to a sibling folder whose name starts with "Baby
            // Milestones", which a plain prefix test on paths would let through.
            for (String name : new String[]{"baby_card/sticker1.png", "../Baby MilestonesExtra/x.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        // Both helpers are private static, so they are reached by reflection and invoked with a
        // null receiver.
        Method inside = EditPosterActivity.class.getDeclaredMethod("zipEntriesStayInside", String.class, String.class);
        inside.setAccessible(true);
        // One escaping entry makes the whole archive fail.
        assertEquals(false, inside.invoke(null, zip.getPath(), new File(pictures, "Baby Milestones").getPath()));
        // isWithin: canonical paths; a sibling sharing the prefix is outside.
        Method within = SinglePosterActivity.class.getDeclaredMethod("isWithin", File.class, File.class);
        within.setAccessible(true);
        File base = new File(pictures, "Baby Milestones");
        // Canonical paths: "./" collapses and stays inside, and "x/.." resolves to the base
        // itself, which counts as within.
        assertEquals(true, within.invoke(null, base, new File(base, "baby_card/./back.png")));
        assertEquals(true, within.invoke(null, base, new File(base, "x/..")));
        assertEquals(false, within.invoke(null, base, new File(base, "../back.png")));
        assertEquals(false, within.invoke(null, base, new File(pictures, "Baby MilestonesExtra")));
    }

    @Test
    public void testActivityPreviewThenDemoActivityRebuildsAsset() throws Exception {
        Intent start = edit(preview());
        // TestActivity receives only the finalZip extra of the editor intent.
        TestActivity test = (TestActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("finalZip", start.getStringExtra("finalZip")));
        ImageView img = test.findViewById(R.id.img);
        waitFor(() -> img.getDrawable() != null);
        Bitmap flat = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The 650x800 template fitted to 360x640 is 360x443; sticker 1, (60, 80) and 200 px, is drawn on it scaled.
        assertEquals(360, flat.getWidth());
        assertEquals(443, flat.getHeight());
        // Worked: 200*360/650 = 110.77, drawn as 110; the origin is (60*360/650, 80*443/800) =
        // (33.2, 44.3), drawn as (33,44). No 8 px offset is applied here, unlike the editor.
        assertTrue(shadowOf(flat).getDescription().contains("/baby_card/sticker1.png scaled to 110 x 110 at (33,44)"));
        // A text with a line break is drawn a line at a time.
        PosterFlowTest.<List<Font>>field(SinglePosterActivity.class, null, "mText").get(1).setT_text("First\nBirthday");
        TestActivity lines = (TestActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("finalZip", start.getStringExtra("finalZip")));
        waitFor(() -> ((ImageView) lines.findViewById(R.id.img)).getDrawable() != null);
        ShadowCanvas drawn = Shadow.extract(field(TestActivity.class, lines, "canvas"));
        // Three draw calls: one for the first text, then one per line of the second, at indexes 1
        // and 2.
        assertEquals(3, drawn.getTextHistoryCount());
        assertEquals("First", drawn.getDrawnTextEvent(1).text);
        assertEquals("Birthday", drawn.getDrawnTextEvent(2).text);
        // A template with only a background colour is drawn on that colour.
        start = edit(preview());
        // Cleared after the fresh intent is built, so this launch has no background image and the
        // poster's height still comes out at 443.
        SinglePosterActivity.bgName = "";
        TestActivity colour = (TestActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("finalZip", start.getStringExtra("finalZip")));
        waitFor(() -> ((ImageView) colour.findViewById(R.id.img)).getDrawable() != null);
        assertEquals(443, ((BitmapDrawable) ((ImageView) colour.findViewById(R.id.img)).getDrawable()).getBitmap().getHeight());
        // A failed download draws nothing and says so.
        mode("down");
        // The finally block restores the host even when the toast never appears, so later tests
        // can still download.
        try {
            StartApp.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                    .putExtra("finalZip", start.getStringExtra("finalZip")));
            waitFor(() -> "Unable to download! Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            mode("ok");
        }
        // DemoActivity starts with no extras and builds from the files already unpacked above.
        Activity demo = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class));
        PhotoEditorView canvas = demo.findViewById(R.id.photoEdit);
        idle(600);
        assertEquals(6, canvas.getChildCount());
        // Canvas 60 px narrower than the screen (300); sticker 1 at (60, 80), 200x200 of a 650x800 design.
        ClipArt sticker = (ClipArt) canvas.getChildAt(2);
        // Integer arithmetic: 300*60/650 = 27, then minus 30 gives -3, matched exactly.
        assertEquals(300 * 60 / 650 - 30, sticker.getX(), 0);
        // Worked: 60000/650 = 92 px.
        assertEquals(300 * 200 / 650, ((BitmapDrawable) sticker.getImgView().getDrawable()).getBitmap().getWidth());
        assertEquals("First Birthday", ((ClipArt) canvas.getChildAt(5)).tvPhotoEditorText.getText().toString());
        // Without the first sticker's file, the second is still placed.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Baby Milestones/baby_card/sticker1.png").delete());
        // After sticker1.png is deleted, one child fewer is expected. Worked: 300*390/650 - 30 =
        // 180 - 30 = 150.
        PhotoEditorView fewer = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class)).findViewById(R.id.photoEdit);
        idle(600);
        assertEquals(5, fewer.getChildCount());
        assertEquals(300 * 390 / 650 - 30, fewer.getChildAt(2).getX(), 0);
    }

    /** The intent PosterListAdapter sends for the first Baby Milestones poster. */
    static Intent preview() {
        // The extras give the preview image URL, the poster id and the category name, which also
        // names the unpack folder.
        return new Intent(RuntimeEnvironment.getApplication(), SinglePosterActivity.class)
                .putExtra("Purl", "http://images-one.example/img/bm1.png").putExtra("PID", "bm7k2x")
                .putExtra("Pname", "Baby Milestones");
    }

    static void mode(String mode) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/__mode?host=www.dropbox.com&mode=" + mode)
                .openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
