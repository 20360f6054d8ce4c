/*
 * Loads one bitmap for an AsyncBitmapLoader. It reuses the loader's cached bitmap for the key or
 * decodes one from the source, then stores any non-null result back under the key, including a
 * bitmap that came from the cache.
 */
package unnamed;

import android.graphics.Bitmap;

final class BitmapLoadTask implements Runnable {
    final AsyncBitmapLoader loader;
    final String key;
    final String source;

    BitmapLoadTask(AsyncBitmapLoader loader, String key, String source) {
        this.loader = loader;
        this.key = key;
        this.source = source;
    }

    @Override
    public final void run() {
        Bitmap bitmap = loader.getCachedBitmap(key);
        if (bitmap == null) {
            bitmap = loader.decodeFromSource(source, key);
        }
        if (bitmap != null) {
            loader.cacheBitmap(bitmap, key);
        }
    }
}
