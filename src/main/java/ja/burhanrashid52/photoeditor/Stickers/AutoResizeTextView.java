package ja.burhanrashid52.photoeditor.Stickers;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text one pixel at a time until it fits the view, but not below the
 * minimum size. The size last set with setTextSize is the largest it uses, so a box that grows
 * again gets the text back up to that size.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /** Width kept free beside the text when fitting. */
    public float widthMinus;
    /** Height of the box PhotoEditor placed the text in. */
    public int hightMinus;
    /** While true the text keeps the size it was given. PhotoEditor clears it after a second. */
    public boolean isFirst = true;
    private float mMinTextSize;
    private float mMaxTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() - (int) widthMinus;
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Also skipped while the TextView constructor sets the first text, before any layout.
        if (isFirst || width <= 0 || height <= 0)
            return;
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        while (size > mMinTextSize) {
            paint.setTextSize(size);
            if (StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, width).build()
                    .getHeight() <= height)
                break;
            size--;
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, mMinTextSize));
    }
}
