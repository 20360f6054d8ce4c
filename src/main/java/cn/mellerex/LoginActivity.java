/*
 * Runs the login screen: it checks the app and data versions, shows the usage declaration,
 * restores remembered credentials, and either forwards straight to another screen when the
 * launching intent carries a token or signs the user in against a remote service. Typing an
 * account and moving to the password field, or changing the login mode, looks up the schools
 * linked to that account, and the reply fills the school spinner and sets the caller sent with
 * login. Network results come back through mHandler as message codes: 15 and 16 for the school
 * lookup, and 2, 3, -204 and -206 for login. Credentials, token, login mode and caller are kept in
 * mSharePreferences, and several branches compare the current input with those saved values to
 * decide whether to reuse the saved caller or look it up again.
 */
package cn.mellerex;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.dao.ResponseJson2Model;
import cn.mellerex.istudy.activity.video.VideoDetailActivity;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.model.School;
import cn.mellerex.sharedpreferences.SPConfig;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.NetIOUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.vsquare.activity.square.VideoListActivity;
import cn.mellerex.weibo.R;

import com.httpframework.AsyncHttpGet;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestException;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, focus and text-change listener; onClick and onFocusChange pick their work
 * by the id of the view that fired.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, OnFocusChangeListener, TextWatcher {
    private static final int STARTACTIVITY = 1;
    public static final String TAG = "LoginActivity";
    private Button mBtnLogin;
    private EditText mAccount;
    private EditText mPassWord;
    private CheckBox mRemembPwd;
    /**
     * Categories of the launching intent, or of the latest one in onNewIntent; null when the
     * intent has none, which every routing check tests first.
     */
    Set<String> cas;
    /**
     * Static, so it is shared by every instance of this class; set from the intent action in
     * onCreate and again in initView.
     */
    static String action;
    private AlertDialog mLogingDialog;
    /**
     * Holds the last parsed login reply and is overwritten by every successful response.
     */
    private JSONObject userObject;
    /**
     * Schools returned by the last account lookup; position 0 of the school spinner is a
     * placeholder, so spinner position p maps to index p - 1 here.
     */
    private ArrayList<School> schoolList;

    private RelativeLayout vLayoutSchool;
    private Spinner vSchoolSpinner;
    private Spinner vModeSpinner;
    private TextView vAccountText;
    private String user_id;
    private Button vBackYixiaotong;
    LinearLayout vLayoutDeclare;
    CheckBox vDeclareCheck;
    private TextView vDeclareText;
    Button vOk;
    Button vCancle;
    private AlertDialog declareDialog;
    /**
     * Caller used for a new account: set by handleSchool when the lookup finds zero or one school,
     * or by the school spinner otherwise; null until a lookup sets it, and null again when a
     * lookup finds no school.
     */
    private String caller;
    /**
     * Text for the declaration view; the characters from index 75 up to but not including 84
     * become the clickable span set in initView, so editing this string shifts which characters
     * open the dialog.
     */
    private String declareText = "    尊敬的用户,本应用需要建立数据链接并提供信息推送服务," +
                                 "所产生的流量费用将根据您的套餐资费标准收取,详情请咨询10000。更多的协议说明,请参考《翼校通服务协议》。您是否同意？";
    /**
     * Version names compared in initView; curDbVer and oldDbVer do the same for the stored
     * database version.
     */
    String curVer = "";
    String oldVer = "";
    String curDbVer = "";
    String oldDbVer = "";
    /**
     * True only when the stored version name differs from the installed one; it makes the back
     * button visible.
     */
    boolean isFirstIn = false;
    private boolean isParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here; initView tests these categories to choose where to forward a token.
        cas = getIntent().getCategories();
        System.out.println("----LoginActivity onCreate----");
        setContentView(R.layout.activity_login_2);
        action =getIntent().getAction();
    }

    @Override
    public void initView() {
        // 获取旧版本
        try {
            // A missing key yields "", which differs from any non-empty versionName, so a fresh
            // install counts as the first start of a new version.
            oldVer = mSharePreferences.getString("version", "");
            // 获取当前版本
            curVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // 新版本第一次启动
            if (!oldVer.equals(curVer)) {
                // Saving the new version first means the first-start flags below are raised once
                // per version.
                mSharePreferences.setString("version", curVer);
                // 微伴 第一次启动
                mSharePreferences.setBoolean("weiban_first_in", true);
                isFirstIn = true;
            }
        }
        catch (NameNotFoundException e) {
            // Only reached if looking up this app's own package fails; the version flags then stay
            // unchanged.
            e.printStackTrace();
        }
        oldDbVer = mSharePreferences.getString("db_version", "");
        // 获取当前数据库版本
        curDbVer = "32";
        System.out.println("curDbVer=" + curDbVer + "oldDbVer=" + oldDbVer);
        // For example, a stored "31" against "32", or no stored value at all, clears the saved
        // selections and then records "32", so this runs once per upgrade.
        if (!oldDbVer.equals(curDbVer)) {
            // 如果升级了 则清空已选的子女、用户和班级
            mSharePreferences.setString("current_child_id", "");
            mSharePreferences.setString("user_id", "");
            mSharePreferences.setString("current_class_id", "");
            System.out.println("数据库已经升级,强制重新选孩子或班");
            mSharePreferences.setString("db_version", curDbVer);
        }

        vLayoutDeclare = (LinearLayout) findViewById(R.id.layout_declare);
        vDeclareCheck = (CheckBox) findViewById(R.id.declare_check);
        vDeclareText = (TextView) findViewById(R.id.declare);

        SpannableString content = new SpannableString(declareText);
        // Only the characters from index 75 to 83 react to taps, and only a TextView widget opens
        // the dialog.
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if ((widget instanceof TextView)) {
                    showDeclareDialog();
                }
            }
        }, 75, 84, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vDeclareText.setText(content);
        // Without this movement method the span is drawn but taps on it are not delivered.
        vDeclareText.setMovementMethod(LinkMovementMethod.getInstance());

        vOk = (Button) findViewById(R.id.ok);
        vOk.setOnClickListener(this);
        vCancle = (Button) findViewById(R.id.cancel);
        vCancle.setOnClickListener(this);
        // Restores the declaration checkbox saved by the ok button in onClick.
        vDeclareCheck.setChecked(mSharePreferences.getBoolean("declare_check", false));

        vModeSpinner = (Spinner) findViewById(R.id.spinner_mode);
        // Restores the mode saved after the last successful school lookup (handler case 15),
        // defaulting to the first mode.
        vModeSpinner.setSelection(mSharePreferences.getInt("login_mode", 0));
        vModeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Offline, the choice is rolled back to the saved mode and the label is reset to
                // the first mode's text, so the shown mode stays the one last looked up.
                boolean isNet = NetIOUtils.isNetworkAvailable(LoginActivity.this);
                if (!isNet) {
                    vModeSpinner.setSelection(mSharePreferences.getInt("login_mode", 0));
                    vAccountText.setText("输入帐号: ");
                    showToast("网络尚未连接");
                    return;
                }
                // Positions 0 to 4 relabel the account field; the same position is sent as
                // account_type in both the school lookup and login.
                switch (position) {
                    case 0:
                        vAccountText.setText("输入帐号: ");
                        break;
                    case 1:
                        vAccountText.setText("输入号码: ");
                        break;
                    case 2:
                        vAccountText.setText("输入昵称: ");
                        break;
                    case 3:
                        vAccountText.setText("输入邮箱: ");
                        break;
                    case 4:
                        vAccountText.setText("输入学号: ");
                        break;
                    default:
                        break;
                }
                // Looks schools up again if the mode differs from the saved one, the typed account
                // differs from the saved one, or no caller is saved; an empty account field skips
                // the lookup. For example, with saved mode 0, account "abc" and a saved caller,
                // choosing mode 1 triggers a lookup, while choosing mode 0 again for "abc" does
                // not.
                if (!(mSharePreferences.getInt("login_mode", 0) == position)
                    || !mAccount.getText().toString().equals(mSharePreferences.getString("account", ""))
                    || "".equals(mSharePreferences.getString("caller", "")) ) {
                    if(mAccount.getText().length()!=0){
                        showProgressDialog("正在切换登录方式...");
                        loadUserSchool();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        vSchoolSpinner = (Spinner) findViewById(R.id.spinner_school);
        vSchoolSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder added in handleSchool, so choosing it leaves
                // caller unchanged; with three schools, position 2 picks schoolList index 1.
                if (!(position == 0)) {
                    caller = schoolList.get(position - 1).getCaller();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        mAccount = (EditText) findViewById(R.id.ed_account);
        mAccount.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Returning true for the done action marks it consumed, so TextView skips its own
                // default handling of that action; other actions pass through unhandled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.v(TAG, "onEditorAction" + mAccount.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        // This activity's onClick, onFocusChange and afterTextChanged all handle the account
        // field.
        mAccount.setOnClickListener(this);
        mAccount.setOnFocusChangeListener(this);
        mAccount.addTextChangedListener(this);
        vAccountText = (TextView) findViewById(R.id.tv_account);
        vLayoutSchool = (RelativeLayout) findViewById(R.id.layout_school);

        mPassWord = (EditText) findViewById(R.id.ed_pwd);

        mBtnLogin = (Button) findViewById(R.id.login_btn);
        mBtnLogin.setOnClickListener(this);

        mRemembPwd = (CheckBox) findViewById(R.id.login_rememb_pwd);
        mRemembPwd.setChecked(mSharePreferences.getBoolean("isremempsd", false));

        Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("登录");
        View dialog = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        builder.setView(dialog);

        // Built once and shown while a login request is pending; every login outcome the handler
        // receives dismisses it.
        mLogingDialog = builder.create();

        // With remember-password on, both fields are refilled; otherwise only the account is, and
        // the password must be typed again.
        if (mSharePreferences.getBoolean("isremempsd", false)) {
            mAccount.setText(mSharePreferences.getString("account", null));
            mPassWord.setText(mSharePreferences.getString("password", null));
            mRemembPwd.setChecked(true);
            
            String[] ss = new String[] { mSharePreferences.getString("account", ""), mSharePreferences.getString("password", ""),
                    vModeSpinner.getSelectedItemPosition() + "", "", mSharePreferences.getString("caller", "") };
        }
        else {
            mAccount.setText(mSharePreferences.getString("account", null));
            mPassWord.setText("");
        }
        // An intent with this action carries a finished sign-in from another module: its extras
        // are copied into preferences and message 2 is posted so the handler opens HomeActivity as
        // after a normal login. All six extras are read, and userIdentifier is unboxed from an
        // Integer.
        action =getIntent().getAction();
        if(action!=null&&action.equals("cn.mellerex.LoginActivity")){
            System.out.println("------istudy intent ------"+(String)getIntent().getExtras().get("userName"));
            mSharePreferences.setString("username", (String)getIntent().getExtras().get("userName"));
            mSharePreferences.setString("token", (String)getIntent().getExtras().get("userToken"));
            mSharePreferences.setString("account", (String)getIntent().getExtras().get("userAccount"));
            mSharePreferences.setString("password", (String)getIntent().getExtras().get("userPassword"));
            mSharePreferences.setString("school_id", (String)getIntent().getExtras().get("userSchoolId"));
            mSharePreferences.setInt("identifier", (Integer)getIntent().getExtras().get("userIdentifier"));
            user_id = mSharePreferences.getString("user_id", "");
            Message msg = new Message();
            msg.what = 2;
            // Posting rather than starting the screen here lets initView return first; the handler
            // runs the switch afterwards on its looper.
            mHandler.sendMessage(msg);
        }else {
            vBackYixiaotong = (Button) findViewById(R.id.back_yixiaotong);
            vBackYixiaotong.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The back button is shown only on the first start of a new version.
            if (isFirstIn) {
                vBackYixiaotong.setVisibility(View.VISIBLE);
            } // endif

            // Routing by category: the first category that matches with a non-empty token wins.
            // Each match stores the token, sets clear_token, reuses the launching intent with a
            // new target class so its extras and categories travel along, and finishes this
            // screen.
            String extraToken = getIntent().getStringExtra("token");
            if (cas != null && cas.contains("active_list") && !Utils.isEmpty(extraToken)) {
                System.out.println("跳 active_list LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                // Home-screen categories finish any running HomeActivity first, so a new one is
                // started rather than the old one brought back; the branches for the other targets
                // leave it running.
                if(HomeActivity.getInstance() != null) {
                    HomeActivity.getInstance().finish();
                }
                Intent intent = getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            else if (cas != null && cas.contains("good_teacher") && !Utils.isEmpty(extraToken)) {
                System.out.println("跳 good_teacher LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                if (HomeActivity.getInstance() != null) {
                    HomeActivity.getInstance().finish();
                }
                Intent intent = getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            else if (cas != null && cas.contains("mother_party") && !Utils.isEmpty(extraToken)) {
                System.out.println("跳 mother_party LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                if (HomeActivity.getInstance() != null) {
                    HomeActivity.getInstance().finish();
                }
                Intent intent = getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            else if (cas != null && cas.contains("ebag") && !Utils.isEmpty(extraToken)) {
                System.out.println("跳 ebag LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                if (HomeActivity.getInstance() != null) {
                    HomeActivity.getInstance().finish();
                }
                Intent intent = getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            else if (cas!=null && cas.contains("app_center")&&!Utils.isEmpty(extraToken)) {
                System.out.println("跳 app_center LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                Intent intent = getIntent();
                // app_center and video_center both open iStudyMainActivity; the forwarded intent
                // keeps its categories.
                intent.setClass(LoginActivity.this, iStudyMainActivity.class);
                startActivity(intent);
                finish();
            }else if (cas!=null && cas.contains("video_center")&&!Utils.isEmpty(extraToken)) {
                System.out.println("跳 video_center LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                Intent intent = getIntent();
                intent.setClass(LoginActivity.this, iStudyMainActivity.class);
                startActivity(intent);
                finish();
            }else if (cas!=null && cas.contains("video_square")&&!Utils.isEmpty(extraToken)) {
                System.out.println("跳 video _square LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                Intent intent = getIntent();
                intent.setClass(LoginActivity.this, VideoSquareMainActivity.class);
                startActivity(intent);
                finish();
            }
            else if(cas != null && cas.contains("weixin") && !Utils.isEmpty(extraToken)) {
                System.out.println("跳 weixin LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                Intent intent = getIntent();
                // weixin and chat_person both go to the LoginActivity of the weixin package, not
                // to this class.
                intent.setClass(LoginActivity.this, cn.mellerex.edu.weixin.LoginActivity.class);
                startActivity(intent);
                finish();
            }else if(cas != null && cas.contains("chat_person") && !Utils.isEmpty(extraToken)){
                System.out.println("跳 chat_person LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                Intent intent = getIntent();
                intent.setClass(LoginActivity.this, cn.mellerex.edu.weixin.LoginActivity.class);
                startActivity(intent);
                finish();
            }
            else if (cas != null && cas.contains("square_meeting") && !Utils.isEmpty(extraToken)) {
                System.out.println("跳家长会 LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                Intent intent = getIntent();
                // square_meeting and square_classroom both open VideoListActivity and differ only
                // in the code extra, "204" or "205".
                intent.putExtra("code", "204");
                intent.setClass(LoginActivity.this, VideoListActivity.class);
                startActivity(intent);
                finish();
            }else if (cas != null && cas.contains("square_classroom") && !Utils.isEmpty(extraToken)) {
                System.out.println("跳同步课堂 LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                Intent intent = getIntent();
                intent.putExtra("code", "205");
                intent.setClass(LoginActivity.this, VideoListActivity.class);
                startActivity(intent);
                finish();
            }else if (cas != null && cas.contains("course_detail") && !Utils.isEmpty(extraToken)){
                System.out.println("跳 课程详情 LoginActivity获取token不为空");
                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                Intent intent = getIntent();
                intent.setClass(LoginActivity.this, VideoDetailActivity.class);
                startActivity(intent);
                finish();
            } else if ((cas != null && cas.contains("weibo") && !Utils.isEmpty(extraToken) )
                    ||!Utils.isEmpty(extraToken)) {
                System.out.println("跳微博首页  LoginActivity获取不为空 token");

                mSharePreferences.setString("token", extraToken);
                mSharePreferences.setBoolean("clear_token", true);
                if (HomeActivity.getInstance() != null) {
                    HomeActivity.getInstance().finish();
                }
                Intent intent = getIntent();
                intent.setClass(this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            else {
                // No token extra: either resume an existing session or stay on this screen.
                LogUtil.Log("LoginActivity", "token为空 重新登录");
                String to = mSharePreferences.getString("token", "");
                // Goes straight home only if a HomeActivity is alive, no re-login was requested
                // through isToLogin, and a token is stored.
                if (HomeActivity.getInstance() != null && !AppApplication.getInstance().isToLogin && !Utils.isEmpty(to)) {
                    Intent intent = getIntent();
                    intent.setClass(this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    // Clears the re-login request, so it applies to this one visit.
                    AppApplication.getInstance().isToLogin = false;
                    // Auto-login needs remember-password, a stored token, a saved account and
                    // password, and a network; the declaration panel is hidden on this path.
                    if (mSharePreferences.getBoolean("isremempsd", false)) {
                            vLayoutDeclare.setVisibility(View.GONE);
                            user_id = mSharePreferences.getString("user_id", "");
                            String token = mSharePreferences.getString("token", null);
                            if (!Utils.isEmpty(token)) {
                                // The array follows login's argument order: account, password,
                                // mode position, province code, caller.
                                String[] ss = new String[] { mSharePreferences.getString("account", ""),
                                        mSharePreferences.getString("password", ""), vModeSpinner.getSelectedItemPosition() + "", "eip",
                                        mSharePreferences.getString("caller", "") };

                                boolean isNetAvilable = NetIOUtils.isNetworkAvailable(this);
                                if (isNetAvilable) {
                                    if (!Utils.isEmpty(ss[0]) && !Utils.isEmpty(ss[1]) && mSharePreferences.getBoolean("isremempsd", false)) {
                                        login(ss);
                                        mLogingDialog.show();
                                    }
                                }
                                else {
                                    Toast.makeText(LoginActivity.this, "网络尚未连接！", Toast.LENGTH_SHORT).show();
                                } // end if
                            } // end if
                    } // end if
                } // end if
            }
        } // end if
    } // end initView()

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles an intent delivered to this existing instance and repeats only the token
        // routing, reading categories and token from the new intent.
        cas = intent.getCategories();
        String extraToken = intent.getStringExtra("token");
        if (cas != null && cas.contains("active_list") && !Utils.isEmpty(extraToken)) {
            System.out.println("跳 active_list LoginActivity获取token不为空");
            mSharePreferences.setString("token", extraToken);
            mSharePreferences.setBoolean("clear_token", true);
            // The incoming intent itself, with its extras and categories, is retargeted to
            // HomeActivity and started; in the other branch a running HomeActivity is finished
            // first. Adding the category again leaves the set unchanged, since it already contains
            // it.
            if (HomeActivity.getInstance() == null) {
                getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                intent.addCategory("active_list");
                startActivity(intent);
            }
            else {
                HomeActivity.getInstance().finish();
                getIntent();
                intent.addCategory("active_list");
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        }
        else if (cas != null && cas.contains("good_teacher") && !Utils.isEmpty(extraToken)) {
            System.out.println("跳 good_teacher LoginActivity获取token不为空");
            mSharePreferences.setString("token", extraToken);
            mSharePreferences.setBoolean("clear_token", true);
            if (HomeActivity.getInstance() == null) {
                getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                intent.addCategory("good_teacher");
                startActivity(intent);
            }
            else {
                HomeActivity.getInstance().finish();
                getIntent();
                intent.addCategory("good_teacher");
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        }
        else if (cas != null && cas.contains("mother_party") && !Utils.isEmpty(extraToken)) {
            System.out.println("跳 mother_party LoginActivity获取token不为空");
            mSharePreferences.setString("token", extraToken);
            mSharePreferences.setBoolean("clear_token", true);
            if (HomeActivity.getInstance() == null) {
                getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                intent.addCategory("mother_party");
                startActivity(intent);
            }
            else {
                HomeActivity.getInstance().finish();
                getIntent();
                intent.addCategory("mother_party");
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        }
        else if (!Utils.isEmpty(extraToken)) {
            System.out.println("LoginActivity获取token不为空");
            mSharePreferences.setString("token", extraToken);
            mSharePreferences.setBoolean("clear_token", true);
            if (HomeActivity.getInstance() == null) {
                getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
            }
            else {
                HomeActivity.getInstance().finish();
                getIntent();
                intent.setClass(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        }
        else {
            // Without a token nothing changes and this screen stays open.
            LogUtil.Log("LoginActivity", "token为空 重新登录");
        } // end if
    } // end onNewIntent(Intent)

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Accepting the declaration hides its panel and saves the checkbox, which initView
            // restores on the next start.
            case R.id.ok:
                vLayoutDeclare.setVisibility(View.GONE);
                mSharePreferences.setBoolean("declare_check", vDeclareCheck.isChecked());
                break;
            case R.id.cancel:
                // Declining closes the login screen.
                finish();
                break;
            case R.id.login_btn:
                // Checks run in the order account, school, password; the first failure shows a
                // toast and stops. The school check applies only while the school row is visible,
                // which is after a lookup returned two or more schools, and position 0 is the
                // placeholder.
                if (Utils.isEmpty(mAccount.getText().toString())) {
                    Toast.makeText(this, "请正确输入账号", 5000).show();
                    break;
                }else if (vLayoutSchool.getVisibility() == View.VISIBLE && (vSchoolSpinner.getSelectedItemPosition() == 0)) {
                    Toast.makeText(this, "请选择学校", 5000).show();
                    break;
                }
                else if (Utils.isEmpty(mPassWord.getText().toString())) {
                    Toast.makeText(this, "请正确输入密码", 5000).show();
                    break;
                }
                user_id = mSharePreferences.getString("user_id", "");
                String[] params = new String[5];
                params[0] = mAccount.getText().toString();
                params[1] = mPassWord.getText().toString();
                params[2] = vModeSpinner.getSelectedItemPosition() + "";
                // Sent as province_code.
                params[3] = "eip";
                // The saved caller is reused only when the account and mode both match the saved
                // ones and a caller is saved; otherwise the field from the latest lookup is sent,
                // which is null if no lookup has run or it found no school.
                if (mSharePreferences.getString("account", "").equals(mAccount.getText().toString())
                    && vModeSpinner.getSelectedItemPosition()  == mSharePreferences.getInt("login_mode", 0)
                    && !"".equals(mSharePreferences.getString("caller", ""))) {
                    params[4] = mSharePreferences.getString("caller", "");
                    Log.v(TAG,"原用户");
                }
                else {
                    params[4] = caller;
                    Log.v(TAG,"新用户");
                }

                // Offline, no request is made and the dialog is not shown.
                boolean isNetAvilable = NetIOUtils.isNetworkAvailable(LoginActivity.this);
                if (isNetAvilable) {
                    login(params);
                    mLogingDialog.show();
                }
                else {
                    Toast.makeText(LoginActivity.this, "网络尚未连接！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Emptying the account clears the password too, so a saved password is not left beside a
        // newly typed account.
        if(mAccount.getText().length()==0){
            mPassWord.setText("");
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
        // Registered only on the account field. The lookup runs when focus has moved from the
        // account to the password field and the account differs from the saved one or no caller is
        // saved; offline it only shows a toast.
        switch (v.getId()) {
            case R.id.ed_account:
                if(!mAccount.isFocused()&&(mPassWord.isFocused())){
                    if (!(mAccount.getText().toString().equals(mSharePreferences.getString("account", "")))
                            || "".equals(mSharePreferences.getString("caller", ""))) {
                        boolean isNet = NetIOUtils.isNetworkAvailable(LoginActivity.this);
                        if(!isNet){
                            showToast("网络尚未连接");
                            return;
                        }
                        Log.v(TAG,"查学校");
                        showProgressDialog("获取账号信息");
                        loadUserSchool();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the typed account and mode position to the school list service; LoadData reports back
     * through mHandler with code 15, whose data holds the reply under "success", or with code 16,
     * which the handler treats as a failed lookup.
     */
    private void loadUserSchool() {
        List<RequestParameter> parameters = new ArrayList<RequestParameter>();
        parameters.add(new RequestParameter("account", mAccount.getText().toString()));
        parameters.add(new RequestParameter("account_type", vModeSpinner.getSelectedItemPosition()+""));

        LoadData.load(LoginActivity.this, mHandler, 15, 16, parameters,
                "http://203.0.113.1/eip-platform-openapi-server/rest/user/list_school");
    }

    /**
     * Shared by every login call; login clears it first so parameters from an earlier attempt are
     * not sent again.
     */
    List<RequestParameter> parameterList = new ArrayList<RequestParameter>();

    /**
     * Expects at least five values in the order account, password, account_type, province_code,
     * caller; a shorter array throws ArrayIndexOutOfBoundsException. The request runs on
     * DefaultThreadPool, and the callback writes preferences and posts a message code, leaving UI
     * changes to mHandler.
     */
    private void login(final String... params) {
        if (parameterList.size() != 0) {
            parameterList.clear();
        }

        parameterList.add(new RequestParameter("account", params[0]));
        parameterList.add(new RequestParameter("password", params[1]));
        parameterList.add(new RequestParameter("account_type", params[2]));
        parameterList.add(new RequestParameter("province_code", params[3]));
        parameterList.add(new RequestParameter("caller", params[4]));

        AsyncHttpGet httpGet = new AsyncHttpGet(null, "http://203.0.113.1/eip-platform-openapi-server/rest/user/login", parameterList, new RequestResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.i("HttpPostExample", "HttpPostExample  request  onSuccess");
                try {
                    userObject = new JSONObject(result.toString());

                    // ret_code "0" means success, "-204" and "-206" map to their own message codes
                    // with matching hints, and any other code becomes the generic failure 3.
                    String retCode = userObject.getString("ret_code");
                    if ("0".equals(retCode)) {
                        Message msg = new Message();
                        msg.what = 2;

                        // All session data is saved before message 2 is sent, because the handler
                        // reads the token back from preferences. Account and password are taken
                        // from the fields at reply time, while caller comes from params[4];
                        // user_type is also copied into AppApplication.
                        mSharePreferences.setString("token", userObject.getString("token"));
                        JSONObject user = userObject.getJSONObject("user");
                        mSharePreferences.setString("account", mAccount.getText().toString());
                        mSharePreferences.setInt("identifier", user.optInt("user_type"));
                        AppApplication.getInstance().user_type = user.optInt("user_type");
                        LogUtil.Log(TAG, "登陆user_type="+user.optInt("user_type"));
                        mSharePreferences.setString("password", mPassWord.getText().toString());
                        mSharePreferences.setString("user_name", user.optString("name"));
                        // Remember-password is stored here, so it changes only after a successful
                        // login.
                        mSharePreferences.setBoolean("isremempsd", mRemembPwd.isChecked());
                        mSharePreferences.setString("user_id", user.optString("id"));
                        mSharePreferences.setString("user_pic", user.optString("pic"));
                        mSharePreferences.setString("school_id", user.optString("school_id"));
                        mSharePreferences.setString("caller", params[4]);

                        mHandler.sendMessage(msg);
                    }
                    else if ("-204".equals(retCode)) {
                        Message msg = new Message();
                        msg.what = -204;

                        mHandler.sendMessage(msg);
                    }
                    else if ("-206".equals(retCode)) {
                        Message msg = new Message();
                        msg.what = -206;

                        mHandler.sendMessage(msg);
                    }
                    else {
                        Message msg = new Message();
                        msg.what = 3;

                        mHandler.sendMessage(msg);
                    }
                }
                catch (JSONException e1) {
                    // A reply that is not valid JSON or lacks ret_code, or on success lacks token
                    // or user, is only printed; no message is sent, so the login dialog stays
                    // open.
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFail(Exception e) {
                // Request failures become message 3, the generic login failure.
                Log.i("HttpPostExample", "HttpPostExample  request   onFail :" + ((RequestException) e).getMessage());
                Message msg = new Message();
                msg.what = 3;

                mHandler.sendMessage(msg);
            }
        });

        DefaultThreadPool.getInstance().execute(httpGet);
        requestList.add(httpGet);
    }
    
    /**
     * Created with the looper of the thread that builds the activity, so outcomes posted from the
     * thread pool are handled there, and views and dialogs are touched only from this switch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    LogUtil.Log(TAG, mSharePreferences.getInt("identifier", -1)+"");
                    // A new intent carrying only the token is used, unlike the routing branches
                    // that forward the launching intent.
                    Intent startIntent = new Intent(LoginActivity.this, HomeActivity.class);
                    startIntent.putExtra("token", mSharePreferences.getString("token", ""));
                    startActivity(startIntent);
                    overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);
                    // finish only schedules the activity's end, so the dialog can still be
                    // dismissed and the toast shown afterwards.
                    finish();
                    mLogingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "登录成功", 5000).show();
                    break;

                case 3:
                    mLogingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "登录失败", 5000).show();
                    break;
                case -204:
                    mLogingDialog.dismiss();
                    showToast("用户不存在,请正确输入帐号或更换登录方式");
                    break;
                case -206:
                    mLogingDialog.dismiss();
                    showToast("密码有误,请正确输入密码");
                    break;
                case 15:
                    dismissProgressDislog();
                    // The mode is saved only after a lookup succeeds, so login_mode tracks the
                    // mode of the last successful lookup.
                    mSharePreferences.setInt("login_mode",vModeSpinner.getSelectedItemPosition());
                    String result = msg.getData().getString("success");
                    handleSchool(result);
                    break;
                case 16:
                    dismissProgressDislog();
                    // A failed lookup leaves caller and the school row as they were.
                    showToast("分析帐号异常,可能无法正常登录");
                    break;
            }

        }
    };


    /**
     * Shows the full declaration in a new dialog each time the span is tapped; declareDialog
     * refers only to the latest one.
     */
    public void showDeclareDialog() {
        Builder builder = new Builder(this);
        View layout = this.getLayoutInflater().inflate(R.layout.declare_dialog, null);
        declareDialog = new Builder(this).setView(layout).create();
        declareDialog.show();

    }

    /**
     * Clears the image cache, then asks the launcher through the INSTALL_SHORTCUT broadcast for a
     * shortcut named after the app. The duplicate extra set to false requests no second copy, and
     * tapping the shortcut starts this class with its own action.
     */
    private void addShortcut() {
        boolean flag = Utils.delAllFile(SPConfig.IMAGE_CACHE_PATH);
        System.out.println("创建快捷方式删除旧图片=" + flag);
        // 在桌面添加快捷方式
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        shortcutIntent.putExtra("duplicate", false);

        String action = "com.android.action.test";
        Intent respondIntent = new Intent(this, this.getClass());
        respondIntent.setAction(action);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, respondIntent);

        Intent sintent = new Intent(getApplicationContext(), LoginActivity.class);

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.weibo_icon3);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        sendBroadcast(shortcutIntent);
    }

    /**
     * Zero schools clears caller and hides the row; one school takes its caller without asking;
     * more build a spinner list with the placeholder at 0. For example, schools A and B give
     * ["请选择学校", A, B], and login stays blocked until A or B is picked, while caller keeps its old
     * value until then.
     */
    public void handleSchool(String res) {
        schoolList = ResponseJson2Model.getSchoolList(res);
        if (schoolList.size() == 0) {
            caller = null;
            vLayoutSchool.setVisibility(View.GONE);
        }else {
            if (schoolList.size() == 1) {
                caller = schoolList.get(0).getCaller();
                vLayoutSchool.setVisibility(View.GONE);
            }else {
                String[] schools = new String[schoolList.size() + 1];
                schools[0] = "请选择学校";
                for (int i = 0; i < schoolList.size(); i ++) {
                    schools[i + 1] = schoolList.get(i).getSchool_name();
                }
                setSpinner(schools, vSchoolSpinner);
            } // end if
        } // end if
    }

    /**
     * Sets a new adapter, which replaces any earlier school list, and makes the school row visible
     * so onClick starts requiring a choice.
     */
    private void setSpinner(String[] data, Spinner sp) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        sp.setAdapter(adapter);
        vLayoutSchool.setVisibility(View.VISIBLE);
    }

    @Override
    public void initDatas() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to MobclickAgent as a pair for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
