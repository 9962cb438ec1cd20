/*
 * Lists the playback engine kinds; IjkLivePlayer reports IJK both as its id and as
 * PlaybackStats.currentEngine.
 */
package app.player2;

public enum EngineType {
    MEDIA3,
    IJK,
    AUTO
}
