/*
 * Plain brand record that Gson fills from the id, ident and name keys and that is passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * order: the int first, then the two strings.
 */
package de.dorbevik.cdp.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CDPBrand implements Parcelable {
	@Expose
	@SerializedName("id")
	private int mId;
	
	@Expose
	@SerializedName("ident")
	private String mIdent;
	
	@Expose
	@SerializedName("name")
	private String	mName;
	
	
	/**
	 * Empty constructor for deserialization; the fields stay 0 and null until they are set.
	 */
	public CDPBrand() {}
	
	public CDPBrand(int aId,String aIdent,String aName)	{
		super();
		mId        = aId;
		mIdent     = aIdent;
		mName      = aName;
	}
	
	/**
	 * @return the mId
	 */
	public int getmId() {
		return mId;
	}
	/**
	 * @return the mIdent
	 */
	public String getmIdent() {
		return mIdent;
	}
	/**
	 * @return the mName
	 */
	public String getmName() {
		return mName;
	}
	/**
	 * @param mId the mId to set
	 */
	public void setmId(int mId) {
		this.mId = mId;
	}
	/**
	 * @param mIdent the mIdent to set
	 */
	public void setmIdent(String mIdent) {
		this.mIdent = mIdent;
	}
	/**
	 * @param mName the mName to set
	 */
	public void setmName(String mName) {
		this.mName = mName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mId);
		dest.writeString(this.mIdent);
		dest.writeString(this.mName);
		
	}
	
	
	/**
	 * Rebuilds a brand from a Parcel by calling the Parcel constructor; newArray only allocates an
	 * array of nulls.
	 */
	public static final Parcelable.Creator<CDPBrand> CREATOR = new Parcelable.Creator(){
		@Override
		public CDPBrand createFromParcel(Parcel source) {
			return new CDPBrand(source);
		}

		@Override
		public CDPBrand[] newArray(int size) {
			return new CDPBrand[size];
		}
    };

	/**
	 * Reads in exactly the write order, so ident and name do not trade places.
	 */
	public CDPBrand(Parcel aParcel) {
		mId        = aParcel.readInt();
		mIdent     = aParcel.readString();
		mName      = aParcel.readString();
    }
	
}
