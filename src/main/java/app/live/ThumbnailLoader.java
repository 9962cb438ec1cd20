/*
 * loadThumbnail runs on the main thread: it shows a placeholder, records the URL in the view's tag
 * and queues download on the shared pool. download fetches and decodes off the main thread and
 * posts the bitmap back through mainHandler, where the tag check drops stale results.
 */
package app.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.text.StringsKt;

/**
 * Carregador simples de imagens por URL num ImageView, usando threads de fundo.
 */
public abstract class ThumbnailLoader {

    /**
     * Two threads are shared by all loads, so extra requests wait in the queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadThumbnail(ImageView view, String url) {
        // The placeholder is set first, so the view never keeps an earlier image, even when the
        // URL is null or rejected.
        view.setImageResource(android.R.drawable.ic_menu_slideshow);
        // Clearing the tag before the blank check makes any download still running for this view
        // discard its result.
        view.setTag(null);
        if (url == null || StringsKt.isBlank(url)) return;
        // The tag holds the latest URL requested for this view.
        view.setTag(url);
        executor.execute(() -> download(url, view));
    }

    /** Background step: fetch and decode the image, then show it only if the view still wants this URL. */
    static void download(String url, ImageView view) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and each read give up after 8000 ms and throw, and the catch below then
            // keeps the placeholder.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            Bitmap bitmap;
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
            // decodeStream returns null for data it cannot decode, and the placeholder then stays.
            if (bitmap == null) return;
            mainHandler.post(() -> {
                // For example, a recycled view asked for A, then B. If A finishes last, the tag is
                // B and A's bitmap is dropped.
                if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
            });
        } catch (Exception ignored) {
            // The placeholder stays.
        }
    }
}
