/*
 * Shows a payment screen for the Tag and Chapter passed in the launching Intent, where the user
 * picks SMS payment (payWay 1, which needs an 11-character phone number) or web payment (payWay 2)
 * and sends an order through PayData. PayData reports back through handler, which clears the
 * isPaying guard and shows a confirmation dialog; for web payment it also converts the reply JSON
 * into a Tag and opens PayWebActivity with it. The screen is a one-page ViewPager with two tab
 * labels and a sliding cursor image whose position is derived from the screen width. The back key
 * asks for confirmation while a home activity exists.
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
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.framework.AbstractHomeActivity;
import cn.mellerex.widget.MyPageAdapter;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.PayData;
import cn.mellerex.istudy.model.Chapter;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayWayActivity extends BaseActivity implements View.OnClickListener, IDataListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	public static final String PAY_URL = "http://203.0.113.10/eip-external-pay-server/servlet/bestpay/PhonePaymentSendServlet";
	public static final String TAG = "PayWayActivity";
	Tag tag;
	Chapter chapter;
	LayoutInflater infater;
	private TextView tab1;
	private TextView tab2;
	private ViewPager viewPage;

	private ImageView cursor; // 动画图片
	private int bmpW; // 动画图片宽度

	/** ViewPager 的页面视图列表 **/
	List<View> mListViews = new ArrayList<View>();

	/** ViewPager的适配器 **/
	private MyPageAdapter pageAdapter;

	/** 动画图片偏移量 **/
	private int offset = 0;

	/** 当前页卡编号 **/
	private int currIndex = 0;

	public RadioGroup vRG;
	public RadioButton vSmsRb;
	public RadioButton vYiRb;

	TextView vName;
	TextView vWay;
	TextView vMoney;
	EditText vPhone;
	Button vPay;

	private TextView vTitle;

	PayData payData;

	private ImageView vBack;

	LinearLayout phoneLayout;
	LinearLayout yiLayout;

	String phone;

	TableRow phoneRow;

	/**
	 * Set when an order request is sent and cleared by handler on any reply, so repeated taps on
	 * the pay button cannot send a second order while one is pending.
	 */
	boolean isPaying = false;

	/**
	 * 1 means SMS payment and 2 means web payment; it is sent to addOrder as a string, and handler
	 * and showSmsDialog read it to choose the follow-up. It stays 1 until the radio group reports
	 * a change.
	 */
	int payWay = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.istudy_activity_pay_way);
		super.onCreate(savedInstanceState);

		// The launching Intent must carry extras with serializable "tag" and "chapter" entries,
		// because initUI dereferences both.
		Bundle bundle = this.getIntent().getExtras();
		tag = (Tag) bundle.getSerializable("tag");
		chapter = (Chapter) bundle.getSerializable("chapter");

		initUI();

	}

	public void initUI() {
		// PayData is given handler so that its order replies arrive on this activity's message
		// queue.
		payData = new PayData(this, handler);
		LogUtil.LogV(TAG, "选择了支付模式" + tag.name + " id=" + tag.product_id);

		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("支付方式");
		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);

		infater = LayoutInflater.from(this);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);

		viewPage = (ViewPager) findViewById(R.id.res_app_pager);
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.title_line).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor under the first half-screen tab: with a 720-pixel screen and a
		// 120-pixel image, offset = (360 - 120) / 2 = 120, so the image spans x 120..240.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);

		phoneLayout = (LinearLayout) infater.inflate(R.layout.istudy_layout_pay_phone, null);
		phoneRow = (TableRow)phoneLayout.findViewById(R.id.phone_row);
		vRG = (RadioGroup) phoneLayout.findViewById(R.id.myRadioGroup);
		vSmsRb = (RadioButton) phoneLayout.findViewById(R.id.RadioButton1);
		vYiRb = (RadioButton) phoneLayout.findViewById(R.id.RadioButton2);
		// Switching the radio button changes payWay and hides the phone row for web payment, since
		// only SMS payment uses the number.
		vRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == vSmsRb.getId()) {
					payWay = 1;
					phoneRow.setVisibility(View.VISIBLE);
				} else if (checkedId == vYiRb.getId()) {
					payWay = 2;
					phoneRow.setVisibility(View.GONE);
				}
			}
		});

		vName = (TextView) phoneLayout.findViewById(R.id.name);
		vWay = (TextView) phoneLayout.findViewById(R.id.way);
		vMoney = (TextView) phoneLayout.findViewById(R.id.money);
		vPhone = (EditText) phoneLayout.findViewById(R.id.phone);

		TelephonyManager tm = (TelephonyManager) PayWayActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
		// Pre-fills the phone field with the SIM's line number when the device reports a non-empty
		// one; otherwise the user types it.
		phone = tm.getLine1Number();

		LogUtil.LogV(TAG, "获取到电话号码");

		if (!Utils.isEmpty(phone)) {
			vPhone.setText(phone);
		}

		vName.setText(chapter.course.name + " 第" + chapter.seq + "课");
		// A product_type of "1" is shown as a single-purchase price, and any other value is shown
		// as a monthly price.
		if ("1".equals(tag.product_type)) {
			vWay.setText("点播");
			vMoney.setText(tag.standard_price + "元");
		} else {
			vWay.setText("包月");
			vMoney.setText(tag.standard_price + "元/月");
		}
		vPay = (Button) phoneLayout.findViewById(R.id.pay);
		vPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = vPhone.getText().toString();
				// A phone number is required only for SMS payment and must be exactly 11
				// characters long; web payment skips this check.
				if (payWay == 1 && (Utils.isEmpty(phone) || phone.length() != 11)) {
					showTips("请输入正确的手机号码", 1500);
					return;
				}
				// Validation runs before the busy check, so an invalid number is still reported
				// while an order is pending.
				if (isPaying) {
					showTips("正在发送支付申请请稍候");
					return;
				}
				// The flag is set before the request, so a second tap before handler replies hits
				// the check above.
				isPaying = true;
				showTips("正在发送支付申请请稍候");
				// 点播
				if ("1".equals(tag.product_type)) {
					LogUtil.LogV(TAG, "点播 =id" + chapter.product_id);
					// Both product types send the same arguments; only the log line differs.
					payData.addOrder(tag.product_id, payWay + "", phone, chapter.courseId, chapter.id);
				}
				// 包月
				else {
					LogUtil.LogV(TAG, "包月 =id" + tag.product_id);
					payData.addOrder(tag.product_id, payWay + "", phone, chapter.courseId, chapter.id);
				}
			}
		});

		yiLayout = (LinearLayout) infater.inflate(R.layout.istudy_layout_pay_yi, null);

		// 添加tab 1页面视图
		mListViews.add(phoneLayout);

		// The pager holds a single page, phoneLayout.
		pageAdapter = new MyPageAdapter(mListViews);// 初始化viewpage的适配器，并设置
		viewPage.setAdapter(pageAdapter);
		viewPage.setOnPageChangeListener(this);// 设置页卡切换监听
		onClick(tab1);

	}

	/**
	 * Receives PayData's order results on the main thread. Every reply clears isPaying first,
	 * whatever its code, so a new order can be sent afterwards.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			isPaying = false;
			switch (msg.what) {
			// 订单添加成功
			case 17:
				// After a successful order the pay button stays unclickable until the dialog's
				// "重新支付" button re-enables it.
				vPay.setClickable(false);
				hideTips();
				showSmsDialog();
				// For web payment the reply JSON becomes a local Tag, which shadows the field, and
				// is handed to PayWebActivity. The dialog shown above stays underneath it, and its
				// "已完成支付" button finishes this screen.
				if (payWay == 2) {
					JSONObject json = (JSONObject) msg.obj;
					Tag tag = DataHandle.JsonToOrderTaocan(json);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tag", tag);
					Intent intent = new Intent(PayWayActivity.this, PayWebActivity.class);
					intent.putExtras(bundle);
					PayWayActivity.this.startActivity(intent);
				}
				break;
			// 订单添加失败
			case -17:
				// A failed order re-enables the button so the user can try again.
				vPay.setClickable(true);
				showTips("支付失败,请稍候再尝试", 1500);
				break;
			// 无网络
			case -567:
				showTips(getResources().getString(R.string.no_network), 1500);
				break;
			// 需要重新登录
			case -202:
				showReloginDialog();
				hideTips();
				break;
			}

		};
	};

	/**
	 * A non-cancelable dialog shown after an order succeeds. Its message depends on payWay; the
	 * positive button closes this screen, and the negative one re-enables the pay button for
	 * another attempt without closing anything.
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
		builder.setPositiveButton("已完成支付", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("重新支付", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				vPay.setClickable(true);
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onDataResponse(String dataKey, int result, Object data) {

	}

	@Override
	public void onClick(View v) {
		// Only the back image id has a case; any other view passed here, such as the tab labels,
		// falls through with no effect.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/** 物理按键监听 **/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (not a key repeat) asks for confirmation when a home activity
		// exists and otherwise finishes at once. A first menu press is swallowed by returning
		// true, and every other key goes to the superclass.
		boolean keepOn = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (AbstractHomeActivity.getHomeActivity() != null) {
				// 判断当前的页面是否在主页页面
				new AlertDialog.Builder(this).setTitle("提醒").setMessage("正在购买，确定要返回吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								PayWayActivity.this.finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			} else {
				finish();// 关闭详情界面
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return keepOn;
	}

	/**
	 * 切换到指定页卡并更新标签颜色
	 */
	public void changeAppTabState(int position) {
		// currentPage records the selected index. The active tab's text is opaque white, and the
		// other tab's is white with alpha 0x88.
		currentPage = position;
		switch (position) {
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

	public int currentPage = 0;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Called by the ViewPager after a page change; it updates the tab colours and then slides
		// the cursor from the previous page's position to the new one.
		changeAppTabState(arg0);

		Animation animation = null;
		// one is the distance between adjacent tab cursor positions: with offset 120 and bmpW 120
		// it is 360, half of a 720-pixel screen, and two is twice that.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;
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
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else if (currIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		}

		// currIndex is updated only after the animation is chosen, because the start position
		// depends on the previous page.
		currIndex = arg0;
		// fillAfter keeps the cursor drawn at the end position after the 300 ms slide.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initDatas() {

	}

}
