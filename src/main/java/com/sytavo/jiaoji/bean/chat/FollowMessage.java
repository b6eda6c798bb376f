/*
 * Custom chat message reporting a follow: a user's uid, avatar id, name, gender, age, ryuid and a
 * time value. encode and the byte[] constructor convert to and from UTF-8 JSON, and writeToParcel
 * with the Parcel constructor, used through CREATOR, move it between Android components. Unlike
 * the other chat messages, decoding treats every key as optional. The seven-argument constructor
 * and obtain set all fields.
 */
package com.sytavo.jiaoji.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both ends must use this tag value so the messaging library maps the payload to this class.
 */
@MessageTag(value = "SWRC:FollowMsg", flag = 3)
public class FollowMessage extends RongIMClient.MessageContent {

    private long uid;
    private long avatarid;
    private String uname;
    private int gender;
    private int age;
    private String ryuid;
    private long time;
    
    /**
     * Parameter order (uid, uname, avatarid, ...) differs from the parcel field order (uid,
     * avatarid, uname, ...); only the parcel writer and reader must agree.
     */
    public FollowMessage(long uid, String uname, long avatarid, int gender, int age, String ryuid, long time) {
        this.uid = uid;
        this.uname = uname;
        this.avatarid = avatarid;
        this.gender = gender;
        this.age = age;
        this.ryuid = ryuid;
        this.time = time;
    }

    /**
     * Reads follow the writeToParcel order exactly: long, long, string, int, int, string, long.
     */
    public FollowMessage(Parcel in) {
        uid = in.readLong();
        avatarid = in.readLong();
        uname = in.readString();
        gender = in.readInt();
        age = in.readInt();
        ryuid = in.readString();
        time = in.readLong();
    }

    public FollowMessage() {
    }

    /**
     * Each key is read only if present, so a missing key leaves that field at 0 or null. A present
     * key of the wrong type still throws, and the printed exception stops the remaining reads.
     * Example: {"uid":7,"age":"x"} sets uid 7, skips the absent keys, fails on age, and leaves
     * ryuid and time unset.
     */
    public FollowMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("uid")) {
                setUid(jsonObj.getLong("uid"));
            }
            if (jsonObj.has("uname")) {
                setUname(jsonObj.getString("uname"));
            }
            if (jsonObj.has("avatarid")) {
                setAvatarid(jsonObj.getLong("avatarid"));
            }
            if (jsonObj.has("gender")) {
                setGender(jsonObj.getInt("gender"));
            }
            if (jsonObj.has("age")) {
                setAge(jsonObj.getInt("age"));
            }
            if (jsonObj.has("ryuid")) {
                setRyuid(jsonObj.getString("ryuid"));
            }
            if (jsonObj.has("time")) {
                setTime(jsonObj.getLong("time"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(avatarid);
        dest.writeString(uname);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(ryuid);
        dest.writeLong(time);
    }

    /**
     * All seven fields are always put. When uname or ryuid is null, org.json drops that key, which
     * the decoder tolerates because it checks has for every key.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("avatarid", avatarid);
            jsonObj.put("uname", uname);
            jsonObj.put("gender", gender);
            jsonObj.put("age", age);
            jsonObj.put("ryuid", ryuid);
            jsonObj.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] data = null;
        try {
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }

    public static final Parcelable.Creator<FollowMessage> CREATOR = new Parcelable.Creator<FollowMessage>() {
        @Override
        public FollowMessage createFromParcel(Parcel source) {
            return new FollowMessage(source);
        }

        @Override
        public FollowMessage[] newArray(int size) {
            return new FollowMessage[size];
        }
    };

    /**
     * obtain takes the same argument order as the seven-argument constructor and assigns each
     * field through its setter.
     */
    public static FollowMessage obtain(long uid, String uname, long avatarid, int gender, int age, String ryuid,
            long time) {

        FollowMessage model = new FollowMessage();
        model.setUid(uid);
        model.setUname(uname);
        model.setAvatarid(avatarid);
        model.setGender(gender);
        model.setAge(age);
        model.setRyuid(ryuid);
        model.setTime(time);

        return model;
    }
    
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getAvatarid() {
        return avatarid;
    }

    public void setAvatarid(long avatarid) {
        this.avatarid = avatarid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getRyuid() {
        return ryuid;
    }

    public void setRyuid(String ryuid) {
        this.ryuid = ryuid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
