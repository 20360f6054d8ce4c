/*
 * Reads cloud contacts from a content provider into ContactRecord objects, relying on URIs, MIME
 * type codes, labels and a group cache inherited from ContactCloudSync. loadContact assembles one
 * full contact. It reads the base row by its _id, gets group ids and a mask from a lazily created
 * GroupDao2, then routes every data row for that contact to record fields by MIME type and label.
 * queryGroupContacts lists the contacts of one group from a joined view, taking group fields
 * straight from the view. Failures are logged, not thrown.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import logic.util.Util;

public final class ContactQueryStore extends ContactCloudSync {

	private static Uri contactViewUri;
	/**
	 * Created on first use in loadContact and reused afterwards.
	 */
	private GroupDao2 cloudContactResolver;

	private ContactQueryStore(Context context) {
		super(context);
		contactViewUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_contact_view");
	}

	/**
	 * Returns null when no row has this _id. Once the record exists, an exception part way through
	 * returns it partly filled, because the catch only logs.
	 */
	private ContactRecord loadContact(int recordId, String userId) {

		ContactRecord contactRecord = null;
		Cursor cloudContactCursor = null;
		Cursor contactCursor = null;

		try {

			cloudContactCursor = this.query(contactUri, new String[] {
					"user_id", "type", "net_contact_id", "ecp_account",
					"ecp_number", "showname" }, "_id = ? ",
					new String[] { String.valueOf(recordId) }, null);

			if (cloudContactCursor != null
					&& cloudContactCursor.getCount() > 0) {

				contactRecord = new ContactRecord();
				HashMap<Integer, GroupInfo2> groupMap = null;
				if (cloudContactCursor.moveToNext()) {
					String contactUserId = cloudContactCursor
							.getString(cloudContactCursor
									.getColumnIndex("user_id"));
					contactRecord.cloudContactId = recordId;
					contactRecord.userId = contactUserId;
					contactRecord.contactId = cloudContactCursor
							.getString(cloudContactCursor
									.getColumnIndex("net_contact_id"));
					contactRecord.ecpAccount = cloudContactCursor
							.getString(cloudContactCursor
									.getColumnIndex("ecp_account"));
					contactRecord.ecpNumber = cloudContactCursor
							.getString(cloudContactCursor
									.getColumnIndex("ecp_number"));
					contactRecord.name = cloudContactCursor
							.getString(cloudContactCursor
									.getColumnIndex("showname"));
					// The stored type string is upper-cased and mapped with GroupType.valueOf, so
					// a value with no matching constant throws and stops the load here.
					contactRecord.extraInfo = GroupType
							.valueOf(cloudContactCursor
									.getString(cloudContactCursor
											.getColumnIndex("type"))
									.toUpperCase());
					// The group map is keyed by the contact's own user_id and type. It is used
					// later to resolve group data rows.
					groupMap = this.groupCache.getGroupMap(contactUserId,
							contactRecord.extraInfo);
				}
				if (this.cloudContactResolver == null) {
					this.cloudContactResolver = new GroupDao2(this.appContext);
				}
				// Tags are looked up with the userId argument, not the row's user_id. photoUrl is
				// set only when tags are found, from the result of updateGroupMask.
				contactRecord.tags = this.cloudContactResolver
						.getContactGroupIds(contactRecord.contactId, userId);
				if (contactRecord.tags != null) {
					contactRecord.photoUrl = this.cloudContactResolver
							.updateGroupMask(userId, contactRecord.tags);
				}

				// All columns are fetched because each MIME type keeps its values in different
				// generic dataN columns.
				contactCursor = this.query(dataUri, null,
						"cloud_contact_id = ? ",
						new String[] { String.valueOf(recordId) }, null);

				int indexMime;
				if (contactCursor != null) {
					indexMime = contactCursor.getColumnIndex("mimetype");
					while (contactCursor.moveToNext()) {
						// Each row is matched against the inherited MIME codes. Later rows of the
						// same kind overwrite earlier ones, and rows with any other code are
						// skipped.
						int mimeValue = contactCursor.getInt(indexMime);
						if (mimeValue == this.phoneMimeType) {
							int phoneType = contactCursor.getInt(contactCursor
									.getColumnIndex("data1"));
							// Only rows whose data1 is 0 are read. Their data2 label picks the
							// field and data0 holds the number. A label matching none of the six
							// phone labels is ignored.
							if (phoneType == 0) {
								String phoneLabel = contactCursor
										.getString((contactCursor
												.getColumnIndex("data2")));
								String phoneNum = contactCursor
										.getString(contactCursor
												.getColumnIndex("data0"));
								if (phoneLabel.equals(this.phoneLabel1)) {
									contactRecord.mobile = phoneNum;
								} else if (phoneLabel.equals(phoneLabel2)) {
									contactRecord.mobile2 = phoneNum;
								} else if (phoneLabel.equals(phoneLabel4)) {
									contactRecord.homePhone = phoneNum;
								} else if (phoneLabel.equals(phoneLabel3)) {
									contactRecord.officePhone = phoneNum;
								} else if (phoneLabel.equals(phoneLabel5)) {
									contactRecord.mobileVPN = phoneNum;
								} else if (phoneLabel.equals(phoneLabel6)) {
									contactRecord.officeVPN = phoneNum;
								}
							}
						} else if (mimeValue == this.sexMimeType) {
							contactRecord.sex = contactCursor
									.getString(contactCursor
											.getColumnIndex("data0"));
						} else if (mimeValue == this.addressMimeType) {
							int type = contactCursor
									.getInt(contactCursor
											.getColumnIndex("data1"));
							String content = contactCursor
									.getString(contactCursor
											.getColumnIndex("data0"));
							if (type == 0) {
								String label = contactCursor
										.getString(contactCursor
												.getColumnIndex("data2"));
								// homeAddressLabel1 fills officeAddr and homeAddressLabel2 fills
								// homeAddr; other labels are dropped.
								if (label.equals(this.homeAddressLabel1)) {
									contactRecord.officeAddr = content;
								} else if (label.equals(homeAddressLabel2)) {
									contactRecord.homeAddr = content;
								}
							}
						} else if (mimeValue == this.emailMimeType) {
							int type = contactCursor
									.getInt(contactCursor
											.getColumnIndex("data1"));
							String address = contactCursor
									.getString(contactCursor
											.getColumnIndex("data0"));
							if (type == 0) {
								String huLabel = contactCursor
										.getString(contactCursor
												.getColumnIndex("data2"));
								// Only the label mobileShortLabel leads to email; other email
								// labels are dropped.
								if (huLabel.equals(this.mobileShortLabel)) {
									contactRecord.email = address;
								}
							}
						} else if (mimeValue == this.organizationMimeType) {
							int type = contactCursor
									.getInt(contactCursor
											.getColumnIndex("data1"));
							String company = contactCursor
									.getString(contactCursor
											.getColumnIndex("data0"));
							if (type == 0) {
								String label = contactCursor
										.getString(contactCursor
												.getColumnIndex("data2"));
								String position = contactCursor
										.getString(contactCursor
												.getColumnIndex("data4"));
								String department = contactCursor
										.getString(contactCursor
												.getColumnIndex("data6"));
								// company is kept only under companyLabel. position and department
								// are set for any label once data1 is 0, after passing through
								// Util.EmptyToNUll.
								if (label.equals(this.companyLabel)) {
									contactRecord.company = company;
								}
								contactRecord.position = Util
										.EmptyToNUll(position);
								contactRecord.department = Util
										.EmptyToNUll(department);
							}
						} else if (mimeValue == this.noteMimeType) {
							contactRecord.note = contactCursor
									.getString(contactCursor
											.getColumnIndex("data0"));
						} else if (mimeValue == this.birthdayMimeType) {
							contactRecord.birthday = contactCursor
									.getString(contactCursor
											.getColumnIndex("data0"));
						} else if (mimeValue == this.groupMimeType) {
							int groupId = contactCursor
									.getInt(contactCursor
											.getColumnIndex("data0"));
							// data0 holds a numeric group id looked up in the map loaded earlier.
							// An id absent from the map leaves the group fields unchanged. The
							// GroupInfo2 name, account and nickName fill groupId, groupName and
							// groupParent.
							GroupInfo2 groupInfo = groupMap.get(groupId);
							if (groupInfo != null) {
								contactRecord.groupId = groupInfo.name;
								contactRecord.groupName = groupInfo.account;
								contactRecord.groupParent = groupInfo.nickName;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			this.logError(e);
		} finally {
			this.closeCursor(cloudContactCursor);
			this.closeCursor(contactCursor);
		}
		return contactRecord;
	}

	private ArrayList<ContactRecord> queryGroupContacts(String userId,
			GroupType type, String groupId) {
		ArrayList<ContactRecord> contacts = new ArrayList<ContactRecord>();
		Cursor cursor = null;
		try {
			String where = "user_id = ? and " + "type = ? and "
					+ "group_uid = ? ";
			// Filters on user, type value and group uid, and orders by relation_order ascending so
			// the list follows the stored order within the group.
			cursor = this.query(contactViewUri, null, where, new String[] {
					userId, type.getValue(), groupId }, "relation_order asc ");
			if (cursor != null) {
				int indexId = cursor.getColumnIndex("_id");
				int indexContactId = cursor.getColumnIndex("net_contact_id");
				int indexECPAccount = cursor.getColumnIndex("ecp_account");
				int indexECPNumber = cursor.getColumnIndex("ecp_number");
				int indexShowname = cursor.getColumnIndex("showname");
				int indexGroupId = cursor.getColumnIndex("group_uid");
				int indexGroupName = cursor.getColumnIndex("group_name");
				int indexGroupParent = cursor.getColumnIndex("group_parent");
				int indexType = cursor.getColumnIndex("type");
				while (cursor.moveToNext()) {
					ContactRecord contact = new ContactRecord();
					contact.cloudContactId = cursor.getInt(indexId);
					// userId comes from the argument, which equals the row's user_id because the
					// query filters on it.
					contact.userId = userId;
					contact.contactId = cursor.getString(indexContactId);
					contact.ecpAccount = cursor.getString(indexECPAccount);
					contact.ecpNumber = cursor.getString(indexECPNumber);
					contact.name = cursor.getString(indexShowname);
					contact.groupId = cursor.getString(indexGroupId);
					contact.groupName = cursor.getString(indexGroupName);
					contact.groupParent = cursor.getString(indexGroupParent);
					// As in loadContact, an unknown type string throws, and the catch then returns
					// the contacts read so far.
					contact.extraInfo = GroupType.valueOf(cursor.getString(
							indexType).toUpperCase());
					contacts.add(contact);
				}
			}
		} catch (Exception e) {
			this.logError(e);
		} finally {
			this.closeCursor(cursor);
		}
		return contacts;
	}
}
