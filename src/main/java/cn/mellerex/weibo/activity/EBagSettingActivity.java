/*
 * Lets the user view and change per-category report settings fetched from a server, then saves or
 * resets them when the screen is left. The load reply is parsed into eBagSettingList. setCheckBox
 * builds checkboxes whose listeners write straight back into the EBagSetting objects held in that
 * list, so setting2Json later serializes whatever the boxes show. checkBoxStop disables every box
 * in checkBoxList while it is checked, and onPause chooses between the reset request and the save
 * request by its state. All network replies come back through handler.
 */
package cn.mellerex.weibo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.EBagSetting;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EBagSettingActivity extends BaseActivity {
	private LinearLayout layoutEBagSetting;
	private CheckBox checkBoxBag;
	private CheckBox checkBoxStop;
	/**
	 * Holds every checkbox that checkBoxStop greys out: checkBoxBag from initDatas, then three
	 * boxes for each non-"0000" setting from setCheckBox.
	 */
	private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
	/**
	 * Replaced wholesale by the load reply. The checkbox tags point at these same objects, so
	 * toggling a box edits the entries that are saved later.
	 */
	private List<EBagSetting> eBagSettingList = new ArrayList<EBagSetting>();

	/**
	 * Reply ids used by the LoadData.loadPost calls below: each request passes its own reply id
	 * plus MSG_NETWORK_ERROR for failure.
	 */
	private static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_LOAD_SETTING = 0x1d6a;
	private static final int MSG_SAVE_SETTING = 0x1d6b;
	private static final int MSG_RESET_SETTING = 0x1d6c;
	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the activity,
	 * which lets handleMessage touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				dismissProgressDislog();
				Toast.makeText(EBagSettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			// Only a load reply dismisses the progress dialog shown in onCreate. On success the
			// list is replaced and the checkbox rows are built. On a failed result a toast is
			// shown and the list keeps its previous contents.
			case MSG_LOAD_SETTING:
				try {
					dismissProgressDislog();
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						eBagSettingList = WeiboUtil.json2eBagSettings(resultString);
						setCheckBox();
					}
					else {
						Toast.makeText(EBagSettingActivity.this, "读取电子书包小秘书设置失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Save and reset replies are only printed; onPause has already shown its "saved" toast
			// before they arrive.
			case MSG_SAVE_SETTING:
				try {
					String resultString = msg.getData().getString("success");
					System.out.println(resultString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_RESET_SETTING:
				try {
					String resultString = msg.getData().getString("success");
					System.out.println(resultString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ebag_setting);
		// Stays up until handleMessage receives either a load reply or a network error.
		showProgressDialog();
	}

	@Override
	public void initView() {
		initTitleBar();
		layoutEBagSetting = (LinearLayout) findViewById(R.id.layoutActiveEBagSetting);
		checkBoxBag = (CheckBox) findViewById(R.id.cbActivityEBagSettingBag);
		checkBoxStop = (CheckBox) findViewById(R.id.cbActivityEBagSettingStop);
	}

	@Override
	public void initDatas() {
		// Cleared on every open; onPause writes the real value when the screen is left.
		mSharePreferences.setBoolean("ebag_stop", false);
		// The fixed checkbox is registered here so it is disabled along with the generated ones.
		checkBoxList.add(checkBoxBag);
		checkBoxStop.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Walks the list at click time, so boxes that setCheckBox adds later are covered
				// from then on.
				for (CheckBox checkBox : checkBoxList) {
					checkBox.setEnabled(!isChecked);
				}
			}
		});
		// 读取电子书包小秘书设置
		loadSetting();
	}

	/**
	 * Posts the stored token; if none is stored, an empty string is sent.
	 */
	private void loadSetting() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		LoadData.loadPost(this, handler, MSG_LOAD_SETTING, MSG_NETWORK_ERROR, paramList, "http://203.0.113.1/eip-platform-openapi-server/rest/weibo/ebag/get_by_user_id");
	}
	
	private void saveSetting() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		// The body carries the whole eBagSettingList as a JSON array string built by setting2Json.
		paramList.add(new RequestParameter("json_array", setting2Json()));
		LoadData.loadPost(this, handler, MSG_SAVE_SETTING, MSG_NETWORK_ERROR, paramList, "http://203.0.113.1/eip-platform-openapi-server/rest/weibo/ebag/save_configuration");
	}
	
	/**
	 * Sends only the token; onPause calls this instead of saveSetting when checkBoxStop is
	 * checked.
	 */
	private void resetSetting() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		LoadData.loadPost(this, handler, MSG_RESET_SETTING, MSG_NETWORK_ERROR, paramList, "http://203.0.113.1/eip-platform-openapi-server/rest/weibo/ebag/delete_eb_by_user_id");
	}
	
	/**
	 * An entry with infoCode "0000" serializes as infoCode plus infoFlag, for example
	 * {"infoCode":"0000","infoFlag":1}. Every other entry becomes infoCode with dailyReport,
	 * weeklyReport and monthlyReport. An empty list yields "[]".
	 */
	private String setting2Json() {
		JSONArray jsonArray = new JSONArray();
		try {
			for (EBagSetting eBagSetting : eBagSettingList) {
				JSONObject jsonObject = new JSONObject();
				if ("0000".equals(eBagSetting.getInfoCode())) {
					jsonObject.put("infoCode", eBagSetting.getInfoCode())
					.put("infoFlag", eBagSetting.getInfoFlag());
				}
				else {
					jsonObject.put("infoCode", eBagSetting.getInfoCode())
					.put("dailyReport", eBagSetting.getDailyReport())
					.put("weeklyReport", eBagSetting.getWeeklyReport())
					.put("monthlyReport", eBagSetting.getMonthlyReport());
				}
				jsonArray.put(jsonObject);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	/**
	 * The "0000" entry drives the fixed checkBoxBag. Each other entry appends, in list order, a
	 * grey title row and then a row of daily, weekly and monthly boxes to layoutEBagSetting. New
	 * rows are added after whatever the layout already holds.
	 */
	private void setCheckBox() {
		for (EBagSetting eBagSetting : eBagSettingList) {
			if ("0000".equals(eBagSetting.getInfoCode())) {
				checkBoxBag.setTag(eBagSetting);
				// A flag of 1 checks the box; any other value, including 0, leaves it unchecked.
				if (eBagSetting.getInfoFlag() == 1) {
					checkBoxBag.setChecked(true);
				}
				else {
					checkBoxBag.setChecked(false);
				}
				// Attached after the initial setChecked, so loading the value does not write back
				// into the setting. If several entries carry "0000", the tag and state come from
				// the last one.
				checkBoxBag.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The setting is read from the tag rather than from the loop variable, so
						// the listener updates the object this box was bound to.
						EBagSetting eBagSetting = (EBagSetting) buttonView.getTag();
						if (isChecked) {
							eBagSetting.setInfoFlag(1);
						}
						else {
							eBagSetting.setInfoFlag(0);
						}
					}
				});
				
			}
			else {
				TextView textView = new TextView(this);
				// Row height is 40 dp converted to pixels for this device.
				LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this, 40));
				textView.setLayoutParams(layoutParams);
				textView.setText(eBagSetting.getInfoName());
				textView.setBackgroundResource(R.color.gray_bg);
				textView.setTextColor(getResources().getColor(R.color.black));
				textView.setTextSize(16);
				textView.setGravity(Gravity.CENTER);
				layoutEBagSetting.addView(textView);
				
				LinearLayout layout = new LinearLayout(this);
				LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this, 40));
				layout.setLayoutParams(layoutParams1);
				layout.setGravity(Gravity.CENTER);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				
				CheckBox checkBoxDaily = new CheckBox(this);
				LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams2.setMargins(Utils.dip2px(this, 20), 0, Utils.dip2px(this, 20), 0);
				checkBoxDaily.setLayoutParams(layoutParams2);
				checkBoxDaily.setButtonDrawable(R.drawable.selector_checkbox);
				checkBoxDaily.setText("日报");
				checkBoxDaily.setTextColor(getResources().getColor(R.color.black));
				checkBoxDaily.setTextSize(14);
				checkBoxDaily.setTag(eBagSetting);
				// Unlike checkBoxBag, this box gets its listener before setChecked. A new box
				// starts unchecked, so the callback fires only when setChecked(true) changes it,
				// and it writes back 1, the value already stored. Any stored value other than 1 is
				// left untouched.
				checkBoxDaily.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						EBagSetting eBagSetting = (EBagSetting) buttonView.getTag();
						if (isChecked) {
							eBagSetting.setDailyReport(1);
						}
						else {
							eBagSetting.setDailyReport(0);
						}
					}
				});
				if (eBagSetting.getDailyReport() == 1) {
					checkBoxDaily.setChecked(true);
				}
				else {
					checkBoxDaily.setChecked(false);
				}
				layout.addView(checkBoxDaily);
				
				CheckBox checkBoxWeekly = new CheckBox(this);
				LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams3.setMargins(Utils.dip2px(this, 20), 0, Utils.dip2px(this, 20), 0);
				checkBoxWeekly.setLayoutParams(layoutParams3);
				checkBoxWeekly.setButtonDrawable(R.drawable.selector_checkbox);
				checkBoxWeekly.setText("周报");
				checkBoxWeekly.setTextColor(getResources().getColor(R.color.black));
				checkBoxWeekly.setTextSize(14);
				checkBoxWeekly.setTag(eBagSetting);
				checkBoxWeekly.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						EBagSetting eBagSetting = (EBagSetting) buttonView.getTag();
						if (isChecked) {
							eBagSetting.setWeeklyReport(1);
						}
						else {
							eBagSetting.setWeeklyReport(0);
						}
					}
				});
				if (eBagSetting.getWeeklyReport() == 1) {
					checkBoxWeekly.setChecked(true);
				}
				else {
					checkBoxWeekly.setChecked(false);
				}
				layout.addView(checkBoxWeekly);
				
				CheckBox checkBoxMonthly = new CheckBox(this);
				LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				layoutParams4.setMargins(Utils.dip2px(this, 20), 0, Utils.dip2px(this, 20), 0);
				checkBoxMonthly.setLayoutParams(layoutParams4);
				checkBoxMonthly.setButtonDrawable(R.drawable.selector_checkbox);
				checkBoxMonthly.setText("月报");
				checkBoxMonthly.setTextColor(getResources().getColor(R.color.black));
				checkBoxMonthly.setTextSize(14);
				checkBoxMonthly.setTag(eBagSetting);
				checkBoxMonthly.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						EBagSetting eBagSetting = (EBagSetting) buttonView.getTag();
						if (isChecked) {
							eBagSetting.setMonthlyReport(1);
						}
						else {
							eBagSetting.setMonthlyReport(0);
						}
					}
				});
				if (eBagSetting.getMonthlyReport() == 1) {
					checkBoxMonthly.setChecked(true);
				}
				else {
					checkBoxMonthly.setChecked(false);
				}
				layout.addView(checkBoxMonthly);
				
				layoutEBagSetting.addView(layout);
				// Registered here so that checkBoxStop can disable these boxes too.
				checkBoxList.add(checkBoxDaily);
				checkBoxList.add(checkBoxWeekly);
				checkBoxList.add(checkBoxMonthly);
			}
		}
	}

	/**
	 * The left title button only closes the screen, which in turn triggers the save in onPause.
	 */
	private void initTitleBar() {
		Button buttonTitleLeft = (Button) findViewById(R.id.btn_left);
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Runs on every pause, not only on leaving, and sends the list as edited so far. If
		// loading never succeeded, the list is still empty and the save sends "[]".
		super.onPause();
		// 保存电子书包小秘书设置
		if (checkBoxStop.isChecked()) {
			resetSetting();
			mSharePreferences.setBoolean("ebag_stop", true);
		}
		else {
			saveSetting();
			mSharePreferences.setBoolean("ebag_stop", false);
		}
		// Shown at once, before any reply from the server.
		Toast.makeText(this, "电子书包小秘书设置已保存", Toast.LENGTH_SHORT).show();
	}
}
