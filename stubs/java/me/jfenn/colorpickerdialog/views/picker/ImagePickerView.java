// Stand-in for jfenn colorpickerdialog's ImagePickerView (me.jfenn:colorpickerdialog), which is not served here.
package me.jfenn.colorpickerdialog.views.picker;

import android.content.Context;
import android.view.View;

/**
 * Names the image picker for ColorPickerDialog.withPicker; the stand-in dialog does not show it.
 */
public class ImagePickerView extends View {

    public ImagePickerView(Context context) {
        super(context);
    }
}
