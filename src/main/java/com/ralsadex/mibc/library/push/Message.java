package com.ralsadex.mibc.library.push;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message. action: 1 opens startActivityIntent, 2 opens url in the browser (asking first on
 * a metered network when nonWifiConfirm), 5 opens url in WebActivity. Read from an intent extra
 * (Parcelable) or from stored JSON (Gson; the intent is not part of the JSON).
 */
public class Message implements Parcelable {

    public int id;
    public int action;
    public String title;
    public String body;
    public String url;
    public boolean nonWifiConfirm;
    public transient Intent startActivityIntent;

    public Message() {
    }

    protected Message(Parcel in) {
        id = in.readInt();
        action = in.readInt();
        title = in.readString();
        body = in.readString();
        url = in.readString();
        nonWifiConfirm = in.readInt() != 0;
        startActivityIntent = in.readParcelable(Intent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(action);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(url);
        dest.writeInt(nonWifiConfirm ? 1 : 0);
        dest.writeParcelable(startActivityIntent, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public String toString() {
        return "Message{id=" + id + ", action=" + action + ", title='" + title + "', url='" + url
                + "', nonWifiConfirm=" + nonWifiConfirm + '}';
    }
}
