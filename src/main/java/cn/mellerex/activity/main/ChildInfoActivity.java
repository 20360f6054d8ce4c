/*
 * Shows a user's profile page with three tabs (info, weibo, apps) in a ViewPager kept in step with
 * a RadioGroup, for either another user or the signed-in user. The profile comes from a
 * ClassMemberModel parcel in the intent, or from a FinalHttp lookup whose JSON is mapped to a
 * ClassMemberModel and posted to mHandler, which fills the header and installs a teacher,
 * patriarch or student pager adapter. onResume and each lookup reply compare the stored user_id
 * with userId to choose between the follow/message bottom bar and the "my" tab labels. Bottom-bar
 * buttons send follow requests through an Invoker command or open the chat-app flow, whose status
 * flags are set by YiliaoData replies arriving on the same handler. Tapping one's own avatar runs
 * a capture-or-pick, crop, save and upload chain through onActivityResult.
 */
package cn.mellerex.activity.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.classesmember.adapter.PatriachFragmentPagerAdapter;
import cn.mellerex.activity.classesmember.adapter.StudentFragmentPagerAdapter;
import cn.mellerex.activity.classesmember.adapter.TeacherFragmentPagerAdapter;
import cn.mellerex.activity.findfriend.RequestCommand.Invoker;
import cn.mellerex.activity.findfriend.RequestCommand.NetRequestCommand;
import cn.mellerex.activity.findfriend.RequestCommand.impl.DoAttentionPostCommand;
import cn.mellerex.activity.yiliao.YiliaoData;
import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.UploadUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细资料界面
 */
public class ChildInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The three tab buttons. Their labels switch between "my" and "TA" wording in initView,
	 * onResume and each successful lookup reply.
	 */
	private RadioButton tabInfo;
	private RadioButton tabWeibo;
	private RadioButton tabApp;
	/**
	 * Id of the profile being shown. It starts as the "userid" extra and is replaced by the
	 * parcel's id or by the id in the lookup response. It is compared with the stored user_id to
	 * detect the own profile, and it is sent with follow requests and private letters.
	 */
	private String userId;
	/**
	 * Sent as nick_name in the lookup when non-null, and passed to the private-letter screen
	 * unless a parcel name is available.
	 */
	private String userName;
	/**
	 * Set only from the parcel. The values "teacher", "patriarch" and "student" pick the adapter
	 * in initDatas. Any other value, or null, leaves initDatas without an adapter.
	 */
	private String authority;
	/**
	 * Stored user_id, re-read in every onResume. The avatar click checks it, so the upload dialog
	 * opens only on the signed-in user's own profile.
	 */
	private String localId;
	private TextView mName;
	private TextView mSubject;
	private TextView mPatrich;
	private TextView mPatrichName;
	private ImageView mImage;
	/**
	 * NONE is compared with resultCode in onActivityResult. The three request codes mark the
	 * capture, gallery-pick and crop steps, in that order.
	 */
	public static final int NONE = 0;
	public final static int PHOTOHRAPH = 1;// 拍照
	public final static int PHOTOZOOM = 2; // 缩放
	public final static int PHOTORESOULT = 3;// 结果
	public final static String IMAGE_UNSPECIFIED = "image/*";
	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;
	/**
	 * At most one of these three adapters is installed at a time. Each wraps the current
	 * mClassMemModel, and a new one is built whenever a lookup reply arrives.
	 */
	private TeacherFragmentPagerAdapter teaAdapter;
	private StudentFragmentPagerAdapter stuAdapter;
	private PatriachFragmentPagerAdapter patAdapter;
	/**
	 * Comes from the "fromweibo" extra. It selects page 1 (the weibo tab) whenever an adapter is
	 * installed. In initDatas it also starts a lookup when no parcel-based adapter could be
	 * chosen.
	 */
	private boolean fromweibo;
	/**
	 * The profile currently displayed. Every SUCCEED reply replaces it. The bottom bar's phone
	 * check, the chat button, the private-letter name and the chat-status retry all read it, so
	 * those paths need it non-null.
	 */
	private ClassMemberModel mClassMemModel;
	/**
	 * The verification badge. It is visible only when the profile's authType is non-zero.
	 */
	private ImageView imageViewV;
	private LinearLayout mPatrichLinear;
	/**
	 * Static, so every instance of this activity shares it. onCaptureClick launches the camera
	 * only while it is false. The upload dialog's cancel item sets it back to false.
	 */
	private static boolean camera = false;

	private SharedPreferencesUtil mPreferences;
	/**
	 * The "fetching data" dialog. It is built once in onCreate, shown before each lookup, and
	 * dismissed at the start of every mHandler message, whatever its what value.
	 */
	private AlertDialog mDialog;
	/**
	 * what codes for mHandler. The lookup posts SUCCEED with arg1 set to the response's user_type.
	 * FAIL and DETAILS only dismiss the loading dialog.
	 */
	private static final int SUCCEED = 1001;
	private static final int FAIL = 1002;
	private static final int DETAILS = 1003;
	/**
	 * mHandler handles these codes after uploadPhoto passes it to UploadUtils. Success shows the
	 * cropped photo and failure shows a retry toast.
	 */
	public static final int UPLOAD_SUCCESS = 10;
	public static final int UPLOAD_FAIL = 11;
	/**
	 * The cropped bitmap taken from the crop activity's extras. It is kept so the UPLOAD_SUCCESS
	 * case can show it in the avatar.
	 */
	private Bitmap photo;
	private Bitmap iconBm;
	/**
	 * On the old-SDK capture path, width * height (1024 * 1024 = 1,048,576 pixels) is the pixel
	 * budget passed to computeSampleSize.
	 */
	int width = 1024;
	int height = 1024;
	/**
	 * Defaults to 8 and is overwritten in onCreate. If parsing fails it stays 8, which is above 7,
	 * so captured photos still go through the crop step.
	 */
	private int sdk = 8;
	LinearLayout bottombar;

	private Button buttonBottomLeft, buttonBottomMiddle, buttonBottomRight;

	/**
	 * what codes passed to DoAttentionPostCommand. The handler reads arg1 as the outcome (1 or 0),
	 * and for ATTENTION it reads obj as the server's return code.
	 */
	private static final int ATTENTION = 10002;
	private static final int UNATTENTION = 10003;
	private FinalBitmap finalBitmap;
	/**
	 * Both extras start a lookup straight from onCreate. details also sets the tab labels to "my"
	 * wording in initView.
	 */
	private boolean privateLetter;
	private boolean details;
	private Button yiliaoButton;// 翼聊按钮

	/**
	 * Created in initView with mHandler. Its replies come back as what values 441, 442 and 4420,
	 * which set or retry the isYiliao flags.
	 */
	YiliaoData yiliaoData;
	/* 判断当前用户是否能接收翼聊，true正在检测/false检测完毕 */
	public boolean isLoadingPermission = true;
	/* 该用户是否能接收翼聊，如果不为空则能 */
	public String privacy_permission = "";

	/* 判断当前用户是否开通了翼聊，true正在检测/false检测完毕 */
	boolean isLoadingYiliao = true;
	/* 该用户是否开通了翼聊，true是/false否 */
	boolean isYiliao = false;
	/* 判断是否是从班级成员来的 */
	private boolean fromclassmember = false;

	/**
	 * Reads the extras, builds the loading dialog, then fills the header from a "classmember"
	 * parcel if one is present. initDatas runs next to pick the adapter. The setText calls here
	 * use views assigned in initView, so initView must already have run by this point.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Build.VERSION.SDK is a string. A value that does not parse leaves sdk at its default
			// of 8.
			String version_sdk = Build.VERSION.SDK;
			sdk = Integer.parseInt(version_sdk);
			System.out.println("version_sdk=" + version_sdk);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();

		setContentView(R.layout.activity_teach_child);
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
		mPreferences = new SharedPreferencesUtil(this);

		fromweibo = intent.getBooleanExtra("fromweibo", false);
		privateLetter = intent.getBooleanExtra("privateletter", false);
		details = intent.getBooleanExtra("details", false);
		userId = intent.getStringExtra("userid");
		userName = intent.getStringExtra("username");
		Bundle b = intent.getExtras();
		fromclassmember = intent.getBooleanExtra("fromclassmember", false);
		// The dialog's text view is set to "fetching data". The same dialog instance is reused by
		// every lookup path.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
		TextView text = (TextView) v.findViewById(R.id.textView1);
		text.setText("正在获取数据...");
		builder.setView(v);
		mDialog = builder.create();
		// These lookups start before the parcel is read, so they send the userid and username
		// extras as they arrived. If both privateletter and details are true, two requests are
		// started.
		if (privateLetter) {
			mDialog.show();
			obtainNetDetaailsDate();

		}
		if (intent != null) {
			if (details) {
				mDialog.show();
				obtainNetDetaailsDate();
			}
		}

		// b is null when the intent carries no extras. If a parcel is present, its id and name
		// replace the extras' values for everything that follows, including initDatas and
		// onResume.
		if (intent != null && b != null) {
			mClassMemModel = (ClassMemberModel) b
					.getParcelable("classmember");
			if (mClassMemModel != null) {
				authority = mClassMemModel.getAuthority();
				mName.setText(mClassMemModel.getName());
				mSubject.setText(mClassMemModel.getSubject());
				String url = mClassMemModel.getIconUrl();
				userId = mClassMemModel.getId();
				userName = mClassMemModel.getName();
				System.out.println("user_id = " + userId);
				System.out.println("ChildInfo url = " + url + "userName = "
						+ userName);
				finalBitmap.display(mImage, url);
			}
		}

		// Must run after the parcel is read, because initDatas chooses the adapter from authority.
		// setCurrentItem then lands on page 1 for fromweibo and page 0 otherwise.
		initDatas();
		if (fromweibo) {
			mViewPager.setCurrentItem(1);
		} else {
			mViewPager.setCurrentItem(0);
		}

	}

	/**
	 * Creates YiliaoData bound to mHandler, finds every view, wires the click listeners, sets the
	 * tab labels and links the tabs to the pager. mHandler is a field initializer, so it already
	 * exists when YiliaoData receives it.
	 */
	@Override
	public void initView() {
		/* 初始化翼聊 */
		yiliaoData = new YiliaoData(this, mHandler);

		yiliaoButton = (Button) findViewById(R.id.btn_yl);
		yiliaoButton.setOnClickListener(this);

		bottombar = (LinearLayout) findViewById(R.id.bottombar);
		buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		buttonBottomMiddle = (Button) findViewById(R.id.btn_center);
		buttonBottomRight = (Button) findViewById(R.id.btn_right);
		buttonBottomRight.setClickable(false);
		mImage = (ImageView) findViewById(R.id.tab_teacher_icon);
		mImage.setOnClickListener(this);
		imageViewV = (ImageView) findViewById(R.id.tab_teacher_icon_v);
		tabInfo = (RadioButton) findViewById(R.id.tab_teach_info);
		tabWeibo = (RadioButton) findViewById(R.id.tab_teach_weibo);
		tabApp = (RadioButton) findViewById(R.id.tab_app_list);

		// The left bottom button only closes this screen.
		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChildInfoActivity.this.finish();
			}
		});
		buttonBottomMiddle.setOnClickListener(this);
		buttonBottomRight.setOnClickListener(this);
		mName = (TextView) findViewById(R.id.tab_teacher_name);
		mName.setOnClickListener(this);
		mSubject = (TextView) findViewById(R.id.tab_teacher_subject);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_teach_list);
		mViewPager = (ViewPager) findViewById(R.id.tab_teach_viewpage);

		mPatrichLinear = (LinearLayout) findViewById(R.id.patrich_context_liner);
		mPatrich = (TextView) findViewById(R.id.patrich);
		mPatrichName = (TextView) findViewById(R.id.tab_patrich_name);
		// Labels depend only on the details extra here. onResume and each lookup reply switch them
		// to "my" wording again whenever the shown id matches the stored user_id.
		if (details) {
			tabInfo.setText("我的资料");
			tabWeibo.setText("我的微博");
			tabApp.setText("我的应用");
		} else {
			tabInfo.setText("TA的资料");
			tabWeibo.setText("TA的微博");
			tabApp.setText("TA的应用");
		}
		linkRadioAndPager();
	}

	/**
	 * When fromweibo is set or a parcel was read, a recognised authority installs its adapter and
	 * returns. Otherwise fromweibo alone starts a lookup, whose SUCCEED reply installs the
	 * adapter. Example: fromweibo true with no parcel leaves authority null, so the lookup runs. A
	 * parcel with an unrecognised authority and fromweibo false installs nothing and starts no
	 * lookup.
	 */
	@Override
	public void initDatas() {
		if (fromweibo || mClassMemModel != null) {
			if (authority != null && authority.equals("teacher")) {
				teaAdapter = new TeacherFragmentPagerAdapter(
						getSupportFragmentManager(), mClassMemModel);
				mViewPager.setAdapter(teaAdapter);
				return;
			} else if (authority != null && authority.equals("patriarch")) {
				patAdapter = new PatriachFragmentPagerAdapter(
						getSupportFragmentManager(), mClassMemModel);
				mViewPager.setAdapter(patAdapter);
				return;

			} else if (authority != null && authority.equals("student")) {
				stuAdapter = new StudentFragmentPagerAdapter(
						getSupportFragmentManager(), mClassMemModel);
				mViewPager.setAdapter(stuAdapter);
				return;
			}
		}
		if (fromweibo) {
			mDialog.show();
			obtainNetDetaailsDate();
		}
	}

	/**
	 * onPageChangeListener
	 */
	private void linkRadioAndPager() {
		// Tab to page: checking a tab moves the pager to index 0, 1 or 2 for info, weibo and apps.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.tab_teach_info:
							mViewPager.setCurrentItem(0);
							break;
						case R.id.tab_teach_weibo:
							mViewPager.setCurrentItem(1);
							break;
						case R.id.tab_app_list:
							mViewPager.setCurrentItem(2);
							break;
						default:
							break;
						}

					}
				});

		// Page to tab: only onPageSelected does work. The scroll callbacks are empty.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Index 0, 1 or 2 maps to its tab. Any other index leaves radioButton null, so the
				// adapters must not offer more than three pages.
				RadioButton radioButton = null;
				switch (arg0) {
				case 0:
					radioButton = (RadioButton) findViewById(R.id.tab_teach_info);
					break;
				case 1:
					radioButton = (RadioButton) findViewById(R.id.tab_teach_weibo);
					break;
				case 2:
					radioButton = (RadioButton) findViewById(R.id.tab_app_list);
					break;
				default:
					break;
				}
				radioButton.setChecked(true);

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	
	
	/**
	 * Shows or hides the follow/message bar. Separately, whenever a profile with a phone is known,
	 * it starts the chat-status check for that phone. The check runs for the own profile too,
	 * since it does not depend on isVISIBLE.
	 */
	private void bottombarVISIBLE(boolean isVISIBLE) {
		if (bottombar != null) {
			bottombar.setVisibility(isVISIBLE ? View.VISIBLE : View.GONE);
		}
		if (mClassMemModel != null) {
			if(!Utils.isEmpty(mClassMemModel.getPhone())){
				// Newlines become spaces and the ends are trimmed. For example, a phone value
				// ending in "\n" is sent without it.
				String phone=mClassMemModel.getPhone().replace("\n", " ").trim();
				LogUtil.Log("phone===", phone+"a");
				yiliaoData.LoadIsYiliao(phone);
			}
			
		}

	}

	/**
	 * Runs after onCreate and on every return to this screen. It re-reads the stored user_id and
	 * decides between the bottom bar and the "my" labels. A pending lookup reply repeats this
	 * decision using the id from the response.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		localId = mPreferences.getString("user_id", "");
		// Both an equals and a reference comparison must fail for the bar to show. For example, a
		// stored "" with userId null gives a false equals and unequal references, so the bar is
		// shown.
		if (!localId.equals(userId) && localId != userId) {
			bottombarVISIBLE(true);
		} else {
			bottombarVISIBLE(false);
			tabInfo.setText("我的资料");
			tabWeibo.setText("我的微博");
			tabApp.setText("我的应用");
		}
	}

	@Override
	public void onClick(View v) {
		// Routes clicks from the bottom bar, the avatar and the chat button. mName also uses this
		// listener, but it has no case here.
		switch (v.getId()) {
		case R.id.btn_right:
			// The button's label is its state. "加关注" sends the add-relation request tagged
			// ATTENTION, and "取消关注" sends the delete request tagged UNATTENTION. Any other label
			// sends nothing. The handler changes the label only after a successful reply.
			String contant = buttonBottomRight.getText().toString();
			AjaxParams params = new AjaxParams();
			params.put("token", mPreferences.getString("token", ""));
			params.put("user_id", userId);
			// The Invoker runs the command it is given. The reply reaches mHandler under the what
			// code passed to the command.
			Invoker invoker = new Invoker();
			NetRequestCommand command;
			if (contant.equals("加关注")) {
				showProgressDialog();
				command = new DoAttentionPostCommand(
						params,
						mHandler,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/addrel",
						null, ATTENTION);
				invoker.setCommand(command);
				invoker.action();
			} else if (contant.equals("取消关注")) {
				showProgressDialog();
				command = new DoAttentionPostCommand(
						params,
						mHandler,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/delrel",
						null, UNATTENTION);
				invoker.setCommand(command);
				invoker.action();
			}
			break;
		// Opens the private-letter screen for this user. The parcel's name is preferred over the
		// extra, and "flag" is always false from here.
		case R.id.btn_center:
			Intent intent = new Intent(this, PrivateLetterContentActivity.class);
			intent.putExtra("userId", userId);
			if (mClassMemModel != null) {
				userName = mClassMemModel.getName();
			}
			intent.putExtra("userName", userName);
			intent.putExtra("flag", false);
			startActivity(intent);
			break;
		case R.id.tab_teacher_icon:
			// localId is set in onResume, which always runs before a click can arrive. Other
			// users' avatars ignore the tap.
			if (localId.equals(userId) || localId == userId) {
				showUploadIconDialog();
			}
			break;
		case R.id.btn_yl:
			// Without a known phone there is nothing to pass on, so only a tip is shown.
			if(mClassMemModel == null || Utils.isEmpty(mClassMemModel.getPhone())){
				showTips("无法获取用户电话号码", 2000);
				break;
			}
			
			// From the class-member list, only the open-status check is awaited. Other entries
			// first need the permission check to finish with a non-empty privacy_permission. Once
			// status is known, an open account goes to yiliaoData.checkInstallyiliao with the
			// model, and any other result opens the invite dialog.
			if(fromclassmember){
				if(isLoadingYiliao){
					showTips("正在检测该用户是否已经开通翼聊，请稍候", 2000);
					break;
				}
				if(isYiliao){
					yiliaoData.checkInstallyiliao(mClassMemModel);
				}else{
					invite();
					break;
				}
			}else{
			if(isLoadingPermission){
				showTips("正在检测该用户是否允许接收翼聊，请稍候", 2000);
				break;
			}
			
			if (!Utils.isEmpty(privacy_permission)) {
				if(isLoadingYiliao){
					showTips("正在检测该用户是否已经开通翼聊，请稍候", 2000);
					break;
				}
				if(isYiliao){
					yiliaoData.checkInstallyiliao(mClassMemModel);
				}else{
					invite();
					break;
				}
			} else {
				showToast("该用户不接收翼聊");
			}
			}
			break;
		default:
			break;
		}
	}
	/*
	 * 邀请：该用户没有开通翼聊时提醒
	 */
	private  void invite() {
		// Asks before inviting. Confirming stores MobclickAgent's online "app_url" parameter in
		// shared preferences when it is non-empty and reads it back. It then opens an SMS compose
		// screen with no recipient ("smsto:") and a fixed invitation body.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提醒")
				.setMessage("该用户没有开通翼聊，是否短信邀请他开通?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String appName = getResources().getString(R.string.app_name);
				String appUrl = MobclickAgent.getConfigParams(ChildInfoActivity.this,
						"app_url");
				if (!Utils.isEmpty(appUrl)) {
					System.out.println("appUrl=" + appUrl);
					mSharePreferences.setString("client_download_url", appUrl);
				}
				String url = mSharePreferences.getString(
						"client_download_url", "");
				if (Utils.isEmpty(url)) {

				}
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra(
						"sms_body",
						"邀您使用翼聊,下载地址:http://wap.download.example/downyl");
				startActivity(mIntent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * activity. Every callback in this screen reports here: the lookup, the follow commands, the
	 * upload and YiliaoData.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String retCode;
			int code;
			// The loading dialog is dismissed for every message, including follow, upload and
			// chat-status replies, before any case is examined.
			mDialog.dismiss();
			switch (msg.what) {
			case SUCCEED:
				// arg1 carries the lookup's user_type. Each branch replaces mClassMemModel,
				// compares its id with the stored user_id to toggle the bar and labels, fills the
				// header, shows the badge when authType is non-zero and installs an adapter. Type
				// 1 installs the student adapter.
				if (msg.arg1 == 1) {
					mClassMemModel = (ClassMemberModel) msg.obj;

					userId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (userId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					mSubject.setText(mClassMemModel.getSubject());
					// The parent rows are hidden for types 1 and 2. Types 3 and above leave their
					// visibility as the layout set it.
					mPatrich.setVisibility(View.GONE);
					mPatrichLinear.setVisibility(View.GONE);
					String url = mClassMemModel.getIconUrl();
					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}

					stuAdapter = new StudentFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					mViewPager.setAdapter(stuAdapter);

					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}

					break;
				}
				// Type 2 installs the patriarch adapter. It is the only branch that skips
				// setAdapter when isDestory is set, but the page selection below still runs.
				if (msg.arg1 == 2) {
					mClassMemModel = (ClassMemberModel) msg.obj;

					userId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (userId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					mSubject.setText(mClassMemModel.getSubject());
					mPatrich.setVisibility(View.GONE);
					mPatrichLinear.setVisibility(View.GONE);
					String url = mClassMemModel.getIconUrl();
					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}

					patAdapter = new PatriachFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					if (!isDestory) {
						mViewPager.setAdapter(patAdapter);
					}
					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
					break;
				}
				// Types 3 to 8 and any other type install the teacher adapter. Only types 3 and 6
				// also set the subject line.
				if (msg.arg1 == 3) {
					mClassMemModel = (ClassMemberModel) msg.obj;

					String netId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (netId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					mSubject.setText(mClassMemModel.getSubject());
					String url = mClassMemModel.getIconUrl();
					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}
					teaAdapter = new TeacherFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					mViewPager.setAdapter(teaAdapter);
					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
					break;
				}
				// Types 4, 5, 7 and 8 do not set mSubject, so it keeps whatever text it had
				// before.
				if (msg.arg1 == 4) {
					mClassMemModel = (ClassMemberModel) msg.obj;

					String netId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (netId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					String url = mClassMemModel.getIconUrl();
					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}
					teaAdapter = new TeacherFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					mViewPager.setAdapter(teaAdapter);
					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
					break;
				}

				if (msg.arg1 == 5) {
					mClassMemModel = (ClassMemberModel) msg.obj;

					String netId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (netId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					String url = mClassMemModel.getIconUrl();
					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}
					teaAdapter = new TeacherFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					mViewPager.setAdapter(teaAdapter);
					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
					break;
				}

				if (msg.arg1 == 6) {
					mClassMemModel = (ClassMemberModel) msg.obj;

					String netId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (netId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					mSubject.setText(mClassMemModel.getSubject());
					String url = mClassMemModel.getIconUrl();
					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}
					teaAdapter = new TeacherFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					mViewPager.setAdapter(teaAdapter);
					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
					break;
				}

				if (msg.arg1 == 7) {
					mClassMemModel = (ClassMemberModel) msg.obj;

					String netId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (netId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					String url = mClassMemModel.getIconUrl();
					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}
					teaAdapter = new TeacherFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					mViewPager.setAdapter(teaAdapter);
					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
					break;
				}
				/*
				 * 多个角色类型
				 */
				if (msg.arg1 == 8) {
					mClassMemModel = (ClassMemberModel) msg.obj;

					String netId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (netId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					String url = mClassMemModel.getIconUrl();
					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}
					teaAdapter = new TeacherFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					mViewPager.setAdapter(teaAdapter);
					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
				}

				else {
					mClassMemModel = (ClassMemberModel) msg.obj;
					String netId = mClassMemModel.getId();
					String localId = mPreferences.getString("user_id", "");
					if (netId.equals(localId)) {
						bottombarVISIBLE(false);
						tabInfo.setText("我的资料");
						tabWeibo.setText("我的微博");
						tabApp.setText("我的应用");
					} else {
						bottombarVISIBLE(true);
					}

					mName.setText(mClassMemModel.getName());
					String url = mClassMemModel.getIconUrl();

					finalBitmap.display(mImage, url);
					if (mClassMemModel.getAuthType() != 0) {
						imageViewV.setVisibility(View.VISIBLE);
					} else {
						imageViewV.setVisibility(View.GONE);
					}
					teaAdapter = new TeacherFragmentPagerAdapter(
							getSupportFragmentManager(), mClassMemModel);
					mViewPager.setAdapter(teaAdapter);
					if (fromweibo) {
						mViewPager.setCurrentItem(1);
					} else {
						mViewPager.setCurrentItem(0);
					}
					buttonBottomRight.setClickable(true);
				}

				break;
			case FAIL:
				mDialog.dismiss();
				break;
			case DETAILS:
				mDialog.dismiss();
				break;

			// A code of 1 shows success and flips the label to "取消关注". A code of 0 with return
			// code "-124" shows an already-following toast. A code of 0 with no return code shows
			// a failure toast. A code of 0 with any other return code shows nothing.
			case ATTENTION:
				dismissProgressDislog();
				code = msg.arg1;
				retCode = (String) msg.obj;

				if (code == 1) {
					Toast.makeText(ChildInfoActivity.this, "关注成功",
							Toast.LENGTH_SHORT).show();
					buttonBottomRight.setText("取消关注");
				} else if (code == 0) {
					if (retCode != null) {
						if (retCode.equals("-124")) {
							Toast.makeText(ChildInfoActivity.this, "您已经关注了该好友",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ChildInfoActivity.this, "关注失败",
								Toast.LENGTH_SHORT).show();
					}
				}

				break;
			// On success the label returns to "加关注", so the next click sends a follow request
			// again.
			case UNATTENTION:
				dismissProgressDislog();
				code = msg.arg1;
				if (code == 1) {
					Toast.makeText(ChildInfoActivity.this, "取消关注成功",
							Toast.LENGTH_SHORT).show();
					buttonBottomRight.setText("加关注");
				} else if (code == 0) {
					Toast.makeText(ChildInfoActivity.this, "取消关注失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case UPLOAD_SUCCESS:
				dismissProgressDislog();
				// Shows the bitmap that onActivityResult stored in photo before the upload
				// started.
				mImage.setImageBitmap(photo);
				break;
			case UPLOAD_FAIL:
				dismissProgressDislog();
				showToast("上传失败,请重试");
				break;
				// These codes end the chat-status check. isLoadingYiliao becomes false and
				// isYiliao records the answer, which unblocks the chat button's waiting tips.
				case 441:
					isLoadingYiliao=false;
					isYiliao=true;
					LogUtil.Log("是翼聊用户", "");
					break;
				case 442:
					isLoadingYiliao=false;
					isYiliao=false;
					LogUtil.Log("不是翼聊用户", "");
					break;
				// Retries the check with the raw phone value, which skips the newline cleanup
				// bottombarVISIBLE does, and leaves isLoadingYiliao unchanged. mClassMemModel must
				// be non-null by the time this arrives.
				case 4420:
					//重新判断一次
					if(!Utils.isEmpty(mClassMemModel.getPhone())){
						yiliaoData.LoadIsYiliao(mClassMemModel.getPhone());
					}
					
					LogUtil.Log("重新判断是否翼聊用户", "");
					
					break;
			default:
				break;
			}
		}

	};

	/**
	 * Sends a GET with the token, plus user_id and nick_name when they are non-null, read
	 * synchronously when the call starts. The success callback maps the "user" object by user_type
	 * into a ClassMemberModel with a subject label and authority, then posts SUCCEED to mHandler.
	 * A non-zero ret_code or bad JSON shows a not-found toast and finishes the activity. onFailure
	 * only calls super, so the loading dialog stays up.
	 */
	private void obtainNetDetaailsDate() {
		System.out.println("-----userName---obtainNetDetaailsDate--------");
		AjaxParams params = new AjaxParams();
		params.put("token", mPreferences.getString("token", ""));

		if (userId != null) {
			params.put("user_id", userId);
		}
		if (userName != null) {
			params.put("nick_name", userName);
		}

		FinalHttp fh = new FinalHttp();
		fh.get("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/get_user_by_nickname", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						try {
							JSONObject jsonObj = new JSONObject(t.toString());
							LogUtil.Log(
									"ChildInfoActivity GET_USER_BY_NICKNAME", "result :"
											+ t.toString());
							String retCode = jsonObj.getString("ret_code");
							// ret_code "0" is the only value that builds a profile. Anything else
							// goes to the not-found branch.
							if ("0".equals(retCode)) {
								ClassMemberModel cmm;
								JSONObject jObj = jsonObj.getJSONObject("user");
								// getInt throws when user_type is missing or not numeric. The
								// outer catch then treats the lookup as not found.
								int userType = jObj.getInt("user_type");

								// 查询出的用户类型如果是学生返回以下数据
								if (userType == 1) {
									cmm = new ClassMemberModel();
									cmm.setId(jObj.getString("id"));
									// userId is overwritten in every branch, so later follow
									// requests and own-profile checks use the server's id.
									userId = jObj.getString("id");
									cmm.setUserType(jObj.getString("user_type"));
									cmm.setName(jObj.getString("name"));
									cmm.setSubject("学生");
									cmm.setIconUrl(jObj.getString("pic"));
									cmm.setAuthority("student");
									cmm.setEmail(jObj.optString("email" ,""));
									// Types 1 and 2 read native_place with getString, which throws
									// on a missing key and ends in the outer not-found catch. The
									// other types use optString, which yields "" instead.
									String nativePlace = jObj
											.getString("native_place");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									// "0", "1" and "2" map to the private, male and female labels.
									// Any other value leaves gender unset.
									String gender = jObj.getString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									// Types 1, 4 and 8 read birthday with getLong, so a missing
									// key throws and is caught here, leaving birthday unset. Types
									// using optLong get 0 instead, and that 0 is formatted as a
									// date as well.
									try {
										Long time = jObj.getLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// optInt defaults to 0, so a missing auth_type hides the
									// verification badge.
									cmm.setAuthType(jObj.optInt("auth_type"));
									// optString returns "null" for a JSON null. Comparing with
									// that text skips null values.
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}

									// The model is handed to mHandler rather than applied here, so
									// all view updates happen on the handler's thread.
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								} else if (userType == 2) {
									cmm = new ClassMemberModel();
									cmm.setId(jObj.getString("id"));
									userId = jObj.getString("id");
									cmm.setUserType(jObj.getString("user_type"));
									cmm.setPhone(jObj.optString("mobile",""));
									cmm.setName(jObj.getString("name"));
									cmm.setIconUrl(jObj.getString("pic"));
									cmm.setAuthority("patriarch");
									cmm.setSubject("家长");
									cmm.setEmail(jObj.optString("email" ,""));
									String nativePlace = jObj
											.getString("native_place");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									String gender = jObj.getString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									try {
										Long time = jObj.optLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cmm.setAuthType(jObj.optInt("auth_type"));
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								} else if (userType == 3) {
									cmm = new ClassMemberModel();
									cmm.setId(jObj.optString("id"));
									userId = jObj.getString("id");
									cmm.setUserType(jObj.optString("user_type"));
									cmm.setName(jObj.optString("name"));
									cmm.setPhone(jObj.optString("mobile", ""));
									cmm.setIconUrl(jObj.optString("pic"));
									cmm.setSubject("老师");
									cmm.setAuthority("teacher");
									cmm.setEmail(jObj.optString("email" ,""));
									String nativePlace = jObj
											.optString("native_place");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									String gender = jObj.optString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									try {
										Long time = jObj.optLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cmm.setAuthType(jObj.optInt("auth_type"));
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								} else if (userType == 4) {

									cmm = new ClassMemberModel();
									cmm.setId(jObj.optString("id"));
									userId = jObj.getString("id");
									cmm.setUserType(jObj.optString("user_type"));
									cmm.setName(jObj.optString("name"));
									cmm.setPhone(jObj.optString("mobile", ""));
									cmm.setIconUrl(jObj.optString("pic"));
									cmm.setSubject("学校管理员");
									cmm.setAuthority("teacher");
									cmm.setEmail(jObj.optString("email" ,""));
									String nativePlace = jObj
											.optString("native_place");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									String gender = jObj.optString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									try {
										Long time = jObj.getLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cmm.setAuthType(jObj.optInt("auth_type"));
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								} else if (userType == 5) {

									cmm = new ClassMemberModel();
									cmm.setId(jObj.optString("id"));
									userId = jObj.getString("id");
									cmm.setUserType(jObj.optString("user_type"));
									cmm.setName(jObj.optString("name"));
									cmm.setPhone(jObj.optString("mobile", ""));
									cmm.setIconUrl(jObj.optString("pic"));
									cmm.setSubject("系统管理员");
									cmm.setAuthority("teacher");
									cmm.setEmail(jObj.optString("email" ,""));
									String nativePlace = jObj
											.optString("native_place");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									String gender = jObj.optString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									try {
										Long time = jObj.optLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cmm.setAuthType(jObj.optInt("auth_type"));
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								} else if (userType == 6) {

									cmm = new ClassMemberModel();
									cmm.setId(jObj.optString("id"));
									userId = jObj.getString("id");
									cmm.setUserType(jObj.optString("user_type"));
									// A name equal to "yxt" is replaced with a fixed display name.
									// Other names are copied as they are.
									if ("yxt".equals(jObj.optString("name"))) {
										cmm.setName("翼校通");
									} else {
										cmm.setName(jObj.optString("name"));
									}
									cmm.setPhone(jObj.optString("mobile", ""));
									cmm.setIconUrl(jObj.optString("pic"));
									cmm.setSubject("老师");
									cmm.setAuthority("teacher");
									cmm.setEmail(jObj.optString("email" ,""));
									String nativePlace = jObj
											.optString("native_place");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									String gender = jObj.optString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									try {
										Long time = jObj.optLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cmm.setAuthType(jObj.optInt("auth_type"));
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								} else if (userType == 7) {// 企业用户

									cmm = new ClassMemberModel();
									cmm.setId(jObj.optString("id"));
									userId = jObj.getString("id");
									cmm.setUserType(jObj.optString("user_type"));
									cmm.setName(jObj.optString("name"));
									cmm.setPhone(jObj.optString("mobile", ""));
									cmm.setIconUrl(jObj.optString("pic"));
									cmm.setSubject("企业用户");
									cmm.setAuthority("teacher");
									cmm.setEmail(jObj.optString("email" ,""));
									String nativePlace = jObj
											.optString("native_place");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									String gender = jObj.optString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									try {
										Long time = jObj.optLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cmm.setAuthType(jObj.optInt("auth_type"));
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								} else if (userType == 8) {
									// 多个角色

									cmm = new ClassMemberModel();
									cmm.setId(jObj.optString("id"));
									userId = jObj.getString("id");
									cmm.setUserType(jObj.optString("user_type"));
									cmm.setName(jObj.optString("name"));
									cmm.setPhone(jObj.optString("mobile", ""));
									cmm.setIconUrl(jObj.optString("pic"));
									cmm.setSubject("多个角色");
									cmm.setAuthority("teacher");
									cmm.setEmail(jObj.optString("email" ,""));
									String nativePlace = jObj
											.optString("native_place", "");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									String gender = jObj.optString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									try {
										Long time = jObj.getLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cmm.setAuthType(jObj.optInt("auth_type"));
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								} else {
									cmm = new ClassMemberModel();
									cmm.setId(jObj.optString("id"));
									userId = jObj.getString("id");
									cmm.setUserType(jObj.optString("user_type"));
									cmm.setName(jObj.optString("name",""));
									cmm.setPhone(jObj.optString("mobile", ""));
									cmm.setIconUrl(jObj.optString("pic"));
									cmm.setSubject("直播员");
									cmm.setAuthority("teacher");
									cmm.setEmail(jObj.optString("email" ,""));
									String nativePlace = jObj
											.optString("native_place", "");
									if (nativePlace != "null") {
										cmm.setNativePlace(nativePlace);
									}
									String gender = jObj.optString("gender");
									if (gender.equals("0")) {
										cmm.setGender("保密");
									} else if (gender.equals("1")) {
										cmm.setGender("男");
									} else if (gender.equals("2")) {
										cmm.setGender("女");
									}
									try {
										Long time = jObj.optLong("birthday");
										if (time != null) {
											String birthday = Utils
													.timestamp2String(time,
															"yyyy-MM-dd");
											cmm.setBirthday(birthday);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									cmm.setAuthType(jObj.optInt("auth_type"));
									if (!"null".equals(jObj
											.optString("auth_info"))) {
										cmm.setAuthInfo(jObj
												.optString("auth_info"));
									}
									if (!"null".equals(jObj
											.optString("personal_des"))) {
										cmm.setPersonalDes(jObj
												.optString("personal_des"));
									}
									Message msg = new Message();
									msg.arg1 = userType;
									msg.what = SUCCEED;
									msg.obj = cmm;
									mHandler.sendMessage(msg);
								}
							} else {
								// The toast is posted to the main looper, so it is shown on the UI
								// thread whichever thread runs this callback. finish() then closes
								// the screen without waiting for the toast.
								mDialog.dismiss();
								Handler handler = new Handler(Looper
										.getMainLooper());
								handler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ChildInfoActivity.this,
												"该用户不存在", Toast.LENGTH_LONG)
												.show();
									}
								});
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mDialog.dismiss();
							Handler handler = new Handler(Looper
									.getMainLooper());
							handler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ChildInfoActivity.this,
											"该用户不存在", Toast.LENGTH_LONG).show();
								}
							});
							finish();
						}
					}
				});
	};

	/**
	 * Exposes the follow button so other code can read or replace it. onClick still reads the
	 * field at click time.
	 */
	public Button getButtonBottomRight() {
		return buttonBottomRight;
	}

	public void setButtonBottomRight(Button buttonBottomRight) {
		this.buttonBottomRight = buttonBottomRight;
	}

	/**
	 * The items are indexed 0 to 2: camera, gallery and cancel. The dialog is dismissed after any
	 * choice.
	 */
	public void showUploadIconDialog() {
		new AlertDialog.Builder(this)
				.setTitle("上传照片")
				.setItems(new String[] { "拍摄照片", "本地相册", "取消" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									onCaptureClick(null);
									break;
								case 1:
									onAlbumClick(null);
									break;
								case 2:
									camera = false;
									break;
								default:
									break;
								}
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 点击拍摄按钮
	 * 
	 * @param view
	 */
	public void onCaptureClick(View view) {
		// The camera writes the full-size image to temp.jpg in the external storage root through
		// EXTRA_OUTPUT. The result comes back under PHOTOHRAPH, possibly with null data.
		if (!camera) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, PHOTOHRAPH);
		}
	}

	/**
	 * 点击相册按钮
	 * 
	 * @param view
	 */
	public void onAlbumClick(View view) {
		// Any image type may be picked. The returned Uri comes back under PHOTOZOOM and is sent on
		// to cropping.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PHOTOZOOM);
	}

	/**
	 * 裁剪文件
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a square 1:1 crop scaled to 180 by 180. return-data asks for the bitmap in the
		// result extras under "data", which onActivityResult reads for PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled. Capture results go to cropping, picked images go to
		// cropping, and cropped bitmaps are saved and uploaded.
		if (resultCode == RESULT_OK) {
			if (resultCode != NONE) {
				if (requestCode == PHOTOHRAPH) {
					// 设置文件保存路径这里放在跟目录下
					if (sdk > 7) {
						File picture = new File(
								Environment.getExternalStorageDirectory()
										+ "/temp.jpg");
						startPhotoZoom(Uri.fromFile(picture));
					} else {
						String path = Environment.getExternalStorageDirectory()
								+ "/temp.jpg";
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Two-pass decode. The first pass reads only the bounds. The second
						// decodes with a sample size chosen so the bitmap stays within the width *
						// height pixel budget.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, opts);

						opts.inSampleSize = ImageUtils.computeSampleSize(opts,
								-1, width * height);
						opts.inJustDecodeBounds = false;

						iconBm = BitmapFactory.decodeFile(path, opts);
						// An undecodable file leaves the avatar unchanged.
						if (iconBm == null) {
							return;
						}
						mImage.setImageBitmap(iconBm);
					}
				}
			}
			// Checked separately because a capture result written through EXTRA_OUTPUT may carry
			// no data. Gallery and crop results need it.
			if (data != null) {
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						photo = extras.getParcelable("data");
						// The bitmap must be saved as test2.jpg before uploadPhoto runs, because
						// the upload sends that file rather than the bitmap.
						boolean flag=ImageUtils.saveBmpToSd(photo, "test2.jpg");
						System.out.println("保存图片"+flag);
						uploadPhoto(photo);
					}
				}
			}
		}
	}

	/**
	 * 修改用户名
	 */
	public void showRenameDialog() {
		// Only changes the local name text; nothing is sent to the server. Both buttons build and
		// show a new dialog from the same builder, so the prompt comes back after either press.
		final EditText name = new EditText(this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改名字");
		builder.setView(name);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mName.setText(name.getText().toString());
				builder.create().show();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().show();
			}
		});
		builder.create().show();
	}

	public void uploadPhoto(Bitmap b) {
		// Shows a progress dialog that the UPLOAD_SUCCESS and UPLOAD_FAIL cases close. The path
		// joins ImageUtils.getDirectory("test2.jpg") with the file name saved in onActivityResult.
		showProgressDialog("正在上传,请稍后...");
		String pathFileName = ImageUtils.getDirectory("test2.jpg") + "/"
				+ "test2.jpg";
		UploadUtils uploadUtils = new UploadUtils(this, mHandler);
		uploadUtils
				.uploadUserIcon(
						pathFileName,
						mHandler,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/update_face");
	}

	private void checkInstallyiliao() {
		PackageInfo packageInfo;
		try {
			// Looks up the chat app's package, including its activities and receivers.
			// NameNotFoundException sets packageInfo to null, which leads to the install prompt.
			packageInfo = getPackageManager().getPackageInfo(
					"com.quavivex.android.ecp", PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if (packageInfo != null) {
				// Indexing element 0 assumes the package declares at least one activity.
				ActivityInfo[] activitys = packageInfo.activities;
				System.out.println("入口activity="+activitys[0].name);
				if(!Utils.isEmpty(activitys[0].name)){
					String name =activitys[0].name;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}

		// When the package is absent, confirming opens the download page in a browser through
		// ACTION_VIEW.
		if (packageInfo == null) {
			final AlertDialog.Builder builder2 = new AlertDialog.Builder(
					ChildInfoActivity.this);
			builder2.setMessage("是否安装翼聊?");
			builder2.setTitle("安装提示");

			builder2.setPositiveButton("确认",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String weiboUrl = "http://wap.download.example/downyl";// 下载地址
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(weiboUrl);
							intent.setData(content_url);
							startActivity(intent);//调用浏览器
							dialog.dismiss();
						}
					});
			builder2.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder2.create().show();
		} else {
			/* 启动翼聊 */
			Intent intent = new Intent();
			// Launches an explicit component with the IM action, passing an app id and the
			// profile's name and phone. mClassMemModel must be non-null here.
			ComponentName componentNameYl = new ComponentName(
					"com.quavivex.android.ecp",
					"cn.liao189.yiliao.defaultsetting.CallYLAbilityActivity");
			intent.setComponent(componentNameYl);
			intent.setAction("com.yiliao.android.openapi.action.IM");
			intent.putExtra("appid", "YOUR_APP_ID");
			intent.putExtra("name", mClassMemModel.getName());
			intent.putExtra("phone", mClassMemModel.getPhone());
			// If the launch throws, for example because the component is not present, the user is
			// offered the download page again instead.
			try {
				startActivity(intent);
			} catch (Exception e) {
				final AlertDialog.Builder builder2 = new AlertDialog.Builder(
						ChildInfoActivity.this);
				builder2.setMessage("您的翼聊版本太旧，是否重新下载?");
				builder2.setTitle("安装提示");

				builder2.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String weiboUrl = "http://wap.download.example/downyl";// 下载地址
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(weiboUrl);
								intent.setData(content_url);
								startActivity(intent);//调用浏览器
								dialog.dismiss();
							}
						});
				builder2.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder2.create().show();
				e.printStackTrace();
			}
		}
	}
}
