/*
 * Keeps decoded Bitmaps in a process-wide map from URL to soft reference, so the garbage collector
 * can drop them when memory runs low. Lookups treat a cleared or recycled bitmap as missing and
 * remove its entry, and the recyle methods recycle bitmaps before dropping them.
 */
package cn.mellerex.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
	/**
	 * Static, so every ImageCache instance shares these entries.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private static ImageCache self;

	public static ImageCache getInstance() {
		if (self == null)
			self = new ImageCache();
		return self;
	}

	public ConcurrentHashMap<String, SoftReference<Bitmap>> getCach() {
		return cache;
	}

	/**
	 * True only while the soft reference still holds a bitmap. Unlike get, it does not check
	 * isRecycled.
	 */
	public boolean isCached(String url) {
		boolean rel = false;
		if (Utils.isEmpty(url))
			return rel;
		if (cache.containsKey(url)) {
			SoftReference<Bitmap> rel2 = cache.get(url);
			if (rel2 != null && rel2.get() != null)
				rel = true;
		}
		return rel;
	}

	public void put(String url, Bitmap bitmap) {
		if (bitmap != null)
			cache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	public Bitmap get(String url) {
		SoftReference<Bitmap> bitmapReference = cache.get(url);
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			} else {
				// Drops entries whose bitmap was collected or recycled, so later lookups skip them
				// at once.
				cache.remove(url);
			}
		}
		return null;
	}

	public void recyle() {
		System.out.println("回收内存----------="+cache.size());
		if(cache.size() == 0){
			return;
		}

		Collection<SoftReference<Bitmap>> values = cache.values();
		for (SoftReference<Bitmap> v : values) {
			Bitmap bitmap = v.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		cache.clear();
		System.gc();
	}

	public void recyle(String key) {
		// Keys whose reference is already cleared are skipped, so their entries stay in the map
		// until get removes them.
		if(isCached(key)){
			SoftReference<Bitmap> v = cache.get(key);
			cache.remove(key);
			if(v != null){
				Bitmap bmp = v.get();
				if(bmp != null && !bmp.isRecycled()){
					bmp.recycle();
				}
			}
		}
	}

	public void recyle(HashSet<String> keys) {
		if(keys != null && keys.size() > 0){
			for(String key : keys){
				recyle(key);
			}
			// The caller's set is emptied here, so the size logged next is always 0.
			keys.clear();
			System.out.println("回收bitmap内存="+keys.size());
			System.gc();
		}
	}
}
