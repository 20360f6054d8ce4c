/*
 * Shows share text taken from the launching intent, lets the user pick two destinations with
 * checkboxes, and posts the text with the active's id as a multipart form on a background thread.
 * The checkbox listener keeps isTowibo and isTowiban as "1" or "0" strings. share() turns
 * isTowiban into an int for postWeiboNew, which builds and sends the request and reports back
 * through handler with MSG_POST_NEW or MSG_NETWORK_ERROR. The handler dismisses the progress
 * dialog, shows the outcome and closes the screen only when the result counts as success.
 */
package cn.mellerex.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.mellerex.util.HttpUtil;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.weibo.util.WeiboUtil;

import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 分享界面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private SharedPreferencesUtil sharedPreferences;
	private EditText share_edit;
	private Button btn_makesure_share, btn_cancle;
	private CheckBox	checkbox_share_wibo,checkbox_share_wiban;
	/**
	 * Read from the "weiboactive" extra in onCreate; postWeiboNew sends its id as active_id, so
	 * the extra must be present before sharing.
	 */
	private WeiboActive weiboActive;
	/**
	 * Intent extra key for the text that initDatas places in share_edit.
	 */
	public static final String SHARE_CONTENT = "SHARE_CONTENT";
	//是否发到微博：1发0不发
	private String isTowibo="1";
	//是否发到微班：1发0不发
	private String isTowiban="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.share_dialog);
    	// Stays null when the extra is absent; the post would then throw inside run() and end as
    	// MSG_NETWORK_ERROR.
    	weiboActive=(WeiboActive)getIntent().getSerializableExtra("weiboactive");
    	
	}
	@Override
	public void initView() {
		sharedPreferences = new SharedPreferencesUtil(this);
		share_edit = (EditText) findViewById(R.id.share_edit);
        
        btn_makesure_share = (Button)findViewById(R.id.btn_makesure_share);
        btn_makesure_share.setOnClickListener(this);
        btn_cancle = (Button)findViewById(R.id.btn_cancle);
        btn_cancle.setOnClickListener(this);
        
        checkbox_share_wibo = (CheckBox)findViewById(R.id.checkbox_share_wibo);
        // Both checkboxes share onCheckedChanged, which tells them apart by view id.
        checkbox_share_wibo.setOnCheckedChangeListener(this);
        checkbox_share_wiban = (CheckBox)findViewById(R.id.checkbox_share_wiban);
        checkbox_share_wiban.setOnCheckedChangeListener(this);
	}

	@Override
	public void initDatas() {
		String shareContent = getIntent().getStringExtra(SHARE_CONTENT);
        // Empty incoming text closes the screen at once, so the dialog never opens without
        // prefilled content.
        if(Utils.isEmpty(shareContent)){
        	showToast("分享内容不能为空!");
        	finish();
        }else{
        	share_edit.setText(shareContent);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_makesure_share:
			share();
			break;
	
		default:
			break;
		}
	}
	/**
	 * Holds 2 when isTowiban is "1" and 0 otherwise; it is only handed to postWeiboNew as sendto.
	 */
	private int sendtowibo;
	private void share(){
		/** 用于表示是否发到微班
		 *  0：不发  
		 *  2：发到微班
		 */
		if("1".equals(isTowiban)){
			sendtowibo=2;
		}else{
			sendtowibo=0;
		}
		postWeiboNew(sendtowibo);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_share_wibo:
			if(isChecked)
				isTowibo="1";
			else
				isTowibo="0";
			break;
		case R.id.checkbox_share_wiban:
			if(isChecked)
				isTowiban="1";
			else
				isTowiban="0";
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * what codes passed from the worker thread in postWeiboNew to handler.
	 */
	public static final int MSG_POST_NEW = 1003;
	public static final int MSG_NETWORK_ERROR = 1004;
	
	/**
	 * Created as a field with the default constructor, so it is bound to the looper of the thread
	 * that builds the activity, and handleMessage runs there rather than on the worker thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_POST_NEW:
				try {
					dismissProgressDislog();
					// Raw response body placed under the "success" key by postWeiboNew.
					String resultString = msg.getData().getString("success");
					// Only a success result finishes the activity; on failure the screen stays
					// open so the user can press share again.
					if(WeiboUtil.isResultSuccess(resultString)){
    		    		showToast("分享成功");
    		    		finish();
    		    	}
					else{
						showToast("分享失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
				break;
			case MSG_NETWORK_ERROR:
				dismissProgressDislog();
				showToast("分享失败");
				break;
			}
		}		
	};
	
	/**
	 * 分享到微班
	 */
	public void postWeiboNew(final int sendto){
		// Both handler branches dismiss this dialog, and every path in run() sends one of their
		// messages.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Charset CHAR_SET = Charset.forName("UTF-8");
					HttpClient httpClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost("http://203.0.113.1/eip-platform-openapi-server/rest/active/record_operate");
					// The text is read when the thread runs and URL-encoded before going into a
					// UTF-8 part, so the server gets the percent-encoded form, e.g. "a b" is sent
					// as "a+b".
					String content = share_edit.getText().toString();
					content = URLEncoder.encode(content);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("token",new StringBody(mSharePreferences.getString("token", ""), CHAR_SET));
					entity.addPart("content",new StringBody(content, CHAR_SET));
					entity.addPart("active_id",new StringBody(weiboActive.getId(), CHAR_SET));
					entity.addPart("oper_type",new StringBody("2", CHAR_SET));
					entity.addPart("oper_flag",new StringBody("1", CHAR_SET));
					// weibo_flag is the checkbox string as it stands, while weiban_flag comes from
					// sendto: 2 gives "1", anything else gives "0".
					entity.addPart("weibo_flag",new StringBody(isTowibo, CHAR_SET));
					if(sendto==2){//允许发微班
						entity.addPart("weiban_flag",new StringBody("1", CHAR_SET));
					}else{
						entity.addPart("weiban_flag",new StringBody("0", CHAR_SET));
					}
					entity.addPart("wb_message_source",new StringBody("1", CHAR_SET));
					httpPost.setEntity(entity);
					/* 响应 */
					HttpResponse httpResponse = httpClient.execute(httpPost);			
					String responseString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");//得到json数据
					System.out.println(responseString);
					
					Message msg = new Message();
					msg.what = MSG_POST_NEW;
					Bundle bundle = new Bundle();
					bundle.putString("success", responseString);
					msg.setData(bundle);

					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);		
				}
			}
		}).start();
	}
}
