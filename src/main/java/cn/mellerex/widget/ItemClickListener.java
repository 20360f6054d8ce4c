/*
 * Callback that receives the list click arguments forwarded from CustomPopupWindow.
 */
package cn.mellerex.widget;

import android.view.View;
import android.widget.AdapterView;

// 条目点击事件接口。
public interface ItemClickListener
{
	public void itemClick(AdapterView<?> parent, View view, int position, long id);
}
