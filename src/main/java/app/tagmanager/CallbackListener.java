/*
 * Binder interface for reporting a named state change together with a success flag.
 */
package app.tagmanager;

import android.os.IInterface;
import android.os.RemoteException;

public interface CallbackListener extends IInterface {
    void onStateChanged(String name, boolean success) throws RemoteException;
}
