/*
 * Names three buffer profiles, each with a lowercase text label.
 */
package app.live;

public enum BufferProfile {
    ZAP("zap"),
    NORMAL("normal"),
    STABLE("stable");

    public static final CodecUtils lookup = new CodecUtils();
    public final String label;

    private BufferProfile(String str) {
        this.label = str;
    }
}
