package unnamed;

/**
 * Keys of the commonInfo table (stored as key or key@userId); the key is the constant's name.
 */
public enum CommonInfoKey {
	LOCALCONTACTCHANGE, LOCALSMS_LOADID, GETLOGO, ISCHANGELOGIN, CHECKUPDATE, pabsync_etag, rostergroup_etag,
	addresslist_etag, clustergroup_etag, dlrosterinfo_etag, dlrosterinfo_simple_etag, fetch_im_pub_etag,
	mixrostergroup_etag, mixrostergroup_local_etag, ebasync_etag, sharesync_etag;

	public String getKey() {
		return name();
	}
}
