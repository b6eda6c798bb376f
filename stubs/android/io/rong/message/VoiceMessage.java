// Stand-in for RongCloud IM 1.x io.rong.message.VoiceMessage: a voice clip; the wire form carries the audio bytes (Base64) and the duration in seconds.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.core.resource.ResourceManager;
import com.sea_monster.core.resource.model.Resource;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;

/**
 * The sender's uri is the recorded file (a plain path or a file: Uri). A received clip is written
 * to the chat cache and uri is that file.
 */
@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends RongIMClient.MessageContent {
    private Uri uri;
    private int duration;

    public VoiceMessage() {
    }

    public VoiceMessage(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        duration = in.readInt();
    }

    /**
     * {"content": Base64 audio, "duration": seconds}.
     */
    public VoiceMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            duration = jsonObj.optInt("duration");
            if (jsonObj.has("content")) {
                byte[] audio = Base64.getDecoder().decode(jsonObj.getString("content"));
                uri = Uri.fromFile(ResourceManager.getInstance().put(audio, ".amr"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("duration", duration);
            if (uri != null) {
                File file = ResourceManager.getInstance().getFile(new Resource(uri));
                if (file.isFile()) {
                    jsonObj.put("content", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, 0);
        dest.writeInt(duration);
    }

    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
