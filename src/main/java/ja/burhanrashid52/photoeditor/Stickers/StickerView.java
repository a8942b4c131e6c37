package ja.burhanrashid52.photoeditor.Stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Base of a sticker that shows one main view, given by the subclass through getMainView. The
 * main view fills this frame and is added when the sticker is created; the subclass makes it.
 */
public abstract class StickerView extends FrameLayout {

    protected TextView tv_main;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(getMainView());
    }

    public abstract View getMainView();

    /**
     * Hook for subclasses when the sticker is scaled up or down. Nothing changes here.
     */
    protected void onScaling(boolean scaleUp) {
    }
}
