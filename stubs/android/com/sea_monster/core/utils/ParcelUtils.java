// Stand-in for sea_monster core (ships with RongCloud IM 1.x) ParcelUtils: writes and reads a nullable Parcelable behind a presence flag.
package com.sea_monster.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

    /**
     * Reads what writeToParcel wrote: flag 1 and the parcelable, or flag 0 for null.
     */
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() == 1) {
            return in.readParcelable(cls.getClassLoader());
        }
        return null;
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T model) {
        if (model == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeParcelable(model, 0);
        }
    }
}
