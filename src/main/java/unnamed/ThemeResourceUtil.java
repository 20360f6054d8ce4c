/*
 * Applies drawables from a theme package whose package name is kept in the "theme"
 * UserPreferences. getThemeResources loads that package's Resources. applyThemeDrawable looks a
 * drawable up by name there and falls back to the app's own resource of the same name when the
 * theme lacks it. It then sets the drawable as a view's background or an ImageView's image.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

public final class ThemeResourceUtil {
    private static final String TAG = "ChangeTheme";

    /**
     * Returns null, after printing the error, when no installed package matches the stored name.
     */
    private static Resources getThemeResources(Context context) {
        Resources resources = null;
        String packageName = loadThemeName(context);
        try {
            if (context.getPackageName().equals(packageName)) {
                packageName = context.getPackageName();
                resources = context.getPackageManager().getResourcesForApplication(packageName);
            } else {
                resources = context.getPackageManager().getResourcesForApplication(packageName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * Only the "drawable" type is applied, and attr must be "background" or "src"; "src" needs an
     * ImageView or the cast throws. A null resources or view does nothing.
     */
    private static void applyThemeDrawable(Context context, Resources resources, View view, String res, String defType, String attr) {
        String packageName = loadThemeName(context);
        if (resources != null && view != null) {
            try {
                int id = resources.getIdentifier(res, defType, packageName);
                // getIdentifier returns 0 when the name is absent from the theme package, which
                // selects the fallback.
                if (id != 0) {
                    if ("drawable".equals(defType)) {
                        if (attr.equals("background")) {
                            view.setBackgroundDrawable(resources.getDrawable(id));
                        } else if (attr.equals("src")) {
                            ((ImageView) view).setImageDrawable(resources.getDrawable(id));
                        }
                    }
                } else {
                    Resources localResources = context.getResources();
                    int pkgId = localResources.getIdentifier(res, defType, context.getPackageName());
                    if ("drawable".equals(defType)) {
                        if (attr.equals("background")) {
                            view.setBackgroundDrawable(context.getResources().getDrawable(pkgId));
                        } else if (attr.equals("src")) {
                            ((ImageView) view).setImageDrawable(context.getResources().getDrawable(pkgId));
                        }
                    }
                }
            } catch (Resources.NotFoundException e) {
                // If the app lacks the name too, pkgId is 0 and the resulting NotFoundException is
                // printed here.
                e.printStackTrace();
            }
        }
    }

    private static void saveThemeName(Context context, String name) {
        UserPreferences prefs = UserPreferences.getInstance(context, "theme");
        prefs.setThemeName(name);
    }

    private static String loadThemeName(Context context) {
        UserPreferences prefs = UserPreferences.getInstance(context, "theme");
        return prefs.getThemeName();
    }
}
