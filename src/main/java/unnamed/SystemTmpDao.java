/*
 * Keeps groups of rows in the ecp.system_tmp table, tagging every row of a group with one shared
 * batch id. insertSystemTmps writes a list of System_tmp objects under a new id and returns it.
 * querySystemTmps reads the rows of one id back. deleteSystemTmpsById removes one group and
 * deleteAllSystemTmps removes every row. Fields a to j map in order to columns data1 to data10,
 * both when writing and when reading.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import logic.extenal.android.bean.System_tmp;
import logic.util.Util;

/**
 *	系统临时数据表操作
 */
public final class SystemTmpDao extends EcpBaseDao {

	/**
	 * Public and static, reassigned by every constructor call with the same Uri. It is null until
	 * the first SystemTmpDao is created.
	 */
	public static Uri systemTmpUri;
	
	public SystemTmpDao(Context context) {
		super(context);
		systemTmpUri =  Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.system_tmp");
	}

	/**
	 * 插入
	 * 
	 * @param systemTmps
	 * @return 返回批ID，失败返回null
	 */
	private String insertSystemTmps(List<System_tmp> systemTmps) {
		String batchId = null;
		try {
			// A UUID with its four dashes removed, leaving 32 hex characters, so that each call
			// gets a distinct id.
			String id = UUID.randomUUID().toString().replaceAll("-", "");// 设置一个批ID
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			for (System_tmp elem : systemTmps) {
				// Every insert in the batch carries the same id; that shared id is what lets the
				// query and delete methods find the group again.
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(systemTmpUri).withValue("id", id);
				// Empty fields are skipped, so their columns get the table's default value on
				// insert.
				if (Util.isNotEmpty(elem.a)) {
					builder = builder.withValue("data1", elem.a);
				}
				if (Util.isNotEmpty(elem.b)) {
					builder = builder.withValue("data2", elem.b);
				}
				if (Util.isNotEmpty(elem.c)) {
					builder = builder.withValue("data3", elem.c);
				}
				if (Util.isNotEmpty(elem.d)) {
					builder = builder.withValue("data4", elem.d);
				}
				if (Util.isNotEmpty(elem.e)) {
					builder = builder.withValue("data5", elem.e);
				}
				if (Util.isNotEmpty(elem.f)) {
					builder = builder.withValue("data6", elem.f);
				}
				if (Util.isNotEmpty(elem.g)) {
					builder = builder.withValue("data7", elem.g);
				}
				if (Util.isNotEmpty(elem.h)) {
					builder = builder.withValue("data8", elem.h);
				}
				if (Util.isNotEmpty(elem.i)) {
					builder = builder.withValue("data9", elem.i);
				}
				if (Util.isNotEmpty(elem.j)) {
					builder = builder.withValue("data10", elem.j);
				}
				operations.add(builder.build());
			}
			// The id is returned only when the base applyBatch gives a non-null result. Otherwise,
			// or on an exception, the result is null and no id reaches the caller.
			if (super.applyBatch(operations) != null) {
				batchId = id;
			}
		} catch (Exception e) {
			logError(e);
			batchId = null;
		}
		return batchId;
	}

	/**
	 * @param batchId
	 *            批量ID，插入的时候有返回
	 * @return 查询到的数据，出错时返回已读取的部分
	 */
	private ArrayList<System_tmp> querySystemTmps(String batchId) {
		// Created before the query, so the result is never null. An unknown id gives an empty
		// list, and an exception gives the rows read so far.
		ArrayList<System_tmp> tmps = new ArrayList<System_tmp>();
		Cursor cursor = null;
		try {
			String where = "id = ? ";
			String[] selectionArg = { batchId };
			
			cursor = super.query(systemTmpUri, null, where, selectionArg, null);
			if (cursor != null) {
				int aColumnIndex = cursor.getColumnIndex("data1");
				int bColumnIndex = cursor.getColumnIndex("data2");
				int cColumnIndex = cursor.getColumnIndex("data3");
				int dColumnIndex = cursor.getColumnIndex("data4");
				int eColumnIndex = cursor.getColumnIndex("data5");
				int fColumnIndex = cursor.getColumnIndex("data6");
				int gColumnIndex = cursor.getColumnIndex("data7");
				int hColumnIndex = cursor.getColumnIndex("data8");
				int iColumnIndex = cursor.getColumnIndex("data9");
				int jColumnIndex = cursor.getColumnIndex("data10");
				while (cursor.moveToNext()) {
					System_tmp code = new System_tmp();
					code.a = cursor.getString(aColumnIndex);
					code.b = cursor.getString(bColumnIndex);
					code.c = cursor.getString(cColumnIndex);
					code.d = cursor.getString(dColumnIndex);
					code.e = cursor.getString(eColumnIndex);
					code.f = cursor.getString(fColumnIndex);
					code.g = cursor.getString(gColumnIndex);
					code.h = cursor.getString(hColumnIndex);
					code.i = cursor.getString(iColumnIndex);
					code.j = cursor.getString(jColumnIndex);
					tmps.add(code);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return tmps;
	}

	/**
	 * 清空
	 */
	private void deleteAllSystemTmps() {
		// Null selection and arguments match every row, across all batch ids.
		super.delete(systemTmpUri,null,null);
	}

	/**
	 * 按照批ID清空
	 */
	private void deleteSystemTmpsById(String batchId) {
		String where = "id = ? ";
		String[] selectionArg =  { batchId };
		// Removes only the rows tagged with this batch id; rows from other batches stay in the
		// table.
		super.delete(systemTmpUri, where, selectionArg);
	}
}
