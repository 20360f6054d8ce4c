/*
 * Keeps each user's list of public accounts in the ecp.pub_sys_prefered table of the provider.
 * queryPublicAccounts reads a user's rows into ContactEntry objects. replacePublicAccounts swaps
 * the stored list for a new one in a single batch. Both methods rely on publicPreferredUri, a
 * static field set by the constructor, so an instance must exist before either one runs.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作公共号信息
 */
public final class PublicAccountDao extends EcpBaseDao {
	
	private static Uri publicPreferredUri;
	
	private EcpContactStore publicRelationDao;
	
	public PublicAccountDao(Context context) {
		super(context);
		publicPreferredUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.pub_sys_prefered");
		publicRelationDao = new EcpContactStore(context);
	}
	
	/**
	 * 查询公共号
	 * 
	 * @param ecpAccount
	 * @return 无数据时返回null
	 */
	private ArrayList<ContactEntry> queryPublicAccounts(String ecpAccount) {
		// Left null when the cursor is null or has no rows. Callers therefore see null rather than
		// an empty list for a user with no accounts.
		ArrayList<ContactEntry> arrayList = null;
		Cursor cursor = null;
		try {
			String[] selection = { ecpAccount };
			String[] projection = {
					"publicc_id",
					"publicc_name",
					"publicc_remark",
					"public_catchphrase" };

			cursor = super.query(publicPreferredUri,
					projection,
					"user_id = ? ", selection,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				arrayList = new ArrayList<ContactEntry>();
				while (cursor.moveToNext()) {
					ContactEntry entry = new ContactEntry();
					// Columns are read by position, so the order of the projection array above
					// must not change.
					entry.publicId = cursor.getString(0);
					entry.publicName = cursor.getString(1);
					entry.remark = cursor.getString(2);
					entry.catchphrase = cursor.getString(3);
					arrayList.add(entry);
				}
			}
		} catch (Throwable e) {
			// 出错时返回已读取到的数据
		} finally {
			closeCursor(cursor);
		}
		return arrayList;
	}
	
	/**
	 * 校验公共号关系，目前始终视为关系存在
	 */
	private static boolean verifyPublicRelation(String ecpAccount,
			String publicAccount) {
		boolean relationExits = true;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("user_id = ? and ").append("publicc_id = ? ");
			String[] selectionArgs = {ecpAccount,publicAccount};
		} catch (Exception e) {
			e.printStackTrace();
			relationExits = false;
		} catch (Throwable e) {
			relationExits = false;
		}
		return relationExits;
	}
	
	/**
	 * 更新公共号
	 * 
	 * @param accounts
	 * @param ecpRegId
	 * @return
	 */
	public final boolean replacePublicAccounts(List<ContactEntry> accounts,String ecpRegId) {
		boolean operationSuccess = false;
		try {
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// The delete of every existing row for the user is queued first, so the inserts that
			// follow survive it; if it were placed after them, it would wipe the new rows.
			operations.add(ContentProviderOperation.newDelete(publicPreferredUri)
							.withSelection(
									"user_id = ? ", new String[] { ecpRegId }).build());
			// An empty list leaves only the delete, which clears the user's accounts. A null list
			// throws here, is caught below, and returns false.
			for (ContactEntry elem : accounts) {
				ContentValues cv = new ContentValues();
				cv.put("user_id", ecpRegId);
				cv.put("publicc_id", elem.publicId);
				cv.put("publicc_name", elem.publicName);
				cv.put("publicc_remark", elem.remark);
				cv.put("public_catchphrase", elem.catchphrase);
				operations.add(ContentProviderOperation.newInsert(publicPreferredUri).withValues(cv).build());
			}
			contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
			operations.clear();
			// Reached only if applyBatch returns without throwing.
			operationSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			operationSuccess = false;
		} catch (Throwable e) {
			// 其他错误忽略，返回当前结果
		}
		return operationSuccess;
	}	

}
