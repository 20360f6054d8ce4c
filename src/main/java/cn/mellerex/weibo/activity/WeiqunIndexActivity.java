/*
 * Shows a pageable list of groups, filtered by category tabs built from a tag list fetched from
 * the server, and lets the user open a group they belong to or start creating one. Every request
 * goes through LoadData with the shared handler and a message code, and handleMessage parses the
 * "success" string to update the list, the tabs or navigation. The sortId field is the state
 * shared between the tabs and the list: -1 loads all groups, -2 loads liked groups, and any other
 * value is a tag id. The list view's load-more callback picks the request from sortId, and
 * refreshWeiqun empties the list so loading starts again under the current filter.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.weiqun.CreateSmallGroupActivity;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiqunListAdapter;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.bean.WeiqunSort;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.LazyLoadListView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeiqunIndexActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 网络异常
     */
    public static final int MSG_NETWORK_ERROR = -1;

    /**
     * 加载微群信息
     */
    private static final int MSG_WEIQUN_MESSAGE_SUCCESS = 6301;
    /**
     * 加入微群
     */
    public static final int MSG_WEIQUN_JOIN = 6302;

    public static final int MSG_WEIBO_ATTENTION_ADD_REL = 6303;
    /**
     * 判断是否可以创建微群成功
     */
    public static final int MSG_IF_CREATE_WEIQUN = 6304;
    /**
     * 加载微群分类信息
     */
    public static final int MSG_WEIQUN_SORT_SUCCESS = 6305;

    /**
     * Handled like MSG_WEIQUN_JOIN, but the success toast says the application is waiting for
     * approval.
     */
    public static final int MSG_APPLY_WEIQUN_JOIN = 6307;

    private LazyLoadListView lazyLoadListView;
    private WeiqunListAdapter adapter;
    /**
     * The adapter holds this same list instance, and it is also sent to WeiqunMainActivity, so
     * list positions map directly to indexes here.
     */
    private List<WeiboGroup> weiboGroups = new ArrayList<WeiboGroup>();
    /**
     * Replaced as a whole when categories arrive, and index i always matches tab i built in
     * loadSortLayout.
     */
    private List<WeiqunSort> resultWeiQunSort = new ArrayList<WeiqunSort>();
    private HorizontalScrollView vScrollView;
    private LinearLayout sortLayout;
    private ImageView vScrollLeft, vScrollRight;
    private Button buttonBottomLeft, buttonBottomRight;

    /**
     * Filter selector read by the load-more callback: -1 means all groups, -2 means liked groups,
     * and any other value is a tag id sent as tag_id.
     */
    private int sortId = -1;

    /**
     * Stays false until a tab is first clicked; while false, building the tabs highlights tab 0 as
     * the default.
     */
    boolean isOnClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weiqun_index);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both activities started from here use request code 1, so a result code of 1 from either
        // one resets the filter to all groups and reloads the list.
        if (resultCode == 1) {
            sortId = -1;
            refreshWeiqun();
        }
    }

    @Override
    public void initView() {
        initBottomBar();
        lazyLoadListView = (LazyLoadListView) findViewById(R.id.lvActivityWeiboAttention);
        lazyLoadListView.setNoDataMsg("");

        vScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        vScrollLeft = (ImageView) findViewById(R.id.img_scrollLeft);
        vScrollLeft.setOnClickListener(this);
        vScrollRight = (ImageView) findViewById(R.id.img_scrollRight);
        vScrollRight.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        // Each load-more request is sent to the endpoint that matches the current sortId, and all
        // of them answer with MSG_WEIQUN_MESSAGE_SUCCESS.
        lazyLoadListView.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {
            @Override
            public void onLoadMore() {
                if (sortId == -1) {
                    loadAllWeiqun();
                } else if (sortId == -2) {
                    loadILike();
                } else {
                    loadWeiQunByType();
                }

            }
        });
        // The adapter shares weiboGroups, so appending to the field is enough for the next
        // notifyDataSetChanged to show the new rows.
        adapter = new WeiqunListAdapter(this, weiboGroups, 2);
        lazyLoadListView.setAdapter(adapter);
        lazyLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes weiboGroups directly, which relies on the list view showing no
                // header rows before the groups.
                WeiboGroup selectWeiboGroup = weiboGroups.get(position);
                if (selectWeiboGroup.isIfBelongGroup()) {
                    Intent intent = new Intent(WeiqunIndexActivity.this, WeiqunMainActivity.class);
                    intent.putExtra("SELECT_WEIBOGROUP", selectWeiboGroup);
                    intent.putExtra("fromsquare", true);
                    // The cast works because the field is always an ArrayList, and it lets the
                    // whole list travel as a serializable extra.
                    intent.putExtra("ALL_WEIBOGROUP", (ArrayList) weiboGroups);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(WeiqunIndexActivity.this, "未加入群，不能进入", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Categories are requested once here; page_num is the adapter's page at startup and
        // page_size is 100, so the tags are fetched in one page.
        loadWeiQunSort();
    }

    private void loadSortLayout() {
        // Final so each click listener can restyle every tab, not just the one that was clicked.
        final TextView[] tvArray = new TextView[resultWeiQunSort.size()];
        sortLayout = (LinearLayout) findViewById(R.id.sortByTypeDetailLayout);
        for (int i = 0; i < tvArray.length; i++) {
            tvArray[i] = new TextView(this);
            tvArray[i].setTextSize(15);
            // The index is stored both as the view id and as the tag, and the click handler reads
            // the index back from the tag.
            tvArray[i].setId(i);
            tvArray[i].setText(resultWeiQunSort.get(i).getName());
            tvArray[i].setTag(i);
            tvArray[i].setPadding(10, 0, 10, 0);
            tvArray[i].setTextColor(Color.parseColor("#a3cf62"));
            tvArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOnClick = true;
                    int j = (Integer) v.getTag();
                    // Only the clicked tab gets the highlight colours, and every other tab is
                    // reset, so exactly one tab looks selected.
                    for (int i = 0; i < tvArray.length; i++) {
                        if (i == j) {
                            tvArray[i].setTextColor(Color.parseColor("#ffffff"));
                            tvArray[i].setBackgroundColor(Color.parseColor("#7fb80e"));
                        } else {
                            tvArray[i].setTextColor(Color.parseColor("#a3cf62"));
                            tvArray[i].setBackgroundColor(Color.parseColor("#00000000"));
                        }
                    }
                    // the first two tabs are "all" and "liked"; the rest select a tag
                    if (j == 0) {
                        sortId = -1;
                    } else if (j == 1) {
                        sortId = -2;
                    } else {
                        // For example, clicking tab 3 sets sortId to the id of
                        // resultWeiQunSort.get(3), and loadWeiQunByType then sends it as tag_id.
                        sortId = resultWeiQunSort.get(j).getId();
                    }
                    // Clears the current rows so the next load uses the new sortId from the first
                    // page.
                    refreshWeiqun();

                }
            });
            // Runs on every pass but only restyles tab 0, and it is skipped once a tab has been
            // clicked, so rebuilding the tabs keeps the user's choice.
            if (!isOnClick) {
                tvArray[0].setBackgroundColor(Color.parseColor("#7fb80e"));
                tvArray[0].setTextColor(Color.parseColor("#ffffff"));
            }
            sortLayout.addView(tvArray[i]);
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * and all replies are handled on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_NETWORK_ERROR:
                    hideTips();
                    showToast("网络异常");
                    break;
                case MSG_IF_CREATE_WEIQUN:
                    // Turns the create button back on; its click handler disabled it so the check
                    // could not be sent twice.
                    buttonBottomRight.setClickable(true);
                    try {
                        String resultString = msg.getData().getString("success");
                        JSONObject jsonObject = new JSONObject(resultString);
                        jsonObject.optString("ret_code", "");
                        String ret_msg = jsonObject.optString("ret_msg", "");
                        // If "result" is missing it counts as false, so the server's ret_msg is
                        // shown and the create screen is not opened.
                        boolean result = jsonObject.optBoolean("result", false);
                        if (!result) {
                            showToast(ret_msg);
                            // Returning here leaves handleMessage entirely, so the break below is
                            // skipped.
                            return;
                        }
                        Intent intent = new Intent(WeiqunIndexActivity.this,
                                CreateSmallGroupActivity.class);
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_WEIQUN_MESSAGE_SUCCESS:
                    hideTips();
                    try {
                        String resultString = msg.getData().getString("success");
                        if (WeiboUtil.isResultSuccess(resultString)) {
                            // The page counter moves forward before the emptiness check, so it
                            // also advances when the server returns no groups.
                            adapter.nextPage();
                            List<WeiboGroup> resultWeiboGroups = WeiboUtil.json2Weiquns(resultString);
                            // An empty page marks the list as finished, and nothing is appended.
                            if (resultWeiboGroups.size() == 0) {
                                lazyLoadListView.loadEnd();
                                return;
                            }
                            // Pages build up in weiboGroups until refreshWeiqun clears them.
                            weiboGroups.addAll(resultWeiboGroups); 
                            adapter.setWeiboGroups(weiboGroups);
                            adapter.notifyDataSetChanged();
                            lazyLoadListView.loadSuccess();
                        } else {
                            showToast("暂时没有微群信息");
                            System.out.println("WeiQunIndexActivity:加载微群列表失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_WEIQUN_JOIN:
                    try {
                        dismissProgressDislog();
                        String resultString = msg.getData().getString("success");
                        if (WeiboUtil.isResultSuccess(resultString)) {
                            showToast("加入群成功");
                            // Reloads the list so the group just joined shows its new membership
                            // and can be opened.
                            refreshWeiqun();
                        } else {
                            showToast("加入群失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_WEIQUN_SORT_SUCCESS:
                    try {
                        String resultString = msg.getData().getString("success");
                        if (WeiboUtil.isResultSuccess(resultString)) {
                            resultWeiQunSort = WeiboUtil.json2WeiQunSort(resultString);
                            // Tabs are built only when at least one category exists; otherwise the
                            // tab row stays empty and the scroll arrows do nothing.
                            if (resultWeiQunSort.size() > 0) {
                                loadSortLayout();
                            }
                        } else {
                            System.out.print("加载微群分类列表失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_APPLY_WEIQUN_JOIN:
                    try {
                        dismissProgressDislog();
                        String resultString = msg.getData().getString("success");
                        if (WeiboUtil.isResultSuccess(resultString)) {
                            showToast("申请加入群成功，请等候");
                            refreshWeiqun();
                        } else {
                            showToast("加入群失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }
    };

    private void refreshWeiqun() {
        // The rows are cleared and the view notified before the page and load state are reset, so
        // no stale rows stay on screen while the first page reloads.
        adapter.clean();
        adapter.notifyDataSetChanged();
        adapter.resetPage();
        lazyLoadListView.reset();
    }

    private void initBottomBar() {
        buttonBottomLeft = (Button) findViewById(R.id.btn_left);
        buttonBottomRight = (Button) findViewById(R.id.btn_right);
        buttonBottomLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        buttonBottomRight.setText("创建群");
        buttonBottomRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ifcreateWeiqun();
                // Stays unclickable until the MSG_IF_CREATE_WEIQUN reply turns it back on.
                buttonBottomRight.setClickable(false);
            }
        });
    }

    private void ifcreateWeiqun() {
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token",
                mSharePreferences.getString("token", "")));
        LoadData.loadPost(this, handler, MSG_IF_CREATE_WEIQUN, MSG_NETWORK_ERROR,
                paramList, "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/checkusergroup");
    }

    private void loadWeiQunSort() {
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
        paramList.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
        paramList.add(new RequestParameter("page_size", "100"));
        LoadData.loadPost(this, handler, MSG_WEIQUN_SORT_SUCCESS, MSG_NETWORK_ERROR, paramList,
                "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getalltag");
    }

    private void loadAllWeiqun() {
        showTips("正在加载微群列表");
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
        paramList.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
        // All-groups paging asks for 20 groups per page, starting from the adapter's current page.
        paramList.add(new RequestParameter("page_size", "20"));
        LoadData.loadPost(this, handler, MSG_WEIQUN_MESSAGE_SUCCESS, MSG_NETWORK_ERROR, paramList,
                "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/allgroup");
    }

    private void loadILike() {
        showTips("正在加载微群列表", 2000);
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
        // No paging parameters are sent for liked groups, and the list is marked finished right
        // after posting, so no further load-more happens under this filter.
        LoadData.loadPost(this, handler, MSG_WEIQUN_MESSAGE_SUCCESS, MSG_NETWORK_ERROR, paramList,
                "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/likegroup");
        lazyLoadListView.loadEnd();
        lazyLoadListView.setNoDataMsg("");
    }

    private void loadWeiQunByType() {
        showTips("正在加载微群列表", 2000);
        List<RequestParameter> paramList = new ArrayList<RequestParameter>();
        paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
        // Only reached when sortId is neither -1 nor -2, so this is always a real tag id taken
        // from resultWeiQunSort.
        paramList.add(new RequestParameter("tag_id", sortId + ""));
        paramList.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
        // Tag-filtered paging asks for 50 groups per page.
        paramList.add(new RequestParameter("page_size", "50"));
        LoadData.loadPost(this, handler, MSG_WEIQUN_MESSAGE_SUCCESS, MSG_NETWORK_ERROR, paramList,
                "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getgroupbytagid");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_scrollLeft:
                // With no tabs built yet there is nothing to scroll, so the click is ignored.
                if (sortLayout == null || sortLayout.getChildCount() == 0)
                    return;
                // Each arrow click moves the tab row 50 pixels; the right arrow below uses the
                // same step in the other direction.
                vScrollView.scrollBy(-50, 0);
                break;
            case R.id.img_scrollRight:
                if (sortLayout == null || sortLayout.getChildCount() == 0)
                    return;
                vScrollView.scrollBy(50, 0);
                break;
        }

    }
}
