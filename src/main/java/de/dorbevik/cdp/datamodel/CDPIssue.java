/*
 * Describes one issue with its metadata, brand, documents, variants and folders, filled by Gson
 * from JSON, and moves it between Android components as a Parcelable. Nested CDPDate and CDPBrand
 * values are written with writeParcelable and the three lists with writeList; the Parcel
 * constructor reads everything back in the same order. Several getters substitute a default when
 * the field is null: empty strings for ident and name, "Interactive" for the issue type, "99.99"
 * for the price and a fresh placeholder date for the publishing date. The other getters return the
 * raw field, which may be null.
 */
package de.dorbevik.cdp.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CDPIssue implements Parcelable {

	/**
	 * Default returned by getmIssueType when no issueType was set.
	 */
	private static final String ISSUE_INTERACTIVE = "Interactive";
	
	@Expose
	@SerializedName("id")
	private int 		  mId;
	
	@Expose
	@SerializedName("ident")
	private String mIdent;

	@Expose
	@SerializedName("name")
	private String mName;
	
	@Expose
	@SerializedName("coverURL")
	private String mCoverURL;
	
	@Expose
	@SerializedName("publishingDate")
	private CDPDate mPublishingDate;
	
	@Expose
	@SerializedName("price")
	private String mPrice;
	
	@Expose
	@SerializedName("year")
	private String mYear;
	
	@Expose
	@SerializedName("state")
	private String mState;
	
	@Expose
	@SerializedName("externalProductId")
	private String mExternalProductId;
	
	@Expose
	@SerializedName("preferredOrientation")
	private String mPreferredOrientation;
	
	@Expose
	@SerializedName("mediaBaseURL")
	private String mMediaBaseURL;
	
	
	@Expose
	@SerializedName("version")
	private int mVersion;
	 
	@Expose
	@SerializedName("description")
	private String mDescription;

	@Expose
	@SerializedName("issueType")
	private String mIssueType;
	
	@Expose
	@SerializedName("brand")
	private CDPBrand mBrand;
	
	/**
	 * Public, so callers can also change the list directly and not only through the setter.
	 */
	@SerializedName("documents")
	@Expose
	public List<CDPDocument> mDocuments;
	
	@SerializedName("variants")
	@Expose
	public List<CDPVariant> mVariant;

    @Expose
    @SerializedName("folders")
    private ArrayList<String> mFolders;


	
	/**
	 * Reads fields in exactly the order that writeToParcel writes them; a field added on one side
	 * must go into the same slot on the other. Nested objects are read with their own class
	 * loaders so that their creators can be found.
	 */
	public CDPIssue(Parcel aParcel) {
		mId                    = aParcel.readInt();
		mIdent                 = aParcel.readString();
		mName                  = aParcel.readString();
		mCoverURL              = aParcel.readString();
		mPublishingDate        = aParcel.readParcelable(CDPDate.class.getClassLoader());
		mPrice                 = aParcel.readString();
		mYear                  = aParcel.readString();
		mState                 = aParcel.readString();
		mExternalProductId     = aParcel.readString();
		mPreferredOrientation  = aParcel.readString();
		mMediaBaseURL          = aParcel.readString();
		mVersion               = aParcel.readInt();
		mDescription           = aParcel.readString();
		mIssueType             = aParcel.readString();
		mBrand       	       = aParcel.readParcelable(CDPBrand.class.getClassLoader());
		// Each list is created empty here and then filled by readList, so after a round trip the
		// lists are never null: a null list is written as a count of -1 and comes back empty.
		mDocuments             = new ArrayList<CDPDocument>();
		aParcel.readList(mDocuments, CDPDocument.class.getClassLoader());
		mVariant               = new ArrayList<CDPVariant>();
		aParcel.readList(mVariant, CDPVariant.class.getClassLoader());
        mFolders               = new ArrayList<String>();
        aParcel.readList(mFolders, String.class.getClassLoader());
	}
	
	public CDPBrand getmBrand() {
		return mBrand;
	}


	public String getmCoverURL() {
		return mCoverURL;
	}


	public String getmDescription() {
		return mDescription;
	}


	/**
	 * Returns the stored list itself, so changes the caller makes show up in this issue.
	 */
	public List<CDPDocument> getmDocuments() {
		return mDocuments;
	}


	public String getmExternalProductId() {
		return mExternalProductId;
	}
	
	public ArrayList<String> getmFolders() {
		return mFolders;
	}


	public int getmId() {
		return mId;
	}


	/**
	 * Null maps to "", so callers can compare or concatenate without a null check.
	 */
	public String getmIdent() {
		return mIdent==null?"":mIdent;
	}


	/**
	 * Falls back to "Interactive" only on null; an empty string is returned as it is.
	 */
	public String getmIssueType() {
		//default to interactive
		return mIssueType==null?ISSUE_INTERACTIVE:mIssueType;
	}


	public String getmMediaBaseURL() {
		return mMediaBaseURL;
	}


	public String getmName() {
		return mName==null?"":mName;
	}


	public String getmPreferredOrientation() {
		return mPreferredOrientation;
	}


	/**
	 * Null yields the fixed text "99.99", while the stored field stays null.
	 */
	public String getmPrice() {
		return mPrice==null?"99.99":mPrice;
	}

	/**
	 * When no date is stored, every call builds a new CDPDate("0", 0, "GMT"), so changes made to
	 * the returned object are not kept; use setmPublishingDate to store a date.
	 */
	public CDPDate getmPublishingDate() {
		return mPublishingDate==null?new CDPDate("0",0,"GMT"):mPublishingDate;
	}


	public String getmState() {
		return mState;
	}

	public List<CDPVariant> getmVariant() {
		return mVariant;
	}


	public int getmVersion() {
		return mVersion;
	}


	public String getmYear() {
		return mYear;
	}


	public void setmBrand(CDPBrand mBrand) {
		this.mBrand = mBrand;
	}


	public void setmCoverURL(String mCoverURL) {
		this.mCoverURL = mCoverURL;
	}


	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}


	public void setmDocuments(List<CDPDocument> mDocuments) {
		this.mDocuments = mDocuments;
	}


	public void setmExternalProductId(String mExternalProductId) {
		this.mExternalProductId = mExternalProductId;
	}

    public void setmFolders(ArrayList<String> mFolders) {
        this.mFolders = mFolders;
    }


    public void setmId(int mId) {
		this.mId = mId;
	}


	public void setmIdent(String mIdent) {
		this.mIdent = mIdent;
	}


	public void setmIssueType(String mIssueType) {
		this.mIssueType = mIssueType;
	}


	public void setmMediaBaseURL(String mMediaBaseURL) {
		this.mMediaBaseURL = mMediaBaseURL;
	}


	public void setmName(String mName) {
		this.mName = mName;
	}


	public void setmPreferredOrientation(String mPreferredOrientation) {
		this.mPreferredOrientation = mPreferredOrientation;
	}


	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public void setmPublishingDate(CDPDate mPublishingDate) {
		this.mPublishingDate = mPublishingDate;
	}


	public void setmState(String mState) {
		this.mState = mState;
	}


	public void setmVariant(List<CDPVariant> mVariant) {
		this.mVariant = mVariant;
	}


	public void setmVersion(int mVersion) {
		this.mVersion = mVersion;
	}


	public void setmYear(String mYear) {
		this.mYear = mYear;
	}

	@Override
	public String toString() {
		// Lists only some fields: id, ident, name, date, type, brand and folders.
		return "CDPIssue [mId=" + mId + ", mIdent=" + mIdent + ", mName=" + mName + ", mPublishingDate="
				+ mPublishingDate + ", mIssueType=" + mIssueType + ", mBrand=" + mBrand +  "mFolders=" +
                mFolders +"]";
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
		dest.writeString(this.mCoverURL);
		// writeParcelable records the nested object's class before its content, so readParcelable
		// can pick the matching creator; a null date or brand is written as null and read back as
		// null.
		dest.writeParcelable(this.mPublishingDate,flags);
				
		dest.writeString(this.mPrice);
		dest.writeString(this.mYear);
		dest.writeString(this.mState);
		dest.writeString(this.mExternalProductId);
		dest.writeString(this.mPreferredOrientation);
		dest.writeString(this.mMediaBaseURL);
		dest.writeInt(this.mVersion);
		dest.writeString(this.mDescription);
		dest.writeString(this.mIssueType);
		dest.writeParcelable(this.mBrand,flags);
		// writeList writes each element together with its type, so the document and variant
		// elements must themselves be Parcelable, while the folders are written as plain strings.
		dest.writeList(this.mDocuments);
		dest.writeList(this.mVariant);
        dest.writeList(this.mFolders);

	}
	
	
	public static final Parcelable.Creator<CDPIssue> CREATOR = new Parcelable.Creator(){
		@Override
		public CDPIssue createFromParcel(Parcel source) {
			return new CDPIssue(source);
		}

		@Override
		public CDPIssue[] newArray(int size) {
			return new CDPIssue[size];
		}
	};
	
}
