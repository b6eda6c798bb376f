// Stand-in for RongCloud IM 1.x io.rong.message.VoiceMessage: a voice clip; the wire form carries the audio bytes (Base64) and the duration in seconds.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * The sender's uri is the recorded file (a plain path or a file: Uri). A received clip is written
 * to the chat cache and uri is that file.
 */
@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends JsonMessage {
    private Uri uri;
    private int duration;

    public VoiceMessage() {
    }

    public VoiceMessage(Parcel in) {
        uri = readUri(in);
        duration = in.readInt();
    }

    /**
     * {"content": Base64 audio, "duration": seconds}.
     */
    public VoiceMessage(byte[] data) {
        decode(data);
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage model = new VoiceMessage();
        model.uri = uri;
        model.duration = duration;
        return model;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    protected void read(JSONObject json) throws Exception {
        duration = json.optInt("duration");
        uri = optFile(json, "content", ".amr");
    }

    @Override
    protected void write(JSONObject json) throws Exception {
        json.put("duration", duration);
        putFile(json, "content", uri);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, 0);
        dest.writeInt(duration);
    }

    public static final Parcelable.Creator<VoiceMessage> CREATOR = creator(VoiceMessage::new, VoiceMessage[]::new);
}
