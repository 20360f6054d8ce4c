/*
 * Orders contacts, groups and circles by the pinyin of a display string. A string is picked only
 * when both objects are the same one of the six listed types. Group records use displayName and
 * fall back to groupName when it is empty, and GroupInfo3 pairs with different group types are
 * ordered by a fixed type priority instead. The chosen strings go through CommonUtil.getPinYinInfo
 * before a case-insensitive comparison.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import logic.bean.Circle;
import logic.extenal.android.bean.ClusterContactInfo;
import logic.extenal.android.bean.PabGroupInfo;
import logic.util.CommonUtil;
import logic.util.Util;

public final class PinyinComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        String string1 = "";
        String string2 = "";
        // Pairs of mixed or unlisted types keep the empty strings set above.
        if ((lhs instanceof ContactRecord) && (rhs instanceof ContactRecord)) {
            ContactRecord a = (ContactRecord) lhs;
            ContactRecord b = (ContactRecord) rhs;
            string1 = a.name;
            string2 = b.name;
        } else if ((lhs instanceof PabGroupInfo) && (rhs instanceof PabGroupInfo)) {
            PabGroupInfo a = (PabGroupInfo) lhs;
            PabGroupInfo b = (PabGroupInfo) rhs;
            string1 = TextUtils.isEmpty(a.displayName) ? a.groupName : a.displayName;
            string2 = TextUtils.isEmpty(b.displayName) ? b.groupName : b.displayName;
        } else if ((lhs instanceof ClusterContactInfo) && (rhs instanceof ClusterContactInfo)) {
            ClusterContactInfo a = (ClusterContactInfo) lhs;
            ClusterContactInfo b = (ClusterContactInfo) rhs;
            string1 = a.name;
            string2 = b.name;
        } else if ((lhs instanceof GroupInfo3) && (rhs instanceof GroupInfo3)) {
            GroupInfo3 a = (GroupInfo3) lhs;
            GroupInfo3 b = (GroupInfo3) rhs;
            // Groups of different types sort by type priority first.
            Map priority = new HashMap();
            // A higher value sorts first, because the result subtracts a's priority from b's.
            // Example: a "basic" (4) and b "person" (3) give 3 - 4 = -1, so a comes first.
            priority.put("basic", 4);
            priority.put("person", 3);
            priority.put("temporary", 2);
            priority.put("association", 1);
            // Equal or empty group types fall through to the name comparison.
            if (Util.isNotEmpty(a.groupType) && Util.isNotEmpty(b.groupType) && !a.groupType.equals(b.groupType)) {
                return ((Integer) priority.get(b.groupType)).intValue()
                        - ((Integer) priority.get(a.groupType)).intValue();
            } else {
                string1 = TextUtils.isEmpty(a.displayName) ? a.groupName : a.displayName;
                string2 = TextUtils.isEmpty(b.displayName) ? b.groupName : b.displayName;
            }
        } else if ((lhs instanceof ContactGroup) && (rhs instanceof ContactGroup)) {
            ContactGroup a = (ContactGroup) lhs;
            ContactGroup b = (ContactGroup) rhs;
            string1 = a.value;
            string2 = b.value;
        } else if ((lhs instanceof Circle) && (rhs instanceof Circle)) {
            Circle a = (Circle) lhs;
            Circle b = (Circle) rhs;
            string1 = a.name;
            string2 = b.name;
        }
        // Example of the final step: an empty pinyin against "li" gives 0 - 1 = -1, and two empty
        // values give 0.
        string1 = CommonUtil.getPinYinInfo(string1).pinyin;
        string2 = CommonUtil.getPinYinInfo(string2).pinyin;
        // The comparison ignores case. An empty pinyin sorts before any non-empty one.
        return !TextUtils.isEmpty(string1) && !TextUtils.isEmpty(string2)
                ? string1.compareToIgnoreCase(string2)
                : (TextUtils.isEmpty(string1) ? 0 : 1) - (TextUtils.isEmpty(string2) ? 0 : 1);
    }
}
