package ja.burhanrashid52.photoeditor;

/**
 * Told by BrushDrawingView when a stroke starts and stops, and when a stroke is added (drawn or
 * redone) or removed (undone).
 */
interface BrushViewChangeListener {
    void onViewAdd(BrushDrawingView brushDrawingView);

    void onViewRemoved(BrushDrawingView brushDrawingView);

    void onStartDrawing();

    void onStopDrawing();
}
