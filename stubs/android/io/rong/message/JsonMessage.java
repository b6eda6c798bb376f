// Part of the RongCloud IM 1.x stand-in (no library class): the JSON wire form and Parcelable plumbing shared by the built-in message types.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.sea_monster.core.resource.ResourceManager;
import com.sea_monster.core.resource.model.Resource;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.Function;
import java.util.function.IntFunction;

import org.json.JSONObject;

/**
 * A message whose wire form is one UTF-8 JSON object: write() fills it for encode(), and the
 * byte[] constructor hands it to read() through decode(). A broken object is printed and leaves
 * the fields read so far.
 */
public abstract class JsonMessage extends RongIMClient.MessageContent {
    protected abstract void read(JSONObject json) throws Exception;

    protected abstract void write(JSONObject json) throws Exception;

    protected final void decode(byte[] data) {
        try {
            read(new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            write(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The CREATOR of a message type with a Parcel constructor. */
    protected static <T> Parcelable.Creator<T> creator(final Function<Parcel, T> read, final IntFunction<T[]> array) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return read.apply(source);
            }

            @Override
            public T[] newArray(int size) {
                return array.apply(size);
            }
        };
    }

    static Uri readUri(Parcel in) {
        return in.readParcelable(Uri.class.getClassLoader());
    }

    /** The Uri under key, or null when the key is missing. */
    static Uri optUri(JSONObject json, String key) throws Exception {
        return json.has(key) ? Uri.parse(json.getString(key)) : null;
    }

    /** Puts the Uri's text under key; a null Uri leaves the key out. */
    static void putUri(JSONObject json, String key, Uri uri) throws Exception {
        if (uri != null) {
            json.put(key, uri.toString());
        }
    }

    /** The Base64 bytes under key written to the chat cache as a file with this suffix; null when the key is missing. */
    static Uri optFile(JSONObject json, String key, String suffix) throws Exception {
        return json.has(key) ? Uri.fromFile(ResourceManager.getInstance().put(Base64.getDecoder().decode(json.getString(key)), suffix)) : null;
    }

    /** Puts the bytes of the file at uri, in Base64, under key; left out when uri is null or no file is there. */
    static void putFile(JSONObject json, String key, Uri uri) throws Exception {
        if (uri != null) {
            File file = ResourceManager.getInstance().getFile(new Resource(uri));
            if (file.isFile()) {
                json.put(key, Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
            }
        }
    }
}
