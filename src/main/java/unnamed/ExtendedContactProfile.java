/*
 * Holds a fuller contact profile on top of RawContactProfile: name arrays, fixed-width address,
 * phone and email row tables, a photo, ECP phone, email and address tables, and parallel account
 * and group-membership arrays. copyInto copies this object's fields into another instance, and
 * clone creates that instance from the raw contact id and fills it through the base clone and then
 * copyInto. reset clears the name, row, photo and text fields and then the base state.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.base.Profile;
import com.pelnelor.tina.android.plugin.contacts.sync.RawContactProfile;

import java.lang.reflect.Array;

public final class ExtendedContactProfile extends RawContactProfile {
    public static final int PROFILE_SERIAL_EXT = 16390;
    public String[][] addressRows;
    public String source;
    public String[][] emailRows;
    public int count;
    public String title;
    public String[] tags;
    public String[] firstNames;
    public boolean dirty;
    public String[] lastNames;
    public String[] middleNames;
    public byte[] photo;
    public int photoVersion;
    public String notes;
    public String[][] phoneRows;
    public long timestamp;
    public String lookupKey;
    /** The SDK's own contact (contact/data rows) read by EcpContactProvider.getContact. */
    public String showName;
    public String ecpName;
    public String gender;
    public String groupNames;
    public long groupMask;
    public long groupMemberShipMask;
    public long modifiedTime;
    public int localContactId;
    public boolean hasEcpAccount;
    /** rows of [note, phone, call/speak flag, ...] */
    public String[][] ecpPhones;
    /** rows of [address, name, type] */
    public String[][] ecpEmails;
    /** rows of [address, type] */
    public String[][] ecpAddresses;
    /** parallel: ECP account id, number and email of each account of the contact */
    public String[] accountIds;
    public String[] accountNumbers;
    public String[] accountEmails;
    /** parallel: group row id, name and key of each group of the contact */
    public long[] groupMemberShipID;
    public String[] groupMemberShip;
    public String[] groupMemberShipKeys;

    /**
     * clone passes getRawContactID() here. The photo starts null, photoVersion starts at -1 and
     * dirty starts false.
     */
    public ExtendedContactProfile(int i) {
        super(i);
        this.photo = null;
        this.photoVersion = -1;
        this.dirty = false;
    }

    /**
     * Assigns the array references themselves, so afterwards both profiles share the same arrays
     * and row tables. A null target throws NullPointerException. Only these fifteen fields are
     * copied, and the ECP, account and group fields are left alone.
     */
    private void copyScalarFields(ExtendedContactProfile back) {
        ExtendedContactProfile back2 = back;
        ExtendedContactProfile profile = this;
        if (back2 == null) {
            throw new NullPointerException();
        }
        back.firstNames = profile.firstNames;
        back.lastNames = profile.lastNames;
        back.addressRows = profile.addressRows;
        back.middleNames = profile.middleNames;
        back.phoneRows = profile.phoneRows;
        back.emailRows = profile.emailRows;
        back.photo = profile.photo;
        back.dirty = profile.dirty;
        back.photoVersion = profile.photoVersion;
        back.notes = profile.notes;
        back.count = profile.count;
        back.timestamp = profile.timestamp;
        back.lookupKey = profile.lookupKey;
        back.source = profile.source;
        back.title = profile.title;
    }

    /**
     * A null target throws NullPointerException. Each array field that is non-null in this profile
     * gets a fresh array in the target. A field that is null here is not cleared in the target,
     * which keeps its old value.
     */
    public final void copyInto(ExtendedContactProfile back) {
        ExtendedContactProfile back2 = back;
        ExtendedContactProfile profile = this;
        if (back2 == null) {
            throw new NullPointerException();
        }
        if (profile.firstNames != null) {
            back.firstNames = new String[profile.firstNames.length];
            System.arraycopy(profile.firstNames, 0, back2.firstNames, 0, profile.firstNames.length);
        }
        if (profile.lastNames != null) {
            back.lastNames = new String[profile.lastNames.length];
            System.arraycopy(profile.lastNames, 0, back2.lastNames, 0, profile.lastNames.length);
        }
        if (profile.addressRows != null) {
            // Creates a table of N rows by 4 columns and copies the first four entries of each
            // source row. A source row shorter than 4 throws IndexOutOfBoundsException, and a null
            // row throws NullPointerException. Two source rows of five entries become a 2-by-4
            // table, and each fifth entry is dropped.
            back.addressRows = (String[][]) Array.newInstance(String.class, new int[]{profile.addressRows.length, 4});
            int length = profile.addressRows.length;
            for (int i = 0; i < length; i++) {
                System.arraycopy(profile.addressRows[i], 0, back2.addressRows[i], 0, 4);
            }
        }
        if (profile.middleNames != null) {
            back.middleNames = new String[profile.middleNames.length];
            System.arraycopy(profile.middleNames, 0, back2.middleNames, 0, profile.middleNames.length);
        }
        if (profile.phoneRows != null) {
            // Phone rows are copied at a fixed width of 2, with the same short-row and null-row
            // rules as the address rows.
            back.phoneRows = (String[][]) Array.newInstance(String.class, new int[]{profile.phoneRows.length, 2});
            int length = profile.phoneRows.length;
            for (int i2 = 0; i2 < length; i2++) {
                System.arraycopy(profile.phoneRows[i2], 0, back2.phoneRows[i2], 0, 2);
            }
        }
        if (profile.emailRows != null) {
            // Email rows are copied at a fixed width of 3.
            back.emailRows = (String[][]) Array.newInstance(String.class, new int[]{profile.emailRows.length, 3});
            int length2 = profile.emailRows.length;
            for (int length = 0; length < length2; length++) {
                System.arraycopy(profile.emailRows[length], 0, back2.emailRows[length], 0, 3);
            }
        }
        if (profile.photo != null) {
            back.photo = new byte[profile.photo.length];
            System.arraycopy(profile.photo, 0, back2.photo, 0, profile.photo.length);
        }
        // Strings are immutable, so assigning them is enough. The number and flag fields are
        // copied by value.
        back.dirty = profile.dirty;
        back.photoVersion = profile.photoVersion;
        back.notes = profile.notes;
        back.count = profile.count;
        back.timestamp = profile.timestamp;
        back.lookupKey = profile.lookupKey;
        back.source = profile.source;
        back.title = profile.title;
        back.showName = profile.showName;
        back.ecpName = profile.ecpName;
        back.gender = profile.gender;
        back.groupNames = profile.groupNames;
        back.groupMask = profile.groupMask;
        back.groupMemberShipMask = profile.groupMemberShipMask;
        back.modifiedTime = profile.modifiedTime;
        back.localContactId = profile.localContactId;
        back.hasEcpAccount = profile.hasEcpAccount;
        // These tables go through copyRows, which keeps each row's own length and any null rows,
        // unlike the fixed-width copies above.
        if (profile.ecpPhones != null) back.ecpPhones = copyRows(profile.ecpPhones);
        if (profile.ecpEmails != null) back.ecpEmails = copyRows(profile.ecpEmails);
        if (profile.ecpAddresses != null) back.ecpAddresses = copyRows(profile.ecpAddresses);
        // Calling clone on an array returns a new array holding the same elements. For String and
        // long elements, that gives an independent copy.
        if (profile.accountIds != null) back.accountIds = profile.accountIds.clone();
        if (profile.accountNumbers != null) back.accountNumbers = profile.accountNumbers.clone();
        if (profile.accountEmails != null) back.accountEmails = profile.accountEmails.clone();
        if (profile.groupMemberShipID != null) back.groupMemberShipID = profile.groupMemberShipID.clone();
        if (profile.groupMemberShip != null) back.groupMemberShip = profile.groupMemberShip.clone();
        if (profile.groupMemberShipKeys != null) back.groupMemberShipKeys = profile.groupMemberShipKeys.clone();
        if (profile.tags != null) {
            back.tags = new String[profile.tags.length];
            System.arraycopy(profile.tags, 0, back2.tags, 0, profile.tags.length);
        }
    }

    /**
     * Copies both levels of the table. Row lengths are kept and null rows stay null. rows itself
     * must be non-null.
     */
    private static String[][] copyRows(String[][] rows) {
        String[][] out = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            out[i] = rows[i] == null ? null : rows[i].clone();
        }
        return out;
    }

    /**
     * The base clone(back) runs first and copies the inherited state, then copyInto copies the
     * fields of this class. The new object has the same raw contact id.
     */
    @Override
    public final Profile clone() {
        ExtendedContactProfile back = new ExtendedContactProfile(getRawContactID());
        ExtendedContactProfile back2 = back;
        clone(back);
        copyInto(back2);
        return back;
    }

    /**
     * Every cell of each row is set to null, then each row, then the table is dropped, so others
     * holding these arrays also see them emptied. count, timestamp, showName, ecpName, gender, the
     * group and mask fields, the ECP tables and the account arrays are not cleared.
     */
    @Override
    public final void reset() {
        int i;
        if (this.addressRows != null) {
            for (i = 0; i < this.addressRows.length; i++) {
                if (this.addressRows[i] != null) {
                    for (int j = 0; j < this.addressRows[i].length; j++) {
                        this.addressRows[i][j] = null;
                    }
                }
                this.addressRows[i] = null;
            }
        }
        this.addressRows = null;
        if (this.phoneRows != null) {
            for (i = 0; i < this.phoneRows.length; i++) {
                if (this.phoneRows[i] != null) {
                    for (int j2 = 0; j2 < this.phoneRows[i].length; j2++) {
                        this.phoneRows[i][j2] = null;
                    }
                }
                this.phoneRows[i] = null;
            }
        }
        this.phoneRows = null;
        if (this.emailRows != null) {
            for (i = 0; i < this.emailRows.length; i++) {
                if (this.emailRows[i] != null) {
                    for (int j = 0; j < this.emailRows[i].length; j++) {
                        this.emailRows[i][j] = null;
                    }
                }
                this.emailRows[i] = null;
            }
        }
        this.emailRows = null;
        if (this.firstNames != null) {
            for (i = 0; i < this.firstNames.length; i++) {
                this.firstNames[i] = null;
            }
        }
        this.firstNames = null;
        if (this.lastNames != null) {
            for (i = 0; i < this.lastNames.length; i++) {
                this.lastNames[i] = null;
            }
        }
        this.lastNames = null;
        if (this.middleNames != null) {
            for (i = 0; i < this.middleNames.length; i++) {
                this.middleNames[i] = null;
            }
        }
        this.middleNames = null;
        this.dirty = false;
        // photoVersion goes back to -1, the same value the constructor sets.
        this.photoVersion = -1;
        this.photo = null;
        this.notes = null;
        this.lookupKey = null;
        this.source = null;
        this.title = null;
        if (this.tags != null) {
            for (i = 0; i < this.tags.length; i++) {
                this.tags[i] = null;
            }
        }
        this.tags = null;
        // The base reset runs last, after the fields of this class are cleared.
        super.reset();
    }
}
