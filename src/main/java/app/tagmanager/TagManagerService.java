/*
 * Declares the remote tag manager calls: event logging, reset, initialization and container
 * loading with a callback listener.
 */
package app.tagmanager;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface TagManagerService extends IInterface {
    void logEvent(String origin, Bundle bundle, String name, long timestamp, boolean flag) throws RemoteException;

    void reset() throws RemoteException;

    void initialize() throws RemoteException;

    void loadContainer(String id, String tag, String extra, CallbackListener listener) throws RemoteException;
}
