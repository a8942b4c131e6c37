package ja.burhanrashid52.photoeditor;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Collects a text colour and font, and applies them to a TextView. What was not set is left as
 * it is.
 */
public class TextStyleBuilder {

    private Integer mTextColor;
    private Typeface mTextFont;

    public void withTextColor(int color) {
        mTextColor = color;
    }

    public void withTextFont(Typeface textFont) {
        mTextFont = textFont;
    }

    public void applyStyle(TextView textView) {
        if (mTextColor != null)
            textView.setTextColor(mTextColor);
        if (mTextFont != null)
            textView.setTypeface(mTextFont);
    }
}
