/*
 * Shows one poster preview sized to the screen, and when the user taps Edit it fetches the
 * poster's JSON layout by ID and opens EditPosterActivity with the poster's zip URL. The network
 * handler parses the background, sticker and text layers into static fields (zname, bgName,
 * bgColor, height, width, mSticker, mText), which outlive this instance and are readable outside
 * it. The Edit click must create fresh sticker and text lists before the request, because the
 * handler only appends to them. A separate background task downloads the zip into Pictures/EXRACT,
 * unpacks it under Pictures/Pname, and decodes background and sticker bitmaps, first checking that
 * each path stays inside its expected folder. That task reads zname, Pname, bgName, bgColor and
 * mSticker, so it depends on a parsed response being in place.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brabelio.flyermaker.logocreator.Adapter.CustomViewAdapter;
import com.brabelio.flyermaker.logocreator.Model.Font;
import com.brabelio.flyermaker.logocreator.Model.Sticker;
import com.brabelio.flyermaker.logocreator.R;

import cz.msebera.android.httpclient.Header;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinglePosterActivity extends AppCompatActivity {

    /**
     * View handles are bound in init(), which onCreate calls before it uses any of them.
     */
    ImageView singlePoster, iv_close;
    LinearLayout editPoster, loader_linear;
    /**
     * Preview size in pixels, derived from the screen width in onCreate.
     */
    int PostWidth, PostHeight;
    String posterURL, posterID;
    /**
     * Static so the parsed names and the intent's Pname stay reachable after this activity
     * finishes; zname is the zip's base name and later names the folder the zip unpacks into.
     */
    public static String zname, bgName, bgColor, Pname;
    /**
     * Uptime in milliseconds of the last accepted Edit tap, used to drop repeat taps.
     */
    private long mLastClickTime = 0;
    Dialog LoadingDialog;
    public static int height, width;
    SpinKitView spin_kit_dilaog;

    /**
     * Filled by GenerateResponseFirst and read by DownloadZIP to find sticker files inside the
     * unpacked folder.
     */
    static ArrayList<Sticker> mSticker;
    static ArrayList<Font> mText;
    /**
     * backBitmap is reset to null for each parsed poster; STickerBitmap is overwritten by every
     * sticker it decodes, so only the last one remains.
     */
    static Bitmap backBitmap, STickerBitmap;

    public static String backColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_poster);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getColor(R.color.white));
        }

        init();

        // Leaves a 60 px margin and keeps a 650:800 aspect; with a 1080 px screen, width is 1020
        // and height is 1020*800/650 = 1255 after integer division.
        PostWidth = getScreenWidth() - 60;
        PostHeight = (PostWidth * 800) / 650;

        // The feature request and content view must come before show(); the dialog can be
        // dismissed with Back but not by touching outside it.
        LoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoadingDialog.setCancelable(true);
        LoadingDialog.setContentView(R.layout.loading_alert);
        LoadingDialog.setCanceledOnTouchOutside(false);
        LoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Purl is only used to show the preview image, PID is used for the layout request, and
        // Pname names the storage folders.
        Intent intent = getIntent();
        posterURL = intent.getStringExtra("Purl");
        posterID = intent.getStringExtra("PID");

        Pname = intent.getStringExtra("Pname");

        Log.e("", "Pname: " + Pname);

        // Glide shows the app icon while the image loads and again if loading fails.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PostWidth, PostHeight);
        singlePoster.setLayoutParams(params);
        Glide.with(getApplicationContext()).load(posterURL).placeholder(R.drawable.flyer_app_icon).error(R.drawable.flyer_app_icon).into(singlePoster);
        Log.e("singlePoster:", "Width " + singlePoster.getWidth() + " Height " + singlePoster.getHeight());

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The handler ignores any tap that arrives less than 1000 ms after the last accepted one,
        // so a double tap sends one request.
        editPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TIME DIFFERENCE LOGIC FOR SINGLE CLICKE
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // New lists are made on every accepted tap, so a second poster's layers never join
                // those of the first.
                mSticker = new ArrayList<>();
                mText = new ArrayList<>();

                CustomViewAdapter.customWidth = null;

                Log.e("******editapi*****", "https://www.dropbox.com/s/" + posterID);
                // The dialog is shown before the asynchronous request starts, and the response
                // handler dismisses it on success or failure.
                LoadingDialog.show();
                editPosterApi(posterID);
            }
        });

    }

    /**
     * Must run before onCreate configures the dialog and the preview, since those views and the
     * dialog are created here.
     */
    private void init() {

        singlePoster = findViewById(R.id.singlePoster);
        iv_close = findViewById(R.id.iv_close);
        editPoster = findViewById(R.id.editPoster);
        loader_linear = findViewById(R.id.loader_linear);
        spin_kit_dilaog = findViewById(R.id.spin_kit_edit);
        LoadingDialog = new Dialog(this, R.style.WideDialog);

    }

    /**
     * Uses the system display metrics, so the value is the full display width in pixels and not
     * the width of this activity's window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links; for example base
     * /sdcard/Pictures with child /sdcard/Pictures/../x resolves to /sdcard/x and returns false.
     * Appending the separator stops a sibling such as /sdcard/PicturesOld from matching, and any
     * IOException is treated as outside.
     */
    private static boolean isWithin(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.equals(basePath) || childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void editPosterApi(String posterId) {
        AsyncHttpClient client = new AsyncHttpClient();
        AsyncHttpClient client2 = new AsyncHttpClient();
        Log.e("poster", "cID: " + posterId);

        // The poster ID is appended to a fixed base URL, and the reply is handled on the main
        // thread by GenerateResponseFirst.
        client2.get("https://www.dropbox.com/s/" + posterId, null, new GenerateResponseFirst());
    }

    /**
     * Inner (non-static) class, so it can dismiss this activity's dialog and start the editor from
     * it.
     */
    public class GenerateResponseFirst extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response;
            response = new String(responseBody);
            Log.e("Respon---)", "" + response);

            try {
                JSONObject object = new JSONObject(response);

                String filezip;

                // When "zipfile" is empty the name comes from "filezip"; if either key is absent
                // getString throws JSONException, which is routed to onFailure.
                if (object.getString("zipfile").isEmpty()) {
                    filezip = object.getString("filezip");
                } else {
                    filezip = object.getString("zipfile");
                }
                String finalZip = "https://www.dropbox.com/s/" + filezip;

                // Only a name with exactly one slash sets zname; "abc/poster_1.zip" gives
                // "poster_1". Any other shape leaves zname holding its previous static value.
                String[] SplitBysPaths = filezip.split("/");

                if (SplitBysPaths.length == 2) {
                    zname = SplitBysPaths[1].split("\\.")[0];
                }

                Log.e("Fname--)", "" + zname);

                JSONObject data = object.getJSONObject("data");
                JSONObject bg = data.getJSONObject("background_json");

                // Missing keys or wrong types here throw JSONException, so nothing after a bad
                // field runs and no editor is opened.
                height = data.getInt("height");
                width = data.getInt("width");

                bgName = bg.getString("background_image");
                bgColor = bg.getString("background_color");
                // The background image of an earlier poster must not stand in for this one's.
                backBitmap = null;

                // Each sticker and text entry must carry every key read below, or the whole
                // response is treated as a failure.
                JSONArray sticker = data.getJSONArray("sticker_json");
                JSONArray text = data.getJSONArray("text_json");

                for (int s = 0; s < sticker.length(); s++) {
                    Sticker sticker1 = new Sticker();
                    sticker1.setxPos(sticker.getJSONObject(s).getString("xPos"));
                    sticker1.setyPos(sticker.getJSONObject(s).getString("yPos"));
                    sticker1.setWidth(sticker.getJSONObject(s).getString("width"));
                    sticker1.setHeight(sticker.getJSONObject(s).getString("height"));
                    sticker1.setSti_name(sticker.getJSONObject(s).getString("sticker_image"));

                    mSticker.add(sticker1);
                }

                for (int t = 0; t < text.length(); t++) {

                    Font fonts = new Font();
                    fonts.setT_Xpos(text.getJSONObject(t).getString("xPos"));
                    fonts.setT_Ypos(text.getJSONObject(t).getString("yPos"));
                    fonts.setT_width(text.getJSONObject(t).getString("width"));
                    fonts.setT_height(text.getJSONObject(t).getString("height"));

                    fonts.setT_color(text.getJSONObject(t).getString("color"));
                    fonts.setT_text(text.getJSONObject(t).getString("text"));
                    fonts.setT_size(text.getJSONObject(t).getString("size"));
                    fonts.setFont_name(text.getJSONObject(t).getString("fontName"));
                    // A font path such as "fonts/Roboto.ttf" stores "Roboto.ttf"; paths with no
                    // slash or several slashes leave the font path unset.
                    String aPath = text.getJSONObject(t).getString("fontPath");

                    String[] SplitByPaths = aPath.split("/");

                    if (SplitByPaths.length == 2) {
                        fonts.setT_path(SplitByPaths[1]);
                    }
                    mText.add(fonts);
                }

                Log.e("Back--)", "" + bgName);
                Log.e("Back--)", "" + bgColor);
                Log.e("Size--)", "" + mText.size());

                // The dialog field is set to null even if dismiss throws, and the finally block
                // guarantees that.
                try {
                    if (LoadingDialog != null && LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LoadingDialog = null;
                }

                // The editor is started for a result, so onActivityResult can pass a save back to
                // this activity's caller.
                try {
                    Intent intent = new Intent(getApplicationContext(), EditPosterActivity.class);
                    intent.putExtra("finalZip", finalZip);
                    // Scene transitions need API 21; if building or starting with them throws, the
                    // catch starts the same intent without the animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SinglePosterActivity.this);
                        startActivityForResult(intent, 1010, options.toBundle());
                    } else {
                        startActivityForResult(intent, 1010);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(getApplicationContext(), EditPosterActivity.class);
                    intent.putExtra("finalZip", finalZip);
                    startActivityForResult(intent, 1010);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("Erorr--)", "" + e.getMessage());
                // A parse error reuses the failure path, so the dialog is hidden and the user sees
                // the same message as for a network error.
                onFailure(statusCode, headers, responseBody, e);
            }

        }

        /**
         * Hides the loading dialog, which stays for the next tap on Edit, and tells the user.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LoadingDialog.dismiss();
            Toast.makeText(SinglePosterActivity.this, "Unable to load! Please try again later!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor (request 1010) reports isSaved=true to the
        // caller; any other result ends this activity with no result set.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("isSaved", true);
            setResult(RESULT_OK, intent);
        }
        // Runs for every returned result, so this screen never stays open after the editor comes
        // back.
        finish();
    }

    /**
     * Downloads the URL in its first argument to Pictures/EXRACT/<zname>.zip in the background,
     * then unpacks it and decodes images on the main thread.
     */
    class DownloadZIP extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {

                // Two connections are opened: this one only gives the content length for progress,
                // and openStream below fetches the bytes.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                Log.e("SU--)", "" + url);
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                try (InputStream input = new BufferedInputStream(url.openStream())) {

                    // This folder sits under the external storage root and is created only if it
                    // is missing and stays inside that root.
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + Pname + "/");

                    try {
                        final boolean dirExists = file.exists();
                        if (!dirExists && isWithin(Environment.getExternalStorageDirectory(), file)) {
                            file.mkdirs();// directory is created;
                            System.out.println("Directory created");
                        } else {
                            System.out.println("Directory is not created");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    File dirc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/EXRACT/");
                    if (!dirc.exists()) {
                        dirc.mkdirs();
                    }

                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/EXRACT/";
                    // The zip's file name comes from the static zname, so that must be set before
                    // the task runs.
                    try (OutputStream output = new FileOutputStream(path + zname + ".zip")) {
                        Log.e("SPlit_path--)", " " + path + zname + ".zip");

                        // Copies in 1 KB chunks; read returns -1 only at end of stream.
                        byte data[] = new byte[1024];

                        long total = 0;

                        // With a 2048-byte file, a total of 512 bytes publishes "25".
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            // A server that sends no length reports -1, and then no progress is published.
                            if (lenghtOfFile > 0)
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }

                        output.flush();
                        // the streams close when these blocks end, on success or failure
                        return path + zname + ".zip";
                    }
                }
            } catch (Exception e) {
                // Any failure while connecting, creating folders or copying ends here and returns
                // null, which onPostExecute treats as a failed download.
                Log.e("Exception--)", "" + e.getMessage());
            }
            return null;
        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        /**
         * Annotated as needing API 21; the body runs on the main thread after doInBackground.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(String downloadedZip) {
            // A failed download returns no path: nothing is unpacked or decoded.
            if (downloadedZip == null) {
                if (LoadingDialog != null) {
                    LoadingDialog.dismiss();
                }
                Toast.makeText(SinglePosterActivity.this, "Unable to download! Please try again later!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The zip path is rebuilt from the same pieces doInBackground used, and the unpacked
            // files go to Pictures/<Pname>.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/EXRACT/";
            String unzippedDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + Pname;
            String filename = zname + ".zip";
            String zipPath = path + filename;
            Log.e("SPlit_path--)", " " + zipPath);

            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Every image read below must resolve inside Pictures/<Pname>/<zname>, so a name
            // holding ".." cannot point elsewhere.
            File posterDir = new File(picturesDir, "/" + Pname + "/" + zname);

            ZipArchive zipArchive = new ZipArchive();
            // Unpacks only when both the target folder and the zip stay inside Pictures; otherwise
            // nothing is extracted and the later file checks find nothing.
            if (isWithin(picturesDir, new File(unzippedDir)) && isWithin(picturesDir, new File(zipPath))) {
                zipArchive.unzip(zipPath, unzippedDir, "");
            }

            try {
                if (LoadingDialog != null && LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LoadingDialog = null;
            }

            // A background image name takes priority over a color; if the named file is missing,
            // backBitmap stays null from parsing and the color is not used.
            if (!TextUtils.isEmpty(bgName)) {

                File mediFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + Pname + "/" + zname + "/" + bgName);

                if (isWithin(posterDir, mediFile) && mediFile.exists()) {
                    backBitmap = BitmapFactory.decodeFile(mediFile.getAbsolutePath());
                    Log.e("Bitmap--)", " " + backBitmap);
                    Log.e("fecth", "bgName: " + mediFile.getPath());

                }

            } else if (!TextUtils.isEmpty(bgColor)) {
                // The color string is copied unchanged into the static backColor.
                backColor = bgColor;
            } else {
                // Shown only when the response gave neither a background image nor a color.
                Toast.makeText(SinglePosterActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
            }

            // Each sticker file that exists is decoded into the same static field, so only the
            // last decoded bitmap is kept.
            for (int i = 0; i < mSticker.size(); i++) {

                File mediFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + Pname + "/" + zname + "/" + mSticker.get(i).getSti_name());

                if (isWithin(posterDir, mediFile) && mediFile.exists()) {
                    Log.e("fecth", "Sticker : " + mediFile.getPath());

                    STickerBitmap = BitmapFactory.decodeFile(mediFile.getAbsolutePath());
                    Log.e("Bitmap--)", " " + STickerBitmap);

                }

            }

            // Walks the same sticker names again and decodes into the same field, leaving the same
            // final bitmap as the loop above.
            for (int i = 0; i < mSticker.size(); i++) {

                File mediFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + Pname + "/" + zname + "/" + mSticker.get(i).getSti_name());

                if (isWithin(posterDir, mediFile) && mediFile.exists()) {
                    Log.e("fecth", "font : " + mediFile.getPath());

                    STickerBitmap = BitmapFactory.decodeFile(mediFile.getAbsolutePath());
                    Log.e("Bitmap--)", " " + STickerBitmap);

                }

            }

        }
    }

}
