// Stand-in for RongCloud IM 1.x io.rong.message.ImageMessage: an image message; the wire form carries the thumbnail bytes (Base64) and the uploaded image's URL.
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
 * On the sending side thumUri and localUri are local files. Sending uploads the local file and
 * sets remoteUri. On the receiving side the thumbnail is written to the chat cache (thumUri) and
 * localUri stays null.
 */
@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends RongIMClient.MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;

    public ImageMessage() {
    }

    public ImageMessage(Parcel in) {
        thumUri = in.readParcelable(Uri.class.getClassLoader());
        localUri = in.readParcelable(Uri.class.getClassLoader());
        remoteUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * {"content": Base64 thumbnail, "imageUri": remote URL}; either key may be missing.
     */
    public ImageMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObj.has("content")) {
                byte[] thumb = Base64.getDecoder().decode(jsonObj.getString("content"));
                thumUri = Uri.fromFile(ResourceManager.getInstance().put(thumb, ".jpg"));
            }
            if (jsonObj.has("imageUri")) {
                remoteUri = Uri.parse(jsonObj.getString("imageUri"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage model = new ImageMessage();
        model.thumUri = thumUri;
        model.localUri = localUri;
        return model;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    /**
     * The thumbnail is the file at thumUri, or at localUri when there is no thumUri; it is left out
     * when neither can be read.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            Uri thumb = thumUri != null ? thumUri : localUri;
            if (thumb != null) {
                File file = ResourceManager.getInstance().getFile(new Resource(thumb));
                if (file.isFile()) {
                    jsonObj.put("content", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
                }
            }
            if (remoteUri != null) {
                jsonObj.put("imageUri", remoteUri.toString());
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
        dest.writeParcelable(thumUri, 0);
        dest.writeParcelable(localUri, 0);
        dest.writeParcelable(remoteUri, 0);
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
