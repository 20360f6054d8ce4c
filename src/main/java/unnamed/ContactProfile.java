/*
 * Holds a contact record on top of RawContactProfile, adding label, URL and IM address arrays,
 * birthday text, sort key and photo data. getSerialNum reports the fixed number 16392. reset
 * clears the fields this class declares and then calls the base reset.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.sync.RawContactProfile;

/**
 * 通讯录数据实体类
 */
public final class ContactProfile extends RawContactProfile {
    /**
     * Has the same value as the literal returned by getSerialNum, so changing it there means
     * changing this constant too.
     */
    public static final int PROFILE_SERIAL = 16392;
    public String[] labels;
    public String[] urls;
    public String[] imAddresses;
    public int version;
    public int flags;
    public String birthdayText;
    public String gender;
    public String sortKey;
    public String photoUri;
    public String generalHash;
    public byte[] photobytes;
    public int photoVersion;
    public long timeStamp;
    public String lookupKey;
    public boolean hasStar;

    /**
     * photoVersion starts at -1 rather than 0. The photo, hash and lookup fields start null.
     */
    public ContactProfile() {
        this.generalHash = null;
        this.photobytes = null;
        this.photoVersion = -1;
        this.timeStamp = 0L;
        this.lookupKey = null;
        this.hasStar = false;
    }

    /**
     * Passes i to the RawContactProfile constructor, then sets the same defaults as the
     * no-argument constructor.
     */
    private ContactProfile(int i) {
        super(i);
        this.generalHash = null;
        this.photobytes = null;
        this.photoVersion = -1;
        this.timeStamp = 0L;
        this.lookupKey = null;
        this.hasStar = false;
    }

    @Override
    public final int getSerialNum() {
        return 16392;
    }

    @Override
    public final void reset() {
        int i;
        // Each element is set to null before the array itself is dropped, so any other holder of
        // the same array also sees nulls.
        if (this.labels != null) {
            i = 0;
            while (i < this.labels.length) {
                this.labels[i] = null;
                i++;
            }
        }
        this.labels = null;
        if (this.urls != null) {
            for (i = 0; i < this.urls.length; i++) {
                this.urls[i] = null;
            }
        }
        this.urls = null;
        if (this.imAddresses != null) {
            for (i = 0; i < this.imAddresses.length; i++) {
                this.imAddresses[i] = null;
            }
        }
        this.imAddresses = null;
        // reset does not touch gender, generalHash, photobytes, photoVersion, timeStamp, lookupKey
        // or hasStar, so they keep their values across a reset.
        this.version = 0;
        this.flags = 0;
        this.birthdayText = null;
        this.sortKey = null;
        this.photoUri = null;
        // The base reset runs last, after the fields of this class have been cleared.
        super.reset();
    }
}
