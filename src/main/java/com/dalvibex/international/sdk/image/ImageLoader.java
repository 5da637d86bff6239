/*
 * Loads a bitmap for an ImageView by url through three tiers: an LRU memory cache sized to an
 * eighth of the heap, PNG files in the app cache directory, and an HTTP download on a pool thread.
 * A file hit is promoted into memory. A download is written to both caches before it is posted to
 * the main thread. The view's tag holds the url last requested for it, and a downloaded image is
 * shown only while the tag still matches, so a slow earlier request can't replace a newer image.
 */
package com.dalvibex.international.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Images by url: from memory, then from the file cache, then from the network, which fills both
 * caches.
 */
public class ImageLoader {

    private static ImageLoader instance;
    private final MemoryCache memoryCache = new MemoryCache();
    private final LocalCache localCache = new LocalCache();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized, so concurrent first calls still share one loader and its caches.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public LocalCache getLocalCache() {
        return localCache;
    }

    /**
     * The view shows the image of the url it was last asked for; a failed download leaves it as
     * it is.
     */
    public void loadImageView(final ImageView imageView, final String url) {
        // The tag is set before any lookup, so a pending download for an earlier url sees the
        // change and leaves the view alone.
        imageView.setTag(url);
        Bitmap bitmap = memoryCache.getBitmapFromMemory(url);
        if (bitmap == null) {
            // The file lookup and its decode run on the calling thread; only the download moves to
            // the pool.
            bitmap = localCache.getBitmapFromLocal(url);
            if (bitmap != null) {
                // Promotes the file hit so the next call is served from memory.
                memoryCache.setBitmapToMemory(url, bitmap);
            }
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap netBitmap = download(url);
                // A failed download is only logged inside download(); nothing is cached and the
                // view keeps what it shows.
                if (netBitmap == null) {
                    return;
                }
                memoryCache.setBitmapToMemory(url, netBitmap);
                // Both caches are filled on the pool thread before the view is updated.
                localCache.setBitmapToLocal(url, netBitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if the view was asked for url A and then B, A's download finds
                        // tag B here and is discarded.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(netBitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null on a non-200 status, a network exception or a body BitmapFactory can't decode;
     * five-second timeouts bound the connect and each read.
     */
    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return BitmapFactory.decodeStream(conn.getInputStream());
            }
            LogUtil.e("can't load: " + url);
        } catch (Exception e) {
            LogUtil.e("load image error: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    public static class MemoryCache {

        // An eighth of the heap, counted in bytes.
        private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            // Sizes are counted in bytes, the same unit as the limit; for example, a 100x100
            // ARGB_8888 bitmap counts 40,000.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };

        public Bitmap getBitmapFromMemory(String url) {
            return cache.get(url);
        }

        public void setBitmapToMemory(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }

    /**
     * One PNG per url in the app's cache directory, named by the url's MD5.
     */
    public static class LocalCache {

        public Bitmap getBitmapFromLocal(String url) {
            File file = getFile(url);
            // A file that exists but can't be decoded yields null, which loadImageView treats like
            // a miss.
            return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        }

        public void setBitmapToLocal(String url, Bitmap bitmap) {
            try {
                File file = getFile(url);
                // Creates the wan_images directory on the first save; the write would fail without
                // it.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless and ignores the quality value, so the cached copy keeps every
                // pixel of the download.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                LogUtil.e("save image error: " + e.getMessage());
            }
        }

        public void deleteCache(String url) {
            getFile(url).delete();
        }

        /**
         * A fixed name per url, so a later save overwrites the same file and deleteCache removes
         * it.
         */
        private File getFile(String url) {
            File dir = new File(AppUtils.getContext().getCacheDir(), "wan_images");
            return new File(dir, md5(url));
        }

        private static String md5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Each digest byte becomes two lowercase hex digits, giving a 32-character
                    // name.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (Exception e) {
                // If MD5 or UTF-8 is unavailable, the url's hashCode names the file instead.
                return String.valueOf(text.hashCode());
            }
        }
    }
}
