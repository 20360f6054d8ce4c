/*
 * Both methods sort a list in place with PinyinComparator. An exception thrown during sorting is
 * printed and not rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class ContactSortUtil {
    private static void sortByPinyin(ArrayList list) {
        try {
            Collections.sort(list, new PinyinComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sortContacts(ArrayList list) {
        try {
            Collections.sort(list, new PinyinComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
