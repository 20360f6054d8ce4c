/*
 * Computes integer scores for calls from a type code, a count or duration, and recency.
 * getTimeBucket turns the gap between two millisecond times into a recency factor of 12, 4, 1 or
 * 0. Each scorer multiplies that factor, together with the count or duration, by a per-type
 * weight, and a type code outside its switch scores 0.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogProfile;

public final class CallLogScoreUtil {
    public static final int WEIGHT_ONE = 11;
    public static final int WEIGHT_TWO = 7;
    public static final int WEIGHT_THREE = 13;
    public static final int WEIGHT_FOUR = 3;
    public static final int WEIGHT_FIVE = 5;
    public static final int WEIGHT_SIX = 10;
    public static final long ONE_DAY_MILLIS = 86400000L;
    public static final long ONE_WEEK_MILLIS = 604800000L;
    public static final long ONE_MONTH_MILLIS = 2592000000L;
    public static final int MAX_SCORE_ITEMS = 20;

    /**
     * A gap under one day gives 12, under a week 4, under 30 days 1, and otherwise 0; a negative
     * gap (end before start) also gives 12. Example: a call three days before now gives 4.
     */
    public static int getTimeBucket(long start, long end) {
        long diff = end - start;
        return diff < 86400000L ? 12 : (diff < 604800000L ? 4 : (diff < 2592000000L ? 1 : 0));
    }

    private static long scoreByType(int type, long start, long end) {
        long score = 0;
        switch (type) {
            case 1:
                score = 30 + getTimeBucket(start, end) * WEIGHT_FOUR;
                break;
            case 2:
                score = 50 + getTimeBucket(start, end) * WEIGHT_FIVE;
                break;
        }
        return score;
    }

    /**
     * Example: type 2, duration 60, three days old gives 60*13 + 4*13 = 832.
     */
    private static long scoreCallEntry(CallLogProfile.CallEntry entry, long now) {
        long score = 0;
        switch (entry.type) {
            case 1:
                score += entry.duration * (long) WEIGHT_ONE + getTimeBucket(entry.date, now) * WEIGHT_ONE;
                break;
            case 2:
                score += entry.duration * (long) WEIGHT_THREE + getTimeBucket(entry.date, now) * WEIGHT_THREE;
                break;
            case 3:
                score += entry.duration * (long) WEIGHT_TWO + getTimeBucket(entry.date, now) * WEIGHT_TWO;
                break;
        }
        return score;
    }

    /**
     * record.weight serves as the start time of the recency gap. Example: type 1, count 5, within
     * a day gives 5*10*3 + 12*3 = 186.
     */
    public static long scoreCallRecord(PhoneWeight record, long now) {
        long score = 0;
        switch (record.type) {
            case 1:
                score += record.count * WEIGHT_SIX * WEIGHT_FOUR +
                        getTimeBucket(record.weight, now) * WEIGHT_FOUR;
                break;
            case 2:
                score += record.count * WEIGHT_SIX * WEIGHT_FIVE +
                        getTimeBucket(record.weight, now) * WEIGHT_FIVE;
                break;
        }
        return score;
    }
}
