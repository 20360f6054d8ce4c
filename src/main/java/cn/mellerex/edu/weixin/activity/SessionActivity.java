/*
 * Shows the chat session list: a main list of sessions other than class chats, under a header that
 * holds class sessions, collapsed to the first one or expanded to all. SessionDao loads run off
 * the click path and post their results to the shared handler, which swaps the lists into two
 * SessionAdapter instances; onResume and the new-message broadcast both trigger these loads.
 * Tapping a row clears that session's unread count and the notification, then opens ChatActivity
 * with the session's title, type, id and icon. The handler also downloads the class list, stores
 * the current class id, saves class members and shows relogin or network tips.
 */
package cn.mellerex.edu.weixin.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mellerex.edu.weixin.MainActivity;
import cn.mellerex.edu.weixin.activity.contact.DoClassMemberGetCommand;
import cn.mellerex.edu.weixin.activity.contact.Invoker;
import cn.mellerex.edu.weixin.activity.contact.NetRequestCommand;
import cn.mellerex.edu.weixin.adapter.SessionAdapter;
import cn.mellerex.edu.weixin.dao.ChatMsgDao;
import cn.mellerex.edu.weixin.dao.GroupDao;
import cn.mellerex.edu.weixin.dao.SessionDao;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.edu.weixin.help.MyMethods;
import cn.mellerex.edu.weixin.model.ChatMsgEntity;
import cn.mellerex.edu.weixin.model.GroupDto;
import cn.mellerex.edu.weixin.model.SessionDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.edu.weixin.utils.WeixinUtil;
import cn.mellerex.widget.MyListView;
import cn.mellerex.weibo.R;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信会话列表
 */
public class SessionActivity extends BaseActivity implements RefreshDataService.UpdateNetStatus, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
    private final static String TAG = "SessionActivity";
    EditText mSearch;
    /**
     * Backing list for the main adapter; messages 411 and 412 replace it with a new instance
     * rather than mutating it, so onItemClick always checks the list last handed to the adapter.
     */
    ArrayList<SessionDto> datas = new ArrayList<SessionDto>();
    /**
     * Filled only by message 413 with every class session; the expanded header shows this list.
     */
    ArrayList<SessionDto> class_datas = new ArrayList<SessionDto>();//全部班级会话
    /**
     * Holds just the first class session for the collapsed header; the same instance is cleared
     * and refilled on each 413.
     */
    ArrayList<SessionDto> class_datas1 = new ArrayList<SessionDto>();//当前班级会话
    ListView listview;//爬塔会话
    MyListView class_listview;//班级会话
    SessionAdapter adapter;//爬塔会话adapter
    SessionAdapter class_adapter;//班级会话adapter
    Button class_change;//班级会话切换按钮
    LinearLayout header_layout;//头部班级会话layout
    ImageView btnIv;//设置
    SessionDao sessionDao;
    GroupDao groupDao;
    ChatMsgDao chatMsgDao;
    String weibanId;
    /**
     * Chooses which class list class_adapter shows; the change button toggles it and each 413
     * reapplies it, so a reload keeps the user's choice.
     */
    boolean isExpand = false;
    BroadcastReceiver mReceiver;
    private static final int MSG_LOAD_WEIBAN = 7000;
    private static final int MSG_LOAD_WEIBAN_FAIL = 7001;
    /**
     * Parsed class list; its first entry becomes the current class, and after contacts are saved
     * the whole list is passed to RefreshDataService.loadContacts.
     */
    private ArrayList<GroupDto> weibans = new ArrayList<GroupDto>();
    /**
     * Set when the class-list response cannot be parsed.
     */
    private boolean noWeiban = false;

    @Override
    protected void onCreate(Bundle bd) {
        setContentView(R.layout.activity_session);
        super.onCreate(bd);
        // Keeps the keyboard closed on entry even though the search field is present, and resizes
        // the layout when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void initUI() {
        setParent(MainActivity.getInstance());
        // The service may not be running, so the instance is checked; once set, network changes
        // arrive in UpdateNetStatus.
        if (RefreshDataService.getInstance() != null) {
            RefreshDataService.getInstance().setNetStatus(this);
        }
        vback.setVisibility(View.VISIBLE);
        btnIv = (ImageView) this.findViewById(R.id.base_iv);
        btnIv.setImageResource(R.drawable.btn_title_setting);
        btnIv.setVisibility(View.VISIBLE);
        btnIv.setOnClickListener(this);
        mSearch = (EditText) findViewById(R.id.editText1);
        mSearch.addTextChangedListener(this);

        // The receiver does not patch the lists itself; it asks SessionDao to reload, and the
        // results come back through handler messages 411 and 413.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bd = intent.getExtras();
                // Broadcasts without a chatDto extra are ignored.
                if (bd != null && bd.containsKey("chatDto")) {
                    ChatMsgEntity msg = (ChatMsgEntity) bd.getSerializable("chatDto");
                    LogUtil.Log(TAG, "接收到新消息msg=" + msg.text + " 刷新会话列表");
                    // Class sessions (chat_type 1) have their own list; people and discussion groups share the other.
                    if (msg.chat_type != 1) {
                        sessionDao.loadSessions();
                    } else {
                        sessionDao.loadSessionsByGroup();
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter("edu.weixin.newmsg");
        registerReceiver(mReceiver, intentFilter);

        listview = (ListView) findViewById(R.id.xListView);

        // Both adapters get the same handler as the DAOs, so any message they post is handled in
        // the switch below.
        adapter = new SessionAdapter(this, handler);
        adapter.setList(datas);
        // The header is added before setAdapter, which older Android versions require, so the
        // class list scrolls together with the main list.
        header_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_session, null);
        class_change = (Button) header_layout.findViewById(R.id.change);
        class_change.setOnClickListener(this);
        class_listview = (MyListView) header_layout.findViewById(R.id.class_lv);

        class_adapter = new SessionAdapter(this, handler);
        class_listview.setAdapter(class_adapter);
        class_adapter.setList(class_datas1);
        // One onItemClick serves both lists; it tells them apart by the parent's id.
        class_listview.setOnItemClickListener(this);
        listview.addHeaderView(header_layout);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        // DAOs are created at the end of initUI; onResume and the receiver rely on sessionDao
        // already existing when they run.
        initData();
    }

    private void initData() {
        groupDao = new GroupDao(this, handler);
        sessionDao = new SessionDao(this, handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are reloaded whenever the screen returns, for example after leaving
        // ChatActivity, so unread counts are current.
        sessionDao.loadSessionsByGroup();
        sessionDao.loadSessions();
        class_listview.setFocusable(true);
        class_listview.setFocusableInTouchMode(true);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Created on the main thread at field init, so handleMessage runs on the UI thread; every
     * message first dismisses any progress dialog.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDislog();
            switch (msg.what) {
                // A request from elsewhere to reload only the class sessions.
                case 311://刷新班级会话列表
                    LogUtil.Log(TAG, "刷新班级会话");
                    sessionDao.loadSessionsByGroup();
                    break;
                case 411:
                    // obj carries the complete list of non-class sessions.
                    datas = (ArrayList<SessionDto>) msg.obj;
                    adapter.setList(datas);
                    LogUtil.Log(TAG, "有会话=" + datas.size());
                    break;
                case 412:
                    LogUtil.Log(TAG, "没有回话");
                    // A fresh empty list keeps datas and the adapter in step, so later clicks on
                    // the main list return early.
                    datas = new ArrayList<SessionDto>();
                    adapter.setList(datas);
                    break;
                case 413:
                    // Example: with three class sessions, class_datas1 gets the first, the change
                    // button appears, and the header shows one row collapsed or all three
                    // expanded.
                    class_datas = (ArrayList<SessionDto>) msg.obj;
                    class_datas1.clear();
                    class_datas1.add(class_datas.get(0));
                    class_adapter.setList(class_datas1);
                    LogUtil.Log(TAG, "班级会话数量=" + class_datas.size());
                    // The button is only ever made visible here; a single class leaves it as the
                    // layout defines it.
                    if (class_datas.size() > 1) {
                        class_change.setVisibility(View.VISIBLE);
                    }
                    if (isExpand) {
                        class_change.setBackgroundResource(R.drawable.icon_shouqi);
                        class_adapter.setList(class_datas);
                    } else {
                        class_change.setBackgroundResource(R.drawable.icon_more0);
                        class_adapter.setList(class_datas1);
                    }
                    // Refreshes the outer list, which hosts the header containing the class list.
                    adapter.notifyDataSetChanged();
                    break;
                case 414:
                    loadWeibans();
                    break;
                case 415:
                    // The counter only grows, so only the sixth 415 message triggers loading of
                    // the non-class sessions.
                    countInit++;
                    if (countInit == 6) {
                        sessionDao.loadSessions();
                    }
                    break;
                case 701:
                    // Opens the user detail screen keyed by the session's id.
                    SessionDto user = (SessionDto) msg.obj;
                    Bundle bd = new Bundle();
                    bd.putSerializable("id", user.id);
                    startSubActivity(UserDetailActivity.class, bd);
                    break;
                case -202:
                    dismissProgressDislog();
                    showReloginDialog();
                    hideTips();
                    break;
                // loadWeibans passes -567 as its failure code, so a failed class-list request
                // lands here and shows the no-network tip for 2000 ms.
                case -567:
                    dismissProgressDislog();
                    showTips(getResources().getString(R.string.no_network), 2000);
                    break;
                case 304:
                    UserDao userDao = new UserDao(SessionActivity.this, handler);
                    ArrayList<UserDto> cmmList = (ArrayList<UserDto>) msg.obj;
                    // A null or empty member list does nothing, leaving is_contacts_ready
                    // unchanged.
                    if (cmmList != null && cmmList.size() > 0) {
                        //重新计算首字母:
                        cmmList = MyMethods.rebuildMemberList(cmmList);
                        //把最新的成员信息 写入数据库
                        userDao.addUsers(cmmList);
                        spu.setBoolean("is_contacts_ready", true);
                        if (RefreshDataService.getInstance() != null) {
                            RefreshDataService.getInstance().loadContacts(weibans);
                        }
                    }
                    break;
                case 305:
                    showToast("获取通讯录失败");
                    break;
                case 306:
                    showToast("没有通讯录成员");
                    break;
                case MSG_LOAD_WEIBAN:
                    dismissProgressDislog();
                    // The JSON arrives in the bundle under "success". An empty class list makes
                    // get(0) throw, which lands in the catch and sets noWeiban.
                    try {
                        String resultString = msg.getData().getString("success");
                        boolean isSuccess = Utils.isResultSuccess(resultString);
                        if (isSuccess) {
                            weibans = WeixinUtil.json2Weibans(resultString);
                            curWeiban = weibans.get(0);
                            weibanId = curWeiban.getId();
                            // loadContacts reads this stored id as the class whose members it
                            // requests.
                            spu.setString("current_class_id", curWeiban.getId());
                            groupDao.addGroups(weibans);
                        } else {
                            showToast("初始化班级信息失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        noWeiban = true;
                        showToast("没有班级信息");
                    }
                    break;
                case MSG_LOAD_WEIBAN_FAIL:
                    dismissProgressDislog();
                    showToast("初始化班级信息失败");
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
        LogUtil.Log(TAG, "onItemClick view=" + parent.getId());
        Bundle bd = new Bundle();
        switch (parent.getId()) {
            case R.id.xListView://爬塔会话
                // Outer-list positions count the header as row 0, so the first session is at pos 1
                // and becomes adapter item 0.
                if (!Utils.listIsNullOrEmpty(datas)) {
                    SessionDto dto = (SessionDto) adapter.getItem(pos - 1); // the row shown, also when filtered
                    bd.putString("title", dto.name);
                    bd.putInt("type", dto.chat_type);
                    bd.putString("session_id", dto.id);
                    bd.putString("other_icon", dto.icon);
                    // The unread count is cleared before opening the chat so the list shows zero
                    // on return.
                    sessionDao.unreadCntTo0(dto.id);
                    startSubActivity(ChatActivity.class, bd);
                } else {
                    return;
                }
                break;
            case R.id.class_lv://班级会话
                // The inner class list has no header, so pos indexes whichever class list is
                // currently shown.
                if (!Utils.listIsNullOrEmpty(class_datas)) {
                    SessionDto dto;
                    if (isExpand) {
                        dto = class_datas.get(pos);
                    } else {
                        dto = class_datas1.get(pos);
                    }
                    // An empty id means the class group is not set up; classes are re-downloaded
                    // and the method returns before the notification and unread reset below.
                    if (Utils.isEmpty(dto.id)) {
                        showToast("微信群初始化失败，将为了重新初始化");
                        loadWeibans();
                        return;
                    }
                    bd.putString("title", dto.name);
                    // Class chats are always opened as type 1, the same chat_type the receiver
                    // treats as a class message.
                    bd.putInt("type", 1);
                    bd.putString("session_id", dto.id);
                    LogUtil.Log(TAG, "传过去前session_id=" + dto.id);
                    bd.putString("other_icon", dto.icon);
                    sessionDao.unreadCntTo0(dto.id);
                    startSubActivity(ChatActivity.class, bd);
                } else {
                    return;
                }
                break;
        }
        // Reached only after a chat was started; clears notification id 0 and the service's unread
        // counter.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(0);
        if (RefreshDataService.getInstance() != null) {
            RefreshDataService.getInstance().unreadCnt = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change://班级切换
                // The change button toggles between the collapsed single-row list and the full
                // class list.
                isExpand = !isExpand;
                if (isExpand) {
                    class_change.setBackgroundResource(R.drawable.icon_shouqi);
                    class_adapter.setList(class_datas);
                } else {
                    class_change.setBackgroundResource(R.drawable.icon_more0);
                    class_adapter.setList(class_datas1);
                }
                class_adapter.notifyDataSetChanged();
                break;
            case R.id.base_iv:
                startSubActivity(SettingActivity.class);
                break;
        }
    }

    /**
     * Requests the class list with the saved token (empty string if none); success arrives as
     * MSG_LOAD_WEIBAN and failure as -567, and the handler dismisses the progress dialog.
     */
    private void loadWeibans() {
        showProgressDialog("正在获取班级信息");
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token", spu.getString("token", "")));
        LoadData.load(this, handler, MSG_LOAD_WEIBAN, -567, paramList,
                "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/list");
    }

    int countInit = 0;
    private GroupDto curWeiban;

    /**
     * Requests up to 200 members of the class stored as current_class_id through the command
     * invoker; the handler receives the result as 304, 305 or 306.
     */
    private void loadContacts() {
        showProgressDialog("正在初始化通讯录");
        ArrayList<RequestParameter> parameterList = new ArrayList<RequestParameter>();
        parameterList.add(new RequestParameter("token", spu.getString("token", null)));
        parameterList.add(new RequestParameter("id", spu.getString("current_class_id")));
        parameterList.add(new RequestParameter("page_size", "200"));
        parameterList.add(new RequestParameter("user_type", ""));

        Invoker invoker = new Invoker();

        NetRequestCommand command = new DoClassMemberGetCommand(parameterList, handler,
                "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/members", 2);

        invoker.setCommand(command);
        invoker.action();
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The query is upper-cased and passed to the main adapter's filter with mode 2; an empty
        // field sends an empty string.
        String searchChar = s.toString().toUpperCase();
        if (searchChar.length() > 0) {
            adapter.doFilter(2, searchChar);
        } else {
            adapter.doFilter(2, "");
        }
    }

    @Override
    public void UpdateNetStatus(Bundle bundle) {
        String network = bundle.getString("netinfo");
        if (!Utils.isEmpty(network)) {
            if (RefreshDataService.ECP_Network_enum.OffLine.getValue().equals(network)) {
                showTips("网络断开");
            } else if (RefreshDataService.ECP_Network_enum.OnLine.getValue().equals(network)) {
                showTips("连上网络");
            } else if (RefreshDataService.ECP_Network_enum.LoginEvent.getValue().equals(network)) {
                showTips("被抢登");
            } else if (RefreshDataService.ECP_Network_enum.LoginIng.getValue().equals(network)
                    || RefreshDataService.ECP_Network_enum.ConnectIng.getValue().equals(network)) {
                showTips("正在登陆");
            } else if (RefreshDataService.ECP_Network_enum.ConnectFaild.getValue().equals(network)) {
                showTips("连接失败");
            } else if (RefreshDataService.ECP_Network_enum.SoftConnectFaild.getValue().equals(network)) {
                showTips("软负载连接失败");
            } else if (RefreshDataService.ECP_Network_enum.APConnectFaild.getValue().equals(network)) {
                showTips("AP连接失败");
            } else if (RefreshDataService.ECP_Network_enum.ConnectIng.getValue().equals(network)) {
                showTips("正在连接");
            } else {
                hideTips();
            }
        }
    }

    @Override
    public void btnBack(View v) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().historyBack();
        }
    }
}
