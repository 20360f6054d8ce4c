package unnamed;

import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The user's feature switches (AppSession.recentList): one time window (from, to as "HHmm") per
 * feature index, parsed from the permission string; a feature is on inside its window.
 */
public final class FeatureSwitch {

	/** The windows of a permission string: 8 digits per feature, "HHmmHHmm". */
	public static ArrayList<Pair<String, String>> parse(String permission) {
		ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
		for (int i = 0; permission != null && i + 8 <= permission.length(); i += 8) {
			list.add(Pair.create(permission.substring(i, i + 4), permission.substring(i + 4, i + 8)));
		}
		return list;
	}

	/** True when the feature has a window containing the current time. */
	public static boolean isEnabled(int index) {
		ArrayList list = AppSession.recentList;
		if (list == null || index < 0 || index >= list.size()) {
			return false;
		}
		Pair<String, String> window = (Pair<String, String>) list.get(index);
		String now = new SimpleDateFormat("HHmm").format(new Date());
		return window.first.compareTo(now) <= 0 && now.compareTo(window.second) < 0;
	}
}
