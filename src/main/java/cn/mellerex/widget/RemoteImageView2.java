/*
 * An ImageView that resolves a URL in three stages: the shared ImageCache from AppApplication,
 * then a file in an imagecache directory on external storage named after the URL, then a
 * background DownloadTask. Asking again for a URL that was never shown counts as a failure, and
 * after three the call gives up. This also limits the retries onPostExecute starts when a download
 * leaves nothing in the cache. A successful download is cached round-cornered, shown and saved as
 * JPEG. After each cache miss the directory's total size is compared with a user preference, and
 * the whole directory is emptied when it is too large.
 */
package cn.mellerex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.util.ImageCache;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * 异步加载ImageView2控件 基本实现逻辑：1.首先使用AppApplication中的imageCache进行图片缓存查询，如果没有则继续
 * 2.然后根据URL信息进行SD卡对应文件的匹配，这里主要根据URL信息来进行本地匹配的
 * 3.如果依然匹配不成功，则启动线程进行网络获取
 * 4.若获取成功，则将图片缓存到AppApplication中的imageCache，并将对应的信息存储到SD卡
 * 
 * 该ImageView2将根据设置URL自动从服务器下载图片，并进行缓存管理
 * 
 */
public class RemoteImageView2 extends ImageView {



	/**
	 * Number of repeated requests for a not-yet-shown URL allowed before setImageUrl stops trying.
	 */
	private static final int MAX_FAILURES = 3;

	// 指定功能对应的图片下载与保存方法，具体见ImageUtils
	public int funtionType = 4;// 图片功能类型

	private Context mContext;

	/**
	 * 缓存文件的目录
	 */
	private static final String JAMENDO_DIR = "Android/data/mellerex";// 爱音乐缓存目录
	/**
	 * A long, so mCacheSize * MB is computed in long arithmetic and cannot overflow int for large
	 * preference values.
	 */
	private static final long MB = 1024L * 1024L;
	/**
	 * 缓存大小
	 */
	private static int mCacheSize = 150;
	
	/**
	 * 用于指定图片的高度和宽度，这里提供默认值为128*128
	 * 默认大小为128
	 */
	public int height = 128;
	/**
	 * Bounds passed to getBitmapByPath when decoding a cached file.
	 */
	public int width = 128;

	// 用于指定当前下载的图片的url
	private String mCurrentlyGrabbedUrl;

	// 记录同一个url下载的失败次数
	private int mFailure;

	// 缓存图片的URL地址
	private String mUrl;

	/**
	 * 构造函数
	 * @param context
	 */

	public RemoteImageView2(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 构造函数
	 * @param context
	 */
	public RemoteImageView2(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
	}

	/**
	 * 构造函数 
	 * @param context
	 */
	public RemoteImageView2(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

	}

	/**
	 * 用于缓存默认加载中的图片的函数
	 * @param resid 图片资源ID
	 */
	public void setDefaultImage(Integer resid) {
		// Unlike a stored placeholder, the resource is shown at once and is not restored later.
		this.setImageResource(resid);

	}
	
	@Override  
	protected void onDraw(Canvas canvas) {  
		super.onDraw(canvas);  
		Rect rec = canvas.getClipBounds();  
		rec.bottom-=1;  
		rec.right-=1;
		Paint paint=new Paint();  

		// Colour 0 is fully transparent, so this stroke is drawn but not visible.
		int bc = 0;
		paint.setColor(bc);  
		paint.setStyle(Paint.Style.STROKE);  
		//设置线粗细    
		paint.setStrokeWidth(3);  

		canvas.drawRect(rec, paint); 

	} 

	/**
	 * 用于指定图片的地址，这里会先去缓存中请求图片，如果图片不存在则启动异步线程去下载图片
	 * 
	 * @param url 图片地址
	 */
	public void setImageUrl(String url) {

		// 如果失败次数过多，则也不再进行下载了
		// 但是由于还要识别重新换一个url重新下载，所以做了一个判断
		// mFailure用于记录一个url下载的失败次数
		if ((mUrl != null)
				&& (mUrl.equals(url))
				&& ((mCurrentlyGrabbedUrl == null) || ((mCurrentlyGrabbedUrl != null) && (!mCurrentlyGrabbedUrl
						.equals(url))))) {
			// Example: the first call sets mUrl and resets mFailure to 0. Each failed download
			// calls back with the same URL, raising the count to 1, 2, 3, and the fourth repeat (4
			// > 3) returns. A request for the URL already in mCurrentlyGrabbedUrl resets the count
			// instead.
			if (++mFailure > MAX_FAILURES) {//如果Failure大于3，则不放入url进行自动加载图片
				Log.e(AppApplication.TAG, "Failed to download " + url
						+ ", falling back to default image");

				return;
			}
		} else {
			mUrl = url;//将URL保存到当前对象的URL变量中
			mFailure = 0;//设置Failure变量为0
		}

		// 从缓存中获取图片，如果缓存存在则直接
		// 从缓存中返回
		ImageCache imageCache = AppApplication.getInstance().getImageCache();// 获取ImageCache对象
		
		if (imageCache.isCached(url)) {//如果缓存存在，查找缓存中是否有该张图片
			this.setImageBitmap(imageCache.get(url));
		} else {
			// 接下来判断在SDcard中有没有缓存，如有有SDcard中加载
			String fileName = convertUrlToFileName(url);//将URL地址转换成文件名
			String filepath = getDirectory(fileName);//根据文件名返回对应的路径
			String pathFileName = filepath + "/" + fileName;//组成文件路径
			File pathFile = new File(pathFileName);//创建文件
			Bitmap tbmp = null;
			// The file is read only if it already exists; createNewFile returns false for an
			// existing file and leaves it unchanged.
			if(pathFile.exists()){
				try {
					pathFile.createNewFile();//创建文件
					tbmp = ImageUtils.getBitmapByPath(pathFileName, null, width, height);//从文件中加载图片
				} catch (IOException e) {
					Log.d("RemoteImageView2", "创建图片文件失败:" + pathFileName);
				}
			}

			//如果图片为空，则启动下载
			if(tbmp == null){
				// 如果缓存中不存在此图片，则去下载图片
				// 并将图片添加到缓存中
				try {
					Log.d("RemoteImageView2", "图片文件不存在，开始进行下载");
					// A new task per request, because an AsyncTask instance can run only once.
					new DownloadTask().execute(url);//执行下载任务
				} catch (RejectedExecutionException e) {
					Log.d("RemoteImageView2", "下载失败");
				}
			}
			else
			{
				//图片存在
				Log.i("RemoteImageView2","从文件中加载图片");
				AppApplication.getInstance().getImageCache().put(url, tbmp);//将图片缓存起来
				// The cache receives the unrounded file bitmap while the view shows a rounded
				// copy; a later cache hit shows the bitmap exactly as stored.
				this.setImageBitmap(Utils.toRoundCorner(tbmp, 5));//将图片设置成圆角
			}

			//检查缓存的大小，如果大于了设置的最大缓存大小，则清除缓存
			updateCacheSize(pathFileName);
		}
	}
	
	/**
	 * 更新缓存大小
	 * @param pathFileName 文件名
	 */
	private void updateCacheSize(String pathFileName) {
		//首先更新SD卡的大小
		updateSizeCache(pathFileName);
		
	}

	/**
	 * mCacheSize is static, so this preference read (default 100 MB) applies to every instance. It
	 * also controls saveBmpToSd, where 0 turns saving off.
	 */
	private void updateSizeCache(String pathFileName) {
		//获取用户设置的SD卡图片缓存大小，如果没有设置，则默认为100
		mCacheSize = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getInt("cache_option", 100);
		
		if (isSDCardEnable()) {
			//判断SD卡是在可以使用

			//获取SD卡根目录
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			String dirPath = extStorageDirectory + "/" + JAMENDO_DIR
					+ "/imagecache";
			File dirFile = new File(dirPath);

			//获取当前目录下的文件并计算目录大小
			File[] files = dirFile.listFiles();
			// listFiles returns null when the directory is missing or cannot be read.
			if (files == null) {
				return;
			}
			long dirSize = 0;
			for (File file : files) {
				// Only the lengths of entries directly in the directory are summed.
				dirSize += file.length();//计算目录大小
			}
			// With the default 100 the limit is 104,857,600 bytes. A 105 MB directory triggers
			// clearCache, which deletes every file, not just the oldest.
			if (dirSize > mCacheSize * MB) {
				clearCache();//清除缓存
			}

		}
	}

	/**
	 * 将图片保存到SD卡文件
	 * @param bm 图片
	 * @param url 图片地址,目的是根据url生成统一的文件名
	 */
	private void saveBmpToSd(Bitmap bm, String url) {

		// Nothing is written when the download produced no bitmap or the user set the cache size
		// to 0.
		if (bm == null || mCacheSize == 0) {
			return;
		}

		//根据地址生成文件名，然后获取对应的路径，并检测文件是否存在
		String filename = convertUrlToFileName(url);
		String dir = getDirectory(filename);
		File file = new File(dir + "/" + filename);
		
		try {
			//创建新文件，生成输出流，并将图片中的内容压缩到输出流中
			file.createNewFile();
			OutputStream outStream = new FileOutputStream(file);
			// Always JPEG at quality 100, whatever the source format; the file name already has
			// jpg or png replaced by dat.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
			Log.i("RemoteImageView2", "图片已保存到sd卡");
		} catch (FileNotFoundException e) {
			Log.w("RemoteImageView2", "无法找到文件目录");
		} catch (IOException e) {
			Log.w("RemoteImageView2", "操作文件出错");
		}

	}

	/**
	 * 将Url转换成文件名
	 * 
	 * @param url
	 * @return
	 */
	private String convertUrlToFileName(String url) {
		String filename = url;
		filename = filename.replace("http://", "");
		filename = filename.replace("/", ".");
		filename = filename.replace(":", ".");
		filename = filename.replace("jpg", "dat");
		filename = filename.replace("png", "dat");
		return filename;
	}

	/**
	 * 获得缓存目录
	 * 
	 * @return
	 */
	private String getDirectory(String filename) {
		String extStorageDirectory = Environment
				.getExternalStorageDirectory().toString();
		String dirPath = extStorageDirectory + "/" + JAMENDO_DIR
				+ "/imagecache";
		File dirFile = new File(dirPath);
		// Creates the directory on demand; the path is returned whether or not mkdirs succeeded.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		return dirPath;
	}

	/**
	 * 清空缓存
	 */
	private void clearCache() {
		if (isSDCardEnable()) {
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			String dirPath = extStorageDirectory + "/" + JAMENDO_DIR
					+ "/imagecache";
			File dir = new File(dirPath);
			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				return;
			}
			//遍历目录并将目录中的文件删除
			for (File file : files) {
				// File.delete fails on a non-empty subdirectory, so only plain files and empty
				// directories are removed.
				file.delete();
			}

			Log.d("RemoteImageView2", "已清除缓存:" + dirPath);
		}
	}

	/**
	 * 当前SD卡是否可用，根据外部存储的挂载状态判断
	 * 
	 * @return true表示可用，false表示不可用
	 */
	public static boolean isSDCardEnable() {
		// MEDIA_MOUNTED means the storage is mounted with read and write access.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Task类，这里主要用于启动后台任务来下载图片
	 */
	class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * 待下载任务的url地址
		 */
		private String mTaskUrl;

		private Bitmap mBmp = null;

		@Override
		public void onPreExecute() {

			// No placeholder is set here; the view keeps its current image while downloading.
			super.onPreExecute();
		}

		/**
		 * doInBackground是在一个后台线程中被调用 用于下载图片
		 */
		@Override
		public String doInBackground(String... params) {
			mTaskUrl = params[0];
			try {
				InputStream in = null;
				try {
					// 调用网络方法获取图片的网络字节流
					URL url = new URL(mTaskUrl);
					try {
						in = url.openStream();
						Bitmap bmp = ImageUtils.getFitBitmapFromIs(in,
								372000);
						if (bmp != null) {
							// 将image下载成功后保存
							try {
								// The unrounded bitmap is kept for saving, while the cache stores
								// a round-cornered copy under the raw URL.
								mBmp = bmp;
								AppApplication
										.getInstance()
										.getImageCache()
										.put(mTaskUrl,
												Utils.toRoundCorner(bmp, 5));

								Log.d("RemoteImageView2", "图片缓存到application中: "
										+ mTaskUrl);

							} catch (NullPointerException e) {
								Log.w("RemoteImageView2", "下载失败，图片为空:"
										+ mTaskUrl);
							}
						}

					} catch (IOException e) {
						Log.w("RemoteImageView2", "无法加载该url:" + mTaskUrl);
					} finally {
						if (in != null) {
							// An IOException from close escapes to the outer handler and is
							// ignored.
							in.close();
						}
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			} catch (IOException e) {
				// 关闭流失败时忽略
			}
			// The URL is returned whether or not the download worked; onPostExecute decides by
			// looking in the cache.
			return mTaskUrl;
		}

		/**
		 * onPostExecute用于UI线程执行 通过UI线程最终设置图片
		 * 
		 * @param url
		 *            网络图片url
		 */
		@Override
		public void onPostExecute(String url) {
			super.onPostExecute(url);

			// 从缓存中获取图片
			Bitmap bmp = AppApplication.getInstance().getImageCache().get(url);
			if (bmp == null) {
				Log.w("RemoteImageView2", "尝试重新下载:" + url);
				// The retry goes through the failure counter, which stops the loop after three
				// attempts. If the view has since been given another URL, the retry makes this URL
				// current again with a fresh count.
				setImageUrl(url);
			} else if (url.equals(mUrl)) {

				// 设置到ImageView对象上
				RemoteImageView2.this
						.setImageBitmap(Utils.toRoundCorner(bmp, 5));

				// 标记当前已经设置的应该为哪一张图片
				mCurrentlyGrabbedUrl = url;

				// 保存在SD卡里
				saveBmpToSd(mBmp, url);

			}

		}
	}
}
