package ja.burhanrashid52.photoeditor;

/**
 * A custom effect for the source image. No effect is defined, so the image is left as it is.
 */
public class CustomEffect {
}
