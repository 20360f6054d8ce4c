// Stand-in for the Umeng update SDK (com.umeng.update): an offered update.
package com.umeng.update;

public class UpdateResponse {

	/** Download URL of the new version. */
	public String path;
}
