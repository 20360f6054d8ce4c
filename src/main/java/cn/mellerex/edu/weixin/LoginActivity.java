/*
 * Logs a user in and prepares local data before opening the main screen or a chat. Without a
 * "token" extra it shows an account/password form and calls the login endpoint; with one, it
 * fetches the profile of the user whose token is held in spu. Every network result comes back as a
 * Message to the single handler, which drives the remaining steps in order. Those steps are
 * clearing local data when the wx id changed, starting RefreshDataService, loading sessions, the
 * class list and class members, then goToMain. The application's isLogining flag is true only
 * while this activity is in the foreground.
 */
package cn.mellerex.edu.weixin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.contact.DoClassMemberGetCommand;
import cn.mellerex.edu.weixin.activity.contact.Invoker;
import cn.mellerex.edu.weixin.activity.contact.NetRequestCommand;
import cn.mellerex.edu.weixin.dao.BaseDao;
import cn.mellerex.edu.weixin.dao.GroupDao;
import cn.mellerex.edu.weixin.dao.SessionDao;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.edu.weixin.dto.School;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.edu.weixin.help.MyMethods;
import cn.mellerex.edu.weixin.help.ResponseJson2Model;
import cn.mellerex.edu.weixin.model.GroupDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.NetIOUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.edu.weixin.utils.WeixinUtil;
import cn.mellerex.weibo.R;

import com.httpframework.AsyncHttpGet;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;
import com.quavivex.android.ecp.Bridge;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        TextWatcher {

    public static final String TAG = "LoginActivity";
    /**
     * Message codes for the handler; LOGIN_SUCCESS shares its handler branch with
     * GET_USER_SUCCESS, because both paths have stored the same preference keys by then.
     */
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAIL = 1;

    /**
     * Success and failure codes handed to LoadData.load for the class-list request in loadWeibans.
     */
    private static final int MSG_LOAD_WEIBAN = 7000;
    private static final int MSG_LOAD_WEIBAN_FAIL = 7001;

    /**
     * Starts as the "caller" intent extra, is replaced by handleSchool, and is sent by
     * loadOtherDetail; login reads "school_caller" from spu instead of this field.
     */
    private String caller;

    /**
     * Null for a plain login, or "chat_person"/"chat_group" when launched with that category and a
     * token; goToMain branches on it.
     */
    String action;

    /**
     * Target user for a chat_person launch, taken from the "user_id" extra and sent as puser_id by
     * loadOtherDetail.
     */
    String other_id;

    /**
     * Filled from the intent categories in onCreate; the branch tests there read a local variable
     * of the same name.
     */
    Set<String> cas;

    GroupDao groupDao;
    SessionDao sessionDao;

    /**
     * Posted with the stored token by loadUserDetail; its JSON is expected to hold a "wb_user"
     * object.
     */
    public static final String GET_USER_DETAIL = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/personal/info";
    /** 获取用户详细信息成功 */
    public static final int GET_USER_SUCCESS = 1000;
    /** 获取用户详细信息失败 */
    public static final int GET_USER_FAIL = 1001;
    /** 获取用户详细信息后，微信没有开 */
    public static final int GET_USER_NULL = 1002;

    /**
     * Queried by loadUserSchool; the reply is parsed by handleSchool.
     */
    public static final String GET_SCHOOL_DETAIL = "http://203.0.113.10/eip-platform-openapi-server/rest/user/list_school";

    /** 获取终端用户信息成功 */
    public static final int GET_OTHER_SUCCESS = 201;
    /** 获取用户详细信息失败 */
    public static final int GET_OTHER_FAIL = 202;
    /** 获取用户详细信息后，微信没有开 */
    public static final int GET_OTHER_NULL = 203;

    /**
     * Result of the last school lookup; only the first entry's caller is used.
     */
    private ArrayList<School> schoolList;
    /**
     * Queried by loadOtherDetail to check the chat partner before a chat is opened.
     */
    public static final String GET_OTHER_DETAIL = "http://203.0.113.10/eip-platform-openapi-server/rest/user/get_caller_user";


    private Button vLogin;
    private Button vRegister;
    private CheckBox vRemembPwd;
    private EditText vAccount;
    private EditText vPass;
    Spinner vAccountType;
    EditText mSearch;
    String sAccount;

    /**
     * Always sent empty as the third login argument, since nothing in this class changes it.
     */
    String account_type = "";
    /**
     * Reused by every login call, so login clears it before adding parameters; loadContacts builds
     * its own local list instead.
     */
    List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
    /**
     * Replaced when the class list arrives and later passed to RefreshDataService.loadContacts
     * after members are saved.
     */
    private ArrayList<GroupDto> weibans = new ArrayList<GroupDto>();
    private GroupDto curWeiban;
    String weibanId;

    private boolean noWeiban = false;

    private AppApplication application;// 提供全局变量

	private Bridge mBridge;
    private static final int NET_ERROR = 100001;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every message, so branches that keep working (304, 414,
            // goToMain for chat_person) show a new dialog afterwards.
            dismissProgressDislog();
            switch (msg.what) {
                case LOGIN_FAIL:
                    showToast("登录失败");
                    break;
                // Posted by login for any ret_code other than "0", "-204" or "-206".
                case 3:
                    showToast("登录失败");
                    break;
                // Failure code given to LoadData.load by loadUserSchool; falling through, it also
                // shows the -204 toast.
                case 14:
                    showToast("分析帐号异常,可能无法正常登录");
                    // 不中断，继续显示下一条提示
                case -204:
                    showToast("该用户不存在");
                    break;
                case -206:
                    showToast("用户名或密码错误");
                    break;
                case 4011:
                    goToMain();
                    break;
                // Closes the screen; branches post it with a 1500 ms delay so their long toast can
                // be read before the activity finishes.
                case 99:
                        finish();
                    break;
                // School lookup succeeded; LoadData puts the response text in the message data
                // under "success".
                case 13:
                    String res3 = msg.getData().getString("success");
                    handleSchool(res3);
                    break;
                // Posted when the login response is not valid JSON or lacks a field read with
                // getString; it falls through into the -207 toast.
                case NET_ERROR:
                    showToast("网络异常");
                    // 不中断，继续显示下一条提示
                case -207:
                    showToast("没有开通家校易信");
                    break;
                // Checks the chat partner: a missing "user" object reposts GET_OTHER_FAIL, and a
                // user without wx_id only toasts and closes. Otherwise ChatActivity opens with the
                // partner's wx_id as session_id and the user is saved locally. Any exception, JSON
                // errors included, ends in a toast and a delayed close.
                case GET_OTHER_SUCCESS:
                    try {
                        String result = msg.getData().getString("success");
                        JSONObject resultO = new JSONObject(result);
                        LogUtil.Log(TAG, "GETUSER_BY_WXID_SUCCESS成功result=" + resultO.toString());
                        JSONObject userO = resultO.optJSONObject("user");
                        if (userO != null) {
                            UserDto user = RefreshDataService.JsonToUser(userO);
                            if (Utils.isEmpty(user.wx_id)) {
                                Toast.makeText(LoginActivity.this, "对方还没有开通微信，将返回" + getResources().getString(R.string.yxt_name), Toast.LENGTH_LONG).show();
                                handler.sendEmptyMessageDelayed(99,1500);
                            } else {
                                // loadUserDetail reset this flag to false, so it is set again
                                // before the chat is opened.
                                spu.setBoolean("is_contacts_ready", true);
                                Bundle bd = new Bundle();
                                bd.putString("title", user.name);
                                bd.putInt("type", 0);
                                bd.putString("session_id", user.wx_id);
                                bd.putString("other_icon", user.icon);
                                startSubActivity(ChatActivity.class, bd);
                                UserDao userDao = new UserDao(LoginActivity.this, handler);
                                userDao.addUser(user);
                                handler.sendEmptyMessageDelayed(99,1500);
                            }
                        } else {
                            handler.sendEmptyMessage(GET_OTHER_FAIL);
                        }
                    } catch (Exception e) {
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw, true));
                        LogUtil.Log(TAG, "验证对方微信账号报错:" + sw.toString());
                        Toast.makeText(LoginActivity.this, "验证对方微信账号失败，将返回" + getResources().getString(R.string.yxt_name), Toast.LENGTH_LONG).show();
                        handler.sendEmptyMessageDelayed(99,1500);
                    }
                    break;
                case GET_OTHER_FAIL:
                    Toast.makeText(LoginActivity.this, "验证对方微信账号失败，将返回" + getResources().getString(R.string.yxt_name), Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessageDelayed(99,1500);
                    break;
                // Reached after my_wx_id was stored. If the stored previous id is empty or differs
                // from it, old local user data is cleared and the service is logged out. Example:
                // previous id "a" and new id "b" clears the data; "a" again keeps it.
                case LOGIN_SUCCESS: // the own login stores the same user data
                case GET_USER_SUCCESS: //刷新用户数据成功
                    LogUtil.Log(TAG, "刷新用户数据成功");
                    String old_wx_id = spu.getString("my_wx_id_old","");
                    if(Utils.isEmpty(old_wx_id)|| !old_wx_id.equals(spu.getString("my_wx_id"))){
                        BaseDao db = new BaseDao(LoginActivity.this);
                        db.clearOldUserInfo();
                        if (RefreshDataService.getInstance() != null) {

                            RefreshDataService.getInstance().logout();
                        }
                        LogUtil.Log(TAG, "删除旧用户数据MY_WX_ID_OLD="+spu.getString("my_wx_id_old","")+" newId="+spu.getString("my_wx_id"));
                    }else{
                        LogUtil.Log(TAG, "不用删除旧用户数据MY_WX_ID_OLD="+spu.getString("my_wx_id_old","")+" newId="+spu.getString("my_wx_id"));
                    }
                    // Must run after the comparison above, or the old and new ids would always
                    // match.
                    spu.setString("my_wx_id_old",spu.getString("my_wx_id"));
                    if (RefreshDataService.getInstance() != null) {
                        RefreshDataService.getInstance().loginYiLiao();
                    }
                    // sessionDao was built with this handler in onCreate; messages 413 and 414
                    // below continue the flow.
                    sessionDao.loadSessionsByGroup();
                    break;
                case GET_USER_FAIL:
                    LogUtil.Log(TAG, "刷新用户数据失败");
                    Toast.makeText(LoginActivity.this, "验证失败，将返回" + getResources().getString(R.string.yxt_name), Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessageDelayed(99,1500);
                    break;
                case GET_USER_NULL:
                    LogUtil.Log(TAG, "没有开通微信");
                    Toast.makeText(LoginActivity.this, "您的账号还没有开通微信，将返回" + getResources().getString(R.string.yxt_name), Toast.LENGTH_LONG).show();
                    handler.sendEmptyMessageDelayed(99,1500);
                    break;
                // On a successful result, the first class becomes current and its id is stored for
                // loadContacts before the groups are saved. An empty list makes get(0) throw,
                // which is caught and leads to goToMain with noWeiban set; an unsuccessful result
                // goes straight to goToMain.
                case MSG_LOAD_WEIBAN:
                    try {
                        String resultString = msg.getData().getString("success");
                        if (Utils.isResultSuccess(resultString)) {
                            weibans = WeixinUtil.json2Weibans(resultString);
                            curWeiban = weibans.get(0);
                            weibanId = curWeiban.getId();
                            spu.setString("current_class_id", curWeiban.getId());
                            groupDao.addGroups(weibans);

                            loadContacts();
                        } else {
                            goToMain();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        noWeiban = true;
                        goToMain();
                    }

                    break;
                case MSG_LOAD_WEIBAN_FAIL:
                    dismissProgressDislog();
                    showToast("初始化班级信息失败");
                    handler.sendEmptyMessageDelayed(99,1500);
                    break;

                // msg.obj carries the member list. A non-empty list is rebuilt by MyMethods, saved
                // and marked ready, and then the service loads contacts for all classes. A null or
                // empty list does nothing more here.
                case 304: //同步通讯录-获取群成员结束

                    UserDao userDao = new UserDao(LoginActivity.this, handler);
                    ArrayList<UserDto> userList = (ArrayList<UserDto>) msg.obj;
                    if (userList != null && userList.size() > 0) {
                        showProgressDialog("正在保存通讯录成员");
                        userList = MyMethods.rebuildMemberList(userList);
                        userDao.addUsers(userList);

                        spu.setBoolean("is_contacts_ready", true);

                        if (RefreshDataService.getInstance() != null) {
                            RefreshDataService.getInstance().loadContacts(weibans);
                        }
                    }
                    break;

                case 305:
                    showToast("获取通讯录失败");
                    goToMain();
                    break;

                case 306:
                    showToast("没有通讯录成员");
                    goToMain();
                    break;

                // 413 skips the class list and goes straight to goToMain; 414 starts loading the
                // class list.
                case 413:
                    goToMain();
                    break;

                case 414:
                    loadWeibans();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onResume sets the flag and both onPause and onStop clear it, so it is true only while
        // this screen is in the foreground.
        application.isLogining = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        application.isLogining = false;
    }
    @Override
    public void onStop() {
        super.onStop();
        application.isLogining = false;
    }

    /** 登陆 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.weixin_activity_loading);
        application = (AppApplication)getApplication();
        super.onCreate(savedInstanceState);
        cas = getIntent().getCategories();
        // The extra only decides which branch runs; loadUserDetail sends the token already stored
        // in spu, not this value.
        String token = getIntent().getStringExtra("token");
        other_id = getIntent().getStringExtra("user_id");
        caller = getIntent().getStringExtra("caller");
        LogUtil.Log("传过来参数", "other_id=" + other_id + " caller=" + caller);

        groupDao = new GroupDao(this, handler);
        sessionDao = new SessionDao(this, handler);

        Set<String> cas = getIntent().getCategories();
        // A chat launch also needs a token; MainActivity is finished so the chat path does not
        // return to it. Without other_id the screen only toasts and closes after 1.5 s.
        if (cas != null && cas.contains("chat_person") && !Utils.isEmpty(token)) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().finish();
            }
            action = "chat_person";
            if (Utils.isEmpty(other_id)) {
                Toast.makeText(LoginActivity.this, "没法获取对方账号，将返回" + getResources().getString(R.string.yxt_name), Toast.LENGTH_LONG).show();
                handler.sendEmptyMessageDelayed(99,1500);
            } else {
                showProgressDialog("正在验证");
                loadUserDetail();
            }
        } else if (cas != null && cas.contains("chat_group") && !Utils.isEmpty(token)) {
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().finish();
            }
            action = "chat_group";
            showProgressDialog("正在验证");
            loadUserDetail();
        } else if (!Utils.isEmpty(token)) {
            showProgressDialog("正在验证");
            loadUserDetail();
        } else {

            //find views
            vTitle.setText("登录");
            vback = (ImageView)findViewById(R.id.back);
            vback.setVisibility(View.GONE);
            vLogin = (Button) findViewById(R.id.btn_login);
            vRegister = (Button) findViewById(R.id.btn_register);
            vLogin.setOnClickListener(this);
            vRegister.setOnClickListener(this);
            vRemembPwd = (CheckBox) findViewById(R.id.cb_remember_pass);
            vAccount = (EditText) findViewById(R.id.ed_account);
            vAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        Log.v(TAG, "onEditorAction" + vAccount.getText().toString());
                        return true;
                    }
                    return false;
                }
            });

            vAccount.setOnClickListener(this);
            vAccount.setOnFocusChangeListener(this);
            vAccount.addTextChangedListener(this);
            vPass = (EditText) findViewById(R.id.ed_pass);

            /** 默认账号与密码 */
            vAccount.setText("demo01");
            vPass.setText("YOUR_PASSWORD");

            // A previously saved account replaces the default account; the password is restored
            // only when the remember setting is on and a saved password is non-empty.
            String oldAccount = spu.getString("account", "");
            if (!Utils.isEmpty(oldAccount)) {
                vAccount.setText(oldAccount);
            }

            if (spu.getIncallSettingBoolean("isremempsd")) {
                vRemembPwd.setChecked(true);
                String oldPass = spu.getString("password", "");
                if (!Utils.isEmpty(oldPass)) {
                    vPass.setText(oldPass);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                showProgressDialog("正在登陆");
                String account = vAccount.getText().toString();
                String pass = vPass.getText().toString();
                if (!Utils.isEmpty(account) && !Utils.isEmpty(pass)) {
                    if (NetIOUtils.isNetworkAvailable(LoginActivity.this)) {
                        // Arguments in order: account, password, account_type, province_code, and
                        // a fifth value that login does not read.
                        String[] args = { vAccount.getText().toString(),
                                vPass.getText().toString(),
                                account_type,
                                "", "" };
                        login(args);
                        showProgressDialog("正在登陆");

                    } else {
                        dismissProgressDislog();
                        Toast.makeText(LoginActivity.this, "网络尚未连接！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dismissProgressDislog();
                    showToast("请输入用户名或密码!");
                }
                break;
        }
    }

    /**
     * Builds the query in the shared parameterList and logs the URL through a separate AjaxParams
     * with the password masked. The GET then runs on DefaultThreadPool. The callback stores the
     * results in spu and reports through handler codes only.
     */
    private void login(String... params) {
        if (parameterList.size() != 0) {
            parameterList.clear();
        }
        parameterList.add(new RequestParameter("account", params[0]));
        parameterList.add(new RequestParameter("password", params[1]));
        parameterList.add(new RequestParameter("account_type", params[2]));
        parameterList.add(new RequestParameter("province_code", params[3]));
        // Uses the caller saved by handleSchool, or "eip" when no school lookup has stored one.
        parameterList.add(new RequestParameter("caller", spu.getString("school_caller", "eip")));
        parameterList.add(new RequestParameter("version", "v1"));

        FinalHttp f = new FinalHttp();
        // 仅用于日志输出，密码不写入日志
        AjaxParams params1 = new AjaxParams();
        params1.put("account", params[0]);
        params1.put("password", "******");
        params1.put("account_type", params[2]);
        params1.put("province_code", params[3]);
        params1.put("caller", spu.getString("school_caller", "eip"));
        params1.put("version", "v1");

        LogUtil.Log("login 请求地址=",f.getUrlWithQueryString("http://203.0.113.10/eip-platform-openapi-server/rest/user/login",params1));

        AsyncHttpGet httpGet = new AsyncHttpGet(null, "http://203.0.113.10/eip-platform-openapi-server/rest/user/login", parameterList, new RequestResultCallback() {
            @Override
            public void onSuccess(Object result) {
                System.out.println("result = " + result.toString());
                try {
                    JSONObject userObject = new JSONObject(result.toString());
                    // getString throws when "ret_code" is missing, and that ends in NET_ERROR like
                    // unparseable text.
                    String retCode = userObject.getString("ret_code");
                    if ("0".equals(retCode)) {
                        Message msg = new Message();
                        msg.what = LOGIN_SUCCESS;
                        spu.setString("token", userObject.getString("token"));
                        JSONObject user = userObject.getJSONObject("user");
                        // This saved account is what onFocusChange compares against to decide
                        // whether a school lookup is needed.
                        spu.setString("account", vAccount.getText().toString());
                        spu.setInt("identifier", user.optInt("user_type"));
                        spu.setString("password", vPass.getText().toString());
                        spu.setString("username", user.optString("name"));
                        // The checkbox state stored here is what onCreate reads to decide whether
                        // to refill the saved password.
                        spu.setBoolean("isremempsd", vRemembPwd.isChecked());
                        spu.setString("school_id", user.optString("school_id"));
                        spu.setString("user_id", user.optString("id"));
                        spu.setString("user_pic", user.optString("pic"));
                        Long birthday = user.optLong("birthday");

                        String wx_id = user.optString("wx_user_code");
                        spu.setString("my_wx_id", wx_id);
                        spu.setString("my_wx_pass",user.optString("wx_user_pw"));
                        // A successful login without a wx user code posts -207 instead of
                        // LOGIN_SUCCESS, so no local data is prepared.
                        if(Utils.isEmpty(wx_id)){
                            handler.sendEmptyMessage(-207);
                        }else{
                            handler.sendMessage(msg);
                        }

                    } else if ("-204".equals(retCode)) {
                        handler.sendEmptyMessage(-204);
                    } else if ("-206".equals(retCode)) {
                        handler.sendEmptyMessage(-206);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(NET_ERROR);
                }
            }

            @Override
            public void onFail(Exception e) {
                System.out.println("e = " + e.getMessage());
                // Transport failures show "登录失败" through the LOGIN_FAIL branch.
                handler.sendEmptyMessage(LOGIN_FAIL);
            }

        });
        DefaultThreadPool.getInstance().execute(httpGet);
    }

    /**
     * With no action it opens MainActivity and closes this screen. For chat_person it verifies the
     * partner, and the GET_OTHER_SUCCESS branch then opens the chat. A chat_group action matches a
     * branch with no statements.
     */
    private void goToMain() {

        if (Utils.isEmpty(action)) {
            startSubActivity(MainActivity.class);
            finish();
        } else if ("chat_person".equals(action)) {
            showProgressDialog("正在验证对方账户");
            loadOtherDetail(other_id);
        } else if ("chat_group".equals(action)) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result with extras fills the form, using the "account" and "pass" keys.
        if(resultCode == RESULT_OK){
            if (data != null) {
                Bundle bd = data.getExtras();
                if (bd != null) {
                    vAccount.setText(bd.getString("account"));
                    vPass.setText(bd.getString("pass"));
                }
            }
        }
    }

    /**
     * @Described：自定义方法，请求学校标识码
     */
    private void loadUserSchool() {
        // account_type is fixed to "0" here. Success is code 13, which calls handleSchool; failure
        // is code 14.
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("account", vAccount.getText().toString()));
        parameters.add(new RequestParameter("account_type", "0"));
        LoadData.load(LoginActivity.this, handler, 13, 14, parameters, GET_SCHOOL_DETAIL);
    }

    /**
     * @Described：处理school string
     * @param res
     */
    public void handleSchool(String res) {
        // An empty list clears caller without touching the stored "school_caller". Otherwise the
        // first school's caller is stored for login. Example: two schools returned, and only the
        // first one's caller is kept.
        schoolList = ResponseJson2Model.getSchoolList(res);
        if (schoolList.size() == 0) {
            caller = null;
        } else if (schoolList.size() > 0) {
            caller = schoolList.get(0).getCaller();
            spu.setString("school_caller", caller);
        }
    }

    /** 账号处理方式 */
    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the account also clears the password, so a remembered password is not left
        // beside a new account.
        if (vAccount.getText().length() == 0) {
            vPass.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ed_account:
                // Runs when focus moves from the account field to the password field. A lookup
                // happens if the account differs from the saved one or no school caller is stored.
                // Example: saved "demo01" and typed "demo02" triggers a lookup; the same account
                // with a stored caller does not.
                if (!vAccount.isFocused() && vPass.isFocused()) {
                    if (!vAccount.getText().toString().equals(spu.getString("account", ""))
                            || "".equals(spu.getString("school_caller", ""))) {
                        boolean isNet = NetIOUtils.isNetworkAvailable(this);
                        if (isNet) {
                            Log.v(TAG, "查学校");
                            showProgressDialog("正在获取账号信息,请稍候");
                            loadUserSchool();
                        } else {
                            showToast("网络尚未连接");
                        }
                    }
                }
                break;
        }
    }

    private void loginYiLiao() {
    }

    public void loadOtherDetail(String user_id) {

        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        // caller comes from the intent or the last school lookup and may be null when the lookup
        // found no school.
        paramList.add(new RequestParameter("token", spu.getString("token", "")));
        paramList.add(new RequestParameter("caller", caller));
        paramList.add(new RequestParameter("puser_id", user_id));
        LoadData.load(this, handler, GET_OTHER_SUCCESS, GET_OTHER_FAIL, paramList, GET_OTHER_DETAIL);
    }


    /** 获取用户的详细信息 */
    public void loadUserDetail() {
        // Resets the current class and the contacts-ready flag, so the class list and members are
        // loaded again after this login.
        spu.setString("current_class_id", "");
        spu.setBoolean("is_contacts_ready", false);

        FinalHttp f = new FinalHttp();

        AjaxParams params = new AjaxParams();

        params.put("token", spu.getString("token", ""));

        // token 不写入日志
        LogUtil.Log("loadUserDetail 请求地址=", GET_USER_DETAIL);

        f.post(GET_USER_DETAIL, params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                handler.sendEmptyMessage(GET_USER_FAIL);
                LogUtil.Log(TAG, "loginByToken onFailure:" + strMsg);
            }

            @Override
            public void onSuccess(Object result) {
                // A missing "wb_user" object fails at once. Otherwise the profile is written to
                // spu before checking it. An empty wx code gives GET_USER_NULL, a non-empty
                // nick_name gives GET_USER_SUCCESS, and anything else gives GET_USER_FAIL after
                // the fields were already stored.
                super.onSuccess(result);
                try {
                    JSONObject resultJO = new JSONObject(result.toString());
                    JSONObject f = resultJO.optJSONObject("wb_user");
                    if (f == null) {
                        handler.sendEmptyMessage(GET_USER_FAIL);
                        return;
                    }
                    spu.setString("username", f.optString("nick_name"));

                    spu.setString("user_id", f.optString("user_id"));
                    spu.setString("user_pic", f.optString("photograph_url"));
                    spu.setInt("identifier", f.optInt("user_type"));

                    String wx_id = f.optString("login_wx_user_code");
                    spu.setString("my_wx_id", wx_id);
                    spu.setString("my_wx_pass",f.optString("login_wx_user_pw"));
                    LogUtil.Log(TAG, "刷新用户数据 =" + f.optInt("user_type"));

                    if(Utils.isEmpty(wx_id)){
                        handler.sendEmptyMessage(GET_USER_NULL);
                    }else if(!Utils.isEmpty(f.optString("nick_name"))){
                        Message msg = new Message();
                        msg.what = GET_USER_SUCCESS;
                        handler.sendMessage(msg);
                    }else{
                        handler.sendEmptyMessage(GET_USER_FAIL);
                    }

                } catch (JSONException e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw, true));
                    System.out.println("LoginActivityGET_USER_FAIL报错:" + sw.toString());
                    handler.sendEmptyMessage(GET_USER_FAIL);
                }
            }
        });
    }

    /**
     * The token is the only parameter; results come back as MSG_LOAD_WEIBAN or
     * MSG_LOAD_WEIBAN_FAIL.
     */
    private void loadWeibans() {
        showProgressDialog("正在获取班级信息");
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token", spu.getString("token", "")));
        LoadData.load(this, handler, MSG_LOAD_WEIBAN, MSG_LOAD_WEIBAN_FAIL, paramList, "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/list");

    }

    /**
     * Reads the class id stored by the MSG_LOAD_WEIBAN branch and asks for up to 200 members. The
     * local list leaves the login parameter list untouched. The command is given this handler, and
     * Invoker.action runs whichever command was set on it.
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
                "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/members",
                2);
        invoker.setCommand(command);
        invoker.action();
    }
}
