// Stand-in for SpinKit's SpinKitView (com.github.ybq:Android-SpinKit), which is not served here.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.style.Wave;

/**
 * An indeterminate ProgressBar whose colour is passed on to a Wave drawable.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * Colours the current drawable when it is a Wave; set the drawable first.
     */
    public void setColor(int color) {
        Drawable drawable = getIndeterminateDrawable();
        if (drawable instanceof Wave) {
            ((Wave) drawable).setColor(color);
        }
    }
}
