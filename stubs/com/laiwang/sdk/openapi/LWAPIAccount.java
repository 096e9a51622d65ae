// Stand-in for the Laiwang SDK's LWAPIAccount: the API account sent over the channel (com.laiwang.sdk.channel.IILWAPIChannel).
package com.laiwang.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

public class LWAPIAccount implements Parcelable {
    public String appId;
    public String token;

    public LWAPIAccount() {
    }

    public LWAPIAccount(String appId, String token) {
        this.appId = appId;
        this.token = token;
    }

    /** 读回对方以 writeToParcel 写出的账号信息到本对象 */
    public void readFromParcel(Parcel in) {
        appId = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appId);
        out.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LWAPIAccount> CREATOR = new Creator<LWAPIAccount>() {
        @Override
        public LWAPIAccount createFromParcel(Parcel in) {
            LWAPIAccount account = new LWAPIAccount();
            account.readFromParcel(in);
            return account;
        }

        @Override
        public LWAPIAccount[] newArray(int size) {
            return new LWAPIAccount[size];
        }
    };
}
