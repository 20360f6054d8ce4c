/*
 * Shows the app search results that the app centre home screen placed in CacheUtil under
 * "app_result_list". initUI reads that entry once, gives the list to the adapter and removes the
 * entry. Tapping a row opens AppDetailActivity with the app's name, version id and app id. The
 * back arrow finishes the activity.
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
import cn.mellerex.istudy.activity.app.adapter.AppSearchResultAdapter;
import cn.mellerex.istudy.model.App;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.List;

/**
 * 应用搜索结果页
 */

public class AppSearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    public final static String TAG = "AppSearchResultActivity";

    private TextView vTitle;

    private ImageView vBack;

    private ListView vResultListView;
    
    private AppSearchResultAdapter mAdapter;
    
    /**
     * Null when the cache held nothing under the key, in which case the list view stays empty.
     */
    private List<App> apps;

    /**
     * Passed to the adapter but adds nothing to the default handleMessage.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.istudy_activity_app_search_result);
        super.onCreate(savedInstanceState);
        initUI();
    }

    public void initUI() {

        vTitle = (TextView) findViewById(R.id.tv_title);
        vTitle.setText("搜索结果");

        vBack = (ImageView) findViewById(R.id.iv_back);
        vBack.setOnClickListener(this);
        
        vResultListView = (ListView) findViewById(R.id.lv_search_result);
        
        mAdapter = new AppSearchResultAdapter(this, handler);
        vResultListView.setAdapter(mAdapter);
        
        vResultListView.setOnItemClickListener(this);

        // 搜索结果由应用中心首页放入缓存
        apps = (List<App>)CacheUtil.getCache("app_result_list");
        // The cache entry is removed only after a non-empty list has been given to the adapter, so
        // a later search result page never shows these results again.
        if (!Utils.listIsNullOrEmpty(apps)) {
            mAdapter.setList(apps);
            CacheUtil.removeCache("app_result_list");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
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

    	// The position indexes apps directly, because it is the same list given to mAdapter; the
    	// three extras match those sent from the home screen's grid.
    	Bundle bd = new Bundle();
        bd.putString("app_name", apps.get(position).getAppName());
        bd.putString("app_version_id", apps.get(position).getAppVersionId());
        bd.putString("app_id", apps.get(position).getAppId());
        startActivity(AppDetailActivity.class, bd);
    }

}
