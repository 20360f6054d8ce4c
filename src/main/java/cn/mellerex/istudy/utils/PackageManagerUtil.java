/*
 * Reads installed packages from the Android PackageManager and turns them into App models that
 * hold the label, package name, version code and APK size. queryFilterAppInfo builds a filtered
 * list of these models through getApp. getPkgInfo looks up a single package by name and returns a
 * PackageInfo that can also be passed to getApp.
 */
package cn.mellerex.istudy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.mellerex.istudy.model.App;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class PackageManagerUtil
{
	public Context mContext;

	public static final String TAG = "PackageManagerUtil";

	public static final int FILTER_ALL_APP = 0; // 所有应用程序
	public static final int FILTER_SYSTEM_APP = 1; // 系统程序
	public static final int FILTER_THIRD_APP = 2; // 第三方应用程序
	public static final int FILTER_SDCARD_APP = 3; // 安装在SDCard的应用程序

	public PackageManagerUtil(Context context)
	{
		this.mContext = context;
	}

	/**
	 * 通过FitType获取已经安装的应用程序列表
	 */
	public ArrayList<App> queryFilterAppInfo(int FitType)
	{
		ArrayList<App> apkNamelist = new ArrayList<App>();
		// 查询所有已经安装的应用程序
		PackageManager pckManager = mContext.getPackageManager();
		List<PackageInfo> packageInfoList = pckManager.getInstalledPackages(0);
		// PackageInfo,开发包信息类
		switch (FitType)
		{
		// All three filters share one branch, so each returns the same list. FILTER_SDCARD_APP or
		// any other value matches no case and returns an empty list.
		case FILTER_ALL_APP: // 所有应用程序
		case FILTER_SYSTEM_APP: // 系统程序
		case FILTER_THIRD_APP: // 第三方应用程序
			apkNamelist.clear();
			for (PackageInfo pinfo : packageInfoList)
			{
				// Keeps a package if FLAG_SYSTEM is clear, or if it is a system package the user
				// has updated. A system package that was never updated is left out.
				if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) // 第三方app
				{
					apkNamelist.add(getApp(pinfo));
				} else if ((pinfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) // 被用户升级过的系统app
				{
					apkNamelist.add(getApp(pinfo));
				}
			}
			break;
		}
		return apkNamelist;
	}
	
	
	public PackageInfo getPkgInfo(String pkgName) {
		PackageInfo pkgInfo = null;
		try {
			// Returns null when the package is not installed. The NameNotFoundException is logged
			// with its stack trace instead of being thrown.
			pkgInfo = mContext.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE(TAG, sw.toString());
		}
		return pkgInfo;
	}
	

	
	public App getApp(PackageInfo pkgInfo) {
		App app = new App();
		app.setAppName(pkgInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
		app.setPkgName(pkgInfo.packageName);
		app.setVersionCode(pkgInfo.versionCode);
		String appFile = pkgInfo.applicationInfo.sourceDir;
		// The size is the length of the APK at sourceDir alone; File.length gives 0 if that file
		// does not exist.
		long installedSize = new File(appFile).length();
		app.setAppSize(installedSize);
		return app;
	}

}
