/*
 * Shows the courses handed over through a shared cache entry and opens a course's detail screen
 * when a row is tapped. onCreate sets the layout, runs the base onCreate, then calls initUI.
 * initUI wires the title, back button and list, reads the list cached under "course_result_list",
 * hands it to a VideoListAdatper and removes that cache entry. The same list, kept in a field,
 * supplies the id and name that onItemClick puts in the Bundle for VideoDetailActivity.
 */
package cn.mellerex.istudy.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.activity.video.adapter.VideoListAdatper;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.List;

/**
 * 视频搜索结果界面
 */
public class VideoSearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "VideoSearchResultActivity";

    private TextView vTitle;

    private ImageView vBack;

    private ListView vResultListView;

    private VideoListAdatper mAdapter;

    /**
     * The same list instance is given to the adapter, so a tapped position indexes exactly the row
     * that was drawn.
     */
    private List <Course> coures;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set first so that the findViewById calls in initUI find views of
        // this layout.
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
        mAdapter = new VideoListAdatper(this, handler);
        vResultListView.setAdapter(mAdapter);
        vResultListView.setOnItemClickListener(this);

        // The cast is unchecked: whatever was cached under this key is treated as a list of
        // Course.
        coures = (List <Course>) CacheUtil.getCache("course_result_list");
        if (!Utils.listIsNullOrEmpty(coures)) {
            mAdapter.setList(coures);
            // The entry is cleared only after a non-empty list was used, so a null or empty result
            // leaves the cache as it was and the list shows no rows.
            CacheUtil.removeCache("course_result_list");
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
        }
    }

    @Override
    public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
        Bundle bd = new Bundle();
        // The adapter draws coures in order, so position maps straight to an index in this list.
        bd.putString("course_id", coures.get(position).getId());
        bd.putString("course_name", coures.get(position).getName());
        // The base class helper starts the detail screen with the course id and name as extras.
        startActivity(VideoDetailActivity.class, bd);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initDatas() {

    }
}
