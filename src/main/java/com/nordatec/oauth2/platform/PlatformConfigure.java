/*
 * Flattens to a Parcel as an int followed by three strings and is rebuilt from one in the same
 * order. Getters expose the three strings but not the id.
 */
package com.nordatec.oauth2.platform;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One provider's settings from assets/OAuth2.xml: its id, app key, app secret and redirect URL.
 */
public class PlatformConfigure implements Parcelable {
    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<PlatformConfigure> CREATOR = new PlatformConfigureCreator();

    private int id;
    private String appKey;
    private String appSecret;
    private String redirectUrl;

    public PlatformConfigure(int id, String appKey, String appSecret, String redirectUrl) {
        this.id = id;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.redirectUrl = redirectUrl;
    }

    /**
     * Reads in the same order that writeToParcel writes; changing one order without the other
     * shifts every field.
     */
    PlatformConfigure(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(redirectUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
