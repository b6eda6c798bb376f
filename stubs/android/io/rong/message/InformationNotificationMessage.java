// Stand-in for RongCloud IM 1.x io.rong.message.InformationNotificationMessage: a grey information line in a conversation (stored, not counted as unread); wire form {"message","extra"}.
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:InfoNtf", flag = 1)
public class InformationNotificationMessage extends JsonMessage {
    private String message;
    private String extra;

    public InformationNotificationMessage() {
    }

    public InformationNotificationMessage(Parcel in) {
        message = in.readString();
        extra = in.readString();
    }

    public InformationNotificationMessage(byte[] data) {
        decode(data);
    }

    @Override
    protected void read(JSONObject json) {
        message = json.optString("message", null);
        extra = json.optString("extra", null);
    }

    @Override
    protected void write(JSONObject json) throws Exception {
        json.put("message", message);
        json.put("extra", extra);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<InformationNotificationMessage> CREATOR = creator(InformationNotificationMessage::new,
            InformationNotificationMessage[]::new);
}
