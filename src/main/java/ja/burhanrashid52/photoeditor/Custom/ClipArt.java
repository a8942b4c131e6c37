/*
 * A photo-editor overlay that can be dragged, resized, rotated and deleted, and shows either an
 * image layout or a text layout depending on the view type given at construction. The constructor
 * inflates that layout, finds the close, rotate and scale handles and the border, and attaches the
 * touch listeners. Touching the body drags the view by rewriting its RelativeLayout margins. The
 * scale handle resizes it while keeping the base aspect ratio, the rotate handle turns it around
 * its centre, and the close handle removes it from its parent. All listeners share the base fields
 * and layout params, each gesture resets them on ACTION_DOWN, and nothing is edited while freeze
 * is set.
 */
package ja.burhanrashid52.photoeditor.Custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ja.burhanrashid52.photoeditor.MultiTouchListener;
import ja.burhanrashid52.photoeditor.R;
import ja.burhanrashid52.photoeditor.Stickers.AutoResizeTextView;
import ja.burhanrashid52.photoeditor.ViewType;

public class ClipArt extends RelativeLayout {



    Context cntx;

    public ImageView btndel; //delete button
    public AutoResizeTextView tvPhotoEditorText;
    public FrameLayout frmBorder; //image border
    public ImageView btnrot; //rotate button
    public ImageView btnscl; //scale button

    /**
     * Cached copy of this view's params; every listener re-reads them from the view before
     * editing, so it always works on the params currently applied.
     */
    RelativeLayout.LayoutParams layoutParams; //layout params of this view

    /**
     * Base size of the clip, used by the scale handle for its minimum width and its aspect ratio;
     * mainBaseWidth must be nonzero before scaling, or the integer height division throws
     * ArithmeticException.
     */
    public int mainBaseWidth, mainBaseHeight;
    public ViewType viewType;
    public LayoutInflater mInflater;

    ImageView image;
    RelativeLayout clip;
    RelativeLayout layBg,layGroup;

    public ClipArt(Context context, ViewType viewType) {
        super(context);
        cntx = context;

        // layGroup is this view itself, the one that the listeners move, resize, rotate and
        // remove.
        this.layGroup=this;
        this.viewType= viewType;
        basex = 0;
        basey = 0;
        pivx = 0;
        pivy = 0;
        this.mViewType = viewType;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both layouts must supply the close, rotate and scale handles and the border, since the
        // listeners below are attached to them without a check.
        if (viewType == ViewType.IMAGE) {
            mInflater.inflate(R.layout.view_photo_editor_image, this, true);
        } else if (viewType == ViewType.TEXT) {

            mInflater.inflate(R.layout.view_photo_editor_text, this, true);
        }
        this.btndel = findViewById(R.id.imgPhotoEditorClose);
        this.tvPhotoEditorText = findViewById(R.id.tvPhotoEditorText);
        this.frmBorder = findViewById(R.id.frmBorder);
        this.btnrot = findViewById(R.id.imgPhotoEditorRotate);
        this.btnscl = findViewById(R.id.imgPhotoEditorScale);
        // Starts wrapped to content; scaling later replaces width and height with explicit pixel
        // sizes.
        this.layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        this.layGroup.setLayoutParams(layoutParams);
        image = findViewById(R.id.imgPhotoEditorImage);
        this.setOnTouchListener(new View.OnTouchListener() {

            // Runs on every touch before the freeze check, so single taps still reach the gesture
            // control while the view is frozen.
            private final GestureDetector gestureDetector = new GestureDetector(cntx,
                    new GestureDetector.SimpleOnGestureListener() {
                        //forwards a single tap to the gesture control
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            if (mOnGestureControl != null) {
                                mOnGestureControl.onClick();
                            }

                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            return false;
                        }
                    });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                // Dragging needs the view unfrozen and the border tag set to a Boolean true; a tag
                // of any other type would throw ClassCastException.
                if (!freeze && frmBorder.getTag() != null && ((Boolean) frmBorder.getTag())) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {

                        case MotionEvent.ACTION_DOWN:

                            layGroup.invalidate();
                            gestureDetector.onTouchEvent(event);
                            layGroup.performClick();
                            // Stores the finger's offset from the view's margins so the grabbed
                            // point stays under the finger, e.g. rawX 500 with leftMargin 420
                            // gives basex 80, and a later rawX 600 sets leftMargin 520.
                            basex = (int) (event.getRawX() - layoutParams.leftMargin);
                            basey = (int) (event.getRawY() - layoutParams.topMargin);
                            break;

                        case MotionEvent.ACTION_UP:
                            break;

                        case MotionEvent.ACTION_MOVE:


                            int x_cord = (int) event.getRawX();
                            int y_cord = (int) event.getRawY();

                            layBg = (RelativeLayout) getParent();
                            layoutParams.leftMargin = x_cord - basex;
                            layoutParams.topMargin = y_cord - basey;

                            layoutParams.rightMargin = -1000;
                            layoutParams.bottomMargin = -1000;

                            layGroup.setLayoutParams(layoutParams);
                            break;
                    }
                }

                return true;
            }


        });

        this.btnscl.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            public boolean onTouch(View view, MotionEvent event) {

                if (!freeze) {
                    int iX = (int) event.getRawX();
                    int iY = (int) event.getRawY();

                    layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            layGroup.invalidate();

                            // Here basex and basey hold the raw touch-down point, not the
                            // finger-to-margin offset used by the body listener.
                            basex = iX;
                            basey = iY;
                            basew = layGroup.getWidth();
                            baseh = layGroup.getHeight();
                            int[] l = new int[2];
                            layGroup.getLocationOnScreen(l);
                            margl = layoutParams.leftMargin;
                            margt = layoutParams.topMargin;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Direction of the drag from the touch-down point, moved into the
                            // range 0 to 360 degrees.
                            float ang = (float) Math.toDegrees(Math.atan2(iY - basey, iX - basex));
                            if (ang < 0) {
                                ang += 360;
                            }
                            int x = iX - basex;
                            int y = iY - basey;
                            // drag distance projected onto the view's rotated horizontal axis
                            int w = (int) (Math.sqrt((x * x) + (y * y))
                                    * Math.cos(Math.toRadians(ang - layGroup.getRotation())));

                            // Example: basew 200 and a drag of (30, 40) at rotation 0 give length
                            // 50, angle 53.13 degrees, w 30 and width 260; with a 200 by 100 base
                            // the height becomes 130.
                            int width = w * 2 + basew;
                            // Width never drops below half the base width rounded up: 300 gives
                            // 150, 301 gives 151.
                            if (width < mainBaseWidth - mainBaseWidth / 2) {
                                width = mainBaseWidth - mainBaseWidth / 2;
                            }
                            // keep the base aspect ratio
                            int height = mainBaseHeight * width / mainBaseWidth;

                            Log.e("width : ",String.valueOf(width));
                            Log.e("height : ",String.valueOf(height));
                            Log.e("diffW : ",String.valueOf(0));
                            layoutParams.width = width;
                            layoutParams.height = height;
                            layGroup.setLayoutParams(layoutParams);
                            layGroup.performLongClick();
                            if (tvPhotoEditorText != null) tvPhotoEditorText.setPaddingRelative(0, 0, 0, 0);
                            break;
                    }
                    return true;
                } else {
                    // In this branch freeze is true, so the event is still consumed but nothing
                    // changes.
                    return freeze;
                }
            }
        });

        this.btnrot.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("NewApi")
            public boolean onTouch(View view, MotionEvent event) {

                if (!freeze) {

                    layoutParams = (RelativeLayout.LayoutParams) layGroup.getLayoutParams();
                    layBg = (RelativeLayout) getParent();

                    int[] parentLocation = new int[2];
                    layBg.getLocationOnScreen(parentLocation);

                    // Pointer position in the parent's coordinates, the same space as the margins;
                    // the parent must be a RelativeLayout or the cast throws.
                    int bgx = (int) event.getRawX() - parentLocation[0];
                    int bgy = (int) event.getRawY() - parentLocation[1];

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:

                            layGroup.invalidate();

                            startDegree = layGroup.getRotation();

                            // The pivot is the view's centre in parent coordinates;
                            // View.setRotation turns around the centre by default, so the handle's
                            // geometry and the drawn rotation agree.
                            pivx = layoutParams.leftMargin + getWidth() / 2;
                            pivy = layoutParams.topMargin + getHeight() / 2;

                            basex = bgx - pivx;
                            // The y difference is flipped so the vector uses an upward y axis,
                            // which makes atan2 measure angles counterclockwise.
                            basey = pivy - bgy;

                            break;
                        case MotionEvent.ACTION_MOVE:

                            // Start angle minus current angle gives clockwise on-screen rotation:
                            // for a start vector (100, 0) at 0 degrees, moving the finger straight
                            // below the pivot gives a current angle of -90, so ang is 90 and the
                            // view turns 90 degrees clockwise.
                            int ang = (int) (Math.toDegrees(Math.atan2(basey, basex)) - Math.toDegrees(Math.atan2(pivy - bgy, bgx - pivx)));
                            if (ang < 0) {
                                ang = 360 + ang;
                            }

                            // Adding the rotation read at touch-down lets each gesture continue
                            // from the previous angle, and the modulo keeps the result below 360.
                            layGroup.setRotation((startDegree + ang) % 360);

                            break;
                    }
                    return true;
                } else {
                    return freeze;
                }
            }
        });


        this.btndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!freeze) {
                    layBg = (RelativeLayout) getParent();
                    // The parent receives a click before this view is detached from it.
                    layBg.performClick();
                    layBg.removeView(layGroup);
                }

            }

        });
    }
    /**
     * This listener is notified when the view is tapped
     * */
    private MultiTouchListener.OnGestureControl mOnGestureControl;
    /**
     * Only single taps are forwarded to this control, and passing null stops the forwarding.
     */
    public void setOnGestureControl(MultiTouchListener.OnGestureControl onGestureControl) {
        mOnGestureControl = onGestureControl;
    }



    double centerX, centerY;
    /**
     * Shared state of all listeners: basex and basey mean the drag offset, the scale touch-down
     * point or the rotation start vector, depending on which gesture began last.
     */
    int basex, basey, basew, baseh, margt, margl, pivx, pivy;
    float opacity = 1.0f;
    ViewType mViewType;
    Bitmap originalBitmap;
    Bitmap shadowBitmap;
    float startDegree;
    boolean freeze = false;
    int index;
    int height, pos, imageIndex;
    String[] values;
    String imageUri;
    boolean isShadow;

    public ImageView getImgView() {
        return image;
    }

    /**
     * Returns the same view as getImgView, or null if the inflated layout has no image view with
     * that id.
     */
    public ImageView getImageView() {
        return image;
    }


    /**
     * When true, drag, scale, rotate and delete are ignored, but single taps still reach the
     * gesture control.
     */
    public void setFreeze(boolean isFreeze) {
        this.freeze = isFreeze;
    }

}
