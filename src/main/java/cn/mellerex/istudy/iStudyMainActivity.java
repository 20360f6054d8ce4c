/*
 * The concrete home screen. onCreate stores the screen metrics in AppApplication, inflates the
 * two-button bottom bar and registers its buttons as menu blocks for the video and app activities,
 * then starts an update check. An incoming intent, at creation or through onNewIntent, can select
 * one block by category and hide the bottom bar. onMenuBlockCilcked keeps the selected state of
 * the two bottom frames in step with the clicked button, and back presses go to historyBack. The
 * handler receives the favourite-course list requested by getCollect and rewrites the stored
 * course relations.
 */
package cn.mellerex.istudy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.activity.app.AppMainActivity;
import cn.mellerex.istudy.activity.video.VideoMainActivity;
import cn.mellerex.istudy.dao.CourseRelationDao;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.DataLoad;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.istudy.model.CourseRelation;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class iStudyMainActivity extends AbstractHomeActivity {

	public static final String TAG = "iStudy-MainActivity";

	/**
	 * Set in onCreate, so it refers to the same instance as the base class's static homeActivity.
	 */
	public static iStudyMainActivity self;

	public static iStudyMainActivity getInstance() {
		return self;
	}

	private LayoutInflater inflter;

	private View mBottomView;
	private FrameLayout vBottomLayout1;
	private FrameLayout vBottomLayout2;
	private Button vBtnBlock1;
	private Button vBtnBlock2;

	private CourseRelationDao relDao;
	private List<Course> collects;
	private Course course;
	private SharedPreferencesUtil spu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate builds the base layout, so the bottom container exists before initUI
		// calls setBottomView.
		super.onCreate(savedInstanceState);
		// A failure to register error reporting is printed and ignored, so startup continues.
		try {
			MobclickAgent.onError(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		self = this;
		inflter = this.getLayoutInflater();

		spu = new SharedPreferencesUtil(this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		// Stored application-wide. density is a scale factor, for example 1.5 alongside a
		// densityDpi of 240.
		AppApplication.screenWidth = width;
		AppApplication.screenHeight = height;
		AppApplication.density = density;
		AppApplication.dip = densityDpi;

		initUI();

		// 检测更新
		checkUpdate();

	}

	/**
	 * 获取我的收藏
	 */
	private void getCollect() {
		// Parameters come from stored preferences, and a missing user id is put as null. 23 and
		// -23 are passed to DataLoad as message codes, and the handler below acts on 23.
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		System.out.println("首页获取我的收藏");
		params.put("file_type", "1");
		params.put("user_id", (spu.getString("user_id", null)));
		params.put("oper_type", "2");
		DataLoad.loadData(this, handler, 23,
				-23, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/course/list_mycourse");
	}

	public void initUI() {
		// 替换底栏
		mBottomView = inflter.inflate(R.layout.istudy_base_bottom, null);
		if (mBottomView == null) {
			LogUtil.Log(TAG, "mBottomView为空");
		}
		vBtnBlock1 = (Button) mBottomView.findViewById(R.id.btn_block_1);
		vBtnBlock2 = (Button) mBottomView.findViewById(R.id.btn_block_2);
		vBottomLayout1 = (FrameLayout) mBottomView
				.findViewById(R.id.bottom_block_1);
		vBottomLayout2 = (FrameLayout) mBottomView
				.findViewById(R.id.bottom_block_2);

		// The bottom view must be installed and both blocks registered before checkIntent, because
		// it selects a tab by calling onClick. Block index 0 is resources and 1 is apps.
		setBottomView(mBottomView, null);
		addMenuBlock("资源", vBtnBlock1, VideoMainActivity.class);
		addMenuBlock("应用", vBtnBlock2, AppMainActivity.class);
		checkIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkIntent(intent);
	}

	private void checkIntent(Intent intent) {
		Set<String> categories = intent.getCategories();
		// A category selects its tab as if the button had been tapped, then hides the bottom bar.
		// With neither category, or with no categories at all, nothing is switched.
		if (categories != null && categories.contains("video_center")) {
			onClick(vBtnBlock1);

			toggleBottomBar(false);
		} else if (categories != null && categories.contains("app_center")) {
			onClick(vBtnBlock2);

			toggleBottomBar(false);
		}

	}

	public void SetButtomColor() {
	}

	@Override
	public void onMenuBlockCilcked(MenuBlock block) {
		// Both frames are cleared first, so exactly one is selected for the two known button ids
		// and none for any other block.
		vBottomLayout1.setSelected(false);
		vBottomLayout2.setSelected(false);
		switch (block.getView().getId()) {
		case R.id.btn_block_1:
			vBottomLayout1.setSelected(true);
			break;
		case R.id.btn_block_2:
			vBottomLayout2.setSelected(true);
			break;
		default:
			break;
		}
	}

	// ////////////////////////////////////////////////////////
	// 面板控制

	@Override
	public void onBackPressed() {
		cn.mellerex.istudy.utils.LogUtil.LogV(TAG, "--onBackPressed--");
		historyBack();
	}

	public void checkUpdate() {

		// Updates are checked on any network type. The download URL from the update response and
		// the online parameter app_url are both saved under client_download_url, so whichever
		// write happens last wins.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (updateInfo != null) {
					// Stays 0 if the package lookup fails. It is only printed.
					int curVer = 0;
					try {
						curVer = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					System.out.println("curVer=" + curVer + "最新url="
							+ updateInfo.path);
					if (!Utils.isEmpty(updateInfo.path)) {
						spu.setString("client_download_url", updateInfo.path);
					}
				}
				switch (updateStatus) {

				}
			}
		});
		MobclickAgent.updateOnlineConfig(this);
		String appUrl = MobclickAgent.getConfigParams(this, "app_url");
		if (!Utils.isEmpty(appUrl)) {
			System.out.println("在线参数appUrl=" + appUrl);
			spu.setString("client_download_url", appUrl);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 23:
				// msg.obj is used as the JSON reply for code 23. A null or empty course list
				// leaves stored data unchanged. Otherwise deleteRels(1) runs before addRels, so
				// the stored list is replaced with one type-3 relation per course rather than
				// merged.
				JSONObject object = (JSONObject) msg.obj;

				collects = DataHandle.json2CourseList(object);
				if (!Utils.listIsNullOrEmpty(collects)) {
					relDao.addRel(course.getId(), 1);

					ArrayList<CourseRelation> rels = new ArrayList<CourseRelation>();
					for (Course course : collects) {
						CourseRelation rel = new CourseRelation();
						rel.courseId = course.id;
						rel.type = 3;

						rels.add(rel);
					}

					// 删除旧的收藏关系
					relDao.deleteRels(1);

					// 生成列表数据
					relDao.addRels(rels);

					Log.v(TAG, "首页获取我的收藏并写入本地数据库成功");

				}

				break;

			}
		}

	};
}
