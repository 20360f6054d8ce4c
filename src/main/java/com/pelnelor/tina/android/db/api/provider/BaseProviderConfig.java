package com.pelnelor.tina.android.db.api.provider;

import java.util.ArrayList;

/**
 * Database name, version and the tables a BaseProvider serves, in registration order.
 */
public class BaseProviderConfig {

	public String DB_NAME;

	public int DB_VERSION = 1;

	final ArrayList<BaseTable> tables = new ArrayList<BaseTable>();

	public void onNewTable(BaseTable table) {
		tables.add(table);
	}
}
