/*
 * Shows one private-letter conversation in a pull-to-refresh list and lets the user send a reply
 * to it. The conversation is fetched either by message id, where loadPrivateLetterContentGroup
 * posts the request and parses the reply itself through json2Date, or by user id, where
 * loadPrivateLetterbyId hands the request to LoadData; both paths end as messages on mHandler,
 * which updates the adapter and the list's refresh state on the main thread. letterContentList,
 * pageNum, messageId and userId are shared by the load, refresh, load-more and send flows. A
 * successful send reloads the conversation from page 1.
 */
package cn.mellerex.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.activity.main.adapter.PrivateLetterContentAdapter;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.model.LetterContent;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.DropdownRefreshListView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateLetterContentActivity extends BaseActivity implements View.OnClickListener{
	
	private DropdownRefreshListView mPrivateLetterContent;
	private TextView private_letter_teacher_name;
	private PrivateLetterContentAdapter adapter;
	private RelativeLayout mRelaSend,mRelaReply;
	private Button mCallBack,mReply,mSend,mFace;
	private EditText mEditReply;
	/**
	 * Starts as the adapter's backing list, but the network callbacks and LOAD_SUCCESS_BY_ID
	 * replace it with new list objects, so the adapter only sees new data through notifyList or
	 * setConList; load-more requests read its size and last element.
	 */
	private ArrayList<LetterContent> letterContentList = new ArrayList<LetterContent>();
	private String messageId;
	private String userName;
	private String userId;
	String sendExit;
	
	private static String TAG = "PrivateLetterContentActivity";
	 /**
	  * Taken from the "flag" extra; when true, nothing is loaded on start and both refresh and
	  * load-more do nothing.
	  */
	 private boolean flag;
	 /**
	  * Sent as page_num: reset to 1 by refresh and UPDATAMSG loads, and incremented before each
	  * load-more, so two load-mores after a refresh request page 3.
	  */
	 private int pageNum=1;//分页功能
	 private static final int PAGESIZE=10;//分页功能
	 
	 //private_letter_content消息
		private static final int UPDATAMSG = 10001;
		private static final int REFRESH = 10;
		private static final int MSG_COMMENT_REFRESH = 10003;
		private static final int MSG_COMMENT_LOAD_MORE = 10004;
		private static final int LOAD_SUCCESS_BY_ID=10005;
		private static final int LOAD_MORE_SUCCESS_BY_ID=10006;
		private static final int FAIL =8;
		private static final int SWITCH_CLASS = 7;
		private static final int SUCCESS = 9;
		private static final int NO_DATA = 11;
		private static final int NO_MSG = 12;
		/**
		 * Posted by json2Date when the server's ret_code is "-201" or "-202".
		 */
		private static final int TOKEN_VERIFY_FAIL = -202;// token验证失败
	 
	 
		private static final int PARENT_SINGLE_EXAM = 1;
		private static final int PARENT_MULTI_EXAM = 2;
		private static final int PARENT_ALL_EXAM = 3;
		private static final int TEACHER_SINGLE_EXAM = 4;
		private static final int TEACHER_MULTI_EXAM = 5;
		private static final int TEACHER_ALL_EXAM = 6;
	    
		/**
		 * Created on the activity thread, so handleMessage runs there even though the HTTP
		 * callbacks post from elsewhere; every message first clears the loading tip.
		 */
		private Handler mHandler = new Handler(){
			
			public void handleMessage(android.os.Message msg) {
				ArrayList<LetterContent> aList = new ArrayList<LetterContent>();
				hideTips();
				switch (msg.what) {
					case SUCCESS:
						adapter.notifyList(letterContentList);
						break;
					case UPDATAMSG:
						adapter.notifyList(letterContentList);
						break;
						// msg.obj carries the freshly parsed first page, which replaces the
						// adapter's data outright; onRefreshComplete and reset end the pull-down
						// state.
						case MSG_COMMENT_REFRESH:
						{
							showTips("已是最新私信",3000);
							aList = (ArrayList<LetterContent>) msg.obj;
							adapter.setConList(aList);
							adapter.notifyDataSetInvalidated();
							mPrivateLetterContent.onRefreshComplete();
							mPrivateLetterContent.reset();
						}
						
						break;
					// An empty page ends paging through loadEnd; otherwise the page is appended to
					// the adapter.
					case MSG_COMMENT_LOAD_MORE:
						aList = (ArrayList<LetterContent>) msg.obj;
						if( aList.size() == 0 ){
							mPrivateLetterContent.loadEnd();
						}else{
							adapter.addAll(aList);
							mPrivateLetterContent.loadSuccess();
						}
						break;	
						// Send succeeded: reload with UPDATAMSG, which forces pageNum back to 1 so
						// the newest messages, including the one just sent, are fetched.
						case 6:
						{
							dismissProgressDislog();
							loadPrivateLetterContentGroup(UPDATAMSG);
							showToast("发送成功");
						}
						break;
						case 11:
						{
							dismissProgressDislog();
							showToast("发送失败");
						}	
						break;
						// The "no more letters" tip is only shown when the list is still empty.
						case 12:
						{
							if(adapter.getCount() == 0)
								showTips("没有更多私信", 3*1000);
						}
						break;
						// LoadData delivers the raw response under the "success" key; it is parsed
						// into a new letterContentList, which replaces the adapter's contents.
						case LOAD_SUCCESS_BY_ID:{
							String res=msg.getData().getString("success");
							letterContentList=WeiboUtil.json2LetterContent(res, mSharePreferences);
							adapter.notifyList(letterContentList);
							mPrivateLetterContent.onRefreshComplete();
							mPrivateLetterContent.reset();
							System.out.println("--刷新成功--");
							
						}
						break;
						// Appended pages go only into the adapter; letterContentList itself is
						// left unchanged here.
						case LOAD_MORE_SUCCESS_BY_ID:{
							String res=msg.getData().getString("success");
							aList=WeiboUtil.json2LetterContent(res, mSharePreferences);
							if( aList.size() == 0 ){
								mPrivateLetterContent.loadEnd();
							}else{
								adapter.addAll(aList);
								mPrivateLetterContent.loadSuccess();
							}
							System.out.println("--loadmore成功--");
						}
						break;
						case TOKEN_VERIFY_FAIL:
						{
							showReloginDialog();
							mPrivateLetterContent.onRefreshComplete();
							mPrivateLetterContent.reset();
						}
						break;
				    default:
					break;
				}
			};
		};
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			messageId = intent.getStringExtra("msgId");
			userName=intent.getStringExtra("userName");
			System.out.println("接收到userName="+userName);
			userId=intent.getStringExtra("userId");
			flag=intent.getBooleanExtra("flag",false);
		}
    	setContentView(R.layout.activity_private_letter_contetn);
    	initEvent();
    }
    
    /**
     * Relies on the view fields having been assigned by initView already; otherwise these listener
     * calls dereference null fields.
     */
    private void initEvent() {
    	mCallBack.setOnClickListener(this);
    	mReply.setOnClickListener(this);
    	mFace.setOnClickListener(this);
    	mSend.setOnClickListener(this);
    	
    	mPrivateLetterContent.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				// Load-more runs only outside flag mode and once something is loaded; messageId
				// takes priority over userId when both are present.
				if(!flag&&letterContentList.size()!=0 ){
					pageNum++;
					System.out.println("加载私信pageNum="+pageNum);
					
					if(!Utils.isEmpty(messageId)){
						System.out.println("--获取更多数据by messageId--");
						loadPrivateLetterContentGroup(MSG_COMMENT_LOAD_MORE);
					}else if(!Utils.isEmpty(userId)){
						System.out.println("--获取更多数据by userId--");
						loadPrivateLetterbyId(userId, MSG_COMMENT_LOAD_MORE);
					}
				}else{
					System.out.println("不需要加载私信");
				}
			}
		});
    	
    	mPrivateLetterContent.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-down always restarts at page 1 before choosing the request path.
				pageNum=1;
				if(!flag){
					if(!Utils.isEmpty(messageId)){
						System.out.println("--刷新数据by messageId--");
						loadPrivateLetterContentGroup(MSG_COMMENT_REFRESH);
					}else if(!Utils.isEmpty(userId)){
						System.out.println("--刷新数据by userId--");
						loadPrivateLetterbyId(userId, MSG_COMMENT_REFRESH);
					}
				}
			}
		});
    	
    	
    	
    }
 
	@Override
	public void initView() {
		private_letter_teacher_name=(TextView)findViewById(R.id.private_letter_teacher_name);
		private_letter_teacher_name.setText(userName);
		mPrivateLetterContent=(DropdownRefreshListView) findViewById(R.id.private_letter_content);
		mCallBack=(Button) findViewById(R.id.content_callback_btn);
		mReply=(Button) findViewById(R.id.content_reply);
		mSend=(Button) findViewById(R.id.content_send_btn);
		mEditReply=(EditText) findViewById(R.id.content_edit);
		mFace=(Button) findViewById(R.id.content_face_btn);
		mRelaReply=(RelativeLayout) findViewById(R.id.rela_reply);
		mRelaSend=(RelativeLayout) findViewById(R.id.rela_send);

		if(flag){
			mRelaReply.setVisibility(View.GONE);
			mRelaSend.setVisibility(View.VISIBLE);
		}
		adapter=new PrivateLetterContentAdapter(letterContentList, this);
		mPrivateLetterContent.setAdapter(adapter);
		if(!flag){
			if(!Utils.isEmpty(messageId)){
				System.out.println("--加载数据by messageId--");
				loadPrivateLetterContentGroup(MSG_COMMENT_REFRESH);
			}else if(!Utils.isEmpty(userId)){
				System.out.println("--加载数据by userId--");
				loadPrivateLetterbyId(userId, UPDATAMSG);
			}
		}

		// These final calls leave the send bar visible and the reply bar hidden whatever flag is.
		mRelaReply.setVisibility(View.GONE);
		mRelaSend.setVisibility(View.VISIBLE);
	
		
	}

	@Override
	public void initDatas() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_callback_btn:
			finish();
			break;
		case R.id.content_reply:
			mRelaReply.setVisibility(View.GONE);
			mRelaSend.setVisibility(View.VISIBLE);
			break;
		// Empty text is rejected with a toast; the input is cleared in both cases, and sendExit
		// carries the text on to sendPrivateEdit.
		case R.id.content_send_btn:
			sendExit = mEditReply.getText().toString();
			if(sendExit.equals("")){
				showToast("发送消息不能为空");
			}else{
				sendPrivateEdit();
			}
			mEditReply.setText("");
			break;

		default:
			break;
		}
	}
	
	/**
	 * model decides both the request shape and the handler code of the result: MSG_COMMENT_REFRESH
	 * sends since_id 0, and UPDATAMSG resets pageNum to 1 before page_num is added.
	 */
	private void loadPrivateLetterContentGroup(final int model) {
		showTips("正在获取数据...");
		StringBuffer Parameter=new StringBuffer();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("token", mSharePreferences.getString("token", null)));
		parameters.add(new RequestParameter("message_id", messageId));
		System.out.println("messageId=="+messageId);
		if(model==MSG_COMMENT_REFRESH){
			parameters.add(new RequestParameter("since_id", "0"));
		}
		if(model==MSG_COMMENT_LOAD_MORE){
			if(letterContentList.size()==0){
				parameters.add(new RequestParameter("since_id", "0" ));
			}else{
				int len= letterContentList.size()-1;
			}
		}
		if(UPDATAMSG==model){
			pageNum=1;
		}
		parameters.add(new RequestParameter("page_num", new StringBuilder(String.valueOf(pageNum)).toString() ));
		parameters.add(new RequestParameter("page_size", String.valueOf(PAGESIZE)));

		LogUtil.Log("NET_Log", "url:"+"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/letter/list");
		// Builds a JSON-like log line of the parameters with the token value replaced by "***".
		for(int i=0;i<parameters.size();i++){
			// token 不写入日志
			String value = "token".equals(parameters.get(i).getName()) ? "***" : parameters.get(i).getValue();
			Parameter.append("\""+parameters.get(i).getName()+"\":\""+value+"\",");
		}
		LogUtil.Log("NET_Log", "Parameter:"+Parameter.toString());
		FinalHttp f=new FinalHttp();
		AjaxParams params=new AjaxParams();
		for(int i=0;i<parameters.size();i++)
			params.put(parameters.get(i).getName(), parameters.get(i).getValue());
		LogUtil.Log("获取私信请求地址=", "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/letter/list");
		f.post("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/letter/list", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = FAIL;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				LogUtil.Log("NET_Log", "response:"+((String) o).toString());
				ArrayList<LetterContent> result = json2Date(o);
				if(result.size()!=0 || model!=MSG_COMMENT_LOAD_MORE){
					letterContentList = result;
				}
				if(result.size()==0){
					Message msg=Message.obtain();
					if(model==MSG_COMMENT_REFRESH){
						msg.what = NO_MSG;
						mHandler.sendMessage(msg);
					}else if(model==MSG_COMMENT_LOAD_MORE){
						msg.what = model;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}else{
					Message msg=Message.obtain();
					msg.what = model;
					msg.obj = letterContentList;
					mHandler.sendMessage(msg);
				}
			}
		});
		
	}
	
	/**
	 * 发送私信
	 */
	private void sendPrivateEdit() {
		// Posts sendExit to userId; ret_code "0" posts message 6, while a network failure, any
		// other code or a parse error posts NO_DATA, which shows the failure toast.
		showProgressDialog();
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("token", mSharePreferences.getString("token", null)));
		parameters.add(new RequestParameter("content",sendExit));
		parameters.add(new RequestParameter("user_id", userId));
		
		System.out.println("发送私信对象的Id=="+userId);
		
		LogUtil.Log(TAG, "");
		FinalHttp f = new FinalHttp();
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < parameters.size(); i++)
			params.put(parameters.get(i).getName(), parameters.get(i).getValue());
		LogUtil.Log("发私信请求地址=", "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/send");
		f.post("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/send", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = NO_DATA;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				try {
					JSONObject jsonObject = new JSONObject(o.toString());
					String ret_code = jsonObject.getString("ret_code");
					// ret_msg is stored into messageId before ret_code is checked, so the reload
					// that follows a successful send uses that value as message_id.
					messageId = jsonObject.getString("ret_msg");
					if (ret_code.equals("0")) {
						mHandler.sendEmptyMessage(6);
					} else {
						Message msg = new Message();
						msg.what = NO_DATA;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = NO_DATA;
					mHandler.sendMessage(msg);
				}
			}
		});
	}
	
	/**
	 * The userId parameter shadows the field. Refresh and UPDATAMSG send since_id 0 and sort 0,
	 * and UPDATAMSG also resets pageNum to 1. Load-more sends max_id taken from the last loaded
	 * item; with ten items that is letterContentList.get(9).getId(). Results arrive as
	 * LOAD_MORE_SUCCESS_BY_ID for load-more and as LOAD_SUCCESS_BY_ID otherwise, with NO_MSG
	 * passed to LoadData as the second code.
	 */
	public void loadPrivateLetterbyId(String userId, final int model){
		showTips("正在获取数据...");
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("token", mSharePreferences.getString("token", null)));
		parameters.add(new RequestParameter("user_id", userId));
		if(model==MSG_COMMENT_REFRESH){
			parameters.add(new RequestParameter("since_id", "0"));
			parameters.add(new RequestParameter("sort", "0"));
		}
		if(model==MSG_COMMENT_LOAD_MORE){
			if(letterContentList.size()==0){
				parameters.add(new RequestParameter("since_id", "0"));
			}else{
				int len= letterContentList.size()-1;
				String maxId = letterContentList.get(len).getId();
				parameters.add(new RequestParameter("max_id", maxId));
			}
			parameters.add(new RequestParameter("sort", "0"));
		}
		if(UPDATAMSG==model){
			pageNum=1;
			parameters.add(new RequestParameter("since_id", "0"));
			parameters.add(new RequestParameter("sort", "0"));
		}
		parameters.add(new RequestParameter("page_num", new StringBuilder(String.valueOf(pageNum)).toString()));
		parameters.add(new RequestParameter("page_size", String.valueOf(PAGESIZE)));
		if(model==MSG_COMMENT_LOAD_MORE){
			LoadData.loadPost(this, mHandler, LOAD_MORE_SUCCESS_BY_ID, NO_MSG, parameters, "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/letter/list_by_userid");
		}else{
			LoadData.loadPost(this, mHandler, LOAD_SUCCESS_BY_ID, NO_MSG, parameters, "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/letter/list_by_userid");
		}
		
	}

	/**
	 * <p>Title: updataTime</p>
	 * <p>Description: 获取当前系统时间</p>
	 * @return 当前系统时间
	 */
	public String updataTime() {
		//获取系统时间  
        final Calendar c = Calendar.getInstance(); 
        
        //获取年份 
        int mYear = c.get(Calendar.YEAR);
       
        // 获取月份 
        int mMonth = c.get(Calendar.MONTH) ;
        
        // 获取日（一个月的某一天）
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // 获取hour
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        // 获取minute
        int mMinute = c.get(Calendar.MINUTE);
        // 拼凑时间
        StringBuffer sb = new StringBuffer();
        // Calendar months are zero-based, hence the +1; only hour and minute are padded, so hour 9
        // and minute 7 end in "09:07" while month and day stay unpadded.
        sb.append((mMonth + 1)).append("-").append(mDay).append("-").append(mYear).append(" ").append(pad(mHour)).append(":").append(pad(mMinute));
        return sb.toString();

	}
	
	/**
	 * <p>Title: pad</p>
	 * <p>Description: 补全日期</p>
	 * @param c 时间参数
	 * @return 补零后的至少两位的字符串
	 */
	public String pad(int c) {
		// Values 10 and above are returned unchanged; 7 becomes "07".
		if (c >= 10)
		  return String.valueOf(c);
		else
		  return "0" + String.valueOf(c); 
	}
	
	/**
	 * Always returns a list, empty on token failure, on an empty result_list or on any parse
	 * exception. Token codes post TOKEN_VERIFY_FAIL, and an empty result_list posts FAIL, which
	 * the handler answers only by hiding the tip.
	 */
	private ArrayList<LetterContent> json2Date(Object o) {
		LetterContent lc;
		ArrayList<LetterContent> aList = new ArrayList<LetterContent>();
		try {
			JSONObject jsonObject = new JSONObject(o.toString());
			String retCode = jsonObject.getString("ret_code");
			if("-201".equals(retCode) || "-202".equals(retCode)){
				Message msg = new Message();
				msg.what = TOKEN_VERIFY_FAIL;
				mHandler.sendMessage(msg);
			}else{
				JSONArray list = jsonObject.getJSONArray("result_list");
				if (list.length() == 0 || list == null) {
					mHandler.sendEmptyMessage(FAIL);	
				} else {
					for (int i = 0; i < list.length(); i++) {
						JSONObject jsonLWGroup = list.getJSONObject(i);
						
						JSONObject send_user = jsonLWGroup.getJSONObject("sender");
						// A sender matching the stored user_id marks the user's own message (side
						// 0), and userId becomes the receiver; otherwise the message is the other
						// party's (side 1) and userId becomes the sender. Either way userId ends
						// as the other party of the last item, which is who sendPrivateEdit writes
						// to.
						if(send_user.getString("id").equals(mSharePreferences.getString("user_id", null))){
							lc=new LetterContent();
							lc.setId(send_user.getString("id"));
							lc.setLeftOrRight(0);
							lc.setmLetterContent(jsonLWGroup.getString("content"));
							lc.setmIconUrl(send_user.getString("pic"));
							userId = jsonLWGroup.getString("receive_user_id");
							long time = jsonLWGroup.getLong("create_time");
							String time2 = Utils.timestamp2String(time);
							lc.setDate(time2);
							aList.add(lc);
						}else{
							lc=new LetterContent();
							lc.setLeftOrRight(1);
							lc.setId(send_user.getString("id"));
							userId = send_user.getString("id");
							lc.setmLetterContent(jsonLWGroup.getString("content"));
							lc.setmIconUrl(send_user.getString("pic"));
							long time = jsonLWGroup.getLong("create_time");
							String time2 = Utils.timestamp2String(time);
							lc.setDate(time2);
							aList.add(lc);
						}
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aList;
	}
	
}
