/*
 * Shows a pull-to-refresh file list filled with ten placeholder News items. initUI connects the
 * XListView to a FileListAdapter. Refresh and load-more only wait two seconds on handler and then
 * stop the indicators; they fetch nothing. The same handler, which is also given to the adapter,
 * clears the loading state for every message and reacts to the no-network and relogin codes.
 */
package cn.mellerex.edu.weixin.activity.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.mellerex.edu.weixin.MainActivity;
import cn.mellerex.edu.weixin.adapter.FileListAdapter;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.model.News;
import cn.mellerex.edu.weixin.view.XListView;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

/**
 * 文件列表页
 */
public class FileListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    FileListAdapter
            mAdapter;
    XListView
            mListView;
    ArrayList<News>
            news = new ArrayList<News>();


    @Override
    protected void onCreate(Bundle bd) {
        setContentView(R.layout.activity_file_list);
        super.onCreate(bd);

    }


    @Override
    public void initUI() {
        super.setParent(MainActivity.self);
        vTitle.setText("我的文件");
        // handler is an instance field set during construction, so it is already non-null here
        // even though it is declared further down.
        mAdapter = new FileListAdapter(this, handler);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setPullLoadEnable(true);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoad();
                    }
                }, 2000);
            }
            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onLoad();
                    }
                }, 2000);
            }
        });
        initData();
    }

    /**
     * Appends ten empty News objects; calling this again would add ten more to the same list.
     */
    private void initData(){
        for(int i = 0;i < 10;i++){
            News n = new News();
            news.add(n);
        }

        mAdapter.setList(news);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Both indicators are stopped whichever gesture started the delay, and the time label is
        // set to 刚刚 (just now).
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Loading is hidden for every message, including codes that have no case below.
            showLoading(false);
            switch (msg.what) {
                case -567:
                    showTips(getResources().getString(R.string.no_network), 2000);
                    break;
                // -202 is the code DoClassMemberGet sends when the token is rejected.
                case -202:
                    showReloginDialog();
                    hideTips();
                    break;
            }
        }
    };

}
