/*
 * Shows the user's own weibo comments in a pull-to-refresh list that switches between received and
 * sent comments from a popup opened by tapping the list header. onCreateView builds the list and
 * header, then initData selects received comments and calls loadMyComment, which installs a fresh
 * adapter and the refresh, lazy-load and click listeners. Both loaders post to the same endpoint
 * through LoadData.loadPost, and the replies come back to handler as messages. The handler
 * replaces the list on refresh, appends to it on load-more, and reacts to network and token
 * failures. curType and weibos are shared by the listeners, the handler and the adapter.
 */
package cn.mellerex.weibo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.edu.weixin.MainActivity;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboFragmentListAdapter;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.CustomPopupWindow;
import cn.mellerex.widget.DropdownRefreshListView;
import cn.mellerex.widget.ItemClickListener;
import cn.mellerex.edu.weixin.view.TipsView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class WeiboMessageCommentFragment extends Fragment{
	
	/**
	 * Values sent as comment_type; curType always holds one of these two.
	 */
	private static final int TYPE_SEND = 1;
	private static final int TYPE_RECEIVE = 2;
	
	/**
	 * Message codes that LoadData posts back to handler, so a refresh reply can be told apart from
	 * a load-more reply.
	 */
	private static final int MSG_COMMENT_REFRESH = 7701;
	private static final int MSG_COMMENT_LOAD_MORE = 7702;
	
	private static final int MSG_NETWORK_ERROR = -1;
	
	private SharedPreferencesUtil preferences;
	
	
	private DropdownRefreshListView dropdownRefreshListView;
	private int curType;
	private WeiboFragmentListAdapter adapter;
	/**
	 * Rows shown by the adapter; a refresh replaces this reference, so the new list is passed to
	 * the adapter again each time.
	 */
	private List<Weibo> weibos= new ArrayList<Weibo>();
	private View headerView;
	private TextView textViewType;
	public TipsView vTips;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new SharedPreferencesUtil(getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weibo_message_comment, container, false);
		dropdownRefreshListView = (DropdownRefreshListView) view.findViewById(R.id.lvFragmentWeiboMyMessageComment);
		// Inflated without a parent because addHeaderView attaches it to the list.
		headerView = inflater.inflate(R.layout.item_weibo_message_comment_header, null);
		textViewType = (TextView) headerView.findViewById(R.id.tvFragmnetWeiboMessageCommentType);
		dropdownRefreshListView.addHeaderView(headerView);
		// Must run after the list and header fields are set, since initData and loadMyComment use
		// both.
		initData();
		return view;
	}
	
	private void initData() {
		headerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Popup is anchored to the type label and is 150dp wide. Its entries are added in
				// order, so index 0 is received and index 1 is sent.
				final CustomPopupWindow dialog = new CustomPopupWindow(getActivity(),textViewType, Utils.dip2px(getActivity(), 150.0F),ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.setAnimationStyle(R.style.Animation_PopUp_Center);
				dialog.add(0, "收到的评论");
				dialog.add(0,"发出的评论");
				dialog.setOnItemClickListener(new ItemClickListener() {
					
					@Override
					public void itemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						// arg2 is the tapped entry's index. After either choice the list is
						// rebuilt for the new curType and the popup closes.
						switch (arg2) {
							case 0:
								curType = TYPE_RECEIVE;
								textViewType.setText("收到的评论");
								break;
							case 1:
								curType = TYPE_SEND;
								textViewType.setText("发出的评论");
							default:
								break;
						}
						loadMyComment();
						dialog.dismiss();
					}
				});
				
				dialog.showLeftTop(20, 0);
			}
		});
		// Received comments are shown first.
		curType = TYPE_RECEIVE;
		loadMyComment();
	}
	
	/**
	 * Rebuilds the list for the current curType: it empties weibos, sets a new adapter over it,
	 * registers the listeners again and resets the list. It runs on first display and on every
	 * type change.
	 */
	public void loadMyComment(){
		weibos.clear();
		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		adapter.setCanReplyAndComment(false);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("comment_type", String.valueOf(curType)));
				// A refresh always asks for the first page of 10, starting from since_id 0.
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));
				LoadData.loadPost(getActivity(), handler, MSG_COMMENT_REFRESH, MSG_NETWORK_ERROR, paramLists, "http://203.0.113.1/eip-platform-openapi-server/rest/weibo/getmycomments");
			}
		});
		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			
			@Override
			public void onLoadMore() {
				showTips("正在加载评论", 2000);
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("comment_type", String.valueOf(curType)));
				// With nothing loaded yet, load-more also starts from since_id 0. Otherwise it
				// sends the last shown comment's id as max_id; for example, if the last row has id
				// 512, it sends max_id=512. page_num stays 1, so paging rests on max_id alone.
				if(weibos.size() == 0){
					paramLists.add(new RequestParameter("since_id", "0"));
				}else{
					String max_id = String.valueOf(weibos.get(weibos.size()-1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));
				LoadData.loadPost(getActivity(), handler, MSG_COMMENT_LOAD_MORE, MSG_NETWORK_ERROR, paramLists, "http://203.0.113.1/eip-platform-openapi-server/rest/weibo/getmycomments");
			}
		});
		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				// position counts the list's leading rows, which include headerView, so 2 is
				// subtracted to index weibos. The detail screen receives the weibo that the
				// comment replies to.
				intent.putExtra("weibo", weibos.get(position - 2).getReplyWeibo());
				startActivity(intent);
			}
		});
		dropdownRefreshListView.reset();
	}
	
	/**
	 * Created on the fragment's thread when the fragment is built. Every message first hides any
	 * tip shown while loading.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideTips();
			switch(msg.what){
			case MSG_COMMENT_REFRESH:
				try {
					String resultString = msg.getData().getString("success");
					if(WeiboUtil.isResultSuccess(resultString)){
						// On success the adapter's page advances, the rows are replaced with the
						// parsed result and the refresh state is cleared. Parse errors are only
						// printed.
						adapter.nextPage();
						showTips("刷新评论成功", 2000);
						weibos = WeiboUtil.json2Weibos(resultString);
						adapter.setWeibos(weibos);
						adapter.notifyDataSetInvalidated();
						dropdownRefreshListView.onRefreshComplete();
						dropdownRefreshListView.reset();
					}
					else{
						showTips("刷新评论失败",2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case MSG_COMMENT_LOAD_MORE:
				try {
					String resultString = msg.getData().getString("success");
					if(WeiboUtil.isResultSuccess(resultString)){
						adapter.nextPage();
						List<Weibo> resultWeibos = WeiboUtil.json2Weibos(resultString);
						// An empty result ends lazy loading; otherwise the new comments are
						// appended after the existing ones.
						if(resultWeibos.size() == 0){
							showTips("没有更多的评论",2000);
							dropdownRefreshListView.loadEnd();
						}else{
							weibos.addAll(resultWeibos);
							adapter.setWeibos(weibos);
							adapter.notifyDataSetChanged();
							dropdownRefreshListView.loadSuccess();
						}
					}else{
						showTips("加载评论失败",2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_NETWORK_ERROR:
				// The fragment may already be detached when the reply arrives; in that case
				// nothing is shown.
				if(getActivity() != null){
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					dropdownRefreshListView.resetDropdown();
				}
				break;
			// This code shows a token message and opens the relogin dialog.
			case -202:
				Toast.makeText(getActivity(), "TOKEN无效", Toast.LENGTH_SHORT).show();
				showReloginDialog();
				break;
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Shows a tip with the progress flag on and -1 as the duration; the two-argument form shows
	 * the text without it for the given milliseconds.
	 */
	public void showTips(String text) {
		showTips(text, true, -1);
	}

	public void showTips(String text, int duration) {
		showTips(text, false, duration);
	}

	public void showTips(String text, boolean showPb, int duration) {
		// The TipsView is looked up in the host activity once and cached in vTips. If it is
		// absent, the tip is skipped.
		if (vTips == null) {
			vTips = (TipsView) getActivity().findViewById(R.id.tipsFragmentWeiboMyMessageComment);
		}
		if (vTips != null) {
			vTips.showTips(text, showPb, duration);
		}
	}
	
	public void hideTips() {
		// Unlike showTips, this checks getActivity first, because handler can run after the
		// fragment is detached.
		if (vTips == null && getActivity() != null) {
			vTips = (TipsView) getActivity().findViewById(R.id.tipsFragmentWeiboMyMessageComment);
		}
		if (vTips != null) {
			vTips.hideTips();
		}
	}
	
	/**
	 * Built once and reused; showReloginDialog shows it only when it is not already visible.
	 */
	AlertDialog reloginDialog;
	public void showReloginDialog(){
		if(reloginDialog == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The dialog cannot be cancelled, so its button is the only way out. The button
			// finishes the first main screen found, checked in the order HomeActivity,
			// iStudyMainActivity, VideoSquareMainActivity, MainActivity.
			builder.setTitle("身份认证已过期,请重新使用"+getResources().getString(R.string.yxt_name)+"启动!");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { 
	            public void onClick(DialogInterface dialog, int whichButton) { 
	            	// 认证过期，关闭当前存在的主界面
	            	if(HomeActivity.getInstance()!=null){
	        			HomeActivity.getInstance().finish();
	        		}else if(iStudyMainActivity.getInstance()!=null){
	        			iStudyMainActivity.getInstance().finish();
	        		}else if(VideoSquareMainActivity.getInstance()!=null){
	        			VideoSquareMainActivity.getInstance().finish();
	        		}else if(MainActivity.getInstance()!=null){
	        			MainActivity.getInstance().finish();
	        		}
				} 
			});
			reloginDialog = builder.create();
			reloginDialog.setCanceledOnTouchOutside(false);
			reloginDialog.setCancelable(false);
		}
		if(!reloginDialog.isShowing()) reloginDialog.show();
	}
	
	public void dismissReloginDialog(){
		if(reloginDialog != null){
			if(reloginDialog.isShowing())
				reloginDialog.dismiss();
		}
	}
}
