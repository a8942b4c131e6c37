/*
 * Renders a stored design template onto a PhotoEditorView. getData parses the bundled "test" asset
 * into the template size, a background name and lists of sticker and text records. It also loads
 * the background bitmap from a folder under the public Pictures directory named after Pname and
 * the zip name. initView then sizes the editor to the screen width less 60 pixels at the
 * template's aspect ratio and shows the background. Half a second later, getSticker and getFont
 * map each record's template coordinates onto that view and add the items through PhotoEditor. The
 * width, height, ScreenWIdth and ScreenHigth fields are shared by all of these steps, so getData
 * must run before any scaling.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Wave;
import com.brabelio.flyermaker.logocreator.Model.EditSticker;
import com.brabelio.flyermaker.logocreator.Model.Edittext;
import com.brabelio.flyermaker.logocreator.Model.Font;
import com.brabelio.flyermaker.logocreator.Model.Sticker;
import com.brabelio.flyermaker.logocreator.R;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends AppCompatActivity implements OnPhotoEditorListener {

    private PhotoEditor mPhotoEditor;
    PhotoEditorView mPhotoEditorView;
    /**
     * First folder level under Pictures for every file this screen loads.
     */
    String Pname = "Baby Milestones";
    /**
     * Zip name without its extension, set by getData; it is the second folder level for the
     * background, sticker and font files.
     */
    String zname;
    /**
     * width and height are the template's own dimensions; ScreenWIdth and ScreenHigth are the
     * on-screen size of the editor view derived from them.
     */
    int width, height,ScreenWIdth,ScreenHigth;

    String bgName;
    String bgColor;

    Bitmap finalBackGround;
    Bitmap STickerBitmap;

    /**
     * Raw records parsed by getData; getSticker and getFont turn them into the mEditSticker and
     * mEditText lists.
     */
    ArrayList<Sticker> mSticker = new ArrayList<>();
    ArrayList<EditSticker> mEditSticker;

    ArrayList<Font> mText = new ArrayList<>();
    ArrayList<Edittext> mEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        initView();
    }

    private void initView() {


        mPhotoEditorView = findViewById(R.id.photoEdit);
        // Must come first, because it sets width, height, zname and finalBackGround, which are
        // used below.
        getData();

        getWidth(width);
        getWidth(height);

        Log.e("", "Display width: " + Resources.getSystem().getDisplayMetrics().widthPixels);
        Log.e("", "Display height: " + Resources.getSystem().getDisplayMetrics().heightPixels);



        // Example: a 1080-pixel-wide display and a 1080×1350 template give ScreenWIdth 1020 and
        // ScreenHigth 1020*1350/1080 = 1275. If getData failed, width is still 0 and this integer
        // division throws ArithmeticException.
        ScreenWIdth = getScreenWidth()-60;
        ScreenHigth = ScreenWIdth*height/width;


        // Pinch scaling is enabled for added text views.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();
        mPhotoEditor.setOnPhotoEditorListener(this);

        LinearLayout.LayoutParams L_para =
                new LinearLayout.LayoutParams(ScreenWIdth, ScreenHigth);

        mPhotoEditorView.setLayoutParams(L_para);


        // When the background file was missing, finalBackGround is null and the source view gets a
        // drawable with no bitmap.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), finalBackGround);
        mPhotoEditorView.getSource().setImageDrawable(bitmapDrawable);






        Handler handler = new Handler();
        new Wave();
        // Posted to the main thread's queue, so stickers and text are added after onCreate returns
        // and the view has its new layout params. Stickers are added before text.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSticker();
                getFont();

            }
        }, 500);
    }

    /**
     * Converts a template measure into the value used on screen by dividing by scaledDensity and
     * doubling. Example: with scaledDensity 3, 150 becomes 150/3*2 = 100.
     */
    private float getWidth(float x) {
        return x / getResources().getDisplayMetrics().scaledDensity * 2;
    }

    private void getFont() {

        // Rebuilt on each call, with one Edittext per text record that parses, in record order.
        mEditText = new ArrayList<>();


        try {
            for (int i = 0; i < mText.size(); i++) {

                try {
                    Edittext editT = new Edittext();
                    // The font file is looked up in the same template folder as the background.
                    // When it is absent, the bundled asset font is used instead, so the text still
                    // renders.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + Pname + "/" + zname + "/" + mText.get(i).getT_path());

                    String FontPath = String.valueOf(file);
                    Log.e("FontPath", "" + file);

                    Typeface myTypeface;

                    if (file.exists()) {

                        myTypeface = Typeface.createFromFile(file);

                    } else {
                        myTypeface = Typeface.createFromAsset(getAssets(), "AlteHaasGroteskRegular.ttf");
                    }

                    String xPos = mText.get(i).getT_Xpos();
                    String yPos = mText.get(i).getT_Ypos();
                    String twidth = mText.get(i).getT_width();
                    String theight = mText.get(i).getT_height();
                    String tcolor = mText.get(i).getT_color();

                    String ttextsize = mText.get(i).getT_size();
                    String ttextmain = mText.get(i).getT_text();
                    try {

                        try {




                            try {
                                Log.e("Font", "text size " + ttextsize + " width " + twidth + " height " + theight);
                                Log.e("Font", "text color " + mText.get(i).getT_color());


                                editT.setText_type(myTypeface);
                                // Positions must parse as integers. A non-numeric value throws,
                                // and the inner catch logs and skips only this text item.
                                editT.setXpos(Integer.parseInt(xPos));
                                editT.setYpos(Integer.parseInt(yPos));
                                editT.setWidth(twidth);
                                editT.setHeight(theight);
                                editT.setText_color(tcolor);
                                editT.setText_Size(ttextsize);
                                editT.setText_main(ttextmain);
                                editT.setFindfontType(FontPath);
                                mEditText.add(editT);


                                // Uses the same mapping as the stickers but with a larger upward
                                // shift. Example: with ScreenWIdth 1020 and width 1080, xPos 540
                                // gives 1020*540/1080 - 30 = 480. Multiplying before dividing
                                // keeps integer precision.
                                int Xt = (ScreenWIdth*editT.getXpos()/width)-30;
                                int Yt = (ScreenHigth*editT.getYpos()/height)-100;
                                Log.e("Xt--)", "" + Xt);
                                Log.e("Yt--)", "" + Yt);
                                Log.e("text--)", "" + editT.getText_main());



                                // The box size goes through getWidth rather than through the
                                // template-to-view ratio used for positions.
                                int textwidth = (int) getWidth(Float.parseFloat(editT.getWidth()));
                                int textheight = (int) getWidth(Float.parseFloat(editT.getHeight()));



                                float textSize;
                                if (Pname.matches("Baby Milestones") || Pname.matches("Restaurants") || Pname.matches("Services")
                                        || Pname.matches("Mobile Apps") || Pname.matches("Infographic")  || Pname.matches("Cross Background")
                                        || Pname.matches("Bake Sale")
                                        || Pname.matches("Business") || Pname.matches("Fruits")
                                        || Pname.matches("Jewellery") || Pname.matches("Offer & Sales"))
                                {
                                    float scaledSize = Math.round(Float.parseFloat(editT.getText_Size()))*textheight/Float.parseFloat(theight);
                                    textSize = scaledSize - Integer.parseInt(String.valueOf(Math.round(Float.parseFloat(editT.getText_Size()))));
                                    Log.e("pname", "text size: " + textSize);
                                } else {

                                    textSize = Math.round(Float.parseFloat(editT.getText_Size()));
                                }

                                // The size handed to addText comes from here: the template size
                                // through getWidth, plus 3. Example: size 60 with scaledDensity 3
                                // gives 40, so 43 is passed.
                                float pixels = getWidth(Float.parseFloat(editT.getText_Size()));












                                String Heading = editT.getText_main();


                                try {
                                    Log.e("Demo", "finalTextSize: " + textSize);
                                    Log.e("Demo", "pixels: " + pixels);
                                    // Color must be a form Color.parseColor accepts. Otherwise
                                    // this item is logged and dropped.
                                    mPhotoEditor.addText(editT.getText_type(), Heading, Color.parseColor(editT.getText_color()), Xt, Yt, pixels + 3, textwidth, textheight, null, editT.getText_color(), editT.getFindfontType(), 0);

                                } catch (Exception e) {
                                    Log.e("Exception--)", "" + e.getMessage());
                                }

                            }catch (Exception e)
                            {
                                // Parse failures on size, width or height land here; the item is
                                // skipped and the loop goes on with the next record. Exceptions
                                // outside this block reach the outer handlers, which drop them
                                // without logging.
                                Log.e("Exception--)", "" + e.getMessage());
                            }
                        }catch (Exception e)
                        {

                        }

                    }catch (Exception e)
                    {

                    }


                }catch (Exception e)

                {

                }
            }
        }catch (Exception e)

        {

        }

    }
    private void getSticker() {

        // Rebuilt on each call; only records whose image file exists and decodes are added.
        mEditSticker = new ArrayList<>();

        try {
            for (int i = 0; i < mSticker.size(); i++) {

                try
                {
                    EditSticker editS = new EditSticker();
                    // Sticker images sit in the same template folder as the background.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + Pname + "/" + zname + "/" + mSticker.get(i).getSti_name());

                    Log.e("", "Sticker Path: "+file.getPath());

                    Bitmap stickerBitmap;

                    if (file.exists()) {
                        // decodeFile returns null for an image it cannot decode.
                        // createScaledBitmap below then throws, and the catch skips this sticker.
                        stickerBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                        String xPos = mSticker.get(i).getxPos();
                        String yPos = mSticker.get(i).getyPos();
                        // These locals shadow the width and height fields, which is why the
                        // scaling below reads this.width and this.height.
                        String width = mSticker.get(i).getWidth();
                        String height = mSticker.get(i).getHeight();


                        editS.setBitmap(stickerBitmap);
                        editS.setXpos(Integer.parseInt(xPos));
                        editS.setYpos(Integer.parseInt(yPos));
                        editS.setWidth(width);
                        editS.setHeight(height);

                        mEditSticker.add(editS);

                        // The template position is mapped onto the view, then moved 30 pixels left
                        // and 40 up.
                        int Xs = (ScreenWIdth*editS.getXpos()/this.width)-30;
                        int Ys = (ScreenHigth*editS.getYpos()/this.height)-40;
                        Log.e("bwidth--)", "" + editS.getWidth());
                        Log.e("bheight--)", "" + editS.getHeight());
                        Log.e("bbitmap--)", "" + editS.getBitmap());

                        // Example: a sticker 270 wide in a 1080-wide template, shown at
                        // ScreenWIdth 1020, becomes 1020*270/1080 = 255 pixels. A result of 0
                        // makes createScaledBitmap throw, and the sticker is skipped.
                        int Swidth = ScreenWIdth*(Integer.parseInt(editS.getWidth()))/this.width;
                        int Sheight = ScreenHigth*(Integer.parseInt(editS.getHeight()))/this.height;


                        // Passing false for filter scales the bitmap without bilinear filtering.
                        Bitmap resized = Bitmap.createScaledBitmap(editS.getBitmap(), Swidth, Sheight, false);
                        mPhotoEditor.addImage(resized, Xs, Ys, Swidth, Sheight, 0);
                        Log.e("sticker", "SWidth: " + Swidth);
                        Log.e("sticker", "SHeigth: " + Sheight);

                    } else {
                        // Shown once per missing file, so several missing stickers queue several
                        // toasts.
                        Toast.makeText(this, "Sticker Not Found", Toast.LENGTH_SHORT).show();
                    }


                }
               catch (Exception e)
               {
                   e.printStackTrace();
               }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private float getStickerWidth(float stWidth)
    {
        // Multiplies by densityDpi and adds 0.25; for example, 0.5 at 480 dpi gives 240.25.
        return (stWidth*getResources().getDisplayMetrics().densityDpi)+0.25f;
    }
    public static int getScreenWidth() {
        // Reads the system-wide display metrics, so the value is the display width in pixels
        // rather than this window's size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private void getData() {

        try {
            // Any missing key or malformed JSON below throws JSONException, which is logged.
            // Fields assigned before the failing key keep their values.
            JSONObject js = new JSONObject(loadJSONFromAsset(this,"test"));

            String  zipfile = "";
            // Falls back to the "filezip" key when "zipfile" is present but empty.
            if (js.getString("zipfile").isEmpty()) {
                zipfile = js.getString("filezip");
            } else {
                zipfile = js.getString("zipfile");
            }

            String URL = "https://www.dropbox.com/s/"+zipfile;
            // Takes the second '/'-separated segment, and its part before the first dot becomes
            // zname; "abc/poster.zip" gives "poster". Without a '/', this index throws
            // ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
            String fname = zipfile.split("/")[1];
            String NameArr[] = fname.split("\\.");
            zname = NameArr[0];
            Log.e("Fname--)", "" + zname);
            JSONObject data = js.getJSONObject("data");
            JSONObject bg_json = data.getJSONObject("background_json");


            // These template dimensions drive every scaling step in initView, getSticker and
            // getFont.
            height = data.getInt("height");
            width = data.getInt("width");
            bgName = bg_json.getString("background_image");
            bgColor = bg_json.getString("background_color");
            JSONArray stickerJson = data.getJSONArray("sticker_json");
            JSONArray textJson = data.getJSONArray("text_json");

            // Every value is read as a string; numeric parsing waits until getSticker and getFont.
            for (int i = 0; i < stickerJson.length(); i++) {

                Sticker sticker = new Sticker();
                sticker.setxPos(stickerJson.getJSONObject(i).getString("xPos"));
                sticker.setyPos(stickerJson.getJSONObject(i).getString("yPos"));
                sticker.setWidth(stickerJson.getJSONObject(i).getString("width"));
                sticker.setHeight(stickerJson.getJSONObject(i).getString("height"));
                sticker.setSti_name(stickerJson.getJSONObject(i).getString("sticker_image"));
                mSticker.add(sticker);
            }
            for (int j = 0; j < textJson.length(); j++) {

                Font tfont = new Font();
                tfont.setT_Xpos(textJson.getJSONObject(j).getString("xPos"));
                tfont.setT_Ypos(textJson.getJSONObject(j).getString("yPos"));
                tfont.setT_width(textJson.getJSONObject(j).getString("width"));
                tfont.setT_height(textJson.getJSONObject(j).getString("height"));
                tfont.setT_color(textJson.getJSONObject(j).getString("color"));
                tfont.setT_text(textJson.getJSONObject(j).getString("text"));
                tfont.setT_size(textJson.getJSONObject(j).getString("size"));
                tfont.setFont_name(textJson.getJSONObject(j).getString("fontName"));
                // Only the second path segment is kept as the font file name, so "fonts/Bold.ttf"
                // gives "Bold.ttf". The same one-slash requirement as for the zip name applies.
                String fpath = textJson.getJSONObject(j).getString("fontPath");
                String FPath[] = fpath.split("/");
                tfont.setT_path(FPath[1]);

                mText.add(tfont);
            }

            // An empty name or a missing file leaves finalBackGround null.
            if (!bgName.isEmpty()) {
                File filex = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + Pname + "/" + zname + "/" + bgName);

                Bitmap b;

                if (filex.exists()) {
                    b = BitmapFactory.decodeFile(filex.getAbsolutePath());
                    finalBackGround = b;
                    Log.e("Bitmap--)", " " + b);
                    Log.e("fecth", "bgName: "+filex.getPath());
                }
            }
            // Decodes each existing sticker file in turn, leaving STickerBitmap set to the last
            // one found.
            for (int m=0;m<mSticker.size();m++)
            {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + Pname + "/" + zname + "/" + mSticker.get(m).getSti_name());

                Bitmap stickerBitmap;

                if (file.exists()) {
                    Log.e("fecth", "Sticker : "+file.getPath());
                    stickerBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    STickerBitmap = stickerBitmap;
                    Log.e("Bitmap--)", " " + stickerBitmap);

                }
            }
            for (int n=0;n<mSticker.size();n++)
            {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + Pname + "/" + zname + "/" + mSticker.get(n).getSti_name());

                Bitmap stickerBitmap;

                if (file.exists()) {
                    Log.e("fecth", "font : "+file.getPath());
                    stickerBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    STickerBitmap = stickerBitmap;
                    Log.e("Bitmap--)", " " + stickerBitmap);

                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Erorr--)", "" + e.getMessage());
        }

    }

    /**
     * Reads the whole asset in one call, sizing the buffer from available(), and decodes it as
     * UTF-8. Returns null when the asset cannot be opened or read.
     */
    public String loadJSONFromAsset(Context context, String jsonFileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(jsonFileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * These PhotoEditor callbacks are required by OnPhotoEditorListener and have empty bodies, so
     * editor events on this screen trigger nothing here.
     */
    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode, Typeface typeface) {

    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {

    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews, int removedIndex) {

    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onADDChangeListener(View rootView, String text, int colorCode, Typeface typeface) {

    }
}
