// Stand-in for the measurement SDK's result receiver interface.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BundleReceiver extends IInterface {
    void n(Bundle result) throws RemoteException;
}
