package ja.burhanrashid52.photoeditor;

/**
 * Kind of a view on the editor canvas.
 */
public enum ViewType {
    BRUSH_DRAWING,
    TEXT,
    IMAGE,
    EMOJI
}
