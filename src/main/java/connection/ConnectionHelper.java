package connection;

import android.content.Context;

/**
 * The clock of a container; TaskRunner 17 reads the time from the system once it is set.
 */
public final class ConnectionHelper {
    public ConnectionHelper(Context context) {
    }
}
