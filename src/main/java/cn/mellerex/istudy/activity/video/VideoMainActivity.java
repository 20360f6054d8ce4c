/*
 * Shows a paged list of video courses and lets the user narrow it by grade type, grade and
 * subject. Picking a grade type fetches that type's grades. Picking a grade fetches its subjects.
 * Picking a subject, or the "全部" tab, loads the first page of courses. Each fetch is a DataLoad
 * request whose reply comes back as a Message to the shared handler, which parses it, rebuilds the
 * button rows and clears isLoading. The click listeners, loadCourse and the handler all share
 * curGrade, curSubject, pageNum and loadType, so course requests should always start through
 * loadCourse.
 */
package cn.mellerex.istudy.activity.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.activity.app.SearchActivity;
import cn.mellerex.istudy.activity.video.adapter.VideoListAdatper;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.DataLoad;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.DropdownRefreshListView;
import cn.mellerex.widget.DropdownRefreshListView.OnLazyLoadListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 视频首页
 */

public class VideoMainActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    /**
     * Tag passed to LogUtil for this screen's debug messages.
     */
    public static final String TAG = "VideoMainActivity";

    /**
     * Sent as grade_type by the "高中" tab, while the "初中" tab sends GRADE_TYPE_MID and the "小学" tab
     * sends GRADE_TYPE_PRIMARY.
     */
    private static final String GRADE_TYPE_HIDE = "1";

    private static final String GRADE_TYPE_MID = "2";

    private static final String GRADE_TYPE_PRIMARY = "3";

    private RelativeLayout vLayoutTitle;
    private ImageView vBack;
    private TextView vTitle;
    private ImageView vSearch;
    private LinearLayout vLayoutChoose;
    
    /**
     * Course list that also reports reaching its end through OnLazyLoadListener, which drives
     * paging.
     */
    private DropdownRefreshListView vListVideo;

    /**
     * Rows holding the grade and subject buttons; they are hidden while their list is fetched and
     * shown again by buildGrade and buildSubject.
     */
    private LinearLayout vLayoutGrade;
    private LinearLayout vLayoutSubject;

    private HorizontalScrollView vScrollGrade;
    private HorizontalScrollView vScrollSubject;
    private ImageView vScrollGradeLeft;
    private ImageView vScrollGradeRight;
    private ImageView vScrollSubjectLeft;
    private ImageView vScrollSubjectRight;

    /**
     * Containers the buttons are added to: vGradeType gets four fixed tabs, while vGrade and
     * vSubject get one TextView per list entry.
     */
    private LinearLayout vGradeType;
    private LinearLayout vGrade;
    private LinearLayout vSubject;

    private TextView vTabPrimatyGrade;
    private TextView vTabMidGrade;
    private TextView vTabHighGrade;

    /**
     * Replaced by handler replies; curGrade and curSubject are the active filters, null meaning no
     * filter, and loadCourse reads them to build the request and the title.
     */
    private List<Tag> subjects;
    private List<Tag> grades;
    private Tag curSubject;
    private Tag curGrade;

    private VideoListAdatper mAdapter;

    /**
     * Rows behind the adapter: a first-page reply replaces this list object, a load-more reply
     * appends to it.
     */
    private List<Course> courses = new ArrayList<Course>();

    /**
     * One-based page sent as page_num; loadCourse sets it to 1 for TYPE_NORMAL and increments it
     * for TYPE_LOAD_MORE before the request goes out.
     */
    private int pageNum;
    
    /**
     * Mode of the latest course request, read by the handler to choose between replacing and
     * appending rows.
     */
    private int loadType;
    
    public static final int TYPE_NORMAL = 1;
    
    public static final int TYPE_LOAD_MORE = 2;

    /**
     * Set by loadCourse and cleared by the handler on course replies 1, -1 and -567; load-more,
     * subject and grade taps and onResume check it so another course request isn't started
     * meanwhile.
     */
    private boolean isLoading = false;

    /**
     * Created with the activity, so it runs on the main thread; it receives DataLoad replies keyed
     * by the success and failure codes given to each loadData call (1/-1 courses, 6/-6 subjects,
     * 7/-7 grades), plus -202 and -567.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog from loadSubject or loadGrade is dismissed for every message,
            // whatever its code.
            dismissProgressDislog();
            switch (msg.what) {
                case 1:
                    hideTips();
                    JSONObject object = (JSONObject) msg.obj;
                    
                    // First page: the parsed list replaces courses entirely and the list view is
                    // told the load succeeded.
                    if(loadType == TYPE_NORMAL){
                        courses = DataHandle.json2CourseList(object);
                        vListVideo.loadSuccess();
                    }else if(loadType == TYPE_LOAD_MORE){
                       // Next page: a non-empty result is appended to the rows already held.
                       List<Course> datas=  DataHandle.json2CourseList(object);
                       if(!Utils.listIsNullOrEmpty(datas)){
                           courses.addAll(datas);
                           vListVideo.loadSuccess();
                       }else{
                           // An empty next page means the end was reached; loadEnd tells the list
                           // view so, and the rows already shown stay.
                           showToast("没有更多课程");
                           vListVideo.loadEnd();
                       }
                    }
                    
                    // Runs for both modes; the adapter gets the list again so appended rows
                    // appear, and the empty toast fires only when the whole list is empty, e.g. a
                    // first page that returned nothing.
                    if (!Utils.listIsNullOrEmpty(courses)) {
                        mAdapter.setList(courses);
                    } else {
                        showToast("没有此类课程数据!");
                    }
                    isLoading = false;
                    break;
                // Course request failed; clearing isLoading lets the user try again with another
                // filter or a scroll.
                case -1:
                    hideTips();
                    showToast("没有相关课程");
                    isLoading = false;
                    break;
                case -202:
                    showReloginDialog();
                    break;
                // Subjects for the chosen grade arrived. A non-empty list only builds the buttons
                // and waits for a tap; an empty list hides the subject row and loads page one at
                // once (1 is TYPE_NORMAL) with curSubject null, so filtered by grade alone.
                case 6:
                    object = (JSONObject) msg.obj;
                    subjects = DataHandle.json2SubjectList(object);
                    if (!Utils.listIsNullOrEmpty(subjects)) {
                        buildSubject();
                    } else {
                        showToast("没有获取到相关科目");
                        vLayoutSubject.setVisibility(View.GONE);
                        loadCourse(1);
                    }
                    break;
                // Grade fetch failed; both rows hide because the subject row depends on a chosen
                // grade.
                case -7:
                    LogUtil.LogD(TAG, "--获取年级列表失败--");
                    showToast("获取年级列表失败");
                    vLayoutGrade.setVisibility(View.GONE);
                    vLayoutSubject.setVisibility(View.GONE);
                    break;
                // Subject fetch failed: only the subject row hides and no course load starts, so
                // the list keeps its earlier rows.
                case -6:
                    LogUtil.LogD(TAG, "--获取课程列表失败--");
                    showToast("获取课程列表失败");
                    vLayoutSubject.setVisibility(View.GONE);
                    break;
                // Grades for the tapped grade type arrived; an empty result hides both rows.
                case 7:
                    object = (JSONObject) msg.obj;
                    grades = DataHandle.json2GradeList(object);
                    if (!Utils.listIsNullOrEmpty(grades)) {
                        buildGrade();
                    } else {
                        showToast("没有获取到相关年级信息");
                        vLayoutGrade.setVisibility(View.GONE);
                        vLayoutSubject.setVisibility(View.GONE);
                    }
                    break;
                // Same reset as a failed course load, with a not-connected toast; the filter rows
                // stay as they are.
                case -567:
                    hideTips();
                    isLoading = false;
                    showToast("网络未连接");
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views already exist when
        // BaseActivity.onCreate runs; initUI then binds them.
        setContentView(R.layout.istudy_activity_video_main);
        super.onCreate(savedInstanceState);
        initUI();
    }

    /**
     * @Function:initUI
     * @Description: 初始化页面
     */
    public void initUI() {

        vLayoutTitle = (RelativeLayout) findViewById(R.id.title);
        vBack = (ImageView) findViewById(R.id.iv_back);
        vBack.setOnClickListener(this);
        vTitle = (TextView) findViewById(R.id.tv_title);
        vTitle.setText("资源中心");
        vTitle.setOnClickListener(this);
        vSearch = (ImageView) findViewById(R.id.iv_search);
        vSearch.setOnClickListener(this);
        
        vLayoutChoose = (LinearLayout)findViewById(R.id.layout_choose);
        vLayoutGrade = (LinearLayout) findViewById(R.id.layout_grade);
        vLayoutSubject = (LinearLayout) findViewById(R.id.layout_subject);
        vScrollGrade = (HorizontalScrollView) findViewById(R.id.scrollview_grade);
        vScrollSubject = (HorizontalScrollView) findViewById(R.id.scrollview_subject);
        vGradeType = (LinearLayout) findViewById(R.id.ll_grade_type);
        vGrade = (LinearLayout) findViewById(R.id.ll_grade);
        vSubject = (LinearLayout) findViewById(R.id.ll_subject);
        vScrollGradeLeft = (ImageView) findViewById(R.id.iv_grade_scorll_left);
        vScrollGradeRight = (ImageView) findViewById(R.id.iv_grade_scorll_right);
        vScrollGradeLeft.setOnClickListener(this);
        vScrollGradeRight.setOnClickListener(this);
        vScrollSubjectLeft = (ImageView) findViewById(R.id.iv_subject_scorll_left);
        vScrollSubjectRight = (ImageView) findViewById(R.id.iv_subject_scorll_right);
        vScrollSubjectLeft.setOnClickListener(this);
        vScrollSubjectRight.setOnClickListener(this);

        vListVideo = (DropdownRefreshListView) findViewById(R.id.gv_video_main);
        vListVideo.setOnItemClickListener(this);
        // The adapter gets the same handler, so any message it posts is handled by handleMessage
        // above.
        mAdapter = new VideoListAdatper(VideoMainActivity.this,handler);
        vListVideo.setAdapter(mAdapter);

        // Fired when the list is scrolled to its end; ignored while a request runs, so the same
        // page is not asked for twice.
        vListVideo.setOnLazyLoadListener(new OnLazyLoadListener() {

            @Override
            public void onLoadMore() {
                if(isLoading==false){
                    loadCourse(TYPE_LOAD_MORE);  
                }
            }
        });
        // Empty lists until the grade and subject replies replace them.
        subjects = new ArrayList<Tag>();
        grades = new ArrayList<Tag>();
        // Only the grade-type tabs are built here; grade and subject buttons appear after the user
        // picks a type.
        buildGradeType();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads page one on first show, or whenever no courses are held; coming back from the
        // detail screen with rows kept does not reload.
        if (Utils.listIsNullOrEmpty(courses) && !isLoading) {
            loadCourse(TYPE_NORMAL);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is forwarded to the main activity and super is not called, so this screen does not
        // finish itself on back; nothing happens when getInstance() is null.
        if (iStudyMainActivity.getInstance() != null) {
            iStudyMainActivity.getInstance().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bd = new Bundle();
        // The position is reduced by one before indexing courses, so position 1 maps to the first
        // course and position 0 is not a course row.
        bd.putString("course_id", courses.get(position - 1).getId());
        bd.putString("course_name", courses.get(position - 1).getName());
        // The detail screen receives the course's id and name under "course_id" and "course_name".
        startActivity(VideoDetailActivity.class, bd);
    }

    boolean isSelectSubject = false, isSelectGrade = false;

    /**
     * @Function: onClick
     * @Description: 页面点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back icon forwards to the main activity the same way the back key does.
                iStudyMainActivity.getInstance().onBackPressed();
                break;
            // Tapping the title opens or closes the filter panel; picking a subject or "全部" closes
            // it again.
            case R.id.tv_title:
                if(vLayoutChoose.isShown()){
                    vLayoutChoose.setVisibility(View.GONE);
                }else{
                    vLayoutChoose.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_grade_scorll_left:
                // The arrows scroll their row by 50 pixels and do nothing while the row has no
                // buttons.
                if (vGrade != null && vGrade.getChildCount() != 0) {
                    vScrollGrade.scrollBy(-50, 0);
                }
                break;
            case R.id.iv_grade_scorll_right:
                if (vGrade != null && vGrade.getChildCount() != 0) {
                    vScrollGrade.scrollBy(50, 0);
                }
                break;
            case R.id.iv_subject_scorll_left:
                if (vSubject != null && vSubject.getChildCount() != 0) {
                    vScrollSubject.scrollBy(-50, 0);
                }
                break;
            case R.id.iv_subject_scorll_right:
                if (vSubject != null && vSubject.getChildCount() != 0) {
                    vScrollSubject.scrollBy(50, 0);
                }
                break;
            // Opens the search screen with "type" set to 2.
            case R.id.iv_search:
                Bundle b = new Bundle();
                b.putInt("type", 2);
                startActivity(SearchActivity.class, b);
                break;
        }

    }

    /**
     * Replaces the subject row with one button per entry in subjects, each tagged with its index.
     * A tap, when no load runs, highlights that button, resets the rest, stores the subject in
     * curSubject, loads page one with it and any curGrade, then closes the filter panel. Example:
     * with subjects [A, B, C], tapping the second button reads tag 1, so curSubject becomes B.
     */
    public void buildSubject() {
        vSubject.removeAllViews();

        // Kept final so each button's listener can re-colour every button in the row.
        final TextView tvArray[] = new TextView[subjects.size()];
        for (int i = 0; i < tvArray.length; i++) {
            tvArray[i] = new TextView(this);
            tvArray[i].setTextSize(18);
            tvArray[i].setWidth(140);
            tvArray[i].setGravity(Gravity.CENTER);
            tvArray[i].setId(i);
            tvArray[i].setOnClickListener(this);
            tvArray[i].setText(" " + subjects.get(i).name + " ");
            // The index stored here is read back in the listener to find both the button and the
            // matching subject.
            tvArray[i].setTag(i);
            tvArray[i].setTextColor(getResources().getColor(R.color.green_text));
            // Replaces the listener set a few statements above; this one is the listener in
            // effect.
            tvArray[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // While a course load runs, taps only show a wait toast and the highlighted
                    // button stays unchanged.
                    if(isLoading == false){
                        isSelectSubject = true;
                        int j = (Integer) v.getTag();
                        for (int i = 0; i < tvArray.length; i++) {
                            if (i == j) {
                                tvArray[i].setBackgroundColor(getResources().getColor(R.color.green_bg_bar2));
                                tvArray[i].setTextColor(getResources().getColor(R.color.white));
                            } else {
                                tvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                                tvArray[i].setTextColor(getResources().getColor(R.color.green_text));
                            }
                        }
                        curSubject = subjects.get(j);
                        loadCourse(TYPE_NORMAL);
                        vLayoutChoose.setVisibility(View.GONE);
                    }else{
                        showToast("加载数据中,请稍后...");
                    }
                }

            });
            vSubject.addView(tvArray[i]);
        }
        vLayoutSubject.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the grade row the same way as buildSubject. A tap stores curGrade, clears curSubject
     * since subjects are fetched per grade, hides the subject row and requests that grade's
     * subjects; courses reload only once a subject is picked or the subject reply comes back
     * empty.
     */
    public void buildGrade() {
        vGrade.removeAllViews();

        final TextView tvArray[] = new TextView[grades.size()];
        for (int i = 0; i < tvArray.length; i++) {
            tvArray[i] = new TextView(this);
            tvArray[i].setTextSize(18);
            tvArray[i].setWidth(140);
            tvArray[i].setGravity(Gravity.CENTER);
            tvArray[i].setId(i);
            tvArray[i].setOnClickListener(this);
            tvArray[i].setText(" " + grades.get(i).name + " ");
            tvArray[i].setTag(i);
            tvArray[i].setTextColor(getResources().getColor(R.color.green_text));
            tvArray[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(isLoading == false){
                        isSelectGrade = true;
                        int j = (Integer) v.getTag();
                        for (int i = 0; i < tvArray.length; i++) {
                            if (i == j) {
                                tvArray[i].setBackgroundColor(getResources().getColor(R.color.green_bg_bar2));
                                tvArray[i].setTextColor(getResources().getColor(R.color.white));
                            } else {
                                tvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                                tvArray[i].setTextColor(getResources().getColor(R.color.green_text));
                            }
                        }
                        curGrade = grades.get(j);
                        // An old subject from another grade would otherwise be sent with the new
                        // grade.
                        curSubject = null;
    
                        // 加载科目
                        vLayoutSubject.setVisibility(View.GONE);
                        loadSubject(curGrade.id);
                    }else{
                        showToast("加载数据中,请稍后...");
                    }

                }

            });
            vGrade.addView(tvArray[i]);
        }
        vLayoutGrade.setVisibility(View.VISIBLE);

    }

    /**
     * Builds four fixed tabs, with "全部" highlighted at start. Each grade-type tab highlights
     * itself, greys the others, hides both rows and fetches its type's grades; "全部" instead clears
     * both filters and reloads page one unfiltered.
     */
    public void buildGradeType() {
        vGradeType.removeAllViews();
        
        final TextView t4 = new TextView(this);
        t4.setTextSize(18);
        t4.setWidth(140);
        t4.setGravity(Gravity.CENTER);
        t4.setOnClickListener(this);
        t4.setText("全部");
        t4.setBackgroundColor(getResources().getColor(R.color.green_bg_bar2));
        t4.setTextColor(getResources().getColor(R.color.white));
        
        final  TextView t1 = new TextView(this);
        t1.setTextSize(18);
        t1.setWidth(140);
        t1.setGravity(Gravity.CENTER);
        t1.setOnClickListener(this);
        t1.setText("高中");
        t1.setTextColor(getResources().getColor(R.color.green_text));

        final TextView t2 = new TextView(this);
        t2.setTextSize(18);
        t2.setWidth(140);
        t2.setGravity(Gravity.CENTER);
        t2.setOnClickListener(this);
        t2.setText("初中");
        t2.setTextColor(getResources().getColor(R.color.green_text));

        final TextView t3 = new TextView(this);
        t3.setTextSize(18);
        t3.setWidth(140);
        t3.setGravity(Gravity.CENTER);
        t3.setOnClickListener(this);
        t3.setText("小学");
        t3.setTextColor(getResources().getColor(R.color.green_text));

        t1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!t1.isSelected()||vGrade.getChildCount()==0){
                    t1.setBackgroundColor(getResources().getColor(R.color.green_bg_bar2));
                    t1.setTextColor(getResources().getColor(R.color.white));
                    t2.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t2.setTextColor(getResources().getColor(R.color.green_text));
                    t3.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t3.setTextColor(getResources().getColor(R.color.green_text));
                    t4.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t4.setTextColor(getResources().getColor(R.color.green_text));
                    
                    // Rows are hidden before the request so grades and subjects of the previous
                    // type don't show while it runs.
                    vLayoutGrade.setVisibility(View.GONE);
                    vLayoutSubject.setVisibility(View.GONE);
                    // The "高中" tab fetches grades for GRADE_TYPE_HIDE; the handler's code 7 builds
                    // them.
                    loadGrade(GRADE_TYPE_HIDE);
                }
            }
        });

        t2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!t2.isSelected()||vGrade.getChildCount()==0){
                    t2.setBackgroundColor(getResources().getColor(R.color.green_bg_bar2));
                    t2.setTextColor(getResources().getColor(R.color.white));
                    t1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t1.setTextColor(getResources().getColor(R.color.green_text));
                    t3.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t3.setTextColor(getResources().getColor(R.color.green_text));
                    t4.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t4.setTextColor(getResources().getColor(R.color.green_text));
                    
                    vLayoutGrade.setVisibility(View.GONE);
                    vLayoutSubject.setVisibility(View.GONE);
                    loadGrade(GRADE_TYPE_MID);
                }
            }
        });

        t3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!t3.isSelected()||vGrade.getChildCount()==0){
                    t3.setBackgroundColor(getResources().getColor(R.color.green_bg_bar2));
                    t3.setTextColor(getResources().getColor(R.color.white));
                    t1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t1.setTextColor(getResources().getColor(R.color.green_text));
                    t2.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t2.setTextColor(getResources().getColor(R.color.green_text));
                    t4.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t4.setTextColor(getResources().getColor(R.color.green_text));
                    
                    vLayoutGrade.setVisibility(View.GONE);
                    vLayoutSubject.setVisibility(View.GONE);
                    loadGrade(GRADE_TYPE_PRIMARY);
                }
            }
        });
        t4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!t4.isSelected()||vGrade.getChildCount()==0){
                    t4.setBackgroundColor(getResources().getColor(R.color.green_bg_bar2));
                    t4.setTextColor(getResources().getColor(R.color.white));
                    t3.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t3.setTextColor(getResources().getColor(R.color.green_text));
                    t1.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t1.setTextColor(getResources().getColor(R.color.green_text));
                    t2.setBackgroundColor(getResources().getColor(R.color.transparent));
                    t2.setTextColor(getResources().getColor(R.color.green_text));
                     
                    vLayoutGrade.setVisibility(View.GONE);
                    vLayoutSubject.setVisibility(View.GONE);
                    vLayoutChoose.setVisibility(View.GONE);
                    // With both filters null, loadCourse sets the title to "资源中心" and requests all
                    // courses; the following setText then changes the title to "全部".
                    curGrade = null;
                    curSubject = null;
                    loadCourse(TYPE_NORMAL);
                    vTitle.setText("全部");
                }
            }
        });

        // Order of adding gives the left-to-right order: 全部, 高中, 初中, 小学.
        vGradeType.addView(t4);
        vGradeType.addView(t1);
        vGradeType.addView(t2);
        vGradeType.addView(t3);
    }

    /**
     * @Function: loadSubject
     * @Description: 加载课程科目
     * @param grade_id
     */
    public void loadSubject(String grade_id) {

        // The dialog is dismissed by the handler when either reply code arrives.
        showProgressDialog("正在获取科目列表...");
        AjaxParams params = new AjaxParams();
        // Token comes from spu, empty when none is stored; the reply arrives as 6 on success or -6
        // on failure.
        params.put("token", spu.getString("token", ""));
        params.put("grade_id", grade_id);
        DataLoad.loadData(this, handler, 6, -6, params,
                "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_subject/v2");

    }

    /**
     * @Function: loadGrade
     * @Description: 加载课程年级
     */
    public void loadGrade(String grade_type) {

        showProgressDialog("正在获取年级列表...");

        AjaxParams params = new AjaxParams();
        params.put("token", spu.getString("token", ""));
        // grade_type is one of the GRADE_TYPE constants; replies arrive as 7 or -7.
        params.put("grade_type", grade_type);
        params.put("subject_list_flag", "0");
        DataLoad.loadData(this, handler, 7, -7, params,
                "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_grade/v2");
    }

    // 正常情况下的视频列表的查找(年级和科目是根据选择的相关联)
    public void loadVideoList(String subject, String grade) {
        // An unset filter is sent as an empty string; page size is fixed at 10, page_num is
        // pageNum, and replies arrive as 1 or -1.
        AjaxParams params = new AjaxParams();
        params.put("token", spu.getString("token", ""));
        params.put("subject_id", subject);
        params.put("grade_id", grade);
        params.put("file_type", "1");
        params.put("search_type", "3");
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size",  "10");
        DataLoad.loadData(this, handler, 1, -1, params,
                "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_course/v2");
    }

    public void loadCourse(int type) {
        // Set before the request and cleared only in the handler's course branches.
        isLoading = true;
        showTips("请稍后...");
        loadType = type;
        // For a first page, pageNum returns to 1 and the adapter and list view are cleared before
        // the request, so old rows vanish at once.
        if(loadType == TYPE_NORMAL){
            pageNum = 1;
            mAdapter.setList(null);
            vListVideo.reset();
        }else{
            pageNum++;
        }
        // Title and ids come from the filters. Example: curSubject "Math" and curGrade "Grade 7"
        // give the title "Math/Grade 7" with both ids; with only curGrade set, the title is its
        // name and subject_id is "".
        if (curSubject != null && curGrade != null) {
            vTitle.setText(curSubject.name + "/" + curGrade.name);
            loadVideoList(curSubject.id, curGrade.id);
        } else if (curSubject != null && curGrade == null) {
            vTitle.setText(curSubject.name);
            loadVideoList(curSubject.id, "");
        } else if (curSubject == null && curGrade != null) {
            vTitle.setText(curGrade.name);
            loadVideoList("", curGrade.id);
        } else {
            vTitle.setText("资源中心");
            loadVideoList("", "");
        }
    }

    /**
     * Left empty; view setup happens in initUI, called from onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    public void initDatas() {

    }

}
