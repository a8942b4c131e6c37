/*
 * Downloads a poster template archive from the URL passed in the "finalZip" intent extra, unpacks
 * it into shared Pictures storage and renders the poster into a bitmap shown in an ImageView.
 * onCreate fits the template size held in SinglePosterActivity's static width and height to the
 * display and starts DownloadZIP. The background task writes the zip, and onPostExecute unpacks
 * it, loads the background image or colour into SinglePosterActivity statics, and calls setData.
 * setData builds the canvas and, after a delay, draws stickers and then texts, mapping template
 * coordinates onto the canvas size. Everything is read from SinglePosterActivity's static fields
 * (Pname, zname, bgName, mSticker, mText and others), so they must describe the current template
 * before this activity starts.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.brabelio.flyermaker.logocreator.Model.EditSticker;
import com.brabelio.flyermaker.logocreator.Model.Edittext;
import com.brabelio.flyermaker.logocreator.R;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class TestActivity extends AppCompatActivity {

    ImageView mImg;
    /**
     * The bitmap the canvas draws into: setData makes it a canvas-sized copy of the background,
     * getSticker and getFont draw onto it, and getFont finally shows it in mImg.
     */
    Bitmap mBitmap;
    Canvas canvas;
    ArrayList<Edittext> mEditText;
    ArrayList<EditSticker> mEditSticker;
    String bgColor = "";
    int displayHeight = 0;
    int displayWidth = 0;
    /**
     * Canvas size in pixels: the template size times the fit ratio from onCreate, truncated to
     * whole pixels though stored as floats. Every template position and size is mapped by these
     * over SinglePosterActivity.width and height.
     */
    float ScreenWIdth;
    float ScreenHigth;
    /**
     * Shown from onPreExecute until the download fails or onPostExecute has finished.
     */
    Dialog LoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // The URL of the template zip; DownloadZIP reads only its first argument.
        String Zip_path = getIntent().getStringExtra("finalZip");

        mImg = findViewById(R.id.img);

        LoadingDialog = new Dialog(this, R.style.WideDialog);
        LoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back can close the dialog, but a touch outside it cannot.
        LoadingDialog.setCancelable(true);
        LoadingDialog.setContentView(R.layout.loading_alert);
        LoadingDialog.setCanceledOnTouchOutside(false);
        LoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Full display size from the system resources, not the size of this activity's window.
        displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // The smaller ratio keeps the template's aspect ratio inside the display. Example: a
        // 1080x1920 display and a 1000x1000 template give min(1.08, 1.92) = 1.08, so the canvas is
        // 1080x1080.
        float screenRatio = Math.min((float) displayWidth / SinglePosterActivity.width, (float) displayHeight / SinglePosterActivity.height);

        ScreenWIdth = (int) (SinglePosterActivity.width * screenRatio * 1);
        ScreenHigth = (int) (SinglePosterActivity.height * screenRatio * 1);

        // Unpacking and all drawing follow from this task's onPostExecute.
        new DownloadZIP().execute(Zip_path);


    }

    /**
     * Runs the download off the main thread; progress arrives as percentage strings and the result
     * is the saved zip path, or null on any failure.
     */
    class DownloadZIP extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show();
        }

        @Override
        protected String doInBackground(String... string) {
            try {
                // This connection only supplies the content length; the bytes are read through
                // url.openStream, which opens a second connection.
                URL url = new URL(string[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                Log.e("SU--)", "" + url);

                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file
                try (InputStream input = new BufferedInputStream(url.openStream())) {

                    // A folder named by SinglePosterActivity.Pname at the external storage root;
                    // the printed messages only tell whether it already existed.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/" + SinglePosterActivity.Pname + "/");
                    try {
                        if (!folder.exists()) {
                            folder.mkdirs();
                            System.out.println("Directory created");
                        } else {
                            System.out.println("Directory is not created");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Pictures/EXRACT holds the downloaded archive and must exist before
                    // FileOutputStream can create the file in it.
                    File mypath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "EXRACT" + "/");
                    if (!mypath.exists())
                        mypath.mkdirs();
                    // onPostExecute rebuilds this same path, so zname has to stay the same until
                    // the task ends.
                    String zipPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "EXRACT" + "/" + SinglePosterActivity.zname + ".zip";
                    // Output stream to write file
                    try (OutputStream output = new FileOutputStream(zipPath)) {
                        Log.e("SPlit_path--)", " " + zipPath);
                        // Reads may fill only part of the buffer, so only count bytes are written
                        // each time.
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            // total is a long, so total * 100 cannot overflow on large files.
                            // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            // A server that sends no length reports -1, and then no progress is published.
                            if (lengthOfFile > 0)
                                publishProgress("" + (int) ((total * 100) / lengthOfFile));
                            // writing data to file
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();
                        // the streams close when these blocks end, on success or failure
                        return zipPath;
                    }
                }

            } catch (Exception e) {
                // A bad URL, a network error or a storage failure all end here, and the null
                // result makes onPostExecute show the failure toast.
                Log.e("Exception--)", "" + e.getMessage());
            }

            return null;
        }

        /**
         * Logs the download progress
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress is only logged; the loading dialog shows no percentage.
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        /**
         * After completing background task
         **/
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(String downloadedZip) {
            // A failed download returns no path: nothing is unpacked or drawn.
            if (downloadedZip == null) {
                LoadingDialog.dismiss();
                Toast.makeText(TestActivity.this, "Unable to download! Please try again later!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Same value doInBackground returned, rebuilt from the statics instead of taken from
            // downloadedZip.
            String zipPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "EXRACT" + "/" + SinglePosterActivity.zname + ".zip";
            String unzippedDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + SinglePosterActivity.Pname;

            Log.e("SPlit_path--)", " " + zipPath);

            ZipArchive zipArchive = new ZipArchive();
            // Unpacks into Pictures/Pname with an empty password; every later lookup reads files
            // from Pname/zname/ inside this directory.
            zipArchive.unzip(zipPath, unzippedDir, "");

            // A background image name takes priority over a colour. If bgName is set but the file
            // is missing, neither backBitmap nor backColor is updated here.
            if (!SinglePosterActivity.bgName.isEmpty()) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname + "/" + SinglePosterActivity.bgName);

                if (file.exists()) {
                    SinglePosterActivity.backBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Log.e("Bitmap--)", " " + SinglePosterActivity.backBitmap);
                    Log.e("fecth", "bgName: " + file.getPath());
                }
            } else if (!SinglePosterActivity.bgColor.isEmpty()) {
                // setData paints backColor only when there is no background bitmap.
                SinglePosterActivity.backColor = SinglePosterActivity.bgColor;
            } else {
                Toast.makeText(TestActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
            }

            // Each decoded file overwrites the static STickerBitmap, so afterwards it holds the
            // last existing sticker's bitmap, or its earlier value if none exists. getSticker
            // decodes each file again for drawing.
            for (int i = 0; i < SinglePosterActivity.mSticker.size(); i++) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname + "/" + SinglePosterActivity.mSticker.get(i).getSti_name());
                if (file.exists()) {
                    Log.e("fecth", "Sticker : " + file.getPath());
                    SinglePosterActivity.STickerBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Log.e("Bitmap--)", " " + SinglePosterActivity.STickerBitmap);
                }
            }

            // Walks the same sticker names as the loop above, so STickerBitmap ends with the same
            // value.
            for (int i = 0; i < SinglePosterActivity.mSticker.size(); i++) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname + "/" + SinglePosterActivity.mSticker.get(i).getSti_name());

                if (file.exists()) {
                    Log.e("fecth", "font : " + file.getPath());
                    SinglePosterActivity.STickerBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Log.e("Bitmap--)", " " + SinglePosterActivity.STickerBitmap);
                }
            }



            // setData only posts its drawing 500 ms ahead, so the dialog below closes before the
            // stickers and text appear.
            setData();
            try {
                if (LoadingDialog != null) {
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss();
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Prepares the canvas with the background, then schedules the sticker and text drawing on the
     * thread that called it.
     */
    private void setData() {
        Handler handler = new Handler();
        // A template with only a background colour has no background image: that colour fills the canvas.
        mBitmap = SinglePosterActivity.backBitmap != null ? SinglePosterActivity.backBitmap.copy(Bitmap.Config.ARGB_8888, true)
                : Bitmap.createBitmap((int) ScreenWIdth, (int) ScreenHigth, Bitmap.Config.ARGB_8888);
        // Stretches the background to the canvas size. Example: a 500x500 image on a 1080x1920
        // canvas is drawn at 1080x1920, so its own aspect ratio is not kept.
        mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) ScreenWIdth, (int) ScreenHigth, false);
        canvas = new Canvas(mBitmap);
        if (SinglePosterActivity.backBitmap == null && !TextUtils.isEmpty(SinglePosterActivity.backColor)) {
            // backColor must be a string Color.parseColor accepts, such as #RRGGBB.
            canvas.drawColor(Color.parseColor(SinglePosterActivity.backColor));
        }

        // The Handler belongs to the calling thread, the main thread when called from
        // onPostExecute. Stickers are drawn before texts, so text lies on top of them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSticker();
                getFont();
            }
        }, 500);
    }

    /**
     * Draws each sticker image from the unpacked folder at its scaled position and size, and
     * records its spec in mEditSticker.
     */
    private void getSticker() {
        mEditSticker = new ArrayList<>();
        try {
            for (int i = 0; i < SinglePosterActivity.mSticker.size(); i++) {
                try {
                    EditSticker mSticker = new EditSticker();
                    String Xpos = "";
                    String YPos = "";
                    String width = "";
                    String height = "";
                    Xpos = SinglePosterActivity.mSticker.get(i).getxPos();
                    YPos = SinglePosterActivity.mSticker.get(i).getyPos();
                    width = SinglePosterActivity.mSticker.get(i).getWidth();
                    height = SinglePosterActivity.mSticker.get(i).getHeight();
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname + "/" + SinglePosterActivity.mSticker.get(i).getSti_name());
                    if (file.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        mSticker.setBitmap(myBitmap);
                        // A non-integer position throws NumberFormatException, which the catch
                        // below logs, skipping only this sticker.
                        mSticker.setXpos(Integer.parseInt(Xpos));
                        mSticker.setYpos(Integer.parseInt(YPos));
                        mSticker.setWidth(width);
                        mSticker.setHeight(height);
                        float Re_Width = SinglePosterActivity.width;
                        float Re_Height = SinglePosterActivity.height;
                        float Pre_Width = ScreenWIdth;
                        float Pre_height = ScreenHigth;
                        float addX = 0;
                        float addy = 0;
                        // Example: template 540x960 on a 1080x1920 canvas, xPos 50 and yPos 100
                        // map to 100 and 200.
                        addX = (Pre_Width * mSticker.getXpos()) / Re_Width;
                        addy = (Pre_height * mSticker.getYpos()) / Re_Height;
                        float sWidth = Pre_Width;
                        // The template height scaled by the width ratio, so re_h also uses the
                        // width ratio. Example: with the sizes above, a 100x50 sticker becomes
                        // 200x100.
                        float sHeight = Re_Height * Pre_Width / Re_Width;
                        int re_w = (int) (sWidth * Float.parseFloat(mSticker.getWidth()) / Re_Width);
                        int re_h = (int) (sHeight * Float.parseFloat(mSticker.getHeight()) / Re_Height);
                        // Added before scaling and drawing, so a sticker whose drawing fails still
                        // stays in the list.
                        mEditSticker.add(mSticker);
                        // A decode that yields no bitmap, or a scaled size of zero, makes this
                        // throw; the catch below logs it.
                        Bitmap stickerBitmap = Bitmap.createScaledBitmap(myBitmap, re_w, re_h, false);
                        // addX and addy are the sticker's top-left corner on the canvas.
                        canvas.drawBitmap(stickerBitmap, addX, addy, null);
                    } else {
                        Toast.makeText(this, "Sticker Not Found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Log.e("Exception--)", "" + ex.getMessage());
                }
            }
       } catch (Exception e) {
           e.printStackTrace();
       }
    }

    /**
     * Draws each text from mText onto the canvas with its unpacked font, shrinking the text size
     * until its longest line fits the scaled width, and records each spec in mEditText.
     */
    private void getFont() {

        mEditText = new ArrayList<>();
        try {
            for (int i = 0; i < SinglePosterActivity.mText.size(); i++) {
                try {
                    Edittext mEdit = new Edittext();
                    Typeface tf = null;
                    String xpos = "";
                    String ypos = "";
                    String mWidth = "";
                    String mHeight = "";
                    String mcolor = "";
                    String mSize = "";
                    String text1 = "", font = "";
                    File mPath = null;
                    xpos = SinglePosterActivity.mText.get(i).getT_Xpos();
                    ypos = SinglePosterActivity.mText.get(i).getT_Ypos();
                    mWidth = SinglePosterActivity.mText.get(i).getT_width();
                    mHeight = SinglePosterActivity.mText.get(i).getT_height();
                    mcolor = SinglePosterActivity.mText.get(i).getT_color();
                    mSize = SinglePosterActivity.mText.get(i).getT_size();
                    text1 = SinglePosterActivity.mText.get(i).getT_text();
                    // The font file sits in the same unpacked folder as the stickers; its full
                    // path is kept as the recorded font name.
                    mPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname + "/" + SinglePosterActivity.mText.get(i).getT_path());
                    font = String.valueOf(mPath);
                    Log.e("FontPath", "" + mPath);

                    if (mPath.exists()) {
                        tf = Typeface.createFromFile(mPath);
                    } else {
                        // Without the font file, the bundled asset font is used, so the text is
                        // still drawn.
                        tf = Typeface.createFromAsset(getAssets(), "AlteHaasGroteskRegular.ttf");
                    }
                    mEdit.setText_type(tf);
                    // Non-integer positions throw here and the catch below skips just this text.
                    mEdit.setXpos(Integer.parseInt(xpos));
                    mEdit.setYpos(Integer.parseInt(ypos));
                    mEdit.setWidth(mWidth);
                    mEdit.setHeight(mHeight);
                    mEdit.setText_color(mcolor);
                    mEdit.setText_Size(mSize);
                    mEdit.setText_main(text1);
                    mEdit.setFindfontType(font);
                    mEditText.add(mEdit);

                    float txt_xpos, txt_ypos;
                    float Re_Width = SinglePosterActivity.width;
                    float Re_Height = SinglePosterActivity.height;
                    float Pre_Width = ScreenWIdth;
                    float Pre_height = ScreenHigth;
                    float sWidth = 0;
                    int re_w = 0;

                    sWidth = Pre_Width;

                    txt_xpos = (Pre_Width * mEdit.getXpos()) / Re_Width;
                    txt_ypos = (Pre_height * mEdit.getYpos()) / Re_Height;
                    // The target width the measured text must fall below, e.g. a template width of
                    // 200 on a 540-wide template and a 1080-wide canvas gives 400.
                    re_w = (int) (sWidth * Float.parseFloat(mEdit.getWidth()) / Re_Width);
                    Float.parseFloat(mEdit.getHeight());

                    String mainText = mEdit.getText_main();
                    // Sizing starts at 200 px and only shrinks, so text already narrower than re_w
                    // stays at 200 px.
                    float startTextSize = 200;

                    // measure the text, or its longest line if it spans several lines
                    TextPaint textPaint = new TextPaint();
                    Rect textBounds = new Rect();
                    String longestLine = "";
                    int longestLength = 0;
                    textPaint.setTypeface(tf);
                    textPaint.setTextSize(startTextSize);

                    // The longest line is chosen by character count, and only that line is
                    // measured.
                    if (mainText.contains("\n")) {
                        for (String row : mainText.split("\n")) {
                            if (longestLength < row.length()) {
                                longestLength = row.length();
                                longestLine = row;
                            }
                        }
                        textPaint.getTextBounds(longestLine, 0, longestLength, textBounds);
                    } else {
                        textPaint.getTextBounds(mainText, 0, mainText.length(), textBounds);
                    }

                    float textSize = startTextSize;

                    // shrink the text size until it fits the scaled width
                    while (textBounds.width() >= re_w) {
                        // Steps down 1 px per pass. With re_w of 400, the loop stops at the first
                        // size whose measured width is below 400.
                        textSize--;
                        textPaint.setTextSize(textSize);

                        if (mainText.contains("\n")) {
                            textPaint.getTextBounds(longestLine, 0, longestLength, textBounds);
                        } else {
                            textPaint.getTextBounds(mainText, 0, mainText.length(), textBounds);
                        }

                    }
                    Paint paint = new Paint();
                    paint.setTypeface(tf);
                    // An unparseable colour throws IllegalArgumentException, which the catch below
                    // logs, skipping this text.
                    paint.setColor(Color.parseColor(mcolor));
                    paint.setStyle(Paint.Style.FILL);

                    paint.setTextSize(textSize);

                    // drawText ignores line breaks, so each line is drawn one font spacing below the last
                    for (String row : mainText.split("\n")) {
                        // The y given to drawText is the baseline, so the first line's glyphs rise
                        // above the scaled y position.
                        canvas.drawText(row, txt_xpos, txt_ypos, paint);
                        txt_ypos += paint.getFontSpacing();
                    }

                } catch (Exception e) {
                    // The per-text catch keeps the loop going for the remaining texts.
                    Log.e("Exception--)", "" + e.getMessage());
                }
            }
            // Runs after every text has been tried; the stickers are already in mBitmap, since
            // getSticker ran first in the same posted task.
            runOnUiThread(() -> mImg.setImageBitmap(mBitmap));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
