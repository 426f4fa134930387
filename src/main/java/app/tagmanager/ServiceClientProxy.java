/*
 * Binder proxy that passes its binder, origin and id unchanged to BaseProxy.
 */
package app.tagmanager;

import android.os.IBinder;

public final class ServiceClientProxy extends com.google.android.gms.internal.measurement.BaseProxy {
  public ServiceClientProxy(IBinder iBinder, String origin, int id) {
    super(iBinder, origin, id);
  }
}
