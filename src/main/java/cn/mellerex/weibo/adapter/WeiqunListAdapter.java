/*
 * Renders group rows and runs each row's button in one of two modes chosen at construction. In
 * mode 1 the button offers leaving the group after a confirmation dialog. In mode 2 it shows
 * membership state and opens one of three join dialogs, picked by the group's join type. Every
 * request goes through WeiboUtil after a progress dialog is shown, with the hosting activity's
 * handler as the reply target, so the context must be a MyWeiqunActivity in mode 1 and a
 * WeiqunIndexActivity in mode 2. The group list is held by reference and nothing here calls
 * notifyDataSetChanged.
 */
package cn.mellerex.weibo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.MyMethods;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.MyWeiqunActivity;
import cn.mellerex.weibo.activity.WeiqunIndexActivity;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.RemoteImageView;

import java.util.List;

public class WeiqunListAdapter extends BaseAdapter {

	private Context context;

	private List<WeiboGroup> weiboGroups;

	private int page = 1;

	private int weiqunType; // 1表示我的群；2表示群首页

	private SharedPreferencesUtil mSharePreferences;

	public WeiqunListAdapter(Context context, List<WeiboGroup> weiboGroups, int weiqunType) {
		this.context = context;
		this.weiboGroups = weiboGroups;
		this.weiqunType = weiqunType;
		mSharePreferences = SharedPreferencesUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		return weiboGroups.size();
	}

	@Override
	public WeiboGroup getItem(int position) {
		return weiboGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears the caller's own list in place; a no-op when the list is null, and the view is not
	 * refreshed.
	 */
	public void clean() {
		if (weiboGroups != null) {
			weiboGroups.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weiqun_list, null);
			holder = new ViewHolder();
			holder.imageView = (RemoteImageView) convertView.findViewById(R.id.img_weiqun_protrait);
			holder.imageViewV = (ImageView) convertView.findViewById(R.id.iv_weiqun_v);
			holder.textViewName = (TextView) convertView.findViewById(R.id.ttv_weiqun_name);
			holder.textViewAuthorAndNum = (TextView) convertView.findViewById(R.id.ttv_author_and_num);
			holder.textViewDescription = (TextView) convertView.findViewById(R.id.ttv_weiqun_intro);
			holder.button = (Button) convertView.findViewById(R.id.btn_weiqun_exit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Portrait, badge, name, introduction and the author line are set on every bind because
		// recycled rows still hold the previous group's values.
		final WeiboGroup weiboGroup = getItem(position);
		holder.imageView.setDefaultImage(R.drawable.portrait);
		holder.imageView.setImageUrl(weiboGroup.getPic());
		if (weiboGroup.isV()) {
			holder.imageViewV.setVisibility(View.VISIBLE);
		} else {
			holder.imageViewV.setVisibility(View.GONE);
		}
		holder.textViewName.setText(weiboGroup.getName());

		// The introduction gets a literal label and is passed with 25 to MyMethods.string2low.
		holder.textViewDescription.setText("简介:" + MyMethods.string2low(weiboGroup.getIntroduction(), 25));
		// For example, author abc with 12 members gives 群主:abc   成员:12, with three spaces before
		// the member label.
		holder.textViewAuthorAndNum.setText("群主:" + weiboGroup.getAuthor() + "   成员:" + weiboGroup.getMemberCount());

		if (weiqunType == 1) {
			holder.button.setVisibility(View.GONE);
			holder.button.setText("退出群");
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation quotes the group name; only the positive button sends the
					// leave request, and the neutral button's empty listener just lets the dialog
					// close.
					new AlertDialog.Builder(context).setTitle("提示").setMessage("确定退出“" + weiboGroup.getName() + "”？")
							.setPositiveButton("是", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									((BaseActivity) context).showProgressDialog();
									// Nothing in this class dismisses the progress dialog.
									WeiboUtil.delWeiQun(context, ((BaseActivity) context).mSharePreferences, ((MyWeiqunActivity) context).handler, 6302, -1, weiboGroup);
								}
							}).setNeutralButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				}
			});
		} else if (weiqunType == 2) {
			// Membership wins over a pending application: a group flagged as both joined and
			// applied shows 已加入. Text colour, focusability and clickability are set in every
			// branch so a recycled button does not keep the previous row's state.
			if (weiboGroup.isIfBelongGroup()) {
				holder.button.setText("已加入");
				holder.button.setTextColor(context.getResources().getColor(R.color.grey2));
				holder.button.setFocusable(false);
				holder.button.setClickable(false);
			} else if (weiboGroup.isIfAppliGroup()) {
				holder.button.setText("审核中");
				holder.button.setTextColor(context.getResources().getColor(R.color.grey2));
				holder.button.setFocusable(false);
				holder.button.setClickable(false);
			} else {
				holder.button.setText("加入群");
				holder.button.setTextColor(context.getResources().getColor(R.color.grey));
				holder.button.setFocusable(true);
				holder.button.setClickable(true);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Join type 1 asks for a free-text request message, 2 asks the group's
						// question and checks the answer, and any other value only asks for
						// confirmation.
						final int joinType = weiboGroup.getJoinType();
						if (joinType == 1) {
							final EditText input = new EditText(context);
							new AlertDialog.Builder(context).setTitle("请输入您的请求信息").setView(input)
									.setPositiveButton("加入群", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											((BaseActivity) context).showProgressDialog();
											// The typed message is stored on the group object
											// itself, and applyJoinWeiQun receives that object.
											weiboGroup.setMsg(input.getText().toString());
											WeiboUtil.applyJoinWeiQun(context, ((BaseActivity) context).mSharePreferences, ((WeiqunIndexActivity) context).handler, 6307, -1,
													weiboGroup);
										}
									}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create().show();
						} else if (joinType == 2) {
							final EditText input = new EditText(context);
							new AlertDialog.Builder(context).setTitle("请回答问题：" + weiboGroup.getJoinQuestion()).setView(input)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											String answer = weiboGroup.getJoinAnswer();
											String inputAnswer = input.getText().toString();
											// Uses an exact String.equals comparison, so case,
											// spaces and punctuation must match, and a null stored
											// answer never matches. A wrong answer only shows a
											// toast, sends nothing and does not reopen the dialog.
											if (inputAnswer.equals(answer)) {
												((BaseActivity) context).showProgressDialog();
												WeiboUtil.joinWeiQun(context, ((BaseActivity) context).mSharePreferences, ((WeiqunIndexActivity) context).handler, 6307, -1,
														weiboGroup);
											} else {
												((BaseActivity) context).showToast("回答有误，请重新回答");
											}
										}
									}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create().show();
						} else {
							new AlertDialog.Builder(context).setTitle("提示").setMessage("确定加入“" + weiboGroup.getName() + "”？")
									.setPositiveButton("是", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											((BaseActivity) context).showProgressDialog();
											// This path passes 6302 where the other two join paths
											// pass 6307.
											WeiboUtil.joinWeiQun(context, ((BaseActivity) context).mSharePreferences, ((WeiqunIndexActivity) context).handler, 6302, -1,
													weiboGroup);
										}
									}).setNeutralButton("否", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create().show();
						}
					}
				});
			}
		}
		return convertView;
	}

	public List<WeiboGroup> getWeiboGroups() {
		return weiboGroups;
	}

	public void setWeiboGroups(List<WeiboGroup> weiboGroups) {
		this.weiboGroups = weiboGroups;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int nextPage() {
		// Pre-increments, so starting from page 1 it stores and returns 2.
		return ++page;
	}

	public void resetPage() {
		this.page = 1;
	}

	static class ViewHolder {
		RemoteImageView imageView;
		ImageView imageViewV;
		TextView textViewName;
		TextView textViewAuthorAndNum;
		TextView textViewDescription;
		Button button;
	}

}
