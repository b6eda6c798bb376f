/*
 * Parcelable holder for a single string, the chat room title. The Parcel constructor and
 * writeToParcel must stay symmetric, so any new field has to be written and read at the same
 * position in both.
 */
package com.sytavo.jiaoji.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Display info of a chat-room conversation, carried inside a parcelled UIConversation.
 */
public class UIChatroomInfo implements Parcelable {

    private String title;

    public UIChatroomInfo() {
    }

    public UIChatroomInfo(Parcel in) {
        this.title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
    }

    /**
     * The framework finds this by name when unparcelling; newArray lets typed arrays of this class
     * be rebuilt.
     */
    public static final Creator<UIChatroomInfo> CREATOR = new Creator<UIChatroomInfo>() {

        @Override
        public UIChatroomInfo createFromParcel(Parcel source) {
            return new UIChatroomInfo(source);
        }

        @Override
        public UIChatroomInfo[] newArray(int size) {
            return new UIChatroomInfo[size];
        }
    };
}
