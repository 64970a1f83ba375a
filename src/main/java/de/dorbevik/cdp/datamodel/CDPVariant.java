/*
 * Holds one purchasable variant of an issue, filled from JSON via Gson using the names in the
 * SerializedName annotations, and lets it cross Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the six fields in the same order.
 */
package de.dorbevik.cdp.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CDPVariant implements Parcelable{

    @Expose
	@SerializedName("id")
	private int variantId;
	@Expose
	@SerializedName("name")
	private String variantName;
	@Expose
	@SerializedName("downloadURL")
	private String downloadUrl;
	@Expose
	@SerializedName("purchased")
	private Boolean purchased;
    @Expose
    @SerializedName("externalProductId")
    private String externalProductId;
    @Expose
    @SerializedName("googlePlayPurchaseId")
    private String googlePlayPurchaseId;


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(variantId);
		dest.writeString(variantName);
		dest.writeString(downloadUrl);
		// Encodes purchased inverted, 0 for true and 1 for false, matching the read in the Parcel
		// constructor. It must be non-null here because it is unboxed.
		dest.writeInt((purchased)?0:1);
        dest.writeString(externalProductId);
        dest.writeString(googlePlayPurchaseId);
	}
	
	/**
	 * Android looks up this static CREATOR field by name to recreate instances from a Parcel.
	 */
	public static final Parcelable.Creator<CDPVariant> CREATOR = new Parcelable.Creator<CDPVariant>() {
        public CDPVariant createFromParcel(Parcel in) {
            return new CDPVariant(in);
        }

        public CDPVariant[] newArray(int size) {
            return new CDPVariant[size];
        }
    };
	
    public CDPVariant(int variantId, String variantName, String downloadUrl, Boolean purchased, String externalProductId, String googlePlayPurchaseId) {
		super();
		this.variantId = variantId;
		this.variantName = variantName;
		this.downloadUrl = downloadUrl;
		this.purchased = purchased;
        this.externalProductId = externalProductId;
        this.googlePlayPurchaseId = googlePlayPurchaseId;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later field.
	 */
	public CDPVariant(Parcel in) {
		variantId = in.readInt();
		variantName = in.readString();
		downloadUrl = in.readString();
		purchased = (in.readInt()==0);
        externalProductId = in.readString();
        googlePlayPurchaseId = in.readString();
	}

	/**
	 * Leaves every field at its default, so purchased stays null until it is set.
	 */
	public CDPVariant() {
	}

	public String getmDownloadURL() {
        return downloadUrl;
	}

    public String getmExternalProductId() {return this.externalProductId;}
    public String getmGooglePlayPurchaseId() {return googlePlayPurchaseId;}
	public int getmId() {
		return variantId;
	}
	public String getmName() {
		return variantName;
	}

	/**
	 * Returns null if purchased was never set. Callers that use it as a condition unbox it and
	 * need a value.
	 */
	public Boolean getmPurchased() { return this.purchased; }

	public void setmDownloadURL(String downloadUrl) {this.downloadUrl = downloadUrl;}
	public void setmGooglePlayPurchaseId(String googlePlayPurchaseId) {this.googlePlayPurchaseId = googlePlayPurchaseId;}
	public void setmId(int variantId) { this.variantId = variantId; }
	public void setmName(String variantName) {this.variantName = variantName;}
	public void setmPurchased(Boolean purchased) {this.purchased = purchased;}
	


}
