// Stand-in for the Umeng update SDK (com.umeng.update): update check result.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
