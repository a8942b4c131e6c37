/*
 * A sticker whose content is a centred TextView: getMainView creates it once and caches it in
 * tv_main, and setText and getText then write and read its text. A static helper converts pixel
 * sizes to sp using the display's scaled density.
 */
package ja.burhanrashid52.photoeditor.Stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StickerTextView extends StickerView  {

    float textSize;
    public StickerTextView(Context context) {
        super(context);
    }

    public StickerTextView(Context context,float textSize) {
        super(context);
        this.textSize=textSize;

    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public View getMainView() {
        // The text view is created once; every later call returns that same instance.
        if (tv_main != null)
            return tv_main;

        tv_main = new TextView(getContext());
        tv_main.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        tv_main.setLayoutParams(params);

        return tv_main;
    }

    /**
     * Does nothing until getMainView has created the text view.
     */
    public void setText(String text) {
        if (tv_main != null)
            tv_main.setText(text);
    }

    /**
     * Returns null until the text view exists.
     */
    public String getText() {
        String text = null;
        if (tv_main != null)
            text = tv_main.getText().toString();
        return text;
    }

    /**
     * Dividing by the scaled density takes the user's font scale into account, e.g. 48 px at a
     * scaled density of 2.0 gives 24 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px/scaledDensity;
    }

    @Override
    protected void onScaling(boolean scaleUp) {
        super.onScaling(scaleUp);
    }
}
