/*
 * Client-side binder proxy for the tag manager service. Each method writes its arguments to the
 * parcel from g() in a fixed order, then passes the parcel to K with its own code: 101 for
 * logEvent, 2 for loadContainer, 102 for reset and 3 for initialize.
 */
package app.tagmanager;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class TagManagerProxy extends com.google.android.gms.internal.measurement.BaseProxy implements TagManagerService {
    public TagManagerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.tagmanager.internal.ITagManagerService", 3);
    }

    @Override // app.tagmanager.TagManagerService
    public final void logEvent(String origin, Bundle bundle, String name, long timestamp, boolean flag) throws RemoteException {
        // The write order is origin, bundle, name, timestamp, then the flag as 1 or 0; the remote
        // side reads by position, so reordering these writes breaks the call.
        Parcel data = g();
        data.writeString(origin);
        ParcelUtils.writeParcelable(data, bundle);
        data.writeString(name);
        data.writeLong(timestamp);
        data.writeInt(flag ? 1 : 0);
        K(data, 101);
    }

    @Override // app.tagmanager.TagManagerService
    public final void loadContainer(String id, String tag, String extra, CallbackListener listener) throws RemoteException {
        Parcel data = g();
        data.writeString(id);
        data.writeString(tag);
        data.writeString(extra);
        // The listener is written last, after the three strings, in the same positional order the
        // remote side expects.
        ParcelUtils.writeBinder(data, listener);
        K(data, 2);
    }

    @Override // app.tagmanager.TagManagerService
    public final void reset() throws RemoteException {
        // reset and initialize carry no arguments, only their codes.
        K(g(), 102);
    }

    @Override // app.tagmanager.TagManagerService
    public final void initialize() throws RemoteException {
        K(g(), 3);
    }
}
