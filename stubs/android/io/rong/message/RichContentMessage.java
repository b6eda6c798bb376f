// Stand-in for RongCloud IM 1.x io.rong.message.RichContentMessage: a title, text, image URL and link; wire form {"title","content","imageUri","url"}.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:ImgTextMsg", flag = 3)
public class RichContentMessage extends JsonMessage {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public RichContentMessage() {
    }

    public RichContentMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        url = in.readString();
    }

    public RichContentMessage(byte[] data) {
        decode(data);
    }

    @Override
    protected void read(JSONObject json) {
        title = json.optString("title", null);
        content = json.optString("content", null);
        imgUrl = json.optString("imageUri", null);
        url = json.optString("url", null);
    }

    @Override
    protected void write(JSONObject json) throws Exception {
        json.put("title", title);
        json.put("content", content);
        json.put("imageUri", imgUrl);
        json.put("url", url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<RichContentMessage> CREATOR = creator(RichContentMessage::new, RichContentMessage[]::new);
}
