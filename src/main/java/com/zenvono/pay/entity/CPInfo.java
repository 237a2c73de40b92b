/*
 * Parcelable holder for a game's app id, app key, channel and game name. Both constructors default
 * channel to "Anfan" and gameName to the empty string. The app id and app key can be set through
 * the two-argument constructor.
 */
package com.zenvono.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CPInfo implements Parcelable {

	public String appKey;
	public String appId;
	public String channel;
	public String gameName;
	
	public CPInfo() {
		appKey = "";
		appId = "";
		channel = "Anfan";
		gameName = "";
	}

    public CPInfo(String appId, String appKey) {
        channel = "Anfan";
        gameName = "";
        this.appId = appId;
        this.appKey = appKey;
    }

	@Override
	public final String toString() {
		return "CPInfo [appKey=" + appKey + ", appId="
				+ appId + ", channel=" + channel + ", gameName=" + gameName
				+ ", openOfficialLogin=]";
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * Parcel fields are positional, so this write order (appKey, appId, channel, gameName) must
	 * match the read order in createFromParcel exactly.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appKey);
		dest.writeString(appId);
		dest.writeString(channel);
		dest.writeString(gameName);
	}
	
	public static final Parcelable.Creator<CPInfo> CREATOR
		= new Parcelable.Creator<CPInfo>() {
	    
	    @Override
		public CPInfo createFromParcel(Parcel in) {
	    	// The object starts from the no-argument constructor, and every one of its defaults is
	    	// then overwritten by the parceled values.
	    	CPInfo result = new CPInfo();
	    	
			result.appKey = in.readString();
			result.appId = in.readString();
			result.channel = in.readString();
			result.gameName = in.readString();
			
	        return result;
	    }
	
	    public CPInfo[] newArray(int size) {
	        return new CPInfo[size];
	    }
	};
}
