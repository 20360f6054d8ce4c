/*
 * Reads the display metrics into static fields so other code can use screen size and density
 * without a Context. GetInfo must run before dip2px, whose result depends on the stored density.
 */
package logic.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int screenMin = 0;
	public static float density = 0;
	public static float scaleDensity = 0;
	public static float xdpi = 0;
	public static float ydpi = 0;
	public static int densityDpi = 0;

	public static void GetInfo(Context mContext) {
		// A null context leaves every field at its previous value, which starts at 0.
		if (mContext != null) {

			DisplayMetrics dm = new DisplayMetrics();
			dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			// The shorter side of the screen: 1080 for a 1080x1920 display.
			screenMin = screenWidth > screenHeight ? screenHeight : screenWidth;
			density = dm.density;
			scaleDensity = dm.scaledDensity;
			xdpi = dm.xdpi;
			ydpi = dm.ydpi;
			densityDpi = dm.densityDpi;

			String str = "";
			str += "The absolute width:" + String.valueOf(screenWidth) + "pixels\n";
			str += "The absolute heightin:" + String.valueOf(screenHeight) + "pixels\n";
			str += "The logical density of the display.:" + String.valueOf(density) + "\n";
			str += "The logical density of the scaledisplay.:" + String.valueOf(scaleDensity) + "\n";
			str += "X dimension :" + String.valueOf(xdpi) + "pixels per inch\n";
			str += "Y dimension :" + String.valueOf(ydpi) + "pixels per inch\n";
			str += "The logical densityDpi of the display.:" + String.valueOf(densityDpi) + "\n";

		}
	}

	public static int dip2px(float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: with density 1.5, 11dp gives
		// 16.5 + 0.5 = 17. Before GetInfo has run, density is 0, so every input gives 0.
		return (int) (dpValue * density + 0.5f);
	}
}
