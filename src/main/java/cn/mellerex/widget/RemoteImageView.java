/*
 * An ImageView that shows the image for a URL by checking the shared ImageCache, then a file on
 * external storage, and otherwise starting a DownloadTask that fetches it in the background. When
 * a ListView or GridView and a position are supplied, each stage first checks that the position is
 * still between the first and last visible rows, so a recycled view does not get or show a stale
 * picture. The task caches the bitmap (round-cornered when isNeedRoundConer is set). Back on the
 * UI thread it shows the bitmap only if its URL still equals mUrl, then writes it to storage. For
 * funtionType 2 the cache key carries a 缩略 prefix that is removed before the network fetch and
 * added back afterwards.
 */
package cn.mellerex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.mellerex.activity.album.activity.AlbumDetailActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.util.ImageCache;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * 异步加载ImageView控件
 * 
 * 该ImageView将根据设置URL自动从服务器下载图片，并进行缓存管理
 * 
 */
public class RemoteImageView extends ImageView {
	private static final String TAG = "RemoteImageView";
	private static int MAX_FAILURES = 3;
	public boolean isSave = false;

	public int height = 0;
	public int width = 0;

	// 指定功能对应的图片下载与保存方法，具体见ImageUtils
	public int funtionType = 4;// 图片功能类型
	private int mFailure;

	private Context mContext;

	public int size = 0;
	public boolean isNeedSize = false;

	public boolean isNeedCenter = false;

	/** 是否加圆角 */
	public boolean isNeedRoundConer = true;
	public String sColor;
	private int color;
	/**
	 * XML namespace from which the two-argument constructor reads the BorderColor attribute.
	 */
	private String namespace = "http://shadow.com";

	public RemoteImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor reads BorderColor; the other two leave sColor null, so onDraw
		// draws no border for views built with them.
		sColor = attrs.getAttributeValue(namespace, "BorderColor");
		if (!Utils.isEmpty(sColor)) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
			// bad attribute value fails here during inflation.
			color = Color.parseColor(sColor);
		}
		mContext = context;
		init();

	}

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		init();

	}

	public void setHeightAndWidth(int height, int width) {
		this.height = height;
		this.width = width;

	}

	// 设置图片使用的imageCache
	ImageCache imageCache;

	/**
	 * 缓存文件的目录
	 */
	private static final int MB = 1048576;
	private static final String IMUSIC_DIR = "Android/data/cn.mellerex.imusic";// 爱音乐目录
	private static final String ALBUMS = "albums";// 专辑目录
	private static final String ALBUMS_CONV = "bgc";
	private static final String COVERS = "covers";// 封面目录
	private static final String COVERS_CONV = "dpw";

	/**
	 * Radio播放器
	 */
	private static final String RADIOS = "radios";// 电台缩略图目录--专辑
	private static final String RADIOS_CONV = "sbf";

	/**
	 * 专辑封面标记
	 */
	private static final String ALBUM_COVER_MARKER = "1.500";

	/**
	 * 图片缓存的存在时间
	 */
	private static final int DAYS_OF_CACHE = 45;
	/**
	 * 图片缓存所需的最小的SD卡空间大小 单位:MB
	 */
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
	/**
	 * 在应用重启完毕时的缓存大小，单位:MB
	 */
	private static int mPrevCacheSize = 1;
	/**
	 * 缓存大小
	 */
	private static int mCacheSize = 300;
	/**
	 * 当前下载任务
	 */
	private DownloadTask downloadTask;

	// 初始化函数
	private void init() {
		// The leading 1000L keeps the product in long: 1000*60*60*24*45 = 3,888,000,000 ms, which
		// is more than an int can hold.
		mTimeDiff = 1000L * 60 * 60 * 24 * DAYS_OF_CACHE;
		opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 获取图片缓存获取类
		imageCache = AppApplication.getInstance().getImageCache();
	}

	// 对ListView对象进行引用
	private ListView mListView;

	// 对GridView对象进行引用
	private GridView mGridView;

	// 对应图像在ListView或GridView中的索引号
	private int mPosition;

	// 用于指定当前下载的图片的url
	private String mCurrentlyGrabbedUrl;

	// 用于缓存默认加载中的图片
	private Integer mDefaultImage;

	// 缓存图片的URL地址
	private String mUrl;

	// 缓存过期时间，单位毫秒
	private long mTimeDiff;

	// 保存位图转换的opts属性
	BitmapFactory.Options opts;

	// 保存生成的临时图片
	Bitmap myBmp;

	/**
	 * 用于指定图片的地址，这里会先去缓存中请求图片，如果图片不存在则启动异步线程去下载图片
	 * 
	 * @param url
	 *            图片地址
	 */
	public void setImageUrl(String url) {
		// 缩略图使用带标记的url作为缓存键
		if (funtionType == 2 && url != null && !url.contains("缩略")) {
			url = "缩略" + url;
		}
		// url==null特殊处理
		if (Utils.isEmpty(url)) {
			// A null or empty URL shows the placeholder only if setDefaultImage was called;
			// otherwise the current image stays.
			loadDefaultImage();
			return;
		}

		// 对一些不必要的url下载进行过滤
		if (mGridView != null) {
			System.out.println("FirstVisiblePosition=" + mGridView.getFirstVisiblePosition() + " LastVisiblePosition="
					+ mGridView.getLastVisiblePosition());
			// An off-screen position returns before mUrl is updated, so no file read or download
			// starts for it.
			if ((mPosition < mGridView.getFirstVisiblePosition()) || (mPosition > mGridView.getLastVisiblePosition())) {
				return;

			}
		}

		// 对一些不必要的url下载进行过滤
		if (mListView != null) {
			// 如果ListView中的图像已经被移出了可视范围之内，则
			// 直接退出，而不去启动任务下载图片
			if ((mPosition < mListView.getFirstVisiblePosition()) || (mPosition > mListView.getLastVisiblePosition())) {
				return;
			}
		}

		// onPostExecute compares the finished task's URL with this field, so only the most recent
		// request is displayed.
		mUrl = url;
		
		// 从缓存中获取图片，如果缓存存在则直接
		// 从缓存中返回
		if (!imageCache.isCached(url)) {
			// 接下来判断在SDcard中有没有缓存，如有有SDcard中加载
			String pathFileName;
			// Paths under /mnt/sdcard/ are read as local files as given; any other URL is mapped
			// to a cache file name and directory by ImageUtils.
			if (!url.startsWith("/mnt/sdcard/")) {
				String fileName = ImageUtils.convertUrlToFileName(url);// 将url转化成文件名
				String dir = ImageUtils.getDirectory(fileName);// 获取SDCARD目录路径，如不存在则自动创建路径
				pathFileName = dir + "/" + fileName;
			} else {
				pathFileName = url;
			}
			myBmp = null;
			try {
				// Decode options are only computed for types other than the default 4. Any
				// exception is swallowed and leaves myBmp null, which falls through to a download.
				myBmp = ImageUtils.getBitmapByPath(
						pathFileName,
						funtionType != 4 ? ImageUtils.getOptions(pathFileName)
								: null, width, height);
			} catch (Exception e) {
			}
			if (myBmp == null) {
				// 如果缓存中不存在此图片，则去下载图片
				// 并将图片添加到缓存中
				try {
					// An AsyncTask instance can run only once, so each call normally creates a new
					// one. A RejectedExecutionException from a saturated executor is ignored, and
					// the view keeps whatever it showed.
					if (downloadTask == null) {
						new DownloadTask().execute(url);
					} else {
						downloadTask.execute(url);
					}
				} catch (RejectedExecutionException e) {
				}
			} else {
				// 如果图片存在于SD中
				// 首先判断mPosition是否在可视范围之内
				if (((mGridView == null)
						|| ((mPosition >= mGridView.getFirstVisiblePosition()) && (mPosition <= mGridView
								.getLastVisiblePosition())))
						&& ((mListView == null) || ((mPosition >= mListView.getFirstVisiblePosition()) && (mPosition <= mListView
								.getLastVisiblePosition())))) {
					// The cached bitmap and the displayed one each come from their own
					// toRoundCorner call with radius 5.
					if (isNeedRoundConer) {
						imageCache.put(url, Utils.toRoundCorner(myBmp, 5));
					} else {
						// 将SD卡中的图片放入缓存
						imageCache.put(url, myBmp);
					}
					// 设置到ImageView对象上
					if (isNeedRoundConer) {
						this.setImageBitmap(Utils.toRoundCorner(myBmp, 5));
					} else {
						this.setImageBitmap(myBmp);
					}
				}
			}
		} else {
			// 如果位置在可视范围之内
			if (((mGridView == null)
					|| ((mPosition >= mGridView.getFirstVisiblePosition()) && (mPosition <= mGridView
							.getLastVisiblePosition())))
					&& ((mListView == null)
							|| ((mPosition >= mListView.getFirstVisiblePosition()) && (mPosition <= mListView
									.getLastVisiblePosition())))) {
				// 直接从缓存中获取图片
				this.setImageBitmap(imageCache.get(url));
			}
		}
	}

	/**
	 * 设置默认加载中图片
	 * 
	 * @param resid
	 *            资源id
	 */
	public void setDefaultImage(Integer resid) {
		// Only the resource id is stored here; loadDefaultImage shows it later, for an empty URL
		// or when a download starts.
		mDefaultImage = resid;
	}

	/**
	 * 加载默认的图片
	 */
	private void loadDefaultImage() {
		// Error rather than Exception is caught, so failures such as OutOfMemoryError while
		// decoding the resource are printed instead of crashing.
		try {
			// 如果存在默认图片，则加载默认的图片
			if (mDefaultImage != null) {
				this.setImageResource(mDefaultImage);
			}
		} catch (Error e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置图片地址 该函数会根据传进来的ListView对象，将同时根据位置判断相应的图片是否显示
	 * 
	 * @param url
	 *            图片地址
	 * @param position
	 *            图片对应的数据源位置
	 * @param lv
	 *            图片所在的ListView
	 */
	public void setImageUrl(String url, int position, ListView lv) {
		// Position and list must be stored before delegating, because setImageUrl(String) reads
		// them for its visibility checks; they stay set for later calls.
		mPosition = position;
		mListView = lv;
		this.setImageUrl(url);
	}

	/**
	 * 设置图片地址
	 * 该函数会根据传进来的GirdView对象，将同时根据位置判断相应的图片是否显示
	 * 
	 * @param url 图片地址
	 * @param position 图片对应的数据源位置
	 * @param gv 图片所在的GirdView
	 */
	public void setImageUrl(String url, int position, GridView gv) {
		// Same as the ListView variant: the fields are set first so the single-argument call can
		// filter by GridView visibility.
		mPosition = position;
		mGridView = gv;
		this.setImageUrl(url);
	}

	/**
	 * Task类，这里主要用于启动后台任务来下载图片
	 * 
	 * 
	 */
	class DownloadTask extends AsyncTask<String, Void, String> {
		/**
		 * 待下载任务的url地址
		 */
		private String mTaskUrl;

		private Bitmap mBmp = null;

		@Override
		public void onPreExecute() {

			// Runs on the UI thread before the background work, so the placeholder replaces the
			// previous image while the download runs.
			loadDefaultImage();
			super.onPreExecute();
		}

		/**
		 * doInBackground是在一个后台线程中被调用 用于下载图片
		 */
		@Override
		public String doInBackground(String... params) {
			// mTaskUrl is both the address fetched and the value returned, which becomes the key
			// onPostExecute looks up.
			mTaskUrl = params[0];
			try {
				InputStream in = null;
				// 调用网络方法获取图片的网络字节流
				URL url = null;
				if(funtionType == 2){
					// The network request needs the plain address, so the thumbnail prefix is
					// stripped here and restored once decoding succeeds.
					mTaskUrl = mTaskUrl.replace("缩略", "");
				}
				url = new URL(mTaskUrl);
				
				System.out.println("下载图片remoteImageView mTaskUrl=" + mTaskUrl);
				try {
					in = url.openStream();
					Bitmap bmp = null;
					if (funtionType == 2) {
						bmp = ImageUtils.loadImageFromUrl(mTaskUrl, width, height);
					} else {
						// 根据url及宽高加载图片
						bmp = ImageUtils.loadImageFromUrl(mTaskUrl, width, height);
					}
					
					if (bmp != null) {
						try {
							// 尺寸较大的图片只截取左上角部分
							if ((funtionType == 1) && bmp.getWidth() > 160
									&& bmp.getHeight() > 160) {
								// 缩略图片
								bmp = Bitmap.createBitmap(bmp, 0, 0, 80, 80);
							}
							// 将image下载成功后保存
							mBmp = bmp;
							if(funtionType == 2){
								// The prefix is restored so the cache key matches the key that
								// setImageUrl stored in mUrl.
								mTaskUrl = "缩略" + mTaskUrl;
							}
							// 如果图片存在，则放置在缓存中，否则不放置
							if (isNeedRoundConer) {
								imageCache.put(mTaskUrl, Utils.toRoundCorner(bmp, 5));
							} else {
								imageCache.put(mTaskUrl, bmp);
							}

							LogUtil.Log("加入缓存图片", "url=" + mTaskUrl);

						} catch (Exception e) {
							Log.w(AppApplication.TAG, "Failed to cache " + mTaskUrl);
							StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw, true));
							LogUtil.Log("remoteImageView", "报错:" + sw.toString());
						}
					} else {
						LogUtil.Log("无法缓存图片", "url=" + mTaskUrl);
					}

				} catch (Exception e) {
					Log.w(AppApplication.TAG, "Couldn't load bitmap from url: " + mTaskUrl);
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log("remoteImageView", "报错:" + sw.toString());
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw, true));
				LogUtil.Log("remoteImageView", "报错:" + sw.toString());
			} catch (Error e) {
			}

			// Returned even on failure; onPostExecute then finds nothing in the cache and stops.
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
			Bitmap bmp = null;
			if (funtionType == 2) {
				bmp = imageCache.get(url);
			} else {
				bmp = imageCache.get(url);
			}
			// Null when the download or decoding failed, or when the entry is no longer in the
			// cache.
			if (bmp == null) {
				LogUtil.Log("onPostExecute", "bmp == null");
				return;
			}
			// 如果在ListView中添加了该图片
			if (url.equals(mUrl) && ((mListView == null)
					|| ((mPosition >= mListView.getFirstVisiblePosition()) && (mPosition <= mListView
							.getLastVisiblePosition())))) {
				// 如果在GridView中添加了该图片
				if ((mGridView == null)
						|| ((mPosition >= mGridView.getFirstVisiblePosition()) && (mPosition <= mGridView
								.getLastVisiblePosition()))) {
					// 设置到ImageView对象上
					if (isNeedRoundConer) {
						RemoteImageView.this.setImageBitmap(Utils.toRoundCorner(bmp, 5));
					} else {
						RemoteImageView.this.setImageBitmap(bmp);
					}
					// 标记当前已经设置的应该为哪一张图片
					mCurrentlyGrabbedUrl = url;

					// The storage format follows the URL suffix: ".png" URLs go through
					// savePngToSd and all others through saveBmpToSd.
					if (url.endsWith(".png")) {
						boolean flag = ImageUtils.savePngToSd(mBmp, url);
						LogUtil.Log("RemoteImageView", "remoteImageView保存图片png flag=" + flag + "url=" + url);
					} else {
						boolean flag = ImageUtils.saveBmpToSd(mBmp, url);
						LogUtil.Log("RemoteImageView", "remoteImageView保存图片jpg flag=" + flag + "url=" + url);
					}

					// When isSave is set, the save request reaches AlbumDetailActivity through its
					// static instance, only after a current, visible download succeeded.
					if (isSave) {
						if (AlbumDetailActivity.getInstence() != null) {
							AlbumDetailActivity.getInstence().saveImg();
						}

					}
				}
			}
		}
	}

	public interface onSaveImgListener {
		void saveImg();
	}

	/**
	 * 设置是否加圆角
	 * 
	 * @param ismirror
	 */
	public void setisNeedRoundConer(boolean ismirror) {
		this.isNeedRoundConer = ismirror;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rectangle is shrunk by one pixel because clip bounds' right and bottom edges are
		// exclusive; the 3-pixel stroke is centred on the rectangle's edge.
		if (!Utils.isEmpty(sColor)) {
			Rect rec = canvas.getClipBounds();
			rec.bottom -= 1;
			rec.right -= 1;
			Paint paint = new Paint();

			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);

			paint.setStrokeWidth(3);

			canvas.drawRect(rec, paint);
		}
	}

	/**
	 * Replaces the cache chosen in init. Later calls and any running task read the field when they
	 * run, so they use the new cache.
	 */
	public void setImageCache(ImageCache imageCache) {
		this.imageCache = imageCache;
	}
}
