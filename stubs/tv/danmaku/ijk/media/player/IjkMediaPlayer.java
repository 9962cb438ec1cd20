// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer): not ijkplayer's code.
// It opens the data source for real (HTTP with the given headers, or a file) on its own thread,
// decodes nothing, and reports prepared, first frame (info 3), buffering (701/702) and errors from
// what that I/O gives. Events reach the listeners on the looper of the creating thread.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int MEDIA_ERROR_IJK_PLAYER = -10000;

    private static boolean librariesLoaded;

    private final Handler eventHandler;
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnVideoSizeChangedListener sizeListener;
    private Uri uri;
    private Map<String, String> headers;
    /** Bumped by stop/reset/release so a running read stops and its events are dropped */
    private volatile int session;
    private volatile boolean started;
    private volatile boolean firstFrame;
    private volatile boolean buffering;
    private volatile long lastReadAt;
    private volatile long tcpSpeed;
    private volatile InputStream stream;
    private volatile HttpURLConnection connection;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Calls the loader for the three libraries; with none there is nothing native to load */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        synchronized (IjkMediaPlayer.class) {
            if (!librariesLoaded && libLoader != null) {
                libLoader.loadLibrary("ijkffmpeg");
                libLoader.loadLibrary("ijksdl");
                libLoader.loadLibrary("ijkplayer");
            }
            librariesLoaded = true;
        }
    }

    /**
     * Options are only stored here, and only start-on-prepared and the format timeout and
     * rw_timeout values are ever read back; ijkplayer hands every option to its native player.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    private long longOption(int category, String name, long fallback) {
        Object value = options.get(category + ":" + name);
        return value instanceof Long ? (Long) value : fallback;
    }

    /**
     * Empty here, so nothing is drawn; ijkplayer renders decoded video into the given surface.
     */
    public void setSurface(Surface surface) {
    }

    /**
     * Empty here; ijkplayer applies the left and right volume to its audio output.
     */
    public void setVolume(float left, float right) {
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (uri == null) {
            throw new IOException("null uri");
        }
        this.uri = uri;
        this.headers = headers;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    /**
     * The size listener is kept but never called here; ijkplayer calls it once the decoded video
     * size is known.
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    public void prepareAsync() throws IllegalStateException {
        if (uri == null) {
            throw new IllegalStateException("no data source");
        }
        final int id = ++session;
        final Uri source = uri;
        final Map<String, String> requestHeaders = headers;
        started = longOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 1L) != 0L;
        firstFrame = false;
        buffering = false;
        Thread reader = new Thread(() -> read(id, source, requestHeaders), "IjkMediaPlayer-io");
        reader.setDaemon(true);
        reader.start();
    }

    private InputStream open(Uri source, Map<String, String> requestHeaders) throws IOException {
        String scheme = source.getScheme();
        if (scheme == null || scheme.equals("file")) {
            return new FileInputStream(source.getPath());
        }
        if (!scheme.equals("http") && !scheme.equals("https")) {
            throw new IOException("unsupported scheme " + scheme);
        }
        HttpURLConnection http = (HttpURLConnection) new URL(source.toString()).openConnection();
        connection = http;
        // ffmpeg's timeouts are in microseconds
        http.setConnectTimeout((int) (longOption(OPT_CATEGORY_FORMAT, "timeout", 10000000L) / 1000L));
        http.setReadTimeout((int) (longOption(OPT_CATEGORY_FORMAT, "rw_timeout", 10000000L) / 1000L));
        if (requestHeaders != null) {
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                http.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        int code = http.getResponseCode();
        if (code >= 400) {
            throw new HttpError(code);
        }
        return http.getInputStream();
    }

    private void read(int id, Uri source, Map<String, String> requestHeaders) {
        InputStream opened = null;
        try (InputStream in = open(source, requestHeaders)) {
            stream = opened = in;
            byte[] buffer = new byte[16384];
            boolean prepared = false;
            long windowStart = System.currentTimeMillis();
            long windowBytes = 0L;
            int n;
            while (id == session && (n = in.read(buffer)) != -1) {
                long now = System.currentTimeMillis();
                lastReadAt = now;
                windowBytes += n;
                if (now - windowStart >= 1000L) {
                    tcpSpeed = windowBytes * 1000L / (now - windowStart);
                    windowStart = now;
                    windowBytes = 0L;
                }
                if (!prepared) {
                    prepared = true;
                    post(id, this::firePrepared);
                    post(id, this::watchBuffering);
                }
                post(id, this::frameArrived);
            }
        } catch (IOException e) {
            if (id == session) {
                int extra = e instanceof HttpError ? ((HttpError) e).code
                        : e instanceof SocketTimeoutException ? MEDIA_ERROR_TIMED_OUT : MEDIA_ERROR_IO;
                post(id, () -> {
                    OnErrorListener listener = errorListener;
                    if (listener != null) {
                        listener.onError(this, MEDIA_ERROR_IJK_PLAYER, extra);
                    }
                });
            }
        } finally {
            if (stream == opened) {
                stream = null;
                connection = null;
            }
        }
    }

    private void post(int id, Runnable event) {
        eventHandler.post(() -> {
            if (id == session) {
                event.run();
            }
        });
    }

    private void firePrepared() {
        OnPreparedListener listener = preparedListener;
        if (listener != null) {
            listener.onPrepared(this);
        }
    }

    /** Data while started: the first chunk is the first frame, data after a stall ends buffering */
    private void frameArrived() {
        if (!started) {
            return;
        }
        if (!firstFrame) {
            firstFrame = true;
            info(MEDIA_INFO_VIDEO_RENDERING_START);
        } else if (buffering) {
            buffering = false;
            info(MEDIA_INFO_BUFFERING_END);
        }
    }

    /** No data for a second after the first frame is a buffering start */
    private void watchBuffering() {
        final int id = session;
        if (firstFrame && started && !buffering && System.currentTimeMillis() - lastReadAt > 1000L) {
            buffering = true;
            info(MEDIA_INFO_BUFFERING_START);
        }
        eventHandler.postDelayed(() -> {
            if (id == session && stream != null) {
                watchBuffering();
            }
        }, 500L);
    }

    private void info(int what) {
        OnInfoListener listener = infoListener;
        if (listener != null) {
            listener.onInfo(this, what, 0);
        }
    }

    public void start() {
        started = true;
    }

    /**
     * Only clears the flag here, and the reader thread keeps downloading; ijkplayer halts
     * playback.
     */
    public void pause() {
        started = false;
    }

    /** Ends the read; a later prepareAsync opens the source again */
    public void stop() {
        session++;
        started = false;
        HttpURLConnection http = connection;
        if (http != null) {
            http.disconnect();
        }
        InputStream in = stream;
        if (in != null) {
            new Thread(() -> {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }).start();
        }
    }

    public void reset() {
        stop();
        uri = null;
        headers = null;
    }

    public void release() {
        reset();
        preparedListener = null;
        infoListener = null;
        errorListener = null;
        sizeListener = null;
    }

    /** Nothing is decoded, so the size is never known */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /**
     * Fixed at zero here, as is the audio figure below; ijkplayer reports how many milliseconds
     * are cached.
     */
    public long getVideoCachedDuration() {
        return 0L;
    }

    public long getAudioCachedDuration() {
        return 0L;
    }

    /** Bytes per second read from the source over the last second */
    public long getTcpSpeed() {
        return tcpSpeed;
    }

    /**
     * Always zero here, as there is no playback clock; ijkplayer returns the position in
     * milliseconds.
     */
    public long getCurrentPosition() {
        return 0L;
    }

    private static final class HttpError extends IOException {
        final int code;

        HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
