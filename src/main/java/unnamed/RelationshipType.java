/*
 * Describes how two users are related: a relation code, a common-friends count held as text, and a
 * remark. The constants pair codes "1" to "3" with their labels, and add code "4" plus a format
 * string for the common-friends text.
 */
package unnamed;

/**
 * 关系类型
 */
public final class RelationshipType {
    public static final String RELATION_LABEL_MUTUAL = "互有联系方式";
    public static final String RELATION_LABEL_INCOMING = "有对方联系方式";
    public static final String RELATION_LABEL_OUTGOING = "对方有你联系方式";
    /**
     * The %s takes the count, so String.format with "3" puts 3 into the sentence.
     */
    public static final String COMMON_FRIENDS_FORMAT = "有%s个共同好友";

    public static final String RELATION_CODE_MUTUAL = "1";
    public static final String RELATION_CODE_INCOMING = "2";
    public static final String RELATION_CODE_OUTGOING = "3";
    public static final String RELATION_CODE_COMMON = "4";

    public String commonFriends;
    public String relation;
    public String remark;
}
