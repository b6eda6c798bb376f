// Stand-in for RongCloud IM 1.x io.rong.message.ImageMessage: an image message; the wire form carries the thumbnail bytes (Base64) and the uploaded image's URL.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

/**
 * On the sending side thumUri and localUri are local files. Sending uploads the local file and
 * sets remoteUri. On the receiving side the thumbnail is written to the chat cache (thumUri) and
 * localUri stays null.
 */
@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends JsonMessage {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;

    public ImageMessage() {
    }

    public ImageMessage(Parcel in) {
        thumUri = readUri(in);
        localUri = readUri(in);
        remoteUri = readUri(in);
    }

    /**
     * {"content": Base64 thumbnail, "imageUri": remote URL}; either key may be missing.
     */
    public ImageMessage(byte[] data) {
        decode(data);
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

    @Override
    protected void read(JSONObject json) throws Exception {
        thumUri = optFile(json, "content", ".jpg");
        remoteUri = optUri(json, "imageUri");
    }

    /**
     * The thumbnail is the file at thumUri, or at localUri when there is no thumUri; it is left out
     * when neither can be read.
     */
    @Override
    protected void write(JSONObject json) throws Exception {
        putFile(json, "content", thumUri != null ? thumUri : localUri);
        putUri(json, "imageUri", remoteUri);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(thumUri, 0);
        dest.writeParcelable(localUri, 0);
        dest.writeParcelable(remoteUri, 0);
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = creator(ImageMessage::new, ImageMessage[]::new);
}
