/*
 * Process-wide bitmap cache: a static map from url to SoftReference, reached through a lazily
 * created singleton. The garbage collector may clear entries under memory pressure. get prunes
 * entries whose bitmap is gone or recycled, and the recyle overloads recycle bitmaps and remove
 * their entries.
 */
package cn.mellerex.edu.weixin.help;

import android.graphics.Bitmap;

import cn.mellerex.util.Utils;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
	private static ImageCache self;
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	
	ImageCache(){};

	public static ImageCache getInstance() {
		if (self == null) {
			self = new ImageCache();
		}
		return self;
	}
	/**
	 * Returns the live map, not a copy; BitmapManager writes into it directly.
	 */
	public ConcurrentHashMap<String, SoftReference<Bitmap>> getCach(){
		return cache;
	}
	/**
	 * False for a url that Utils.isEmpty rejects, and for an entry whose bitmap has been
	 * collected.
	 */
	public boolean isCached(String url) {
		if (Utils.isEmpty(url))
			return false;
		if (cache.containsKey(url)) {
			SoftReference<Bitmap> rel = cache.get(url);
			if (null != rel && rel.get() != null) {
				return true;
			}
		}
		return false;
	}


	public void put(String url, Bitmap bitmap) {
		if (bitmap != null)
			cache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	public Bitmap get(String url) {
		SoftReference<Bitmap> bitmapReference = cache.get(url);
		if (bitmapReference != null) {
			Bitmap bitmap = bitmapReference.get();
			// A cleared or recycled bitmap is removed, so the next lookup misses fast.
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}else{
				cache.remove(url);
			}
		}
		return null;
	}
	
	/**
	 * Every bitmap is recycled before the map is emptied, so no view may still be displaying one
	 * of them.
	 */
	public void recyle() {
		System.out.println("回收内存----------="+cache.size());
		if(cache.size()==0)
			return;
		for (SoftReference<Bitmap> ref : cache.values()) {
			Bitmap bitmap = ref.get();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
		cache.clear();
		System.gc();
	}
	
	public void recyle(String key){
		if (isCached(key)) {
			SoftReference<Bitmap> ref = cache.get(key);
			cache.remove(key);
			if (ref != null) {
				Bitmap bmp = ref.get();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
	}


  /**
   * Recycles each listed url, then empties the caller's set; null or empty input does nothing.
   */
  public void recyle(HashSet<String> urls){
		if(urls!=null && urls.size()>0){
			for(String url : urls){
				recyle(url);
			}
			urls.clear();
			System.out.println("回收bitmap内存="+urls.size());
			System.gc();
		}else{
			return;
		}
	  
  }
}
