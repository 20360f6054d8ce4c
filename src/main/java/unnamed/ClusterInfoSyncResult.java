/*
 * Result that a ClusterInfoSyncTask commits, holding the task, a group id and a group type; its
 * serial number is the task's number with the sign flipped.
 */
package unnamed;

public final class ClusterInfoSyncResult extends ResultCodes {
    public static final int SERIAL_NUMBER = 65586;
    final ClusterInfoSyncTask owner;
    public String groupId = null;
    public String groupType = null;

    public ClusterInfoSyncResult(ClusterInfoSyncTask task, String groupId, String groupType) {
        this.owner = task;
        this.groupId = groupId;
        this.groupType = groupType;
    }

    @Override
    public final int getSerialNum() {
        return 65586;
    }

}
