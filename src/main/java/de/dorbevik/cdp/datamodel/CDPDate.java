/*
 * Date value as delivered in JSON: the date text, a timezone type number and a timezone name, each
 * filled by Gson from its key. The date text is kept as a string and never parsed here. Writing to
 * and reading from a Parcel follow the same order: string, int, string.
 */
package de.dorbevik.cdp.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CDPDate implements Parcelable {
	@Expose
	@SerializedName("date")
	private String mDate;
	@Expose
	@SerializedName("timezone_type")
	private int mTimezoneType;
	@Expose
	@SerializedName("timezone")
	private String mTimezone;	
	
	/**
	 * Leaves all fields null or 0; CDPIssue builds its fallback date with the three-argument
	 * constructor instead.
	 */
	public CDPDate() {}
	
	
	public CDPDate(String aDate,int aTimeZoneType,String aTimeZone)	{
		super();
		mDate					   = aDate;
		mTimezoneType		   = aTimeZoneType;
		mTimezone          = aTimeZone;
	}	

	/**
	 * @return the mDate
	 */
	public String getmDate() {
		return mDate;
	}


	/**
	 * @return the mTimezoneType
	 */
	public int getmTimezoneType() {
		return mTimezoneType;
	}


	/**
	 * @return the mTimezone
	 */
	public String getmTimezone() {
		return mTimezone;
	}


	/**
	 * @param mDate the mDate to set
	 */
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}


	/**
	 * @param mTimezoneType the mTimezoneType to set
	 */
	public void setmTimezoneType(int mTimezoneType) {
		this.mTimezoneType = mTimezoneType;
	}


	/**
	 * @param mTimezone the mTimezone to set
	 */
	public void setmTimezone(String mTimezone) {
		this.mTimezone = mTimezone;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.mDate);
		dest.writeInt(this.mTimezoneType);
		dest.writeString(this.mTimezone);
	}
	
	
	/**
	 * The platform uses this to recreate instances, for example when CDPIssue reads its nested
	 * publishing date with readParcelable.
	 */
	public static final Parcelable.Creator<CDPDate> CREATOR = new Parcelable.Creator() {
		public CDPDate createFromParcel(Parcel source) {
			return new CDPDate(source);  
		}
		
		public CDPDate[] newArray(int size) {
			return new CDPDate[size];
		}
	};

	/**
	 * Must read in the exact order that writeToParcel writes; reading the two strings in another
	 * order would swap the date text and the timezone name.
	 */
	public CDPDate(Parcel aParcel) {
		mDate 				= aParcel.readString();
		mTimezoneType	= aParcel.readInt();
		mTimezone 		= aParcel.readString();
		
	}
	
}
