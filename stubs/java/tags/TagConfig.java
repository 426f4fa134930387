// Stand-in for the measurement service that tags log their events to: it logs each event and keeps it.
package tags;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

public class TagConfig {
    // Each logged event as {timestamp ms, params, origin, name}.
    public final ArrayList<Object[]> events = new ArrayList<>();

    public void logEvent(long timestampMs, Bundle params, String origin, String name) throws RemoteException {
        Log.i("TagConfig", origin + " event " + name + " " + params);
        synchronized (this.events) {
            this.events.add(new Object[] {timestampMs, params, origin, name});
        }
    }
}
