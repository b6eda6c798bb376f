// Stand-in for RongCloud IM 1.x io.rong.message.TextMessage: a text message; wire form is the UTF-8 JSON {"content":...}.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends JsonMessage {
    private String content;

    public TextMessage() {
    }

    public TextMessage(Parcel in) {
        content = in.readString();
    }

    public TextMessage(byte[] data) {
        decode(data);
    }

    public static TextMessage obtain(String text) {
        TextMessage model = new TextMessage();
        model.content = text;
        return model;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void read(JSONObject json) {
        content = json.optString("content", null);
    }

    @Override
    protected void write(JSONObject json) throws Exception {
        json.put("content", content);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    public static final Parcelable.Creator<TextMessage> CREATOR = creator(TextMessage::new, TextMessage[]::new);
}
