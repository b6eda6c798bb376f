// Stand-in for RongCloud IM 1.x io.rong.message.LocationMessage: a shared position; wire form {"latitude","longitude","poi","imgUri"}.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;

import org.json.JSONObject;

@MessageTag(value = "RC:LBSMsg", flag = 3)
public class LocationMessage extends JsonMessage {
    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;

    public LocationMessage() {
    }

    public LocationMessage(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        poi = in.readString();
        imgUri = readUri(in);
    }

    public LocationMessage(byte[] data) {
        decode(data);
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage model = new LocationMessage();
        model.lat = lat;
        model.lng = lng;
        model.poi = poi;
        model.imgUri = imgUri;
        return model;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    @Override
    protected void read(JSONObject json) throws Exception {
        lat = json.optDouble("latitude");
        lng = json.optDouble("longitude");
        poi = json.optString("poi", null);
        imgUri = optUri(json, "imgUri");
    }

    @Override
    protected void write(JSONObject json) throws Exception {
        json.put("latitude", lat);
        json.put("longitude", lng);
        json.put("poi", poi);
        putUri(json, "imgUri", imgUri);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(poi);
        dest.writeParcelable(imgUri, 0);
    }

    public static final Parcelable.Creator<LocationMessage> CREATOR = creator(LocationMessage::new, LocationMessage[]::new);
}
