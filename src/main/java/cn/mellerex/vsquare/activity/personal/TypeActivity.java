/*
 * Screen for creating a catalog or, when an existing Catalog arrives in the intent extra
 * "catalog", editing it. initView fills the form and switches the labels in edit mode, and onClick
 * checks the name and calls addCatalog or allerCatalog depending on whether mCatalog is null. Both
 * requests send the form as GET parameters with the stored token, read ret_code from the JSON
 * reply and post a message code to mHandler. The handler closes the progress dialog, shows a toast
 * and finishes the screen only on success.
 */
package cn.mellerex.vsquare.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.model.Catalog;
import cn.mellerex.weibo.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "TypeActivity";
	
	/**
	 * Catalog being edited; null means the screen adds a new one, and it decides the title, the
	 * button text and which request onClick sends.
	 */
	private Catalog mCatalog;
	/** 修改目录成功 */
	private final static int ALLER_CATALOG_SUCCESS = 100001;
	/** 修改目录失败 */
	private final static int ALLER_CATALOG_FAIL = 100002;
	private Button vAdd;
	private EditText vCatalogName;
	private EditText vCatalogDesc;
	private TextView vTitle;
	private ImageView vBack;
	
	/**
	 * Receives the result codes posted by both request callbacks: 2 and 3 from addCatalog,
	 * ALLER_CATALOG_SUCCESS and ALLER_CATALOG_FAIL from allerCatalog, and -567 from either on
	 * network failure. The dialog is dismissed for every code, and only the two success codes
	 * finish the activity, so after a failure the form stays filled for another try.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDislog();
			switch (msg.what) {
			case 2:
				showToast("添加分类成功");
				finish();
				break;
			case 3:
				showToast("添加分类失败");
				break;
			case -567:
				showToast("网络异常");
				break;
			case TypeActivity.ALLER_CATALOG_FAIL:
				showToast("修改失败");
				break;
			case TypeActivity.ALLER_CATALOG_SUCCESS:
				showToast("修改成功");
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCatalog = (Catalog) getIntent().getSerializableExtra("catalog");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_type);
	}

	@Override
	public void initView() {
		
		vAdd = (Button) findViewById(R.id.add_btn);
		vCatalogName = (EditText) findViewById(R.id.type_name);
		vCatalogDesc = (EditText) findViewById(R.id.type_desc);
		vTitle = (TextView) findViewById(R.id.title_tv);
		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		// In edit mode the fields are prefilled with the existing name and description, so any
		// text left unchanged is sent back as it was.
		if (mCatalog != null) {
			vTitle.setText("修改目录");
			vAdd.setText("修改");
			vCatalogName.setText(mCatalog.getCatalogName());
			vCatalogDesc.setText(mCatalog.getCatalogDesc());
		}
		vAdd.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		
	}
	
	/**
	 * 添加分类
	 */
	private void addCatalog() {
		showProgressDialog("正在添加...");
		AjaxParams params = new AjaxParams();
		// The token comes from the stored preferences with a null default, and it is sent without
		// checking whether one was saved.
		params.put("token", spu.getString("token", null));
		params.put("catalog_name", vCatalogName.getText().toString());
		params.put("catalog_desc", vCatalogDesc.getText().toString());
		FinalHttp fh = new FinalHttp();
		fh.get("http://203.0.113.1/eip-platform-openapi-server/rest/video_square/add_catalog", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				System.out.println("TypeActivity----->" + t.getMessage() + strMsg);
				mHandler.sendEmptyMessage(-567);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("TypeActivity----->" + t.toString());
				try {
					JSONObject obj = new JSONObject(t.toString());
					String retCode = obj.optString("ret_code");
					// Only a ret_code of exactly "0" counts as success; optString gives an empty
					// string when the key is missing, so a reply without it also reports failure.
					if ("0".equals(retCode)) {
						mHandler.sendEmptyMessage(2);
					} else {
						mHandler.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(3);
				}
			}
		});
	}
	
	/**
	 * 修改目录
	 */
	private void allerCatalog() {
		showProgressDialog("正在修改...");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", null));
		params.put("catalog_name", vCatalogName.getText().toString());
		params.put("catalog_desc", vCatalogDesc.getText().toString());
		// Reads mCatalog, and onClick only calls this method when mCatalog is non-null.
		params.put("catalog_id", mCatalog.getCatalogId());
		FinalHttp fh = new FinalHttp();
		fh.get("http://203.0.113.1/eip-platform-openapi-server/rest/video_square/modify_catalog", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				System.out.println("TypeActivity----->" + t.getMessage() + strMsg);
				mHandler.sendEmptyMessage(-567);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("TypeActivity----->" + t.toString());
				try {
					JSONObject obj = new JSONObject(t.toString());
					String retCode = obj.optString("ret_code");
					if ("0".equals(retCode)) {
						mHandler.sendEmptyMessage(ALLER_CATALOG_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(ALLER_CATALOG_FAIL);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(ALLER_CATALOG_FAIL);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.add_btn:
			hideKeykeyboard();
			// Only the name is checked; an empty description is still sent.
			String catalogName = vCatalogName.getText().toString();
			if (Utils.isEmpty(catalogName)) {
				showToast("分类名称或描述不能为空");
				return;
			} 
			
			// The Catalog from the intent chooses between creating and modifying.
			if (mCatalog == null) {
				addCatalog();
			} else {
				allerCatalog();
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 *  隐藏输入键盘
	 */
	private void hideKeykeyboard() {
		((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TypeActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
}
