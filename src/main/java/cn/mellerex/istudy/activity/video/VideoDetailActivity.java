/*
 * Shows one course's detail page and lets the user play, buy, collect or share its lessons. Each
 * time the screen resumes, it requests the course through DataLoad. The shared handler turns the
 * JSON reply into a Course, fills the header views and builds the chapter tag lists for the grid.
 * Play and grid taps go through startPlayer, which opens a web page or the player, or shows a
 * purchase dialog that leads to PayModeActivity; a RESULT_OK from that screen reloads the course.
 * Collect, share and package-payment replies all come back as messages on the same handler, which
 * writes the fields course, c, myTaocan and isCollected that the click callbacks read.
 */
package cn.mellerex.istudy.activity.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.activity.pay.CourseWebActivity;
import cn.mellerex.istudy.activity.pay.PayModeActivity;
import cn.mellerex.istudy.activity.video.adapter.VideoChapterAdapter;
import cn.mellerex.istudy.dao.CourseRelationDao;
import cn.mellerex.istudy.data.CourseData;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.DataLoad;
import cn.mellerex.istudy.data.PayData;
import cn.mellerex.istudy.model.Chapter;
import cn.mellerex.istudy.model.Course;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.CacheUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.PlayerActivity;
import cn.mellerex.widget.MyGridView;
import cn.mellerex.widget.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 视频详情
 * 
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "VideoDetailActivity";
    /**
     * Collapsed view of the chapters: at most the first 14 entries, rebuilt by refreshVideo. Each
     * map holds "name" and "id" as the 1-based position string, plus "chapter" when a Chapter
     * exists at that index.
     */
    private ArrayList<HashMap<String, Object>> selTags;
    /**
     * One entry per course.classCnt in forward order; the adapter receives this list whenever
     * forward ordering is selected.
     */
    private ArrayList<HashMap<String, Object>> allTags;
    // 倒序数据
    private ArrayList<HashMap<String, Object>> daoxuTags;
    /**
     * Holds the same map objects as allTags in reverse order, because each one is inserted at
     * index 0; onItemClick uses its size to turn a reversed grid position back into a forward
     * index.
     */
    private ArrayList<HashMap<String, Object>> daoxuAllTags;
    private TextView vTitle;
    private ImageView vBack;

    private ImageView vIcon;// 视频图标
    private RatingBar vStar;// 视频星级
    private TextView vType;// 视频分类
    private TextView vDesc;// 视频适用范围
    private TextView vLecturer;// 视频讲师
    private TextView vRecord;// 视频播放数
    private ImageView vPlay;// 视频播放按钮

    private TextView vIntro;// 介绍详情
    private ImageView vIntroArrow;// 箭头图标

    private MyGridView vChapterGrid;// 具体章节列表
    private TextView vChapterCount;// 总课时数
    private ImageView vChapterArrow;// 收起箭头

    private TextView vForward;// 顺序排序
    private TextView vReverse;// 逆序排序

    private ImageView vCollect;// 收藏
    private ImageView vShare;// 分享

    LayoutInflater inflater;
    AlertDialog shareDialog;// 分享的Dialog

    private FinalBitmap finalBitmap;// 下载图片
    private MyScrollView layoutContent;

    private String courseId,courseName;
    private Course course;

    private VideoChapterAdapter mChapterAdapter;
    private ArrayList<Chapter> chapters;

    PopupWindow detailPop;

    private boolean introSpread = false;// 标识简介是否展开

    private boolean chapterSpread = false;// 标识章节是否展开

    boolean isCollected = false;// 是否已经收藏标识
    boolean isLoading = false; // 数据加载中
    boolean isReady = false; // 数据加载就绪

    public static final int GET_RECORD_SUCCESS=300;
    /**
     * Package records parsed from a code-14 reply; also put into CacheUtil under "myTancans".
     */
    ArrayList<Tag> records = new ArrayList<Tag>();
    /**
     * Package used for paying by package. Case 14 presets it to the first record, the
     * single-choice listener replaces it, and the confirm button reads it.
     */
    Tag myTaocan;
    /**
     * Chapter last picked in startPlayer. Handler cases 14, -14, -20 and 18 act on it, so it must
     * be set before any of those replies arrive.
     */
    Chapter c;// 当前选中的课时

    /**
     * Built with the handler, so collect and share replies return as handler messages.
     */
    CourseData courseData;
    
    PayData payData;
    /**
     * Request code for PayModeActivity; onActivityResult reloads the course only for this code
     * with RESULT_OK.
     */
    public static final int REQUEST_PAY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.istudy_activity_video_detail);
        super.onCreate(savedInstanceState);

        courseData = new CourseData(this, handler);
        // Assumes the launching Intent carries extras; "course_id" drives every later load, and
        // onResume skips loading when it is empty.
        courseId = getIntent().getExtras().getString("course_id");
        LogUtil.LogV(TAG, "--courseId--" + courseId);
        // Read before initUI, which shows it as the title until the loaded course supplies its own
        // name.
        courseName=getIntent().getExtras().getString("course_name");
        initUI();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initDatas() {
    }

    /**
     * 初始化页面
     */
    public void initUI() {
        // payData and courseRelationDao are created here, before any request can send a reply that
        // the handler would need them for.
        finalBitmap = AppApplication.getInstance().getFinalBitmap();
        payData = new PayData(VideoDetailActivity.this, handler);
        courseRelationDao = new CourseRelationDao(VideoDetailActivity.this);

        vTitle = (TextView) findViewById(R.id.tv_title);
        vTitle.setText(courseName);
        vBack = (ImageView) findViewById(R.id.iv_back);
        vBack.setOnClickListener(this);

        vIcon = (ImageView) findViewById(R.id.iv_video_icon);
        vStar = (RatingBar) findViewById(R.id.rb_video_star);
        vType = (TextView) findViewById(R.id.tv_video_type);
        vDesc = (TextView) findViewById(R.id.tv_video_desc);
        vLecturer = (TextView) findViewById(R.id.tv_video_lecturer);
        vRecord = (TextView) findViewById(R.id.tv_video_record);
        vPlay = (ImageView) findViewById(R.id.iv_video_play);
        vPlay.setOnClickListener(this);

        vIntro = (TextView) findViewById(R.id.tv_video_intro);
        vIntroArrow = (ImageView) findViewById(R.id.iv_intro_arrow);
        vIntroArrow.setOnClickListener(this);

        vChapterGrid = (MyGridView) findViewById(R.id.gv_chapter);
        vChapterGrid.setOnItemClickListener(this);
        // The adapter also gets the handler and this activity, which is the grid's item-click
        // listener.
        mChapterAdapter = new VideoChapterAdapter(this, handler, this);
        vChapterGrid.setAdapter(mChapterAdapter);
        vChapterCount = (TextView) findViewById(R.id.tv_chapter_count);
        vChapterArrow = (ImageView) findViewById(R.id.iv_chapter_arrow);
        vChapterArrow.setOnClickListener(this);

        vForward = (TextView) findViewById(R.id.tv_order_forward);
        vForward.setOnClickListener(this);
        vReverse = (TextView) findViewById(R.id.tv_order_reverse);
        vReverse.setOnClickListener(this);

        vCollect = (ImageView) findViewById(R.id.iv_collect);
        vCollect.setOnClickListener(this);
        vShare = (ImageView) findViewById(R.id.iv_share);
        vShare.setOnClickListener(this);

        layoutContent = (MyScrollView) findViewById(R.id.scroll_content);

        // Content stays hidden until handler case 1 loads a course and calls showView(true).
        showView(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the player or the pay screen fetches the course
        // again and rebuilds all lists.
        if (!Utils.isEmpty(courseId)) {
            // 加载课程信息
            loadCourseDetail(courseId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_intro_arrow:
                // Toggles the intro between 3 visible lines and an effectively unlimited 100.
                if (!introSpread) {
                    vIntro.setMaxLines(100);
                    vIntroArrow.setImageResource(R.drawable.ic_arrow_up);
                    introSpread = true;
                }
                else {
                    vIntroArrow.setImageResource(R.drawable.ic_arrow_down);
                    vIntro.setMaxLines(3);
                    introSpread = false;
                }
                break;
            case R.id.iv_video_play:
            	// The big play button always starts course.chapters index 0, the first lesson.
            	if (Utils.listIsNullOrEmpty(chapters)) {
            		showToast("该课程还没有可播放的课时");
            		return;
            	}
                startPlayer(0);
            	break;
                
            case R.id.tv_order_forward:
                vForward.setSelected(true);
                vReverse.setSelected(false);
                // Hands the adapter the full forward list; handler case 1 calls this branch after
                // each load, so forward order is the default.
                mChapterAdapter.setList(allTags);
                break;
            case R.id.tv_order_reverse:
                vForward.setSelected(false);
                vReverse.setSelected(true);
                mChapterAdapter.setList(daoxuAllTags);
                break;
            case R.id.iv_chapter_arrow:
                if (!chapterSpread) {
                    mChapterAdapter.setExpand(true);
                    vChapterArrow.setImageResource(R.drawable.ic_arrow_up);
                    chapterSpread = true;
                }
                else {
                    mChapterAdapter.setExpand(false);
                    vChapterArrow.setImageResource(R.drawable.ic_arrow_down);
                    chapterSpread = false;
                }
                break;
            case R.id.iv_share:
                if (course != null) {
                    // Marks the course with an operation type before the share dialog opens.
                    course.setOperType("2");
                    showShareDialog();
                }
                else
                    showToast("暂无法分享");
                break;
            case R.id.iv_collect:
                if (course != null) {
                    course.setOperType("7");
                    // A throwaway Chapter carrying only the course id is the request payload. The
                    // last argument is "0" to remove an existing collection and "1" to add one;
                    // handler cases 22 and 21 handle the success replies.
                    Chapter c = new Chapter();
                    c.courseId = course.id;

                    if (isCollected) {
                        showTips("正在取消收藏,请稍候");
                        courseData.operateCourse(c, "1", "0");
                    }
                    else {
                        showTips("正在收藏,请稍候");
                        courseData.operateCourse(c, "1", "1");
                    }
                }
                else {
                    showToast("暂无法收藏");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Reverse order shows the list backwards, so the tapped position is mirrored before any
    	// lookup. With 10 entries, position 0 becomes 9 and position 9 becomes 0.
    	if (vReverse.isSelected() && daoxuAllTags != null) {
    		position = daoxuAllTags.size() - 1 - position;
    	}
    	// Taps before the first successful load only show a toast, because chapters and course are
    	// still unset.
    	if (!isReady) {
    		showToast("正在加载信息请稍候");
    	} else if (Utils.listIsNullOrEmpty(chapters) || position >= chapters.size()) {
    		showToast("该课时还没有可播放的视频");
    	} else {
    		startPlayer(position);
    	}
    }

    /**
     * 加载课程详情
     * 
     * @param courseId
     */
    public void loadCourseDetail(String courseId) {
        // Shows a progress tip; the handler's hideTips closes it when the reply, code 1 or -1,
        // arrives.
        showTips("请稍后..");
        AjaxParams params = new AjaxParams();

        // Token from the inherited preferences, sent as an empty string when absent.
        params.put("token", spu.getString("token", ""));
        params.put("course_id", courseId);
        params.put("file_source_type", "3");

        DataLoad.loadData(this, handler, 1, -1, params,
                "http://203.0.113.10/eip-platform-openapi-server/rest/course/get_course");
    }

    /**
     * 刷新课程视频
     */
    public void refreshVideo() {

        // Fresh lists on every call, so reloading after resume or payment never appends
        // duplicates.
        selTags = new ArrayList<HashMap<String, Object>>();
        allTags = new ArrayList<HashMap<String, Object>>();
        daoxuTags = new ArrayList<HashMap<String, Object>>();
        daoxuAllTags = new ArrayList<HashMap<String, Object>>();
        if (course.classCnt > 0) {
            // Positions run from 1 to classCnt. With classCnt 3 and two chapters, entries "1" and
            // "2" carry chapters 0 and 1, and entry "3" has no "chapter" key.
            for (int i = 1; i < course.classCnt + 1; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (chapters != null && i <= chapters.size()) {
                	map.put("chapter", chapters.get(i - 1));
                }
                map.put("name", i + "");
                map.put("id", String.valueOf(i));
                allTags.add(map);
                daoxuAllTags.add(0, map);
            }
            // 最多显示前14个
            int j = 15;
            if (course.classCnt > 14) {
                j = 15;
            }
            else {
                j = course.classCnt + 1;
            }
            for (int i = 1; i < j; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (chapters != null && i <= chapters.size()) {
                	map.put("chapter", chapters.get(i - 1));
                }
                map.put("name", i + "");
                map.put("id", String.valueOf(i));
                selTags.add(map);
                daoxuTags.add(0, map);
            }
            // The collapsed list is set first, but handler case 1 then calls onClick(vForward),
            // which replaces it with allTags.
            mChapterAdapter.setList(selTags);
        }

        if (course != null) {
            vStar.setRating(course.rating);
            // The count shows allTags.size(), which equals classCnt when that is positive and 0
            // otherwise.
            vChapterCount.setText("共" + allTags.size() + "课时");
            vDesc.setText("适用于:" + course.desc);
            if (!Utils.isEmpty(course.name))
                vTitle.setText(course.name);
			if (!Utils.isEmpty(course.teacher))
				vLecturer.setText("讲师:" + course.teacher);
			if (!Utils.isEmpty(course.subject))
				vType.setText("分类:" + course.subject);
            // 显示图标
            finalBitmap.display(vIcon, course.iconUri, AppApplication.bmVideo, AppApplication.bmVideo);
            if (!Utils.isEmpty(course.intro)) {
                vIntro.setText(course.intro);
            }
            else
                vIntro.setText("暂无课程介绍");
        }
        
        
        
        // Collection state comes from the local relation table, which the handler updates on
        // collect and cancel success, not from the server reply.
        isCollected = courseRelationDao.isCollected(course.id);
        if (isCollected) {
            vCollect.setImageResource(R.drawable.ic_collect_full);
            System.out.println("已经收藏过");
        }
        else {
            vCollect.setImageResource(R.drawable.ic_collect_hollow);
            System.out.println("没有收藏过");
        }
    }
    /**
     * 显示视图
     */
    public void showView(boolean visible) {
        if (visible)
            layoutContent.setVisibility(View.VISIBLE);
        else
            layoutContent.setVisibility(View.GONE);
    }

    /**
     * seq is a 0-based index into course.chapters.
     */
    private void startPlayer(final int seq) {
    	c = course.chapters.get(seq); 
    	
    	// Chapters still needing an order open the purchase prompt instead of playing; handler
    	// case 18 clears this flag on the chosen chapter so the next tap plays it.
    	if(c.need_order){
    		showOrderDialog(c);
    	}else{
    		Bundle bd = new Bundle();
            bd.putSerializable("course", course);
            // The index is boxed and stored as a Serializable Integer under "seq".
            bd.putSerializable("seq", seq);
            

            Chapter curChapter = course.chapters.get(seq);
            
        	   // Lessons whose download URL ends in ".html" open in the web screen, which receives
        	   // only the URL.
        	   if (!Utils.isEmpty(curChapter.downUrl)&&curChapter.downUrl.endsWith(".html")) {
                   Intent in = new Intent(VideoDetailActivity.this, CourseWebActivity.class);
                   in.putExtra("url", curChapter.downUrl);
                   startActivity(in);
               } else {
                   Intent in = new Intent(VideoDetailActivity.this, PlayerActivity.class);
                   in.putExtras(bd);
                   in.putExtra("url", course.chapters.get(seq).downUrl);
                   // The title uses seq + 1, so seq 0 reads "第1课时".
                   in.putExtra("name", course.getName() + "-" + "第" + (seq + 1) + "课时");
                   in.putExtra("intro", course.intro);
                   startActivity(in);
               }
    		
    	}
    	
    	
    }
	private CourseRelationDao courseRelationDao;
	/**
	 * Offers payment with a package that still has uses left; packages with zero uses are filtered
	 * out. With no usable package it falls straight through to the price dialog.
	 */
	private void showPayByTaocan(final ArrayList<Tag> tags,
			final Chapter c) {
		ArrayList<Tag>newTags = new ArrayList<Tag>();
		for(int i = 0;i<tags.size();i++){
			Tag tag = tags.get(i);
			if(tag.last_times>0){
				newTags.add(tag);
			}
		}
		if(!Utils.listIsNullOrEmpty(newTags)){
			String[] items = new String[newTags.size()];
	        for (int i = 0; i < newTags.size(); i++) {
	                Tag tag = newTags.get(i);
	                // Each row reads name plus remaining count, e.g. "A（剩余3次）".
	                items[i]=tag.name+"（剩余"+tag.last_times+"次）";
	        }
	        // Row 0 is preselected, and that matches myTaocan: case 14 calls this only when
	        // records[0] has uses left, which makes it newTags[0].
	        new AlertDialog.Builder(this)
			.setTitle("选择用套餐次数支付观看视频")
			.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog,
								int which) {
							myTaocan = newTags.get(which);
						}
					})
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							showTips("正在支付");
							// Pays with the selected package's product id for the chapter's
							// attachment, tagged with the course name and id and the chapter id.
							payData
									.payByTaocan(
											myTaocan.product_id,
											c.attachment_id,
											course.name,
											course.id,
											c.id);
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int whichButton) {
							// Cancelling the package choice still lets the user buy the lesson at
							// its price.
							showOrderDialog(c);
						}
					}).show();;
			return;
		}

		showOrderDialog(c);
	}
    /**
     * 课时购买提示
     */
    private void showOrderDialog(final Chapter c) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoDetailActivity.this);
            builder.setTitle("视频播放提醒");
            // The bean price is included only when dou_cnt > 0. With dou_cnt 0 and sale_price 5,
            // the text ends "需要支付5元购买。是否确认购买。".
            String msg = "您即将学习的课程" + course.name + "第" + c.seq + "课时，需要支付"
                    + (c.dou_cnt > 0 ? c.dou_cnt + "学习豆或" : "") + c.sale_price + "元购买。是否确认购买。";
            builder.setMessage(msg);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// 启动支付Activity
					Bundle bd = new Bundle();
					bd.putSerializable("course", course);
					bd.putSerializable("chapter", c);
					Intent in = new Intent(VideoDetailActivity.this, PayModeActivity.class);
					in.putExtras(bd);
					// A RESULT_OK from the pay screen triggers onActivityResult, which reloads the
					// course so chapter order flags are refreshed.
					startActivityForResult(in, REQUEST_PAY);
				}
			});
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            builder.show();
    }

    // 显示分享dialog
    public void showShareDialog() {
        // A new dialog is built on every tap. The field shareDialog keeps the latest one so the
        // button and handler case 12 can dismiss it.
        inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = inflater.inflate(R.layout.istudy_share_dialog, null);
        builder.setView(layout);

        final EditText share_text = (EditText) layout.findViewById(R.id.share_edit);
        Button share_btn = (Button) layout.findViewById(R.id.btn_share);

        // As with collecting, a Chapter holding only the course id identifies the course to share.
        final Chapter c = new Chapter();
        c.courseId = course.id;

        share_text.setText("我在资源中心发现了《" + course.name + "》，大家也赶快来看看吧！");

        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = share_text.getText().toString();
                showTips("正在分享,请稍候");
                // The dialog closes before the request is sent; the reply arrives as code 12 or
                // -12.
                shareDialog.dismiss();
                courseData.operateCourse(c, "21", "1", text, "1", "0");// 分享
            }
        });
        builder.setTitle("分享到家校微博:");
        shareDialog = builder.create();
        shareDialog.show();
    }

    /**
     * Created on the UI thread, so every reply handled here can update views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Every message first closes the progress tip, whatever the outcome.
            hideTips();
            switch (msg.what) {
            case 21:
                // Keeps the local relation table in step with the server so refreshVideo shows the
                // right icon after a reload.
                courseRelationDao.addRel(course.getId(), 1);
                isCollected = true;
                vCollect.setImageResource(R.drawable.ic_collect_full);
                showToast( "收藏成功");
                break;
            case 22:
                courseRelationDao.deleteRel(course.getId(), 1);
                isCollected = false;
                vCollect.setImageResource(R.drawable.ic_collect_hollow);
                showToast( "取消收藏成功");
                break;

            case 1:
                JSONObject object = (JSONObject) msg.obj;
                // Each load replaces course, which also replaces every Chapter instance that
                // startPlayer and c refer to.
                course = DataHandle.json2Course(object.optJSONObject("course"));
                if (course != null) {
                    chapters = course.chapters;
                    refreshVideo();
                    isReady = true;
                    showView(true);
                    // Selects forward order and shows the full list; the adapter is then
                    // collapsed, matching chapterSpread's false default.
                    onClick(vForward);
                    mChapterAdapter.setExpand(false);
                }
                else {
                    showToast("获取课程异常");
                }
                break;
            case -1:
                showToast("获取课程失败");
                break;
            case 18:
				showToast( "支付成功,您现在可以观看这个视频");
				// Changes only the local chapter object, which is the same one held in
				// course.chapters, so the next tap on it plays without a reload.
				c.need_order=false;
				break;
			case -18:
				showToast( "支付失败,请重新支付");
				break;
            case 12:
                showToast("分享课程成功");
                shareDialog.dismiss();
                break;
            case -12:
                showToast("分享课程失败,请重试");
            break;
            case 14:
                JSONObject jsonObject = (JSONObject) msg.obj;
                records = DataHandle.json2MyTaocan(jsonObject);
                if(!Utils.listIsNullOrEmpty(records)){
                	CacheUtil.addCache("myTancans", records);
                	// Presets the choice to the first package; showPayByTaocan relies on this when
                	// row 0 is preselected.
                	myTaocan = records.get(0);
                	if(myTaocan.last_times>0){
                		showPayByTaocan(records, c);
                	}else{
                		showOrderDialog(c);
                		LogUtil.LogV(TAG, "我的套餐没有次数");
                	}
                	
                }else{
                	LogUtil.LogV(TAG, "还没有订购套餐");
                	showOrderDialog(c);
                }
                
                break;
            case -14:
                Utils.listIsNullOrEmpty(records);
                Log.v(TAG, "还没有订购套餐");
                showToast("获取我的套餐失败,请重新获取");
                showOrderDialog(c);
                break;
            case -202:
                // The server reported an invalid session, so the user is asked to log in again.
                showReloginDialog();
                break;
            case -567:
                showToast("网络未连接");
                break;
            case -20:
                Log.v(TAG, "还没有订购套餐");
                // With no package, the user falls back to buying the lesson at its price.
                showOrderDialog(c);
                break;
            case -21:
                showToast("收藏失败");
                break;
            case -22:
                showToast("取消收藏失败");
                break;
            default:
                break;
            }
        }
    };

	boolean isHasRecord = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a successful return from PayModeActivity reloads the course, so a cancelled payment
    	// leaves the page as it was.
    	if(requestCode==REQUEST_PAY&&resultCode==RESULT_OK){
    		System.out.println("--resultCode--"+resultCode);
    		loadCourseDetail(courseId);
    	}
    }
}
