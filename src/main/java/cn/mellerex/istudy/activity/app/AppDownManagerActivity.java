/*
 * Lists apps that are still downloading and apps that have finished, both read from AppDao. In
 * initUI the activity registers itself with the DownloadUtil singleton as the app buffer listener.
 * Every start, update, finish or fail callback, and every onResume, then runs refreshList to
 * rebuild both lists. refreshList first deletes the database rows of finished apps whose apk file
 * is no longer in the cache directory, then hands the two lists to the adapter. The back arrow
 * finishes the activity.
 */
package cn.mellerex.istudy.activity.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.activity.app.adapter.AppManageAdapter;
import cn.mellerex.istudy.common.Const;
import cn.mellerex.istudy.dao.AppDao;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.utils.DownloadUtil;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.istudy.utils.PackageManagerUtil;
import cn.mellerex.weibo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App 下载管理
 */

public class AppDownManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadUtil.AppBufferListener, AdapterView.OnItemLongClickListener{

    public final static String TAG = "AppDownManagerActivity";

    private TextView vTitle;

    private ImageView vBack;

    private ListView vListView;
    
    private AppManageAdapter adapter;
    
    /**
     * Replaced with a fresh query result on every refreshList; the empty list created in initUI
     * only holds the place until the first refresh.
     */
    private List<App> downloadingApps;
    
    private List<App> finshDownApps;
    
    private AppDao appDao;
    
    private PackageManagerUtil pkgUtil;


    /**
     * Given to the adapter, but handleMessage adds nothing to the default, so any message posted
     * to it is ignored here.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.istudy_activity_app_manage);
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
    	
    	appDao = new AppDao(this);
    	
    	downloadingApps = new ArrayList<App>();
    	
    	finshDownApps = new ArrayList<App>();
    	
    	pkgUtil = new PackageManagerUtil(this);
    	
        vTitle = (TextView) findViewById(R.id.tv_title);
        vTitle.setText("下载管理");

        vBack = (ImageView) findViewById(R.id.iv_back);
        vBack.setOnClickListener(this);
        
        vListView = (ListView) findViewById(R.id.lv_app_manage);
        vListView.setOnItemLongClickListener(this);
        
        // The adapter is built before the listener is registered at the end of initUI, so any
        // callback that reaches refreshList already has an adapter to update.
        adapter = new AppManageAdapter(this, handler);
        vListView.setAdapter(adapter);
        
        DownloadUtil.getInstance().setOnAppBufferListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
        	finish();
            break;
        default:
            break;
        }
    }

	@Override
	public void initView() {


	}

	@Override
	public void initDatas() {

	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

	@Override
	public void onStartBuffing(App app) {
		// Each download callback ignores the app it carries and re-reads both lists from the
		// database.
		refreshList();
	}

	@Override
	public void onFinishBuffing(App app) {
		refreshList();
	}

	@Override
	public void onUpdateBuffing(App app) {
		refreshList();
	}

	@Override
	public void onFailBuffing(App app) {
		refreshList();
	}

	@Override
	public void onInterrupt(App app) {
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume picks up apk files deleted while the activity was hidden, and
		// download changes made while it was away.
		refreshList();
	}
	
	public void refreshList()
	{
		downloadingApps = appDao.querryDownloadingApp();
		finshDownApps = appDao.querryFinishDownApp();
		LogUtil.LogV(TAG, "------finshDownApps-----" + finshDownApps.size());
		// 已下载但安装包文件已不存在的记录从数据库中删除
		for (int i = 0; i < finshDownApps.size(); i++)
		{
			LogUtil.LogE(TAG, 
					"--i--" + i + "--name--"+finshDownApps.get(i).getAppName() + 
					";--getPkgName--" + finshDownApps.get(i).getPkgName());
			// The expected file name comes from the app name, not the package name; for example an
			// app named Foo is looked up as Const.APK_CACHE_PATH + "Foo.apk".
			String apkPath = Const.APK_CACHE_PATH + finshDownApps.get(i).getAppName() + ".apk";
			File f = new File(apkPath);
			if(!f.exists())
			{
					// Only the database row is deleted. The in-memory list keeps the item, so the
					// loop index stays valid and the log below can still read its name.
					appDao.deleteApp(finshDownApps.get(i));
					LogUtil.LogE(TAG, 
							"--i-d-" + i + "--name--"+finshDownApps.get(i).getAppName() + 
							";--getPkgName--" + finshDownApps.get(i).getPkgName());
			}
		}
		// Queried again so the adapter receives the finished list without the rows deleted above.
		finshDownApps = appDao.querryFinishDownApp();
		adapter.setLists(downloadingApps, finshDownApps);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
