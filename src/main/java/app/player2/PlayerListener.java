/*
 * Receives error, info and size-change callbacks from the ijk media player and forwards them to
 * IjkLivePlayer. Error and info events are posted to the player's handler as ErrorTask or
 * PlaybackTask, so their state changes run in post order on the handler's thread. Size changes are
 * applied directly on the calling thread.
 */
package app.player2;

import android.os.Handler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class PlayerListener implements IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {
    public final IjkLivePlayer player;

    public PlayerListener(IjkLivePlayer ijkLivePlayer) {
        this.player = ijkLivePlayer;
    }

    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener
    public final boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        IjkLivePlayer ijkLivePlayer = this.player;
        // Returning true tells the media player the error has been handled.
        ijkLivePlayer.handler.post(new ErrorTask(what, extra, ijkLivePlayer));
        return true;
    }

    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener
    public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int arg2) {
        IjkLivePlayer ijkLivePlayer = this.player;
        Handler handler = ijkLivePlayer.handler;
        // Info code 3 maps to action 1, 701 to action 2 and 702 to action 3. Any other code
        // returns false and is left unhandled.
        if (what != 3) {
            if (what == 701) {
                handler.post(new PlaybackTask(2, ijkLivePlayer));
                return true;
            } else if (what != 702) {
                return false;
            } else {
                handler.post(new PlaybackTask(3, ijkLivePlayer));
                return true;
            }
        } else {
            handler.post(new PlaybackTask(1, ijkLivePlayer));
            return true;
        }
    }

    @Override // tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener
    public final void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int i3, int i4) {
        IjkLivePlayer ijkLivePlayer = this.player;
        ijkLivePlayer.videoWidth = width;
        ijkLivePlayer.videoHeight = height;
        ijkLivePlayer.listener.onVideoSizeChanged(width, height);
        ijkLivePlayer.applyVideoScale();
    }
}
