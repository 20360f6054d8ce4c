/*
 * Base for bitmap loaders whose subclasses supply decoding and soft-reference caching. loadBitmap
 * returns a cached bitmap only while its soft reference is still live. Otherwise it constructs a
 * BitmapLoadTask and returns null, so callers must accept null.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public abstract class AsyncBitmapLoader {
    private Bitmap loadBitmap(String key, String uri) {
        if (isCached(uri)) {
            SoftReference reference = getCachedReference(uri);
            if (reference != null && reference.get() != null) {
                return (Bitmap) reference.get();
            }
        }
        new BitmapLoadTask(this, uri, key);
        return null;
    }

    protected abstract Bitmap decodeFromSource(String source, String key);

    protected abstract void cacheBitmap(Bitmap bitmap, String key);

    protected abstract boolean isCached(String key);

    protected abstract SoftReference getCachedReference(String key);

    protected abstract Bitmap getCachedBitmap(String key);
}
