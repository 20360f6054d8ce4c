/*
 * Wraps the server calls and intents around an external messaging app. LoadIsYiliao asks the
 * server whether a phone number uses the app, and upTelState updates a stored phone status by
 * token. invite opens an SMS composer with an invitation, and checkInstallyiliao either opens a
 * chat in the installed app or offers its download page. Both requests run asynchronously through
 * FinalHttp and report only through the Handler given to the constructor, using the what codes
 * declared below. The dialogs need the context to be an Activity that can show windows.
 */
package cn.mellerex.activity.yiliao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据访问类
 *
 */
public class YiliaoData
{
    public static final String TAG = "YiliaoData";
    public static final String MAIN_URL = "http://203.0.113.39/eip-platform-openapi-server/rest";
    public static final String URL_IS_YILIAO = MAIN_URL +  "/weibo/yiliao/if_yiliao_user";//根据手机号判断是否开通翼聊接口
    public static final String URL_UP_TEL_STATE = MAIN_URL +  "/weibo/attention/up_tel_state";//微群修改手机号状态接口

    /**
     * Message what codes posted to the handler. The IS_YILIAO_* codes answer LoadIsYiliao and the
     * UP_TEL_STATE_* codes answer upTelState; UP_TEL_STATE_FALSE also covers request and parse
     * failures.
     */
    public static final int IS_YILIAO_TRUE = 441;//判断是否开通翼聊返回是
    public static final int IS_YILIAO_FALSE = 442;//判断是否开通翼聊返回否
    public static final int IS_YILIAO_FAIL = 4420;//判断是否开通翼聊请求失败
    public static final int UP_TEL_STATE_TRUE = 443;//修改通讯录表是否开通翼聊字段成功
    public static final int UP_TEL_STATE_FALSE = 444;//修改通讯录表是否开通翼聊字段失败

	/**
	 * Used for the package lookup, resources, dialogs and starting activities in
	 * checkInstallyiliao.
	 */
	Context context;
    /**
     * Receives every result code from both requests; the owner's handleMessage decides what each
     * one means.
     */
    Handler handler;

    public YiliaoData(Context context, Handler handler){
    	this.context = context;
        this.handler = handler;
    }

    /**
     * 根据手机号判断是否开通翼聊
     *
     * @param tel 手机号码
     */
    public void LoadIsYiliao(String tel){
        // Spaces are stripped, so "138 0000 0000" is sent as "13800000000"; tel must not be null.
        String s = tel.replaceAll(" ","");
		FinalHttp f = new FinalHttp();     
		AjaxParams params = new AjaxParams();
		params.put("tel", s);
		
		LogUtil.Log("电话=", s);
		
		LogUtil.Log("LoadIsYiliao 请求地址=", f.getUrlWithQueryString(URL_IS_YILIAO, params));
		
		f.get(URL_IS_YILIAO, params,new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				 // A failure with a null or empty message posts nothing, so the caller only hears
				 // IS_YILIAO_FAIL when the library supplies a message.
				 Message msg = new Message();
                 msg.what = IS_YILIAO_FAIL;
                 if (!Utils.isEmpty(strMsg)) {
                	 handler.sendMessage(msg);
                 }
                 LogUtil.Log(TAG,"loadWorkList onFailure:" + strMsg);
			}
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				
				try {
    				// The body must be a JSON object. A missing result field counts as false, so
    				// {"result":true} posts IS_YILIAO_TRUE and {} posts IS_YILIAO_FALSE.
    				JSONObject object = new JSONObject(o.toString());
    				
    				LogUtil.Log(TAG, "LoadIsYiliao onSuccess=" + o.toString());
    				
        			boolean result = object.optBoolean("result", false);
        			if (result) {
        				handler.sendEmptyMessage(IS_YILIAO_TRUE);
        			}else {
        				handler.sendEmptyMessage(IS_YILIAO_FALSE);
					}
				} catch (JSONException e) {
					// For a body that is not JSON, the stack trace is captured as a string so it
					// can go through LogUtil. The caller then gets IS_YILIAO_FAIL, which keeps it
					// apart from a false answer.
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG,"IsYiliao报错:" + sw.toString());
					handler.sendEmptyMessage(IS_YILIAO_FAIL);
				}
			}
		});
    }
    
    /**
     * 根据token，修改该手机号是否开通翼聊的状态
     *
     * @param token
     */
    public void upTelState(String token){
		FinalHttp f = new FinalHttp();     
		AjaxParams params = new AjaxParams();
		// The token is sent as a query parameter with no local check.
		params.put("token", token);
		
		// Logs only the base URL, not the full query string that LoadIsYiliao logs.
		LogUtil.Log("upTelState 请求地址=", URL_UP_TEL_STATE);
		
		f.get(URL_UP_TEL_STATE, params,new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				 // Like LoadIsYiliao, an empty failure message posts nothing; otherwise a failure
				 // shares UP_TEL_STATE_FALSE with a false result.
				 Message msg = new Message();
                 msg.what = UP_TEL_STATE_FALSE;
                 if (!Utils.isEmpty(strMsg)) {
                	 handler.sendMessage(msg);
                 }
                 LogUtil.Log(TAG,"upTelState onFailure:" + strMsg);
			}
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				
				try {
    				JSONObject object = new JSONObject(o.toString());
    				
    				LogUtil.Log(TAG, "upTelState onSuccess=" + o.toString());
    				
        			// Follows the same result convention as LoadIsYiliao, but parse errors also
        			// map to UP_TEL_STATE_FALSE, so callers cannot tell a parse error from a
        			// refusal.
        			boolean result = object.optBoolean("result", false);
        			if (result) {
        				handler.sendEmptyMessage(UP_TEL_STATE_TRUE);
        			}else {
        				handler.sendEmptyMessage(UP_TEL_STATE_FALSE);
					}
				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log(TAG,"upTelState报错:" + sw.toString());
					handler.sendEmptyMessage(UP_TEL_STATE_FALSE);
				}
			}
		});
    }
    
    /**
     * 弹出短信邀请页面
     *
     * @param activity
     */
    public void invite(final Activity activity,final SharedPreferencesUtil mSharePreferences) {
    	// The dialog is built on the activity passed in, not the stored context; the cancel button
    	// only closes it.
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity)
			.setTitle("提醒")
			.setMessage("该用户没有开通翼聊，是否短信邀请他开通?");
		
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	String appName = activity.getResources().getString(R.string.app_name);

	        	// A non-empty "app_url" online config value from the Umeng SDK overwrites the
	        	// cached client_download_url, so the last fetched value stays in preferences for
	        	// later calls.
	        	String appUrl = MobclickAgent.getConfigParams(activity, "app_url");
	        	if (!Utils.isEmpty(appUrl)) {
	        		System.out.println("appUrl=" + appUrl);
	        		mSharePreferences.setString("client_download_url", appUrl);
				}
	        	
	        	String url = mSharePreferences.getString("client_download_url", "");
	        	if (Utils.isEmpty(url)) {
				}
	        	
	        	// An empty smsto: URI opens the SMS composer with no recipient, so the user picks
	        	// the contact; only the body is prefilled.
	        	Uri smsToUri = Uri.parse("smsto:");  
		        Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		        mIntent.putExtra("sms_body", "邀您使用翼聊,下载地址:http://wap.ecplive.cn/downyl");
		        activity.startActivity(mIntent);
	        }
	    });

	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        }
	    });
	    
	    builder.create().show();
    }
    
    
    /**
     * 打开翼聊
     *
     * @param mClassMemModel
     */
    public void checkInstallyiliao(ClassMemberModel mClassMemModel) {
        PackageInfo packageInfo;
        try {
            // GET_ACTIVITIES fills packageInfo.activities. If the package is not installed,
            // getPackageInfo throws NameNotFoundException, packageInfo becomes null, and the
            // install prompt below is shown.
            packageInfo = context.getPackageManager().getPackageInfo("com.quavivex.android.ecp",
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
            if (packageInfo != null) {
                ActivityInfo[] activitys = packageInfo.activities;
                System.out.println("入口activity=" + activitys[0].name);
                if (!Utils.isEmpty(activitys[0].name)) {
                    String name = activitys[0].name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        // When the app is not installed, the user is offered its download page, opened with an
        // ACTION_VIEW intent.
        if (packageInfo == null) {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
            builder2.setMessage("是否安装翼聊?");
            builder2.setTitle("安装提示");
            builder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    String weiboUrl = "http://wap.ecplive.cn/downyl";
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(weiboUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);

                    dialog.dismiss();
                }
            });
            builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
            builder2.create().show();
        } else {
            Intent intent = new Intent();
            // The explicit component plus action target the app's message page. The extras carry
            // the app id from resources and the member's name and phone.
            intent.setComponent(new ComponentName("com.quavivex.android.ecp",
                    "com.quavivex.android.ecp.MessagePageActivity"));
            intent.setAction("com.quavivex.android.ecp.Message");

            intent.putExtra("appid", context.getResources().getString(R.string.yiliao_appid));
            intent.putExtra("name", mClassMemModel.getName());
            intent.putExtra("phone", mClassMemModel.getPhone());
            intent.putExtra("need_show_local_sms_view", true);
            
            intent.putExtra("is_public_account", false);
              
            LogUtil.Log(TAG, "打开翼聊前:");
            // Any exception from starting the activity is treated as an outdated install and leads
            // to a prompt to download it again.
            try {
                context.startActivity(intent);
            }
            catch (Exception e) {
            	StringWriter sw = new StringWriter();
        		e.printStackTrace(new PrintWriter(sw, true));
        		LogUtil.Log(TAG,"打开翼聊报错:" + sw.toString());
        		System.out.println("打开翼聊报错:" + sw.toString());
                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                builder2.setMessage("您的翼聊版本太旧，是否重新下载?");
                builder2.setTitle("安装提示");
                builder2.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String weiboUrl = "http://wap.ecplive.cn/downyl";
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(weiboUrl);
                        intent.setData(content_url);
                        context.startActivity(intent);

                        dialog.dismiss();
                    }
                });
                builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder2.create().show();
            }
        }
    }
}
