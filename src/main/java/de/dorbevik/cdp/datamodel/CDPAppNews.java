/*
 * Holds one news entry read from JSON through Gson, where each exposed field is filled from the
 * key named in its SerializedName, and carries it across Android Parcels. getType turns the
 * free-text type string into a NewsStatus. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, or values shift into the wrong fields.
 */
package de.dorbevik.cdp.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CDPAppNews implements Parcelable {

	@Expose
	@SerializedName("latestNewsId")
	public int mLatestNewsId=0;

	@Expose
	@SerializedName("headline")
	public String mHeadline="";
  	
	@Expose
	@SerializedName("shortText")
	public String mShortText="";
  	
	@Expose
	@SerializedName("recurring")
	public Boolean mRecurring=false;
  	
	@Expose
	@SerializedName("moreInfoURL")
	public String mMoreInfoURL="";

	@Expose
	@SerializedName("type")
	public String mType="";		
	
	
	public CDPAppNews() {}
	
	public static enum NewsStatus {ADVERTISEMENT,INFORMATION,URGENT};
	
	/**
	 * Matches "ad", "info" and "urgent" ignoring case, so "URGENT" gives URGENT. Null and any
	 * other text, such as "advert", fall back to INFORMATION.
	 */
	public NewsStatus getType() {
		if (mType == null) {
			return NewsStatus.INFORMATION;
		} else if (mType.equalsIgnoreCase("ad")) {
			return NewsStatus.ADVERTISEMENT;
		} else if (mType.equalsIgnoreCase("info")) {
			return NewsStatus.INFORMATION;
		} else if (mType.equalsIgnoreCase("urgent")) {
			return NewsStatus.URGENT;
		} else {
			return NewsStatus.INFORMATION;
		}
		
	}
	
	
	/**
	 * Instantiate the object
	 * 
	 * @param aId
	 * @param aHeadline
	 * @param aShortText
	 * @param aRecurring
	 * @param aMoreInfoURL
	 * @param aType
	 */
	public CDPAppNews(int aId,String aHeadline,String aShortText ,Boolean aRecurring,String aMoreInfoURL,String aType) {
		super();
		
		this.mLatestNewsId		= aId;
		this.mHeadline			= aHeadline;
		this.mShortText 		= aShortText;
		this.mRecurring			= aRecurring;
		this.mMoreInfoURL 		= aMoreInfoURL;
		this.mType				= aType;
	}
	
	@Override
	public String toString() {
			
		return "CDPAppNews ["+"mLatestNewsId=" + mLatestNewsId + ", mHeadline=" + mHeadline + ", mShortText="
				+ mShortText + ", mRecurring=" + mRecurring + ", mMoreInfoURL="
				+ mMoreInfoURL + ", mType=" + mType + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mLatestNewsId);
		dest.writeString(this.mHeadline);
		dest.writeString(this.mShortText);
		// The flag is stored inverted: true is written as 0 and false as 1.
		dest.writeInt(this.mRecurring ? 0 : 1);
		dest.writeString(this.mMoreInfoURL);
		dest.writeString(this.mType);
	}
	
	/**
	 * The platform uses this to rebuild instances from a Parcel; it delegates to the Parcel
	 * constructor below.
	 */
	public static final Parcelable.Creator<CDPAppNews> CREATOR = new Parcelable.Creator(){
		@Override
		public CDPAppNews createFromParcel(Parcel source) {
			return new CDPAppNews(source);
		}

		@Override
		public CDPAppNews[] newArray(int size) {
			return new CDPAppNews[size];
		}
	};
	
	
	public CDPAppNews(Parcel aParcel) {
		mLatestNewsId=aParcel.readInt();
		mHeadline=aParcel.readString();
		mShortText=aParcel.readString();
		// Mirrors the write side: 0 maps back to true, so the flag survives a round trip
		// unchanged.
		mRecurring=aParcel.readInt() == 0;
		mMoreInfoURL=aParcel.readString();
		mType=aParcel.readString();
	}
	
}
