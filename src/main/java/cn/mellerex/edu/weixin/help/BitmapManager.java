/*
 * Loads a bitmap into a HyImageView in three tiers. It first checks the soft-reference memory map
 * shared with ImageCache, then reads a file through ImageUtils.getBitmapByPath, and finally
 * downloads on a five-thread pool, posting the result back through a Handler and saving it to SD.
 * A weak map from each view to its latest url lets late results be dropped when the view now shows
 * another url. Every bitmap is scaled to the screen by zoomBitmap, which reads the display from
 * context, so loading needs an instance built with the four-argument constructor.
 */
package cn.mellerex.edu.weixin.help;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.mellerex.util.ImageUtils;
import cn.mellerex.istudy.view.HyImageView;

import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {

    /**
     * The same map object ImageCache holds, so entries put here can be read or recycled through
     * ImageCache, and the other way round.
     */
    private static ConcurrentHashMap<String, SoftReference<Bitmap>> cache = ImageCache.getInstance().getCach();
    /**
     * Static, so all instances share it: at most five downloads run at once and the rest wait in
     * the queue.
     */
    private static ExecutorService pool = Executors.newFixedThreadPool(5);
    @SuppressWarnings("unchecked")
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	public int width;
	public int height;

    private int defaultBmp;
    private Activity context;
    
    public BitmapManager() {}
    public BitmapManager(Activity context,int def,int width,int height) {
        this.context = context;
        this.defaultBmp = def;
        this.width = width;
        this.height = height;
    }
    
    public void setWidthAndHeight(int width,int height){
    	this.width = width;
    	this.height = height;
    }
    public void setDefaultBmp(int bmp) {
        defaultBmp = bmp;
    }
	
    public void loadBitmap(final String url, final HyImageView imageView) {
        loadBitmap(url, imageView, defaultBmp, width, height);
    }

    public void loadBitmap(final String url, final HyImageView imageView, int defaultBmp) {
        loadBitmap(url, imageView, defaultBmp, width, height);
    }
    public void loadBitmap(final String url, final HyImageView imageView, int defaultBmp, int width, int height) {
        // Recorded first so any pending download for an older url fails the tag check in the
        // handler.
        imageViews.put(imageView, url);
        Bitmap bitmap = getBitmapFromCache(url);
        if (bitmap != null) {
            // The memory hit goes only through setScreenSize; setImageBitmap is not called on this
            // path.
            imageView.setScreenSize(context, width, height, bitmap);
            System.out.println("显示缓存图片");
        } else {
        	Bitmap bmp = null;
			try {
				// The url is treated as a file path here; FileNotFoundException just falls through
				// to the download branch.
				bmp = ImageUtils.getBitmapByPath(url, ImageUtils.getOptions(url), width, height);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
        	 if(bmp!=null){
        		Bitmap zoomBm = zoomBitmap(bmp);
        		imageView.setImageBitmap(zoomBm);
    			imageView.setScreenSize(context, width, height, zoomBm);
    			// The scaled copy is cached, so later memory hits skip rescaling.
    			cache.put(url, new SoftReference<Bitmap>(zoomBm));
    			System.out.println("显示SD缓存");
        	}else{
        		// The placeholder stays visible until the download finishes, and for good if it
        		// fails.
        		imageView.setImageResource(defaultBmp);
        		queueJob(url, imageView, width, height);
                System.out.println("线程加载");
        	}
        }
    }

    public Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap = null;
        // Returns null when the url is absent or its soft reference was cleared; unlike
        // ImageCache.get, it never prunes the entry.
        if (cache.containsKey(url)) {
            bitmap = cache.get(url).get();
        }
        return bitmap;
    }

    public void queueJob(final String url, final HyImageView imageView, final int width, final int height) {
        /* Create handler in UI thread. */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Applies the result only if the view is still mapped to this url; otherwise a
                // reused list row would show a stale image.
                String tag = imageViews.get(imageView);
                if (tag != null && tag.equals(url)) {
                    if (msg.obj != null) {
                        imageView.setScreenSize(context, width, height, (Bitmap) msg.obj);
                        try {
                        	// A failed save is only printed, since the image is already on screen.
                        	ImageUtils.savePngToSd((Bitmap) msg.obj, url);
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
                }
            }
        };
        
        pool.execute(new Runnable() {
            @Override
            public void run() {          
                Message message = Message.obtain();
                // downloadBitmap returns null on any failure, and the handler then leaves the
                // placeholder in place.
                message.obj = downloadBitmap(url, width, height);   
                handler.sendMessage(message);
            }
        });       
    }

    private Bitmap downloadBitmap(String url, int width, int height) {
        Bitmap zoomBm = null;
        try {
        	Bitmap bitmap = ImageUtils.loadImageFromUrl(url, width, height);
        	if(bitmap!=null){
        		zoomBm = zoomBitmap(bitmap);
        		cache.put(url, new SoftReference<Bitmap>(zoomBm));
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zoomBm;
    }

	/**
	 * 按屏幕宽高缩放图片
	 */
	private Bitmap zoomBitmap(Bitmap bm) {
	        // 获得图片的宽高
	        int width = bm.getWidth();
	        int height = bm.getHeight();
	        
	        DisplayMetrics dm = new DisplayMetrics();  
	        context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        int w = dm.widthPixels;  
	        int h = dm.heightPixels;
	        // 计算缩放比例
	        float scaleWidth = ((float) w / width);
	        float scaleHeight = ((float) h / height);

	        // 取得想要缩放的matrix参数
	        Matrix matrix = new Matrix();
	        if(w < h)
	        	matrix.postScale(scaleWidth, scaleWidth);
	        else
	        	matrix.postScale(scaleHeight, scaleHeight);
	        // 得到新的图片
	        Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
	                true);
	        return newbmp;
	    }
}
