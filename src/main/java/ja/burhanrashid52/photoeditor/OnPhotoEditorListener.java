package ja.burhanrashid52.photoeditor;

import android.graphics.Typeface;
import android.view.View;

/**
 * Events of the editor canvas. A first tap on a text calls onEditTextChangeListener, a tap on a
 * text that is already selected calls onADDChangeListener.
 */
public interface OnPhotoEditorListener {
    void onEditTextChangeListener(View rootView, String text, int colorCode, Typeface typeface);

    void onADDChangeListener(View rootView, String text, int colorCode, Typeface typeface);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    /**
     * removedIndex is the position the view had in the editor's list of added views.
     */
    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews, int removedIndex);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);
}
