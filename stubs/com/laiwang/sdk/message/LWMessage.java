// Stand-in for the Laiwang SDK's LWMessage: the message sent over the channel (com.laiwang.sdk.channel.IILWAPIChannel).
package com.laiwang.sdk.message;

import android.os.Parcel;
import android.os.Parcelable;

public class LWMessage implements Parcelable {
    public String title;
    public String content;

    public LWMessage() {
    }

    public LWMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LWMessage> CREATOR = new Creator<LWMessage>() {
        @Override
        public LWMessage createFromParcel(Parcel in) {
            return new LWMessage(in.readString(), in.readString());
        }

        @Override
        public LWMessage[] newArray(int size) {
            return new LWMessage[size];
        }
    };
}
