/*
 * Relays friend-group commands from the client to the server and applies the server's replies to
 * the local group and contact databases. handleResult reads a command Bundle, caches it in
 * AppSession.sparseCache under its command number and sends a MixGroupRequest carrying that
 * number. ioHandle receives replies on channel 73 and dispatches on the request's requestId to a
 * handler. Each handler reads the cached Bundle back, sets "ok", updates local tables on success
 * and sends the Bundle to the client under a reply code from 174 to 179. Command 122 runs as a
 * chain: one request per ECP account, with each next request sent only after the previous reply
 * succeeds, and a reverse adjustment on failure.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.bean.CircleContact;

/**
 * 好友分组与服务器的同步：创建、删除、重命名分组，增删分组成员，联系人编辑时批量调整分组
 */
public final class ContactGroupSync extends ServiceTask {// 群组等网络同步

	/**
	 * groupDao holds the group rows whose label stores the server etag; contactDao holds the
	 * per-contact group membership.
	 */
	GroupRepository groupDao;// 群组相关本地数据库操作类
	EcpContactProvider contactDao;// 联系人数据库处理类

	public ContactGroupSync(KernelService service) {
		super(service);
		groupDao = new GroupRepository(service);
		contactDao = new EcpContactProvider(service);
	}

	/**
	 * Registers this task for channel 73 so that server replies reach ioHandle.
	 */
	@Override
	public final void init() {// 硬装便于统一监听处理业务收包
		((KernelService) service).ioSessionManager.register(73, this);
	}

	@Override
	public final void handleResult(Object msg) {// 处理客户端发来的命令
		// Messages that are not a Bundle are ignored, so nothing is sent and no reply follows.
		if (msg instanceof Bundle) {
			Bundle cmdData = (Bundle) msg;
			final int CMD = cmdData.getInt("cmd_int");
			// When the session is not logged in, no request goes out and the client gets
			// replyNotConnected with the same command number instead.
			if (AppSession.loginReady) {
				switch (CMD) {
				case 117:// 创建好友分组

					String account = cmdData.getString("account");
					// A new group has no etag from the client, so the current time in milliseconds
					// is sent as a string; the other commands take the etag from the Bundle.
					String eTag = System.currentTimeMillis() + "";
					String groupId = cmdData.getString("gid");
					String groupName = cmdData.getString("gname");
					// The Bundle must be cached before the request is sent, because
					// onCreateFriendGroupResult reads key 117 to learn which group the reply is
					// for.
					AppSession.sparseCache.put(117,
							cmdData);
					AppLog.logTertiary("服务器开始添加好友混合分组 groupId=" + groupId
							+ " groupName=" + groupName);
					((KernelService) service).ioService
							.requestService(((KernelService) service).ioSession,
									((KernelService) service).ioFilter,
									new MixGroupRequest(account, eTag, groupId,
											groupName, null,
											117),
									true, 20,
									((KernelService) service).timeoutListener);
					break;
				case 118:// 删除好友分组
					String uId = cmdData.getString("account");
					String eTag1 = cmdData.getString("etag");
					String gId = cmdData.getString("gid");

					// The delete request takes a list of group ids, so the single gid is wrapped
					// in a one-element list.
					ArrayList<String> mulGroupIds = new ArrayList<String>();
					mulGroupIds.add(gId);
					AppSession.sparseCache.put(118,
							cmdData);
					AppLog.logTertiary("服务器开始删除分组 groupId=" + gId);
					((KernelService) service).ioService
							.requestService(
									((KernelService) service).ioSession,
									((KernelService) service).ioFilter,
									new MixGroupRequest(uId, eTag1,
											mulGroupIds,
											118),
									true, 20,
									((KernelService) service).timeoutListener);
					break;
				case 119:// 修改分组名
					String u_Id = cmdData.getString("account");
					String uEtag = cmdData.getString("etag");
					String g_Id = cmdData.getString("gid");
					String name = cmdData.getString("gname");
					AppSession.sparseCache.put(119,
							cmdData);
					AppLog.logTertiary("服务器开始修改分组名 groupId=" + g_Id
							+ "  groupName=" + name);
					((KernelService) service).ioService
							.requestService(
									((KernelService) service).ioSession,
									((KernelService) service).ioFilter,
									new MixGroupRequest(u_Id, uEtag, g_Id,
											name,
											119),
									true, 20,
									((KernelService) service).timeoutListener);
					break;
				case 120:// 添加好友分组成员
					String acc = cmdData.getString("account");
					String et = cmdData.getString("etag");
					String frId = cmdData.getString("gid");
					String frName = cmdData.getString("gname");
					// The mask value is only written to the log in this branch.
					long movelastSequence = cmdData.getLong("mask");
					ArrayList<Integer> list = cmdData
							.getIntegerArrayList("contactIdAddarray");

					ArrayList<String> typeArrays = cmdData
							.getStringArrayList("typesarray");

					ArrayList<String> ecpNumbers = cmdData
							.getStringArrayList("ecpNumber_array");

					ArrayList<String> nums = cmdData
							.getStringArrayList("netContactIdArray");
					ArrayList<CircleContact> mCircleContacts = new ArrayList<CircleContact>();
					AppSession.sparseCache
							.put(120,
									cmdData);
					AppLog.logTertiary("服务器开始修改好友分组添加成员 groupId="
							+ frId + " groupName=" + frName + " mask="
							+ movelastSequence + "eTag3 " + et + "   " + list);
					// No request is sent when ecpNumbers is null or either list is empty, so in
					// that case no 177 reply reaches the client.
					if (ecpNumbers != null) {
						if (typeArrays != null && ecpNumbers.size() > 0
								&& typeArrays.size() > 0) {
							// The loop runs over the size of ecpNumbers, so typeArrays and list
							// must have an entry at every index, and nums must too wherever the
							// type is address or company.
							int index = ecpNumbers.size();

							for (int i = 0; i < index; i++) {
								CircleContact con = new CircleContact();
								// The contact type goes into contactId and the owner goes into
								// ownerId. For example, types ["friend","address"] with ecp
								// ["A","B"] and net ids [x,"N2"] give owners "A" and "N2".
								con.contactId = (typeArrays.get(i));
								if ("address".equals(con.contactId)
										|| "company".equals(con.contactId))
									con.ownerId = (nums.get(i));
								else
									con.ownerId = (ecpNumbers.get(i));
								// nickname carries the local contact id as text, so 42 becomes
								// "42".
								con.nickname = (String.valueOf(list.get(i)));
								mCircleContacts.add(con);
							}
							((KernelService) service).ioService.requestService(
									((KernelService) service).ioSession,
									((KernelService) service).ioFilter,
									new MixGroupRequest(acc, et,
											mCircleContacts, frId, frName,
											120),
									true, 20,
									((KernelService) service).timeoutListener);
						}
					}
					break;

				case 121:// 删除好友分组成员
					final String account1 = cmdData.getString("account");
					final String eTag3 = cmdData.getString("etag");
					final String groupId1 = cmdData.getString("gid");
					final String groupName1 = cmdData.getString("gname");
					final long movelastSequence1 = cmdData.getLong("mask");
					ArrayList<Integer> list2 = null;
					list2 = cmdData.getIntegerArrayList("contactIdSubarray");

					ArrayList<String> typeArrays2 = cmdData
							.getStringArrayList("typesarray");
					ArrayList<String> ecpNumbers2 = cmdData
							.getStringArrayList("ecpNumber_array");
					ArrayList<String> nums2 = cmdData
							.getStringArrayList("netContactIdArray");
					ArrayList<CircleContact> circleContacts = new ArrayList<CircleContact>();
					AppSession.sparseCache
							.put(121,
									cmdData);
					AppLog.logTertiary("服务器开始修改好友分组删除成员 groupId="
							+ groupId1 + " groupName=" + groupName1 + " mask="
							+ movelastSequence1 + "  userId=" + account1
							+ " eTag" + eTag3 + "   " + list2);

					// Same mapping as command 120, but here a null list and an empty list are both
					// checked in one condition before anything is built.
					if (typeArrays2 != null && ecpNumbers2 != null
							&& typeArrays2.size() > 0 && ecpNumbers2.size() > 0) {
						int index = ecpNumbers2.size();

						for (int i = 0; i < index; i++) {
							CircleContact circleContact2 = new CircleContact();
							circleContact2.contactId = (typeArrays2.get(i));
							if ("address".equals(circleContact2.contactId)
									|| "company"
											.equals(circleContact2.contactId))
								circleContact2.ownerId = (nums2.get(i));
							else
								circleContact2.ownerId = (ecpNumbers2.get(i));

							circleContact2.nickname = (String.valueOf(list2
									.get(i)));
							circleContacts.add(circleContact2);
						}
						((KernelService) service).ioService.requestService(
								((KernelService) service).ioSession,
								((KernelService) service).ioFilter,
								new MixGroupRequest(account1, eTag3, groupId1,
										circleContacts, groupName1,
										121),
								true, 20,
								((KernelService) service).timeoutListener);
					}
					break;
				// The batch starts at index 0, and each later index is sent from
				// onAddToGroupsResult after a successful reply.
				case 122:// 联系人详情编辑自动移动联系人标签框添加分组

					// 此处添加收包，因为涉及到多次收发包，因此用统一收发包统一处理
					addContactToGroups(cmdData, 0);
					break;
				}
			} else {
				// The reply uses the incoming command number and no payload.
				replyNotConnected(CMD, null);
			}
		}
	}

	/**
	 * 批量分组添加beginIndex从0开始，成功后每个人加入组完beginIndex+1以后再继续操作，不成功则break
	 * 告知beginIndex，重新加入时跳过之前
	 * 
	 */
	private void addContactToGroups(Bundle cmdData, int beginIndex) {
		// Sends one request for the account at beginIndex. Re-caching the Bundle under 122 on
		// every call keeps onAddToGroupsResult reading the current state of the chain.
		String account = cmdData.getString("account");
		AppLog.logTertiary("联系人编辑批量添加分组");
		AppSession.sparseCache.put(122, cmdData);

		int contactId = cmdData.getInt("contact_id");
		ArrayList<String> ecpNumbers = (ArrayList<String>) cmdData
				.getStringArrayList("ecp_account");
		String type = cmdData.getString("type");
		ArrayList<String> groupIdAddArray = (ArrayList<String>) cmdData
				.getStringArrayList("groupIdAddArray");
		ArrayList<String> groupIdDelArray = (ArrayList<String>) cmdData
				.getStringArrayList("groupIdDelArray");
		String netContactId = cmdData.getString("netContactId");

		ContactRecord2 con = new ContactRecord2();
		// A null or empty type falls back to the Friend contact type value.
		if (TextUtils.isEmpty(type)) {
			con.accountType = (ContactType.Friend.getValue());
		} else {
			con.accountType = (type);
		}
		// Address and company contacts are identified by netContactId whatever the index. Every
		// other type needs a non-null ecpNumbers with an entry at beginIndex.
		if ("address".equals(type) || "company".equals(type)) {
			con.firstNamePhoneticNotation = (netContactId);
		} else {
			con.firstNamePhoneticNotation = (ecpNumbers.get(beginIndex));
		}

		// indexId tells the reply handler which account this request covered, so it can decide
		// whether to continue, stop or roll back.
		cmdData.putInt("indexId", beginIndex);
		((KernelService) service).ioService
				.requestService(((KernelService) service).ioSession,
						((KernelService) service).ioFilter,
						new MixGroupRequest(account, "0", con,

						groupIdDelArray, groupIdAddArray,
								122), true,
						20, ((KernelService) service).timeoutListener);
	}

	/** 批量加入分组失败时，对已处理的联系人反向调整分组（新增与删除互换）以回退 */
	private void retryAddContactsToGroup(String account, int contactId,
			String type, String netContactId, ArrayList<String> ecpNumbers,
			ArrayList<String> groupValueDelArray,
			ArrayList<String> groupValueAddArray) {
		// The caller passes the add and delete lists in swapped positions, so each earlier account
		// is moved back out of the added groups and into the removed ones. Each result is only
		// logged, and a failure does not stop the loop.
		for (String ecpNumber4AddTo : ecpNumbers) {
			boolean state = contactDao.syncGroupMembership(account,
					ecpNumber4AddTo, contactId, type, netContactId,
					groupValueAddArray, groupValueDelArray);
			AppLog.logTertiary("批量加入分组由于失败会退操作成功否？=" + state);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult error, TaskService taskManager) {
		// Returns false for every error without reading the cached Bundle, so this method sends no
		// update to the client on failure.
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult res, TaskService taskManager) {
		// Only serial 73 is dispatched, and log becomes true only for request ids 117 to 122; any
		// other serial or id returns false.
		final int seq = res.getSerialNum();
		boolean log = false;
		switch (seq) {
		case 73:
			MixGroupRequest request = (MixGroupRequest) res;
			switch (request.requestId) {
			case 117:// 服务器创建群
				onCreateFriendGroupResult(request);
				log = true;
				break;
			case 118:
				onDeleteGroupResult(request);
				log = true;
				break;
			case 119:
				onRenameGroupResult(request);
				log = true;
				break;
			case 120:
				onAddMembersResult(request);
				log = true;
				break;
			case 121:
				onRemoveMembersResult(request);
				log = true;
				break;
			case 122:// 联系人编辑转移分组
				onAddToGroupsResult(request);
				log = true;
				break;
			default:
				break;
			}
			break;
		}
		return log;
	}

	/***********************************************************************/

	/**
	 * 服务器创建好友混合分组的返回处理
	 */
	private void onCreateFriendGroupResult(MixGroupRequest out) {
		// Relies on handleResult having cached the command Bundle under 117 before this reply
		// arrives.
		Bundle temp = (Bundle) AppSession.sparseCache
				.get(117);
		temp.putBoolean("ok", out.success);
		AppLog.logTertiary("服务器创建好友分组是否成功：" + out.success);
		String groupName = temp.getString("gname");
		if (out.success) {
			String account = temp.getString("account");
			String groupId = temp.getString("gid");
			// The local group takes the requested id and name, the account as subtitle, the server
			// etag as label and the CIRCLE type.
			ContactGroup group = new ContactGroup(groupId, groupName);
			group.subtitle = account;
			group.label = (out.etag);
			group.type = GroupType.CIRCLE.getValue();
			AppLog.logTertiary("添加好友分组服务器成功后，本地数据库添加是否成功="
					+ groupDao.saveGroup(group));
		}
		temp.putString("gname", groupName);
		((KernelService) service).updateClient(174,
				temp);
	}

	/***********************************************************************/
	/**
	 * 服务器重命名好友混合分组的返回处理
	 */
	private void onRenameGroupResult(MixGroupRequest out) {
		Bundle temp = (Bundle) AppSession.sparseCache
				.get(119);
		temp.putBoolean("ok", out.success);
		AppLog.logTertiary("服务器修改分组名成功否：" + out.success);
		if (out.success) {
			String account = temp.getString("account");
			String groupId = temp.getString("gid");
			// findGroup must return the existing local group, because its fields are changed
			// directly before it is written back.
			ContactGroup group = groupDao.findGroup(account, groupId);
			group.value = temp.getString("gname");
			group.label = (out.etag);
			// The rename and the new server etag are stored together, and the etag is also
			// returned to the client for its next request.
			AppLog.logTertiary("本地数据库修改分组名成功否=" + groupDao.updateGroup(account, groupId, group));
			temp.putString("etag", out.etag);
		}
		((KernelService) service).updateClient(176,
				temp);
	}

	/**
	 * 服务器删除混合分组的返回处理
	 */
	private void onDeleteGroupResult(MixGroupRequest out) {
		Bundle temp = (Bundle) AppSession.sparseCache
				.get(118);
		temp.putBoolean("ok", out.success);
		AppLog.logTertiary("服务器混删除分组成功否：" + out.success);
		if (out.success) {
			String account = temp.getString("account");
			String groupId = temp.getString("gid");
			// On success the local group is passed to invalidateGroup, and the client learns the
			// outcome through reply 175.
			AppLog.logTertiary("本地数据库删除分组成功否="
					+ groupDao.invalidateGroup(account, groupId));
		}
		((KernelService) service).updateClient(175,
				temp);
	}

	/**
	 * 服务器添加分组成员的返回处理
	 */
	private void onAddMembersResult(MixGroupRequest out) {
		Bundle temp = (Bundle) AppSession.sparseCache
				.get(120);
		temp.putBoolean("ok", out.success);
		AppLog.logTertiary("服务器混合分组添加成员成功否：" + out.success);
		if (out.success) {
			temp = (Bundle) AppSession.sparseCache
					.get(120);
			String account = temp.getString("account");
			String groupId = temp.getString("gid");
			ArrayList<Integer> list = temp.getIntegerArrayList("contactIdAddarray");

			ArrayList<String> ecpNumbers = temp
					.getStringArrayList("ecpNumber_array");

			ArrayList<String> typeArrays = temp
					.getStringArrayList("typesarray");

			ArrayList<String> nums = temp
					.getStringArrayList("netContactIdArray");

			// Local membership is updated from the same parallel lists that were sent to the
			// server, so they stay aligned by index.
			boolean syncState = contactDao.updateGroupMembership(account,
					ecpNumbers, list, typeArrays, nums, groupId);
			AppLog.logTertiary("本地数据库混合分组添加成员成功否=" + syncState);

			// After membership changes, the group's label is replaced with the etag the server
			// returned, so later requests send the current one.
			ContactGroup group = groupDao.findGroup(account, groupId);

			group.label = (out.etag);
			AppLog.logTertiary("本地数据库修改分组Etag成功否="
					+ groupDao.updateGroup(account, groupId, group));
			temp.putString("etag", out.etag);
		}

		((KernelService) service).updateClient(
				177, temp);
	}

	/**
	 * 服务器删除分组成员的返回处理
	 */
	private void onRemoveMembersResult(MixGroupRequest out) {
		Bundle temp = (Bundle) AppSession.sparseCache
				.get(121);
		temp.putBoolean("ok", out.success);
		AppLog.logTertiary("服务器删除好友分组的成员是否成功：" + out.success);
		if (out.success) {
			AppLog.logTertiary("bundle" + temp);
			String account1 = temp.getString("account");
			String groupId1 = temp.getString("gid");
			ArrayList<Integer> list2 = temp.getIntegerArrayList("contactIdSubarray");
			AppLog.logTertiary("user_id=" + account1 + "  groupId=" + groupId1
					+ "  subContactIds" + list2);
			ArrayList<String> ecpNumbers2 = temp
					.getStringArrayList("ecpNumber_array");
			ArrayList<String> typeArrays2 = temp
					.getStringArrayList("typesarray");
			ArrayList<String> nums2 = temp
					.getStringArrayList("netContactIdArray");

			// Mirrors onAddMembersResult, using the contactIdSubarray list and
			// removeGroupMembership.
			boolean syncState = contactDao.removeGroupMembership(account1,
					ecpNumbers2, list2, typeArrays2, nums2, groupId1);
			AppLog.logTertiary("本地数据库混合分组删除成员成功否=" + syncState);

			ContactGroup group = groupDao.findGroup(account1, groupId1);

			group.label = (out.etag);
			AppLog.logTertiary("本地数据库修改分组Etag成功否="
					+ groupDao.updateGroup(account1, groupId1, group));
			temp.putString("etag", out.etag);
		}
		((KernelService) service).updateClient(
				178, temp);
	}

	/**
	 * 联系人编辑分组上传的返回处理，成功时更新组数据库与联系人数据库
	 */
	private void onAddToGroupsResult(MixGroupRequest out) {
		AppLog.logTertiary("服务器创编辑联系人添加删除分组是否成功：" + out.groupId + "="
				+ out.success);
		// 此bundle在之前存入了，知道了这次收包是针对哪个分组修改的
		Bundle temp = (Bundle) AppSession.sparseCache
				.get(122);
		temp.putBoolean("ok", out.success);
		if (out.success) {
			String account = temp.getString("account");
			int contactId = temp.getInt("contact_id");
			ArrayList<String> addGroupIds = temp.getStringArrayList("groupIdAddArray");
			ArrayList<String> delGroupIds = temp.getStringArrayList("groupIdDelArray");
			ArrayList<String> groupIds = new ArrayList<String>();
			String type = temp.getString("type");
			String netContactId = temp.getString("netContactId");

			if (addGroupIds != null) {
				groupIds.addAll(addGroupIds);
			}
			if (delGroupIds != null) {
				groupIds.addAll(delGroupIds);
			}
			// Every group in both the add and delete lists gets out.oldEtag as its label, while
			// the other handlers store out.etag.
			for (String groupId : groupIds) {
				ContactGroup group = groupDao.findGroup(account, groupId);
				group.label = (out.oldEtag);
				AppLog.logTertiary("创编辑联系人添加分组本地数据库是否成功："
						+ groupId
						+ groupDao.updateGroup(account, groupId, group));
			}

			ArrayList<String> ecpNumbers = temp
					.getStringArrayList("ecp_account");
			// indexId is the account the server just confirmed, and the local membership for that
			// account is synced below.
			int indexId = temp.getInt("indexId");
			// With no account list, a null account is passed and the chain ends after this reply.
			String ecpNumber4AddTo = ecpNumbers == null ? null : ecpNumbers
					.get(indexId);

			boolean syncState = contactDao.syncGroupMembership(account,
					ecpNumber4AddTo, contactId, type, netContactId,
					addGroupIds, delGroupIds);

			AppLog.logTertiary("批量加入分组成功否？=" + syncState);

			// For example, with three accounts, replies at index 0 and 1 send the next request and
			// return without notifying the client. The reply at index 2 falls through, so the
			// client gets a single 179 for the whole chain.
			if (ecpNumbers != null && indexId != ecpNumbers.size() - 1) {
				addContactToGroups(temp, indexId + 1);// 继续循环，（之前已经调用过了一次）
				return;
			} else {
				temp.putBoolean("ok", out.success);
			}
		} else {// 失败时回退此前已处理的联系人
			temp.putBoolean("ok", out.success);
			int indexId = temp.getInt("indexId");
			// A failure at index 0 reverts nothing, because no earlier account had been synced
			// locally.
			if (indexId > 0) {
				String account1 = temp.getString("account");
				int contactId1 = temp.getInt("contact_id");
				ArrayList<String> mulEcpNumber = new ArrayList<String>();
				ArrayList<String> ecpNumbers2 = temp
						.getStringArrayList("ecp_account");
				for (int i = 0; i <= indexId; i++) {
					mulEcpNumber.add(ecpNumbers2.get(i));
				}
				ArrayList<String> addGroupIds = temp.getStringArrayList("groupIdAddArray");
				ArrayList<String> delGroupIds = temp.getStringArrayList("groupIdDelArray");

				String type = temp.getString("type");
				String netContactId = temp.getString("netContactId");
				retryAddContactsToGroup(account1, contactId1, type,
						netContactId, mulEcpNumber, addGroupIds, delGroupIds);
			}
		}

		((KernelService) service).updateClient(
				179, temp);
	}
}
