package ja.burhanrashid52.photoeditor;

/**
 * Filters for the source image. Only NONE exists, which leaves the image as it is.
 */
public enum PhotoFilter {
    NONE
}
