/*
 * Holds the response of the support-case-ID request: a success flag read from "success" and a
 * device ID read from "deviceId". Keys missing from the response leave the field initializers in
 * place.
 */
package de.dorbevik.cdp.services.restmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SupportID {
    @Expose
    @SerializedName("success")
    public Boolean mSucceded = false;

    @Expose
    @SerializedName("deviceId")
    public String mDeviceId = "";

    @Override
    public String toString() {
        // Lists the ID before the flag, for example SupportID{mDeviceId='x1', mSucceded=true}.
        final StringBuilder sb = new StringBuilder("SupportID{");
        sb.append("mDeviceId='").append(mDeviceId).append('\'');
        sb.append(", mSucceded=").append(mSucceded);
        sb.append('}');
        return sb.toString();
    }
}
