package cn.mellerex.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import cn.mellerex.edu.weixin.receiver.ScreenOnReceiver;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.util.ImageCache;
import cn.mellerex.vsquare.model.Catalog;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.quavivex.android.ecp.EcpApp;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * The application: one instance, shared image loaders, screen metrics and the state the screens share.
 */
public class AppApplication extends EcpApp {

	public static final String TAG = "AppApplication";

	private static AppApplication instance;

	public static int screenWidth, screenHeight, dip;
	public static float density;
	/** Placeholders shown while (or when failing) loading app icons, videos and user portraits. */
	public static Bitmap bmAppIcon, bmVideo, bmSquareVideo, bmUserIcon;

	/** 2 parent, 3 teacher (set at login). */
	public int user_type;
	public boolean isToLogin, isRunning, isScreen, isLogining;
	/** The chat session on screen, "" when none. */
	public String cur_session_id = "";
	/** Last network state reported by the IM service (a RefreshDataService.ECP_Network_enum value). */
	public String netStatus;
	public WeiboGroup olGroup;

	public BMapManager mBMapMan;
	/** Map SDK key; none is configured. */
	public String mStrKey;

	private FinalBitmap finalBitmap;
	private List<Tag> tags;
	private ArrayList<Catalog> catalogList;
	private final ScreenOnReceiver screenOnReceiver = new ScreenOnReceiver();

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		dip = dm.densityDpi;
		finalBitmap = FinalBitmap.create(this);
		bmAppIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_default);
		bmVideo = BitmapFactory.decodeResource(getResources(), R.drawable.video_default);
		bmSquareVideo = bmVideo;
		bmUserIcon = BitmapFactory.decodeResource(getResources(), R.drawable.head_default);
		// screen on/off broadcasts reach only receivers registered at run time; they restart the IM service
		screenOnReceiver.registerScreenActionReceiver(this);
	}

	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}

	public ImageCache getImageCache() {
		return ImageCache.getInstance();
	}

	public boolean isNetStatusOk() {
		return RefreshDataService.ECP_Network_enum.LoginOK.getValue().equals(netStatus);
	}

	public List<Tag> getTag() {
		return tags;
	}

	public void setTag(List<Tag> tags) {
		this.tags = tags;
	}

	public ArrayList<Catalog> getCatalogList() {
		return catalogList;
	}

	public void setCatalogList(ArrayList<Catalog> catalogList) {
		this.catalogList = catalogList;
	}

	/** Called by the home screens on exit. */
	@Override
	public void onTerminate() {
		screenOnReceiver.unRegisterScreenActionReceiver(this);
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onTerminate();
	}

	public static class MyGeneralListener implements MKGeneralListener {
	}
}
