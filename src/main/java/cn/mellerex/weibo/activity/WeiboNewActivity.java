/*
 * Screen for composing a new post, a repost or a comment, chosen by the "type" intent extra.
 * onCreate only reads extras and sets the layout; initView then finds the views and sets up the @
 * suggestion list, and initDatas wires the face grid, the media buttons and a per-type send
 * listener on the right bottom button. New posts go out as a multipart upload on a background
 * thread, while reposts and comments go out as encoded form posts through LoadData.loadPost. Every
 * reply comes back to one main-thread Handler keyed by message code, which shows a toast, closes
 * the screen and may send a companion repost or comment. Photos, locations and videos come back
 * through onActivityResult into the picture, mTvLocation and video/haveVideo state that the
 * new-post request reads.
 */
package cn.mellerex.weibo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.util.HttpUtil;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LConsts;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.model.Video;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.CacheData;
import cn.mellerex.util.ImageUtils;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.MyMethods;
import cn.mellerex.util.UploadUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.ContentAdapt;
import cn.mellerex.weibo.adapter.WeiboNewFaceGridAdapter;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.RequestParameter;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 类型:(0=发微博;1=转发微博;2=评论微博)
 */
public class WeiboNewActivity extends BaseActivity  {

	public static final String TAG = "WeiboNewActivity";

	/**
	 * Values of the "type" intent extra read in onCreate. When the extra is missing the screen
	 * defaults to a new post, and the value decides the title, the visible buttons and the send
	 * listener set in initDatas.
	 */
	public static final int TYPE_NEW = 0;
	public static final int TYPE_REPOST = 1;
	public static final int TYPE_COMMNET = 2;

	/**
	 * Handler message codes. Each code is passed to LoadData.loadPost or sent from postWeiboNew,
	 * and the handler switch routes every reply by it. The literal codes 100 and 101 in the same
	 * switch are the video upload outcomes.
	 */
	private static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_POST_NEW = 7400;
	private static final int MSG_POST_REPOST = 7401;
	private static final int MSG_POST_COMMENT = 7402;
	private static final int MSG_POST_ERROR_EMPTY = 7403;
	private static final int MSG_LOAD_AT_LIST = 7408;

	private Context context;
	private Button buttonBottomRight;
	private Button buttonBottomLeft;
	private TextView textViewTitleMiddle;
	private EditText editTextContent;
	private TextView textViewLimit;
	private ImageButton imageButtonBottomPicture, imageButtonBottomLocation, imageButtonBottomTopic;
	private ImageButton imageButtonBottomVideo, imageButtonBottomAt, imageButtonFace;
	private RelativeLayout layoutBottomSameTime;
	private RelativeLayout layoutInsertVideo;
	private CheckBox checkBoxSameTime;
	private TextView textViewSameTime;
	private TextView mTvLocation;
	private LinearLayout mProgress;
	private GridView gridViewFace;
	private ImageView imageViewInsertPicture, imageViewInsertVideo;
	private LinearLayout layoutLimit, layoutSuggestion;
	/**
	 * Set once in onCreate from the intent. The switch at the end of initDatas reads it.
	 */
	private int curType;
	private Weibo referenceWeibo;
	/**
	 * Set to true just before a repost or comment is sent. The handler clears it the first time it
	 * chains the companion request, so the companion's own reply does not chain again.
	 */
	private boolean can_repost_or_comment = false;
	/**
	 * Text of the last repost or comment. It is kept so the handler can send the same text as the
	 * companion comment or repost.
	 */
	private String repost_or_comment_content;
	/**
	 * Image attached in onActivityResult. When it is non-null, postWeiboNew uploads it as a JPEG,
	 * and onDestroy recycles it.
	 */
	private Bitmap picture;
	private WeiboNewFaceGridAdapter faceAdapter;
	private WeiboGroup weiboGroup;
	private WeiboActive weiboActive;
	private String sortType;

	private String content;
	
	public static final int NONE = 0; // 图片还没处理
	public static final int LOCALVIDEO  = 5; // 本地视频
	public static final int TAKEVIDEO = 4; // 正在拍摄视频
	public static final int PHOTOHRAPH = 1; // 拍照
	public static final int PHOTOZOOM = 2; // 相册
	public static final int PHOTORESOULT = 3; // 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private static boolean camera = false;
    
    /**
     * Used in two ways: width*height is the pixel budget when sampling decoded photos, and the
     * pair is the crop aspect and output size in startPhotoZoom.
     */
    int width = 1024; //默认图片保存宽度
    int height = 1024; //默认图片保存高度
    
    int status = NONE; //使用到识别图片
    

	/**
	 * 附加视频
	 */
	private Video video;

	/**
	 * Request code for LocationActivity. The "location" extra of its result fills mTvLocation, and
	 * the new-post send appends that text to the post.
	 */
	private static final int REQUEST_LOCATION = 6;

	/**
	 * 是否已经添加视频
	 */
	private boolean haveVideo = false;
	/**
	 * 首次点击了@
	 */
	private boolean fristClickat = true;

	/** 首次点击了# */
	private boolean fristClickj = true;

	/**
	 * 存放符合搜索条件的内容
	 */
	private ArrayList<String> searchResultList = new ArrayList<String>();
	/**
	 * Offset just past the inserted '@'. With the cursor at 10 it is 11, and the typed name is
	 * read from here.
	 */
	private int startindex;// @#输入起始index
	/**
	 * Number of characters that followed the cursor when the @ tip was inserted. The end of the
	 * name is counted back from the end of the text, so it stays right however long the name
	 * grows.
	 */
	private int endindex;// 输入结束的索引index

	private ListView atAndTipicListView;
	private TextView searchResultText;
	private ContentAdapt adapter;

	private String result = "";

	private LinearLayout atAndTipicListView_ll;
	private LinearLayout buttonMenu_ll;// 底部的发布等操作

	private int currentStatFlag = 0; // 0是普通模式，1、2是显示搜索列表的模式
	/**
	 * The text last inserted by the @ button. The list pick uses its length to know how much
	 * placeholder to replace.
	 */
	private String tipString = "";

	private String title = "";

	/**
	 * Only reads intent extras into fields and sets the layout. initView must run before
	 * initDatas, because initDatas uses the views that initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curType = this.getIntent().getIntExtra("type", TYPE_NEW);
		// referenceWeibo is needed for reposts and comments: its id is sent, and on a repost its
		// text may prefill the editor.
		referenceWeibo = (Weibo) this.getIntent().getSerializableExtra("weibo");
		weiboGroup = (WeiboGroup) this.getIntent().getSerializableExtra("weibogroup");
		weiboActive = (WeiboActive) this.getIntent().getSerializableExtra("weiboactive");

		sortType = this.getIntent().getStringExtra("sortType");
		content = this.getIntent().getStringExtra("content");
		title = this.getIntent().getStringExtra("title");

		setContentView(R.layout.activity_weibo_new);

	}

	@Override
	public void initView() {
		// initBottomBar runs first so that buttonBottomRight exists for initDatas. context and the
		// views are assigned before initAtAndTopic, which uses them for the @ list request and its
		// listeners.
		initBottomBar();
		context = this;
		this.textViewTitleMiddle = (TextView) findViewById(R.id.tvActivityWeiboNewTitleMiddle);
		this.layoutLimit = (LinearLayout) findViewById(R.id.ll_text_limit_unit);
		this.textViewLimit = (TextView) findViewById(R.id.tv_text_limit);

		this.editTextContent = (EditText) findViewById(R.id.et_mblog);

		this.mTvLocation = (TextView) findViewById(R.id.tv_location);
		this.mProgress = (LinearLayout) findViewById(R.id.ly_loadlocation);

		this.imageViewInsertPicture = (ImageView) findViewById(R.id.iv_insertpic);
		this.layoutInsertVideo = (RelativeLayout) findViewById(R.id.layout_video_view);
		this.imageViewInsertVideo = (ImageView) findViewById(R.id.iv_insertvideo);

		this.imageButtonBottomLocation = (ImageButton) findViewById(R.id.ib_insert_location);
		this.imageButtonBottomPicture = (ImageButton) findViewById(R.id.ib_insert_pic);
		this.imageButtonBottomVideo = (ImageButton) findViewById(R.id.ib_insert_video);
		this.imageButtonBottomTopic = (ImageButton) findViewById(R.id.ib_insert_topic);
		this.imageButtonBottomAt = (ImageButton) findViewById(R.id.ib_insert_at);
		this.imageButtonFace = (ImageButton) findViewById(R.id.ib_face_keyboard);

		this.layoutBottomSameTime = (RelativeLayout) findViewById(R.id.llActivityWeiboNewSameTime);
		this.checkBoxSameTime = (CheckBox) findViewById(R.id.cbActivityWeiboNewSameTime);
		this.textViewSameTime = (TextView) findViewById(R.id.tvActivityWeiboNewSameTime);

		this.gridViewFace = (GridView) findViewById(R.id.gvActivityWeiboNewFace);

		
		initAtAndTopic();

		// 输入框下面输入建议
		layoutSuggestion = (LinearLayout) findViewById(R.id.lySuggestion);
		// Tapping the area under the editor brings up the keyboard for the editor.
		layoutSuggestion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
						editTextContent, 0);
			}
		});

		// Tapping the attached video's thumbnail offers preview or removal. Removal only hides the
		// thumbnail and clears haveVideo, and that flag is what keeps video_id out of the next new
		// post.
		layoutInsertVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(WeiboNewActivity.this)
						.setTitle("操作")
						.setItems(new String[] { "预览视频", "取消视频" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											// Preview hands the local file path to any app that
											// can view video.
											Intent it = new Intent(Intent.ACTION_VIEW);
											Uri uri = Uri
													.parse("file://" + video.getFilePath());
											it.setDataAndType(uri, "video/*");
											startActivity(it);
											break;
										case 1:
											layoutInsertVideo.setVisibility(View.GONE);
											haveVideo = false;
											break;
										}
										dialog.dismiss();
									}
								}).show();

			}
		});

	}

	/**
	 * Runs on the main thread and receives every network reply as a string under the "success"
	 * key. Each post case dismisses the progress dialog before parsing the reply.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				dismissProgressDislog();
				Toast.makeText(WeiboNewActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case MSG_POST_NEW:
				try {
					dismissProgressDislog();
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						JSONObject json = new JSONObject(resultString);
						// A missing "result" field gives 999, which counts as a plain success. The
						// values -1 and -2 mean the post was accepted but is held for review.
						int result = json.optInt("result", 999);
						if (result == -2 || result == -1) {
							Toast.makeText(WeiboNewActivity.this, "发布成功,内容正在审核中,请稍后刷新查看。",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(WeiboNewActivity.this, "发布成功", Toast.LENGTH_SHORT)
									.show();
						}
						finish();
					} else {
						// On failure, the server's ret_msg is checked for duplicate-post wording
						// so that a specific toast can be shown.
						JSONObject json = new JSONObject(resultString);
						String ret_msg = json.optString("ret_msg", "");
						if (ret_msg.contains("重复")) {
							Toast.makeText(WeiboNewActivity.this, "微博重复发布,发布失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(WeiboNewActivity.this, "发布失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 转发微博
			case MSG_POST_REPOST:
				try {
					dismissProgressDislog();
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						// {"ret_status":"0","ret_msg":"SUCCESS","result":"0"}
						JSONObject json = new JSONObject(resultString);
						int result = json.optInt("result", 999);
						// For reposts, 0 also counts as held for review; new posts treat 0 as a
						// plain success.
						if (result == -2 || result == -1 || result == 0) {
							Toast.makeText(WeiboNewActivity.this, "转发成功！内容正在审核中，请稍后刷新查看。",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(WeiboNewActivity.this, "转发成功", Toast.LENGTH_SHORT)
									.show();
						}
						finish();
					} else {
						Toast.makeText(WeiboNewActivity.this, "转发失败", Toast.LENGTH_SHORT).show();
					}
					// 同时作为评论发布
					if (checkBoxSameTime.isChecked() && can_repost_or_comment) {
						can_repost_or_comment = false;
						postWeiboComment(repost_or_comment_content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 评论微博
			case MSG_POST_COMMENT:
				try {
					dismissProgressDislog();
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						JSONObject json = new JSONObject(resultString);
						int result = json.optInt("result", 999);
						if (result == -2 || result == -1 || result == 0) {
							Toast.makeText(WeiboNewActivity.this, "评论成功！内容正在审核中，请稍后刷新查看。",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(WeiboNewActivity.this, "评论成功", Toast.LENGTH_SHORT)
									.show();
						}

						finish();
					} else {
						Toast.makeText(WeiboNewActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
					}
					// 同时转发微博
					if (checkBoxSameTime.isChecked() && can_repost_or_comment) {
						can_repost_or_comment = false;
						postWeiboRepost(repost_or_comment_content);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_POST_ERROR_EMPTY:
				dismissProgressDislog();
				Toast.makeText(WeiboNewActivity.this, "微博为空", Toast.LENGTH_SHORT).show();
				break;
			case MSG_LOAD_AT_LIST:
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						// 本地缓存at数据
						CacheData cacheData = new CacheData(context, "at_cache_date");
						cacheData.updateacheData("at", resultString);
						MyMethods.getAtCacheData(context);

					} else {
						System.out.println("GetTopicAndAtThread加载At列表失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Upload finished. A micro thumbnail is made from the local file, the video area is
			// shown and haveVideo is set so postWeiboNew sends video_id. The upload dialog from
			// showUploadPd is then cancelled.
			case 100:// 上传成功

				Bitmap bm = ThumbnailUtils.createVideoThumbnail(video.getFilePath(),
						MediaStore.Video.Thumbnails.MICRO_KIND);

				imageViewInsertVideo.setImageBitmap(bm);

				layoutInsertVideo.setVisibility(View.VISIBLE);
				haveVideo = true;

				m_pDialog.cancel();
				break;
			// Upload failed. The video area is hidden and haveVideo is cleared, so no video_id is
			// sent with the next post.
			case 101:// 上传失败

				showToast("上传失败,请重新操作!");
				m_pDialog.cancel();

				haveVideo = false;

				layoutInsertVideo.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Fixed file on external storage. The camera is told to write here and the PHOTOHRAPH result
	 * decodes it, so each capture overwrites the last one.
	 */
	String imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/temp.jpg"; // 从自己相机取的路径


	/**
	 * Asks for up to 500 followed users with an empty nick_name filter. The reply goes to the
	 * handler as MSG_LOAD_AT_LIST. A failure arrives as MSG_NETWORK_ERROR, which also dismisses
	 * the progress dialog and shows the network toast.
	 */
	private void getAtData() {

		LogUtil.Log("getAtData", "开始获取@人列表");

		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		SharedPreferencesUtil mSharePreferences = SharedPreferencesUtil.getInstance(context);
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramList.add(new RequestParameter("nick_name", ""));
		paramList.add(new RequestParameter("page_size", "500"));

		LoadData.loadPost(context, handler, MSG_LOAD_AT_LIST, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/a_help");
	}

	/**
	 * @describe 初始化@和#
	 */
	public void initAtAndTopic() {
		// The @ list request starts here during set-up, before the user first taps @.
		getAtData();
		atAndTipicListView_ll = (LinearLayout) findViewById(R.id.atAndTipicListView_ll);
		buttonMenu_ll = (LinearLayout) findViewById(R.id.sendbuttons);
		searchResultText = (TextView) findViewById(R.id.search);
		imageButtonBottomAt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each @ tap starts a fresh query: result is reset, and startindex points just
				// past the '@' that is about to be inserted at the cursor.
				result = "";
				searchResultText.setText(result);
				int index = editTextContent.getSelectionStart();
				startindex = index + 1;
				Editable content = editTextContent.getEditableText();
				// The first mode inserts an 8-character placeholder and selects its 6-character
				// name (from startindex to index+7), so typing overwrites it. For example, the
				// cursor at 10 selects 11..17. checkMessageSize refuses the insert if it would go
				// past 140.
				if (fristClickat) {
					tipString = "@请输入用户名 ";
					if (checkMessageSize(tipString.length()))
						return;
					content.insert(index, tipString);
					Selection.setSelection(content, startindex,
							tipString.length() + index - 1);
				} else {
					// The other mode inserts only '@' and a space, and leaves the cursor between
					// them.
					tipString = "@ ";
					if (checkMessageSize(tipString.length()))
						return;
					content.insert(index, tipString);
					editTextContent.setSelection(startindex);
				}
				// Example: 20 characters with the cursor at 10 become 28 after the placeholder, so
				// endindex is 28-(8+10)=10, the characters after the tip.
				endindex = content.length() - (tipString.length() + index);
				// Without a cached list, a refresh is asked for. With a cached list, the whole
				// list becomes the starting suggestions.
				if (LConsts.atArray == null) {
					// 刷新at数据
					MyMethods.getAtTopicAndDate(context);
				} else {
					searchResultList.clear();
					searchResultList.addAll(LConsts.atArray);
					adapter.notifyDataSetChanged();
				}
				// Mode 2 makes the text watcher treat edits as the @ query.
				currentStatFlag = 2;

				showListView_ll();
			}
		});

		editTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (currentStatFlag == 2) {
					// In @ mode, an edit at or after startindex recomputes the query as the text
					// between startindex and the tip's trailing space. For example, 28 characters
					// with endindex 10 give 11..17. Typing "ab" over the selected placeholder
					// leaves 24 characters, so the query is "ab" at 11..13. An edit before the '@'
					// leaves the mode.
					if (start >= startindex) {
						String str = s.toString();
						result = str.substring(startindex,
								editTextContent.length() - endindex - 1);
						searchResultText.setText(result);
						Log.i("logat", "result:" + result);
						Log.i("logat", "str:" + str);
						Log.i("logat", "startindex:" + startindex);
						Log.i("logat", "editTextContent.length()-endindex-1:"
								+ (editTextContent.length() - endindex - 1));
						Log.i("logat", "editTextContent.length():" + editTextContent.length());
						Log.i("logat", "endindex:" + endindex);
						// An empty query shows the full list, and a newline typed into the query
						// closes the list. Otherwise only the entries that contain the trimmed
						// query as a plain substring are kept.
						if (result.equals("") || result.length() == 0) {
							if (LConsts.atArray != null) {
								searchResultList.clear();
								searchResultList.addAll(LConsts.atArray);
								adapter.notifyDataSetChanged();
							}
						} else if (result.contains("\n")) {
							cancleListView_ll();
						} else if (null != LConsts.atArray) {
							searchResultList.clear();
							for (String searchString : LConsts.atArray) {
								if (searchString.contains(result.trim())) {
									searchResultList.add(searchString);
								}
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						cancleListView_ll();
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Remaining count out of 140. It goes negative when the text is longer; the send
				// listeners check the limit separately.
				textViewLimit.setText("" + (140 - s.length()));
	}
});

		// Tapping the text ends any @ search and closes the face grid, restoring the face icon.
		editTextContent.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancleListView_ll();
			
			gridViewFace.setVisibility(View.GONE);
			imageButtonFace.setImageResource(R.drawable.btn_insert_face);

		}

	});

		searchResultText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			cancleListView_ll();
		}
	});
		// 搜索列表区域
		atAndTipicListView = (ListView) findViewById(R.id.atAndTipicListView);
	// The adapter is built on searchResultList itself, so the clear and addAll calls elsewhere
	// take effect once notifyDataSetChanged is called.
	adapter = new ContentAdapt(context, searchResultList);
		atAndTipicListView.setAdapter(adapter);
		atAndTipicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Replaces the query with the chosen name. With the placeholder untouched, the name
			// and its trailing space, tipString.length()-1 characters from startindex, are
			// replaced, so startindex 11 replaces 11..18. A typed query is replaced by its own
			// length. In both cases a space follows the name. In the plain "@ " mode only the
			// typed query is replaced and the existing space stays.
			String content = searchResultList.get(position);
			Editable all = editTextContent.getText();
			if (fristClickat) {
				if (result.length() != 0) {
					all.replace(startindex, result.length() + startindex, content + " ");

				} else {
					all.replace(startindex, startindex + tipString.length() - 1, content + " ");

				}
			} else {
				all.replace(startindex, result.length() + startindex, content);
			}
			// setText puts the edited text back, and cancleListView_ll then moves the cursor to
			// the end.
			editTextContent.setText(all);
			cancleListView_ll();

		}
	});

	}

	/**
	 * Leaves search mode: restores multi-line editing, hides the list, shows the bottom buttons,
	 * puts the cursor at the end and resets the mode to 0. It runs whenever the query ends: on a
	 * tap, a newline, an edit before the '@' or the back key.
	 */
	public void cancleListView_ll() {
		editTextContent.setSingleLine(false);
		editTextContent.setVerticalScrollBarEnabled(false);
		editTextContent.setSelection(editTextContent.getText().length());
		buttonMenu_ll.setVisibility(View.VISIBLE);
		atAndTipicListView_ll.setVisibility(View.GONE);
		if (fristClickj) {
			fristClickj = false;
		}
		currentStatFlag = 0;
	}

	/**
	 * @describe 显示搜索列表
	 */
	public void showListView_ll() {
		// Enters search mode. The editor is limited to one line and the bottom buttons are hidden
		// so the list has room, and the keyboard is forced open so the name can be typed.
		editTextContent.setMaxLines(1);
		editTextContent.setVerticalScrollBarEnabled(true);
		editTextContent.requestFocus();
		buttonMenu_ll.setVisibility(View.GONE);
		atAndTipicListView_ll.setVisibility(View.VISIBLE);
		int i = editTextContent.getLineHeight() + 10;
		editTextContent.getWidth();
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.showSoftInput(editTextContent, InputMethodManager.SHOW_FORCED);

	}

	/**
	 * Returns true, after a toast, when adding addSize characters would go past 140. For example,
	 * 135 plus an 8-character placeholder is 143 and is refused. Callers return without inserting
	 * when it is true.
	 */
	public boolean checkMessageSize(int addSize) {
		if ((editTextContent.getText().length() + addSize) > 140) {
			showToast("输入字数超出限制");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void initDatas() {
		// Fills the editor from the "content" extra and places the cursor at its end.
		editTextContent.setText(content);
		editTextContent.setSelection(editTextContent.getText().length());

		faceAdapter = new WeiboNewFaceGridAdapter(this, WeiboUtil.WEIBO_FACE);
		gridViewFace.setAdapter(faceAdapter);
		gridViewFace.setOnItemClickListener(new GridView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Replaces the selection with the face's key text and covers exactly those
				// characters with an ImageSpan. The editor then shows the picture, while the text
				// that gets sent holds the key.
				int start = editTextContent.getSelectionStart();
				int end = editTextContent.getSelectionEnd();
				String faceText = (String) faceAdapter.getKeys()[position];
				Drawable faceDrawable = getResources().getDrawable(
						faceAdapter.getFaceMap().get(faceText));
				// Draws the face in a 30x30 box shifted 10 pixels down.
				faceDrawable.setBounds(0, 10, 30, 40);
				SpannableStringBuilder ssb = new SpannableStringBuilder(editTextContent.getText());
				ssb.delete(start, end);
				ssb.insert(start, faceText);
				ssb.setSpan(new ImageSpan(faceDrawable, ImageSpan.ALIGN_BASELINE), start,
						start + faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				editTextContent.setText(ssb);
				// The cursor goes after the inserted key.
				editTextContent.setSelection(start + faceText.length());
			}
		});

		textViewLimit.setText("" + (140 - editTextContent.getText().length()));
		// Tapping the remaining-count area clears the whole text.
		layoutLimit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextContent.setText("");
			}
		});

		imageButtonBottomLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiboNewActivity.this, LocationActivity.class);
				startActivityForResult(intent, REQUEST_LOCATION);
			}
		});

		imageButtonBottomTopic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the selection with a 9-character '#...#' placeholder and selects the 7
				// characters between the hashes (start+1 to start+8), so typing replaces only the
				// topic name.
				int start = editTextContent.getSelectionStart();
				int end = editTextContent.getSelectionEnd();
				StringBuilder content = new StringBuilder(editTextContent.getText());
				content.delete(start, end);
				content.insert(start, "#请插入话题名称#");
				editTextContent.setText(content);
				editTextContent.setSelection(start + 1, start + 1 + 7);// +1 +7
																		// 选择内容
			}
		});
		imageButtonFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the face grid and the keyboard. The icon shows which of the two
				// the next tap brings back.
				if (gridViewFace.isShown()) {
					gridViewFace.setVisibility(View.GONE);
					imageButtonFace.setImageResource(R.drawable.btn_insert_face);
					((InputMethodManager) WeiboNewActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
							editTextContent, 0);
				} else {
					
					gridViewFace.setVisibility(View.VISIBLE);
					imageButtonFace.setImageResource(R.drawable.btn_insert_keyboard);
					((InputMethodManager) WeiboNewActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							WeiboNewActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					
				}
			}
		});
		imageButtonBottomPicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(WeiboNewActivity.this)
						.setTitle("上传照片")
						.setItems(new String[] { "拍摄照片", "本地相册","取消" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											onCaptureClick(null);
											break;
										case 1:
											onAlbumClick(null);
											break;
										// Choosing cancel resets the camera flag and status to
										// NONE without opening anything.
										case 2:
											camera = false;
											status = NONE;
											break;
										}
										dialog.dismiss();
									}
								}).show();
			}
		});
		imageButtonBottomVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(WeiboNewActivity.this)
						.setTitle("上传视频")
						.setItems(new String[] { "拍摄视频", "本地视频" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											onTakeVideoClick(null);
											break;
										case 1:
											onLocalVideoClick(null);
											break;
										}
										dialog.dismiss();
									}
								}).show();

			}
		});

		// Each type gets its own title, visible media buttons, same-time option text and send
		// listener on buttonBottomRight.
		switch (curType) {
		case TYPE_NEW:
			this.textViewTitleMiddle.setText("发表新微博");
			// A non-empty "title" extra replaces the default new-post title, but a class group
			// (type 1) overrides it again just below.
			if (!Utils.isEmpty(title)) {
				this.textViewTitleMiddle.setText(title);
			}
			// Group types 1 and 6 show the same-time row, and tapping the row toggles the
			// checkbox. When it is ticked, postWeiboNew sends sort_type 5 or 7 in place of the
			// group type.
			if (weiboGroup != null && weiboGroup.getType() == 1) {
				this.textViewTitleMiddle.setText("发表微班微博");
				this.textViewSameTime.setText("同时发一条表微博到班外");
				layoutBottomSameTime.setVisibility(View.VISIBLE);
				layoutBottomSameTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkBoxSameTime.toggle();
					}
				});
			} else if (weiboGroup != null
					&& weiboGroup.getType() == 6) {
				this.textViewSameTime.setText("同时发表一条微博到校外");
				layoutBottomSameTime.setVisibility(View.VISIBLE);
				layoutBottomSameTime.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkBoxSameTime.toggle();
					}
				});
			}

			imageButtonBottomLocation.setVisibility(View.VISIBLE);
			imageButtonBottomPicture.setVisibility(View.VISIBLE);
			imageButtonBottomVideo.setVisibility(View.VISIBLE);
			this.buttonBottomRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Newlines become spaces and the text is trimmed. An image alone gets a
					// default share text, and a location adds two spaces and the location phrase.
					// The 140 limit is therefore checked on the text with the location included.
					String content = editTextContent.getText().toString().replace("\n", " ")
							.trim();
					if ("".equals(content) && picture != null) {
						content = "分享图片";
					}
					if (!Utils.isEmpty(mTvLocation.getText().toString())) {
						String myaddress = "我在" + mTvLocation.getText().toString();
						content = content + "  " + myaddress;
					}
					// Text that is still empty (no words, image or location) is reported through
					// the handler as MSG_POST_ERROR_EMPTY. An attached video alone does not count
					// as content.
					if ("".equals(content)) {
						handler.sendEmptyMessage(MSG_POST_ERROR_EMPTY);
					} else {
						content = content.trim();
						if (content.length() <= 140) {
							showProgressDialog();
							postWeiboNew(content);
						} else {
							Toast.makeText(WeiboNewActivity.this, "输入字数超出限制",
									Toast.LENGTH_SHORT).show();
						}
						// The analytics event is logged for every non-empty attempt, including
						// ones refused for length.
						MobclickAgent.onEvent(WeiboNewActivity.this, "1"); // 发微博
					}
				}
			});

			break;
		case TYPE_REPOST:
			this.textViewTitleMiddle.setText("转发微博");
			this.imageButtonBottomLocation.setVisibility(View.GONE);
			this.imageButtonBottomPicture.setVisibility(View.GONE);
			this.imageButtonBottomVideo.setVisibility(View.GONE);

			this.layoutBottomSameTime.setVisibility(View.VISIBLE);
			this.textViewSameTime.setText("同时作为评论发布");
			layoutBottomSameTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBoxSameTime.toggle();
				}
			});
			this.buttonBottomRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty repost text defaults to a fixed repost phrase, so a repost is never
					// refused as empty. The text is kept for a possible companion comment.
					String content = editTextContent.getText().toString().replace("\n", " ")
							.trim();
					if ("".equals(content)) {
						content = "转发微博";
					}
					repost_or_comment_content = content;
					showProgressDialog();
					can_repost_or_comment = true;
					postWeiboRepost(repost_or_comment_content);
				}
			});

			// When the referenced post has a reply, the editor is prefilled with "
			// //@name:content", coloured and with faces shown as spans. Selecting the leading
			// space means typed text replaces it and lands in front of the quoted chain.
			if (referenceWeibo.isHaveReply()) {
				String content = " //@" + referenceWeibo.getUser().getName() + ":"
						+ referenceWeibo.getContent();
				SpannableStringBuilder ssb = new SpannableStringBuilder(content);
				ssb = WeiboUtil.colorContent(this, ssb);
				ssb = WeiboUtil.faceContent(this, ssb);
				editTextContent.setText(ssb);
				editTextContent.setSelection(0, 1);// 选择内容
			}

			break;
		case TYPE_COMMNET:
			this.textViewTitleMiddle.setText("评论微博");
			this.imageButtonBottomLocation.setVisibility(View.GONE);
			this.imageButtonBottomPicture.setVisibility(View.GONE);
			this.imageButtonBottomVideo.setVisibility(View.GONE);

			this.layoutBottomSameTime.setVisibility(View.VISIBLE);
			layoutBottomSameTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkBoxSameTime.toggle();
				}
			});
			this.textViewSameTime.setText("同时发一条微博");
			this.buttonBottomRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = editTextContent.getText().toString().replace("\n", " ")
							.trim();
					// A comment is refused as empty only when there is neither text nor a picture.
					if (("".equals(content)) && picture == null) {
						handler.sendEmptyMessage(MSG_POST_ERROR_EMPTY);
					} else {
						repost_or_comment_content = content;
						showProgressDialog();
						can_repost_or_comment = true;
						postWeiboComment(repost_or_comment_content);
					}
				}
			});

			break;
		}
	}

	/**
	 * Builds a UTF-8 multipart form on a background thread and posts it. The reply string comes
	 * back to the handler as MSG_POST_NEW under "success". Any exception, including a failed
	 * connection, comes back as MSG_NETWORK_ERROR instead. The send listener shows the progress
	 * dialog before calling this.
	 */
	public void postWeiboNew(final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Charset CHAR_SET = Charset.forName(HTTP.UTF_8);
					HttpClient httpClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/upload");
					LogUtil.Log("url", "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/upload");

					MultipartEntity entity = new MultipartEntity();
					entity.addPart("token",
							new StringBody(mSharePreferences.getString("token", ""), CHAR_SET));
					entity.addPart("content", new StringBody(content, CHAR_SET));
					LogUtil.Log("content", content);
					if (weiboGroup != null) {
						// With a group, the ticked checkbox turns type 1 into sort_type 5 and type
						// 6 into 7; otherwise the group's own type is sent, always with the group
						// id as sort_id.
						if (weiboGroup.getType() == 1
								&& checkBoxSameTime.isChecked()) {
							entity.addPart("sort_type", new StringBody(
									"5", CHAR_SET));
							LogUtil.Log("sort_type", "5");
						} else if (weiboGroup.getType() == 6
								&& checkBoxSameTime.isChecked()) {
							entity.addPart("sort_type", new StringBody(
									"7", CHAR_SET));
							LogUtil.Log("sort_type", "7");
						} else {
							entity.addPart("sort_type", new StringBody(String.valueOf(weiboGroup
									.getType()), CHAR_SET));
							LogUtil.Log("sort_type", String.valueOf(weiboGroup.getType()));
						}
						entity.addPart("sort_id", new StringBody(weiboGroup.getId(), CHAR_SET));
						LogUtil.Log("sort_id=", weiboGroup.getId());
					} else {
						if (checkBoxSameTime.isChecked()) {

							Log.v(TAG, "send weixiao weibo");
						}
					}
					// Activity parts use the sortType intent extra and are added on top of any
					// group parts.
					if (weiboActive != null) {
						entity.addPart("sort_type", new StringBody(sortType, CHAR_SET));
						entity.addPart("sort_id", new StringBody(weiboActive.getId(), CHAR_SET));
						entity.addPart("sort_name", new StringBody(weiboActive.getActiveName(),
								CHAR_SET));
						entity.addPart("active_attend_type", new StringBody("1", CHAR_SET));
					}
					entity.addPart("wb_message_source",
							new StringBody("1", CHAR_SET));
					entity.addPart("hardware_source",
							new StringBody("1", CHAR_SET));

					// video_id is sent only while haveVideo is true. A successful upload sets it;
					// removing the video or a failed upload clears it.
					if (haveVideo) {
						entity.addPart("video_id",
								new StringBody(String.valueOf(video.getId()), CHAR_SET));
						LogUtil.Log("video_id", String.valueOf(video.getId()));
					}
					// The picture is sent as a JPEG at quality 80 under "attachment", with
					// att_type 0 next to it.
					if (picture != null) {
						entity.addPart("att_type", new StringBody("0", CHAR_SET));
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						picture.compress(Bitmap.CompressFormat.JPEG, 80, baos);
						entity.addPart(
								"attachment",
								new ByteArrayBody(baos.toByteArray(),
										WeiboNewActivity.IMAGE_UNSPECIFIED, ""));
					}
					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String responseString = EntityUtils.toString(httpResponse.getEntity(),
							HTTP.UTF_8);
					System.out.println(responseString);

					Message msg = new Message();
					msg.what = MSG_POST_NEW;
					Bundle bundle = new Bundle();
					bundle.putString("success", responseString);
					msg.setData(bundle);
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_NETWORK_ERROR);
				}
			}
		}).start();
	}

	/**
	 * Unlike the multipart new post, the text is URL-encoded with the platform default encoding
	 * and sent as form parameters through LoadData.loadPost. The referenced post's id goes as
	 * "id", and the reply arrives as MSG_POST_REPOST.
	 */
	private void postWeiboRepost(String content) {
		String s = URLEncoder.encode(content);
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramList.add(new RequestParameter("content", s));
		paramList.add(new RequestParameter("id", String.valueOf(referenceWeibo.getId())));
		// A group adds its own type and id. There is no 5/7 substitution here, because in repost
		// mode the checkbox means "also comment".
		if (weiboGroup != null) {
			paramList.add(new RequestParameter("sort_type", String.valueOf(weiboGroup.getType())));
			paramList.add(new RequestParameter("sort_id", weiboGroup.getId()));
			LogUtil.Log("sort_type", String.valueOf(weiboGroup.getType()) + " sort_id="
					+ weiboGroup.getId());
		}
		if (weiboActive != null) {
			paramList.add(new RequestParameter("sort_type", sortType));
			paramList.add(new RequestParameter("sort_id", weiboActive.getId()));
			paramList.add(new RequestParameter("sort_name", weiboActive.getActiveName()));
			paramList.add(new RequestParameter("active_name", weiboActive.getActiveName()));
		}
		paramList.add(new RequestParameter("wb_message_source", "1"));
		paramList.add(new RequestParameter("hardware_source", "1"));

		LoadData.loadPost(this, handler, MSG_POST_REPOST, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/repost");
	}

	/**
	 * Sends the encoded text with the referenced post's id as "message_id", without group or
	 * activity context. The reply arrives as MSG_POST_COMMENT.
	 */
	private void postWeiboComment(String content) {
		String s = URLEncoder.encode(content);
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramList.add(new RequestParameter("content", s));
		paramList.add(new RequestParameter("message_id", String.valueOf(referenceWeibo.getId())));
		paramList.add(new RequestParameter("wb_message_source", "1"));
		paramList.add(new RequestParameter("hardware_source", "1"));

		LoadData.loadPost(this, handler, MSG_POST_COMMENT, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/comment");
	}

	/**
	 * The left button hides the keyboard and closes the screen. The right button is labelled send
	 * here, but it gets its click listener only later in initDatas, according to the type.
	 */
	private void initBottomBar() {
		this.buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		this.buttonBottomRight = (Button) findViewById(R.id.btn_right);
		this.buttonBottomLeft.setVisibility(View.VISIBLE);
		this.buttonBottomLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
				finish();
			}
		});
		this.buttonBottomRight.setVisibility(View.VISIBLE);
		this.buttonBottomRight.setText("发送");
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
	protected void onDestroy() {
		super.onDestroy();
		// Releases the attached image's pixels, so picture must not be drawn after this.
		if (picture != null) {
			picture.recycle();
		}
	}
	  
    /** 
     * 选择相册图片 
     *  
     * @param view 
     */  
    public void onAlbumClick(View view) {  
        // 激活系统图库，选择一张图片  
        Intent intent = new Intent();  
        // 开启Pictures画面Type设定为image  
        intent.setType("image/*");  
        // 使用Intent.ACTION_GET_CONTENT这个Action  
        intent.setAction(Intent.ACTION_GET_CONTENT);  
        // 取得相片后返回图库画面   
        startActivityForResult(intent, PHOTOZOOM);  
    }  
	
  
    /** 
     * 打开摄像头 
     *  
     * @param view 
     */  
    public void onCaptureClick(View view) {  
        // The static camera flag guards the launch. The photo is written to imageFilePath instead
        // of being returned in the result, which is why onActivityResult decodes that file.
        if (!camera) {// 一次只操作一次照相机  
            File imageFile = new File(imageFilePath);  
            Uri imageFileUri = Uri.fromFile(imageFile); // 获取文件的Uri  
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
            // 指定开启系统相机拍摄，照片保存位置为imageFileUri  
            it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);  
            // 跳转到拍照的Activity，同时待返回标识PHOTOHRAPH  
            startActivityForResult(it, PHOTOHRAPH);  
            
        }  
    }  

	public void onTakeVideoClick(View view) {
		// The result arrives as TAKEVIDEO; the clip's content Uri is then resolved to a path and
		// uploaded.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		startActivityForResult(intent, TAKEVIDEO);
	}

	public void onLocalVideoClick(View view) {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
		innerIntent.setType("video/*");
		// A chooser wraps the pick so the user selects which app provides the video. The result
		// arrives as LOCALVIDEO and its extension is checked before upload.
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent, LOCALVIDEO);
	}
	
    /** 
     * 返回此次操作的图片结果 
     */  
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	// Cancelled results are ignored, and only RESULT_OK is handled. Each request code is
    	// tested in its own if, not with else-if.
    	if(resultCode == RESULT_CANCELED ){
    		return;
    	}
        if (resultCode == RESULT_OK) {  
        	if (requestCode == REQUEST_LOCATION) {
				// A null location clears the label and deselects the location button, so no
				// location is appended to the next post.
				String location = data.getStringExtra("location");
				if (location != null) {
					mTvLocation.setText(location);
					mTvLocation.setVisibility(View.VISIBLE);
					imageButtonBottomLocation.setSelected(true);
				} else {
					mTvLocation.setText("");
					mTvLocation.setVisibility(View.GONE);
					imageButtonBottomLocation.setSelected(false);
				}
			}
            // The camera result is handled before the null check on data, because with
            // EXTRA_OUTPUT the photo is in imageFilePath and the returned intent can be null.
            if (requestCode == WeiboNewActivity.PHOTOHRAPH) {  
            	BitmapFactory.Options opts=new BitmapFactory.Options();
				// Two-pass decode: the first pass reads only the bounds,
				// ImageUtils.computeSampleSize then picks a sample size for a budget of
				// width*height (1024*1024) pixels, and the second pass decodes the reduced bitmap.
				// An OutOfMemoryError leaves picture as it was, and a null picture stops here.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFilePath,opts);
				opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1, width*height);
				opts.inJustDecodeBounds = false;
				
            	try{
            		picture = BitmapFactory.decodeFile(imageFilePath, opts);
            	}catch(OutOfMemoryError errvv){}
				
				if(picture == null){
					return;
				}
				
                imageViewInsertPicture.setImageBitmap(picture);  
                imageViewInsertPicture.setVisibility(View.VISIBLE);
	             
	            status = PHOTOHRAPH; 
            }  
            
            if(data== null){
            	return;
            }
            
            if (requestCode == PHOTOZOOM) {  
            	
            	// The gallery Uri is resolved to a file path through the MediaStore DATA column,
            	// and the file is decoded with the same two-pass sampling.
            	Uri originalUri = data.getData();        //获得图片的uri  
                String[] proj = { MediaStore.Images.Media.DATA };  
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);  
                //获得用户选择的图片的索引值  
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
                //将光标移至开头 ，这个很重要，不小心很容易引起越界  
                cursor.moveToFirst();  
                //最后根据索引值获取图片路径  
                String path = cursor.getString(column_index);  
            	
        		BitmapFactory.Options opts=new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path,opts);
				opts.inSampleSize = ImageUtils.computeSampleSize(opts, -1, width*height);
				opts.inJustDecodeBounds = false;
				
				picture = BitmapFactory.decodeFile(path, opts);
                
				try {
					ExifInterface exifInterface = new ExifInterface(path);
					// EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees. The bitmap is
					// rotated about its centre into a new bitmap, so an 800x600 picture tagged 6
					// becomes 600x800. Other values, including the -1 default for a missing tag,
					// leave the picture as it is.
					int orc = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
					int degree = 0;
					System.out.println("orc=" + orc);
					if (orc == 6)
						degree = 90;
					else if (orc == 3)
						degree = 180;
					else if (orc == 8)
						degree = 270;

					if (degree != 0 && picture != null) {
						Matrix m = new Matrix();
						m.setRotate(degree, (float) picture.getWidth() / 2,
								(float) picture.getHeight() / 2);
						picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(),
								picture.getHeight(), m, true);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
                
                
                 if(picture == null){
                	 return;
                 }else{
                	 this.imageViewInsertPicture.setImageBitmap(picture);
                	 this.imageViewInsertPicture.setVisibility(View.VISIBLE);
                }
                 
                
            }  
  
            // Crop result from startPhotoZoom. The bitmap in the "data" extra is saved through
            // ImageUtils.saveBmpToSd and then recycled; it is not attached to the post.
            if (requestCode == PHOTORESOULT) {  
                  
                Bundle extras = data.getExtras();  
                  
                if(extras != null){
					Bitmap photo = extras.getParcelable("data");
					
					boolean flag = ImageUtils.saveBmpToSd(photo,"test2.jpg");
					
					if(photo !=null){
						photo.recycle();
					}
					System.out.println("保存图片" + flag);
                }
                  
            }  
			// Recorded video: the Uri's _data column gives the file path that uploadVideo reads.
			if (requestCode == TAKEVIDEO) {
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}

				Cursor c = getContentResolver().query(uri, new String[] { "_data" }, null, null,
						null);
				if (c != null && c.moveToFirst()) {
					String filPath = c.getString(0);
					Log.d("test", filPath);
					System.out.println("视频地址filPath=" + filPath);
					uploadVideo(filPath);
				}
			}
            
			if (requestCode == LOCALVIDEO) {
				Uri uri = data.getData();
				if (uri == null){
					return;
				}
					
				Cursor c = getContentResolver().query(uri, new String[] { "_data" }, null, null,
						null);
				if (c != null && c.moveToFirst()) {
					String filPath = c.getString(0);
					// The extension is everything after the last dot, compared without case
					// against avi, mp4, flv and 3gp. For example, "clip.MP4" passes. A path with
					// no dot yields the whole path as the extension and is refused.
					int lastIndex = filPath.lastIndexOf('.');
					int fileNameLength = filPath.length();
					String extension = filPath.substring(lastIndex+1, fileNameLength);
					System.out.println("文件后缀名为："+extension);
					if(!"avi".equalsIgnoreCase(extension)&&!"mp4".equalsIgnoreCase(extension)&&!"flv".equalsIgnoreCase(extension)&&!"3gp".equalsIgnoreCase(extension)){
						Toast.makeText(this, "不支持此格式视频!", Toast.LENGTH_LONG).show();
						return;
					}
					Log.d("test", filPath);
					System.out.println("获取到本地视频地址为="+filPath);
					uploadVideo(filPath);
				}
			}
        }  
    }  
  
    public void startPhotoZoom(Uri uri) {  
    	
        // Asks the crop activity for a width:height aspect and a width-by-height output returned
        // inline in the result. The result is handled as PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        
        intent.putExtra("crop", "true");  
  
        // aspectX aspectY 是宽高的比例   
           
        intent.putExtra("aspectX",width);  
        intent.putExtra("aspectY",height);  
  
        // outputX outputY 是裁剪图片宽高   
        intent.putExtra("outputX", width);  
        intent.putExtra("outputY", height);  
        System.out.println("width="+width+"---height="+height);
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, PHOTORESOULT);  
    }  
	

	/**
	 * Hides the keyboard from the focused view before closing. Every close goes through here,
	 * including the handler's after a successful post.
	 */
	@Override
	public void finish() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first leaves the @ search, then closes the face grid, and only after that finishes
		// the screen. Every key, back or not, is reported as handled by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("KeyEvent.KEYCODE_BACK--currentStatFlag:" + currentStatFlag);
			if (currentStatFlag == 1 || currentStatFlag == 2) {
				cancleListView_ll();
			} else {
				if (gridViewFace.isShown()) {
					gridViewFace.setVisibility(View.GONE);
					imageButtonFace.setImageResource(R.drawable.btn_insert_face);
					
				} else {
					finish();
				}
			}
		}

		return true;
	}
	/** 进度Dialog */
	ProgressDialog m_pDialog;

	/**
	 * Kept so that the upload dialog's cancel can stop this same upload.
	 */
	UploadUtils uploadUtils;

	/**
	 * A new Video holding the path is shared by three users: the uploader, the handler (cases 100
	 * and 101 use it and its path) and the dialog's progress thread (which reads its upload
	 * percent).
	 */
	private void uploadVideo(String filePath) {
		showTips("开始上传视频", 2000);

		
		video = new Video();
		video.setFilePath(filePath);

		uploadUtils = new UploadUtils(this, handler);
		uploadUtils.uploadWeiboVideo(video, handler,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/send/upload_video");

		showUploadPd();
	}

	private void cancelUploadVideo() {
		uploadUtils.cancelUploadWeiboVideo();
	}

	/**
	 * The dialog cannot be dismissed with back or an outside tap. Its cancel-upload button calls
	 * cancel, which fires the OnCancelListener and so cancelUploadVideo. Handler cases 100 and 101
	 * also call cancel on it, which fires the same listener.
	 */
	private void showUploadPd() {
		m_pDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为水平进度条
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		m_pDialog.setTitle("上传中，请稍候");

		m_pDialog.setProgress(100);
		// 设置ProgressDialog 的进度条是否不明确
		m_pDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		m_pDialog.setCancelable(false);
		m_pDialog.setCanceledOnTouchOutside(false);

		m_pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUploadVideo();
			}
		});

		m_pDialog.setButton("取消上传", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.v("ProgressDialog", "cancel !");
				m_pDialog.cancel();

			}
		});

		m_pDialog.show();
		// Polls the shared Video every 100 ms and copies its upload percent into the dialog until
		// the percent reaches 100. An interrupt cancels the dialog instead.
		new Thread() {
			public void run() {
				try {
					while (video.getUploadPercent() < 100) {
						m_pDialog.setProgress(video.getUploadPercent());
						sleep(100);
					}
				} catch (InterruptedException e) {
					m_pDialog.cancel();
				}

			}
		}.start();

	}
}
