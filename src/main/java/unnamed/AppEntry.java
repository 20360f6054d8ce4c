/*
 * Mutable holder for one app's name, path, package name, version and icon, plus the installed,
 * hidden and selected flags, all three false until set.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class  AppEntry {
    public String name;
    public String path;
    public String packageName;
    public String versionName;
    public boolean installed = false;
    public boolean hidden = false;
    public Drawable icon;
    public boolean selected;
}
