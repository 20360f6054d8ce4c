/*
 * Shows a grid of feature cells below a title bar and opens the screen for each tapped cell.
 * initView builds three fixed cells and sends two requests. Their replies reach the shared
 * handler, which may append two optional cells: the online-classroom cell and the e-bag cell. The
 * handler records each appended cell's grid index in olclassPosition or ebagPosition so that
 * onItemClick can route taps on indexes 3 and 4. initDatas separately makes sure a current class
 * id is cached, fetching the class list when the preference is empty, and resume and pause toggle
 * the host activity's bottom bar.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import cn.mellerex.HomeActivity;
import cn.mellerex.activity.findfriend.FindFriendActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*
* 微领域
* 微群首页
*/
public class WeiboSquareActivity extends BaseSubActivity implements AdapterView.OnItemClickListener {
	public final String TAG = "WeiboSquareActivity";

	private GridView gridview;
	private ImageView mImageViewActive;// 活动

	/**
	 * Backing rows for the grid adapter; each map holds the keys ItemImage, ItemText and
	 * ItemBiaoqian that addItem writes and the adapter's from-array reads, so those key names must
	 * stay in step in both places.
	 */
	private ArrayList<HashMap<String, Object>> msquareItem;
	SimpleAdapter saImageItems;

	private final static int MSG_WEIQUN_MESSAGE_SUCCESS = 6301;
	public static final int MSG_NETWORK_ERROR = -1;

	private ImageView vTitleSearch;// 搜索
	private Button mbtnSearch;

	/**
	 * 左侧title back
	 */
	private ImageView vTitleBack;
	private Button mbtnReturn;

	/**
	 * Grid index of the online-classroom cell; it stays 0 until checkIsShowOlClassroom appends the
	 * cell, and 0 never matches the index 3 or 4 checks in onItemClick.
	 */
	private int olclassPosition;

	boolean isShowOLClass = false;
	/**
	 * Records that the classroom cell has been appended, so a repeated group-list reply, for
	 * example after onNewIntent, does not add it a second time.
	 */
	boolean OLClassshowing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes true, undoing the false passed in onResume, so the host's bottom bar goes back to
		// the state it has outside this screen.
		HomeActivity.getInstance().toggleBottomBar(true);
		HomeActivity.getInstance().invisiMother();
	}

	@Override
	public void onResume() {
		super.onResume();
		HomeActivity.getInstance().toggleBottomBar(false);
	}

	@Override
	public void initView() {
		vTitleSearch = (ImageView) findViewById(R.id.title_search);
		vTitleSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiboSquareActivity.this, FindFriendActivity.class);
				startActivity(intent);
			}
		});

		vTitleBack = (ImageView) findViewById(R.id.title_back);
		vTitleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.getInstance().finish();
			}
		});

		gridview = (GridView) findViewById(R.id.gridview);
		msquareItem = new ArrayList<HashMap<String, Object>>();
		// The order of these three calls fixes grid indexes 0, 1 and 2 that onItemClick switches
		// on; the third argument is the badge image resource, with 0 meaning no badge.
		addItem(R.drawable.icon_lehuodong, "乐活动", R.drawable.biaoqian_3);
		addItem(R.drawable.icon_haolaoshi, "好老师", 0);
		addItem(R.drawable.icon_mamahui, "妈妈会", 0);

		saImageItems = new SimpleAdapter(this, msquareItem, R.layout.item_recommend_app, new String[] { "ItemImage", "ItemText", "ItemBiaoqian" }, new int[] { R.id.iv_app_icon, R.id.tvItemName, R.id.iv_hot });

		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(this);

		mImageViewActive = (ImageView) findViewById(R.id.ivActivitySquareActive);
		mImageViewActive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiboSquareActivity.this, ActiveMainActivity.class);
				startActivity(intent);
			}
		});
		
		// Both requests reply through handler in whatever order the network delivers them; the
		// optional cell whose reply arrives first takes index 3 and the other takes index 4.
		loadIsShowOl();
		
		loadIsShowEBag();
		
	}

	/**
	 * 判断是否开启线上学堂
	 */
	private void checkIsShowOlClassroom(){
		// Reads the flag that the handler saved from the group-list reply just before calling this
		// method.
		isShowOLClass = mSharePreferences.getBoolean("is_show_online_classroom", false);
		if (isShowOLClass) {// 线上学堂入口
			// 动态添加一个GridView项
			if (msquareItem.size() == 3) {
				// Appends only when the grid holds 3 or 4 rows: if the e-bag cell already sits at
				// index 3 the size is 4, so this cell takes index 4; any other size skips the add
				// but still marks the cell as showing.
				olclassPosition = 3;
				addItem(R.drawable.weiqun, "线上学堂", 0);
			} else if (msquareItem.size() == 4) {
				olclassPosition = 4;
				addItem(R.drawable.weiqun, "线上学堂", 0);
			}
			OLClassshowing = true;
			LogUtil.Log("checkIsShowOlClassroom", "打开线上学堂");
		} else {
			// 不添加GridView项
			OLClassshowing = false;
			LogUtil.Log("checkIsShowOlClassroom", "关闭线上学堂");
		}
		// Rebinds the grid after the row list has changed.
		saImageItems.notifyDataSetChanged();
	}
	
	
	boolean isShowEBag = false;
	private final static int MSG_SHOW_EBAG_SUCCESS = 6302;
	private final static int MSG_SHOW_EBAG_FAIL = -6302;
	private int ebagPosition;
	/**
	 * 动态添加电子书包
	 */
	private void showEBag() {
		// 动态添加一个GridView项
		if (msquareItem.size() == 3) {
			// Uses the same size-based placement as the classroom cell; for example, if the
			// classroom cell is already at index 3 the size is 4, so the e-bag cell lands at index
			// 4.
			ebagPosition = 3;
			addItem(R.drawable.ming_shi_tang, "电子书包小秘书", 0);
		} else if (msquareItem.size() == 4) {
			ebagPosition = 4;
			addItem(R.drawable.ming_shi_tang, "电子书包小秘书", 0);
		}
		saImageItems.notifyDataSetChanged();
	}

	@Override
	public void initDatas() {
		//加载用户默认选择的微班ID，用于额外参数上传服务器
		weibanId = mSharePreferences.getString("current_class_id", "");
		//如果获取失败
		if(Utils.isEmpty(weibanId)){
			//重新加载班级信息
			loadWeibans();
		}
	}

	/**
	 * Only appends the row map; once the grid is bound, the caller must also call
	 * notifyDataSetChanged on saImageItems, as both show methods do.
	 */
	public void addItem(int appImage, String appName, int appBiaoqian) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ItemImage", appImage);
		map.put("ItemText", appName);
		map.put("ItemBiaoqian", appBiaoqian);

		msquareItem.add(map);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentActive = null;
		// 根据position判断是点击到了哪个item
		switch (position) {
		case 0:// 活动
			intentActive = new Intent(this, ActiveListActivity.class);
			startActivity(intentActive);
			break;
		case 1:// 好老师
			Intent intenthome = new Intent(this, SchoolAndTeacherHomeActivity.class);
			intenthome.putExtra("TYPE_HOME", 1);
			startActivity(intenthome);
			break;
		case 2:// 妈妈会
			HomeActivity.getInstance().onclickBlock6();// 妈妈会
			break;
		
		case 3:// 线上学堂或电子书包
			// Index 3 belongs to whichever optional cell was appended first; the classroom
			// position is tested before the e-bag position.
			if(olclassPosition == 3){
				startActivity(OnlineMainActivity.class);
			} else if(ebagPosition == 3){
				startActivity(EBagMainActivity.class);
			}
			
			break;
		case 4:// 线上学堂或电子书包
			if(olclassPosition == 4){
				startActivity(OnlineMainActivity.class);
			} else if(ebagPosition == 4){
				startActivity(EBagMainActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 用户管理的所有微班
	 */
	private List<WeiboGroup> weibans = new ArrayList<WeiboGroup>();

	/**
	 * 加载用户管理的所有微班
	 */
	private void loadWeibans() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		// The reply arrives in handler as MSG_LOAD_WEIBAN on success or as MSG_NETWORK_ERROR on
		// failure.
		LoadData.load(this, handler, MSG_LOAD_WEIBAN, MSG_NETWORK_ERROR, paramList, "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/list");
	}
	
	private boolean noWeiban = false; 	// 是否管理微班，默认不管理
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog opened by loadIsShowEBag, whichever of the
			// three requests it answers.
			dismissProgressDislog();
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				LogUtil.Log(TAG, "加载微群列表失败");
				break;
			case MSG_WEIQUN_MESSAGE_SUCCESS:
				try {
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)){
						List<WeiboGroup> resultWeiboGroups = WeiboUtil.json2Weiquns(result);
						boolean flag = false;
						if (!Utils.listIsNullOrEmpty(resultWeiboGroups)){
							for (WeiboGroup weiboGroup : resultWeiboGroups) {
								// Membership in the group whose id is "19" is what enables the
								// classroom cell; the loop keeps scanning after a match, which
								// only repeats the log line.
								if("19".equals(weiboGroup.getId())){
									LogUtil.Log(TAG, "已经加入线上学堂");
									flag = true;
								}
							}
						}
						if(flag){
							isShowOLClass = true;
						} else {
							isShowOLClass = false;
						}
						LogUtil.Log(TAG, "加载微群列表成功");
					}
					else {
						// 加载微群列表失败
						LogUtil.Log(TAG, "加载微群列表失败1");
						isShowOLClass = false;
					}
					// Persists the outcome so that checkIsShowOlClassroom can read it; a parsing
					// exception in the block above stores false instead.
					if(isShowOLClass){
						mSharePreferences.setBoolean("is_show_online_classroom", true);
					}else{
						mSharePreferences.setBoolean("is_show_online_classroom", false);
					}
				} catch (Exception e) {
					mSharePreferences.setBoolean("is_show_online_classroom", false);
					e.printStackTrace();
				}
				// Adds the cell at most once; if the cell is already showing, a later reply only
				// updates the saved flag.
				if(!OLClassshowing){
					checkIsShowOlClassroom();
				}
				break;
			case MSG_LOAD_WEIBAN:
				try {
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)) {
						
						weibans = WeiboUtil.json2Weibans(result);
						// The first class in the reply becomes the current one; an empty list
						// throws here, the exception is caught below and noWeiban is set.
						curWeiban = weibans.get(0);
						//加载用户默认选择的微班ID，用于额外参数上传服务器
						weibanId = curWeiban.getId();
						//缓存默认选择的微班ID
						mSharePreferences.setString("current_class_id", curWeiban.getId());
					}
				} catch (Exception e) {
					e.printStackTrace();
					noWeiban = true;
				}
				break;
			case MSG_SHOW_EBAG_SUCCESS:// 展示电子书包
				try {
					String result = msg.getData().getString("success");
					// optBoolean yields false when the key is missing, so only an explicit true in
					// the reply adds the e-bag cell.
					boolean isSucess = new JSONObject(result).optBoolean("result");
					if(isSucess){
						isShowEBag = true;
						showEBag();//显示电子书包
						System.out.println("--显示电子书包--");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_SHOW_EBAG_FAIL:
				isShowEBag = false;//不显示电子书包
				System.out.println("--不显示电子书包--");
				break;
			}
		}
	};
	private WeiboGroup curWeiban;
	String weibanId;//当前微班ID

	/**
	 * 查询是否显示电子书包
	 */
	private void loadIsShowEBag() {
		System.out.println("-----是否显示电子书包------");
		// The dialog stays up until the handler receives its next message, whichever request that
		// message answers.
		showProgressDialog("请稍后...");
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		LoadData.loadPost(this, handler, MSG_SHOW_EBAG_SUCCESS, MSG_SHOW_EBAG_FAIL, paramList, "http://203.0.113.10/eip-platform-openapi-server/rest/user/query_ebuser");
	}
	
	/**
	 * 加载用户的微群列表，判断是否显示线上学堂
	 */
	private void loadIsShowOl() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		// 添加页码
		paramList.add(new RequestParameter("page_num", "1"));
		// A page size of 10000 requests all groups in a single page, so the id check in the
		// handler sees every group.
		paramList.add(new RequestParameter("page_size", "10000"));
		LoadData.loadPost(this, handler, MSG_WEIQUN_MESSAGE_SUCCESS, MSG_NETWORK_ERROR, paramList, "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/mygroup");
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Asks the server again on each new intent; the OLClassshowing guard in the handler keeps
		// the classroom cell from being duplicated.
		loadIsShowOl();//重新加载
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "--广场 onDestroy--");
	}
	/**
	 * This value must differ from every other what code that the shared handler switches on.
	 */
	private final static int MSG_LOAD_WEIBAN = 7000;// 用户管理的所有微班
}
