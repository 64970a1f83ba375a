/*
 * Holds the response of the device-status lookup. The JSON keys "success", "debugDevice" and
 * "allFreeDevice" map onto these fields. Because the fields start as false, a key missing from the
 * response leaves its field false rather than null.
 */
package de.dorbevik.cdp.services.restmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceStatus {
    @Expose
    @SerializedName("success")
    public Boolean mSuccess = false;

    @Expose
    @SerializedName("debugDevice")
    public Boolean mDebugDevice = false;

    @Expose
    @SerializedName("allFreeDevice")
    public Boolean mAllFree = false;

}
