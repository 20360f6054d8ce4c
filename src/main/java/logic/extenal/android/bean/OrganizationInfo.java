package logic.extenal.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An organization of the enterprise address book, as the client passes it in a Bundle.
 */
public class OrganizationInfo implements Parcelable {
	public String orgId;
	public String orgName;
	public String orgOrder;
	public String parentId;
	public int orgLevel;

	public static final Parcelable.Creator<OrganizationInfo> CREATOR = new Parcelable.Creator<OrganizationInfo>() {
		@Override
		public OrganizationInfo createFromParcel(Parcel in) {
			OrganizationInfo o = new OrganizationInfo();
			o.orgId = in.readString();
			o.orgName = in.readString();
			o.orgOrder = in.readString();
			o.parentId = in.readString();
			o.orgLevel = in.readInt();
			return o;
		}

		@Override
		public OrganizationInfo[] newArray(int size) {
			return new OrganizationInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(orgId);
		out.writeString(orgName);
		out.writeString(orgOrder);
		out.writeString(parentId);
		out.writeInt(orgLevel);
	}
}
