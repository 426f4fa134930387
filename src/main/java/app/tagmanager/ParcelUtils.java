/*
 * Binder parcel helpers; the write and read sides must be used in pairs so the flags and fields
 * line up.
 */
package app.tagmanager;

import android.os.BadParcelableException;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel helpers of the binder calls. A nullable parcelable travels as an int flag (0 = null)
 * followed by its contents.
 */
public final class ParcelUtils {
    public static final ClassLoader classLoader = ParcelUtils.class.getClassLoader();

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static Object readTypedObject(Parcel parcel, Parcelable.Creator creator) {
        // A flag of 0 gives null without reading further; otherwise the creator reads the contents
        // that follow.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void writeBinder(Parcel parcel, IInterface value) {
        // A null interface is written as a null binder.
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void enforceNoDataAvail(Parcel parcel) {
        // dataAvail counts the bytes after the read position, so a reader that consumed fewer
        // fields than were written fails here.
        int unread = parcel.dataAvail();
        if (unread > 0) {
            throw new BadParcelableException("Parcel data not fully consumed, unread size: " + unread);
        }
    }
}
