/*
 * Callback interface whose single method receives an int id.
 */
package cn.mellerex.util;

public interface OnHttpDownloadFinishListener {
	public void onFinish(int id);
}
