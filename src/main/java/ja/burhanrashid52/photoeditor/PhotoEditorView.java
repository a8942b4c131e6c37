package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The editor canvas. The source image fills it at the back, the brush layer lies over it, and
 * PhotoEditor adds the stickers and texts on top.
 */
public class PhotoEditorView extends RelativeLayout {

    private final ImageView mImgSource;
    private final BrushDrawingView mBrushDrawingView;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImgSource = new ImageView(context);
        // A background smaller than the canvas, such as a 1x1 colour bitmap, is stretched over it.
        mImgSource.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mImgSource, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBrushDrawingView = new BrushDrawingView(context);
        addView(mBrushDrawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getSource() {
        return mImgSource;
    }

    BrushDrawingView getBrushDrawingView() {
        return mBrushDrawingView;
    }

    /**
     * Posts the capture, so it runs after the pending layout and drawing of the source. The
     * callback gets the source as drawn, or the exception when it cannot be captured.
     */
    void saveFilter(final OnSaveBitmap onSaveBitmap) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Bitmap.createBitmap(mImgSource.getWidth(), mImgSource.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    mImgSource.draw(new Canvas(bitmap));
                    onSaveBitmap.onBitmapReady(bitmap);
                } catch (Exception e) {
                    onSaveBitmap.onFailure(e);
                }
            }
        });
    }

    /**
     * CustomEffect defines no effect, so the source stays as it is.
     */
    void setFilterEffect(CustomEffect customEffect) {
    }

    /**
     * PhotoFilter has only NONE, so the source stays as it is.
     */
    void setFilterEffect(PhotoFilter filterType) {
    }
}
