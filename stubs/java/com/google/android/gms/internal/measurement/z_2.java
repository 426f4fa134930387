// Stand-in for the install referrer service proxy over its binder.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;

public final class z_2 extends BaseProxy implements B_2 {
    public z_2(IBinder binder) {
        super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService", 1);
    }
}
