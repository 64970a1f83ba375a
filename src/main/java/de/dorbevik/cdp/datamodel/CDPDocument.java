/*
 * Describes one document: id, name, ident, cover URL, page count and version, each filled by Gson
 * from its JSON key. CDPIssue keeps a list of these and writes that list into its own Parcel, so
 * this class's Parcel layout is used nested inside an issue. The writer and the Parcel constructor
 * must agree on the order: an int, three strings, then two ints.
 */
package de.dorbevik.cdp.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CDPDocument implements Parcelable {
	@Expose
	@SerializedName("id")
	private int mId;

	@Expose
	@SerializedName("name")
	private String mName;
	
	@Expose
	@SerializedName("ident")
	private String mIdent;
	
	@Expose
	@SerializedName("coverURL")
	private String mCoverURL;
	
	@Expose
	@SerializedName("numberOfPages")
	private int mNumberOfPages;
	
	@Expose
	@SerializedName("version")
	private int mVersion;	
	
	/**
	 * Fields stay 0 or null until they are set; no defaults are substituted here, unlike several
	 * CDPIssue getters.
	 */
	public CDPDocument() {}
	
	
	/**
	 * Copies each argument into its field without checks; null strings and negative counts are
	 * stored as given.
	 */
	public CDPDocument(int aId, String aName,String aIdent,String aCoverURL, int aNumberOfPages, int aVersion)	{
		super();
		mId                = aId;
		mName              = aName;
		mIdent             = aIdent;
		mCoverURL          = aCoverURL;
		mNumberOfPages     = aNumberOfPages;
		mVersion           = aVersion;
		
	}


	/**
	 * @return the mId
	 */
	public int getmId() {
		return mId;
	}


	/**
	 * @return the mName
	 */
	public String getmName() {
		return mName;
	}


	/**
	 * @return the mIdent
	 */
	public String getmIdent() {
		return mIdent;
	}


	/**
	 * @return the mCoverURL
	 */
	public String getmCoverURL() {
		return mCoverURL;
	}


	/**
	 * @return the mNumberOfPages
	 */
	public int getmNumberOfPages() {
		return mNumberOfPages;
	}


	/**
	 * @return the mVersion
	 */
	public int getmVersion() {
		return mVersion;
	}


	/**
	 * @param m_Id the mId to set
	 */
	public void setmId(int m_Id) {
		this.mId = m_Id;
	}


	/**
	 * @param m_Name the mName to set
	 */
	public void setmName(String m_Name) {
		this.mName = m_Name;
	}


	/**
	 * @param m_Ident the mIdent to set
	 */
	public void setmIdent(String m_Ident) {
		this.mIdent = m_Ident;
	}


	/**
	 * @param m_CoverURL the mCoverURL to set
	 */
	public void setmCoverURL(String m_CoverURL) {
		this.mCoverURL = m_CoverURL;
	}


	/**
	 * @param m_NumberOfPages the mNumberOfPages to set
	 */
	public void setmNumberOfPages(int m_NumberOfPages) {
		this.mNumberOfPages = m_NumberOfPages;
	}


	/**
	 * @param m_Version the mVersion to set
	 */
	public void setmVersion(int m_Version) {
		this.mVersion = m_Version;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}



	/**
	 * A new field has to be added at the same position both here and in the Parcel constructor,
	 * because the Parcel holds only the values in sequence and no names.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mId);
		dest.writeString(this.mName);
		dest.writeString(this.mIdent);
		dest.writeString(this.mCoverURL);
		dest.writeInt(this.mNumberOfPages);
		dest.writeInt(this.mVersion);		
		
	}
	
	
	/**
	 * CDPIssue reads its document list through a call that finds this creator by class, so each
	 * element is rebuilt through the Parcel constructor.
	 */
	public static final Parcelable.Creator<CDPDocument> CREATOR = new Parcelable.Creator() {
		public CDPDocument createFromParcel(Parcel source) {
			return new CDPDocument(source);  
		}
		
		public CDPDocument[] newArray(int size) {
			return new CDPDocument[size];
		}
	};

	/**
	 * Reads back in write order: id, name, ident, cover URL, page count, version.
	 */
	public CDPDocument(Parcel aParcel) {
		mId = aParcel.readInt();
		mName = aParcel.readString();
		mIdent = aParcel.readString();
		mCoverURL = aParcel.readString();
		mNumberOfPages = aParcel.readInt();
		mVersion = aParcel.readInt();		
	}
	
}
