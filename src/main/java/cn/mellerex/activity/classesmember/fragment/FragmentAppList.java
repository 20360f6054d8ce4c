/*
 * Shows a list of apps fetched from a remote service and, when a row is tapped, either offers to
 * download a companion app or opens it. onCreateView builds an empty list and adapter.
 * loadOperateAppList then sends a request whose reply comes back to handler as LOAD_APP_SUCCESS or
 * LOAD_APP_FAIL; on success showAppList parses the JSON and gives the new list to the adapter. A
 * tap stores the row in currentPos and calls checkInstall with the item's id. checkInstall looks
 * up the package and either shows an install dialog or shows a progress dialog and launches the
 * app after a delay. The handler closes that shared progress dialog on every reply and on message
 * 0.
 */
package cn.mellerex.activity.classesmember.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.mellerex.activity.classesmember.ItemAppListModel;
import cn.mellerex.activity.classesmember.adapter.ItemAppListAdapter;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.dao.ResponseJson2Model;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAppList extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, because the framework rebuilds a
	 * fragment with the no-argument constructor, which leaves this null.
	 */
	private String userId;
	private ListView appListView;
    private ArrayList<ItemAppListModel> appList ;
    private ItemAppListAdapter adapter;
    private SharedPreferencesUtil mSharePreferences;
	/**
	 * Codes handed to LoadData.load so handler can tell the reply apart; code 0 is used separately
	 * by checkInstall to close the progress dialog.
	 */
	private static final int LOAD_APP_SUCCESS = 8001;
	private static final int LOAD_APP_FAIL = 8002;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Row index of the last tap; checkInstall uses it to pick the dialog text, and row 0 gets a
	 * different message.
	 */
	private int currentPos;
	
	
	public FragmentAppList(){
	}
	
	public FragmentAppList(String userId){
		this.userId = userId;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a first creation, so the constructor's value stays; otherwise the
        // saved value replaces it.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_app_list,null);
	    
	    // A new empty list on each view creation, so the size check below is always true and every
	    // new view starts a load.
	    appList = new ArrayList<ItemAppListModel>();
         
        // Must exist before the load below, since loadOperateAppList reads the token from it.
        mSharePreferences = new SharedPreferencesUtil(getActivity());
	    
	    initView(view);
	    
	    if(appList.size() == 0){
	    	loadOperateAppList("3");
	    }
	    
	    return view;
	}

	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	}
	
	private void initView(View view){
		appListView = (ListView)view.findViewById(R.id.fragment_app_list);
	    
	    adapter = new ItemAppListAdapter(getActivity(), appList);
	    appListView.setAdapter(adapter);
		
	    appListView.setOnItemClickListener(this);
	}
	
	/**
	 * Sends the stored token, the given type and userId, always asking for page 1 with size 100,
	 * so rows beyond the first 100 are not requested; the reply reaches handler.
	 */
	private void loadOperateAppList(String type) {
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", mSharePreferences
			.getString("token", null)));

		parameterList.add(new RequestParameter("operate_type", type));
		parameterList.add(new RequestParameter("user_id", userId));
		parameterList.add(new RequestParameter("page_num", "1"));
		parameterList.add(new RequestParameter("page_size", "100"));
		LoadData.load(getActivity(), handler, LOAD_APP_SUCCESS, LOAD_APP_FAIL, parameterList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/app/list_operate");
	}
    
	/**
	 * Replaces the field with the parsed list, but the adapter only receives it when it is
	 * non-empty, so an empty reply leaves the rows already shown.
	 */
	protected void showAppList(String stringJson) {
		appList = ResponseJson2Model.getAppList(stringJson);
		
		if(appList.size() != 0 )
			adapter.setList(appList);
	}
    
	/**
	 * The success reply carries the JSON text under the "success" key of the message data.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LOAD_APP_SUCCESS:
					String res = msg.getData().getString("success");
					dismissProgressDislog();
					showAppList(res);
					break;
				case LOAD_APP_FAIL:
					dismissProgressDislog();
					// The fragment may be detached when the reply arrives, and the toast needs a
					// context.
					if(getActivity() != null){
						Toast.makeText(getActivity(), "获取数据失败", 1000).show();
					}
					
					break;	
				// Sent by the delayed runnable in checkInstall to close its progress dialog.
				case 0:
					dismissProgressDislog();
					break;	
				default:
					break;
			}
		}

    };

	/**
	 * 检查应用是否已安装：未安装时提示下载，已安装时跳转到应用
	 */
	private void checkInstall(final String packageName, final String apkUrl,
			final String mainActivityName, final int id, final String user) {
		
		// Stays null when the lookup throws NameNotFoundException, and that null is what selects
		// the install branch below.
		PackageInfo packageInfo = null;
        try {  
            packageInfo = getActivity().getPackageManager().getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            
            if(packageInfo != null){
            	ActivityInfo[] activitys = packageInfo.activities;  
                System.out.println("入口activity="+activitys[0].name);
                if(!Utils.isEmpty(activitys[0].name)){
                	String launchActivity = activitys[0].name;
  
                    
                }
            }  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }
		
        //没有安装apk
		if (packageInfo == null) {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
			
			
			// The first row gets an app-centre prompt, every other row a plain install question.
			if(currentPos == 0){
				builder2.setMessage("更多学习资源,尽在应用中心!");
			}else {
				builder2.setMessage("是否安装此软件");
			}
		
			builder2.setTitle("安装提示");
			builder2.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens apkUrl with ACTION_VIEW, leaving the download to whatever app
							// handles the link.
							Intent intent = new Intent();  
				            intent.setAction("android.intent.action.VIEW");  
				            Uri content_url = Uri.parse(apkUrl);  
				            intent.setData(content_url);  
				            startActivity(intent);
							
							dialog.dismiss();
						}
					});
			
			builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog ad = builder2.create();
			ad.show();
		} else {
			//已安装apk
			showProgressDialog("正在前往应用中心...");
			// After 1500 ms message 0 closes the dialog; the launch happens only for the one
			// package name tested below, passing token, account and the row's id as versionId.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					handler.sendEmptyMessage(0);
					//切换到对应程序
					try {
						if (packageName.equals("cn.mellerex.istudy.android")) {
							Intent intent = getActivity().getPackageManager()
									.getLaunchIntentForPackage(
											packageName);
							intent.putExtra("token",
									mSharePreferences.getString("token", null));
							intent.putExtra("user", mSharePreferences
									.getString("account", null));
							intent.putExtra("versionId", id);
							// Replaces the MAIN action of the launch intent, so the target app
							// receives this action instead.
							intent.setAction("cn.mellerex.istudy.android.activity.AppInfoActivity");
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}, 1500);

		}
	}
	
	/**
     * 显示进度框
     */
    public void showProgressDialog(String message) {
        // Closes any dialog still showing before the field is replaced, so only one is on screen
        // at a time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * 隐藏进度框
     */
    public void dismissProgressDislog() {
        // Does nothing when no dialog was created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.currentPos = position;
		// Only the item's id comes from the row; the package, download URL and activity name are
		// the same for every row.
		ItemAppListModel itemModel = (ItemAppListModel) adapter.getItem(position);
		
        // The download URL comes from preferences, falling back to a built-in default when the key
        // is unset.
        checkInstall("cn.mellerex.istudy.android", mSharePreferences.getString("appcenter_download_url", "http://www.umeng.com/uploads/apps/YOUR_UMENG_APP_ID/istudy.22456950.apk"),
        		"cn.mellerex.istudy.android.activity.ApphomeActivity", itemModel.getId(), null);
		
		
		
	}
}
