/*
 * Lets the user upload a new video or edit an existing video's details; a Video passed in the
 * intent switches the screen into edit mode. In edit mode, initView fills the form from that video
 * and hides the video picker, and the submit button sends a modify request. Otherwise the submit
 * button checks the chosen file, the name and the category, then starts an upload with a progress
 * dialog. Category, folder and class lists load on first tap, or come from application caches.
 * Their results return through the Handler's message codes or through obData. The dialogs and
 * radio buttons write info_type_id, mCatalogId, is_share and relIds, and these are read when the
 * form is submitted.
 */
package cn.mellerex.vsquare.activity.personal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.activity.personal.adapter.FileCatalogAdapter;
import cn.mellerex.vsquare.activity.personal.adapter.TypeAdapter;
import cn.mellerex.vsquare.activity.personal.inface.GetNetData;
import cn.mellerex.vsquare.activity.personal.inface.impl.GetCatalog;
import cn.mellerex.vsquare.data.DataHandle;
import cn.mellerex.vsquare.data.DataLoad;
import cn.mellerex.vsquare.model.Catalog;
import cn.mellerex.vsquare.model.ClassInfo;
import cn.mellerex.istudy.model.Tag;
import cn.mellerex.vsquare.model.Video;
import cn.mellerex.vsquare.utils.UploadUtils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.RequestParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑视频
 */
public class EditVideoActivity extends BaseActivity implements LoadNetData.ObtianData {

	// =============================Const ===============================================
	private static final int MSG_LOAD_WEIBAN = 7000;
	private static final int MSG_LOAD_WEIBAN_FAIL = MSG_LOAD_WEIBAN + 1;
	public static final String TAG = "EditVideoActivity";
	public static final int TAKEVIDEO = 4;
	public static final int LOCALVIDEO = 5;
	/**
	 * Endpoint handed to UploadUtils.uploadWeiboVideo for new videos only; edits go through the
	 * separate modify request in allerVideo.
	 */
	public static final String URL_UPLOAD_VIDEO = "http://203.0.113.10" +
			"/eip-platform-openapi-server/rest/video_square/upload_video";
	/**编辑视频成功*/
	private static final int ALLER_VIDEO_SUCCESS = 100001;
	/**编辑视频失败*/
	private static final int ALLER_VIDEO_FAIL = 100002;
	
	// ============================ Fields ===============================================
	private GetNetData<Catalog> mGetCatalog;
	/**
	 * Created in showUploadPd; handler case 100 cancels it, so that case relies on an upload
	 * dialog having been shown first.
	 */
	ProgressDialog m_pDialog;
	/**
	 * Checked state per class, index-aligned with weibans; allocated only when the class list
	 * arrives, so showMultiChoiceItems must not run before that.
	 */
	private boolean[] itemsFlag;
	private RadioButton radioMember;
	private RadioButton radioClass;
	private RadioButton radioMy;
	private ImageView vBack;
	private TextView vTitle;
	private Button vBtnbase;
	private LinearLayout vLinearVideo;
	UploadUtils uploadUtils;
	private AppApplication application;
	private List<Tag> tags;
	//视频分类列表
	private LinearLayout vVideoList;
	//文件夹列表
	private LoadNetData<Catalog> loadData;
	private ArrayList<Catalog> mList = new ArrayList<Catalog>();
	/**
	 * Category id submitted as type_id or info_type_id; empty until chosen, prefilled from
	 * position or the edited video, and overwritten with the third tag's id when the teacher-only
	 * radio is picked.
	 */
	String info_type_id = "";
	//文件夹id
	String mCatalogId = "";
	public EditText name_et;
	public TextView type_et;
	public TextView file_et;
	public TextView name_file;
	
	public ImageView vThumb;
	/**
	 * Set only in onActivityResult after the size and format checks; read by message 74 for the
	 * thumbnail and by uploadVideo.
	 */
	String video_path ;
	String video_name ;
	String weibanId;
	private LinearLayout mTxtGroup;
	public int is_share = 1;//1.所有人可见,0 老师可见,2指定班级
	/**
	 * Non-null selects edit mode in initView and in the submit button; holds the id and fallback
	 * catalog for allerVideo.
	 */
	private Video mVideo;
	/**
	 * The upload in progress; the polling thread in showUploadPd reads its getUploadPercent.
	 */
	private Video video;
	/**
	 * Index into tags that preselects a category; -1 means none.
	 */
	private int position = -1;
	/**
	 * Comma-joined class ids with no trailing comma, e.g. "3,7"; built from the edited video or
	 * from the class dialog's confirm button.
	 */
	private String relIds;
	/**
	 * Share mode of the edited video; when it is 2, the class-list result pre-checks the classes
	 * already listed in relIds.
	 */
	private int shareTo;
	private List<WeiboGroup> weibans = new ArrayList<WeiboGroup>();
	private WeiboGroup curWeiban;
	private boolean noWeiban = false;
	/**
	 * Only assigned here, so loadCatalog always asks for the first page.
	 */
	private int page_num = 1;
	@Override
	protected void onCreate(Bundle bd) {
		// Intent extras and cached application lists are read first; tags and mList may be null or
		// empty, and the click handlers then load them over the network.
		mVideo = (Video) getIntent().getSerializableExtra("video");
		position = getIntent().getIntExtra("position", -1);
		application = (AppApplication) getApplication();
		tags = application.getTag();
		mList = (ArrayList<Catalog>) application.getCatalogList();
		super.onCreate(bd);
		setContentView(R.layout.activity_edit_video);//上传资料页面
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Binds views and listeners, then applies the preselected category and, in edit mode, fills
	 * the form from mVideo.
	 */
	@Override
	public void initView() {
		vTitle = (TextView) findViewById(R.id.title_tv);
		vBack = (ImageView) findViewById(R.id.iv_back);
		//获取文件夹列表
		loadData = new LoadNetData<Catalog>();
		mGetCatalog = new GetCatalog();
		loadData.setGetNetData(mGetCatalog);
		loadData.setObtainData(this);
		
		mTxtGroup = (LinearLayout) findViewById(R.id.text_group);
		vVideoList = (LinearLayout) findViewById(R.id.video_type);
		vLinearVideo = (LinearLayout) findViewById(R.id.linear_video);
		radioClass = (RadioButton) findViewById(R.id.radio_class);
		radioMember = (RadioButton) findViewById(R.id.radio_school);
		radioMy = (RadioButton) findViewById(R.id.radio_my);
		name_et = (EditText) findViewById(R.id.name_et);
		type_et = (TextView) findViewById(R.id.type_et);
		file_et = (TextView) findViewById(R.id.file_et);
		name_file = (TextView) findViewById(R.id.name_file);
		
		//输入法设置
		name_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the soft keyboard as soon as the name field loses focus.
				if (!hasFocus) {  
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
                }  
			}
		});
		vBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//选择视频类别
		type_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With cached tags the category dialog opens at once; otherwise loadType only
				// caches the result in handler case 23, and a further tap opens the dialog.
				if (!Utils.listIsNullOrEmpty(tags)) {
					showVideoTypeDialog();//显示分类dialog
				}else{
					loadType();//获取视频分类
				}
			}
		});
		//选择上传方式
		file_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showVideoDialog();//选择上传方式dialog 
			}
		});
		name_file.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//显示文件夹
				if (mList==null||mList.isEmpty()) {
					loadCatalog();//获取文件夹列表
				}else{
					showCatalogDialog();//显示获取文件列表dialog
				}
			}
		});
		vThumb = (ImageView) findViewById(R.id.thumb_iv);
		vBtnbase = (Button) findViewById(R.id.base_btn);
		vBtnbase.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// New-upload checks run in this order: a file chosen, a name typed, a category
				// picked; the first failure shows a toast and stops. Folder and share settings are
				// optional.
				if (mVideo == null) {//上传视频
					if (Utils.isEmpty(video_path)) {
						showToast("请先上传视频");
						return;
					}
					video_name = name_et.getText().toString();
					if (Utils.isEmpty(video_name)) {
						showToast("请填写视频名字");
						return;
					}
					if (Utils.isEmpty(info_type_id)) {
						showToast("请选择分类");
						return;
					}
					showToast("开始上传");
					uploadVideo(video_path);
				}else{
					// Edit mode requires only the name; category, folder and share settings keep
					// their prefilled or newly chosen values.
					video_name = name_et.getText().toString();
					if (Utils.isEmpty(video_name)) {
						showToast("请填写视频名字");
						return;
					}
					allerVideo();
				}
				
			}
		});
		// Preselection applies only when tags are cached, and position must be below tags.size().
		if(position>-1){
			if (!Utils.listIsNullOrEmpty(tags)) {
				type_et.setText(tags.get(position).name);
				info_type_id = tags.get(position).id;
			}
		}
		if (mVideo!=null) {
			vTitle.setText("修改视频");
			vBtnbase.setText("修改");
			String typeId = mVideo.type_id;
			info_type_id = mVideo.type_id;
			// The edited video's type_id is mapped to a fixed label here; an id not listed leaves
			// the label unchanged.
			if ("http://203.0.113.10".equals("http://203.0.113.10")) {
				if ("1086".equals(typeId)) {
					type_et.setText("家长会");
				}else if("1087".equals(typeId)){
					type_et.setText("同步课堂");
				}else if("1088".equals(typeId)){
					type_et.setText("其他");
				}
			}else if("http://203.0.113.20".equals("http://203.0.113.10")){
				if ("601".equals(typeId)) {
					type_et.setText("家长会");
				}else if("602".equals(typeId)){
					type_et.setText("同步课堂");
				}else if("603".equals(typeId)){
					type_et.setText("其他");
				}
			}
			name_file.setText(mVideo.catalog_name);
			shareTo = mVideo.share_to;
			// Restores the share mode: 0 hides the category list and checks the teacher-only
			// radio, 1 checks the all-members radio, and 2 rebuilds the class chips and relIds.
			switch (shareTo) {
			case 0:
				is_share = 0;
				vVideoList.setVisibility(View.GONE);
				radioMy.setChecked(true);
				break;
			case 1:
				is_share = 1;
				radioMember.setChecked(true);
				break;
			case 2:
				is_share = 2;
				shareTo = 2;
				// Each class adds a chip with its name and appends its relId plus a comma; the
				// substring then drops the last comma, e.g. ids 3 and 7 give "3,7," and then
				// "3,7".
				ArrayList<ClassInfo> list = mVideo.shellDtos;
				StringBuilder rels = new StringBuilder();
				for (ClassInfo info : list) {

					View child;
					LayoutInflater t = LayoutInflater.from(this);
					LinearLayout ll;
					rels.append(info.getRelId() + ",");
					ll = (LinearLayout) t.inflate(
							R.layout.add_text, null);
					TextView tv = (TextView) ll
							.findViewById(R.id.txt_add);
					tv.setText(info.getName());
					child = ll;
					mTxtGroup.addView(child);
				}
				System.out.println("rels = " + rels.toString());
				relIds = rels.substring(0, rels.length() - 1);
				radioClass.setChecked(true);
				break;
			default:
				break;
			}
			// The video picker is hidden because an edit cannot replace the file.
			vLinearVideo.setVisibility(View.GONE);
			name_et.setText(mVideo.name);
		}
		RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup);  
		// Handles only the teacher-only and all-members radios; the class radio is driven by its
		// own click listener below, so this switch has no case for it.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
		     @Override  
		     public void onCheckedChanged(RadioGroup arg0, int pos) {  
		          switch(pos) {   
		          case R.id.radio_my: //选中R.id.radio_my 时所做的处理  
		        	  is_share = 0;
		        	  if (tags != null && tags.size() > 2) {
		        		  info_type_id = tags.get(2).id;
		        	  }
		        	  System.out.println("info_type_id = " + info_type_id);
		        	  vVideoList.setVisibility(View.GONE);
		        	  break;
		          case R.id.radio_school: 
		        	  is_share = 1;
		        	  if (vVideoList.getVisibility() == View.GONE) {
						vVideoList.setVisibility(View.VISIBLE);
					}
		        	  break;
		          }  
		     }  
			});

		
		// Sets is_share to 2 and opens the class dialog if classes are loaded; otherwise it
		// requests them, and the MSG_LOAD_WEIBAN case opens the dialog when they arrive.
		radioClass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vVideoList.getVisibility() == View.GONE) {
					vVideoList.setVisibility(View.VISIBLE);
				}
				is_share= 2;
				if (!Utils.listIsNullOrEmpty(weibans)) {
					showMultiChoiceItems();//显示班级多选框
				} else {
					loadWeibans();//获取班级列表
				}
			}
		});
	
	}
	
	/**
	 * 获取微班列表
	 */
	private void loadWeibans() {
		// Sends the stored token; the handler reads the reply as a JSON string under the "success"
		// key of the message bundle.
		showProgressDialog("正在获取班级列表");
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token",
				mSharePreferences.getString("token", "")));
		LoadData.load(this, handler, MSG_LOAD_WEIBAN, -1, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/list");
	}
	
	//开始视频上传
	private void uploadVideo(String filePath){
		// Builds the upload from the form state; with no folder chosen, catalog_id defaults to
		// "1". Handler case 100 closes the progress dialog and finishes the activity, and case 101
		// shows a failure toast.
		showToast("开始上传视频");
		video = new Video();
		video.setFilePath(filePath);
		video.name = video_name;
		video.type_id = info_type_id;
		video.is_share = is_share;
		video.rel_ids = relIds;
		if (Utils.isEmpty(mCatalogId)) {
			video.catalog_id = "1";
		}else{
			video.catalog_id = mCatalogId;
		}
		uploadUtils = new UploadUtils(this, handler);
		uploadUtils.uploadWeiboVideo(video, handler, URL_UPLOAD_VIDEO);
		
		showUploadPd();
	}
	//取消视频上传
	private void cancelUploadVideo(){
		// Reached only from the progress dialog's cancel path, after uploadVideo has created
		// uploadUtils.
		uploadUtils.cancelUploadWeiboVideo();
	}
	//显示视屏上传进度dialog
	@SuppressWarnings("static-access")
	private void showUploadPd(){
		// Back and outside touches are disabled, so only the cancel-upload button cancels; it
		// calls cancel(), which runs onCancel and then cancelUploadVideo.
		m_pDialog = new ProgressDialog(EditVideoActivity.this);
		m_pDialog.setProgressStyle(m_pDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle("上传中，请稍候");
		m_pDialog.setProgress(100);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUploadVideo();
			}
		});
		m_pDialog.setButton("取消上传", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		        Log.v("ProgressDialog", "cancel !");
		        m_pDialog.cancel();
		    }
		});
		m_pDialog.show();
		// Polls the upload percent every 100 ms and copies it to the bar until it reaches 100; if
		// the thread is interrupted, the dialog is cancelled, which also cancels the upload.
		new Thread(){
			public void run() {
				try {  
	                while (video.getUploadPercent()<100) {
	                    m_pDialog.setProgress(video.getUploadPercent()); 
	                    Thread.sleep(100);  
	                }   
	            } catch (InterruptedException e) {  
	                m_pDialog.cancel();  
	            }  
			};
		}.start();
	}
	
	//显示dialog
	private void showVideoDialog(){
		new AlertDialog.Builder(this).setTitle("上传视频")
		.setItems(new String[] {"拍摄视频","本地视频"},
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the camera and item 1 the picker; null is passed because neither
				// method uses its view argument.
				switch (which) {
				case 0:
					onTakeVideoClick(null);
					break;
				case 1:
					onLocalVideoClick(null);
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		}).show();
	}
	
	//拍摄视频截获相机
	public void onTakeVideoClick(View view){
		// Request code 4 matches TAKEVIDEO; the result is handled in onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		startActivityForResult(intent,4);
	}
	
	//开启本地视频
	public void onLocalVideoClick(View view){
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); 
		innerIntent.setType("video/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, null);
		startActivityForResult(wrapperIntent,5);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Both branches turn the returned uri into a file path through
		// the MediaStore DATA column, reject files over 50 MB (52,428,800 bytes), then store the
		// path and post message 74.
		if (resultCode==RESULT_OK) {
			if (requestCode == 4) {
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}
				ContentResolver cr = this.getContentResolver();
				String[] projection = new String[] {MediaStore.Video.Media.DATA };
				Cursor c = cr.query(uri, projection, null, null, null);
				if(c != null && c.moveToFirst()) {
					String path = c.getString(0);
					File f = new File(path);
					if(f.exists()) {
						// The camera branch checks the size only when the file exists; a missing
						// file still gets its path stored.
						if (f.length() > 50 * 1024 * 1024) {// 50M
							Toast.makeText(this, "上传的视频不能大于50MB", Toast.LENGTH_SHORT).show();
							return;
						}			
					}
					video_path = c.getString(0);
					System.out.println("视频地址filPath=" + video_path);
					handler.sendEmptyMessage(74);
				}
			}
			
			if (requestCode == 5) {
				Uri uri = data.getData();
				if (uri == null) {
					return;
				}
				ContentResolver cr = this.getContentResolver();
				String[] projection = new String[] {MediaStore.Video.Media.DATA };
				Cursor c = cr.query(uri, projection, null, null, null);
				if(c != null && c.moveToFirst()) {
					String path = c.getString(0);
					File f = new File(path);
					// Local files must also pass an extension check: the text after the last '.'
					// is compared without case against avi, mp4, flv and 3gp, so "a.MP4" passes. A
					// path with no dot yields the whole path as its extension and is rejected.
					if(f.exists() && f.length() > 50 * 1024 * 1024) {//50M
						Toast.makeText(this, "上传的视频不能大于50MB", Toast.LENGTH_SHORT).show();
					}else{
						int lastIndex = path.lastIndexOf('.');
						int fileNameLength = path.length();
						String extension = path.substring(lastIndex + 1, fileNameLength );
						System.out.println("文件后缀名为：" + extension);
						if ("avi".equalsIgnoreCase(extension) || "mp4".equalsIgnoreCase(extension) ||
								"flv".equalsIgnoreCase(extension) || "3gp".equalsIgnoreCase(extension)) {
							video_path = path;
							System.out.println("获取到本地视频地址为=" + video_path);
							handler.sendEmptyMessage(74);
						}else{
							Toast.makeText(this, "不支持此格式视频!",Toast.LENGTH_LONG).show();				
						}						
					}
				}
			}
		}
		
	};

	@Override
	public void initDatas() {
		
	}

	/**
	 * Every message first dismisses the shared progress dialog, so each load's spinner ends here
	 * whatever the outcome; -567 is also what allerVideo posts on a network failure.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDislog();
			switch (msg.what) {
			case -567:
				showToast("网络异常");
				break;
			// Category list from loadType; it is cached in the application only when it is not
			// empty.
			case 23:// 视频分类获取成功
				JSONObject object = (JSONObject) msg.obj;
				tags = DataHandle.json2SquareType(object);
				if(!Utils.listIsNullOrEmpty(tags)){
					application.setTag(tags);
				}
				break;
			// Builds a micro thumbnail from video_path and falls back to a default icon when none
			// can be made.
			case 74:
				Bitmap bm = ThumbnailUtils.createVideoThumbnail(video_path,
						MediaStore.Video.Thumbnails.MICRO_KIND);
				file_et.setText("点击更换视频");
				if (bm == null) {
					vThumb.setVisibility(View.VISIBLE);
					vThumb.setImageResource(R.drawable.ic_type_default);
					break;
				}
				vThumb.setImageBitmap(bm);
				vThumb.setVisibility(View.VISIBLE);
				break;
			case 101:
				showToast("上传失败,请重新操作!");
				break;
			case 100:
				m_pDialog.cancel();
				showToast("发布成功");
				finish();
				break;
			// Parses the class list. The first class becomes current and is saved under
			// current_class_id. In share-to-class edits, each id is wrapped in commas before
			// matching, so with relIds "3,12" the text ",3,12," contains ",12," but not ",1,". Any
			// exception, such as an empty list at get(0), sets noWeiban and skips the dialog.
			case MSG_LOAD_WEIBAN: // 获取微班列表
				try {
					String resultString = msg.getData().getString(
							"success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						weibans = WeiboUtil.json2Weibans(resultString);
						curWeiban = weibans.get(0);
						weibanId = curWeiban.getId();
						mSharePreferences.setString("current_class_id",
								curWeiban.getId());
						itemsFlag = new boolean[weibans.size()];
						if (shareTo == 2) {
							for (int i = 0; i < weibans.size(); i++) {
								itemsFlag[i] = ("," + relIds + ",").contains("," + weibans.get(i).getId() + ",");
								if (itemsFlag[i]) {
									multiList.add(weibans.get(i).getName());
								}
							}
						}
						showMultiChoiceItems();
					}
				}catch (Exception e) {
					e.printStackTrace();
					noWeiban = true;
				}
				break;
			case ALLER_VIDEO_SUCCESS:
				showToast("修改成功");
				finish();
				break;
			case ALLER_VIDEO_FAIL:
				showToast("修改失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Names of checked classes in the order they were checked; on confirm each name is looked up
	 * in items, so it resolves to the first class with that name.
	 */
	private ArrayList<String> multiList = new ArrayList<String>();
	private void showMultiChoiceItems() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择");
		// Item labels are index-aligned with weibans and itemsFlag.
		final String[] items = new String[weibans.size()];
		for (int i = 0; i < weibans.size(); i++) {
			WeiboGroup wg = weibans.get(i);
			items[i] = wg.getName();
		}
		builder.setMultiChoiceItems(items, itemsFlag,
				new DialogInterface.OnMultiChoiceClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						if (isChecked) {
							itemsFlag[which] = true;
							multiList.add(items[which]);
						} else if (multiList.contains(items[which])) {
							itemsFlag[which] = false;
							multiList.remove(items[which]);
						}
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Turns the checked names into chips and their ids into relIds, e.g. names A and B
				// with ids 4 and 9 give "4,9". With nothing checked, the chips are cleared and the
				// share mode falls back to teacher-only; relIds keeps its old value.
				StringBuilder text = new StringBuilder();
				StringBuilder ids = new StringBuilder();
				for (int i=0;i<multiList.size();i++) {
					text.append(multiList.get(i)+",");
					// id of the class whose name was selected
					int index = Arrays.asList(items).indexOf(multiList.get(i));
					String id = weibans.get(index).getId() + "";
					ids.append(id + ",");
				}
				if (!Utils.isEmpty(text.toString())) {
					String[] className = text.substring(0, text.length() - 1).split(",");
					relIds = ids.substring(0, ids.length() - 1);
					mTxtGroup.removeAllViews();
					View child;
					LayoutInflater t = LayoutInflater.from(EditVideoActivity.this);
					LinearLayout ll;
					for (int i = 0; i < className.length; i++) {
						ll = (LinearLayout) t.inflate(
								R.layout.add_text, null);
						TextView tv = (TextView) ll
								.findViewById(R.id.txt_add);
						tv.setText(className[i]);
						child = ll;
						mTxtGroup.addView(child);
					}
				}else{
					mTxtGroup.removeAllViews();
					is_share = 0;
					radioMy.setChecked(true);
				}
			
				System.out.println("relIds = " + relIds);
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Tapping a row sets both the label and info_type_id from the same tag, so the two stay in
	 * step.
	 */
	private void showVideoTypeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择视频分类");
		TypeAdapter adapter = new TypeAdapter(this, tags);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Tag tag = tags.get(which);
				type_et.setText(tag.name);
				info_type_id = tag.id;
				System.out.println("name = " + tag.name + ", id = " + tag.id);
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Success arrives as message 23; the failure code -23 hits the default case, which only
	 * dismisses the progress dialog.
	 */
	public void loadType(){
		showProgressDialog("正在获取分类列表");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		DataLoad.loadData(this, handler, 23, -23, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/video_square/list_classify");
	}
	
	/**
	 * Requests the first page of 20 folders; the result arrives in obData.
	 */
	private void loadCatalog(){
		showProgressDialog("正在获取文件列表");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", null));
		params.put("page_num", page_num +"");
		params.put("page_size", "20");
		loadData.loadNetDataList(params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/video_square/list_personal_catalog",
				TAG);
	}
	
	@Override
	public void obData(int flag, Object obj) {
		dismissProgressDislog();
		switch (flag) {
		case LoadNetData.LIST_SUCCESS:
			mList = (ArrayList<Catalog>) obj;
			showCatalogDialog();
			break;
		case LoadNetData.LIST_FAIL:
			showToast("没有更多数据");
			break;
		default:
			break;
		}
	}
	
	/**
	 * A choice sets mCatalogId and the folder label; mList must still be the list the adapter was
	 * built from.
	 */
	private void showCatalogDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择文件夹");
		FileCatalogAdapter adapter = new FileCatalogAdapter(this, mList);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCatalogId = mList.get(which).getCatalogId();
				name_file.setText(mList.get(which).getCatalogName());
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	//修改视频资料
	private void allerVideo(){
		// Sends the edit as a GET request. rel_ids is sent as an empty string when there is none,
		// and catalog_id falls back to the video's own folder. The callbacks post codes to the
		// handler, which does the UI work: ret_code "0" means success, any other or unparseable
		// reply means failure, and a network error posts -567.
		showProgressDialog("正在修改...");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", null));
		params.put("file_id", mVideo.id);
		params.put("video_name", video_name);
		params.put("is_share", is_share + "");
		if(Utils.isEmpty(relIds)){
			params.put("rel_ids", "");
		}else{
			params.put("rel_ids", relIds);
		}
		params.put("info_type_id", info_type_id);
		if (Utils.isEmpty(mCatalogId)) {
			params.put("catalog_id", mVideo.catalog_id);
		}else{
			params.put("catalog_id", mCatalogId);
		}
		FinalHttp fh = new FinalHttp();
		fh.get("http://203.0.113.10/eip-platform-openapi-server/rest/video_square/modify_video",
				params, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				System.out.println("EditVideoActivity----->" + t.getMessage() + strMsg);
				handler.sendEmptyMessage(-567);
			};

			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("EditVideoActivity----->" + t.toString());
				String retCode;
				try {
					retCode = new JSONObject(t.toString()).optString("ret_code");
					if ("0".equals(retCode)) {
						handler.sendEmptyMessage(ALLER_VIDEO_SUCCESS);
					}else{
						handler.sendEmptyMessage(ALLER_VIDEO_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ALLER_VIDEO_FAIL);
				}
			}
		});
	}
}
