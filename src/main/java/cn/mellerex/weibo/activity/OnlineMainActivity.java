/*
 * Runs a home screen whose bottom bar is inflated from a layout and handed to the base class. The
 * first and third blocks are registered as menu entries that switch the shown sub-activity. The
 * middle frame instead opens a compose screen prefilled for feedback. Clicks on menu entries come
 * back through onMenuBlockCilcked, which moves the selected state onto the clicked block and its
 * frame. A static field keeps the latest instance. A first press of the back key closes the
 * activity.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.framework.AbstractHomeActivity2;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboGroup;

public class OnlineMainActivity extends AbstractHomeActivity2 implements
		IDataListener {

	public static OnlineMainActivity self;

	public SharedPreferencesUtil spu;

	LinearLayout bottom;
	ImageView block1, block2, block3, block4;
	FrameLayout framlayout1,framlayout2,framlayout3,framlayout4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation and the no-title feature are set before super.onCreate, and
		// requestWindowFeature must run before any content is added to the window; spu is also
		// created before the base class runs.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不要标题栏
		spu = SharedPreferencesUtil.getInstance(this);

		super.onCreate(savedInstanceState);

		// Holds the most recently created instance for static access; nothing in this class clears
		// it.
		self = this;
		initUI();
	}

	private void initUI() {
		isNeedTime = false;
		bottom = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_online_main, null);
		block1 = (ImageView) bottom.findViewById(R.id.home_bottom_block_01);
		block2 = (ImageView) bottom.findViewById(R.id.home_bottom_block_02);
		block3 = (ImageView) bottom.findViewById(R.id.home_bottom_block_03);
		framlayout1 = (FrameLayout) bottom.findViewById(R.id.framelayout1);
		framlayout2 = (FrameLayout) bottom.findViewById(R.id.framelayout2);
		framlayout3 = (FrameLayout) bottom.findViewById(R.id.framelayout3);
		// The inflated bar goes to the base class before blocks are registered, so addMenuBlock
		// works on views already in place.
		setBottomView(bottom, null);
		addMenuBlock("学习交流", block1, OnlineClassroomActivity.class);
		addMenuBlock("培训材料", block3, TrainDataActivity.class);
		// The starting state matches the first menu entry: its block and frame are marked selected
		// and OnlineClassroomActivity is shown.
		block1.setSelected(true);
		framlayout1.setSelected(true);
		switchSubActivity(OnlineClassroomActivity.class, null, false, false);// 初始化主Activity选中
		bottom.requestFocus();
		
		// The middle frame is not a menu block, so it does not switch sub-activities; it starts
		// WeiboNewActivity with type 0, a group, prefilled content and a title.
		framlayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						OnlineMainActivity.this,
						WeiboNewActivity.class);
				
				intent.putExtra("type", 0);
				
				WeiboGroup curWeiban = AppApplication.getInstance().olGroup;
				
				if (curWeiban != null) {
					LogUtil.Log("OnlineMainActivity", "name=" + curWeiban.getName() + "  type=" + curWeiban.getType());
				}else {
					// 没有当前群组时使用默认群组
					curWeiban = new WeiboGroup();
					curWeiban.setType(2);
					curWeiban.setId("19");
				}
				
				intent.putExtra("weibogroup", curWeiban);
				
				intent.putExtra("content", "#意见反馈#  @翼校通  ");
				
				intent.putExtra("title","意见反馈");
				
				startActivity(intent);
			}
		});
	}

	@Override
	public void onMenuBlockCilcked(MenuBlock block) {

		// Only the first and third blocks and frames are cleared before the clicked one is marked;
		// an id matching no case leaves those two unselected.
		block1.setSelected(false);
		block3.setSelected(false);
		framlayout1.setSelected(false);
		framlayout3.setSelected(false);
		
		switch (block.getView().getId()) {
		case R.id.home_bottom_block_01:
			block1.setSelected(true);
			framlayout1.setSelected(true);
			
			LogUtil.Log("onMenuBlockCilcked", "选中1");
			break;
		case R.id.home_bottom_block_02:
			block2.setSelected(true);
			framlayout2.setSelected(true);
			LogUtil.Log("onMenuBlockCilcked", "选中2");
			break;
		case R.id.home_bottom_block_03:
			block3.setSelected(true);
			framlayout3.setSelected(true);
			LogUtil.Log("onMenuBlockCilcked", "选中3");
			break;

		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			default:
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDataResponse(String dataKey, int result, Object data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		LogUtil.Log("OnlineMainActivity", "onKeyDown");
		boolean returnval = false;
		// 监听back键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			returnval = true;
		} else {
			returnval = false;
		}
		return returnval;
	}

}
