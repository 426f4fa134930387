// Stand-in for the Play services API manager: its client connections by key and its handler.
package api;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiManager {
    public final Map clients = new ConcurrentHashMap<ApiKey, ClientConnection>();
    public final Handler handler;

    public ApiManager(Handler handler) {
        this.handler = handler;
    }
}
