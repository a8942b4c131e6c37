// Stand-in for SlideUp (com.mancj:SlideUp-Android), which is not served here.
package com.mancj.slideup;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

/**
 * Slides a view in from one side of the screen and out again; the hidden view is GONE.
 */
public class SlideUp {
    private static final long DURATION = 300;
    private final View view;
    private final int gravity;
    private boolean visible;

    public enum State {
        HIDDEN, SHOWED
    }

    SlideUp(SlideUpBuilder builder) {
        view = builder.view;
        gravity = builder.startGravity;
        visible = builder.startState == State.SHOWED;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        visible = true;
        if (view.getVisibility() != View.VISIBLE) {
            setOffset(outside());
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationX(0).translationY(0).setDuration(DURATION);
    }

    public void hide() {
        visible = false;
        float offset = outside();
        view.animate().translationX(horizontal() ? offset : 0).translationY(horizontal() ? 0 : offset)
                .setDuration(DURATION).withEndAction(() -> {
                    if (!visible) {
                        view.setVisibility(View.GONE);
                    }
                });
    }

    private boolean horizontal() {
        int side = gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    /**
     * A screen's width or height away on the gravity side, which puts the view fully off screen
     * even before it has been laid out.
     */
    private float outside() {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int side = gravity & ~Gravity.RELATIVE_LAYOUT_DIRECTION;
        boolean negative = side == Gravity.LEFT || side == Gravity.TOP;
        float distance = horizontal() ? metrics.widthPixels : metrics.heightPixels;
        return negative ? -distance : distance;
    }

    private void setOffset(float offset) {
        view.setTranslationX(horizontal() ? offset : 0);
        view.setTranslationY(horizontal() ? 0 : offset);
    }
}
