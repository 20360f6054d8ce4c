package cn.mellerex.help;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view around its vertical axis through (centerX, centerY) from fromDegrees to
 * toDegrees, while its depth goes from fromDepth to toDepth.
 */
public class Rotate3d extends Animation {

	private final float fromDegrees, toDegrees, fromDepth, toDepth, centerX, centerY;
	private Camera camera;

	public Rotate3d(float fromDegrees, float toDegrees, float fromDepth, float toDepth,
			float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.fromDepth = fromDepth;
		this.toDepth = toDepth;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, fromDepth + (toDepth - fromDepth) * interpolatedTime);
		camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
