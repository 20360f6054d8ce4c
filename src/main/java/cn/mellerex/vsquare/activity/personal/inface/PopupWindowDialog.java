/*
 * Callback contract for opening a popup window chosen by an int position and type.
 */
package cn.mellerex.vsquare.activity.personal.inface;

public interface PopupWindowDialog {
	/**
	 * 按位置和类型弹出窗口
	 * @param position 位置
	 * @param mType 类型
	 */
	void popupWindows(int position, int mType);
}
