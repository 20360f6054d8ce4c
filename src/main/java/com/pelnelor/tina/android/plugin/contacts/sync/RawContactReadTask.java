/*
 * Loads the Android contact data rows of a given set of raw contact ids and groups them into one
 * profile per raw contact, collected in a pack. run calls getPack. getPack fills the profile map
 * through initProfileMap, queries the data table sorted by raw contact id, and fills each profile
 * from its rows according to their mimetype. A profile is added to the pack when the id changes.
 * Progress advances once per finished profile, and the inherited disable flag stops the read
 * early. The pack is then passed to commitResult with a wake-up action.
 */
package com.pelnelor.tina.android.plugin.contacts.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.SparseArray;

import base.tina.core.task.infc.ITaskProgress.TaskProgressType;
import base.tina.core.task.infc.ITaskRun.CommitAction;
import base.tina.external.io.IoUtil;

import com.pelnelor.tina.android.plugin.contacts.base.ContactTask;

public class RawContactReadTask extends ContactTask {
	public static final int SerialNum = -16379;
	
	/**
	 * The ids to read. run does nothing while this is null, and dispose sets it to null.
	 */
	protected int[] rawContactIDs;
	/**
	 * Keyed by raw contact id. It is filled before the query so that each data row can find its
	 * profile here.
	 */
	protected SparseArray<RawContactProfile> profileMap;
	
	/**
	 * Used only for the per-profile progress steps. Final states use fixed types instead.
	 */
	private TaskProgressType progressType = TaskProgressType.horizontal;
	
	public RawContactReadTask(final Context context, final int[] rawContactIDs) {
		super(context);
		
		this.rawContactIDs = rawContactIDs;
		this.profileMap = new SparseArray<RawContactProfile>();
	}
	
	@Override
	public void dispose() {
		this.profileMap.clear();
		
		this.rawContactIDs = null;
		this.progressType = null;
		
		super.dispose();
	}

	@Override
	public int getSerialNum() {
		return SerialNum;
	}
	
	public void setTaskProgressType(final TaskProgressType type) {
		this.progressType = type;
	}
	
	/**
	 * Puts one empty profile per id into the map, replacing any earlier entry. A repeated id
	 * therefore keeps a single profile.
	 */
	protected void initProfileMap() {
		for(int i = 0; i < this.rawContactIDs.length; ++i) {
			RawContactProfile profile = new RawContactProfile(this.rawContactIDs[i]);
			
			this.profileMap.put(this.rawContactIDs[i], profile);
		}
	}
	
	protected RawContactPack getPack() throws Exception {
		RawContactPack profilePack = new RawContactPack();
		// One string argument per id, in the same order as the placeholders built below.
		String[] SELECTION_ARGS = new String[this.rawContactIDs.length];
		
		for(int i = 0; i < this.rawContactIDs.length; ++i) {
			SELECTION_ARGS[i] = String.valueOf(rawContactIDs[i]);
		}
		
		this.initProfileMap();
		
		// -1 means no row has been seen yet. The check against zero below relies on real ids being
		// positive.
		int lastRawContatcID = -1;
		RawContactProfile profile = null;
		
		// Builds one placeholder per id. For example, three ids give "raw_contact_id IN (?,?,?)".
		StringBuffer sqlWhere = new StringBuffer();
		sqlWhere.append("raw_contact_id IN (");
		sqlWhere.append("?");
		for(int i = 1; i < this.rawContactIDs.length; ++i) {
			sqlWhere.append(",?");
		}
		sqlWhere.append(")");
		
		// Sorting by RAW_CONTACT_ID is what lets the loop treat a change of id as the end of a
		// profile. Without it, one profile could be added to the pack several times.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, RawContactReadAllTask.DATA_PROJECTION_STRINGS, sqlWhere.toString(), SELECTION_ARGS, ContactsContract.Data.RAW_CONTACT_ID);
		
		if(cursor != null) {
			try {
			// Cancellation is checked before each row, so at most the current row is finished
			// after disable is set.
			while(cursor.moveToNext() && !this.disable) {
				int rawContattID = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
				// The query returns only the requested ids, so this lookup finds a profile that
				// initProfileMap created.
				profile = this.profileMap.get(rawContattID);
				
				// rows are sorted by raw contact, so a new id means the previous profile is complete
				if(rawContattID != lastRawContatcID) {
					// Adds the previous profile to the pack and counts one progress step for it.
					if(lastRawContatcID > 0) {
						RawContactProfile lastProfile = this.profileMap.get(lastRawContatcID);
						
						profilePack.addProfile(lastProfile);
						
						if(this.progress != null) {
							this.progress.updateProgress(progressType, 1);
						}
					}
					
					lastRawContatcID = rawContattID;
				}
				
				
				int contactID = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				
				profile.setContactID(contactID);
				
				String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
				
				if(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// The slots are display name (also kept as displayName), prefix, given,
					// middle, family and suffix, from DATA1, DATA4, DATA2, DATA5, DATA3 and DATA6.
					// The seventh slot stays null. A later name row replaces the whole array.
					profile.name = new String[7];
					
					profile.displayName = profile.name[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
					profile.name[1] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
					profile.name[2] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
					profile.name[3] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
					profile.name[4] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
					profile.name[5] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6));
				} else if(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// Each phone row grows the array by one and copies the old rows in. For
					// example, a third phone turns a length of 2 into 3 and is written at index 2.
					// Slot 0 holds the number and slot 1 the type.
					if(profile.phones == null) {
						profile.phones = new String[1][2];
					} else {
						String[][] tmp = profile.phones;
						profile.phones = new String[tmp.length + 1][2];
						
						System.arraycopy(tmp, 0, profile.phones, 0, tmp.length);
					}
					
					int phone_index = profile.phones.length - 1;
					profile.phones[phone_index][0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
					profile.phones[phone_index][1] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
				} else if(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// Same grow-by-one scheme as phones. The slots are 0 formatted, 1 type, 2 PO
					// box, 3 neighborhood, 4 street, 5 city, 6 region, 7 postcode, 8 country and 9
					// label.
					if(profile.addresses == null) {
						profile.addresses = new String[1][10];
					} else {
						String[][] tmp = profile.addresses;
						profile.addresses = new String[tmp.length + 1][10];
						
						System.arraycopy(tmp, 0, profile.addresses, 0, tmp.length);
					}
					
					int address_index = profile.addresses.length - 1;
					profile.addresses[address_index][0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
					profile.addresses[address_index][1] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
					profile.addresses[address_index][9] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
					profile.addresses[address_index][4] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
					profile.addresses[address_index][2] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA5));
					profile.addresses[address_index][3] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA6));
					profile.addresses[address_index][5] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA7));
					profile.addresses[address_index][6] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA8));
					profile.addresses[address_index][7] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA9));
					profile.addresses[address_index][8] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA10));
				} else if(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// The slots are 0 company, 1 type, 2 label and 3 title. Slot 4 is left null.
					if(profile.orgs == null) {
						profile.orgs = new String[1][5];
					} else {
						String[][] tmp = profile.orgs;
						profile.orgs = new String[tmp.length + 1][5];
						
						System.arraycopy(tmp, 0, profile.orgs, 0, tmp.length);
					}
					
					int org_index = profile.orgs.length - 1;
					profile.orgs[org_index][0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
					profile.orgs[org_index][1] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
					profile.orgs[org_index][3] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA4));
					profile.orgs[org_index][2] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
				} else if(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// Slot 0 holds the address and slot 1 the type, grown one row at a time like
					// phones.
					if(profile.emails == null) {
						profile.emails = new String[1][2];
					} else {
						String[][] tmp = profile.emails;
						profile.emails = new String[tmp.length + 1][2];
						
						System.arraycopy(tmp, 0, profile.emails, 0, tmp.length);
					}
					
					int email_index = profile.emails.length - 1;
					profile.emails[email_index][0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
					profile.emails[email_index][1] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA2));
				} else if(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// Only birthday events are kept. A later birthday row overwrites an earlier
					// one.
					if(cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2)) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
						profile.birthday = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
					}
				} else if(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
					if(profile.webUrls == null) {
						profile.webUrls = new String[1];
					} else {
						// Same grow-by-one scheme, with one URL string per row.
						String[] tmp = profile.webUrls;
						profile.webUrls = new String[tmp.length + 1];
						
						System.arraycopy(tmp, 0, profile.webUrls, 0, tmp.length);
					}
					
					int webUrl_index = profile.webUrls.length - 1;
					profile.webUrls[webUrl_index] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
				} else if(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// Note and nickname each keep only the last row seen.
					profile.note = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
				} else if(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimeType)) {
					profile.nickName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
				} else if(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
					byte[] photoData = cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15));
					
			        profile.photoEncoded = IoUtil.base64Encoder(photoData, 0, 76);
				}
			}
			
			// The last group is never flushed inside the loop because no later id follows it, so
			// it is handled here.
			RawContactProfile lastProfile = this.profileMap.get(lastRawContatcID);
			// On cancel, the profiles in hand are disposed and null is returned without finishing
			// progress. The two may be the same object.
			if(this.disable) {
				if(lastProfile != null) {
					lastProfile.dispose();
				}
				if(profile != null) {
					profile.dispose();
				}
				return null;
			}
			profilePack.addProfile(lastProfile);
			
			} catch(Exception e) {
				// Marks progress as failed and rethrows. The finally block closes the cursor on
				// every path.
				if(this.progress != null) {
					this.progress.finishProgress(TaskProgressType.error);
				}
				
				throw e;
			} finally {
				cursor.close();
			}
		}
		
		// Reached after a full read or when the query returned no cursor. The final type is cancel
		// if disabled and complete otherwise.
		if(this.progress != null) {
			this.progress.finishProgress(this.disable ? TaskProgressType.cancel : TaskProgressType.complete);
		}
		
		return profilePack;
	}
	
	@Override
	public void run() throws Exception {
		// Null ids, for example after dispose, skip both the query and the commit.
		if(this.rawContactIDs != null){
			RawContactPack profilePack = getPack();
			
			// A cancelled read reaches this line with a null pack.
			this.commitResult(profilePack, CommitAction.WAKE_UP);
		}
	}

}
