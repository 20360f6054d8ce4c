/*
 * Produces identifiers: random UUID strings with or without hyphens, and a four-digit counter kept
 * in the static sequence field shared by all callers.
 */
package unnamed;

import java.util.UUID;

/**
 * ID生成Helper
 */
public final class IdGenerator {
    static final int MAX_SEQUENCE = 9999;
    static int sequence = 0;

    // 自增序号,左侧补零至4位
    private static String nextSequence() {
        // Counts 1 to 9999 and then restarts, so the call after "9999" returns "0001"; 7 is padded
        // to "0007".
        if (sequence >= MAX_SEQUENCE) {
            sequence = 0;
        }
        String seq = String.valueOf(++sequence);
        for (int i = seq.length(); i < 4; i++) {
            seq = "0" + seq;
        }
        return seq;
    }

    public static String randomHexId() {
        // Removing the four hyphens leaves 32 lowercase hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    private static String padNumber(int value, int length) {
        String s = String.valueOf(value);
        while (s.length() < 4) {
            s = "0" + s;
        }
        return s;
    }
}
