/*
 * Video square home screen built on the default top-bar style. onCreate stores display metrics in
 * AppApplication, then initUI inflates a header with title, back button, action button and two tab
 * buttons, registers the tabs as menu blocks for the square and personal video activities, and
 * selects the first tab. onMenuBlockCilcked marks the matching bottom layout as selected and shows
 * the action button only on the second tab. checkUpdate runs the Umeng update check and saves any
 * download URL it finds into shared preferences.
 */
package cn.mellerex.vsquare;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.util.Utils;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.vsquare.activity.personal.EditVideoActivity;
import cn.mellerex.vsquare.activity.personal.MyVideoActivity;
import cn.mellerex.vsquare.activity.square.SquareActivity;
import cn.mellerex.weibo.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class VideoSquareMainActivity extends AbstractHomeActivity {

	public static final String TAG = "VideoSquare-MainActivity";

	private View mTopView;
	private TextView vTitle;
	private ImageView vBack;
	private ImageView vBtnbase;
	private Button vBtnBlock1, vBtnBlock2;
	private RelativeLayout vBottomLayout1, vBottomLayout2;

	private LayoutInflater inflter;

	/**
	 * Latest instance, set in onCreate right after super.onCreate.
	 */
	public static VideoSquareMainActivity self;

	/**
	 * Reads msg.what but takes no action on it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int id = msg.what;
		}
	};
	private SharedPreferencesUtil spu;

	public static VideoSquareMainActivity getInstance() {
		return self;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first so the top container exists before initUI calls
		// setTopView.
		super.onCreate(savedInstanceState);
		self = this;

		inflter = getLayoutInflater();
		// A failure to enable Umeng error reporting is printed and does not stop start-up.
		try {
			MobclickAgent.onError(getApplicationContext());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		spu = SharedPreferencesUtil.getInstance(getApplicationContext());

		/** 获取手机信息，屏幕分辨率-密度-密度dpi */
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）
		int height = metric.heightPixels; // 高度（PX）
		float density = metric.density; // 密度（0.75 / 1.0 / 1.5 / 2.0）
		int densityDpi = metric.densityDpi; // 密度DPI（120 / 160 / 240）
		// Pixel size and density are copied into AppApplication's static fields for use elsewhere.
		AppApplication.screenWidth = width;
		AppApplication.screenHeight = height;
		AppApplication.density = density;
		AppApplication.dip = densityDpi;
		
		initUI();
        checkUpdate();
	}

	public void initUI() {

		mTopView = inflter.inflate(R.layout.base_top, null);

		vTitle = (TextView) mTopView.findViewById(R.id.tv_title);
		vTitle.setText("视频广场");

		vBack = (ImageView) mTopView.findViewById(R.id.iv_back);
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes the header back button through the same path as the hardware back key.
				onBackPressed();
			}
		});

		vBtnBlock1 = (Button) mTopView.findViewById(R.id.btn_block_1);
		vBtnBlock2 = (Button) mTopView.findViewById(R.id.btn_block_2);
		vBottomLayout1 = (RelativeLayout) mTopView
				.findViewById(R.id.bottom_block_1);
		vBottomLayout2 = (RelativeLayout) mTopView
				.findViewById(R.id.bottom_block_2);
		vBtnbase = (ImageView) mTopView.findViewById(R.id.base_btn);
		vBtnbase.setVisibility(View.VISIBLE);
		vBtnbase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent in = new Intent(VideoSquareMainActivity.this,
						EditVideoActivity.class);
				startActivity(in);
			}
		});

		// Works because the default top style created the top container; a null lp gives full
		// width and wrapped height.
		setTopView(mTopView, null);

		// The tabs take indices 0 and 1, so neither falls under the login check for indices 3 and
		// 4.
		addMenuBlock("广场", vBtnBlock1, SquareActivity.class);
		addMenuBlock("个人视频", vBtnBlock2, MyVideoActivity.class);
		// Calling onClick directly selects the first tab at start-up, showing SquareActivity and
		// setting the current index to 0.
		onClick(vBtnBlock1);
	}

	public void SetButtomColor() {

	}

	@Override
	public void onMenuBlockCilcked(MenuBlock block) {
		// Both are cleared first so only the tapped tab's layout ends up selected.
		vBottomLayout1.setSelected(false);
		vBottomLayout2.setSelected(false);
		// The block's view is one of the two header buttons, so its id picks the tab.
		switch (block.getView().getId()) {
		case R.id.btn_block_1:
			vBottomLayout1.setSelected(true);
			vBtnbase.setVisibility(View.GONE);
			break;
		case R.id.btn_block_2:
			vBottomLayout2.setSelected(true);
			vBtnbase.setVisibility(View.VISIBLE);
			break;

		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		historyBack();
	}
	
	/**
	 * 版本升级及更新在线参数
	 */
	public void checkUpdate() {
		// 非wifi环境下也检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		UmengUpdateAgent.update(this);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// The installed version code is only printed; a non-empty update path is saved as
				// the download URL.
				if (updateInfo != null) {
					int curVer = 0;
					try {
						curVer = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					System.out.println("curVer=" + curVer + "最新url="
							+ updateInfo.path);
					if(!Utils.isEmpty(updateInfo.path)){
						spu.setString("client_download_url",updateInfo.path);
					}

				}
				switch (updateStatus) {
				default:
					break;
				}
			}
		});

		// 强制插入在线参数到本地
		MobclickAgent.updateOnlineConfig(this);
		String appUrl = MobclickAgent.getConfigParams(this, "weixin_url");
		if(!Utils.isEmpty(appUrl)){
			System.out.println("在线参数appUrl="+appUrl);
			spu.setString("client_download_url",appUrl);
		}
	}
}
