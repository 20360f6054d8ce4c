/*
 * Lets the user pay for the App passed in the launching intent under "app", by SMS or by a second,
 * web-based pay way (payWay 2). initUI builds a one-page ViewPager holding the phone-pay form, and
 * the pay button submits an order through AppPayData. Results come back as messages to handler on
 * the UI thread: failures re-enable paying, and success shows a blocking completion dialog; for
 * pay way 2 it also starts PayWebActivity with the order App taken from the message. The isPaying
 * flag is shared by the button, handler, dialog and onResume, so only one order request is in
 * flight at a time.
 */
package cn.mellerex.istudy.activity.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.AbstractHomeActivity;
import cn.mellerex.widget.MyPageAdapter;
import cn.mellerex.istudy.model.App;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买支付方式选择
 */
public class AppPayWayActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	public static final String TAG = "PayWayActivity";
	LayoutInflater infater;
	TextView vTitle;
	ImageView vBack;

	private TextView tab1, tab2;

	private ViewPager viewPage;
	private ImageView cursor;

	List<View> mListViews = new ArrayList<View>();
	private MyPageAdapter pageAdapter;

	private int bmpW;// 标签的宽度
	/**
	 * Left margin that centres the cursor image under the first tab; set in initUI and used as the
	 * start of the slide animations.
	 */
	private int offset = 0;// 偏移量
	private int currIndex = 0;// 当前页卡的图片
	// 以下是手机支付页面的控件
	TableRow vPhoneEdit;
	public RadioGroup vRG;
	public RadioButton vSmsRb, vYiRb;
	EditText vEdit;
	TextView vName, vCost;
	Button vPay;
	LinearLayout phoneLayout;
	LinearLayout yiLayout;

	AppPayData payData;

	App app;

	String tel;

	// 购买方式，1：短信 2：翼支付
	int payWay = 1;

	TelephonyManager telephonyManager;

	/**
	 * True from order submission until a failure message, the "重新支付" dialog button, or onResume
	 * clears it; while true the pay button only shows a tip.
	 */
	boolean isPaying = false;

	@Override
	protected void onCreate(Bundle bd) {
		// The caller must put a Serializable App under "app"; the name, fee, product id and
		// version id all come from it.
		app = (App) getIntent().getExtras().getSerializable("app");
		setContentView(R.layout.activity_pay_way);
		super.onCreate(bd);
		initUI();
	}

	public void initUI() {
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("支付购买");
		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setVisibility(View.VISIBLE);
		vBack.setOnClickListener(this);

		// AppPayData gets this activity's handler, so its order results arrive as messages handled
		// below rather than as return values.
		payData = new AppPayData(this, handler);
		infater = LayoutInflater.from(this);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		viewPage = (ViewPager) findViewById(R.id.res_app_pager);
		cursor = (ImageView) findViewById(R.id.cursor);

		// 初始化游标位置,游标只有一半
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.title_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// 偏移量
		offset = ((screenW / 2) - bmpW) / 2;
		// 中心点
		Matrix matrix = new Matrix();
		// Example: screen width 720 and line bitmap width 120 give offset ((360 - 120) / 2) = 120,
		// so the cursor sits centred in the left half.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		// 构造手机支付页面
		phoneLayout = (LinearLayout) infater.inflate(
				R.layout.layout_pay_phone, null);
		vRG = (RadioGroup) phoneLayout.findViewById(R.id.myRadioGroup);
		vSmsRb = (RadioButton) phoneLayout
				.findViewById(R.id.RadioButton1);
		vYiRb = (RadioButton) phoneLayout
				.findViewById(R.id.RadioButton2);
		// vPhoneEdit is assigned a few lines below; the listener reads it only when the user
		// changes the selection, after initUI has returned.
		vRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == vSmsRb.getId()) {
					payWay = 1;
					vPhoneEdit.setVisibility(View.VISIBLE);
				} else if (checkedId == vYiRb.getId()) {
					payWay = 2;
					vPhoneEdit.setVisibility(View.GONE);
				}
			}
		});
		vPhoneEdit = (TableRow) phoneLayout
				.findViewById(R.id.table_phone_edit);
		vName = (TextView) phoneLayout.findViewById(R.id.name);
		vName.setText(app.getAppName());
		vCost = (TextView) phoneLayout.findViewById(R.id.money);
		// The fee is divided by 100 as a float before "元" is appended, e.g. a fee of 150 shows as
		// "1.5元".
		vCost.setText(app.getChargeFee() / 100.0f + "元");
		vEdit = (EditText) phoneLayout.findViewById(R.id.phone_edit);
		getPhoneNum();
		vEdit.setText(getPhoneNum());
		vPay = (Button) phoneLayout.findViewById(R.id.pay);

		vPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPaying) {
					showTips("正在发送支付申请请稍候");
				} else {
					tel = vEdit.getText().toString();
					if (payWay == 1) {
						// Only the SMS way checks the number, and only its length, so a
						// 10-character entry is rejected but any 11 characters pass.
						if (tel.length() != 11) {
							showToast("请正确输入手机号码");
							hideTips();
						} else {
							showTips("正在发送支付申请,请稍候");
							isPaying = true;
							payData.addOrder(app.productId,
									String.valueOf(payWay), tel,
									app.getAppVersionId() + "");
						}
					} else {
						showTips("正在发送支付申请,请稍候");
						isPaying = true;
						payData.addOrder(app.productId, String.valueOf(payWay),
								tel, app.getAppVersionId() + "");
					}
				}
			}
		});

		// 构造翼支付页面
		yiLayout = (LinearLayout) infater.inflate(
				R.layout.istudy_layout_pay_yi, null);

		mListViews.add(phoneLayout);
		pageAdapter = new MyPageAdapter(mListViews);
		viewPage.setAdapter(pageAdapter);
		viewPage.setOnPageChangeListener(this);
		onClick(tab1);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initDatas() {
	}

	public int currentPage = 0;

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled, so the onClick(tab1) call at the end of initUI does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this screen, for example from the web pay page, allows a new order to be
		// submitted.
		isPaying = false;
	}

	/**
	 * The dialog cannot be dismissed with back; "已完成支付" returns RESULT_OK to the caller and closes
	 * this screen, while "重新支付" only clears isPaying so the form can be used again.
	 */
	private void showSmsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付短信提醒");
		String msg = null;
		if (payWay == 1) {
			msg = "请查阅你的手机短信以完成支付";
		} else if (payWay == 2) {
			msg = "请在翼支付页面完成支付";
		}
		builder.setMessage(msg);
		builder.setPositiveButton("已完成支付",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						setResult(RESULT_OK);
						finish();
					}
				});
		builder.setNegativeButton("重新支付",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isPaying = false;
					}
				});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Created during field initialisation on the UI thread, so messages from AppPayData are
	 * handled on the main looper and may touch views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -567:// 连接失败
				isPaying = false;
				showTips("没法连接网络，请检查网络设置", 1500);
				break;
			case -17:// 支付失败
				isPaying = false;
				showTips("支付失败,请稍候再尝试", 1500);
				break;
			case -202:
				showReloginDialog();
				hideTips();
				break;
			case 17:// 订单提交成功
				hideTips();
				// isPaying stays true after success so the button cannot resend while the
				// completion dialog is open.
				isPaying = true;
				showSmsDialog();
				if (payWay == 2) {
					// For pay way 2 the message object must be an App carrying the order fields;
					// it is passed under "appOrder", the key the web pay screen reads.
					App app = (App) msg.obj;
					Bundle bd = new Bundle();
					bd.putSerializable("appOrder", app);
					Intent in = new Intent(AppPayWayActivity.this,
							PayWebActivity.class);
					in.putExtras(bd);
					startActivity(in);
				}
				break;
			}
		}
	};

	// MENU, BACK 按键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starting at true means BACK and MENU are reported as consumed and never reach the
		// superclass.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// The leave-confirmation dialog appears only when a home activity is registered;
			// otherwise BACK closes the screen at once.
			if (AbstractHomeActivity.getHomeActivity() != null) {
				new AlertDialog.Builder(this)
						.setTitle("提醒")
						.setMessage(
								"正在购买，确定要返回吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).show();
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			// MENU 键被消费，不做处理
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 更改tab颜色
	 * 
	 * @param currentPage
	 */
	public void changeAppTabState(int currentPage) {
		// Stores the page, moves the pager to it and brightens that tab's text; values other than
		// 0 and 1 only update currentPage.
		this.currentPage = currentPage;
		switch (currentPage) {
		case 0:
			viewPage.setCurrentItem(0);
			tab1.setTextColor(Color.parseColor("#ffffffff"));
			tab2.setTextColor(Color.parseColor("#88ffffff"));
			break;
		case 1:
			viewPage.setCurrentItem(1);
			tab1.setTextColor(Color.parseColor("#88ffffff"));
			tab2.setTextColor(Color.parseColor("#ffffffff"));
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		changeAppTabState(arg0);
		// Example: offset 120 and bmpW 120 give one = 360, the width of one tab slot, so two =
		// 720.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		Animation animation = null;
		switch (arg0) {
		case 0:
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1:
			if (currIndex == 0) {
				// From page 0 the cursor slides from its initial offset to one tab width.
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		}
		// Saved after the animation is chosen, because the switch above needs the previous page to
		// pick the start position.
		currIndex = arg0;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * 必须在设备插上手机卡才能使用,IMSI:国际移动用户识别码
	 * 
	 * @return boolean
	 */
	public boolean isCDMA() {
		// Stores the TelephonyManager in the field and tests the prefix of the SIM subscriber id.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId().startsWith("46003");
	}

	public String getPhoneNum() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println("------" + tm.getLine1Number());
		// Returns the line number as the telephony service reports it, which can be null or empty
		// when the SIM does not expose it.
		return tm.getLine1Number();
	}
}
