// Stand-in for jfenn colorpickerdialog's OnColorPickedListener (me.jfenn:colorpickerdialog), which is not served here.
package me.jfenn.colorpickerdialog.interfaces;

import androidx.annotation.Nullable;

/**
 * Receives the colour confirmed in a picker dialog.
 */
public interface OnColorPickedListener<T> {
    void onColorPicked(@Nullable T pickerView, int color);
}
