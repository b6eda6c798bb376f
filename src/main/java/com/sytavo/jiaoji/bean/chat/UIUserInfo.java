/*
 * Parcelable holder for a chat user's id, avatar id, nickname and sex, with the same four fields
 * and parcel layout as UISystem; writeToParcel and the Parcel constructor must keep one field
 * order.
 */
package com.sytavo.jiaoji.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class UIUserInfo implements Parcelable {

    /**
     * 用户ID
     */
    private long uid;
    /**
     * 头像
     */
    private long avatarId;
    /**
     * 用户昵称
     */
    private String uname;
    /**
     * 性别
     */
    private int sex;

    /**
     * Reads uid, avatarId, uname, sex in exactly the order writeToParcel writes them; two longs, a
     * string and an int.
     */
    public UIUserInfo(Parcel in) {
        this.uid = in.readLong();
        this.avatarId = in.readLong();
        this.uname = in.readString();
        this.sex = in.readInt();
    }


    /**
     * Leaves uid, avatarId and sex at 0 and uname null until the setters run.
     */
    public UIUserInfo() {
        super();
    }

    public UIUserInfo(long uid, long avatarId, String uname, int sex) {
        this.uid = uid;
        this.avatarId = avatarId;
        this.uname = uname;
        this.sex = sex;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(long avatarId) {
        this.avatarId = avatarId;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order or to the field set must be mirrored in the Parcel constructor,
        // or every read after the first change is shifted.
        dest.writeLong(this.uid);
        dest.writeLong(this.avatarId);
        dest.writeString(this.uname);
        dest.writeInt(this.sex);
    }

    /**
     * Used by Android to rebuild UIUserInfo instances and arrays from a parcel.
     */
    public static final Creator<UIUserInfo> CREATOR = new Creator<UIUserInfo>() {

        @Override
        public UIUserInfo createFromParcel(Parcel source) {
            return new UIUserInfo(source);
        }

        @Override
        public UIUserInfo[] newArray(int size) {
            return new UIUserInfo[size];
        }
    };

}
