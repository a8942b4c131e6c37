/*
 * Runs the poster editor screen on top of a PhotoEditor bound to a PhotoEditorView. onCreate binds
 * the views through init and then takes one of two paths: it downloads and unpacks a template zip
 * with DownloadZIP, which calls setData when it finishes, or it calls setData straight away.
 * setData sizes the editor to the screen, picks a background (a saved project, a template bitmap,
 * or a custom gallery image, gradient, URL or color) and, after a 500 ms delay, places the
 * stickers and texts through mPhotoEditor. Much of the state is passed in and out through static
 * fields of SinglePosterActivity, AddCustomBackgroundActivity, GradientColorActivity,
 * CustomViewAdapter and AddCustomBackgrondAdapter, which this screen reads and then resets on
 * discard or after a save. Saving runs saveRepeatEdit on a worker thread, then saveImage writes
 * the image file with saveAsFile and opens ShareImageActivity.
 */
package com.brabelio.flyermaker.logocreator.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Wave;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.brabelio.flyermaker.logocreator.Adapter.AddCustomBackgrondAdapter;
import com.brabelio.flyermaker.logocreator.Adapter.ColorPickerAdapter;
import com.brabelio.flyermaker.logocreator.Adapter.CustomViewAdapter;
import com.brabelio.flyermaker.logocreator.Adapter.FontTypeFaceAdpater;
import com.brabelio.flyermaker.logocreator.Adapter.OverLayersAdapter;
import com.brabelio.flyermaker.logocreator.Model.EditSticker;
import com.brabelio.flyermaker.logocreator.Model.Edittext;
import com.brabelio.flyermaker.logocreator.R;

import ir.mahdi.mzip.zip.ZipArchive;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.RepeatEditSticker;
import ja.burhanrashid52.photoeditor.RepeatEditText;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.SharedCustomPrefernce;
import ja.burhanrashid52.photoeditor.TextStyleBuilder;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The activity is its own OnPhotoEditorListener, but setData registers it only after building
 * mPhotoEditor, so no edit, add or remove callbacks arrive before setData has run.
 */
public class EditPosterActivity extends AppCompatActivity implements OnPhotoEditorListener {

    ImageView ic_undo, ic_redo;
    LinearLayout ic_done, linear_edit_all,linear_edit_font,add_gallery;
    /**
     * Holds sticker layers taken out of mEditSticker by onRemoveViewListener, most recent first;
     * onAddViewListener moves the first one back to the front of mEditSticker.
     */
    ArrayList<EditSticker> mTempEditSticker = new ArrayList<>();
    ArrayList<String> mCustomSticker = new ArrayList<>();
    Typeface fontType;
    /**
     * finalBackGround is the background handed to saveRepeatEdit on save. It can be set by any
     * setData branch, by the StringToBitMap task when a download finishes, or from backBitmapEdit
     * for a saved project.
     */
    Bitmap customStickBit,finalBackGround;
    Button CancelText, AddText, noDiscard,savePoster_btn;
    Button yesDiscard;
    EditText auto_fit_edit_text;
    LinearLayout linear_style;
    View overLayersView;
    ImageView text_bold, text_normal, text_italick, textUnderline;
    Drawable customGradientBack;
    Bitmap backBitmapEdit;
    /**
     * Saved poster size read by getCustomwidthHeight from the first stored text or sticker entry;
     * used to size the editor when a project is reopened.
     */
    float editPostWidth, editPostHeight;
    private InputMethodManager mInputMethodManager;
    private static final int SELECT_IMAGE = 123;
    LinearLayout add_text_custom, add_graphics, add_textArea, add_shapes, add_bgGround,cardChooseColor;
    /**
     * Layer list for template and new posters. getSticker fills it in template order,
     * addExtraSticker inserts at index 0, setOverLayersMenu reverses it once, and
     * OverLayersAdapter displays it.
     */
    ArrayList<EditSticker> mEditSticker;
    /**
     * Parsed template texts from getFont, addressed by the same index as
     * SinglePosterActivity.mText.
     */
    ArrayList<Edittext> mEditText;
    SlideUp slideUp;
    /**
     * Extension of the output file; the JPG and PNG radio buttons in the save dialog switch it
     * between ".jpg" and ".png", and it starts as ".png".
     */
    String saveType = ".png";
    /**
     * Time of the last accepted tap on the done button, from SystemClock.elapsedRealtime, used to
     * drop a second tap within 1000 ms.
     */
    private long mLastClickTime = 0;
    RecyclerView addfontSTyleRecyclerView, addTextColorPickerRecyclerView;
    GradientDrawable gradientDrawable;
    int height;
    FontTypeFaceAdpater textStyleAdapter;
    Dialog dialogSave, dialogAddFont,dialogWaitSave;
    String editedText;
    String whichDPi;
    CardView mCard;
    RadioButton radio_jpg, radio_png;
    /**
     * minFontSize, maxFontSize and fontSizeAverage are fields, not locals, so the range narrowed
     * by one Calculate call is where the next call starts.
     */
    float minFontSize = 2f;
    float maxFontSize = 100f;
    float fontSizeAverage = 0f;
    float textAndLabelHeightDiff = 0f;
    /**
     * SaveWidth and SaveHeight are the size passed to saveRepeatEdit: the fitted screen size for
     * templates and saved projects, or the custom size for custom posters.
     */
    float SaveWidth;
    float SaveHeight;
    private int mColorCode;
    String custWidth;
    String custHeight;
    private String mTextStyle;
    String addStickerURL;
    private PhotoEditor mPhotoEditor;
    private OnPhotoEditorListener mOnPhotoEditorListener;
    private PhotoEditorView mPhotoEditorView;
    ColorPickerAdapter colorPickerAdapter;
    String custBgcolor;
    int displayWidth;
    int displayHeight;
    int width;
    /**
     * ScreenWIdth and ScreenHigth hold the poster size scaled to fit the display; getSticker and
     * getFont map template coordinates into this size.
     */
    float ScreenWIdth;
    float ScreenHigth;
    Dialog LoadingDialog;
    ImageView ic_layers, editPosterImg, iv_close;
    TextView textEdit;
    SpinKitView spin_kit_dilaog;
    /**
     * inputTextEdit keeps the last text typed in the add-text dialog through onADDChangeListener;
     * once set, the style and color listeners apply edits to it instead of the text passed with
     * the callback.
     */
    String inputTextEdit, bgColor = "";
    boolean underLine = false;
    boolean txtBold = false;
    boolean txtItalic = false;
    /**
     * Either "Repeat" (reopening a saved project) or null; it decides which layer list is used,
     * whether a save goes through showSaveAsDialog, and whether an existing output file forces a
     * new zname.
     */
    String fromWhich;
    /**
     * mRepeatStickk and mRepeatTextt are the saved project entries read from SharedCustomPrefernce
     * under the key Pname + zname.
     */
    ArrayList<RepeatEditSticker> mRepeatStickk;
    ArrayList<RepeatEditText> mRepeatTextt;
    /**
     * The saved-project counterpart of mTempEditSticker, used by the layer callbacks when
     * fromWhich is set.
     */
    ArrayList<RepeatEditSticker> mTempRepeatStickk = new ArrayList<>();
    String bgCustomPic;
    Dialog discardDialog;
    /**
     * Stays null until setOverLayersMenu finds a non-empty layer list; addExtraSticker checks it
     * to decide between building the menu and refreshing it.
     */
    OverLayersAdapter overLayersAdapter = null;
    Intent intent;
    Bitmap customGalleryBitmap,imgBitmap;
    LinearLayout  linear_space;
    String backURL;
    Typeface CustomTypeface;


    /**
     * Decides how the editor is filled. Example: fromWhich "Repeat" copies the pname and zname
     * extras into SinglePosterActivity and rebuilds from saved data; any other value, or none,
     * downloads finalZip when it is non-empty and otherwise uses what SinglePosterActivity already
     * holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_poster);
        setAnimation();
        mCard = findViewById(R.id.card);
        ic_layers = findViewById(R.id.ic_layers);
        overLayersView = findViewById(R.id.overLayView);
        // The layers panel slides in from the start edge and starts hidden; setOverLayersMenu
        // later wires ic_layers to show and hide it.
        slideUp = new SlideUpBuilder(overLayersView)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.START)
                .build();
        intent = getIntent();
        // Activity.getColor needs API 23, hence the version check; older devices keep the theme's
        // status bar color.
        if(Build.VERSION.SDK_INT >= 23){
            this.getWindow().setStatusBarColor(this.getColor(R.color.white));
        }
        Log.e("PNAME--)",""+ SinglePosterActivity.Pname);
        String Url = intent.getStringExtra("finalZip");
        String fromInABrandKit=  intent.getStringExtra("fromWhich");
        // init must run before any path that reaches setData, because setData and dilaogID use the
        // views and Dialog objects that init creates.
        init();
        if (!TextUtils.isEmpty(fromInABrandKit)){
            if (fromInABrandKit.equalsIgnoreCase("Repeat")){
                SinglePosterActivity.Pname = intent.getStringExtra("pname");
                SinglePosterActivity.zname = intent.getStringExtra("zname");
                setData();
            }else {
                if (!TextUtils.isEmpty(Url)) {
                    // DownloadZIP calls setData itself in onPostExecute, so in this branch the
                    // editor is built only after the zip is downloaded and unpacked.
                    new EditPosterActivity.DownloadZIP().execute(Url);
                } else {
                    setData();
                }
            }
        }else {
            if (!TextUtils.isEmpty(Url)) {
                new EditPosterActivity.DownloadZIP().execute(Url);
            } else {
                setData();
            }
        }
    }


    /**
     * Builds the editor content. It must run after init, and on the download path only after
     * DownloadZIP has filled the SinglePosterActivity fields it reads.
     */
    private void setData() {

        // Resources.getSystem() gives the metrics of the whole display, not of this window, so
        // system bars are counted in the fitting below.
        displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        Log.e("", "Display width: " + displayWidth);
        Log.e("", "Display height: " + displayHeight);
        height = SinglePosterActivity.height;
        width = SinglePosterActivity.width;

        mCard.getHeight();
        getResources().getDimension(R.dimen._55sdp);
        float screenWidth = displayWidth;
        float screenHeight = displayHeight;

        float posterWidth = width;
        float posterHeight = height;
        // Fits the poster inside the display and keeps its ratio. Example: display 1080×2160 and
        // poster 2000×3000 give min(0.54, 0.72) = 0.54, so the editor is 1080×1620.
        float scale =  Math.min(screenWidth/posterWidth, screenHeight /posterHeight);
        ScreenWIdth = (int) ( posterWidth * scale * 1.00f);
        ScreenHigth = (int) ( posterHeight * scale * 1.00f);

        // Recreated on every setData call and bound to mPhotoEditorView; every later addText,
        // addImage, editText, undo and save goes through this instance.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();

        mPhotoEditor.setOnPhotoEditorListener(EditPosterActivity.this);
        custWidth = CustomViewAdapter.customWidth;
        custHeight = CustomViewAdapter.customHigth;
        customGalleryBitmap = AddCustomBackgroundActivity.Gallerybitmap;
        // Integer.toHexString always yields at least one digit, so the final color branch below is
        // taken whenever the gallery, gradient and URL branches are not, even when BGcolor is 0.
        custBgcolor = Integer.toHexString(AddCustomBackgroundActivity.BGcolor);
        // Only a "Repeat" extra reopens a saved project; onCreate treats any other value as a template.
        fromWhich = "Repeat".equalsIgnoreCase(intent.getStringExtra("fromWhich")) ? "Repeat" : null;
        bgCustomPic = AddCustomBackgrondAdapter.custBackurl;
        customGradientBack = GradientColorActivity.gradientDrwable;

        dilaogID();

        // A null custWidth means no custom size was chosen in CustomViewAdapter, so the poster is
        // either a template or a saved project.
        if (custWidth == null) {
            SaveWidth = ScreenWIdth;
            SaveHeight = ScreenHigth;
            if (fromWhich != null) {
                // isRepet tells the PhotoEditor it is rebuilding a saved project rather than a
                // template.
                mPhotoEditor.isRepet = true;
                mRepeatTextt = SharedCustomPrefernce.getFromPackText(EditPosterActivity.this, SinglePosterActivity.Pname + SinglePosterActivity.zname);
                mRepeatStickk = SharedCustomPrefernce.getFromPackList(EditPosterActivity.this, SinglePosterActivity.Pname + SinglePosterActivity.zname);
                // Needs mRepeatTextt to be non-null, and mRepeatStickk to be non-empty when there
                // are no saved texts, or getCustomwidthHeight throws here.
                getCustomwidthHeight();
                Log.e("editPostWidth",""+editPostWidth);
                Log.e("editPostHigth",""+editPostHeight);
                // The saved project keeps the editor size it was saved with, not the fitted screen
                // size computed above.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)editPostWidth,(int) editPostHeight);
                mPhotoEditorView.setLayoutParams(params);
                // Create an object of RelativeLayout.LayoutParams
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) editPostWidth, (int)editPostHeight);

                // Set LayoutParams on the poster image
                editPosterImg.setLayoutParams(params1);
                // getBackGround only sets backBitmapEdit when some entry decodes, so the null
                // check is what keeps an undecodable project from replacing the source image.
                getBackGround();
                if (backBitmapEdit != null) {
                    finalBackGround = backBitmapEdit;

                    Drawable drawable = new BitmapDrawable(getResources(), backBitmapEdit);
                    mPhotoEditorView.getSource().setImageDrawable(drawable);
                }

                Wave wave = new Wave();
                spin_kit_dilaog.setIndeterminateDrawable(wave);
                spin_kit_dilaog.setColor(R.color.colorPrimaryDark);
                // The Handler is created on the main thread, so the delayed block runs there and
                // runOnUiThread inside it runs at once; the 500 ms delay lets the new layout
                // params apply before views are placed.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    getEditSticker();
                    getEditFont();
                    // With no saved stickers there is nothing to reorder, so the layers button is
                    // hidden and setOverLayersMenu is not called.
                    if (mRepeatStickk == null || mRepeatStickk.size() == 0) {
                        runOnUiThread(() -> {
                            ic_layers.setVisibility(View.GONE);
                        });
                    } else {
                        setOverLayersMenu();
                    }
                }, 500);
            } else {
                mPhotoEditor.isRepet = false;

                // backBitmap is filled by DownloadZIP.onPostExecute from the unpacked template;
                // when it is null the editor keeps its layout size and source image.
                if (SinglePosterActivity.backBitmap != null) {
                    finalBackGround = SinglePosterActivity.backBitmap;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)ScreenWIdth,(int) ScreenHigth);
                    mPhotoEditorView.setLayoutParams(params);

                    Drawable drawable = new BitmapDrawable(getResources(), SinglePosterActivity.backBitmap);
                    mPhotoEditorView.getSource().setImageDrawable(drawable);
                }
                Handler handler = new Handler();
                /*Use spinKit star*/
                Wave wave = new Wave();
                spin_kit_dilaog.setIndeterminateDrawable(wave);
                spin_kit_dilaog.setColor(R.color.colorPrimaryDark);
                handler.postDelayed(() -> {
                    // getSticker runs before getFont, so template stickers are added to the editor
                    // before template texts.
                    getSticker();
                    getFont();

                    // A template without stickers hides the layers button; addExtraSticker shows
                    // it again when the first sticker is added.
                    if (mEditSticker == null || mEditSticker.size() == 0) {
                        runOnUiThread(() -> {
                            ic_layers.setVisibility(View.GONE);
                        });

                    } else {
                        setOverLayersMenu();
                    }


                }, 500);

            }

        } else {
            // The width is the full screen width minus 50 px. The height is the full screen width
            // scaled by the custom ratio, minus 50 px. Example: a 1080 px screen with a 1200×1800
            // custom size gives 1080 × 1800 / 1200 − 50 = 1570. Non-numeric custom sizes make
            // parseInt throw.
            int cust_width = getScreenWidth() - 50;
            int cust_hight = (int) (getScreenWidth()* Integer.parseInt(custHeight)/Integer.parseInt(custWidth) - 50);
            // Custom posters are saved at this fitted size rather than the raw custom numbers.
            SaveWidth = cust_width;
            SaveHeight = cust_hight;

            Log.e("Custom--)", cust_width +"--)"+ cust_hight);
            LinearLayout.LayoutParams
                    params = new LinearLayout.LayoutParams(
                    cust_width,
                    cust_hight);
            mPhotoEditorView.setLayoutParams(params);

            // The custom background is chosen in a fixed order: gallery bitmap, then gradient,
            // then image URL, then plain color; only the first one present is used.
            if (customGalleryBitmap != null) {
                finalBackGround = customGalleryBitmap;
                Log.e("CustomGallery--)",""+customGalleryBitmap);

                Drawable drawable = new BitmapDrawable(getResources(), customGalleryBitmap);
                mPhotoEditorView.getSource().setImageDrawable(drawable);
                editPosterImg.setImageBitmap(customGalleryBitmap);



            } else if (customGradientBack != null) {
                Log.e("CustomGardient--)",""+customGradientBack);


                // The gradient settings come from GradientColorActivity's statics, so they must
                // still hold the choice made there when this runs.
                int type = GradientColorActivity.currentType;
                float radius = GradientColorActivity.currentRadius;
                float centerX = GradientColorActivity.currentX;
                float centerY = GradientColorActivity.currentY;

                gradientDrawable = new GradientDrawable(GradientColorActivity.currOrientation,
                        GradientColorActivity.curGradientColor);
                Log.e("CustomOrientation--)",""+ GradientColorActivity.currOrientation);
                Log.e("CustomColor--)",""+ GradientColorActivity.curGradientColor);

                // Type 1 is drawn as a radial gradient with the stored radius and center; any
                // other type is drawn linear with the radius cleared.
                if (type == 1) {
                    gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                    gradientDrawable.setGradientRadius(radius);
                    gradientDrawable.setGradientCenter(centerX, centerY);
                } else {
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gradientDrawable.setGradientRadius(0);
                }
                // A GradientDrawable with no set size reports no intrinsic size, and
                // drawableToBitmap then returns a 1×1 bitmap, which the source ImageView stretches
                // to fill.
                finalBackGround = drawableToBitmap(gradientDrawable);
                Drawable drawable = new BitmapDrawable(getResources(), finalBackGround);
                mPhotoEditorView.getSource().setImageDrawable(drawable);
                editPosterImg.setImageBitmap(finalBackGround);


            } else if (bgCustomPic != null) {
                Log.e("CustomBack--)",""+bgCustomPic);
                // Glide shows the URL in both image views, while the StringToBitMap task downloads
                // it again into finalBackGround; until that task finishes, finalBackGround keeps
                // its earlier value.
                Glide.with(getApplicationContext()).load(bgCustomPic).placeholder(R.drawable.flyer_app_icon).error(R.drawable.flyer_app_icon).into(mPhotoEditorView.getSource());
                Glide.with(getApplicationContext()).load(bgCustomPic).placeholder(R.drawable.flyer_app_icon).error(R.drawable.flyer_app_icon).into(editPosterImg);
                Log.e("SOurec1--)",""+mPhotoEditorView.getSource());
                new StringToBitMap().execute(bgCustomPic);

            } else if (custBgcolor.length() > 0) {
                Log.e("CustomBgColor--)",""+ custBgcolor );
                // The color is set as the view background and then also as a bitmap drawable, so
                // the saved background and the displayed one match.
                Drawable colorDrawable = new ColorDrawable(AddCustomBackgroundActivity.BGcolor);
                mPhotoEditorView.getSource().setBackground(colorDrawable);
                Log.e("SOurec1--)",""+mPhotoEditorView.getSource());
                finalBackGround = drawableToBitmap(colorDrawable);
                Drawable drawable = new BitmapDrawable(getResources(), finalBackGround);
                mPhotoEditorView.getSource().setImageDrawable(drawable);
                editPosterImg.setImageBitmap(finalBackGround);
            }
        }
        // The close icon goes through onBackPressed, so it first closes the font panel when that
        // panel is open and only then offers to discard.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog is shown before the 1000 ms check, so a quick second tap shows
                // it but starts no second save.
                dialogWaitSave.show();
                // Mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Saved projects are asked first whether to overwrite or save as a new copy;
                // templates and custom posters go straight to doneClick.
                if (fromWhich != null) {
                    showSaveAsDialog();

                } else {
                    doneClick();
                }


            }
        });
        // Opens the add-text dialog with an empty field. AddText and CancelText are shared with
        // onADDChangeListener, so whichever listener was set last handles the next tap.
        add_text_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                auto_fit_edit_text.setText("");
                auto_fit_edit_text.setHint("Enter Text Here");
                auto_fit_edit_text.setTextColor(Color.parseColor("#000000"));

                dialogAddFont.show();
                AddText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        dialogAddFont.dismiss();

                        String inputText = auto_fit_edit_text.getText().toString();
                        int textcolor1 = Color.parseColor("#FAFAFA");
                        // By position this adds the typed text at 50,50 with size 30, width 600,
                        // height 0, the near-white #FAFAFA color, the current fontType, an empty
                        // font path and rotation 0.
                        mPhotoEditor.addText(CustomTypeface, inputText, textcolor1,50, 50,
                                Float.parseFloat("30"), Integer.parseInt("600"), Integer.parseInt("0"), fontType, String.valueOf(textcolor1), "",0);

                    }
                });
                CancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        dialogAddFont.dismiss();
                    }
                });

            }
        }); add_bgGround.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BackgroundToolActivity.class);
                intent.putExtra("From", "Background");

                // Scene transitions need API 21; older devices start the tool without the
                // animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(EditPosterActivity.this);
                    // Navigate to next Activity
                    startActivityForResult(intent, 1, options.toBundle());
                } else {
                    startActivityForResult(intent, 1);
                }


            }
        });
        add_graphics.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BackgroundToolActivity.class);
                intent.putExtra("From", "Graphics");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(EditPosterActivity.this);
                    // Navigate to next Activity
                    startActivityForResult(intent, 2, options.toBundle());
                } else {
                    startActivityForResult(intent, 2);
                }
            }
        });
        add_shapes.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BackgroundToolActivity.class);
                intent.putExtra("From", "Shapes");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(EditPosterActivity.this);
                    // Navigate to next Activity
                    startActivityForResult(intent, 3, options.toBundle());
                } else {
                    startActivityForResult(intent, 3);
                }
            }
        });
        add_textArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), BackgroundToolActivity.class);
                intent.putExtra("From", "TextArea");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(EditPosterActivity.this);
                    // Navigate to next Activity
                    startActivityForResult(intent, 4, options.toBundle());
                } else {
                    startActivityForResult(intent, 4);
                }            }
        });
        // The picked image comes back to onActivityResult with request code SELECT_IMAGE and is
        // added as a new sticker.
        add_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"),SELECT_IMAGE);
            }
        });
        // Undo and redo are handled inside PhotoEditor; when they add or remove a sticker, the
        // layer list is kept in step through onAddViewListener and onRemoveViewListener.
        ic_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoEditor.redo();

            }
        });

        ic_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoEditor.undo();
            }
        });


        //Recycler TextPicker Setup
        GridLayoutManager fontTypeLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        addfontSTyleRecyclerView.setLayoutManager(fontTypeLayoutManager);
        addfontSTyleRecyclerView.setHasFixedSize(true);
        textStyleAdapter = new FontTypeFaceAdpater(getApplicationContext());
        addfontSTyleRecyclerView.setAdapter(textStyleAdapter);

        // The color card and the style row switch between the two lists by hiding one and showing
        // the other.
        cardChooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addfontSTyleRecyclerView.setVisibility(View.GONE);
                addTextColorPickerRecyclerView.setVisibility(View.VISIBLE);

            }
        });
        linear_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextColorPickerRecyclerView.setVisibility(View.GONE);
                addfontSTyleRecyclerView.setVisibility(View.VISIBLE);

            }
        });
        // Any touch on the editor closes the font panel and brings back the main tool bar;
        // returning false leaves the touch to the editor so moving and tapping views still work.
        mPhotoEditorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (linear_edit_font.getVisibility() == View.VISIBLE) {
                    linear_edit_font.setVisibility(View.GONE);
                    linear_edit_all.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInUp)
                            .duration(500)
                            .repeat(0)
                            .playOn(findViewById(R.id.linear_edit_all));
                }
                return false;
            }
        });


        GridLayoutManager colorLayoutManager = new GridLayoutManager(getApplicationContext(), 8);
        addTextColorPickerRecyclerView.setLayoutManager(colorLayoutManager);
        addTextColorPickerRecyclerView.setHasFixedSize(true);
        colorPickerAdapter = new ColorPickerAdapter(getApplicationContext());
        addTextColorPickerRecyclerView.setAdapter(colorPickerAdapter);
    }

    /**
     * Lets the user overwrite the current saved project or make a copy. Save as gives zname the
     * current time in milliseconds, so both the SharedCustomPrefernce key and the output file name
     * change; Save keeps zname and overwrites.
     */
    public void showSaveAsDialog() {

        final Dialog dialog = new Dialog(EditPosterActivity.this, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.flyer_save_as_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_save = dialog.findViewById(R.id.btn_save_poster);
        Button btn_save_as = dialog.findViewById(R.id.btn_save_as_poster);

        btn_save_as.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SinglePosterActivity.zname = String.valueOf(System.currentTimeMillis());

                doneClick();

            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
               doneClick();

            }
        });
        // Only a cancel, by back or by a touch outside, closes the wait dialog here; after either
        // button, doneClick's task closes it when saveRepeatEdit returns.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogWaitSave.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Stores the editable project and then opens the save dialog. Names fall back to "FlyerMaker"
     * and "img" plus a number from 10 to 49, for example "img27", when either name is missing.
     */
    public  void doneClick(){

        Random random = new Random();
        int imgNo = random.nextInt(40) + 10;

        if (SinglePosterActivity.Pname == null || SinglePosterActivity.zname == null) {
            SinglePosterActivity.Pname = "FlyerMaker";
            SinglePosterActivity.zname = "img" + imgNo;
        }
        // For non-repeat posters an existing PNG or JPG with the same name gives zname the current
        // time in milliseconds, so an earlier output is not overwritten; saved projects keep their
        // name.
        if (fromWhich == null){
            File pngFile = new File(Environment.getExternalStorageDirectory()
                    + "/" + "Flyer Maker/" + SinglePosterActivity.Pname + "_" + SinglePosterActivity.zname + ".png");
            File jpgFile = new File(Environment.getExternalStorageDirectory()
                    + "/" + "Flyer Maker/" + SinglePosterActivity.Pname + "_" + SinglePosterActivity.zname + ".jpg");
            if (pngFile.exists()) {
                SinglePosterActivity.zname = String.valueOf(System.currentTimeMillis());
            }else if (jpgFile.exists()){
                SinglePosterActivity.zname = String.valueOf(System.currentTimeMillis());
            }
        }
        // saveRepeatEdit runs off the main thread, and saveImage is only called from
        // onPostExecute, so the save dialog opens after the project data has been stored.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // saveRepeatEdit receives Pname, zname, the background and the save size truncated to
                // int. It runs on a worker thread.
                mPhotoEditor.saveRepeatEdit(SinglePosterActivity.Pname,SinglePosterActivity.zname,finalBackGround,(int) SaveWidth,(int) SaveHeight);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean s) {
                dialogWaitSave.dismiss();
                saveImage();
            }
        };
        task.execute();
    }


    /**
     * SDK_INT above 20 means API 21 or later, where window transitions exist; enter and exit both
     * slide from the left over 400 ms with deceleration.
     */
    public void setAnimation() {
        if (Build.VERSION.SDK_INT > 20) {
            Slide slide = new Slide();
            slide.setSlideEdge(Gravity.LEFT);
            slide.setDuration(400);
            slide.setInterpolator(new DecelerateInterpolator());
            getWindow().setExitTransition(slide);
            getWindow().setEnterTransition(slide);
        }
    }

    /**
     * Configures the four dialogs created in init and looks up their buttons, so init must run
     * first. requestWindowFeature comes before setContentView in each block because Android
     * refuses it once content is set.
     */
    public void dilaogID() {
        discardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        discardDialog.setCanceledOnTouchOutside(true);
        discardDialog.setCancelable(true);
        discardDialog.setContentView(R.layout.flyer_discard_dialog);
        discardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSave.setCanceledOnTouchOutside(true);
        dialogSave.setCancelable(true);
        dialogSave.setContentView(R.layout.flyer_save_dialog);
        dialogSave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogWaitSave.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWaitSave.setCanceledOnTouchOutside(true);
        dialogWaitSave.setCancelable(true);
        dialogWaitSave.setContentView(R.layout.loading_save);
        dialogWaitSave.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogAddFont.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddFont.setCanceledOnTouchOutside(true);
        dialogAddFont.setCancelable(true);
        dialogAddFont.setContentView(R.layout.flyer_addtext_dialog);
        dialogAddFont.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Discard Dialog
        yesDiscard = discardDialog.findViewById(R.id.btn_yes_discard);
        noDiscard = discardDialog.findViewById(R.id.btn_no_discard);

        //Save and Add Text Dialogs
        savePoster_btn = dialogSave.findViewById(R.id.btn_save_poster);
        radio_jpg = dialogSave.findViewById(R.id.radio_jpg);
        radio_png = dialogSave.findViewById(R.id.radio_png);
        AddText = dialogAddFont.findViewById(R.id.btnAddTextSDialog);
        CancelText = dialogAddFont.findViewById(R.id.btnCancelDialog);
        auto_fit_edit_text = dialogAddFont.findViewById(R.id.auto_fit_edit_text);

    }


    /**
     * A BitmapDrawable returns its own bitmap without copying. Any other drawable is drawn onto a
     * new ARGB_8888 bitmap of its intrinsic size; a size of zero or less becomes 1, so a
     * ColorDrawable or an unsized GradientDrawable gives a 1×1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int height = drawable.getIntrinsicHeight();
        if (height <= 0) {
            height = 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() <= 0 ? 1 : drawable.getIntrinsicWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Adds each template sticker found in Pictures/Pname/zname to the editor, mapped from poster
     * to screen size. A missing file shows a toast and a bad entry is logged; in both cases the
     * loop goes on with the next sticker.
     */
    private void getSticker() {
        mEditSticker = new ArrayList<>();
        try {
            for (int i = 0; i < SinglePosterActivity.mSticker.size(); i++) {
                try {
                    EditSticker editSticker = new EditSticker();
                    File stickerFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname +
                            "/" + SinglePosterActivity.mSticker.get(i).getSti_name());

                    if (stickerFile.exists()) {
                        Bitmap b = BitmapFactory.decodeFile(stickerFile.getAbsolutePath());

                        String xPos = SinglePosterActivity.mSticker.get(i).getxPos();
                        String yPos = SinglePosterActivity.mSticker.get(i).getyPos();
                        String sWidth = SinglePosterActivity.mSticker.get(i).getWidth();
                        String sHeight = SinglePosterActivity.mSticker.get(i).getHeight();

                        editSticker.setId(i);
                        editSticker.setBitmap(b);
                        editSticker.setXpos(Integer.parseInt(xPos));
                        editSticker.setYpos(Integer.parseInt(yPos));
                        editSticker.setWidth(sWidth);
                        editSticker.setHeight(sHeight);
                        mEditSticker.add(editSticker);

                        // Scale the poster coordinates to the on-screen editor size
                        float p_height = height;
                        float p_width = width;

                        float v_width = ScreenWIdth;
                        float v_height = ScreenHigth;

                        getResources().getDisplayMetrics();

                        // Example: poster 2000×3000 shown at 1080×1620; xPos 500 becomes 500 ×
                        // 1080 / 2000 = 270, minus the _8sdp dimension.
                        float x = ((editSticker.getXpos()*v_width)/p_width -  getResources().getDimension(R.dimen._8sdp));
                        float y = ((editSticker.getYpos()*v_height)/p_height -  getResources().getDimension(R.dimen._8sdp));
                        // Example with the same sizes: width 400 becomes 400 × 1080 / 2000 = 216,
                        // minus _4sdp.
                        int newWidth = (int)(((v_width*Float.parseFloat(editSticker.getWidth()))/p_width) - getResources().getDimension(R.dimen._4sdp));
                        // The poster height cancels out, so the height is scaled by the width
                        // ratio like the width and the sticker keeps its shape. Example: height
                        // 600 gives 0.54 × 600 = 324, minus _4sdp.
                        int newHeight = (int)(((v_width/p_width)*p_height *  Float.parseFloat(editSticker.getHeight()))/p_height -getResources().getDimension(R.dimen._4sdp));
                        // A computed width or height of zero or less makes createScaledBitmap
                        // throw, and the per-sticker catch then skips that sticker.
                        Bitmap bitmap = Bitmap.createScaledBitmap(editSticker.getBitmap(),newWidth,newHeight,false );
                        mPhotoEditor.addImage(bitmap, x,y, newWidth,newHeight,0);

                    } else {
                        Toast.makeText(this, "Sticker Not Found", Toast.LENGTH_SHORT).show();
                    }

                } catch (
                        Exception e) {
                    Log.e("Exception--)", "" + e.getMessage());
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts pixels by scaledDensity and multiplies by 10. Example: 30 px at scaledDensity 3
     * gives 100.
     */
    private Float getStickerWidht(float width) {
        return  (width / (getResources().getDisplayMetrics().scaledDensity) )*10;
    }

    /**
     * Adds each template text with its font, color and position. The font is read from the
     * unpacked file when it exists and from the bundled AlteHaasGroteskRegular.ttf asset
     * otherwise; the text size is picked so the measured text fills the scaled box width.
     */
    private void getFont() {
        Typeface myFont;

        mEditText = new ArrayList<>();
        try {

            for (int i = 0; i < SinglePosterActivity.mText.size(); i++) {
                try {

                    Edittext editText = new Edittext();
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname +
                            "/" + SinglePosterActivity.mText.get(i).getT_path());
                    String fontPath = String.valueOf(file);
                    Log.e("FontPath", "" + file);
                    if (file.exists()) {
                        myFont = Typeface.createFromFile(file);
                    } else {
                        myFont = Typeface.createFromAsset(getAssets(), "AlteHaasGroteskRegular.ttf");
                    }
                    String tTextX = SinglePosterActivity.mText.get(i).getT_Xpos();
                    String tTextY = SinglePosterActivity.mText.get(i).getT_Ypos();
                    // These locals named width and height hide the fields of the same names, which
                    // is why the poster size below is read through this.height and this.width.
                    String width = SinglePosterActivity.mText.get(i).getT_width();
                    String height = SinglePosterActivity.mText.get(i).getT_height();
                    String color = SinglePosterActivity.mText.get(i).getT_color();
                    String size = SinglePosterActivity.mText.get(i).getT_size();
                    String main = SinglePosterActivity.mText.get(i).getT_text();
                    try {

                        Log.e("Font", "text size " + size + " width " + width + " height " + height);
                        Log.e("Font", "text color " + SinglePosterActivity.mText.get(i).getT_color());

                        editText.setText_type(myFont);
                        editText.setXpos(Integer.parseInt(tTextX));
                        editText.setYpos(Integer.parseInt(tTextY));
                        editText.setWidth(width);
                        editText.setHeight(height);
                        editText.setText_color(color);
                        editText.setText_Size(size);
                        editText.setText_main(main);
                        editText.setFindfontType(fontPath);
                        getResources().getDisplayMetrics();

                        mEditText.add(editText);

                        // Scale the poster coordinates to the on-screen editor size
                        float p_height = this.height;
                        float p_width = this.width;

                        float v_width = ScreenWIdth;
                        float v_height = ScreenHigth;

                        // Same poster-to-screen mapping as getSticker, with the _10sdp and _16sdp
                        // offsets for texts.
                        float x = ((mEditText.get(i).getXpos()*v_width)/p_width -  getResources().getDimension(R.dimen._10sdp));
                        float y = ((mEditText.get(i).getYpos()*v_height)/p_height -  getResources().getDimension(R.dimen._16sdp));
                        int newWidth = (int)(((v_width*Float.parseFloat(mEditText.get(i).getWidth()))/p_width) - getResources().getDimension(R.dimen._12sdp));
                        int textWidth = (int)((v_width*Float.parseFloat(mEditText.get(i).getWidth()))/p_width);
                        int newHeight = (int)(((v_width/p_width)*p_height *  Float.parseFloat(mEditText.get(i).getHeight()))/p_height);
                        String text_Main = mEditText.get(i).getText_main();
                        TextPaint mTextPaint = new TextPaint();
                        Rect mTextBound = new Rect();
                        mTextPaint.setTypeface(myFont);
                        // Text is measured at a fixed size of 200 so the width found can be scaled
                        // linearly to any target size.
                        mTextPaint.setTextSize(200);
                        // For multi-line text only the line with the most characters is measured;
                        // with equal lengths the first of them is kept.
                        if (text_Main.contains("\n")) {
                            String[] lines = text_Main.split("\n");
                            int max = 0;
                            String longestLine = "";
                            for (String s : lines) {
                                if (max < s.length()) {
                                    max = s.length();
                                    longestLine = s;
                                }
                            }
                            try {
                                mTextPaint.getTextBounds(longestLine, 0, max, mTextBound);
                            } catch (Exception e) {
                                Log.e("Exception--)", "" + e.getMessage());
                                // A text that cannot be measured is skipped by continue, after its
                                // entry has already been added to mEditText.
                                continue;
                            }
                        } else {
                            try {
                                mTextPaint.getTextBounds(text_Main, 0, text_Main.length(), mTextBound);
                            } catch (Exception e) {
                                Log.e("Exception--)", "" + e.getMessage());
                                continue;
                            }
                        }

                        try {
                            float measureTextSize = 200;
                            float oriTextLength = mTextBound.width();
                            // Scales the test size by the ratio of target to measured width.
                            // Example: 1000 px wide at size 200 with a target of 300 px gives 300
                            // × 200 / 1000 = 60.
                            float txtSize = (newWidth * measureTextSize) / oriTextLength;
                            mPhotoEditor.addText(mEditText.get(i).getText_type(), text_Main, Color.parseColor(mEditText.get(i).getText_color()), x, y, txtSize, textWidth , newHeight, null, mEditText.get(i).getText_color(),mEditText.get(i).getFindfontType(),0);
                        } catch (Exception e) {
                            Log.e("Exception--)", "" + e.getMessage());
                        }
                    } catch (Exception e) {
                        Log.e("Exception--)", "" + e.getMessage());
                    }
                } catch (Exception e) {
                    Log.e("Exception--)", "" + e.getMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows a substring one character at a time and measures it at txtSize. When the width reaches
     * the limit, the trimmed piece is added and the next piece starts at the current index; a
     * trailing space counts as the width of "s", since measured bounds leave trailing spaces out.
     */
    private ArrayList<String> setTextMultiLine(String text, int width, int height, Typeface myfont, float txtSize) {
        TextPaint mTextPaint = new TextPaint();
        Rect mTextBound = new Rect();
        ArrayList<String> mParaList = new ArrayList<>();
        mTextPaint.setTypeface(myfont);
        mTextPaint.setTextSize(txtSize);
        for (int i = 0, start = 0; i < text.length(); i++) {
            String demo = text.substring(start, i + 1);
            mTextPaint.getTextBounds(demo, 0, demo.length(), mTextBound);
            int txtwidth = mTextBound.width();
            if (demo.contains(" ") && demo.lastIndexOf(" ") == demo.length() - 1) {
                mTextPaint.getTextBounds("s", 0, 1, mTextBound);
                txtwidth += mTextBound.width();
            }
            if (txtwidth >= width) {
                mParaList.add(demo.trim());
                start = i;
            }
        }
        return mParaList;
    }

    /**
     * Binary search over sizes 2 to 200 for the largest size whose text bounds height fits within
     * width, moving the range by 1 past each midpoint. The search stops when a midpoint equals
     * either end or matches exactly, and takes 1 off if that size is still too tall. Empty text
     * stops at the first midpoint, 2 + 198 / 2 = 101.
     */
    private float getFitSize(String text, int width, Typeface myfont) {
        float min_size = 2;
        float max_size = 200;
        float fit_size = 0; // final text size
        while (min_size <= max_size) {
            float size_to_try = min_size + (max_size - min_size) / 2;
            fit_size = size_to_try;
            if (TextUtils.isEmpty(text))
                break;
            TextPaint mTextPaint = new TextPaint();
            Rect mTextBound = new Rect();
            mTextPaint.setTypeface(myfont);
            mTextPaint.setTextSize(size_to_try);
            mTextPaint.getTextBounds(text, 0, text.length(), mTextBound);
            float height_diff = width - mTextBound.height();
            if (size_to_try == min_size || size_to_try == max_size) {
                fit_size = (height_diff < 0) ? size_to_try - 1 : size_to_try;
                break;
            }
            if (height_diff < 0)
                max_size = size_to_try - 1;
            else if (height_diff > 0)
                min_size = size_to_try + 1;
            else {
                fit_size = size_to_try;
                break;
            }
        }
        return fit_size;
    }

    /**
     * Divides the width by measured width times current size. Example: available width 1000,
     * measured 500 at size 50 gives 1000 / 25000 = 0.04.
     */
    public float getFitTextSize(TextPaint paint, float availableWidth, String text) {
        return availableWidth / (paint.measureText(text) * paint.getTextSize());
    }

    /**
     * Uses densityDpi over the 160 dpi baseline. Example: at 480 dpi, 10 dp becomes 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel. Example: at 480 dpi, 30 px becomes 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }



    /**
     * Example: 90 px at scaledDensity 3 gives 90 / 3 × 2 = 60.
     */
    private float getWidth(float width) {

        return  (width / (getResources().getDisplayMetrics().scaledDensity) * 2);


    }

    /**
     * Example: 90 px at scaledDensity 3 gives 90 / 3 + 0.7 = 30.7.
     */
    private float getWidth_720(float width) {

        return  ((width / (getResources().getDisplayMetrics().scaledDensity)) + 0.7f);


    }

    /**
     * Binds the layout views and creates the dialogs; dilaogID configures four of them later,
     * while LoadingDialog is finished here.
     */
    private void init() {
        editPosterImg = findViewById(R.id.singlePoster);
        ic_undo = findViewById(R.id.ic_undo);
        ic_redo = findViewById(R.id.ic_redo);
        ic_done = findViewById(R.id.ic_done);
        linear_edit_all = findViewById(R.id.linear_edit_all);
        linear_edit_font = findViewById(R.id.linear_edit_font);
        add_gallery = findViewById(R.id.add_gallery);
        iv_close = findViewById(R.id.iv_close);
        add_text_custom = findViewById(R.id.add_text_custom);
        textEdit = findViewById(R.id.textEdit);
        add_graphics = findViewById(R.id.add_graphics);
        add_textArea = findViewById(R.id.add_textArea);
        add_shapes = findViewById(R.id.add_shapes);
        // mPhotoEditorView must be bound here before setData builds the PhotoEditor on it.
        mPhotoEditorView = findViewById(R.id.photoEdit);
        add_bgGround = findViewById(R.id.add_bground);
        spin_kit_dilaog = findViewById(R.id.spin_kit_dilaog_edit);


        discardDialog = new Dialog(EditPosterActivity.this, R.style.WideDialog);
        dialogSave = new Dialog(EditPosterActivity.this, R.style.WideDialog);
        dialogAddFont = new Dialog(EditPosterActivity.this, R.style.WideDialog);
        dialogWaitSave = new Dialog(EditPosterActivity.this, R.style.WideDialog);


        //Text Style
        cardChooseColor  = findViewById(R.id.cardChooseColor);
        linear_style = findViewById(R.id.linear_style);
        text_bold = findViewById(R.id.text_bold);
        text_italick = findViewById(R.id.text_italik);
        text_normal = findViewById(R.id.text_normal);
        textUnderline = findViewById(R.id.text_underline);
        addTextColorPickerRecyclerView = findViewById(R.id.add_text_color_picker_recycler_view);
        addfontSTyleRecyclerView = findViewById(R.id.add_text_font_style);
        mInputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // LoadingDialog ignores outside touches but still closes on back; DownloadZIP shows it
        // while the zip is fetched.
        LoadingDialog = new Dialog(this, R.style.WideDialog);
        LoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LoadingDialog.setCancelable(true);
        LoadingDialog.setContentView(R.layout.loading_alert);
        LoadingDialog.setCanceledOnTouchOutside(false);
        LoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    /**
     * Narrows a range kept in fields. The difference depends only on textViewHeight and s, not on
     * the trial size, so every pass moves the same end. Example: s "40" and height 50 on a fresh
     * range step through 51, 76, 88.5, 94.75, 97.875 and 99.4375, and the loop ends returning
     * 99.4375. A non-integer s makes parseInt throw.
     */
    public float Calculate(String s, int textViewHeight) {
        while (minFontSize <= maxFontSize) {
            fontSizeAverage = minFontSize + (maxFontSize - minFontSize) / 2;
            textAndLabelHeightDiff = textViewHeight - Integer.parseInt(s);

            if (fontSizeAverage == minFontSize || fontSizeAverage == maxFontSize) {
                return textAndLabelHeightDiff < 0 ? fontSizeAverage - 1 : fontSizeAverage;
            }
            if (textAndLabelHeightDiff < 0) {
                maxFontSize = fontSizeAverage - 1;
            } else if (textAndLabelHeightDiff > 0) {
                minFontSize = fontSizeAverage + 1;
            } else return fontSizeAverage;
        }
        return fontSizeAverage;
    }


    /**
     * Like setData, this reads the whole display width from system resources, not the window
     * width.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Called when a text view is picked for styling. It swaps the main bar for the font panel and
     * points the shared style, color and format controls at this rootView. Their listeners are
     * replaced on every call, so only the text picked last is edited.
     */
    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode, Typeface currentTypeface) {
        linear_edit_all.setVisibility(View.INVISIBLE);
        linear_edit_font.setVisibility(View.VISIBLE);
        mColorCode = colorCode;
        YoYo.with(Techniques.SlideInUp)
                .duration(500)
                .repeat(0)
                .playOn(findViewById(R.id.linear_edit_font));
        // One TextStyleBuilder is shared by every listener set in this call, so a font chosen from
        // the list stays in the builder for later color and format changes.
        TextStyleBuilder styleBuilder = new TextStyleBuilder();
        styleBuilder.withTextColor(colorCode);

        textStyleAdapter.setOnTextStylePicker(new FontTypeFaceAdpater.OnTextPickerClickListener() {
            @Override
            public void ontextPickerClickListener(String textStyle) {
                if (inputTextEdit != null) {
                    editedText = inputTextEdit;
                } else {
                    editedText = text;
                }
                Log.e("TempName--)",""+ editedText);

                mTextStyle = textStyle;
                // A font name from the list is loaded from assets; a null name leaves the font
                // already in the builder.
                if (mTextStyle != null)
                    styleBuilder.withTextFont(Typeface.createFromAsset(getAssets(), mTextStyle));
                mPhotoEditor.editText(rootView, editedText, styleBuilder, mColorCode, mTextStyle, fontType, underLine, txtBold, txtItalic);

            }
        });


        colorPickerAdapter.setOnColorPickerClickListener(new ColorPickerAdapter.OnColorPickerClickListener() {
            @Override
            public void onColorPickerClickListener(int colorCode1) {
                if (inputTextEdit != null) {
                    editedText = inputTextEdit;
                } else {
                    editedText = text;
                }
                mColorCode = colorCode1;
                mPhotoEditor.editText(rootView, editedText, styleBuilder, mColorCode, mTextStyle, fontType, underLine, txtBold, txtItalic);
            }

        });


        // Normal clears underline, bold and italic, restores the typeface and color the text had
        // when picked, clears the list font, and hides both lists.
        text_normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                underLine = false;
                txtItalic = false;
                txtBold = false;
                if (inputTextEdit != null) {
                    editedText = inputTextEdit;
                } else {
                    editedText = text;
                }
                addfontSTyleRecyclerView.setVisibility(View.GONE);
                addTextColorPickerRecyclerView.setVisibility(View.GONE);
                fontType = Typeface.defaultFromStyle(Typeface.BOLD);
                styleBuilder.withTextFont(currentTypeface);
                mColorCode = colorCode;
                mTextStyle = null;
                mPhotoEditor.editText(rootView, editedText, styleBuilder, mColorCode, mTextStyle, fontType, underLine, txtBold, txtItalic);


            }
        });
        text_bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputTextEdit != null) {
                    editedText = inputTextEdit;
                } else {
                    editedText = text;
                }
                addfontSTyleRecyclerView.setVisibility(View.GONE);
                addTextColorPickerRecyclerView.setVisibility(View.GONE);
                // Bold and italic flip their flags, so a second tap turns the style off; the flags
                // are fields and carry over to the next text picked.
                fontType = Typeface.defaultFromStyle(Typeface.BOLD);
                txtBold = !txtBold;

                mPhotoEditor.editText(rootView, editedText, styleBuilder, mColorCode, mTextStyle, fontType, underLine, txtBold, txtItalic);
            }
        });
        text_italick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputTextEdit != null) {
                    editedText = inputTextEdit;
                } else {
                    editedText = text;
                }
                addfontSTyleRecyclerView.setVisibility(View.GONE);
                addTextColorPickerRecyclerView.setVisibility(View.GONE);
                fontType = Typeface.defaultFromStyle(Typeface.ITALIC);
                txtItalic = !txtItalic;

                mPhotoEditor.editText(rootView, editedText, styleBuilder, mColorCode, mTextStyle, fontType, underLine, txtBold, txtItalic);
            }
        });
        // Underline flips its flag and re-applies every other current setting with it.
        textUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputTextEdit != null) {
                    editedText = inputTextEdit;
                } else {
                    editedText = text;
                }
                addfontSTyleRecyclerView.setVisibility(View.GONE);
                addTextColorPickerRecyclerView.setVisibility(View.GONE);
                underLine = !underLine;
                mPhotoEditor.editText(rootView, editedText, styleBuilder, mColorCode, mTextStyle, fontType, underLine, txtBold, txtItalic);
            }
        });
    }

    /**
     * Called to change a text's content. The dialog opens with the current text; on confirm the
     * typed text becomes inputTextEdit and is applied with the current style, and an empty entry
     * leaves the view unchanged.
     */
    @Override
    public void onADDChangeListener(View rootView, String text, int colorCode, Typeface currentTypeface) {

        dialogAddFont.show();
        auto_fit_edit_text.setText(text);
        auto_fit_edit_text.setTextColor(Color.parseColor("#000000"));
        TextStyleBuilder styleBuilder = new TextStyleBuilder();
        styleBuilder.withTextColor(colorCode);
        AddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialogAddFont.dismiss();
                inputTextEdit = auto_fit_edit_text.getText().toString();

                // The dialog field's typeface becomes fontType, so later style changes use it.
                fontType = auto_fit_edit_text.getTypeface();
                if (!TextUtils.isEmpty(inputTextEdit)) {
                    mPhotoEditor.editText(rootView, inputTextEdit, styleBuilder, colorCode, mTextStyle, fontType, underLine, txtBold, txtItalic);
                }

            }
        });
        CancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialogAddFont.dismiss();

            }
        });

    }

    /**
     * When a non-text view is added and a removed layer is waiting in the temp list, that layer
     * goes back to the front of the active list and the layers menu is refreshed.
     */
    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        if (viewType != ViewType.TEXT) {
            if (fromWhich != null) {
                if (mRepeatStickk != null && mTempRepeatStickk.size() != 0) {
                    mRepeatStickk.add(0, mTempRepeatStickk.remove(0));
                }
            } else {
                if (mEditSticker != null && mTempEditSticker.size() != 0) {
                    mEditSticker.add(0, mTempEditSticker.remove(0));
                }
            }

            if (overLayersAdapter != null) {
                overLayersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves the removed sticker to the front of the temp list so onAddViewListener can restore it.
     * removedIndex is used as the index into the layers list and must be below its size, or
     * remove throws.
     */
    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews, int removedIndex) {
        // Texts are not part of the layers list, so only non-text removals change it.
        if (viewType != ViewType.TEXT) {
            if (fromWhich != null) {
                if (mRepeatStickk != null && mRepeatStickk.size() != 0) {
                    mTempRepeatStickk.add(0, mRepeatStickk.remove(removedIndex));
                }
            } else {
                if (mEditSticker != null && mEditSticker.size() != 0) {
                    mTempEditSticker.add(0, mEditSticker.remove(removedIndex));
                }
            }

            if (overLayersAdapter != null) {
                overLayersAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Drag start and stop need no action here.
     */
    @Override
    public void onStartViewChangeListener(ViewType viewType) {

    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {

    }

    /**
     * The first back press only closes the font panel; otherwise the discard dialog opens. The
     * discard buttons are re-wired on each press.
     */
    @Override
    public void onBackPressed() {

        if (linear_edit_font.getVisibility() == View.VISIBLE) {
            linear_edit_font.setVisibility(View.GONE);
            linear_edit_all.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInUp)
                    .duration(500)
                    .repeat(0)
                    .playOn(findViewById(R.id.linear_edit_all));
        }else {
            discardDialog.show();
        }
        if (yesDiscard != null && noDiscard != null) {
            yesDiscard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discardDialog.dismiss();
                    // Discarding clears the shared custom-background statics so the next custom
                    // poster does not inherit this background; SinglePosterActivity's names are
                    // left as they are.
                    AddCustomBackgroundActivity.Gallerybitmap = null;
                    AddCustomBackgroundActivity.BGcolor = 0;
                    AddCustomBackgrondAdapter.custBackurl = null;
                    GradientColorActivity.gradientDrwable = null;
                    custWidth = null;
                    finish();


                }
            });
            noDiscard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    discardDialog.dismiss();

                }
            });
        }
    }

    /**
     * Results from BackgroundToolActivity come back with request codes 1 to 4 and carry a URL in
     * an extra named for the tool; only RESULT_OK results are used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // A new background is shown by Glide right away, and finalBackGround is downloaded
            // again in the background for saving.
            if (requestCode == 1) {

                String bgURL = data.getStringExtra("bgData");

                Glide.with(getApplicationContext()).load(bgURL).placeholder(R.drawable.flyer_app_icon).error(R.drawable.flyer_app_icon).into(mPhotoEditorView.getSource());
                Glide.with(getApplicationContext()).load(bgURL).placeholder(R.drawable.flyer_app_icon).error(R.drawable.flyer_app_icon).into(editPosterImg);

                new StringToBitMap().execute(bgURL);

            } else if (requestCode == 2) {
                // Graphics, shapes and text areas are all downloaded and added as stickers through
                // ConvertUrlToBitmap.
                String addStickerURl = data.getStringExtra("stickData");
                new EditPosterActivity.ConvertUrlToBitmap().execute(addStickerURl);

            } else if (requestCode == 3) {
                String addShapeUrl = data.getStringExtra("shapeData");
                new ConvertUrlToBitmap().execute(addShapeUrl);

            } else if (requestCode == 4) {
                String addTextAreaUrl = data.getStringExtra("textAreaData");
                new EditPosterActivity.ConvertUrlToBitmap().execute(addTextAreaUrl);
            }else if (requestCode == SELECT_IMAGE) {
                if (data != null) {

                    try{
                        // The picked image is loaded at full size and placed at 50,60 with its own
                        // pixel size.
                        Bitmap imgBitmap = MediaStore.Images.Media.getBitmap
                                (getApplicationContext().getContentResolver(), data.getData());

                        // The layer entry is added before addImage, so the entry exists when the
                        // editor calls onAddViewListener for the new view.
                        addExtraSticker(imgBitmap);
                        mPhotoEditor.addImage(imgBitmap, 50, 60, imgBitmap.getWidth(), imgBitmap.getHeight(), 0);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }


        }
    }

    /**
     * Returns null when the text is not valid Base64 or the bytes do not decode to an image, since
     * decodeByteArray returns null for data it cannot read.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Encodes as PNG; PNG is lossless, so the quality value of 100 has no effect. Used for saved
     * project stickers, which StringToBitMap decodes.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }




    /**
     * Shows the save dialog and wires its controls. The output path is built when Save is tapped,
     * so the format chosen last by the radio buttons is the one used.
     */
    @SuppressLint("MissingPermission")
    private void saveImage() {

        dialogSave.show();

        radio_jpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveType = ".jpg";

            }
        });
        radio_png.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveType = ".png";

            }
        });

        // The output folder is Flyer Maker at the root of external storage; mkdirs creates any
        // missing parents.
        File folder = new File(Environment.getExternalStorageDirectory()
                + "/" + "Flyer Maker/");
        if (!folder.exists()) {
            folder.mkdirs();
            System.out.println("Directory created");
        } else {
            System.out.println("Directory is not created");
        }

        savePoster_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The file name is Pname_zname plus the chosen extension, matching the names
                // doneClick checks for PNG and JPG.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/" + "Flyer Maker/" + SinglePosterActivity.Pname + "_" + SinglePosterActivity.zname + saveType);

                try {
                    // createNewFile, then delete and create again, leaves an empty file at the
                    // path whether or not one was there before saveAsFile writes it.
                    file.createNewFile();

                    if (file.exists() && file.delete()) {
                        file.createNewFile();
                    }
                    // Editing frames are cleared from the views before capture, and transparency
                    // is kept in the saved image.
                    SaveSettings saveSettings = new SaveSettings.Builder()
                            .setClearViewsEnabled(true)
                            .setTransparencyEnabled(true)
                            .build();

                    mPhotoEditor.saveAsFile(file.getAbsolutePath(), saveSettings, new PhotoEditor.OnSaveListener() {
                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onSuccess(String url) {
                            Intent intent = new Intent();
                            intent.putExtra("isSaved", true);
                            // isSaved lets the calling screen know a poster was saved.
                            setResult(RESULT_OK, intent);

                            AddCustomBackgroundActivity.Gallerybitmap = null;
                            AddCustomBackgroundActivity.BGcolor = 0;
                            AddCustomBackgrondAdapter.custBackurl = null;
                            GradientColorActivity.gradientDrwable = null;
                            // Clearing Pname and zname makes the next doneClick fall back to the
                            // "FlyerMaker" and "img" names.
                            SinglePosterActivity.Pname = null;
                            SinglePosterActivity.zname = null;
                            custWidth = null;

                            dialogSave.dismiss();
                            try {
                                Intent shareIntent = new Intent(getApplicationContext(), ShareImageActivity.class);
                                shareIntent.putExtra("savePathUrl", url);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(EditPosterActivity.this);
                                    // Navigate to next Activity
                                    EditPosterActivity.this.startActivity(shareIntent, options.toBundle());
                                    // finish follows startActivity, so back from the share screen
                                    // does not return to this editor.
                                    EditPosterActivity.this.finish();
                                } else {
                                    EditPosterActivity.this.startActivity(shareIntent);
                                    EditPosterActivity.this.finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(EditPosterActivity.this, "Unable to share! Please try again later!", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // The empty file made above is not left behind as a flyer.
                            file.delete();
                            dialogSave.dismiss();
                            Toast.makeText(EditPosterActivity.this, "Unable to save! Please try again later!", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    dialogSave.dismiss();
                    Toast.makeText(EditPosterActivity.this, "Unable to save! Please try again later!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only showLoading creates this dialog; hideLoading checks for null so it can be called first.
     */
    private ProgressDialog mProgressDialog;

    /**
     * A new non-cancellable spinner dialog is made on each call.
     */
    protected void showLoading(String message) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Takes the background from the first saved text entry whose backBitmap decodes, and then
     * from the sticker entries. If nothing is found, backBitmapEdit keeps any earlier value.
     */
    private void getBackGround() {
        // Once one entry decodes, the found flag stops further decoding, although the loops still
        // run to the end of their lists.
        boolean found = false;
        if (mRepeatTextt != null && mRepeatTextt.size() > 0) {
            for (int i = 0; i < mRepeatTextt.size(); i++) {
                if (!found){
                    if (!TextUtils.isEmpty(mRepeatTextt.get(i).getBackBitmap())) {
                        backBitmapEdit = StringToBitMap(mRepeatTextt.get(i).getBackBitmap());
                        if (backBitmapEdit != null) {
                            found = true;
                        }
                    }
                }

            }

        }
        if (!found) {
            if (mRepeatStickk != null && mRepeatStickk.size() != 0) {
                for (int i = 0; i < mRepeatStickk.size(); i++) {
                    if (!found){
                        if (!TextUtils.isEmpty(mRepeatStickk.get(i).getBackBitmap())) {
                            backBitmapEdit = StringToBitMap(mRepeatStickk.get(i).getBackBitmap());
                            if (backBitmapEdit != null) {
                                found = true;

                            }
                        }
                    }


                }
            }
        }

    }

    /**
     * Downloads an image URL on a worker thread and stores it in finalBackGround for saving; the
     * views are updated by Glide, not by this task.
     */
    private class StringToBitMap extends AsyncTask<String, Long, Boolean> {


        public StringToBitMap() {

        }

        @Override
        protected Boolean doInBackground(String... urls) {


            try {

                // Only the first URL passed to execute is used.
                URL url = new URL(urls[0]);
                try (InputStream input = url.openConnection().getInputStream()) {
                    finalBackGround = BitmapFactory.decodeStream(input);
                }

                return true;
            } catch (Exception e) {
                Log.e("Exce", e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.e("Background--)",""+finalBackGround);
            }
        }
    }

    /**
     * Downloads a sticker image on a worker thread into customStickBit and adds it to the editor
     * and the layers list when the download succeeds.
     */
    private class ConvertUrlToBitmap extends AsyncTask<String, Long, Boolean> {


        public ConvertUrlToBitmap() {

        }

        @Override
        protected Boolean doInBackground(String... urls) {


            try {

                URL url = new URL(urls[0]);
                try (InputStream input = url.openConnection().getInputStream()) {
                    customStickBit = BitmapFactory.decodeStream(input);
                }

                // Data that is not an image decodes to null, and nothing is added.
                return customStickBit != null;
            } catch (Exception e) {
                Log.e("Exce", e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // onPostExecute already runs on the main thread, so this Runnable runs at once;
                // the sticker is placed at 50,50 at its own pixel size.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addExtraSticker(customStickBit);
                        mPhotoEditor.addImage(customStickBit, 50, 50, customStickBit.getWidth(), customStickBit.getHeight(), 0);

                    }
                });
            }
        }
    }

    /**
     * The saved editor size is taken from the first text entry, or from the first sticker entry
     * when there are no texts. mRepeatTextt must be non-null, and mRepeatStickk must have an entry
     * when mRepeatTextt is empty, or this throws.
     */
    private void getCustomwidthHeight() {
        if (mRepeatTextt.size() > 0) {
            editPostWidth = mRepeatTextt.get(0).getSaveWidthPost();
            editPostHeight = mRepeatTextt.get(0).getSaveHeightPost();
        } else {
            editPostWidth = mRepeatStickk.get(0).getSaveWidthPost();
            editPostHeight = mRepeatStickk.get(0).getSaveHeightPost();
        }

    }

    /**
     * Re-adds each saved sticker of this poster from its Base64 bitmap, with its saved position,
     * size and rotation. A bad entry is logged and skipped.
     */
    private void getEditSticker() {
        try {

            String sPost = SinglePosterActivity.Pname + SinglePosterActivity.zname;

            for (int i = 0; i < mRepeatStickk.size(); i++) {
                try {
                    // The stored name must equal Pname + zname exactly.
                    if (sPost.equals(mRepeatStickk.get(i).getWhichPost())) {

                        // matches does a full regex match, so the value must be exactly "Sticker".
                        if (mRepeatStickk.get(i).getWhich_val().matches("Sticker")) {
                            int xPos = mRepeatStickk.get(i).getS_xpos();
                            int yPos = mRepeatStickk.get(i).getS_ypos();

                            Log.e("sticker","Xpos: "+ xPos);
                            Log.e("sticker","Ypos: "+ yPos);
                            Bitmap b = StringToBitMap(mRepeatStickk.get(i).getsBitmap());

                            // Width and height are stored as strings and must parse as integers,
                            // or this entry is skipped.
                            mPhotoEditor.addImage(b, xPos, yPos, Integer.parseInt(mRepeatStickk.get(i).getS_width()), Integer.parseInt(mRepeatStickk.get(i).getS_height()), mRepeatStickk.get(i).getRotation());
                        }

                    }else {
                        Log.e("ENot--)","Not Match");
                    }


                } catch (
                        Exception e) {
                    Log.e("Exception--)", "" + e.getMessage());
                }
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-adds the saved texts of this poster. A font value containing '/' is a file path, with the
     * bundled AlteHaasGroteskRegular.ttf used if that file does not exist. Any other value is an
     * asset name. A null or empty value leaves tface null.
     */
    private void getEditFont() {

        // Only entries saved under exactly Pname + zname are used.
        String sPost = SinglePosterActivity.Pname + SinglePosterActivity.zname;
        try {

            for (int i = 0; i < mRepeatTextt.size(); i++) {
                try {
                    if (sPost.equals(mRepeatTextt.get(i).getWhichPost())) {
                        // As with stickers, the value must be exactly "Text".
                        if (mRepeatTextt.get(i).getWhich_val().matches("Text")) {
                            int xPos = mRepeatTextt.get(i).getT_xpos();
                            int yPos = mRepeatTextt.get(i).getT_ypos();

                            Log.e("Text","X: "+xPos);
                            Log.e("Text","Y:"+yPos);
                            Typeface tface = null;

                            if(!TextUtils.isEmpty(mRepeatTextt.get(i).getT_text_type())){
                                if (mRepeatTextt.get(i).getT_text_type().contains("/")) {
                                    File file = new File(mRepeatTextt.get(i).getT_text_type());
                                    if (file.exists()) {
                                        tface = Typeface.createFromFile(file);
                                    } else {
                                        tface = Typeface.createFromAsset(getAssets(), "AlteHaasGroteskRegular.ttf");
                                    }
                                }else {
                                    tface = Typeface.createFromAsset(getApplicationContext().getAssets(), mRepeatTextt.get(i).getT_text_type());
                                }
                            }

                            // A value starting with "-" is a signed int color. It is masked to the
                            // low 24 bits, which drops alpha, and written back as #RRGGBB.
                            // Example: "-16777216" gives "#000000", and "-65536" gives "#FF0000".
                            if (mRepeatTextt.get(i).getT_text_color().startsWith("-")){
                                String hexColor = String.format("#%06X", (0xFFFFFF & Integer.parseInt(mRepeatTextt.get(i).getT_text_color())));
                                mRepeatTextt.get(i).setT_text_color(hexColor);
                            }

                            // The stored font value is passed on as the font path, so it is saved
                            // again with this text.
                            mPhotoEditor.addText(tface, mRepeatTextt.get(i).getT_text_main(),
                                    Color.parseColor(mRepeatTextt.get(i).getT_text_color()), xPos, yPos,
                                    Float.parseFloat(mRepeatTextt.get(i).getT_text_Size()),
                                    Integer.parseInt(mRepeatTextt.get(i).getT_width()),
                                    Integer.parseInt(mRepeatTextt.get(i).getT_height()),
                                    null, mRepeatTextt.get(i).getT_text_color(),mRepeatTextt.get(i).getT_text_type(),mRepeatTextt.get(i).getRotation());


                        }
                    }
                } catch (Exception e) {
                    // One bad entry is skipped; the texts after it are still added.
                    Log.e("ExceptionText--)", "" + e);
                }
            }
            // The spinner is hidden once every entry has been tried.
            spin_kit_dilaog.setVisibility(View.GONE);

        } catch (Exception e) {
            Log.e("ExceptionText--)", "" + e);

        }
    }

    /*Open Over Lays Menu */
    public void setOverLayersMenu() {
        // Builds the drag-to-reorder layers list for whichever list is active and wires the layers
        // button. With no layers the button is hidden and no adapter is made.
        RecyclerView recyclerView = findViewById(R.id.layersView);
        LinearLayoutManager verticalLayoutmanagaer = new LinearLayoutManager(EditPosterActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);

        if (fromWhich != null) {
            if (mRepeatStickk != null && mRepeatStickk.size() != 0) {
                // The list is reversed in place, so the layer added last comes first;
                // addExtraSticker inserts new layers at index 0 to keep that order.
                Collections.reverse(mRepeatStickk);
                overLayersAdapter = new OverLayersAdapter(EditPosterActivity.this, mRepeatStickk, true);
            }
        } else {
            if (mEditSticker != null && mEditSticker.size() != 0) {
                Collections.reverse(mEditSticker);
                overLayersAdapter = new OverLayersAdapter(EditPosterActivity.this, mEditSticker, false);
            }
        }

        if (overLayersAdapter != null) {
            // A drag moves both the editor's bitmaps and its views to the new index. Example:
            // views [A, B, C] moved from 2 to 0 become [C, A, B].
            overLayersAdapter.setOnLayersChange((fromPosition, toPosition) -> {
                mPhotoEditor.BitmapArray.add(toPosition, mPhotoEditor.BitmapArray.remove(fromPosition));
                mPhotoEditor.addedViews.add(toPosition, mPhotoEditor.addedViews.remove(fromPosition));

                // bringToFront is called from the last index to the first, so index 0 ends up on
                // top. In the example, B, A and C are raised in turn, and C is drawn topmost.
                for (int i = mPhotoEditor.addedViews.size() - 1; i >= 0; i--) {
                    mPhotoEditor.addedViews.get(i).bringToFront();
                }

            });

            overLayersView.setOnClickListener(v -> {
                slideUp.hide();
            });
            // Dragging starts only on a long press, not on a plain move, so the list still scrolls
            // normally.
            final RecyclerViewDragDropManager recyclerViewDragDropManager = new RecyclerViewDragDropManager();

            recyclerViewDragDropManager.setInitiateOnMove(false);
            recyclerViewDragDropManager.setInitiateOnLongPress(true);

            /*Over Layers Adapter Manager*/
            recyclerView.setLayoutManager(verticalLayoutmanagaer);
            recyclerView.setAdapter(recyclerViewDragDropManager.createWrappedAdapter(overLayersAdapter));
            recyclerViewDragDropManager.attachRecyclerView(recyclerView);
            ic_layers.setOnClickListener(v -> {
                if (slideUp.isVisible()) {
                    slideUp.hide();
                } else {
                    slideUp.show();
                }

            });
        } else {
            ic_layers.setVisibility(View.GONE);
        }
    }


    /**
     * Records a new sticker in the active layer list at index 0 with position 50,50 and the
     * bitmap's own size. For saved projects the bitmap is stored as Base64 PNG under Pname + zname
     * so getEditSticker can rebuild it; the id is the list size before the insert.
     */
    public void addExtraSticker(Bitmap bitmap) {
        ic_layers.setVisibility(View.VISIBLE);
        if (fromWhich != null) {
            if (mRepeatStickk == null) {
                mRepeatStickk = new ArrayList<>();
            }
            RepeatEditSticker editSticker = new RepeatEditSticker();
            editSticker.setId(mRepeatStickk.size());
            editSticker.setWhichPost(SinglePosterActivity.Pname + SinglePosterActivity.zname);
            editSticker.setWhich_val("Sticker");
            editSticker.setS_xpos(50);
            editSticker.setS_ypos(50);
            editSticker.setsBitmap(BitMapToString(bitmap));
            editSticker.setS_width(String.valueOf(bitmap.getWidth()));
            editSticker.setS_height(String.valueOf(bitmap.getHeight()));
            editSticker.setRotation(0);
            mRepeatStickk.add(0, editSticker);
        } else {
            if (mEditSticker == null) {
                mEditSticker = new ArrayList<>();
            }
            EditSticker editSticker = new EditSticker();
            editSticker.setId(mEditSticker.size());
            editSticker.setBitmap(bitmap);
            editSticker.setXpos(50);
            editSticker.setYpos(50);
            editSticker.setWidth(String.valueOf(bitmap.getWidth()));
            editSticker.setHeight(String.valueOf(bitmap.getHeight()));
            mEditSticker.add(0, editSticker);

        }

        // The first extra sticker on a poster that had none builds the layers menu; later ones
        // only refresh it.
        if (overLayersAdapter == null) {
            setOverLayersMenu();
        } else {
            overLayersAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Checks every zip entry resolves inside destDir using canonical paths. Example: with
     * destination Pictures/P, "a/b.png" resolves to Pictures/P/a/b.png and passes, while
     * "../x.png" resolves to Pictures/x.png and fails. A zip that cannot be opened or read also
     * returns false.
     */
    private static boolean zipEntriesStayInside(String zipPath, String destDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            String base = new File(destDir).getCanonicalPath();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(destDir, entry.getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("Exception--)", "" + e.getMessage());
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Clears the editor and rebuilds a saved project from mRepeatTextt and mRepeatStickk: size,
     * background, then stickers and texts after 500 ms. Both lists must already be loaded, as
     * setData does for the "Repeat" path.
     */
    public void reArrangeData() {
        mPhotoEditor.clearAllViews();
        mPhotoEditorView.removeAllViews();
        getCustomwidthHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) editPostWidth,
                (int) editPostHeight);
        mPhotoEditorView.setLayoutParams(params);

        // Create an object of RelativeLayout.LayoutParams
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int)editPostWidth, (int)editPostHeight);

        // Set LayoutParams on the poster image
        editPosterImg.setLayoutParams(params1);

        getBackGround();
        if (backBitmapEdit != null) {
            finalBackGround = backBitmapEdit;
            Drawable drawable = new BitmapDrawable(getResources(), backBitmapEdit);
            mPhotoEditorView.getSource().setImageDrawable(drawable);
        }

        Wave wave = new Wave();
        spin_kit_dilaog.setIndeterminateDrawable(wave);
        spin_kit_dilaog.setColor(R.color.colorPrimaryDark);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            getEditSticker();
            getEditFont();

        }, 500);
    }

    /**
     * Downloads the template zip to Pictures/EXRACT/<zname>.zip, unpacks it into Pictures/<Pname>,
     * loads the background and stickers from there, and then calls setData. A failed download
     * closes the editor with a toast.
     */
    class DownloadZIP extends AsyncTask<String, String, String> {

        /**
         * The loading dialog stays up until onPostExecute has run setData or closed the screen.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // The zip is named after zname, so another zip with the same zname in EXRACT is
            // overwritten.
            int count;
            try {
                URL url = new URL(f_url[0]);
                // connect is used only to read the content length; url.openStream below opens a
                // second connection for the bytes.
                URLConnection conection = url.openConnection();
                conection.connect();
                Log.e("SU--)",""+url);
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();
                // download the file
                try (InputStream input = new BufferedInputStream(url.openStream())) {

                    // This folder at the root of external storage is separate from Pictures/Pname,
                    // where the zip is unpacked.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/" + SinglePosterActivity.Pname + "/");

                    // Create folder if not exist
                    try{
                        if (folder.exists())
                        {

                            System.out.println("Directory is not created");
                        } else {
                            folder.mkdirs();
                            System.out.println("Directory created");
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    File sddir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "EXRACT" + "/");
                    if (!sddir.exists()) {
                        sddir.mkdirs();

                    }
                    String zipPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "EXRACT" + "/" + SinglePosterActivity.zname + ".zip";

                    // Output stream
                    try (OutputStream output = new FileOutputStream(zipPath)) {
                        Log.e("SPlit_path--)"," "+zipPath);
                        byte data[] = new byte[1024];

                        long total = 0;

                        // Example: with 524288 of 2097152 bytes read, the progress is 524288 × 100
                        // / 2097152 = 25.
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called. A server that sends no
                            // length reports -1, and then no progress is published.
                            if (lenghtOfFile > 0)
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));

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
                Log.e("Exception--)", "" + e.getMessage());

            }

            // A null result tells onPostExecute that the download failed.
            return null;
        }

        /**
         * Logs the download progress
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress is only logged; the loading dialog shows no percentage.
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        /**
         * Unpacks the zip, loads the background and stickers into SinglePosterActivity, then
         * builds the editor with setData.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onPostExecute(String downloadedZip) {
            // A failed download returns no path: there is no template to build.
            if (downloadedZip == null) {
                LoadingDialog.dismiss();
                Toast.makeText(EditPosterActivity.this, "Unable to download! Please try again later!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The path is built again from zname, so it is the file written in doInBackground as
            // long as zname has not changed in between.
            String zipPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + "EXRACT" + "/" + SinglePosterActivity.zname + ".zip";
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + SinglePosterActivity.Pname;
            Log.e("SPlit_path--)"," "+zipPath);
            new ZipArchive();
            // Nothing is unpacked unless every entry stays inside Pictures/Pname; setData then
            // runs with whatever files are already there.
            if (zipEntriesStayInside(zipPath, path)) {
                ZipArchive.unzip(zipPath, path, "");
            } else {
                Log.e("Exception--)", "Zip entry outside of " + path);
            }

            // A background image file is used before bgColor; with neither, a toast is shown and
            // the editor still opens.
            if (!TextUtils.isEmpty(SinglePosterActivity.bgName)) {

                File bg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname + "/" + SinglePosterActivity.bgName);
                if (bg.exists()) {
                    SinglePosterActivity.backBitmap = BitmapFactory.decodeFile(bg.getAbsolutePath());
                    Log.e("Bitmap--)"," "+SinglePosterActivity.backBitmap);
                    Log.e("fecth", "bgName: " + bg.getPath());
                }
            } else if (!TextUtils.isEmpty(SinglePosterActivity.bgColor)) {
                SinglePosterActivity.backColor = SinglePosterActivity.bgColor;
            }else {
                Toast.makeText(EditPosterActivity.this, "Not Found", Toast.LENGTH_SHORT).show();
            }

            // Each pass decodes every sticker file found, so STickerBitmap ends up holding the
            // last one in mSticker that exists.
            for (int i = 0; i < SinglePosterActivity.mSticker.size(); i++) {
                File sticker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname + "/" + SinglePosterActivity.mSticker.get(i).getSti_name());
                if (sticker.exists()) {
                    Log.e("fecth", "Sticker : " + sticker.getPath());
                    SinglePosterActivity.STickerBitmap = BitmapFactory.decodeFile(sticker.getAbsolutePath());
                    Log.e("Bitmap--)"," "+SinglePosterActivity.STickerBitmap);
                }
            }
            for (int i = 0; i < SinglePosterActivity.mSticker.size(); i++) {
                File sticker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/" + SinglePosterActivity.Pname + "/" + SinglePosterActivity.zname + "/" + SinglePosterActivity.mSticker.get(i).getSti_name());
                if (sticker.exists()) {
                    Log.e("fecth", "font : " + sticker.getPath());
                    SinglePosterActivity.STickerBitmap = BitmapFactory.decodeFile(sticker.getAbsolutePath());
                    Log.e("Bitmap--)"," "+SinglePosterActivity.STickerBitmap);
                }
            }

            // setData runs here on the main thread, after the files it reads from
            // Pictures/Pname/zname are in place.
            setData();

            try {
                // The dialog is dismissed only while still showing, and exceptions from a dismiss
                // on a closing window are caught.
                if (LoadingDialog != null && LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss();
                }

            } catch (IllegalArgumentException ie) {

                ie.printStackTrace();
            } catch (Exception re) {

                re.printStackTrace();
            }
        }

    }


}
