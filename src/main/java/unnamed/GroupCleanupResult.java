/*
 * Reports a GroupCleanupTask outcome: success is true only when the group record and its member
 * list were both replaced, and groupId may be "" and groupType null when the detail had no group
 * object.
 */
package unnamed;

public final class GroupCleanupResult extends ResultCodes {

	public GroupCleanupResult(GroupCleanupTask task, boolean isSuccess,
			String groupId, String groupType) {
		super();
		this.task = task;
		this.success = isSuccess;
		this.groupId = groupId;
		this.groupType = groupType;
	}

	public static final int TASK_SERIAL_NUM = 65560;
	
	public String groupId;
	public String groupType;
	public boolean success;

	final GroupCleanupTask task;

	@Override
	public int getSerialNum() {
		return TASK_SERIAL_NUM;
	}

}
