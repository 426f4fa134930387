// Stand-in for the measurement SDK's remote service interface.
package analytics;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface MeasurementService {
    void setCurrentScreen(String name, String className, String packageName, long id) throws RemoteException;

    byte[] bundleEvent(EventRecord event, String appId) throws RemoteException;

    List getConditionalProperties(String origin, String name, EventListener app) throws RemoteException;

    List getConditionalPropertiesForApp(String appId, String origin, String name) throws RemoteException;

    /** The app instance id. */
    String C(EventListener app) throws RemoteException;

    /** Sets the default event parameters. */
    void p(Bundle params, EventListener app) throws RemoteException;
}
