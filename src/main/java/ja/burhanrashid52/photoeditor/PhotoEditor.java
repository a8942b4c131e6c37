/*
 * Manages the overlay layer of a photo editing view. It places image stickers and text boxes as
 * ClipArt views on a PhotoEditorView, tracks them for undo and redo, forwards brush settings to a
 * BrushDrawingView, and renders the whole view to a bitmap or a file. addedViews holds the live
 * overlays, with stickers at the front and texts at the end. The parallel lists which and
 * BitmapArray follow that order, and stickerCount turns an addedViews index into an index for
 * textMain, textType and textColor. undo, redo and viewUndo move views between addedViews and
 * redoViews, and move sticker bitmaps between BitmapArray and redoBitmapArray. saveRepeatEdit
 * snapshots the visible overlays into model objects and stores them through SharedCustomPrefernce.
 */
package ja.burhanrashid52.photoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.UiThread;

import ja.burhanrashid52.photoeditor.Custom.ClipArt;
import ja.burhanrashid52.photoeditor.Stickers.AutoResizeTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * This is primary class for using photo editor functionality in image
 * Use {@link Builder} to create instance of photoEditor
 * </p>
 */

public class PhotoEditor implements BrushViewChangeListener {

    private static final String TAG = PhotoEditor.class.getSimpleName();

    /**
     * Parses everything after the first two characters as a hexadecimal code point and returns
     * that character as a String, which is a surrogate pair for code points above 0xFFFF. For
     * example, "0x41" gives 65, which is "A". If the remainder is not valid hex, the method
     * returns the empty string.
     */
    private static String convertEmoji(String emoji) {
        String returnedEmoji = "";
        try {
            int convertEmojiToInt = Integer.parseInt(emoji.substring(2), 16);
            returnedEmoji = new String(Character.toChars(convertEmojiToInt));
        } catch (NumberFormatException e) {

        }
        return returnedEmoji;
    }


    ClipArt imageRootView;
    ImageView stickerImageView;
    /**
     * Holds one label per overlay, "Sticker" or "Text", at the same index as addedViews. Stickers
     * are inserted at index 0 and texts are appended, which mirrors addViewToParent.
     */
    public ArrayList<String> which = new ArrayList<String>();
    Bitmap bitmap;
    ArrayList<Integer> Count = new ArrayList<Integer>();
    /**
     * Each text list gains one entry per added text, in the order addText is called. editText
     * reads and updates these lists through addedViews index minus stickerCount.
     */
    ArrayList<String> textMain = new ArrayList<String>();
    ArrayList<String> textColor = new ArrayList<String>();
    ArrayList<String> fontSize = new ArrayList<String>();
    ArrayList<String> textType = new ArrayList<String>();

   /**
    * Holds the source bitmap of each sticker, newest at index 0. Index j lines up with addedViews
    * index j for as long as stickers occupy the front of that list.
    */
   public ArrayList<Bitmap> BitmapArray = new ArrayList();
    /**
     * Holds the bitmaps of undone stickers, most recently undone at index 0. redo takes bitmaps
     * back from that end.
     */
    public ArrayList<Bitmap> redoBitmapArray = new ArrayList();

    //Model Classes
    public ArrayList<RepeatEditSticker> mRepeatStick = new ArrayList<>();
    /**
     * Both model lists are replaced on every saveRepeatEdit call.
     */
    public ArrayList<RepeatEditText> mRepeatText = new ArrayList<>();
    /**
     * stickerCount is the number of stickers currently in addedViews. It is raised on add and redo,
     * lowered on undo, and used as the offset into the per-text lists.
     */
    int stickerCount = 0,textCount = 0;
    /**
     * When true, addText uses the given width and height unchanged instead of adding the extra
     * _25sdp and _40sdp margins.
     */
    public boolean isRepet = false;

    private Context context;
    private PhotoEditorView parentView;
    private ImageView imageView;
    private View deleteView;
    private BrushDrawingView brushDrawingView;
    private boolean isTextPinchZoomable;
    private Typeface mDefaultTextTypeface;
    private Typeface mDefaultEmojiTypeface;

    private final LayoutInflater mLayoutInflater;
    private OnPhotoEditorListener mOnPhotoEditorListener;
    /**
     * Contains ClipArt overlays plus one entry of brushDrawingView per recorded stroke (see
     * onViewAdd).
     */
    public List<View> addedViews;
    /**
     * Works as a stack: the last element is the next one redo restores.
     */
    private List<View> redoViews;
    int match;

    /**
     * Registers this editor as the brush listener, so strokes reach addedViews through onViewAdd
     * and onViewRemoved. context and brushDrawingView must be non-null here because both are
     * dereferenced.
     */
    private PhotoEditor(Builder builder) {
        this.context = builder.context;
        this.parentView = builder.parentView;
        this.imageView = builder.imageView;
        this.deleteView = builder.deleteView;
        this.brushDrawingView = builder.brushDrawingView;
        this.isTextPinchZoomable = builder.isTextPinchZoomable;
        this.mDefaultTextTypeface = builder.textTypeface;
        this.mDefaultEmojiTypeface = builder.emojiTypeface;

        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        brushDrawingView.setBrushViewChangeListener(this);
        this.addedViews = new ArrayList<>();
        this.redoViews = new ArrayList<>();
    }
    /**
     * Wraps the bitmap in a new sticker, sizes it, applies the rotation and adds it at (xPos,
     * yPos). stickerCount, which, BitmapArray and addedViews all gain their entry at the front, so
     * the four stay aligned.
     */
    public void addImage(Bitmap desiredImage,float xPos,float yPos,
                         final int widthValue,final int HeightValue,float rotation) {

        final ClipArt imageRootView = new ClipArt(context, ViewType.IMAGE);
        stickerImageView = imageRootView.getImgView();
        final FrameLayout frmBorder = imageRootView.frmBorder;
        final ImageView imgClose = imageRootView.btndel;
        final ImageView imgScale = imageRootView.btnscl;
        final ImageView imgRotate = imageRootView.btnrot;

        stickerCount = stickerCount + 1;

        Log.e("AfterWIdth--)",""+ widthValue);
        Log.e("AfterHeight--)",""+ HeightValue);

        // Adds a 7 px margin to each side length. A 100x50 request gets a minimum image size of
        // 107x57, and the outer layout adds the _16sdp dimension on top of that.
        int varWidth = widthValue + 7;
        int varHeight = HeightValue + 7;

        stickerImageView.setImageBitmap(desiredImage);
        stickerImageView.setMinimumWidth(varWidth);
        stickerImageView.setMinimumHeight(varHeight);
        imageRootView.setRotation(rotation);

        // A tap toggles this sticker's selection. The tag on frmBorder is the selection flag, and
        // a null tag counts as unselected.
        imageRootView.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {
                // Read before the loop below, which also clears this view's tag.
                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();
                // Deselects every overlay, including this one, so that at most one shows its
                // handles afterwards.
                for (int i = 0; i < addedViews.size(); i++) {
                    addedViews.get(i).findViewById(R.id.imgPhotoEditorClose).setVisibility(View.GONE);
                    addedViews.get(i).findViewById(R.id.imgPhotoEditorScale).setVisibility(View.GONE);
                    addedViews.get(i).findViewById(R.id.imgPhotoEditorRotate).setVisibility(View.GONE);
                    addedViews.get(i).findViewById(R.id.frmBorder).setBackgroundResource(0);
                    addedViews.get(i).findViewById(R.id.frmBorder).setTag(false);
                }

                Log.e("Visible",""+isBackgroundVisible);
                // Example: the tag is null, so isBackgroundVisible is false, the border and three
                // handles are shown, and the tag becomes true. The next tap reads true and hides
                // them again.
                frmBorder.setBackgroundResource(isBackgroundVisible ? 0 : R.drawable.rounded_border_tv);
                imgClose.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgScale.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                imgRotate.setVisibility(isBackgroundVisible ? View.GONE : View.VISIBLE);
                frmBorder.setTag(!isBackgroundVisible);
            }

            @Override
            public boolean onDoubleTap() {
                return false;
            }

            @Override
            public void onLongClick() {

            }
        });

        // The close handle removes this sticker through viewUndo, which pushes it onto the redo
        // stack.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewUndo(imageRootView, ViewType.IMAGE);
            }
        });

        // The index 0 inserts match the addedViews.add(0, ...) done in addViewToParent.
        which.add(0,"Sticker");
        BitmapArray.add(0,desiredImage);

        // New stickers start unselected, with no border and hidden handles.
        frmBorder.setBackgroundResource(0);
        imgClose.setVisibility(View.GONE);
        imgScale.setVisibility(View.GONE);
        imgRotate.setVisibility(View.GONE);

        //Setting width and height
        imageRootView.getLayoutParams().width = (int) (varWidth + context.getResources().getDimension(R.dimen._16sdp));
        imageRootView.getLayoutParams().height = (int) (varHeight + context.getResources().getDimension(R.dimen._16sdp));

        imageRootView.mainBaseWidth = (int) (varWidth + context.getResources().getDimension(R.dimen._16sdp));
        imageRootView.mainBaseHeight = (int) (varHeight + context.getResources().getDimension(R.dimen._16sdp));

        //Adding view to parent
        addViewToParent(imageRootView, ViewType.IMAGE,xPos,yPos);
    }

    /**
     * Returns v alone when it is not a ViewGroup. For a group, it recurses into each child and
     * emits the group before each child's subtree, so the group repeats once per child and an
     * empty group yields an empty list. Example: group G with leaf children A and B gives [G, A,
     * G, B]. Callers only scan the result for its first TextView.
     */
    private ArrayList<View> getAllChildren(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<View>();

        ViewGroup vg = (ViewGroup) v;
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<View>();
            viewArrayList.add(v);
            viewArrayList.addAll(getAllChildren(child));

            result.addAll(viewArrayList);
        }
        return result;
    }
    /**
     * Records the visible overlays in two passes, texts first and then stickers, with positions
     * made relative to parentView. Both model lists are persisted through SharedCustomPrefernce.
     * Exceptions are caught and printed both for each view and around the whole method, so a
     * failing view is skipped rather than aborting the save.
     */
    public void saveRepeatEdit(String pname, String zname, Bitmap bitmap, int saveWidthPost, int saveHeightPost){
        try {
            StringBuffer sb = new StringBuffer();
            // The post key is simply pname followed by zname.
            String whichPost = pname + zname;
            mRepeatStick = new ArrayList<>();
            mRepeatText = new ArrayList<>();
            match = 1;

                for (int i = 0; i < addedViews.size(); i++) {
                    // Position relative to the parent view
                    int[] location = new int[2];
                    addedViews.get(i).getLocationOnScreen(location);
                    int[] parentLocation = new int[2];
                    parentView.getLocationOnScreen(parentLocation);
                    // Example: a view on screen at (300, 500) inside a parent at (20, 100) is
                    // stored at (280, 400).
                    int xPos = location[0] - parentLocation[0];
                    int yPos = location[1] - parentLocation[1];

                    if (addedViews.get(i).getVisibility() == View.VISIBLE) {
                        //Text
                        try {
                            // String.matches needs the whole label to equal "Text", so only exact
                            // labels qualify.
                            if (which.get(i).matches("Text")) {

                                RepeatEditText mRepeaterText = new RepeatEditText();
                                int t_width = addedViews.get(i).getWidth();
                                int t_height = addedViews.get(i).getHeight();
                                // Only the entry for addedViews index 0 carries the Base64
                                // background bitmap.
                                if (i == 0) {
                                    mRepeaterText.setBackBitmap(BitMapToString(bitmap));
                                }
                                ArrayList<View> allChild = getAllChildren(addedViews.get(i));

                                TextView textView = null;
                                // Keeps the first TextView found in depth-first order and ignores
                                // the rest.
                                if (allChild != null && allChild.size() != 0) {
                                    boolean found = false;
                                    for (int g = 0; g < allChild.size(); g++) {
                                        if (found == false) {
                                            if (allChild.get(g) instanceof TextView) {
                                                //I have my TextView
                                                textView = (TextView) allChild.get(g);
                                                found = true;
                                            }
                                        }
                                    }

                                }
                                float rotZ = addedViews.get(i).getRotation();
                                mRepeaterText.setSaveWidthPost(saveWidthPost);
                                mRepeaterText.setSaveHeightPost(saveHeightPost);
                                mRepeaterText.setWhichPost(whichPost);
                                mRepeaterText.setT_width(String.valueOf(t_width));
                                mRepeaterText.setWhich_val("Text");
                                mRepeaterText.setT_height(String.valueOf(t_height));
                                mRepeaterText.setT_xpos(xPos);
                                mRepeaterText.setT_ypos(yPos);
                                // If no TextView was found, this dereference throws, the inner
                                // catch prints it, and that text is left out of mRepeatText.
                                mRepeaterText.setT_text_main(textView.getText().toString());
                                mRepeaterText.setT_text_color(String.valueOf(textView.getCurrentTextColor()));
                                // Maps the addedViews index to a text-list index. With 2 stickers,
                                // a text at i = 2 reads textType index 0.
                                mRepeaterText.setT_text_type(textType.get(i - stickerCount));
                                mRepeaterText.setT_text_Size(String.valueOf(textView.getTextSize()));
                                mRepeaterText.setRotation(rotZ);
                                sb.append(mRepeaterText);
                                mRepeatText.add(mRepeaterText);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            for (int j = 0; j < addedViews.size(); j++) {
                // Position relative to the parent view
                int[] location = new int[2];
                addedViews.get(j).getLocationOnScreen(location);
                int[] parentLocation = new int[2];
                parentView.getLocationOnScreen(parentLocation);
                int xPos = location[0] - parentLocation[0];
                int yPos = location[1] - parentLocation[1];

                if (addedViews.get(j).getVisibility() == View.VISIBLE) {
                    try{
                        // Second pass: stickers only. BitmapArray.get(j) relies on stickers
                        // sitting at the same front indices in addedViews and BitmapArray.
                        if (which.get(j).matches("Sticker")) {
                            //ImageView
                            RepeatEditSticker mRepeaterStick = new RepeatEditSticker();
                            int stWidth = addedViews.get(j).getWidth();
                            int stHeight = addedViews.get(j).getHeight();
                            if (j == 0) {
                                mRepeaterStick.setBackBitmap(BitMapToString(bitmap));
                            }

                            mRepeaterStick.setSaveWidthPost(saveWidthPost);
                            mRepeaterStick.setSaveHeightPost(saveHeightPost);
                            mRepeaterStick.setId(j);
                            mRepeaterStick.setWhichPost(whichPost);
                            mRepeaterStick.setWhich_val("Sticker");
                            mRepeaterStick.setS_xpos(xPos);
                            mRepeaterStick.setS_ypos(yPos);
                            String stickerbitmap = BitMapToString(BitmapArray.get(j));
                            mRepeaterStick.setsBitmap(stickerbitmap);
                            float scaleX = addedViews.get(j).getScaleX();
                            // Width and height are both scaled by scaleX. A 200x100 view at scaleX
                            // 1.5 is stored as 300x150.
                            mRepeaterStick.setS_width(String.valueOf((int) (stWidth * scaleX)));
                            mRepeaterStick.setS_height(String.valueOf((int) (stHeight * scaleX)));
                            sb.append(stickerbitmap);
                            mRepeaterStick.setRotation(addedViews.get(j).getRotation());
                            // Inserting at 0 while j ascends leaves mRepeatStick in reverse
                            // addedViews order, with the highest index first.
                            mRepeatStick.add(0, mRepeaterStick);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            SharedCustomPrefernce.saveToPackText(context, mRepeatText);
            SharedCustomPrefernce.saveToPackList(context,mRepeatStick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Steps the size down by 1 px until the text's bounds fit within maxWidth. Text that already
     * fits, including empty text, keeps its current size.
     */
    public float calculateSize(TextView mTv, int maxWidth) {

        // Text to Display
        String text = mTv.getText().toString();

        Paint mTextPaint = new Paint();

        Rect mBounds = new Rect();
        mTextPaint.setTypeface(mTv.getTypeface());
        float mMaxTextSize = mTv.getTextSize();

        mTextPaint.setTextSize(mMaxTextSize);

        // Shrink the text size until the text fits the width
        mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
        while (mBounds.width() > maxWidth) {
            mMaxTextSize--;
            mTextPaint.setTextSize(mMaxTextSize);
            mTextPaint.getTextBounds(text, 0, text.length(), mBounds);
        }

        Log.e("paint", "text size: " + mTextPaint.getTextSize());

        return mMaxTextSize;
    }

    String textEdit;

    /**
     * Encodes the bitmap as PNG, a lossless format that ignores the quality value, then as Base64.
     * With the DEFAULT flag, the Base64 output contains line breaks.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Records the font descriptor in textType and the colour string in textColor, then delegates.
     * These two lists only grow here, so texts whose edits use textIndex must be added through
     * this overload.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addText(Typeface typeface, String text, int color, float xPos,
                        float yPos,float textSize,int MesureWidth,
                        int measuredHeight,Typeface Font_Family,String ColoRCode,String textFont,float rotation) {
        TextStyleBuilder styleBuilder = new TextStyleBuilder();
        styleBuilder.withTextColor(color);

        if (typeface != null) {
            styleBuilder.withTextFont(typeface);
        }
        textType.add(textFont);
        Log.e("ColorCode--)",""+color);
        textColor.add(String.valueOf(ColoRCode));

        addText(text, styleBuilder, xPos, yPos,textSize,MesureWidth,measuredHeight,Font_Family,rotation);
    }

    /**
     * Divides pixels by the scaled density. For example, 48 px at a scaledDensity of 3.0 gives 16
     * sp.
     */
    public float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }

    /**
     * Turns brush mode off so touches go to the overlays. It then builds a text ClipArt, sizes it
     * and appends it to the end of addedViews and which. After one second, it clears the text
     * view's isFirst flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addText(String text, final TextStyleBuilder styleBuilder, float xPos, float yPos, float textSize,
                             int MesureWidth,
                             int measuredHeight,
                         Typeface Font_Family, float rotation) {
        brushDrawingView.setBrushDrawingMode(false);
        final ClipArt rootView = new ClipArt(context, ViewType.TEXT);

        final AutoResizeTextView textInputTv = rootView.tvPhotoEditorText;
        final ImageView imgClose = rootView.btndel;
        final ImageView imgScale = rootView.btnscl;
        final ImageView imgRotate = rootView.btnrot;
        final FrameLayout frmBorder = rootView.frmBorder;

        // split drops trailing empty strings, so "a\nb\n" gives 2 lines. A string of only newlines
        // gives length 0, which leaves maxLines unchanged, while "" gives length 1.
        String splitArray[] = text.split("\n");

        if(splitArray.length != 0){
            textInputTv.setMaxLines(splitArray.length);
        }

        // Appended to the end, matching where addViewToParent puts non-image views.
        which.add("Text");

        // The first tap on an unselected box shows its border and handles and fires
        // onEditTextChangeListener. A tap on an already selected box fires onADDChangeListener.
        // Both paths leave the tag true, so the box stays selected.
        rootView.setOnGestureControl(new MultiTouchListener.OnGestureControl() {
            @Override
            public void onClick() {

                boolean isBackgroundVisible = frmBorder.getTag() != null && (boolean) frmBorder.getTag();

                for (int i = 0; i < addedViews.size(); i++) {
                    // Skips this box by comparing view references. Other text boxes clear the
                    // background of their tvPhotoEditorText, and other overlays clear their
                    // frmBorder.
                    if (frmBorder != addedViews.get(i).findViewById(R.id.frmBorder)) {
                        addedViews.get(i).findViewById(R.id.imgPhotoEditorClose).setVisibility(View.GONE);
                        addedViews.get(i).findViewById(R.id.imgPhotoEditorScale).setVisibility(View.GONE);
                        addedViews.get(i).findViewById(R.id.imgPhotoEditorRotate).setVisibility(View.GONE);
                        if(addedViews.get(i).findViewById(R.id.tvPhotoEditorText) == null){
                            addedViews.get(i).findViewById(R.id.frmBorder).setBackgroundResource(0);
                        }else{
                            try{
                                addedViews.get(i).findViewById(R.id.tvPhotoEditorText).setBackgroundResource(0);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        addedViews.get(i).findViewById(R.id.frmBorder).setTag(false);
                    }
                }

                frmBorder.setTag(true);

                if(!isBackgroundVisible) {
                    textInputTv.setBackgroundResource(R.drawable.rounded_border_tv);
                    imgClose.setVisibility(View.VISIBLE);
                    imgScale.setVisibility(View.VISIBLE);
                    imgRotate.setVisibility(View.VISIBLE);

                    String inputText = textInputTv.getText().toString();
                    final int colorCode = textInputTv.getCurrentTextColor();
                    Typeface fontType = textInputTv.getTypeface();

                    if (mOnPhotoEditorListener != null)
                        mOnPhotoEditorListener.onEditTextChangeListener(rootView, inputText, colorCode, fontType);
                }else{
                    String inputText = textInputTv.getText().toString();
                    final int colorCode = textInputTv.getCurrentTextColor();
                    Typeface fontType = textInputTv.getTypeface();

                    if (mOnPhotoEditorListener != null) {
                        mOnPhotoEditorListener.onADDChangeListener(rootView, inputText, colorCode, fontType);
                    }
                }
            }

            @Override
            public boolean onDoubleTap() {
                return false;
            }

            @Override
            public void onLongClick() {

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewUndo(rootView, ViewType.TEXT);
            }
        });

        // textMain and fontSize are appended here for every text, including those from the short
        // overload.
        textMain.add(text);
        fontSize.add(String.valueOf(textSize));

        //Setting typeface if not null
        if (Font_Family != null) {
            Typeface fontInTextView = textInputTv.getTypeface();
            if (fontInTextView != null) {
                if (fontInTextView.isBold()){
                    textInputTv.setTypeface(fontInTextView, Typeface.BOLD);
                }else if(fontInTextView.isItalic()){
                    textInputTv.setTypeface(fontInTextView, Typeface.ITALIC);
                }
            }
        }

        textInputTv.widthMinus = context.getResources().getDimension(R.dimen._10sdp);
        textInputTv.hightMinus = measuredHeight;
        textInputTv.setMinTextSize(5.0f);
        textInputTv.setText(text);
        // textSize is taken in pixels, not sp.
        textInputTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (styleBuilder != null)
            styleBuilder.applyStyle(textInputTv);

        FrameLayout.LayoutParams params = null;

        // Example: MesureWidth 300 and measuredHeight 80 give exactly 300x80 when isRepet is true.
        // Otherwise, _25sdp is added to the width and _40sdp to the height.
        if(isRepet){
            params = new FrameLayout.LayoutParams(MesureWidth, measuredHeight);
        }else{
            params = new FrameLayout.LayoutParams((int) context.getResources().getDimension(R.dimen._25sdp)+(MesureWidth), (int) context.getResources().getDimension(R.dimen._40sdp)+measuredHeight);
        }

        rootView.mainBaseWidth = params.width;
        rootView.mainBaseHeight = params.height;

        rootView.setLayoutParams(params);

        // A rotation of exactly 0 leaves the view's existing rotation untouched.
        if(rotation != 0.0f)
            rootView.setRotation(rotation);

        // Starts unselected, with a transparent border and hidden handles.
        textInputTv.setBackgroundResource(R.drawable.border_transperent);
        imgClose.setVisibility(View.GONE);
        imgScale.setVisibility(View.GONE);
        imgRotate.setVisibility(View.GONE);

        addViewToParent(rootView, ViewType.TEXT, xPos,yPos);
        // new Handler() binds to the calling thread's Looper, so addText must run on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.tvPhotoEditorText.isFirst = false;
            }
        }, 1000);
    }

    /**
     * Applies new text, colour, underline and typeface to a text overlay, then writes the text,
     * font descriptor and colour back at textIndex. The call does nothing if the view has no
     * tvPhotoEditorText, is not in addedViews, or inputText is empty. Exceptions are logged, not
     * rethrown.
     */
    public void editText(@NonNull View view, String inputText, TextStyleBuilder styleBuilder, int textColor
                        ,String CustTypeface, Typeface fontType, boolean isUnderLine,
                         boolean isBold,boolean isItalic) {
        TextView inputTextView = view.findViewById(R.id.tvPhotoEditorText);
        if (inputTextView != null && addedViews.contains(view) && !TextUtils.isEmpty(inputText)) {
            try {
                parentView.updateViewLayout(view, view.getLayoutParams());

                // Same mapping as in saveRepeatEdit: the position in addedViews minus the sticker
                // count gives the index into textMain, textType and textColor. With 3 stickers, a
                // view at index 4 uses textIndex 1.
                int textIndex = addedViews.indexOf(view) - stickerCount;

                Log.e("InputText1--",""+ inputTextView.getText());
                Log.e("InputText12--",""+ inputText);
                Log.e("CustColor1--",""+ textColor);
                Log.e("CustTypeface1--",""+ CustTypeface);
                Log.e("fontType1--",""+fontType);
                Log.e("BooleanUnder--)",""+isUnderLine);

                // setPaintFlags replaces all paint flags, leaving either only the underline flag
                // or none.
                if(isUnderLine) {
                    inputTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                }else{
                    inputTextView.setPaintFlags(0);
                }

                Typeface customTypeface = null;

                // With no CustTypeface, the stored descriptor is reused. If it contains "/", it is
                // treated as a file path and loaded when the file exists; otherwise customTypeface
                // stays null and setTypeface applies the default. CustTypeface is then set to the
                // stored value, so textType keeps it. A non-null CustTypeface is loaded as an
                // asset path.
                if(CustTypeface == null) {
                    if(textType != null) {
                        if (textType.get(textIndex).contains("/")) {
                            File fontRealPath = new File(textType.get(textIndex));
                            Log.e("FontRealPath--)", "" + fontRealPath);
                            if (fontRealPath.exists()) {
                                customTypeface = Typeface.createFromFile(fontRealPath);
                            }
                        }
                    }else {
                        customTypeface = Typeface.createFromAsset(context.getAssets(), "AlteHaasGroteskRegular.ttf");
                    }

                    CustTypeface = textType.get(textIndex);
                }else{
                    customTypeface = Typeface.createFromAsset(context.getAssets(), CustTypeface);
                }

                // Bold and italic together map to BOLD_ITALIC. The style is applied on top of
                // whichever typeface was resolved, including null.
                if((isBold) && (isItalic)){
                    inputTextView.setTypeface(customTypeface, Typeface.BOLD_ITALIC);
                }else if(isBold){
                    inputTextView.setTypeface(customTypeface, Typeface.BOLD);
                }else if(isItalic){
                    inputTextView.setTypeface(customTypeface, Typeface.ITALIC);
                }else{
                    inputTextView.setTypeface(customTypeface);
                }



                inputTextView.setText(inputText);
                inputTextView.setTextColor(textColor);
                Log.e("CustomTypeface--)",""+ customTypeface);
                Log.e("CustomTypeface1--)",""+ CustTypeface);
                Log.e("I--)",""+ textIndex);
                textMain.set(textIndex, inputText);
                textType.set(textIndex,CustTypeface);
                this.textColor.set(textIndex,String.valueOf(textColor));
                int index = addedViews.indexOf(view);
                if (index > -1) {
                    addedViews.set(index, view);
                }
            } catch (Exception e) {
                Log.e("Handle--)",""+ e.getMessage());
                e.printStackTrace();
            }
        }
    }

    //region Private Helper Methods
    private void addViewToParent(View rootView, ViewType viewType, float xPos, float yPos) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setX(xPos);
        rootView.setY(yPos);
        rootView.setTag(R.string.tag_id, addedViews.size() + 1);

        parentView.addView(rootView);
        // Stickers go to the front and everything else to the end. This is the ordering that the
        // "i - stickerCount" indexing depends on.
        if (viewType == ViewType.IMAGE) {
            addedViews.add(0, rootView);
        } else {
            addedViews.add(rootView);
        }

        // The listener receives the new count after insertion.
        if (mOnPhotoEditorListener != null)
            mOnPhotoEditorListener.onAddViewListener(viewType, addedViews.size());
    }

    @NonNull
    private MultiTouchListener getMultiTouchListener() {
        return new MultiTouchListener(
                deleteView,
                parentView,
                imageView,
                isTextPinchZoomable,
                mOnPhotoEditorListener);
    }

    /**
     * Inflates the layout for the given type, tags its root with the ViewType and wires its close
     * button to viewUndo. BRUSH_DRAWING matches no case and returns null. For TEXT, the default
     * text typeface is applied only when both default typefaces are set.
     */
    private View getLayout(final ViewType viewType) {
        View rootView = null;
        switch (viewType) {
            case TEXT:
                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_text, null);
                TextView txtText = rootView.findViewById(R.id.tvPhotoEditorText);

                if (txtText != null && mDefaultTextTypeface != null) {
                    txtText.setGravity(Gravity.CENTER);
                    if (mDefaultEmojiTypeface != null) {
                        txtText.setTypeface(mDefaultTextTypeface);
                    }
                }
                break;
            case IMAGE:
                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_image, null);
                break;
            case EMOJI:
                rootView = mLayoutInflater.inflate(R.layout.view_photo_editor_text, null);
                TextView emojiTextView = rootView.findViewById(R.id.tvPhotoEditorText);
                if (emojiTextView != null) {
                    if (mDefaultEmojiTypeface != null) {
                        emojiTextView.setTypeface(mDefaultEmojiTypeface);
                    }
                    emojiTextView.setGravity(Gravity.CENTER);
                    emojiTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                break;
        }
        if (rootView != null) {
            rootView.setTag(viewType);
            final ImageView imgClose = rootView.findViewById(R.id.imgPhotoEditorClose);
            final View finalRootView = rootView;
            if (imgClose != null) {
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewUndo(finalRootView, viewType);
                    }
                });
            }
        }
        return rootView;
    }
    //endregion

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        if (brushDrawingView != null)
            brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    public Boolean getBrushDrawableMode() {
        return brushDrawingView != null && brushDrawingView.getBrushDrawingMode();
    }

    public void setBrushSize(float size) {
        if (brushDrawingView != null)
            brushDrawingView.setBrushSize(size);
    }


    /**
     * @param opacity should be in the range 0-100
     */
    public void setOpacity(@IntRange(from = 0, to = 100) int opacity) {
        if (brushDrawingView != null) {
            // Converts 0-100 to 0-255 with truncation. For example, 50 gives 127.5, which becomes
            // 127, and 100 gives 255.
            opacity = (int) ((opacity / 100.0) * 255.0);
            brushDrawingView.setOpacity(opacity);
        }
    }

    public void setBrushColor(@ColorInt int color) {
        if (brushDrawingView != null)
            brushDrawingView.setBrushColor(color);
    }

    public void setBrushEraserSize(float brushEraserSize) {
        if (brushDrawingView != null) {
            brushDrawingView.setBrushEraserSize(brushEraserSize);
        }
    }

    void setBrushEraserColor(@ColorInt int color) {
        if (brushDrawingView != null)
            brushDrawingView.setBrushEraserColor(color);
    }

    /**
     * Each brush getter returns 0 when there is no brush view.
     */
    public float getEraserSize() {
        return brushDrawingView != null ? brushDrawingView.getEraserSize() : 0;
    }

    public float getBrushSize() {
        if (brushDrawingView != null) {
            return brushDrawingView.getBrushSize();
        }
        return 0;
    }

    public int getBrushColor() {
        if (brushDrawingView != null) {
            return brushDrawingView.getBrushColor();
        }
        return 0;
    }

    public void brushEraser() {
        if (brushDrawingView != null)
            brushDrawingView.brushEraser();
    }

    /**
     * Removes one specific overlay, as the close handle does, and pushes it onto redoViews. For
     * stickers, it also decrements stickerCount, moves the bitmap to the front of redoBitmapArray
     * and drops the which entry. For texts, the which and text-list entries remain.
     */
    private void viewUndo(View removedView, ViewType viewType) {
        if (addedViews.size() > 0) {
            if (addedViews.contains(removedView)) {
                parentView.removeView(removedView);
                // The index is read before removal because BitmapArray and which are indexed the
                // same way as addedViews.
                int removedIndex = addedViews.indexOf(removedView);

                ArrayList<View> allChild = getAllChildren(removedView);
                TextView textView = null;
                if (allChild != null && allChild.size() != 0) {
                    boolean found = false;
                    for (int g = 0; g < allChild.size(); g++) {
                        if (found == false) {
                            if (allChild.get(g) instanceof TextView) {
                                //I have my TextView
                                textView = (TextView) allChild.get(g);
                                found = true;
                            }
                        }
                    }
                }

                // Views without text are stickers
                if (textView != null) {
                    // A TextView with only whitespace counts as a sticker, just like a view with
                    // no TextView at all.
                    if(TextUtils.isEmpty(textView.getText().toString().trim())) {
                        stickerCount = stickerCount - 1;
                        redoBitmapArray.add(0,BitmapArray.remove(removedIndex));
                        which.remove(removedIndex);
                    }
                } else {
                    stickerCount = stickerCount - 1;
                    redoBitmapArray.add(0,BitmapArray.remove(removedIndex));
                    which.remove(removedIndex);
                }

                addedViews.remove(removedView);
                // Retags the root with its ViewType so that redo can report the type to the
                // listener.
                removedView.setTag(viewType);

                redoViews.add(removedView);

                if (mOnPhotoEditorListener != null)
                    mOnPhotoEditorListener.onRemoveViewListener(viewType, addedViews.size(), removedIndex);
            }
        }
    }

    /**
     * Undoes the overlay with the highest tag_id, which is the most recently added or redone one.
     * If that entry is the brush view, the call only delegates to brushDrawingView.undo and
     * returns its result, without touching any list. Otherwise, it returns whether any views
     * remain.
     */
    public boolean undo() {
        if (addedViews.size() > 0) {
            // Remove the most recently added view
            int removeIndex = addedViews.size() - 1;
            // Picks the view with the largest tag_id, falling back to the last entry. Because max
            // starts at 1, a view tagged 1 is chosen only through that fallback. The brush view
            // has no tag_id and is left to that fallback too.
            int max = 1;
            for (View view : addedViews) {
                if (view.getTag(R.string.tag_id) != null && (int) view.getTag(R.string.tag_id) > max) {
                    removeIndex = addedViews.indexOf(view);
                    max = (int) view.getTag(R.string.tag_id);
                }
            }

            View removeView = addedViews.get(removeIndex);
            if (removeView instanceof BrushDrawingView) {
                return brushDrawingView != null && brushDrawingView.undo();
            } else {


                ArrayList<View> allChild = getAllChildren(removeView);
                TextView textView = null;
                if (allChild != null && allChild.size() != 0) {
                    boolean found = false;
                    for (int g = 0; g < allChild.size(); g++) {
                        if (found == false) {
                            if (allChild.get(g) instanceof TextView) {
                                //I have my TextView
                                textView = (TextView) allChild.get(g);
                                found = true;
                            }
                        }
                    }
                }

                // Uses the same sticker test as viewUndo. Only stickers shift BitmapArray, which
                // and stickerCount.
                if (textView != null) {
                    if(TextUtils.isEmpty(textView.getText().toString().trim())) {
                        stickerCount = stickerCount - 1;
                        redoBitmapArray.add(0,BitmapArray.remove(removeIndex));
                        which.remove(removeIndex);
                    }
                } else {
                    stickerCount = stickerCount - 1;
                    redoBitmapArray.add(0,BitmapArray.remove(removeIndex));
                    which.remove(removeIndex);
                }

                addedViews.remove(removeView);
                parentView.removeView(removeView);
                redoViews.add(removeView);
            }
            // The listener fires only when the view's plain tag is a ViewType, and it gets the
            // index the view had before removal.
            if (mOnPhotoEditorListener != null) {
                Object viewTag = removeView.getTag();
                if (viewTag != null && viewTag instanceof ViewType) {
                    mOnPhotoEditorListener.onRemoveViewListener((ViewType) viewTag, addedViews.size(), removeIndex);
                }
            }
        }
        return addedViews.size() != 0;
    }

    /**
     * Restores the last view on redoViews. A brush entry only delegates to brushDrawingView.redo.
     * Other views get a fresh tag_id, rejoin parentView, and go to the front if they are stickers
     * or to the end if they are texts. Returns whether more redo entries remain.
     */
    public boolean redo() {
        if (redoViews.size() > 0) {
            View redoView = redoViews.get(redoViews.size() - 1);
            if (redoView instanceof BrushDrawingView) {
                return brushDrawingView != null && brushDrawingView.redo();
            } else {
                // Example: with 2 views present, the redone view gets tag_id 3 and becomes undo's
                // next target.
                redoView.setTag(R.string.tag_id, addedViews.size() + 1);
                redoViews.remove(redoViews.size() - 1);
                parentView.addView(redoView);

                ArrayList<View> allChild = getAllChildren(redoView);
                TextView textView = null;
                if (allChild != null && allChild.size() != 0) {
                    boolean found = false;
                    for (int g = 0; g < allChild.size(); g++) {
                        if (found == false) {
                            if (allChild.get(g) instanceof TextView) {
                                //I have my TextView
                                textView = (TextView) allChild.get(g);
                                found = true;
                            }
                        }
                    }
                }

                // Stickers go to the front of the list, texts to the end
                if (textView != null) {
                    if(TextUtils.isEmpty(textView.getText().toString().trim())) {
                        stickerCount = stickerCount + 1;
                        // Takes the most recently undone sticker bitmap, pairing with the add(0,
                        // ...) in undo and viewUndo.
                        BitmapArray.add(0,redoBitmapArray.remove(0));
                        which.add(0,"Sticker");
                        addedViews.add(0,redoView);
                    } else {
                        // Text entries go back to the end without touching which, since undo left
                        // their label in place.
                        addedViews.add(redoView);
                    }
                } else {
                    stickerCount = stickerCount + 1;
                    BitmapArray.add(0,redoBitmapArray.remove(0));
                    which.add(0,"Sticker");
                    addedViews.add(0,redoView);
                }

                Object viewTag = redoView.getTag();

                if (mOnPhotoEditorListener != null && viewTag != null && viewTag instanceof ViewType) {
                    mOnPhotoEditorListener.onAddViewListener((ViewType) viewTag, addedViews.size());
                }
            }
        }
        return redoViews.size() != 0;
    }

    private void clearBrushAllViews() {
        if (brushDrawingView != null)
            brushDrawingView.clearAll();
    }

    /**
     * Detaches every overlay, then re-attaches brushDrawingView if it was listed, so the drawing
     * layer stays in the parent. Both view lists are then emptied and all strokes cleared. which,
     * BitmapArray, the text lists and stickerCount are left as they are.
     */
    public void clearAllViews() {
        for (int i = 0; i < addedViews.size(); i++) {
            parentView.removeView(addedViews.get(i));
        }
        if (addedViews.contains(brushDrawingView)) {
            parentView.addView(brushDrawingView);
        }
        addedViews.clear();
        redoViews.clear();
        clearBrushAllViews();
    }

    /**
     * Hides the border and handles on every direct child of parentView, not only those in
     * addedViews, so that saved images show no selection chrome. The frmBorder selection tags are
     * not reset.
     */
    @UiThread
    public void clearHelperBox() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View childAt = parentView.getChildAt(i);
            FrameLayout frmBorder = childAt.findViewById(R.id.frmBorder);

            if (frmBorder != null) {
                frmBorder.setBackgroundResource(0);
            }

            ImageView imgClose = childAt.findViewById(R.id.imgPhotoEditorClose);
            ImageView imgScale = childAt.findViewById(R.id.imgPhotoEditorScale);
            ImageView imgRotate = childAt.findViewById(R.id.imgPhotoEditorRotate);

            if (imgClose != null) {
                imgClose.setVisibility(View.GONE);
            }
            if (imgScale != null) {
                imgScale.setVisibility(View.GONE);
            }

            if (imgRotate != null) {
                imgRotate.setVisibility(View.GONE);
            }
        }
    }


    public void setFilterEffect(CustomEffect customEffect) {
        parentView.setFilterEffect(customEffect);
    }

    public void setFilterEffect(PhotoFilter filterType) {
        parentView.setFilterEffect(filterType);
    }

    /**
     * Uses default SaveSettings.
     */
    @RequiresPermission(allOf = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void saveAsFile(@NonNull final String imagePath, @NonNull final OnSaveListener onSaveListener) {
        saveAsFile(imagePath, new SaveSettings.Builder().build(), onSaveListener);
    }

    @SuppressLint("StaticFieldLeak")
    @RequiresPermission(allOf = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void saveAsFile(@NonNull final String imagePath, @NonNull final SaveSettings saveSettings,
                           @NonNull final OnSaveListener onSaveListener) {
        Log.d(TAG, "Image Path: " + imagePath);
        parentView.saveFilter(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(final Bitmap saveBitmap) {
                new AsyncTask<String, String, Exception>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        clearHelperBox();
                        // Disabling the drawing cache discards the old one, so the capture made in
                        // doInBackground reflects the hidden helpers.
                        parentView.setDrawingCacheEnabled(false);
                    }

                    @SuppressLint("MissingPermission")
                    @Override
                    protected Exception doInBackground(String... strings) {
                        File file = new File(imagePath);
                        try {
                            // Opens without append, so an existing file is overwritten. If
                            // parentView is null the file is left empty and success is still
                            // reported. The stream is closed on failure too.
                            try (FileOutputStream out = new FileOutputStream(file, false)) {

                                if (parentView != null) {
                                    parentView.setDrawingCacheEnabled(true);


                                    // With transparency enabled, the capture is passed through
                                    // BitmapUtil.removeTransparency before compressing.
                                    final Bitmap drawingCache = saveSettings.isTransparencyEnabled() ?
                                            BitmapUtil.removeTransparency(parentView.getDrawingCache())
                                            : parentView.getDrawingCache();

                                    drawingCache.compress(saveSettings.getCompressFormat(),
                                            saveSettings.getCompressQuality(),
                                            out);
                                }

                                out.flush();
                            }

                            Log.d(TAG, "Filed Saved Successfully");
                            return null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "Failed to save File");
                            return e;
                        }
                    }

                    @Override
                    protected void onPostExecute(Exception e) {
                        super.onPostExecute(e);
                        if (e == null) {
                            // Views are cleared only after a successful write, before success is
                            // reported.
                            if (saveSettings.isClearViewsEnabled()) {
                                clearAllViews();
                            }
                            onSaveListener.onSuccess(imagePath);
                        } else {
                            onSaveListener.onFailure(e);
                        }
                    }
                }.execute();
            }

            @Override
            public void onFailure(Exception e) {
                onSaveListener.onFailure(e);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public void saveAsBitmap(@NonNull final OnSaveBitmap onSaveBitmap) {
        // Uses default SaveSettings.
        saveAsBitmap(new SaveSettings.Builder().build(), onSaveBitmap);
    }

    @SuppressLint("StaticFieldLeak")
    public void saveAsBitmap(@NonNull final SaveSettings saveSettings, @NonNull final OnSaveBitmap onSaveBitmap) {
        // Follows the same flow as saveAsFile, but hands the captured bitmap to onSaveBitmap
        // instead of writing a file.
        parentView.saveFilter(new OnSaveBitmap() {
            @Override
            public void onBitmapReady(final Bitmap saveBitmap) {
                new AsyncTask<String, String, Bitmap>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        clearHelperBox();
                        parentView.setDrawingCacheEnabled(false);
                    }

                    @Override
                    protected Bitmap doInBackground(String... strings) {
                        if (parentView != null) {
                            parentView.setDrawingCacheEnabled(true);

                            return saveSettings.isTransparencyEnabled() ?
                                    BitmapUtil.removeTransparency(parentView.getDrawingCache())
                                    : parentView.getDrawingCache();
                        } else {
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        super.onPostExecute(bitmap);

                        // A null capture, which happens when parentView is null, is reported as a
                        // failure.
                        if (bitmap != null) {
                            if (saveSettings.isClearViewsEnabled()) {
                                clearAllViews();
                            }
                            onSaveBitmap.onBitmapReady(bitmap);
                        } else {
                            onSaveBitmap.onFailure(new Exception("Failed to load the bitmap"));
                        }
                    }
                }.execute();
            }

            @Override
            public void onFailure(Exception e) {
                onSaveBitmap.onFailure(e);
            }
        });
    }

    public void setOnPhotoEditorListener(@NonNull OnPhotoEditorListener onPhotoEditorListener) {
        this.mOnPhotoEditorListener = onPhotoEditorListener;
    }

    /**
     * True when there is nothing to undo and nothing to redo.
     */
    public boolean isCacheEmpty() {
        return addedViews.size() == 0 && redoViews.size() == 0;
    }

    /**
     * A new stroke drops only the last redo entry, then appends brushDrawingView itself, so the
     * list can hold that view once per stroke.
     */
    @Override
    public void onViewAdd(BrushDrawingView brushDrawingView) {
        if (redoViews.size() > 0) {
            redoViews.remove(redoViews.size() - 1);
        }
        addedViews.add(brushDrawingView);
        if (mOnPhotoEditorListener != null)
            mOnPhotoEditorListener.onAddViewListener(ViewType.BRUSH_DRAWING, addedViews.size());
    }

    /**
     * Pops the last addedViews entry whatever its type. Only non-brush views are detached from
     * parentView, and the entry joins redoViews. The listener receives the remaining count as both
     * the count and the index.
     */
    @Override
    public void onViewRemoved(BrushDrawingView brushDrawingView) {

        if (addedViews.size() > 0) {
            View removedView = addedViews.remove(addedViews.size() - 1);
            if (!(removedView instanceof BrushDrawingView)) {
                parentView.removeView(removedView);
            }
            redoViews.add(removedView);
        }
        if (mOnPhotoEditorListener != null)
            mOnPhotoEditorListener.onRemoveViewListener(ViewType.BRUSH_DRAWING, addedViews.size(), addedViews.size());
    }

    @Override
    public void onStartDrawing() {
        if (mOnPhotoEditorListener != null)
            mOnPhotoEditorListener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
    }

    @Override
    public void onStopDrawing() {
        if (mOnPhotoEditorListener != null)
            mOnPhotoEditorListener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
    }

    /**
     * Converts every string in the emoji resource array. Entries that fail to parse become empty
     * strings, so the result has the same length as the array.
     */
    public static ArrayList<String> getEmojis(Context context) {
        ArrayList<String> convertedEmojiList = new ArrayList<>();
        String[] emojiList = context.getResources().getStringArray(R.array.photo_editor_emoji);
        for (String emojiUnicode : emojiList) {
            convertedEmojiList.add(convertEmoji(emojiUnicode));
        }
        return convertedEmojiList;
    }

    /**
     * Both callbacks run from onPostExecute or from saveFilter's failure callback.
     */
    public interface OnSaveListener {
        void onFailure(@NonNull Exception exception);

        void onSuccess(@NonNull String imagePath);
    }

    /**
     * The constructor takes the source ImageView and brush view from the PhotoEditorView. Pinch
     * zoom of text defaults to true, and deleteView can only be set from within this package.
     */
    public static class Builder {

        private Context context;
        private PhotoEditorView parentView;
        private ImageView imageView;
        private View deleteView;
        private BrushDrawingView brushDrawingView;
        private boolean isTextPinchZoomable = true;
        private Typeface textTypeface;
        private Typeface emojiTypeface;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.context = context;
            this.parentView = photoEditorView;
            imageView = photoEditorView.getSource();
            brushDrawingView = photoEditorView.getBrushDrawingView();
        }

        @SuppressWarnings("unused")
        Builder setDeleteView(View deleteView) {
            this.deleteView = deleteView;
            return this;
        }

        public Builder setDefaultTextTypeface(Typeface textTypeface) {
            this.textTypeface = textTypeface;
            return this;
        }

        public Builder setDefaultEmojiTypeface(Typeface emojiTypeface) {
            this.emojiTypeface = emojiTypeface;
            return this;
        }


        /**
         * The flag is passed to each MultiTouchListener built by getMultiTouchListener.
         */
        public Builder setPinchTextScalable(boolean isTextPinchZoomable) {
            this.isTextPinchZoomable = isTextPinchZoomable;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }
}
