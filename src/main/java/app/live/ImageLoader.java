package app.live;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carregador simples de imagens por URL num ImageView, usando threads de fundo.
 */
public abstract class ImageLoader {

    /**
     * Two threads are shared by all loads, so extra requests wait in the queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadThumbnail(ImageView view, String url) {
        // The placeholder is set first, so the view never keeps an earlier image, even when the
        // URL is null or rejected.
        view.setImageResource(android.R.drawable.ic_menu_slideshow);
        if (url == null || M2.m_2.Y(url)) return;
        // The tag holds the latest URL requested for this view.
        view.setTag(url);
        executor.execute(new J.m_2(url, view, url, 8));
    }
}
