package cn.mellerex.edu.weixin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of the letters A-Z and #. Touching or sliding over it reports each newly
 * touched letter to the OnTouchIndexListener and marks it until the touch ends.
 */
public class ContactIndexView extends View {

	public interface OnTouchIndexListener {
		public void onTouchingIndexChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchIndexListener listener;
	private int touched = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ContactIndexView(Context context) {
		super(context);
	}

	public ContactIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchIndexChangedListener(OnTouchIndexListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / LETTERS.length;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? Color.BLUE : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != touched) {
				touched = index;
				if (listener != null) {
					listener.onTouchingIndexChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			touched = -1;
			invalidate();
			break;
		}
		return true;
	}
}
