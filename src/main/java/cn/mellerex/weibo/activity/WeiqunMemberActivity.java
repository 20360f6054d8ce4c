/*
 * Shows the members of one group, whose id comes from the launching intent, in a lazily paged
 * list, plus a second paged list of members whose name matches the search box. Each list keeps its
 * own page counter and adapter. Load-more callbacks and the search button post a request on
 * DefaultThreadPool, and the RequestNetData or RequestLoadMember callback parses the JSON off the
 * main thread into ClassMemberModel lists. Those lists are sent as messages to mHandler, which
 * appends them to the matching adapter. Clearing the search text, by typing or by Back, hides the
 * search list and brings the full list back. Tapping a member with a non-empty name opens
 * ChildInfoActivity with that member.
 */
package cn.mellerex.weibo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mellerex.edu.weixin.view.ContactIndexView;
import cn.mellerex.activity.classesmember.letter.LetterParser;
import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiqunMemberAdaper;
import cn.mellerex.widget.LazyLoadListView;

import com.httpframework.AsyncHttpPost;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiqunMemberActivity extends BaseActivity implements ContactIndexView.OnTouchIndexListener,
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

	private SharedPreferencesUtil mPreferences;
	private Button vLeftBtn;
	private EditText vName;
	private Button vSeacher;
	private LazyLoadListView vWeiqunListView;
	private LazyLoadListView vWeiqunSeach;
	private WeiqunMemberAdaper adapter;
	private WeiqunMemberAdaper adapter1;
    private String groupId;
    /**
     * Starts at 0 because onLoadMore increments before requesting, so the first main-list request
     * asks for page 1.
     */
    private int pageNum = 0;
    /**
     * Starts at 1 because the search button requests without incrementing, so each load-more of
     * the search list then asks for page 2, 3 and so on. The button and an emptied search box both
     * set it back to 1.
     */
    private int pageNum1 = 1;
    /**
     * SECCEED, MSG_LOAD_FAIL and MSG_EMPTY come from the search request, and MSG_FRESH from the
     * main-list request. MSG_FAIL comes from either request's onFail and from the main-list
     * parser.
     */
    private final static int SECCEED = 10000;
    // 消息类型
    private final static int MSG_FRESH = 2;
    private final static int MSG_FAIL = 3;
    private final static int MSG_LOAD_FAIL = 10001;
    private final static int MSG_EMPTY = 10002;
    // 提示显示时长（毫秒）
    private final static int TIPS_TIME = 2000;
    
	/**
	 * Used only to post and cancel the delayed task that hides the overlay.
	 */
	private Handler handler = new Handler();
	
	//儲存聯絡人資訊
		private ArrayList<ClassMemberModel> memList = new ArrayList<ClassMemberModel>();
		/**
		 * Backing list for adapter1, the search results, while memList backs adapter, the full
		 * member list.
		 */
		private ArrayList<ClassMemberModel> memList1 = new ArrayList<ClassMemberModel>();
	//索引表的hashmap
		private HashMap<String,Integer> alphaIndexer = new HashMap<String,Integer>();
    //存放聯絡人姓名首字母
    private String [] sections;
    //侧滑啟動離開事件
    private OverlayThread overlayThread;
    //提示所点中的字母
    private TextView overlay;
    //檢視管理器
    private WindowManager windowManager;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupId = this.getIntent().getStringExtra("groupId");
		setContentView(R.layout.activity_weiqun_member);
		
	}

	@Override
	public void initView() {
		mPreferences = new SharedPreferencesUtil(this);
		//init
		vLeftBtn = (Button) findViewById(R.id.btn_left);
		vName = (EditText) findViewById(R.id.tab_seacher_name);
		vSeacher = (Button) findViewById(R.id.tab_seacher_btn);
		vWeiqunListView = (LazyLoadListView) findViewById(R.id.weiqun_member_listview);
		
		vWeiqunListView.setOnItemClickListener(this);
		// Each adapter is given its backing list here, and later pages are appended through
		// addList.
		adapter = new WeiqunMemberAdaper(this, memList);
		
		vWeiqunListView.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {
			
			@Override
			public void onLoadMore() {
				//获取更多
				pageNum++;
				// pageNum is bumped first, so from 0 the first call requests page 1 and the next
				// call page 2.
				obtaintWeiqunMember();
			}
		});
		vWeiqunListView.setAdapter(adapter);
		vWeiqunSeach = (LazyLoadListView) findViewById(R.id.weiqun_seach_member);
		adapter1 = new WeiqunMemberAdaper(this,memList1);
		vWeiqunSeach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Search-result taps read from adapter1, not adapter. A member with an empty name
				// makes the tap do nothing.
				ClassMemberModel cmm = (ClassMemberModel) adapter1.getItem(position);
				if (!cmm.getName().equals("")) {
					Intent intent = new Intent(WeiqunMemberActivity.this,ChildInfoActivity.class);
					intent.putExtra("fromweibo", true);
					Bundle b = new Bundle();
					b.putParcelable("classmember", cmm);
					intent.putExtras(b);
					startActivity(intent);
				}
				
			}
		});
		vWeiqunSeach.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {
			
			@Override
			public void onLoadMore() {
				pageNum1++;
				// loadMember reads the current search text each time and sends it with the
				// incremented pageNum1.
				loadMember();
			}
		});
		vWeiqunSeach.setAdapter(adapter1);
		//set listener
		vLeftBtn.setOnClickListener(this);
		vSeacher.setOnClickListener(this);
		vName.addTextChangedListener(this);
	}

	@Override
	public void initDatas() {
		
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tab_seacher_btn:
			// A new search restarts at page 1 and empties the old results before the request is
			// sent, so the new query's rows are not appended to the previous ones.
			pageNum1 = 1;
			adapter1.clearList();
			adapter1.notifyDataSetChanged();
			loadMember();
			break;
		default:
			break;
		}
	}	
	
	private void obtaintWeiqunMember() {
		showTips("正在获取微群成员");
		ArrayList<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		// The token comes from shared preferences and is sent as an empty string when absent. Both
		// lists use a fixed page size of 30.
		parameterList.add(new RequestParameter("token", mPreferences.getString("token", "")));
		parameterList.add(new RequestParameter("group_id", groupId));
		parameterList.add(new RequestParameter("page_num",pageNum+""));
		parameterList.add(new RequestParameter("page_size", "30"));
		// RequestNetData receives the outcome, and mHandler later hides the tip shown above.
		AsyncHttpPost post = new AsyncHttpPost(null, "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getgroupuser" ,
				parameterList, new RequestNetData());
		DefaultThreadPool.getInstance().execute(post);
		
	}
	
	/**
     * 初始化 界面上的View ；
     */
    private void initOverlay() {
        // 得到一个LayoutInflater來把一個以xml表示的佈局帶到它所對應的View物件，所以我們必須來產生一個LayoutInflater物件。
        try {
            overlay = (TextView) LayoutInflater.from(this).inflate(
                    R.layout.letter, null);
            overlay.setVisibility(View.INVISIBLE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
                    LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            // 添加
            windowManager.addView(overlay, lp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onTouchingIndexChanged(String s) {
		 // Letters with no entry in alphaIndexer do nothing. Each touch removes the pending hide
		 // task and posts a new one, so the overlay stays visible while the touched letter keeps
		 // changing and disappears 500 ms after the last change.
		 if (alphaIndexer.get(s) != null) {
			 int position = alphaIndexer.get(s);
	         vWeiqunListView.setSelection(position);
	         overlay.setText(sections[position]);
	         overlay.setVisibility(View.VISIBLE);
	         handler.removeCallbacks(overlayThread);
	         // 延遲500毫秒後執行，讓overlay為不可見
	         handler.postDelayed(overlayThread, 500);
	     }
		
	}
	
	 // 設置overlay不可見
    private class OverlayThread implements Runnable {

		@Override
    	public void run() {
    		// Uses GONE, and onTouchingIndexChanged sets the overlay VISIBLE again.
    		overlay.setVisibility(View.GONE);
    	}

    }

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Full-list taps read from adapter. The member is passed as a Parcelable under
		// "classmember", with "fromweibo" set to true.
		ClassMemberModel cmm = (ClassMemberModel) adapter.getItem(position);
		if (!cmm.getName().equals("")) {
			Intent intent = new Intent(this,ChildInfoActivity.class);
			intent.putExtra("fromweibo", true);
			Bundle b = new Bundle();
			b.putParcelable("classmember", cmm);
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	
    private class RequestNetData implements RequestResultCallback {

		@Override
		public void onFail(Exception fall) {
			System.out.println("fall = " + fall.toString());
			Message msg = Message.obtain();
		    msg.what = MSG_FAIL; 
		    msg.obj = "连接超时";
		    mHandler.sendMessage(msg);
		}

		@Override
		public void onSuccess(Object result) {
			JSONObject jsonObj;
			try {
				// Runs on the request thread, so it only parses and posts a message, and all view
				// updates happen in mHandler.
				jsonObj = new JSONObject(result.toString());
				String code = jsonObj.optString("ret_code");
				LogUtil.Log("NET_Log","response:"+((String) result).toString());
				// ret_code 0 with a result_list sends MSG_FRESH carrying the page, which may be
				// empty. Code 0 without result_list sends MSG_FAIL with a "no more members" text,
				// code 1 sends MSG_FAIL with no text, and any other code sends nothing.
				if(Integer.valueOf(code)==0){
					JSONArray jsonArr = jsonObj.optJSONArray("result_list");
					if (jsonArr != null) {
						ArrayList<ClassMemberModel> list = new ArrayList<ClassMemberModel>();
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = new JSONObject(jsonArr.get(i)
									.toString());
							ClassMemberModel model = new ClassMemberModel();
							// getString throws when user_id, nick_name or photograph_url is
							// missing, so one incomplete entry drops the whole page and the catch
							// sends MSG_FAIL. Only this parser fills the first-letter and full
							// pinyin fields through LetterParser.getSpell.
							model.setId(jObj.getString("user_id"));
							model.setName(jObj.getString("nick_name"));
							model.setFirstPinyin(LetterParser.getSpell(model.getName(), true));
							model.setAllPinyin(LetterParser.getSpell(model.getName(), false));
							model.setIconUrl(jObj.getString("photograph_url"));
							list.add(model);
						}
						Message msg = Message.obtain();
					    msg.what = MSG_FRESH; 
					    msg.obj = list;
					    mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();
					    msg.obj ="已没有更多成员";
					    msg.what = MSG_FAIL;
					    mHandler.sendMessage(msg);
					}
				} else if(Integer.valueOf(code)==1) {
					mHandler.sendEmptyMessage(MSG_FAIL);
				}
		    } catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_FAIL);
			}
		}
	}
	/*
	 * 处理数据加载结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideTips();
			switch (msg.what) {
			case MSG_FAIL:
				String result = (String) msg.obj;
				showToast(result);
				showTips(result,TIPS_TIME);
				break;
			case MSG_FRESH:
				@SuppressWarnings("unchecked")
				ArrayList<ClassMemberModel> messageArr = (ArrayList<ClassMemberModel>) msg.obj;
				System.out.println("size = " + messageArr.size());
				// A non-empty page is appended and the list is reset for further loading, while an
				// empty page calls loadEnd on the list.
				if (messageArr.size() != 0) {
					adapter.addList(messageArr);
					adapter.notifyDataSetChanged();
					showTips("获取微群成员成功",TIPS_TIME);
					vWeiqunListView.reset();
				} else {
					showTips("没有群成员",TIPS_TIME);
					vWeiqunListView.loadEnd();
				} 
				break;
			case SECCEED:
				@SuppressWarnings("unchecked")
				ArrayList<ClassMemberModel> list = (ArrayList<ClassMemberModel>) msg.obj;
				if (!Utils.listIsNullOrEmpty(list)) {
					// A non-empty search page hides the full list and shows the search list with
					// the new rows appended. pageNum1 decides whether those rows follow earlier
					// pages or start fresh after the button cleared adapter1.
					vWeiqunListView.setVisibility(View.GONE);
					adapter1.addList(list);
					vWeiqunSeach.setVisibility(View.GONE);
					adapter1.notifyDataSetChanged();
					vWeiqunSeach.setVisibility(View.VISIBLE);
					showTips("查找成功",TIPS_TIME);
					vWeiqunSeach.reset();
				} else  {
					// An empty page calls loadEnd on the search list and leaves the visible list
					// unchanged.
					showTips("没有更多成员",TIPS_TIME);
					vWeiqunSeach.loadEnd();
				} 
				break;
			case MSG_LOAD_FAIL:
				showTips("获取数据失败",TIPS_TIME);
				break;
			case MSG_EMPTY:
				showTips("没有更多成员",TIPS_TIME);
				break;
			default:
				break;
			}
		}
	};
	private void loadMember() {
		// The current search text is sent as user_name to the same endpoint the main list uses.
		String name = vName.getText().toString();
		ArrayList<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", mPreferences.getString("token", "")));
		parameterList.add(new RequestParameter("group_id", groupId));
		parameterList.add(new RequestParameter("user_name",name));
		parameterList.add(new RequestParameter("page_num",pageNum1 + ""));
		parameterList.add(new RequestParameter("page_size", "30"));
		showTips("正在查找");
		AsyncHttpPost httpPost = new AsyncHttpPost(null,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getgroupuser", 
				parameterList,new RequestLoadMember());
		DefaultThreadPool.getInstance().execute(httpPost);
	} 
	
	private class RequestLoadMember implements RequestResultCallback {

		@Override
		public void onFail(Exception exception) {
			Message msg = Message.obtain();
		    msg.what = MSG_FAIL; 
		    msg.obj = "连接超时";
		    mHandler.sendMessage(msg);
		}

		@Override
		public void onSuccess(Object response) {
			String result = response.toString();
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				// getString makes both ret_code and ret_msg required, so if either is missing the
				// JSONException path sends MSG_LOAD_FAIL. The value of ret_msg is otherwise
				// unused.
				String retCode = jsonObj.getString("ret_code");
				jsonObj.getString("ret_msg");
				JSONArray jsonArr = jsonObj.optJSONArray("result_list");
				ArrayList<ClassMemberModel> list = new ArrayList<ClassMemberModel>();
				// Code 0 with result_list sends SECCEED, even for an empty page. Code 0 without
				// result_list sends MSG_EMPTY, code 1 sends MSG_LOAD_FAIL, and any other code
				// sends nothing.
				if (Integer.valueOf(retCode) == 0) {
					if (jsonArr != null) {
						for (int i = 0; i < jsonArr.length(); i++) {
							ClassMemberModel m = new ClassMemberModel();
							JSONObject jsObj = new JSONObject(jsonArr.get(i).toString());
							m.setId(jsObj.getString("user_id"));
							m.setIconUrl(jsObj.getString("photograph_url"));
							m.setName(jsObj.getString("nick_name"));
							list.add(m);
						}
						Message msg = Message.obtain();
					    msg.what = SECCEED; 
					    msg.obj = list;
					    mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(MSG_EMPTY);
					}
				} else if (Integer.valueOf(retCode) == 1) {
					mHandler.sendEmptyMessage(MSG_LOAD_FAIL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_LOAD_FAIL);
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String chars= s.toString();
		// Only an emptied box acts. It hides the search list, shows the full list, resets search
		// paging to page 1 and clears the search results, so the next search starts fresh.
		if (Utils.isEmpty(chars)) {
			vWeiqunSeach.setVisibility(View.GONE);
			vWeiqunListView.setVisibility(View.VISIBLE);
			pageNum1 = 1;
			adapter1.clearList();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	//点击Back键时，若搜索框有内容则先清空，否则按默认处理
	 	@Override
	 	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 		boolean flag = false;
	 		switch (keyCode) {
	 		case KeyEvent.KEYCODE_BACK:
	 			// With "abc" typed, Back clears the box and is consumed, and through onTextChanged
	 			// this returns to the full list. A second Back with an empty box falls through to
	 			// the default handling.
	 			int len = vName.getText().toString().length();
				if (len > 0) {
					vName.setText("");
					flag = true;
				} else {
					flag = super.onKeyDown(keyCode, event);
				}
	 			break;
	 		default:
	 			flag = super.onKeyDown(keyCode, event);
	 			break;
	 		}
	 		return flag;
	 	}
}
