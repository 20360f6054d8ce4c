/*
 * Runs one chat conversation screen for either a one-to-one session (chat_type 0) or a
 * group/system session (1 or 2), with text, face images, recorded voice and pictures. Each
 * outgoing message follows the same path: if the network is up, MessageUtil builds a Bundle that
 * RefreshDataService sends; the message is then shown as a ChatMsgEntity appended to datas and
 * stored through ChatMsgDao. Offline messages are still shown and stored, but with status 2, and a
 * long press offers to resend them. History loading, user refresh, taps on items and resend
 * requests all come back as codes on the shared handler. Incoming messages arrive through
 * receiveMsg.
 */
package cn.mellerex.edu.weixin.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.activity.pop.ChoosePicActivity;
import cn.mellerex.edu.weixin.activity.pop.PicScanActivity;
import cn.mellerex.edu.weixin.adapter.ChatMsgViewAdapter;
import cn.mellerex.weibo.adapter.WeiboNewFaceGridAdapter;
import cn.mellerex.edu.weixin.adapter.MyGridAdapter;
import cn.mellerex.edu.weixin.dao.ChatMsgDao;
import cn.mellerex.edu.weixin.dao.SessionDao;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.edu.weixin.dto.GridItem;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.edu.weixin.utils.WeixinUtil;
import cn.mellerex.widget.MyGridView;
import cn.mellerex.edu.weixin.view.RecordButton;
import cn.mellerex.weibo.R;

import com.httpframework.AsyncHttpPost;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;
import com.quavivex.android.ecp.Bridge;
import com.quavivex.android.ecp.MessageUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import logic.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as RefreshDataService's message sink, as the sensor listener for the proximity sensor
 * and as a click listener for its own buttons.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SensorEventListener, RefreshDataService.ObtainMessage {

	private static final String TAG = "ChatActivity";
	private EditText mEditTextContent;

	private Button mBtnSend;
	private RecordButton mBtnRecord;

	/**
	 * Rows shown by the list; the handler replaces this list when history loads, and sends,
	 * resends and receiveMsg append to it.
	 */
	ArrayList<ChatMsgEntity> datas = new ArrayList<ChatMsgEntity>();
	private ListView mListView;
	ChatMsgViewAdapter adapter;
	private AppApplication mApplication;
	private Bridge mBridge;
	/**
	 * The local user's id, read from the "my_wx_id" preference in initUI and again after a user
	 * refresh succeeds.
	 */
	String from_user_id;
	/**
	 * For one-to-one chats this is set equal to session_id, so the session id doubles as the
	 * peer's id.
	 */
	String to_user_id;
	String session_id;// 会话id
	/**
	 * Only 0 takes the one-to-one send path; 1 and 2 share the group path.
	 */
	int chat_type;// 1群聊 0点对点
	ChatMsgDao chatMsgDao;
	SessionDao sessionDao;
	String other_name;// 聊天对象名称
	String other_icon;// 聊天对象头像图片地址

	private LinearLayout ll_fasong;// 发送消息布局
	private LinearLayout ll_yuyin;// 说话布局

	private GridView gridViewFace;
	private WeiboNewFaceGridAdapter faceAdapter;

	/** 菜单相关 */
	ImageButton menuBtn;
	MyGridView vMenu;
	MyGridAdapter menuAdapter;
	/**
	 * Panel entries in insertion order; the panel's click handler relies on index 0 being faces
	 * and index 1 being pictures.
	 */
	ArrayList<GridItem> items = new ArrayList<GridItem>();
	
	private ImageButton voiceBtn, keyboardBtn;
	MediaPlayer mPlayer;
	/**
	 * Needed by stopPlaying, which does nothing while this is null.
	 */
	ChatMsgEntity curPlayingChat;// 正在播放的聊天记录

	/**
	 * Result codes for loadUserDetail, posted from its HTTP callback to the handler.
	 */
	public static final int GET_USER_FAIL = 1001;
	public static final int GET_USER_SUCCESS = 1000;
	/**
	 * Used both as a handler code for item taps and as the request code for the user detail
	 * screen, whose OK result closes this chat.
	 */
	public static final int ITEM_CLICK = 11;
	public static final int GET_USER_NULL = 1002;
	/**
	 * Runs on the main thread and receives codes from the DAOs and adapters it is passed to and
	 * from the HTTP callback. Every message first clears the loading indicator.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoading(false);
			switch (msg.what) {

			case -567:// 没有网络
				showTips(getResources().getString(R.string.no_network), 2000);
				break;
			case 401:// 加载到本地聊天记录
				// The field is replaced rather than filled, and the new list is given to the
				// adapter again, so later appends in this class go to the loaded history.
				datas = (ArrayList<ChatMsgEntity>) msg.obj;
				adapter.setList(datas);
				// Scrolls to the last row so the newest message is visible.
				mListView.setSelection(mListView.getCount() - 1);

				LogUtil.Log(TAG, "\u6709\u672c\u5730\u804a\u5929\u8bb0\u5f55=" + datas.size());

				break;
			case 402:// 没有聊天记录
				LogUtil.Log(TAG, "\u6ca1\u6709\u804a\u5929\u8bb0\u5f55");
				break;
			case -202:// 需要重新登录
				showReloginDialog();
				hideTips();
				break;
			case ITEM_RESEND:
				final ChatMsgEntity chat = (ChatMsgEntity) msg.obj;
				resendDialog(chat);
				break;
			case ITEM_LONG_CLICK:
				final ChatMsgEntity chat1 = (ChatMsgEntity) msg.obj;
				// Only status 2 gets the resend menu; this class sets that status on messages
				// created while the network was down.
				if (chat1.status == 2) {
					showLongClickMenu(chat1);
				}
				break;
			case GET_USER_SUCCESS:
				LogUtil.Log(TAG, "\u5237\u65b0\u7528\u6237\u6570\u636e\u6210\u529f");

				RefreshDataService.getInstance().loginYiLiao();
				// The refresh has just rewritten "my_wx_id" in preferences, so the sender id is
				// re-read before the rows are redrawn.
				from_user_id = spu.getString("my_wx_id");

				adapter.notifyDataSetChanged();
				break;
			case GET_USER_FAIL:
				LogUtil.Log(TAG, "\u5237\u65b0\u7528\u6237\u6570\u636e\u5931\u8d25");
				break;
			case GET_USER_NULL:
				LogUtil.Log(TAG, "\u6ca1\u6709\u5f00\u901a\u5fae\u4fe1");
				showToast("\u6ca1\u6709\u5f00\u901a\u5fae\u4fe1,\u6ca1\u6cd5\u53d1\u9001\u6d88\u606f");
				break;

			case 701: // item图片被点击
				ChatMsgEntity c = (ChatMsgEntity) msg.obj;
				Bundle bundle = new Bundle();
				// Opens the sender's detail page with request code ITEM_CLICK. onActivityResult
				// finishes this chat if that page returns RESULT_OK.
				bundle.putSerializable("id", c.user_id);
				Intent in = new Intent(ChatActivity.this, UserDetailActivity.class);
				in.putExtras(bundle);
				startActivityForResult(in, ITEM_CLICK);
				break;
			case ITEM_CLICK:
				ChatMsgEntity chat2 = (ChatMsgEntity) msg.obj;
				switch (chat2.type) {
				case 1:// 语音
					startPlaying(chat2);
					break;
				case 2:// 图片
					// A picture row without a file path cannot be previewed, so it shows a toast
					// and leaves handleMessage early.
					if (Utils.isEmpty(chat2.file_path)) {
						showToast("\u56fe\u7247\u63a5\u6536\u5931\u8d25");
						return;
					}
					String url = chat2.file_path;

					// The preview screen takes a list plus a start index; here it is a one-item
					// list opened at index 0.
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(url);
					Intent intent = new Intent(ChatActivity.this, PicScanActivity.class);
					intent.putExtra("url_list", urls);
					intent.putExtra("index", 0);

					startActivity(intent);
					break;
				}
				break;
			}
		}
	};

	/**
	 * The proximity sensor and the audio manager route voice playback to either the speaker or the
	 * earpiece; see onSensorChanged.
	 */
	SensorManager _sensorManager = null;
	Sensor mProximiny = null;
	float f_proximiny;
	AudioManager audioManager = null;

	/**
	 * Count of unread messages held on this screen.
	 */
	public int unreadCnt = 0;// 未读条数

	public static final int NOTIFY = 0;

	public static final int ITEM_LONG_CLICK = 12;
	public static final int ITEM_RESEND = 13;// 消息重发

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the getIntent calls below read the new chat's extras and
		// not the ones that first launched this instance.
		setIntent(intent); // the new chat's extras are read below
		Set<String> cas = getIntent().getCategories();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			other_name = b.getString("title");
			session_id = b.getString("session_id");
			chat_type = b.getInt("type");
			other_icon = b.getString("other_icon");
			to_user_id = session_id;
			if (cas != null && cas.contains("to_chat")) {
				// Only the "to_chat" category clears unread counts, both the session's stored
				// count and the service's counter.
				sessionDao.unreadCntTo0(session_id);
				RefreshDataService.getInstance().unreadCnt = 0;// 未读条数为0
			}
		}
		// The old conversation is cleared at once; initData then loads the new session's history,
		// which arrives on the handler with code 401.
		datas.clear();
		adapter.notifyDataSetChanged();
		initData();
		refreshUI();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The DAOs are created before the extras are read because unreadCntTo0 below needs
		// sessionDao.
		sessionDao = new SessionDao(this, handler);
		chatMsgDao = new ChatMsgDao(this, handler);
		mApplication = (AppApplication) this.getApplication();

		if (RefreshDataService.getInstance() != null) {
			// Registers this screen for receiveMsg callbacks; if the service is not running yet,
			// no registration happens.
			RefreshDataService.getInstance().setObtainMessage(this);
		}
		System.out.println("bridge = " + mBridge);
		Set<String> cas = getIntent().getCategories();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			other_name = b.getString("title");
			session_id = b.getString("session_id");
			chat_type = b.getInt("type");
			other_icon = b.getString("other_icon");
			to_user_id = session_id;
			if (cas != null && cas.contains("to_chat")) {
				sessionDao.unreadCntTo0(session_id);
			}
		}
		// The layout is set before super.onCreate, so it already exists when the base class's
		// onCreate runs; initUI, an override of the base class, looks up views in it.
		setContentView(R.layout.activity_chat);
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the chat opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void refreshUI() {
		// Leaves the placeholder title from initUI in place when no name was passed.
		if (!Utils.isEmpty(other_name)) {
			vTitle.setText(other_name);
		}
	}

	@Override
	public void initUI() {
		// When the avatar preference is empty, the local contact matching my_wx_id supplies it and
		// the preference is updated, so the lookup is skipped next time.
		String my_icon = spu.getString("user_pic");
		if (Utils.isEmpty(my_icon)) {

			UserDao userDao = new UserDao(this, new Handler());
			UserDto user = userDao.getUserByWxId(spu.getString("my_wx_id"));
			if (user != null && !Utils.isEmpty(user.icon)) {
				my_icon = user.icon;
				spu.setString("user_pic", my_icon);

				LogUtil.Log(TAG, "\u6709\u8054\u7cfb\u4eba \u66f4\u65b0\u4e86\u5934\u50cfmy_icon=" + user.icon);
			} else {
				LogUtil.Log(TAG, "\u6ca1\u6709\u6709\u8054\u7cfb\u4eba");
			}

		} else {
			LogUtil.Log(TAG, "\u539f\u6765\u6709\u5934\u50cficon=" + my_icon);
		}

		from_user_id = spu.getString("my_wx_id");

		spu = SharedPreferencesUtil.getInstance(ChatActivity.this);

		gridViewFace = (GridView) findViewById(R.id.gvActivityWeiboNewFace);

		faceAdapter = new WeiboNewFaceGridAdapter(this, WeixinUtil.WEIBO_FACE);
		gridViewFace.setAdapter(faceAdapter);
		gridViewFace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replaces the current selection with the face's key text and lays an ImageSpan
				// over that text. For example, with "ab" and the cursor at 1, a 4-character key
				// fills 1..5 and the cursor moves to 5.
				int start = mEditTextContent.getSelectionStart();
				int end = mEditTextContent.getSelectionEnd();
				String faceText = (String) faceAdapter.getKeys()[position];
				Drawable faceDrawable = getResources().getDrawable(
						((Integer) faceAdapter.getFaceMap().get(faceText)).intValue());
				// Bounds run from 0 to 20dp across and from 5dp to 26dp down, giving a
				// 20dp-by-21dp image that sits lower on the baseline.
				faceDrawable.setBounds(0, (int) Utils.dp2px(ChatActivity.this, 5), (int) Utils.dp2px(ChatActivity.this,
						20), (int) Utils.dp2px(ChatActivity.this, 26));
				SpannableStringBuilder ssb = new SpannableStringBuilder(mEditTextContent.getText());
				ssb.delete(start, end);
				ssb.insert(start, faceText);
				// Exclusive on both ends, so text typed right before or after the face is not
				// drawn as part of the image.
				ssb.setSpan(new ImageSpan(faceDrawable, ImageSpan.ALIGN_BASELINE), start, faceText.length() + start,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mEditTextContent.setText(ssb);
				mEditTextContent.setSelection(faceText.length() + start);
			}
		});

		vTitle.setText("\u540d\u5b57");

		menuBtn = (ImageButton) findViewById(R.id.chatting_menu_btn);
		menuBtn.setOnClickListener(this);

		ll_fasong = (LinearLayout) findViewById(R.id.ll_fasong);
		ll_yuyin = (LinearLayout) findViewById(R.id.ll_yuyin);

		mListView = (ListView) findViewById(R.id.listview);
		adapter = new ChatMsgViewAdapter(this, handler);

		mListView.setAdapter(adapter);
		adapter.setList(datas);

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);

		mBtnRecord = (RecordButton) findViewById(R.id.btn_yuyin);
		voiceBtn = (ImageButton) findViewById(R.id.chatting_voice_btn);
		voiceBtn.setOnClickListener(this);
		keyboardBtn = (ImageButton) findViewById(R.id.chatting_keyboard_btn);
		keyboardBtn.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the input box closes the face and menu panels so they do not stay open
				// beside the keyboard.
				gridViewFace.setVisibility(View.GONE);
				vMenu.setVisibility(View.GONE);
			}
		});

		mBtnRecord.setOnStartRecordListener(new RecordButton.OnStartRecordListener() {

			@Override
			public void onStartRecord() {
				// Starting a recording cuts off any voice message that is playing.
				stopPlaying();// 停止播放
			}
		});

		// 录音完成后的回调
		mBtnRecord.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

			@Override
			public void onFinishedRecord(String audioPath, int time) {
				Log.i("RECORD!!!", "finished!!!!!!!!!! save to " + audioPath);
				LogUtil.Log(TAG, "\u5f55\u97f3\u5b8c\u6210audioPath=" + audioPath + " time=" + time);
				// The recorder reports its result as a path plus a duration in seconds; an empty
				// path means nothing was saved.
				if (Utils.isEmpty(audioPath)) {
					Toast.makeText(ChatActivity.this, "\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
					return;
				}
				Bundle bundle = null;
				String message_id = null;// 时间戳做id
				File file = new File(audioPath);
				if (!file.exists()) {
					showToast("\u65e0\u6cd5\u83b7\u53d6\u8bed\u97f3");
					return;
				}

				ChatMsgEntity entity = new ChatMsgEntity();
				if (((AppApplication) getApplication()).isNetStatusOk()) {// 有网发送信息
					if (chat_type == 0) {// 点对点
						LogUtil.Log(TAG, "\u53d1\u70b9\u5bf9\u70b9\u8bed\u97f3file=" + file.getName() + "/"
								+ file.length() + " session_id=" + session_id);

						// Seconds are multiplied by 1000, so a 3-second clip is sent as 3000 ms.
						bundle = MessageUtil.createAudioHistory(file, time * 1000, from_user_id, to_user_id,
								to_user_id, other_name, ChatActivity.this); // the length in ms, as MessageUtil reads it
					} else if (chat_type == 1 || chat_type == 2) {// 群聊//系统消息
						LogUtil.Log(TAG, "\u53d1\u7fa4\u8bed\u97f3file=" + file.getName() + "/" + file.length());
						bundle = MessageUtil.createGAudioHistory(file, time * 1000, from_user_id, spu
								.getString("username"), session_id, other_name, ChatActivity.this);
					}
					// The id returned in the bundle becomes the row's id, so the local row and the
					// outgoing record share one id.
					message_id = String.valueOf(bundle.getInt("message_id"));// 这是真正数据库保存的id
					RefreshDataService.getInstance().sendVoice(bundle);
				} else {// 没有网也显示
					showToast("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u5019");
					entity.status = 2;
				}

				// Covers the offline branch, where message_id was never set; the current time in
				// milliseconds is used as the id.
				if (Utils.isEmpty(message_id)) {
					message_id = String.valueOf(System.currentTimeMillis());
				}

				entity.id = message_id;
				entity.user_id = from_user_id;
				entity.update_time = System.currentTimeMillis();
				entity.setName("\u6211\u81ea\u5df1");
				entity.setMsgType(false);
				entity.time = time;
				entity.type = 1;
				entity.file_path = audioPath;
				entity.text = "[\u8bed\u97f3]";
				entity.session_id = session_id;
				// Shown first and stored last; the peer's icon and name are added before the DAO
				// call so they go into the database.
				datas.add(entity);

				adapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);
				entity.other_icon = other_icon;
				entity.other_name = other_name;

				// Stores the file path, so the voice can be played again after a reload.
				chatMsgDao.addChatMsg(entity, false, chat_type);// 数据库中增加一条记录,包含文件路径
			}
		});

		vMenu = (MyGridView) findViewById(R.id.menu_gv);
		vMenu.setOnItemClickListener(this);
		menuAdapter = new MyGridAdapter(this, handler);
		vMenu.setAdapter(menuAdapter);
		addItem(R.drawable.app_panel_expression_icon, "\u8868\u60c5", null, 0);
		addItem(R.drawable.app_panel_pic_icon, "\u56fe\u7247", null, 0);
		menuAdapter.setList(items);
		// The panel starts hidden and is opened by the menu button.
		vMenu.setVisibility(View.GONE);
		vMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				switch (pos) {
				case 0:
					vMenu.setVisibility(View.GONE);
					gridViewFace.setVisibility(View.VISIBLE);
					// When the keyboard button is showing, the screen is in voice mode; it is
					// switched back to text mode so the chosen face goes into a visible input box.
					if (keyboardBtn.isShown()) {
						onClick(keyboardBtn);
					}
					hideSoftKeyboard();
					break;
				case 1:

					// Request code 1 is the one that onActivityResult treats as a picked picture.
					startActivityForResult(new Intent(ChatActivity.this, ChoosePicActivity.class), 1);

					break;
				}

			}
		});

		// 邻近感应
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Only looked up here; registration happens in onResume and removal in onPause.
		mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		initData();
		refreshUI();

	}

	private void hideSoftKeyboard() {
		// Without a focused view there is no window token to pass, so nothing is done.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initData() {// 加载数据
		// No session id means there is nothing to load; otherwise the result comes back on the
		// handler as 401 (history) or 402 (none).
		if (!Utils.isEmpty(session_id)) {
			chatMsgDao.loadChatBySessionID(session_id);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:// 发送消息
			String content = mEditTextContent.getText().toString();
			System.out.println("edit.get\u7684\u5185\u5bb9 = " + content);
			// Empty text is refused with a toast. The offline case still creates the row, marked
			// with status 2.
			if (content.length() > 0) {

				Bundle bundle = null;
				String message_id = "";// 时间戳做id
				ChatMsgEntity entity = new ChatMsgEntity();
				if (((AppApplication) getApplication()).isNetStatusOk()) {
					if (chat_type == 0) {// 点对点
						LogUtil.Log(TAG, "\u53d1\u9001\u70b9\u5bf9\u70b9\u6d88\u606f");
						bundle = MessageUtil.sendTextMessage(content, from_user_id, to_user_id, to_user_id,
								other_name, this);
						RefreshDataService.getInstance().sendText(bundle);

					} else if (chat_type == 1 || chat_type == 2) {// 群聊//系统消息
						LogUtil.Log(TAG, "\u53d1\u9001\u7fa4\u6d88\u606fsession_id=" + session_id);
						bundle = MessageUtil.sendGTextMessage(from_user_id,
								spu.getString("username"), session_id, other_name, content, this, false);
						RefreshDataService.getInstance().sendGPIM(bundle);
					}
					// The bundle's int id is used; the timestamp fallback below applies only when
					// the offline branch left message_id empty.
					message_id = String.valueOf(bundle.getInt("message_id"));// 这是真正数据库保存的id
				} else {
					showToast("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u5019");
					entity.status = 2;
				}
				if (Utils.isEmpty(message_id)) {
					message_id = String.valueOf(System.currentTimeMillis());
				}

				entity.id = message_id;
				entity.user_id = from_user_id;
				entity.update_time = System.currentTimeMillis();
				entity.setName("\u6211\u81ea\u5df1");
				entity.setMsgType(false);
				entity.setText(content);
				entity.session_id = session_id;
				datas.add(entity);
				// The input is cleared only after the text has been captured in content and in the
				// entity.
				mEditTextContent.setText("");
				adapter.notifyDataSetChanged();

				mListView.setSelection(mListView.getCount() - 1);
				entity.other_icon = other_icon;
				entity.other_name = other_name;
				chatMsgDao.addChatMsg(entity, false, chat_type);// 数据库中增加一条记录

			} else {
				Toast.makeText(this, "\u4e0d\u80fd\u53d1\u9001\u7a7a\u6d88\u606f", 1).show();
			}
			break;
		case R.id.chatting_voice_btn:// 切换成说话
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard and the face grid are hidden before the hold-to-talk area replaces the
			// text row.
			imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0); // 强制隐藏键盘
			if (gridViewFace.isShown()) {
				gridViewFace.setVisibility(View.GONE);
			}
			voiceBtn.setVisibility(View.GONE);
			keyboardBtn.setVisibility(View.VISIBLE);
			ll_fasong.setVisibility(View.GONE);
			ll_yuyin.setVisibility(View.VISIBLE);
			break;
		case R.id.chatting_keyboard_btn:// 切换成键盘
			voiceBtn.setVisibility(View.VISIBLE);
			keyboardBtn.setVisibility(View.GONE);
			ll_fasong.setVisibility(View.VISIBLE);
			ll_yuyin.setVisibility(View.GONE);
			break;
		case R.id.chatting_menu_btn:

			// Works as a toggle: if either panel is open, both close; otherwise only the menu
			// opens.
			if (gridViewFace.isShown() || vMenu.isShown()) {
				gridViewFace.setVisibility(View.GONE);
				vMenu.setVisibility(View.GONE);
			}

			else {
				vMenu.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {// 聊天内容item被点击
		// The tap position is used as an index into datas; only voice rows (type 1) respond.
		ChatMsgEntity msg = datas.get(pos);
		switch (msg.type) {
		case 1:// 语音
			startPlaying(msg);
			break;
		}
	}

	/**
	 * 播放语音
	 * 
	 * @param msg
	 */
	private void startPlaying(final ChatMsgEntity msg) {
		// Only one voice plays at a time; the previous one is stopped and its row reset first.
		stopPlaying();// 停止前面个语音的播放
		if (Utils.isEmpty(msg.file_path)) {
			showToast("\u6ca1\u6709\u8bed\u97f3\u6587\u4ef6");
			return;
		}
		File file = new File(msg.file_path);
		if(file.exists()==false){
			showToast("\u8bed\u97f3\u6587\u4ef6\u4e0d\u5b58\u5728");
			return;
		}
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(msg.file_path);
			// prepare blocks until the file is ready, so getDuration just after it gives the
			// length in milliseconds.
			mPlayer.prepare();
			final int lastTime = mPlayer.getDuration();
			mPlayer.start();

			// Resets the playing flags when playback ends, so the row's playing state is redrawn.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					LogUtil.Log(TAG, "\u5b8c\u6210\u64ad\u653e\u5f55\u97f3 lastTime=" + lastTime);
					adapter.isVoicePlaying = false;
					msg.isVoicePlaying = false;
					adapter.notifyDataSetChanged();
				}
			});

			LogUtil.Log(TAG, "\u5f00\u59cb\u64ad\u653e\u5f55\u97f3=" + msg.file_path);

			adapter.isVoicePlaying = true;
			msg.isVoicePlaying = true;
			adapter.notifyDataSetChanged();
			curPlayingChat = msg;

		} catch (Exception e) {
			// Any failure in set-up or start is only logged; the playing flags are not set in that
			// case.
			LogUtil.Log(TAG, "\u64ad\u653e\u5f55\u97f3\u62a5\u9519");
		}

	}

	//停止语音播放
	private void stopPlaying() {
		if(curPlayingChat==null){
			return;
		}
		try{
			if (mPlayer != null) {
				mPlayer.stop();
				// The player is released and set to null, so each playback builds a fresh
				// MediaPlayer.
				mPlayer.release();
				mPlayer = null;
				curPlayingChat.isVoicePlaying = false;

				adapter.stopPlay();
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records which session is open while this screen is in front; onStop sets it back to an
		// empty string.
		AppApplication.getInstance().cur_session_id = session_id;
		// Proximity updates run only between onResume and onPause.
		_sensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		_sensorManager.unregisterListener(this);
		hideSoftKeyboard();
	}

	@Override
	public void onStop() {
		super.onStop();
		AppApplication.getInstance().cur_session_id = "";
		stopPlaying();
		hideSoftKeyboard();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0); // 强制隐藏键盘
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		f_proximiny = event.values[0];
		// A reading equal to the sensor's maximum range means nothing is near, so sound goes to
		// the speaker; any closer reading switches to earpiece routing through MODE_IN_CALL.
		if (f_proximiny == mProximiny.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);// 扬声器

			LogUtil.Log(TAG, "\u5207\u6362\u5230\u626c\u58f0\u5668");
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);// 听筒

			LogUtil.Log(TAG, "\u5207\u6362\u5230\u542c\u7b52");
		}
	}

	/**
	 * Appends one panel entry; its position in items is the index the panel's click handler
	 * switches on.
	 */
	public void addItem(int appImage, String appName, Class tag, int sign) {
		GridItem item = new GridItem();
		item.icon_img = appImage;
		item.title = appName;
		item.tagActivity = tag;
		item.sign = sign;
		items.add(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.Log(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

		if (resultCode == RESULT_OK) {
			// The user detail page was opened from a tapped avatar; an OK result from it closes
			// this chat.
			if (requestCode == ITEM_CLICK) {
				LogUtil.Log(TAG, "\u5148\u5173\u95ed\u804a\u5929\u754c\u9762");
				finish();// 先关闭聊天界面
			}
			if (requestCode == 1) {
				String pic_path = data.getStringExtra("pic_path");
				if (Utils.isEmpty(pic_path)) {
					showToast("\u83b7\u53d6\u7167\u7247\u5931\u8d25");
					return;
				}

				// Shrinks the picture in place when it needs it; the returned file keeps the
				// picked path, which is then checked for existence.
				File file = scaleImage(this, pic_path);
				String message_id = null;// 时间戳做id
				Bundle bundle = null;
				if (!file.exists()) {
					showToast("\u65e0\u6cd5\u83b7\u53d6\u56fe\u7247");
					return;
				}

				ChatMsgEntity entity = new ChatMsgEntity();
				if (((AppApplication) getApplication()).isNetStatusOk()) {// 有网发送信息
					if (chat_type == 0) {// 点对点
						LogUtil.Log(TAG, "\u53d1\u9001\u70b9\u5bf9\u70b9\u56fe\u7247/" + file.getName() + "/"
								+ file.length());
						bundle = MessageUtil.createHistory(file, from_user_id, to_user_id, to_user_id,
								other_name, this);

					} else if (chat_type == 1 || chat_type == 2) {// 群聊//系统消息
						LogUtil.Log(TAG, "\u53d1\u9001\u7fa4\u56fe\u7247session_id=" + session_id + "/" + file.getName() + "/"
								+ file.length() + " name= " + spu.getString("username"));

						bundle = MessageUtil.createGImageHistory(file, from_user_id, spu
								.getString("username"), session_id, other_name, this);
					}
					// Same id rule as text and voice: the bundle id when online, otherwise the
					// current time in milliseconds.
					message_id = String.valueOf(bundle.getInt("message_id"));// 这是真正数据库保存的id
					LogUtil.Log(TAG, "message_id=" + message_id);
					RefreshDataService.getInstance().sendPhoto(bundle);
				} else {
					showToast("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u5019");
					entity.status = 2;
				}

				if (Utils.isEmpty(message_id)) {
					message_id = String.valueOf(System.currentTimeMillis());
				}
				entity.id = message_id;
				entity.user_id = from_user_id;
				entity.update_time = System.currentTimeMillis();
				entity.setName("\u6211\u81ea\u5df1");
				entity.setMsgType(false);
				entity.type = 2;
				// The row keeps the picked path, which scaleImage has written the shrunk image to
				// when scaling was needed.
				entity.file_path = pic_path;
				entity.session_id = session_id;
				entity.text = "[\u56fe\u7247]";

				datas.add(entity);
				adapter.notifyDataSetChanged();
				mListView.setSelection(mListView.getCount() - 1);
				entity.other_icon = other_icon;
				entity.other_name = other_name;

				chatMsgDao.addChatMsg(entity, false, chat_type);// 数据库中增加一条记录,包含文件路径

			}
		}

	}

	/**
	 * 返回键先收起表情和菜单面板
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode=" + keyCode);
		boolean handled = false;

		// Only the first back press event is considered; if a panel is open, it closes both panels
		// and consumes the key instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				if (gridViewFace.isShown() || vMenu.isShown()) {
					gridViewFace.setVisibility(View.GONE);
					vMenu.setVisibility(View.GONE);
					return (handled = true);
				}
			}
		}
		return handled ? true : super.onKeyDown(keyCode, event);
	}

	private void BroadcastChat(ChatMsgEntity chatDto) {
		// Posts the entity to the handler with code NOTIFY.
		Message msg = handler.obtainMessage();
		msg.what = NOTIFY;
		msg.obj = chatDto;
		handler.sendMessage(msg);
	}

	/**
	 * True when the top activity of the most recent task belongs to this app's package.
	 */
	public boolean isScreen() {
		String packageName = this.getPackageName();// 获得当前程序包名称
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);// 获得Activity管理器
		// 使用Activity管理器获得所有运行的Task集合
		List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1);
		if (appTask != null && appTask.size() > 0) {
			// 判断集合中第一个Task的top活动名称是否包含在当前包中
			return appTask.get(0).topActivity.toString().contains(packageName);
		}
		return false;
	}

	// 判断sdcard是否存在
	private boolean isSDcardExist() {
		// True only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 需要时按屏幕尺寸压缩图片并覆盖原文件，返回原路径的文件
	private File scaleImage(Context context, String uri) {
		String origBitmapPath = uri;
		try {
			if (CommonUtil.isNeedScaleImage(origBitmapPath)) {
				File mImageFile = new File(origBitmapPath);
				// Beside the original, as renameTo does not move a file to another storage.
				String tempPath = new File(mImageFile.getParentFile(), "O_temp.jpg").getPath();
				File fileTemp = new File(tempPath);
				if (fileTemp.exists()) {
					fileTemp.delete();
				}
				DisplayMetrics dm = new DisplayMetrics();
				dm = context.getApplicationContext().getResources().getDisplayMetrics();
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				// Scales to the shorter screen side; on a 1080x1920 screen the limit is 1080.
				CommonUtil.scaleImageWithFilter(mImageFile, fileTemp, screenWidth > screenHeight ? screenHeight
						: screenWidth, false, false, true);
				// The original is deleted and the temp file renamed onto its path, so callers keep
				// using the same path.
				mImageFile.delete();
				fileTemp.renameTo(mImageFile);
				mImageFile.length();
			}

		} catch (Exception e) {
			// Errors are logged and the original path is still returned, which is why callers
			// check exists() on the result.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, "scaleImage\u62a5\u9519:" + sw.toString());
		}
		File imageFile = new File(origBitmapPath);
		return imageFile;

	}

	public static final String GET_USER_DETAIL = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/personal/info";

	/**
	 * Fetches the current user's profile on the thread pool and reports through the handler, so
	 * the results are handled on the main thread.
	 */
	public void loadUserDetail() {

		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token", "")));

		LogUtil.Log(TAG, "loadUserDetail\u8bf7\u6c42url=" + GET_USER_DETAIL);

		AsyncHttpPost httpGet = new AsyncHttpPost(null, GET_USER_DETAIL, parameterList, new RequestResultCallback() {
			@Override
			public void onFail(Exception e) {
				Message msg = new Message();
				msg.what = GET_USER_FAIL;
				handler.sendEmptyMessage(GET_USER_FAIL);
			}

			@Override
			public void onSuccess(Object arg0) {
				try {
					// A response without a "wb_user" object counts as a failure.
					JSONObject user = new JSONObject(arg0.toString()).optJSONObject("wb_user");
					if (user == null) {
						handler.sendEmptyMessage(GET_USER_FAIL);
						return;
					}
					// Every profile field is written to preferences before the result is chosen,
					// so later reads such as from_user_id pick up the new values.
					spu.setString("username", user.optString("nick_name"));// 我的昵称
					spu.setString("user_id", user.optString("user_id"));// 用户id
					String pic = user.optString("photograph_url");
					spu.setString("user_pic", pic);// 头像image路径
					spu.setInt("identifier", user.optInt("user_type"));// 用户类型
					String wx_id = user.optString("login_wx_user_code");
					spu.setString("my_wx_id", wx_id);// 我的微信ID
					spu.setString("my_wx_pass", user.optString("login_wx_user_pw"));// 我的微信密码
					// An empty wx code means messaging is not enabled for this user
					// (GET_USER_NULL); an empty nickname counts as a failure; otherwise the result
					// is success.
					if (Utils.isEmpty(wx_id)) {
						handler.sendEmptyMessage(GET_USER_NULL);
					} else {
						LogUtil.Log(TAG, "\u5237\u65b0\u7528\u6237\u6570\u636e =" + user.optInt("user_type"));
						if (Utils.isEmpty(user.optString("nick_name"))) {
							handler.sendEmptyMessage(GET_USER_FAIL);
						} else {
							Message msg = new Message();
							msg.what = GET_USER_SUCCESS;
							handler.sendMessage(msg);
						}

					}
				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("ChatActivity" + "GET_USER_FAIL" + "\u62a5\u9519:" + sw.toString());
					handler.sendEmptyMessage(GET_USER_FAIL);
				}
			}
		});
		DefaultThreadPool.getInstance().execute(httpGet);
	}

	/**
	 * 重发Dialog
	 * 
	 * @param chat
	 */
	protected void resendDialog(final ChatMsgEntity chat) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
		builder.setMessage("\u786e\u8ba4\u91cd\u65b0\u53d1\u9001\u6d88\u606f\u5417\uff1f");
		builder.setTitle("\u63d0\u793a");
		// Confirming dismisses the dialog and resends; cancelling only dismisses it.
		builder.setPositiveButton("\u786e\u8ba4", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				resendMsg(chat);
			}
		});
		builder.setNegativeButton("\u53d6\u6d88", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void resendMsg(final ChatMsgEntity chat) {// 重发消息
		// Refuses to resend offline, leaving the failed row where it is.
		if (!((AppApplication) getApplication()).isNetStatusOk()) {
			showToast("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
			return;
		}

		// The old row is removed from the list and the database and then added again at the end,
		// so a resent message moves to the bottom with a new update time.
		datas.remove(chat);

		chatMsgDao.delMsg(chat);
		chat.update_time = System.currentTimeMillis();

		if (!((AppApplication) getApplication()).isNetStatusOk()) {
			chat.status = 2;
		} else {

			Bundle bundle = null;
			switch (chat.type) {
			// Text is resent on the one-to-one path for chat_type 0 and on the group path for any
			// other value.
			case 0:// 文字
				if (chat_type == 0) {
					bundle = MessageUtil.sendTextMessage(chat.text, from_user_id, to_user_id, to_user_id,
							other_name, this);
				} else {
					bundle = MessageUtil.sendGTextMessage(from_user_id, spu.getString("username"),
							session_id, other_name, chat.text, this, false);
				}
				if (chat_type == 0) {
					RefreshDataService.getInstance().sendText(bundle);
				} else {
					RefreshDataService.getInstance().sendGPIM(bundle);
				}
				String msg_id = String.valueOf(bundle.getInt("message_id"));
				break;
			case 1:// 语音
				File file = new File(chat.file_path);
				if (file.exists() == false) {
					showToast("\u65e0\u6cd5\u83b7\u53d6\u8bed\u97f3");
					return;
				}
				if (chat_type == 0) {// 点对点
					LogUtil.Log(TAG, "\u91cd\u53d1\u53d1\u70b9\u5bf9\u70b9\u8bed\u97f3file=" + file.getName() + "/"
							+ file.length() + " session_id=" + session_id);

					// The stored duration in seconds is turned into milliseconds, as when it was
					// first sent.
					bundle = MessageUtil.createAudioHistory(file, chat.time * 1000, from_user_id, to_user_id,
							to_user_id, other_name, this);
				} else if (chat_type == 1 || chat_type == 2) {// 群聊//系统消息
					LogUtil.Log(TAG, "\u91cd\u53d1\u7fa4\u8bed\u97f3file=" + file.getName() + "/" + file.length());
					bundle = MessageUtil.createGAudioHistory(file, chat.time * 1000, from_user_id, spu
							.getString("username"), session_id, other_name, this);
				}
				String message_id = String.valueOf(bundle.getInt("message_id"));// 这是真正数据库保存的id
				LogUtil.Log(TAG, "message_id="+message_id);
				if (Utils.isEmpty(message_id)) {
					message_id = String.valueOf(System.currentTimeMillis());
				}
				RefreshDataService.getInstance().sendVoice(bundle);

				break;
			case 2:// 图片
				// The picture goes through scaleImage again before it is resent.
				file = scaleImage(this, chat.file_path);// 得到压缩后的图片

				if (file.exists() == false) {
					showToast("\u65e0\u6cd5\u83b7\u53d6\u56fe\u7247");
					return;
				}

				if (chat_type == 0) {
					LogUtil.Log(TAG, "\u91cd\u65b0\u53d1\u9001\u70b9\u5bf9\u70b9\u56fe\u7247/" + file.getName() + "/"
							+ file.length());
					bundle = MessageUtil.createHistory(file, from_user_id, to_user_id, to_user_id,
							other_name, this);
				} else if (chat_type == 1 || chat_type == 2) {
					LogUtil.Log(TAG, "\u91cd\u65b0\u7fa4\u56fe\u7247session_id=" + session_id + "/" + file.getName()
							+ "/" + file.length() + " name= " + spu.getString("username"));

					bundle = MessageUtil.createGImageHistory(file, from_user_id, spu
							.getString("username"), session_id, other_name, this);
				}

				String message_id1 = String.valueOf(bundle.getInt("message_id"));// 这是真正数据库保存的id
				LogUtil.Log(TAG, "message_id="+message_id1);
				if (Utils.isEmpty(message_id1)) {
					message_id1 = String.valueOf(System.currentTimeMillis());
				}
				RefreshDataService.getInstance().sendPhoto(bundle);
				break;
			}
		}
		// The row goes back in with status 0, so the long-press resend menu no longer appears for
		// it.
		chat.status = 0;

		datas.add(chat);
		adapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount() - 1);

		chatMsgDao.addChatMsg(chat, false, chat_type);// 数据库中增加一条记录

	}

	/**
	 * 长按Dialog
	 * 
	 * @param chat
	 */
	private void showLongClickMenu(final ChatMsgEntity chat) {
		// A single-item menu; index 0 leads to the resend confirmation.
		new AlertDialog.Builder(ChatActivity.this).setTitle("\u9009\u62e9\u64cd\u4f5c").setItems(new String[] { "\u91cd\u65b0\u53d1\u9001" },
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {// 在这个方法中which参数是你选择项的索引值
						switch (which) {
						case 0:
							resendDialog(chat);
							break;
						}
						dialog.dismiss();
					}
				}).show();

	}

	@Override
	public void receiveMsg(ChatMsgEntity chatDto) {
		// Called for messages passed on by RefreshDataService after onCreate registered this
		// screen; null entries are only logged.
		if (chatDto != null) {
			LogUtil.Log(TAG, "receiveMsg\u6709");
			
			// Appends to the end and scrolls there, so the newest message stays in view.
			datas.add(chatDto);
			adapter.notifyDataSetChanged();// 通知ListView，数据已发生改变
			mListView.setSelection(mListView.getCount() - 1);// 滚动到底部
		} else {
			LogUtil.Log(TAG, "receiveMsg\u4e3a\u7a7a");
		}
	}

	@Override
	public void sendMsgResult(Bundle bundle) {

	}

}
