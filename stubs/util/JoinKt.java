// Stand-in for the video_player plug-in's RotationDegrees (not served): not its code. A rotation is
// its 1-based position: 1 = 0, 2 = 90, 3 = 180, 4 = 270 degrees.
package util;

public final class JoinKt {
    /** fromDegrees: throws IllegalArgumentException for any other value than 0, 90, 180 or 270. */
    public static int toQuarterTurns(int degrees) {
        if (degrees < 0 || degrees > 270 || degrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation degrees specified: " + degrees);
        }
        return degrees / 90 + 1;
    }

    /** getDegrees. */
    public static int toCropFlag(int rotation) {
        return (rotation - 1) * 90;
    }
}
