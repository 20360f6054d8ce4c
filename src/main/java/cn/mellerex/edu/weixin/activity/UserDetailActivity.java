/*
 * Shows one contact's profile and lets the viewer open a chat with them or see their picture full
 * screen. onCreate takes a serialized "user" and an "id" from the intent extras; initUI then, when
 * the id is non-empty, replaces that user with the one UserDao finds for it, and refreshUI copies
 * its fields into the views. btn_back_send starts ChatActivity keyed by the user's wx_id, and the
 * handler given to UserDao dismisses the progress dialog on any message.
 */
package cn.mellerex.edu.weixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.activity.pop.PicScanActivity;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

/**
 * 用户详细资料
 */
public class UserDetailActivity extends BaseActivity {
	private static final String TAG = "UserDetailActivity";

	String id;
	UserDao userDao;
	UserDto user;
	
	/* 界面元素 */
	TextView vName;
	TextView vEmail;
	TextView vMobile;
	TextView vGender;
	TextView vUserType;
	TextView vAccount;
	Button vSend;
	ImageView vIcon;
	String icon;
	
	@Override
	protected void onCreate(Bundle bd) {

		Bundle b = getIntent().getExtras();//得到传过来的bundle
        if(b!=null){
        	if(b.containsKey("user")){//通过名字取出你所需要
        		user=(UserDto)b.getSerializable("user");
        		LogUtil.Log(TAG, "id="+id+" name="+user.name);
        	}
            // id is read whenever extras exist, whether or not a user object was passed.
            id=b.getString("id");
            LogUtil.Log(TAG, "id="+id);
        }
        
		setContentView(R.layout.weixin_activity_user_detail);
		super.onCreate(bd);
	}

	@Override
	public void initUI() {
		vTitle.setText("详细资料");
		vSend= (Button) findViewById(R.id.send);
		vSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btn_back_send();
			}
		});
		
		/* 查找变量 */
		vName = (TextView) findViewById(R.id.name);
		vEmail = (TextView) findViewById(R.id.email);
		vMobile = (TextView) findViewById(R.id.mobile);
		vGender = (TextView) findViewById(R.id.gender);
		vUserType = (TextView) findViewById(R.id.user_type);
		vAccount = (TextView) findViewById(R.id.account);
		vIcon= (ImageView) findViewById(R.id.icon);
		/* 初始化 */
		if (!Utils.isEmpty(id)) {
			userDao = new UserDao(this, handler);
			user=userDao.getUserByWxId(id);//查找用户信息
		}
		refreshUI();
	}

	private void refreshUI(){
		if (user != null) {
			LogUtil.Log(TAG, "id="+user.id+" MY_USER_ID="+spu.getString("my_user_id"));
			// The send button is hidden when the shown user's id equals the one stored under
			// "user_id".
			if(user.id.equals(spu.getString("user_id"))){
				vSend.setVisibility(View.GONE);
			}
			vName.setText(user.name);
			// Empty optional fields are skipped, so those views keep whatever text the layout
			// gives them.
			if(!Utils.isEmpty(user.email)) {
				vEmail.setText(user.email);
			}
			if(!Utils.isEmpty(user.mobile)) {
				vMobile.setText(user.mobile);
			}
			if(!Utils.isEmpty(user.gender)) {
				vGender.setText(user.gender);
			}
			
			vUserType.setText(user.subject);

			vAccount.setText("翼聊账号 " + user.wx_id);
			LogUtil.Log(TAG, "wx_id="+user.wx_id);
			
			if (!Utils.isEmpty(user.icon)){
				AppApplication.getInstance().getFinalBitmap().display(vIcon, user.icon);
			}
			
		}
	}
	
	public void btn_scan_icon(View v) {
		if (user != null) {
			if (!Utils.isEmpty(user.icon)) {
				// The viewer gets a one-item list and starts at index 0, the icon itself.
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(user.icon);
				Intent intent = new Intent(this, PicScanActivity.class);
				intent.putExtra("url_list", urls);
				intent.putExtra("index", 0);
				this.startActivity(intent);
			}
		}		
	}
	
	public void btn_back_send() {		
		if (user != null) {
			// The OK result is set before any check, so it also holds when the early return below
			// keeps this screen open.
			this.setResult(RESULT_OK);
			String pinyin = user.getTopPinyin();
			String firstPinyin = user.getAllPinyin();
			if (Utils.isEmpty(pinyin) || !(!Utils.isEmpty(firstPinyin) & pinyin.startsWith("-")) || firstPinyin != null) {
				// Without a wx_id there is no chat session to open, so the user is told and the
				// screen stays.
				if(Utils.isEmpty(user.wx_id)){
					showToast("该用户还没有开通家校易信");
					return;
				}
				Bundle bd = new Bundle();
				bd.putString("title", user.name);
				bd.putString("other_icon",user.icon);
				bd.putInt("type", 0);
				bd.putString("session_id", user.wx_id);
				startSubActivity(ChatActivity.class, bd);
			}
			// Finishes after starting the chat, or at once when the pinyin condition is false.
			finish();
		}
	}

	Handler handler = new Handler(){@Override
		public void handleMessage(Message msg) { 
		super.handleMessage(msg);
		// Every message, whatever its what value, closes the progress dialog; the switch handles
		// no specific codes.
		dismissProgressDislog();
		int what = msg.what;
		switch (what) {
		default:
			break;
		}
	}};
}
