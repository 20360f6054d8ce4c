// Stand-in for the afinal library (net.tsz.afinal): loads images from URLs into views.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import net.tsz.afinal.http.HttpCore;

/**
 * Loads on a background thread and sets the image on the main thread, as an ImageView's bitmap or else as
 * the view's background. Only the last URL asked for a view is set on it; a failed load leaves the
 * loading bitmap (or sets the fail bitmap when given). Loaded images stay in a memory cache.
 */
public class FinalBitmap {

	private static FinalBitmap instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap();
		}
		return instance;
	}

	public void display(View view, String uri) {
		display(view, uri, 0, 0, null, null);
	}

	/** Decodes at about width x height (a power-of-two reduction, not below that size). */
	public void display(View view, String uri, int width, int height) {
		display(view, uri, width, height, null, null);
	}

	public void display(View view, String uri, Bitmap loadingBitmap, Bitmap loadfailBitmap) {
		display(view, uri, 0, 0, loadingBitmap, loadfailBitmap);
	}

	private void display(final View view, final String uri, final int width, final int height, Bitmap loading,
			final Bitmap fail) {
		final String key = uri + "#" + width + "x" + height;
		wanted.put(view, key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			show(view, cached);
			return;
		}
		if (loading != null) {
			show(view, loading);
		}
		HttpCore.background(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					loaded = decode(HttpCore.bytes(uri), width, height);
				} catch (Exception e) {
					// leaves the placeholder
				}
				final Bitmap bitmap = loaded;
				HttpCore.main(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							cache.put(key, bitmap);
						}
						if (key.equals(wanted.get(view))) {
							wanted.remove(view);
							if (bitmap != null || fail != null) {
								show(view, bitmap != null ? bitmap : fail);
							}
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(byte[] data, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	@SuppressWarnings("deprecation")
	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
