/*
 * Binder transaction code 1 carries a success flag and a container ID. The manager's state is
 * updated under its lock, and the deferred tasks are then handed to its executor.
 */
package app.tagmanager;

import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import tracking.PreviewManager;

/**
 * Load callback of a PreviewManager: records the outcome and reruns the tasks deferred while the
 * load was in flight.
 */
public final class LoadContainerCallback extends BinderStub implements CallbackListener {
    public final PreviewManager manager;

    public LoadContainerCallback(PreviewManager manager) {
        super("com.google.android.gms.tagmanager.internal.ITagManagerLoadContainerCallback");
        this.manager = manager;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) throws RemoteException {
        // Returning false tells Binder that this transaction code is not handled.
        if (code != 1) {
            return false;
        }
        // CallbackProxy writes the flag before the id.
        boolean success = data.readInt() != 0;
        String containerId = data.readString();
        // Throws if bytes remain after the two fields, so a sender that writes extra data is
        // rejected.
        ParcelUtils.enforceNoDataAvail(data);
        onStateChanged(containerId, success);
        return true;
    }

    @Override
    public final void onStateChanged(String containerId, boolean success) throws RemoteException {
        ArrayList tasks;
        synchronized (this.manager.lock) {
            // State 3 means success and state 1 means failure. The tasks are copied and cleared
            // inside the lock and executed after it is released, so the lock is not held while
            // they are submitted.
            this.manager.state = success ? 3 : 1;
            this.manager.initialized = success;
            tasks = new ArrayList(this.manager.pendingTasks);
            this.manager.pendingTasks.clear();
        }
        for (Object task : tasks) {
            // Deferred tasks run whether the load succeeded or failed.
            this.manager.executor.execute((Runnable) task);
        }
    }
}
