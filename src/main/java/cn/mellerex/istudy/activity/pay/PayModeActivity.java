/*
 * Shows the purchase options for the chapter passed in the launching intent and sends the user's
 * choice either to a study-bean payment or on to PayWayActivity. initUI wires the views and asks
 * PayData for the package list. Results come back as messages to the shared handler, which keeps
 * the package with product_type "1" as the single-course option and puts the rest in the grid
 * adapter. The single button, the bean button and the grid follow one rule: choosing an option
 * clears the others. The pay button stays unclickable until packages arrive, and onClick reads the
 * selection flags to pick the payment path.
 */
package cn.mellerex.istudy.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.framework.AbstractHomeActivity;
import cn.mellerex.istudy.activity.pay.adapter.PayModeAdapter;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.PayData;
import cn.mellerex.istudy.model.Chapter;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.MyGridView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *<p>类描述：支付方式类</p>
 */
public class PayModeActivity extends BaseActivity implements View.OnClickListener,IDataListener, AdapterView.OnItemClickListener {
	public static final String TAG = "PayModeActivity";
	TextView vTitle;
	MyGridView vMode;
	ImageView vBack;
	Button vPay;
	Chapter chapter;
	PayData payData;
	TextView vTaocanIntro;
	PayModeAdapter modeAdapter;
	ArrayList<Tag> tags = new ArrayList<Tag>();
	Tag tagSingle;//单课云
	Button vSingle;
	Button vAll;//全能
	
	TextView vDouTv;
	
	LinearLayout vDouLayout;
	
	Tag tagDou;
	
	Tag tagAll;//全能
	
	Button vDou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.istudy_activity_pay_mode);
		// The chapter is read before super.onCreate, so the launching intent must carry a
		// Serializable "chapter" extra; if the intent has no extras at all, getExtras returns null
		// and this line throws.
		chapter = (Chapter) getIntent().getExtras().getSerializable("chapter");
		super.onCreate(savedInstanceState);
		initUI();
	}
	
	public void initUI(){
		vDouTv=(TextView) findViewById(R.id.dou_tv);
		// handler is a field initialised at declaration, so it already exists when PayData and the
		// adapter receive it here.
		payData = new PayData(this, handler);
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("购买方式");
		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		
		vPay = (Button) findViewById(R.id.pay);
		vPay.setOnClickListener(this);
		// Pay stays disabled until the package response is handled (message 13).
		vPay.setClickable(false);
		
		vMode = (MyGridView) findViewById(R.id.taocan_gv);
		vMode.setOnItemClickListener(this);
		
		vTaocanIntro = (TextView) findViewById(R.id.taocan_intro);
		
		modeAdapter = new PayModeAdapter(this,handler);
		vMode.setAdapter(modeAdapter);
		initData();
		
		vSingle = (Button) findViewById(R.id.single);
		vSingle.setVisibility(View.GONE);
		vSingle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggle pattern: selecting from the unselected state first clears the bean and
				// grid selections, then flips the view state and the flag together. Unselected →
				// cleared, view selected, flag true; a second click → view unselected, flag false.
				// The button only becomes visible once tagSingle is set.
				if(!tagSingle.isSelected){//当前未被选中
					clearAllSelect();
					modeAdapter.clearAllSelect();
				}
				v.setSelected(!tagSingle.isSelected);
				vSingle.setTextColor(getResources().getColor(R.color.green_text_dark));
				tagSingle.isSelected = !tagSingle.isSelected ? true:false;
				LogUtil.LogV(TAG, "vSingle是否选中="+tagSingle.isSelected);
			}
		});
		vAll = (Button) findViewById(R.id.all);
		tagAll = new Tag();
		vAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!tagAll.isSelected){
					clearAllSelect();
					modeAdapter.clearAllSelect();
				}
				v.setSelected(!tagAll.isSelected);
				tagAll.isSelected = !tagAll.isSelected ? true:false;
			}
		});
		vDou = (Button) findViewById(R.id.dou);
		tagDou = new Tag();
		vDou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!tagDou.isSelected){
					clearAllSelect();
					modeAdapter.clearAllSelect();
				}
				v.setSelected(!tagDou.isSelected);
				tagDou.isSelected = !tagDou.isSelected ? true:false;
			}
		});
		vDou.setVisibility(View.GONE);
		// For example, dou_cnt 5 shows a button labelled "5豆", while 0 or less keeps the button
		// hidden and explains why in vDouTv.
		if(chapter.dou_cnt>0){//大于0再显示用学习豆
			vDou.setVisibility(View.VISIBLE);
			vDou.setText(chapter.dou_cnt+"豆");
		}else{
			vDou.setVisibility(View.GONE);
			vDouTv.setText("该资源不支持用学习豆点播");
		}
	}
	
	/**
	 * Resets the single-course and bean selections only; callers clear the grid separately through
	 * modeAdapter. tagSingle is null until packages load, hence the guard.
	 */
	private void clearAllSelect() {
		if(tagSingle!=null)tagSingle.isSelected = false;
		vSingle.setSelected(false);
		vSingle.setTextColor(getResources().getColor(R.color.black));
		if(tagDou!=null)tagDou.isSelected = false;
		vDou.setSelected(false);
	}

	private void initData(){
		showTips("正在获取套餐菜单");
		payData.getTaocans(chapter.attachment_id);
	}
	@Override
	public void initView() {
		
	}

	@Override
	public void initDatas() {
		
	}

	/**
	 * 处理消息
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes are matched by their literal values; negative codes report failures.
			switch (msg.what) {
			case -567://无网络
				showTips(getResources().getString(R.string.no_network), 1500);
				break;
			case -202://重新登录
				showReloginDialog();
				hideTips();
				break;
			// A Tag arriving with code 74 means a grid package was chosen, so the button
			// selections are dropped and that package's description is shown.
			case 74://显示具体套餐的详细信息
				clearAllSelect();
				Tag tag = (Tag) msg.obj;
				vTaocanIntro.setText("套餐介绍："+tag.desc);
				break;
			case 13://加载到数据
				hideTips();
				JSONObject json = (JSONObject) msg.obj;
				ArrayList<Tag> datas = DataHandle.json2Taocan(json);
				if(Utils.listIsNullOrEmpty(datas)){
					showToast("获取套餐失败");return;
				}
				vPay.setClickable(true);
				// If several packages have product_type "1", the last one wins; all the others are
				// appended to tags, which is never cleared here.
				for(Tag t:datas){
					if("1".equals(t.product_type)){//单课云
						tagSingle = t;
					}else{//非单课云
						tags.add(t);
					}
				}
				modeAdapter.setList(tags);
				if(tagSingle!=null){
					vSingle.setText(tagSingle.standard_price+"元");
					vSingle.setVisibility(View.VISIBLE);
				}
				break;
			case -13://获取套餐失败
				hideTips();
				showToast("获取套餐失败");
				break;
			case 17://学习豆支付成功
				vPay.setClickable(false);
				hideTips();
				showToast("用学习豆支付成功");
				finish();
				break;
			case -17://支付失败
				// Re-enables pay after a failed bean payment; msg.obj, when present, is appended
				// as the reason.
				vPay.setClickable(true);
				if(msg.obj!=null){
					showTips("支付失败,"+msg.obj,1500);
				}else
					showTips("支付失败,请稍候再尝试或选择其他方式",1500);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onDataResponse(String dataKey, int result, Object data) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Reports RESULT_OK to the caller even though nothing was bought.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.pay:
			// The bean path takes priority over any other selection. Pay is disabled until message
			// 17 or -17 arrives, which blocks a second order while one is pending.
			if(tagDou!=null&&tagDou.isSelected){//用学习豆支付
				LogUtil.LogV(TAG, "用学习豆支付 =id"+chapter.product_id);
				showTips("正在支付请稍候");
				vPay.setClickable(false);
				payData.addOrder(chapter.product_id,String.valueOf(3), "",chapter.courseId,chapter.id);
			}
			else{
				//1获取用户选择的套餐
				Bundle bd = new Bundle();
				Tag tag = null;
				if(tagSingle!=null&&tagSingle.isSelected){
					tag = tagSingle;
				}else{
					// When several grid tags are flagged, the last selected one in list order is
					// used.
					for(Tag t:tags){
						if(t.isSelected){
							tag = t;
						}
					}
					if(tag==null){
						showTips("请先选择支付方式", 1500);break;
					}
				}
				if(tag==null){
					showTips("请先输入支付方式", 1500);break;
				}
				
				//2将tag传给PayWayActivity
				bd.putSerializable("tag", tag);
				bd.putSerializable("chapter", chapter);
				Intent in = new Intent(this,PayWayActivity.class);
				in.putExtras(bd);
				startActivity(in);
				// This screen closes after handing off, so returning from PayWayActivity skips it.
				finish();
			}
			break;

		default:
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of the back key asks for confirmation only while a home activity exists;
		// otherwise it just closes. A first press of the menu key is swallowed, and other keys go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			if(AbstractHomeActivity.getHomeActivity()!=null){
				new AlertDialog.Builder(PayModeActivity.this)
				.setTitle("提醒")
				.setMessage("正在购买，确定要返回吗？")
				.setPositiveButton("确定",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int whichButton)
					{
						setResult(RESULT_OK);
						PayModeActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}else{
				finish();
			}
		}else if(keyCode == KeyEvent.KEYCODE_MENU&& event.getRepeatCount() == 0){
			return true;
		}else {
			return super.onKeyDown(keyCode, event);  
		}
		return true;
	}


}
