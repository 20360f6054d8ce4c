/*
 * Orders phone profiles by the minimal match key of their reversed number. On a tie, the profile
 * with the larger weight comes first, and null profiles sort after non-null ones.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneProfile;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.Comparator;

/**
 * 电话资料比较器<br>
 * 根据指定字段进行排序
 */
final class PhoneProfileComparator implements Comparator
{
    /**
         * 持有创建此比较器的 ContactSyncer
         */
    final ContactSyncer owner;

    PhoneProfileComparator(ContactSyncer s)
    {
        owner = s;
    }
    
    /**
         * 比较两个电话资料
         * 
         * 先按号码最小匹配键排序，相同时权重大的在前
         */
    @Override
    public final int compare(Object o1, Object o2)
    {
        PhoneProfile p = (PhoneProfile) o1;
        PhoneProfile p2 = (PhoneProfile) o2;
        return compareProfiles(p, p2);
    }
    
    /**
     * Missing match keys are computed and stored on the profiles themselves, so a comparison can
     * change its arguments and later comparisons reuse the stored key.
     */
    private static int compareProfiles(PhoneProfile p1, PhoneProfile p2)
    {
        int v;
        // A null second argument always yields -1, and a null first argument against a non-null
        // second yields 1.
        if (p2 != null) {
            if (p1 == null) {
                v = 1;
            } else {
                //p1的phoneMinMatch为空时，填充
                if (p1.phoneMinMatch == null) {
                    p1.phoneMinMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(p1.phone));
                }
                if (p2.phoneMinMatch == null) {
                    p2.phoneMinMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(p2.phone));
                }
                v = p1.phoneMinMatch.compareTo(p2.phoneMinMatch);
                if (v == 0) {
                    // For example, weights 5 and 3 give pv 2 and v -1, which puts the weight-5
                    // profile first.
                    long pv = p1.weightvalue - p2.weightvalue;
                    if (pv > 0) {
                        v = -1;
                    } else if (pv == 0) {
                        v = 0;
                    } else {
                        v = 1;
                    }
                }
            }
        } else {
            //负数
            v = -1;
        }
        return v;
    }
}
