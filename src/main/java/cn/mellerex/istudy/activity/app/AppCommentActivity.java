/*
 * Shows the user reviews of an App passed in the intent and lets the user post one rated comment,
 * optionally followed by a share. Both the review list and the submit go through
 * DataLoad.loadData, and every result comes back to the shared handler. List pages return as
 * message 5 on success and -5 on failure, and operations return as 31 or -31. Two flags keep
 * requests from overlapping: isLoadingOperate for list loads and isOperating for submits. Pages
 * pile up in eventList while pageNum tracks which page is next.
 */
package cn.mellerex.istudy.activity.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.activity.app.adapter.AppReviewAdatper;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.DataLoad;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.model.Event;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AppCommentActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "AppCommentActivity";
    private TextView vTitle;// title文本
    private ImageView vBack;// 返回键
    private Button vComment;
    private TextView vVersion;
    private TextView vDownCnt;
    private RatingBar vRbAppScore;
    private RatingBar vRbCommentMark;
    private TextView vContent;
    private App app;
    String flag;
    private CheckBox vCheckbox;
    private RelativeLayout vRLComment;
    private ImageView vImgHide;
    private DropdownRefreshListView vListView;
    private AppReviewAdatper mAdapter;
    private Event eventTotal;
    /** 操作数据列表 */
    private List<Event> eventList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.istudy_activity_app_comment);
        super.onCreate(savedInstanceState);
        // The intent must carry a Serializable App under "app". If it is missing, the screen
        // toasts and finishes without calling initUI, so the views and eventList stay null.
        app = (App) getIntent().getSerializableExtra("app");
        if (app == null) {
            showToast("获取应用失败");
            finish();
        } else {
            initUI();
        }
    }

    @Override
    public void initDatas() {
    }

    @Override
    public void initView() {
    }

    /**
     * Set by loadOperateAppList and cleared only when the handler gets 5 or -5. While set,
     * onResume and lazy loading will not request another page.
     */
    private boolean isLoadingOperate = false;

    /**
     * Set by operateApp and cleared on 31 or -31. A second submit while it is set only shows a
     * toast.
     */
    private boolean isOperating = false;// 是否正在操作中
    /**
     * Counts list responses that have refreshed the header. Only the first two successful loads
     * update the score, comment count and button visibility, and it is never reset.
     */
    private int setTotal = 0;// 应用操作信息记录数
    /**
     * One-based page sent as page_num. The handler advances it after any load that leaves
     * eventList non-empty, even an empty last page. For example, a list of 8 followed by an empty
     * page 2 moves it to 3.
     */
    private int pageNum = 1;// 应用操作信息当前页数

    public void initUI() {
        eventList = new ArrayList<Event>();
        // 标题栏控件初始化
        vTitle = (TextView) findViewById(R.id.tv_title);
        vTitle.setText("用户评价");
        vBack = (ImageView) findViewById(R.id.iv_back);
        vBack.setOnClickListener(this);
        // 应用版本信息控件初始化
        vRbAppScore = (RatingBar) findViewById(R.id.rb_app_star);
        vRbCommentMark = (RatingBar) findViewById(R.id.rb_comment_star);
        vVersion = (TextView) findViewById(R.id.tv_version);
        vVersion.setText("版本" + app.getVersionName());
        vDownCnt = (TextView) findViewById(R.id.tv_comment_cnt);
        vComment = (Button) findViewById(R.id.btn_comment);
        vComment.setOnClickListener(this);
        // 评论/隐藏按钮控件初始化
        vImgHide = (ImageView) findViewById(R.id.iv_hide);
        vImgHide.setOnClickListener(this);
        vContent = (TextView) findViewById(R.id.edit_comment);
        vCheckbox = (CheckBox) findViewById(R.id.cb_check);
        // 评论布局
        vRLComment = (RelativeLayout) findViewById(R.id.rl_comment);

        /** 应用动作列表 */
        vListView = (DropdownRefreshListView) findViewById(R.id.lv_comment);
        // 设置adapter
        mAdapter = new AppReviewAdatper(this, handler);
        vListView.setAdapter(mAdapter);
        // Scrolling to the bottom fetches the next page unless a load is already in flight.
        vListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {

            @Override
            public void onLoadMore() {
                if (!isLoadingOperate) {
                    loadOperateAppList(app.getAppId());
                }
            }
        });
    }

    /**
     * 列表为空时加载评论列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isLoadingOperate) {
            // 装载更多
            if (Utils.listIsNullOrEmpty(eventList)) {
                loadOperateAppList(app.getAppId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.iv_hide:
            vRLComment.setVisibility(View.GONE);
            vComment.setText("撰写评论");
            break;
        case R.id.btn_comment: {   
            // An app already commented on (isCommented == 1) never opens the form.
            if(app.isCommented == 1){
                showToast("您已评论过,不能再次评论");
                break;
            }
            // The first tap only reveals the form and relabels the button. A tap while the form is
            // shown submits.
            if (!vRLComment.isShown()) {
                vRLComment.setVisibility(View.VISIBLE);

                vComment.setText("提交");
                break;
            } else {
                // A rating of 0 means no stars were chosen.
                if (vRbCommentMark.getRating() == 0) {
                    showToast("请先评分!");
                    break;
                }
                // Operation "4" is a comment. The float rating is rounded half up, so 3.5 stars is
                // sent as mark 4. The button stays hidden until the reply; a failure shows it
                // again.
                operateApp(app, "4", vContent.getText().toString(), "", (int) Math.round(vRbCommentMark.getRating()));
                vComment.setVisibility(View.GONE);
            }
        }
        default:
            break;
        }
    }

    public void operateApp(App app, String operateType, String content, String weibo, int mark) {
        if (isOperating) {
            showToast("正在操作中,请稍后");
        } else {
            isOperating = true;
            // Remembers which operation is pending, because the 31/-31 handler must tell a share
            // ("2") from a comment ("4").
            flag = operateType;
            AjaxParams params = new AjaxParams();
            params.put("token", spu.getString("token", ""));
            params.put("version_id", String.valueOf(app.getAppVersionId()));
            params.put("app_id", String.valueOf(app.getAppId()));
            LogUtil.LogD(TAG, "----share_version_id----" + app.getAppVersionId());
            LogUtil.LogD(TAG, "----share_app_id----" + app.getAppId());
            params.put("oper_type", operateType);
            params.put("oper_flag", "1");
            // "2": 分享
            if ("2".equals(operateType)) {
                params.put("content", content);
                params.put("weibo_flag", weibo);
                params.put("wb_message_source", "1");
            }
            // "4": 评论
            if ("4".equals(operateType)) {
                params.put("content", content);
                params.put("mark", String.valueOf(mark));
            }
            // The response arrives as message 31 and a failure as -31, both handled in the handler
            // below.
            DataLoad.loadData(this, handler, 31, -31, params,
                    "http://203.0.113.10/eip-platform-openapi-server/rest/app/record_operate");
        }
    }

    /**
     * Requests page pageNum of comment-type ("4") events, 8 per page. The handler appends the
     * results.
     */
    private void loadOperateAppList(String appId) {
        isLoadingOperate = true;
        showTips("请稍后...");
        AjaxParams params = new AjaxParams();
        params.put("token", spu.getString("token", ""));
        params.put("oper_type", "4");
        params.put("app_id", appId);
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", "8");
        DataLoad.loadData(this, handler, 5, -5, params,
                "http://203.0.113.10/eip-platform-openapi-server/rest/app/list_operate");
    }

    /**
     * Every message first hides the loading tip, whatever its code.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideTips();
            switch (msg.what) {
            case -567://网络无连接
                showToast("网络未连接");
                break;
            case -202://token过期...
                showReloginDialog();
                break;
            case 5: {
                isLoadingOperate = false;
                JSONObject object = (JSONObject) msg.obj;
                List<Event> data = DataHandle.json2AppEventList(object);
                // Pages are appended, so eventList holds every page loaded since the last reset.
                eventList.addAll(data);
                if (!Utils.listIsNullOrEmpty(eventList)) {
                    pageNum++;
                    mAdapter.setList(eventList);
                    vListView.loadSuccess();
                }
                // An empty page tells the list there is nothing more to load.
                if (Utils.listIsNullOrEmpty(data)) {
                    vListView.loadEnd();
                }
                // The header totals come from the same response as the page.
                if (setTotal < 2) {
                    eventTotal = DataHandle.json2AppEventTotal(object);// 保存应用评分及评价数
                    if (eventTotal != null) {
                        // The submit button is hidden for apps already commented on.
                        if(app.isCommented == 1){
                            vComment.setVisibility(View.GONE);
                        }else{
                            vComment.setVisibility(View.VISIBLE);
                        }
                        vRbAppScore.setRating(eventTotal.mark);
                        vDownCnt.setText("已有" + eventTotal.commentCnt + "用户评价");
                    }
                    setTotal++;
                }
                break;
            }
            case -5:
                isLoadingOperate = false;
                vListView.loadEnd();
                break;
            case 31: {
                isOperating = false;
                JSONObject jsonObject = (JSONObject) msg.obj;

                // A reply without "result" counts as a failure.
                boolean result = jsonObject.optBoolean("result", false);
                if (result) {
                    if (flag.equals("2")) {
                        showToast("分享成功");

                    } else
                        if (flag.equals("4")) {
                        showToast("评分成功");
                        vRLComment.setVisibility(View.GONE);
                        vComment.setText("撰写评论");
                        // Clearing the list and resetting to page 1 reloads the list from the
                        // start, so the new comment appears in order.
                        eventList.clear();
                        pageNum = 1;
                        loadOperateAppList(app.getAppId());
                        // The share runs only after the comment succeeded. isOperating was already
                        // cleared above, so operateApp accepts it, and flag becomes "2" for the
                        // next reply.
                        if (vCheckbox.isChecked()) {
                            operateApp(app, "2", "在应用中心分享一款应用“" + app.getAppName() + "”:" + vContent.getText().toString(), "1", 0);
                        }
                    }
                } else if (flag.equals("2")) {
                    showToast("分享失败");
                } else if (flag.equals("4")) {
                    showToast("评分失败");
                    vComment.setVisibility(View.VISIBLE);
                }
                break;
            }
            case -31: {
                // A network failure is reported the same way as a false "result". For a comment,
                // the button comes back so the user can retry.
                if (flag.equals("2")) {
                    showToast("分享失败");
                } else
                    if (flag.equals("4")) {
                    showToast("评分失败");
                    vComment.setVisibility(View.VISIBLE);
                }
                isOperating = false;
                break;
            }
            default:
                break;
            }
        }
    };
}
