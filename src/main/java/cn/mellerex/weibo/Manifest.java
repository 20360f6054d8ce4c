/*
 * Declares custom permission name strings as constants grouped under Manifest.permission, so code
 * can request, check or enforce these permissions by name.
 */
package cn.mellerex.weibo;

public final class Manifest {
    public static final class permission {
		public static final String CLIENT="com.yiliao.android.permissions.CLIENT";
        public static final String PROVIDER="com.yiliao.android.permissions.PROVIDER";
        public static final String READ_LOCAL_DB="com.yiliao.android.permissions.READ_LOCAL_DB";
        public static final String SERVICE="com.yiliao.android.permissions.SERVICE";
        public static final String VOTE="com.yiliao.android.permissions.VOTE";
        public static final String WRITE_LOCAL_DB="com.yiliao.android.permissions.WRITE_LOCAL_DB";
    }
}
