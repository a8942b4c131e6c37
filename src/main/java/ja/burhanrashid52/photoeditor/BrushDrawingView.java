package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer that draws finger strokes while brush drawing mode is on. Touches pass
 * through it while the mode is off. Strokes can be undone and redone one at a time. The eraser
 * paints the eraser colour in place of the strokes under it, and the default transparent colour
 * clears them.
 */
class BrushDrawingView extends View {

    private final List<Pair<Path, Paint>> mStrokes = new ArrayList<>();
    private final List<Pair<Path, Paint>> mRedoStrokes = new ArrayList<>();
    private BrushViewChangeListener mBrushViewChangeListener;
    private boolean mBrushDrawMode;
    private boolean mEraser;
    private float mBrushSize = 25;
    private float mEraserSize = 50;
    private int mBrushColor = Color.BLACK;
    private int mEraserColor = Color.TRANSPARENT;
    private int mOpacity = 255;

    BrushDrawingView(Context context) {
        super(context);
    }

    void setBrushViewChangeListener(BrushViewChangeListener brushViewChangeListener) {
        mBrushViewChangeListener = brushViewChangeListener;
    }

    /**
     * Switching the mode on or off also leaves the eraser.
     */
    void setBrushDrawingMode(boolean brushDrawMode) {
        mBrushDrawMode = brushDrawMode;
        mEraser = false;
    }

    boolean getBrushDrawingMode() {
        return mBrushDrawMode;
    }

    void setBrushSize(float size) {
        mBrushSize = size;
    }

    float getBrushSize() {
        return mBrushSize;
    }

    /**
     * @param opacity alpha of the next strokes, 0-255
     */
    void setOpacity(int opacity) {
        mOpacity = opacity;
    }

    void setBrushColor(int color) {
        mBrushColor = color;
    }

    int getBrushColor() {
        return mBrushColor;
    }

    void setBrushEraserSize(float brushEraserSize) {
        mEraserSize = brushEraserSize;
    }

    float getEraserSize() {
        return mEraserSize;
    }

    void setBrushEraserColor(int color) {
        mEraserColor = color;
    }

    /**
     * Turns drawing on with the eraser.
     */
    void brushEraser() {
        mBrushDrawMode = true;
        mEraser = true;
    }

    /**
     * Removes the last stroke. Returns true while strokes remain.
     */
    boolean undo() {
        if (!mStrokes.isEmpty()) {
            mRedoStrokes.add(mStrokes.remove(mStrokes.size() - 1));
            invalidate();
            mBrushViewChangeListener.onViewRemoved(this);
        }
        return !mStrokes.isEmpty();
    }

    /**
     * Restores the last undone stroke. Returns true while more can be redone.
     */
    boolean redo() {
        if (!mRedoStrokes.isEmpty()) {
            mStrokes.add(mRedoStrokes.remove(mRedoStrokes.size() - 1));
            invalidate();
            mBrushViewChangeListener.onViewAdd(this);
        }
        return !mRedoStrokes.isEmpty();
    }

    void clearAll() {
        mStrokes.clear();
        mRedoStrokes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokes.isEmpty())
            return;
        // The layer keeps the eraser to the strokes, so it does not clear what lies below.
        int count = canvas.saveLayer(null, null);
        for (Pair<Path, Paint> stroke : mStrokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mBrushDrawMode)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(mEraser ? mEraserSize : mBrushSize);
                if (mEraser) {
                    paint.setColor(mEraserColor);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                } else {
                    paint.setColor(mBrushColor);
                    paint.setAlpha(mOpacity);
                }
                Path path = new Path();
                path.moveTo(x, y);
                mStrokes.add(new Pair<>(path, paint));
                mRedoStrokes.clear();
                mBrushViewChangeListener.onStartDrawing();
                break;
            case MotionEvent.ACTION_MOVE:
                mStrokes.get(mStrokes.size() - 1).first.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mStrokes.get(mStrokes.size() - 1).first.lineTo(x, y);
                mBrushViewChangeListener.onStopDrawing();
                mBrushViewChangeListener.onViewAdd(this);
                break;
        }
        invalidate();
        return true;
    }
}
