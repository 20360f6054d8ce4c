/*
 * Shows the app-management list as one flat list of up to two sections, downloading and
 * downloaded, each led by a separator row only when non-empty. getCount and getItemViewType define
 * the same position layout, and getView inflates a layout per row type, then binds it by mapping
 * the position back to an index in the right list. For downloaded rows, refreshAppStatus compares
 * the installed package's version with the app's and checks for a cached APK, storing an icon and
 * a status code on the action button. The click listener reads that code back to download, open or
 * install the app, or to show a toast.
 */
package cn.mellerex.istudy.activity.app.adapter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.common.Const;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.utils.AppHandleUtil;
import cn.mellerex.istudy.utils.DownloadUtil;
import cn.mellerex.istudy.utils.PackageManagerUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 功能:应用管理界面(包含 下载中和已下载)的列表Adpater
 */
public class AppManageAdapter extends BaseAdapter {
	public static final String TAG = "AppManageAdapter";

	/**
	 * Row type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1 for
	 * the list's view recycling.
	 */
	private static final int TYPE_SEPARATOR = 0;
	private static final int TYPE_DOWNLOADING = 1;
	private static final int TYPE_DOWNLOADED = 2;

	private LayoutInflater inflater;
	private Activity context;
	private Handler handler;

	/**
	 * The list fields are never null: the constructor and setLists replace null with empty lists,
	 * so the size checks below are always safe to call.
	 */
	private List<App> downloadingApps;// 下载中的应用
	private List<App> finshDownApps;// 已下载的应用
	/**
	 * Each of these two holds the item of the row bound last, and getView rewrites it on every
	 * call.
	 */
	private App downloadingApp;
	private App finshDownApp;
	private FinalBitmap fb;

	private PackageManagerUtil pkgUtil;// 用于获取安装包的版本等信息

	public AppManageAdapter(Activity context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		this.inflater = (LayoutInflater) context.getLayoutInflater();
		this.downloadingApps = new ArrayList<App>();
		this.finshDownApps = new ArrayList<App>();
		fb = AppApplication.getInstance().getFinalBitmap();
		this.pkgUtil = new PackageManagerUtil(context);
	}

	public void setLists(List<App> downloadingApps, List<App> finshDownApps) {
		if (downloadingApps == null) {
			downloadingApps = new ArrayList<App>();
		}
		if (finshDownApps == null) {
			finshDownApps = new ArrayList<App>();
		}
		this.downloadingApps = downloadingApps;
		this.finshDownApps = finshDownApps;
		this.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// One type each for the separator, downloading and downloaded rows.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Example with 2 downloading and 3 downloaded: position 0 is a separator, 1 and 2
		// downloading, 3 (2+1) the second separator, and 4 to 6 downloaded.
		if (downloadingApps.size() != 0 && finshDownApps.size() != 0) {
			if (position == 0 || position == downloadingApps.size() + 1) {
				return TYPE_SEPARATOR;
			} else if (position >= 1 && position <= downloadingApps.size()) {
				return TYPE_DOWNLOADING;
			} else if (position > downloadingApps.size() + 1) {
				return TYPE_DOWNLOADED;
			}
		} else if (downloadingApps.size() != 0 && finshDownApps.size() == 0) {
			if (position == 0) {
				return TYPE_SEPARATOR;
			} else if (position >= 1 && position <= downloadingApps.size()) {
				return TYPE_DOWNLOADING;
			}

		} else if (downloadingApps.size() == 0 && finshDownApps.size() != 0) {
			if (position == 0) {
				return TYPE_SEPARATOR;
			} else if (position >= 1 && position <= finshDownApps.size()) {
				return TYPE_DOWNLOADED;
			}

		} else if (downloadingApps.size() == 0 && finshDownApps.size() == 0) {
			// With both lists empty, getCount is 0, so no position is asked for.
			return -1;
		}
		return -1;
	}

	@Override
	public int getCount() {

		// Each non-empty section adds one separator plus its items; the example above gives
		// (1+2)+(1+3)=7.
		int count = 0;
		if (downloadingApps.size() != 0) {
			count += 1 + downloadingApps.size();
		}

		if (finshDownApps.size() != 0) {
			count += 1 + finshDownApps.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// The row type picks the layout only when a new view is inflated; a recycled view
			// keeps its holder, since the list reuses views only within the same view type.
			int type = getItemViewType(position);
			// inflate different layout according to different type
			switch (type) {
			case TYPE_SEPARATOR:// 分类
				convertView = inflater.inflate(
						R.layout.istudy_item_app_manage_seperator, null);
				vh.vSeperator = (TextView) convertView
						.findViewById(R.id.tv_seperator);
				break;
			case TYPE_DOWNLOADING:// 下载中
				convertView = inflater.inflate(
						R.layout.istudy_item_app_manage_downloading, null);
				vh.vDownloadingIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				vh.vDownloadingName = (TextView) convertView
						.findViewById(R.id.tv_app_name);
				vh.vDownloadingBar = (ProgressBar) convertView
						.findViewById(R.id.pb_download);
				vh.vDownloadingSize = (TextView) convertView
						.findViewById(R.id.tv_app_size);
				vh.vDownloadingProgress = (TextView) convertView
						.findViewById(R.id.tv_progress);
				break;
			case TYPE_DOWNLOADED:// 已下载
				convertView = inflater.inflate(
						R.layout.istudy_item_app_manage_finish, null);
				vh.vFinishIcon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				vh.vFinishName = (TextView) convertView
						.findViewById(R.id.tv_app_name);
				vh.vFinishSize = (TextView) convertView
						.findViewById(R.id.tv_app_size);
				vh.vFinishDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				vh.vBtn = (ImageButton) convertView
						.findViewById(R.id.btn_handle);
				break;
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		switch (getItemViewType(position)) {
		case TYPE_SEPARATOR:
			// Separator text gives the section size, e.g. "下载中(2)".
			if (downloadingApps.size() != 0 && finshDownApps.size() != 0) {
				if (position == 0) {
					vh.vSeperator.setText("下载中(" + downloadingApps.size() + ")");
				} else if (position == downloadingApps.size() + 1) {
					vh.vSeperator.setText("已下载(" + finshDownApps.size() + ")");
				}
			} else if (downloadingApps.size() != 0 && finshDownApps.size() == 0) {
				if (position == 0) {
					vh.vSeperator.setText("下载中(" + downloadingApps.size() + ")");
				}
			} else if (downloadingApps.size() == 0 && finshDownApps.size() != 0) {
				if (position == 0) {
					vh.vSeperator.setText("已下载(" + finshDownApps.size() + ")");
				}
			}
			break;
		case TYPE_DOWNLOADING:
			if (downloadingApps.size() != 0 && finshDownApps.size() != 0) {
				if (position >= 1 && position <= downloadingApps.size()) {
					// Minus 1 skips the leading separator, so position 1 maps to index 0.
					downloadingApp = downloadingApps.get(position - 1);
				}
			} else if (downloadingApps.size() != 0 && finshDownApps.size() == 0) {
				if (position >= 1 && position <= downloadingApps.size()) {
					downloadingApp = downloadingApps.get(position - 1);
				}
			}

			fb.display(vh.vDownloadingIcon, downloadingApp.iconUrl,
					AppApplication.bmAppIcon, AppApplication.bmAppIcon);
			vh.vDownloadingName.setText(downloadingApp.getAppName());
			vh.vDownloadingBar.setProgress(downloadingApp.getProgress());
			// Size string in bytes shown as MB, as in the grid adapter.
			double downloadSize = Double.valueOf(downloadingApp.getAppSize()) / 1024 / 1024;
			vh.vDownloadingSize.setText(Utils.formatNumber(downloadSize)
					+ "MB");

			// The same progress value drives both the bar and the percent text.
			vh.vDownloadingProgress.setText(downloadingApp.getProgress() + "%");
			break;
		case TYPE_DOWNLOADED:
			if (downloadingApps.size() != 0 && finshDownApps.size() != 0) {
				if (position > downloadingApps.size() + 1) {
					// Skips both separators and the downloading rows: with 2 downloading, position
					// 4 maps to index 4-2-2=0.
					finshDownApp = finshDownApps.get(position
							- downloadingApps.size() - 2);
				}
			} else if (downloadingApps.size() == 0 && finshDownApps.size() != 0) {
				if (position >= 1 && position <= finshDownApps.size()) {
					finshDownApp = finshDownApps.get(position - 1);
				}
			}

			fb.display(vh.vFinishIcon, finshDownApp.iconUrl,
					AppApplication.bmAppIcon, AppApplication.bmAppIcon);
			vh.vFinishName.setText(finshDownApp.getAppName());
			double downloadFinishSize = Double.valueOf(finshDownApp.getAppSize()) / 1024 / 1024;
			vh.vFinishSize.setText(Utils.formatNumber(downloadFinishSize)
					+ "MB");
			// downloadTime is read as epoch milliseconds by the Date constructor.
			vh.vFinishDate.setText(Utils.MID_DATE_FORMATER
					.format(new Date(finshDownApp.downloadTime)));

			// Must run before the click listener, which reads the status tag this call sets.
			refreshAppStatus(finshDownApp, vh.vBtn);

			// The bean is tagged on the button so the listener gets this row's app, not whatever
			// the shared field holds when the click comes.
			vh.vBtn.setTag(R.string.id_app_bean, finshDownApp);
			vh.vBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					App app = (App) v.getTag(R.string.id_app_bean);
					// Status codes come from refreshAppStatus: 304 downloads again, 303 opens the
					// installed package, 302 installs the cached APK, and 300 reports the file
					// missing.
					int status = (Integer) v.getTag(R.string.id_app_status);
					if (status == 304) {
						DownloadUtil.getInstance().download(app);
					} else if (status == 303) {
						AppHandleUtil.getInstance().openApp(context,
								app.getPkgName());
					} else if (status == 302) {
						// This path must match the one refreshAppStatus checks: cache directory +
						// app name + ".apk".
						AppHandleUtil.getInstance().installApk(context,
								Const.APK_CACHE_PATH + app.getAppName() + ".apk");
					} else if (status == 300) {
						Toast.makeText(context, "安装包已丢失,请重新下载",
								1500).show();
					}
				}
			});
			break;
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView vFinishIcon;
		TextView vFinishName;
		TextView vFinishSize;
		TextView vFinishDate;
		ImageButton vBtn;
		TextView vSeperator;
		ImageView vDownloadingIcon;
		TextView vDownloadingName;
		ProgressBar vDownloadingBar;
		TextView vDownloadingSize;
		TextView vDownloadingProgress;
	}

	/**
	 * 刷新应用状态
	 * 
	 * @param app
	 * @param v
	 */
	public void refreshAppStatus(App app, ImageButton v) {
		// A null result is taken to mean the package is not installed.
		PackageInfo pkgInfo = pkgUtil.getPkgInfo(app.getPkgName());// 该包已安装
		if (pkgInfo != null) {
			int versionCode = pkgInfo.versionCode;
			// An installed versionCode of 3 against an app version of 5 gives 304 (update); equal
			// or higher gives 303 (open).
			if (versionCode < app.getVersionCode()) {
				// 安装版本<应用最新版本,需要更新
				v.setImageResource(R.drawable.ic_manage_update);
				v.setTag(R.string.id_app_status,
						Integer.valueOf(304));
			} else {
				// 安装版本>=应用最新版本,可以打开
				v.setImageResource(R.drawable.ic_manage_open);
				v.setTag(R.string.id_app_status,
						Integer.valueOf(303));
			}
		} else {
			// 该包未安装
			File f = new File(Const.APK_CACHE_PATH + app.getAppName()
					+ ".apk");
			if (f.exists()) {
				// 安装文件存在,需要安装
				v.setImageResource(R.drawable.ic_manage_install);
				v.setTag(R.string.id_app_status,
						Integer.valueOf(302));
			} else {
				// 安装文件不存在,需要下载
				v.setImageResource(R.drawable.ic_manage_install);
				v.setTag(R.string.id_app_status,
						Integer.valueOf(300));
			}
		}
	}

}
