package ja.burhanrashid52.photoeditor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the view it is attached to with one finger. With two fingers it rotates the view, and
 * scales it when pinch scaling is on. Start and end of a gesture are reported for views tagged
 * with their ViewType.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private final boolean mIsPinchScalable;
    private final OnPhotoEditorListener mOnPhotoEditorListener;
    private float mPrevX, mPrevY, mPrevSpan, mPrevAngle;
    private boolean mRestart;

    /**
     * Only isPinchScalable and the listener are used. The other arguments are not needed for the
     * gestures.
     */
    public MultiTouchListener(View deleteView, PhotoEditorView parentView, ImageView imageView,
                              boolean isPinchScalable, OnPhotoEditorListener onPhotoEditorListener) {
        mIsPinchScalable = isPinchScalable;
        mOnPhotoEditorListener = onPhotoEditorListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Screen coordinates are used, so moving, turning or scaling the view does not change them.
        if (action == MotionEvent.ACTION_MOVE && !mRestart) {
            if (event.getPointerCount() == 1) {
                view.setTranslationX(view.getTranslationX() + event.getRawX() - mPrevX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - mPrevY);
            } else {
                if (mIsPinchScalable && mPrevSpan > 0) {
                    float scale = view.getScaleX() * span(event) / mPrevSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                view.setRotation(view.getRotation() + angle(event) - mPrevAngle);
            }
        }
        // After a finger is lifted the pointer indexes shift, so the next move only starts over.
        mRestart = action == MotionEvent.ACTION_POINTER_UP;
        mPrevX = event.getRawX();
        mPrevY = event.getRawY();
        if (event.getPointerCount() > 1) {
            mPrevSpan = span(event);
            mPrevAngle = angle(event);
        }
        if (mOnPhotoEditorListener != null && view.getTag() instanceof ViewType) {
            if (action == MotionEvent.ACTION_DOWN)
                mOnPhotoEditorListener.onStartViewChangeListener((ViewType) view.getTag());
            else if (action == MotionEvent.ACTION_UP)
                mOnPhotoEditorListener.onStopViewChangeListener((ViewType) view.getTag());
        }
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getRawX(1) - event.getRawX(0), event.getRawY(1) - event.getRawY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0),
                event.getRawX(1) - event.getRawX(0)));
    }

    /**
     * Taps on a view placed on the canvas.
     */
    public interface OnGestureControl {
        void onClick();

        boolean onDoubleTap();

        void onLongClick();
    }
}
