/*
 * A plain mutable holder whose sizes and rotation in degrees all start at 0.
 */
package metadata;

/**
 * Size and rotation of a decoded image. TypefaceLoader.applyHeifRotation sets the display size and
 * rotation from the image track of a HEIF file.
 */
public class ImageMetadata {
    public int width;
    public int height;
    public int displayWidth;
    public int displayHeight;
    public int rotationDegrees;
}
