/*
 * Carries the notice in two forms that hold the same four fields. encode builds a JSON payload
 * that the byte[] constructor reads back. writeToParcel writes a Parcel that CREATOR turns back
 * into an object through the Parcel constructor, so the message can be passed between components.
 * obtain is a factory that sets all four fields through the setters.
 */
package com.sytavo.jiaoji.bean.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice from the operators (交集小秘书): title, body, an optional picture and an optional web
 * link that opens when the notice is tapped. The server sends it under this tag.
 */
@MessageTag(value = "SWRC:SystemNoticeMsg", flag = 3)
public class SystemNoticeMessage extends RongIMClient.MessageContent {

    /**
     * All four fields are null until set; the byte[] constructor leaves imgUrl and webUrl null
     * when the payload lacks them.
     */
    private String title;
    private String content;
    private String imgUrl;
    private String webUrl;

    public SystemNoticeMessage(String title, String content, String imgUrl, String webUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.webUrl = webUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    public SystemNoticeMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        webUrl = in.readString();
    }

    public SystemNoticeMessage() {
    }

    /**
     * Decodes the encode() payload. title and content are required in that order, and the first
     * missing key aborts the rest; imgUrl and webUrl are optional.
     */
    public SystemNoticeMessage(byte[] data) {

        // Stays null only if UTF-8 were unsupported, and every Java platform is required to
        // support it.
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // A JSONException is only printed, never thrown, so a caller gets a partly filled object
        // rather than an error.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setTitle(jsonObj.getString("title"));
            setContent(jsonObj.getString("content"));
            // has() is checked first because getString throws on a missing key, which would end
            // the decode at that point.
            if (jsonObj.has("imgUrl")) {
                setImgUrl(jsonObj.getString("imgUrl"));
            }
            if (jsonObj.has("webUrl")) {
                setWebUrl(jsonObj.getString("webUrl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing here writes file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position; writeString accepts null, and readString gives it back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(webUrl);
    }

    @Override
    public byte[] encode() {
        // put with a null value removes the key, so a null title or content is also absent from
        // the payload.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("content", content);
            // An empty picture or link is left out, so it arrives as null.
            if (!TextUtils.isEmpty(imgUrl)) {
                jsonObj.put("imgUrl", imgUrl);
            }
            if (!TextUtils.isEmpty(webUrl)) {
                jsonObj.put("webUrl", webUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        byte[] data = null;
        try {
            // Example: title "Hi", content "Body" and empty imgUrl and webUrl encode to
            // {"title":"Hi","content":"Body"}.
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Null if the byte conversion failed.
        return data;
    }

    /**
     * Required by Parcelable; the framework finds this static field by name to rebuild the message
     * from a Parcel.
     */
    public static final Parcelable.Creator<SystemNoticeMessage> CREATOR = new Parcelable.Creator<SystemNoticeMessage>() {
        @Override
        public SystemNoticeMessage createFromParcel(Parcel source) {
            return new SystemNoticeMessage(source);
        }

        @Override
        public SystemNoticeMessage[] newArray(int size) {
            return new SystemNoticeMessage[size];
        }
    };

    /**
     * Unlike encode, obtain stores empty strings as given; they are dropped only when the message
     * is encoded.
     */
    public static SystemNoticeMessage obtain(String title, String content, String imgUrl, String webUrl) {

        SystemNoticeMessage model = new SystemNoticeMessage();
        model.setTitle(title);
        model.setContent(content);
        model.setImgUrl(imgUrl);
        model.setWebUrl(webUrl);

        return model;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
