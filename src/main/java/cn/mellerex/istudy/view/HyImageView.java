package cn.mellerex.istudy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view for a picture viewer, moved and zoomed by its owner's touch handler: init on the
 * first finger, getOldDist on the second, then drag or zoom on moves, setView to show the
 * result and up(mode) on release. setScreenSize shows a bitmap fitted to the screen; setInit
 * restores that fit.
 */
public class HyImageView extends ImageView {

	private static final int ZOOM = 2;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	private int screenWidth, screenHeight;
	private Bitmap bitmap;
	private float fitScale = 1f;

	public HyImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows bitmap centred and scaled to fit a screen of the given size. */
	public void setScreenSize(Context context, int screenWidth, int screenHeight, Bitmap bitmap) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		setInit();
	}

	/** Restores the fitted, centred image. */
	public void setInit() {
		matrix.reset();
		if (bitmap != null) {
			fitScale = Math.min((float) screenWidth / bitmap.getWidth(),
					(float) screenHeight / bitmap.getHeight());
			matrix.postScale(fitScale, fitScale);
			matrix.postTranslate((screenWidth - bitmap.getWidth() * fitScale) / 2,
					(screenHeight - bitmap.getHeight() * fitScale) / 2);
		}
		setView();
	}

	public void init(MotionEvent event) {
		savedMatrix.set(matrix);
		start.set(event.getX(), event.getY());
	}

	public float getOldDist(MotionEvent event) {
		oldDist = spacing(event);
		savedMatrix.set(matrix);
		mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		return oldDist;
	}

	public void drag(MotionEvent event) {
		matrix.set(savedMatrix);
		matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
	}

	public void zoom(MotionEvent event) {
		float newDist = spacing(event);
		if (oldDist > 10f && newDist > 10f) {
			matrix.set(savedMatrix);
			float scale = newDist / oldDist;
			matrix.postScale(scale, scale, mid.x, mid.y);
		}
	}

	/**
	 * After a zoom below the fitted size the fit is restored; otherwise the image is moved back
	 * so that it covers the screen, or is centred along an axis where it is smaller.
	 */
	public void up(int mode) {
		RectF rect = getImageRect();
		if (rect == null) {
			return;
		}
		if (mode == ZOOM && rect.width() < bitmap.getWidth() * fitScale) {
			setInit();
			return;
		}
		matrix.postTranslate(shift(rect.left, rect.right, screenWidth),
				shift(rect.top, rect.bottom, screenHeight));
	}

	private float shift(float from, float to, float size) {
		if (to - from < size) {
			return (size - (to - from)) / 2 - from;
		}
		return from > 0 ? -from : to < size ? size - to : 0;
	}

	public void setView() {
		setImageMatrix(matrix);
	}

	/** True when the image's right edge is on screen, so a left swipe may turn the page. */
	public boolean getNext() {
		RectF rect = getImageRect();
		return rect == null || rect.right <= screenWidth + 1;
	}

	/** True when the image's left edge is on screen, so a right swipe may turn the page. */
	public boolean getBack() {
		RectF rect = getImageRect();
		return rect == null || rect.left >= -1;
	}

	private RectF getImageRect() {
		if (bitmap == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		return rect;
	}

	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
