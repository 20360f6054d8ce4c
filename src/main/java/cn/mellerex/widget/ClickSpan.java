package cn.mellerex.widget;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span that hands the click to a View.OnClickListener.
 */
public class ClickSpan extends ClickableSpan {

	private View.OnClickListener listener;

	public ClickSpan(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		listener.onClick(widget);
	}
}
