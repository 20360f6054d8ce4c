package cn.mellerex.weibo;

public final class BuildConfig {
	 // isDubug turn off
	public final static boolean DEBUG = false;
}
