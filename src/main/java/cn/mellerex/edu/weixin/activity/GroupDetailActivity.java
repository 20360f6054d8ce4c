/*
 * Shows a group chat's details: its name, a grid of members loaded from the local group store, and
 * actions to rename the group, leave it, view its icon, or open its chat. Rename and leave
 * requests go through RefreshDataService, and the outcome comes back as a broadcast that the
 * receiver built in initUI handles. On success, the receiver updates the local session record. The
 * group arrives as the "user" extra, and most methods read it without a null check, so callers
 * must supply it.
 */
package cn.mellerex.edu.weixin.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.edu.weixin.activity.pop.PicScanActivity;
import cn.mellerex.edu.weixin.adapter.MemberAdapter;
import cn.mellerex.edu.weixin.dao.EcpGroupDao;
import cn.mellerex.edu.weixin.dao.SessionDao;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.widget.MyGridView;
import cn.mellerex.weibo.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class GroupDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final String TAG = "GroupDetailActivity";
	RelativeLayout vChangeName;
	TextView vName;
	MyGridView vMember;
	Button vExit,vSend;
	MemberAdapter adapter;
	EcpGroupDao groupDao;
	UserDto user;
	String id;
	AlertDialog.Builder  builder;
	AlertDialog dlg;
	EditText editbuff;
	String sName;
	String icon;
	UserDao userDao;
	ArrayList<UserDto> members = new ArrayList<UserDto>();
	BroadcastReceiver mReceiver;
	
	/**
	 * Reads the group and its id from the extras before the layout and base setup run, because
	 * initUI and loadMember dereference the group.
	 */
	protected void onCreate(android.os.Bundle bd) {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("user")) {
				user = (UserDto) b.getSerializable("user");
				LogUtil.Log(TAG, "id=" + id + " name=" + user.name);
			}

			this.id = b.getString("id");
			LogUtil.Log(TAG, "id=" + id);
		}

		setContentView(R.layout.weixin_activity_group_detail);
		super.onCreate(bd);
	};

	@Override
	protected void onDestroy() {
		// Unregisters the single receiver object that initUI registered under both filters.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	public void initUI() {
		vTitle.setText("详细资料");
		
		vChangeName = (RelativeLayout) findViewById(R.id.change_name);
		vChangeName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showEditDialog();
			}
		});
		
		vName = (TextView) findViewById(R.id.name);
		vMember = (MyGridView) findViewById(R.id.member_gv);
		vMember.setOnItemClickListener(this);
		// The handler field is initialised when the activity is constructed, so it is already
		// non-null when handed to the adapter here.
		adapter = new MemberAdapter(this, handler);
		vMember.setAdapter(adapter);
		
		vSend = (Button) findViewById(R.id.send);
		vSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btn_back_send();
			}
		});
		
		vExit = (Button) findViewById(R.id.exit);
		vExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showExitDialog();
			}
		});
		
		// Members are loaded before refreshUI, and the receiver is registered after both, so no
		// broadcast can reach a half-built screen.
		loadMember();
		refreshUI();
		
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bd = intent.getExtras();
				String action = intent.getAction();
				// Both actions carry an "ok" boolean; if the extra is missing, getBoolean yields
				// false and the failure branch runs.
				boolean result = bd.getBoolean("ok");
				LogUtil.Log(TAG, "onReceive action=" + action + "  result="+ result);
				if ("UPDATEUI_GP_ModGm".equals(action)) {
					dismissProgressDislog();
					if (result) {
						LogUtil.Log(TAG, "修改群聊名字成功");
						showToast("修改群聊名字成功");
						// sName still holds the text accepted in showEditDialog, so the name the
						// server confirmed is the one shown and written to the session table.
						user.name = sName;
						vName.setText(sName);
						SessionDao sessionDao = new SessionDao(GroupDetailActivity.this, handler);
						sessionDao.updateSessionName(user);
					} else {
						showToast("修改群聊名字失败");
					}
				} else if ("UPDATEUI_DelGmMber".equals(action)) {
					dismissProgressDislog();
					if (result) {
						showToast("退出群聊成功");
						SessionDao sessionDao = new SessionDao(GroupDetailActivity.this, handler);
						// The session is keyed by the group's id, and the outcome of the delete is
						// only logged; the activity closes either way.
						boolean flag = sessionDao.delSession(user.id);
						LogUtil.Log(TAG, "退出群聊成功  删除聊天记录=" + flag);
						finish();
					} else {
						LogUtil.Log(TAG, "退出群聊失败");
						showToast("退出群聊失败");
					}
				}
			}
		};
		IntentFilter intentFilter1 = new IntentFilter("UPDATEUI_GP_ModGm");
		registerAppReceiver(mReceiver, intentFilter1);
		IntentFilter intentFilter2 = new IntentFilter("UPDATEUI_DelGmMber");
		registerAppReceiver(mReceiver, intentFilter2);
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// can deliver these actions; older releases lack that overload.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	private void loadMember() {
		groupDao = new EcpGroupDao(this);
		// Replaces the field's list, so adapter positions and onItemClick both index this same
		// list.
		members = groupDao.getMemberByGroupId(user.wx_id);
		adapter.setList(members);
	}
	
	private void refreshUI() {
		if (user != null) {
			vName.setText(user.name);
			LogUtil.Log(TAG, "id=" + user.id + " MY_USER_ID="
					+ spu.getString("my_user_id"));
		}
	}
	
	/**
	 * Any message closes the progress dialog; what == 0 needs nothing more.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDislog();
			switch (msg.what) {
			case 0:
				break;
			}
		};
	};
	    
	public void btn_scan_icon(View v) {
		// Does nothing when the group has no icon; otherwise opens the viewer with a one-item URL
		// list starting at index 0.
		if (user != null && !Utils.isEmpty(user.icon)) {
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(user.icon);
			Intent intent = new Intent(this, PicScanActivity.class);
			intent.putExtra("url_list", urls);
			intent.putExtra("index", 0);
			this.startActivity(intent);
		}
	}
	
	public void btn_back_send() {
		if (user != null) {
			// The result is set before finish() so the caller sees RESULT_OK even when no chat is
			// opened.
			setResult(RESULT_OK);
			String pinyin = user.getTopPinyin();
			String firstPinyin = user.getAllPinyin();
			if (Utils.isEmpty(pinyin)
					|| !(!Utils.isEmpty(firstPinyin) & pinyin.startsWith("-"))
					|| firstPinyin != null) {
				// Without a wx_id there is no chat session to open, and the early return also
				// skips finish(), so the screen stays up.
				if (Utils.isEmpty(user.wx_id)) {
					showToast("该用户还没有开通家校易信");
					return;
				}
				Bundle bd = new Bundle();
				bd.putString("title", user.name);
				bd.putString("other_icon", user.icon);
				// Session type 2 with the group's wx_id as session_id opens the group chat rather
				// than a one-to-one chat.
				bd.putInt("type", 2);
				bd.putString("session_id", user.wx_id);
				startSubActivity(ChatActivity.class, bd);
			}
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// This local variable shadows the group field and is the tapped member.
		UserDto user = members.get(pos);
		Bundle bd = new Bundle();
		bd.putSerializable("user", user);
		startSubActivity(UserDetailActivity.class, bd);
	}
	
	public void showEditDialog() {  
		 View  DialogView = LayoutInflater.from(this).inflate(R.layout.dailog_change_my_detail,null);
		 editbuff=(EditText)DialogView.findViewById(R.id.editText1);
		 editbuff.setText(user.name);
         builder=new AlertDialog.Builder(this);  
         builder.setTitle("修改群聊名字").setView(DialogView);  
         builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
             public void onClick(DialogInterface dialog, int which) {  
                 // Because of the handler swap below, an empty entry shows a toast and leaves the
                 // dialog open; only a non-empty name dismisses it explicitly.
                 sName=editbuff.getText().toString();   
                 if (Utils.isEmpty(sName)) {
					showToast("没有修改内容");
				} else {
					changeName(sName);
					dlg.dismiss();
				}
             }  
  
         });  
         builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {  
             public void onClick(DialogInterface dialog, int which) {  
            	 dlg.dismiss();
             }  
          });    
         dlg=builder.create();  
         // replace the dialog's internal handler so button clicks don't auto-dismiss it
         ButtonHandler h=new ButtonHandler(dlg);  
         // Gets AlertDialog's private controller and its handler field and puts ButtonHandler in
         // its place; any reflection failure is ignored, and the dialog then auto-dismisses as
         // usual.
         try {  
             final Field fld=dlg.getClass().getDeclaredField("mAlert");  
             fld.setAccessible(true);  
             final Object o = fld.get(dlg);  
             final Class<?> clazz=o.getClass();  
             final Field hdlFld = clazz.getDeclaredField("mHandler");  
             hdlFld.setAccessible(true);  
             hdlFld.set(o, h);  
         } catch (Exception e ) {  
                 // do nothing  
         }  
         //加载Dialog  
         Message msg=new Message();  
         msg.what=0;  
         msg.setTarget(new MHandler());  
         // The dialog is shown through a posted message handled by MHandler rather than by calling
         // show() directly.
         msg.sendToTarget();  
     } 

	private void changeName(String sName) {
		// If the service is not running, nothing is sent and no progress dialog appears, though
		// the edit dialog has already been dismissed.
		if (RefreshDataService.getInstance() != null) {
			showProgressDialog("正在修改群聊名字");
			RefreshDataService.getInstance().changeGroupName(
					spu.getString("my_wx_id"), user.id, sName);
		}
	}
	    
    private void showExitDialog() {
  	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
  	  builder.setTitle("提醒");
  	  builder.setMessage("退出群组将删除相关聊天记录，确定退出?");
  	  // This dialog keeps the stock handler, so both buttons close it. The result arrives as the
  	  // UPDATEUI_DelGmMber broadcast.
  	  builder.setPositiveButton("确定", new AlertDialog.OnClickListener(){
  		  public void onClick(DialogInterface dialog, int whichButton) {
  			  if(RefreshDataService.getInstance()!=null){
	  			RefreshDataService.getInstance().exitGroup(
	  					spu.getString("my_wx_id"), user.owner_wx_id, user.id);
  			  }
  		  }
  	  });
  	  builder.setNegativeButton("取消", new AlertDialog.OnClickListener(){
  		  public void onClick(DialogInterface dialog, int whichButton) {
  		  }
  	  });
  	  builder.show();
    }
	    
      class MHandler extends Handler{ 
          public void handleMessage(Message msg) {  
              switch(msg.what){  
              case 0:  
                  dlg.show();  
                  break;  
              }  
              super.handleMessage(msg);  
          }  
      }  
      
      /**
       * Dialog button clicks arrive as messages whose what is the button id and whose obj is its
       * listener. This handler calls the listener but never dismisses. The dialog is held weakly,
       * so get() can return null once the dialog has been collected.
       */
      class ButtonHandler extends Handler {  
          private WeakReference<DialogInterface> mDialog;  
           
          public ButtonHandler (DialogInterface dialog) {  
              mDialog = new WeakReference<DialogInterface>(dialog);  
          }  
           
          @Override  
          public void handleMessage(Message msg) {  
              switch (msg.what) {  
                  case DialogInterface.BUTTON_POSITIVE:  
                  case DialogInterface.BUTTON_NEUTRAL:  
                  case DialogInterface.BUTTON_NEGATIVE:  
                      ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(),msg.what);  
                      break;  
              }           
         }   
      }  
}
