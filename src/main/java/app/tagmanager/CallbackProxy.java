/*
 * Sends onStateChanged across a binder as a one-way transaction with code 1, carrying the flag and
 * the name.
 */
package app.tagmanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CallbackProxy extends com.google.android.gms.internal.measurement.BaseProxy implements CallbackListener {
    public CallbackProxy(IBinder binder, String descriptor, int code) {
        super(binder, descriptor, code);
    }

    @Override // app.tagmanager.CallbackListener
    public final void onStateChanged(String name, boolean success) throws RemoteException {
        Parcel data = g();
        ClassLoader classLoader = ParcelUtils.classLoader;
        // The flag is written before the name, the reverse of the parameter order, and the
        // receiving side must read the values in this order.
        data.writeInt(success ? 1 : 0);
        data.writeString(name);
        try {
            // FLAG_ONEWAY with a null reply lets the call return without waiting for the remote
            // side, and the finally recycles the parcel even if transact throws.
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
