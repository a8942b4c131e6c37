package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

/**
 * How the editor is saved. By default the transparent border is cropped, the views are cleared
 * after saving, and the image is written as PNG at quality 100.
 */
public class SaveSettings {

    private final boolean mTransparencyEnabled;
    private final boolean mClearViewsEnabled;

    private SaveSettings(Builder builder) {
        mTransparencyEnabled = builder.mTransparencyEnabled;
        mClearViewsEnabled = builder.mClearViewsEnabled;
    }

    public boolean isTransparencyEnabled() {
        return mTransparencyEnabled;
    }

    public boolean isClearViewsEnabled() {
        return mClearViewsEnabled;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return Bitmap.CompressFormat.PNG;
    }

    public int getCompressQuality() {
        return 100;
    }

    public static class Builder {

        private boolean mTransparencyEnabled = true;
        private boolean mClearViewsEnabled = true;

        public Builder setTransparencyEnabled(boolean transparencyEnabled) {
            mTransparencyEnabled = transparencyEnabled;
            return this;
        }

        public Builder setClearViewsEnabled(boolean clearViewsEnabled) {
            mClearViewsEnabled = clearViewsEnabled;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
