// Stand-in for the measurement SDK's network callback (DispatchTask kind 12).
package analytics;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface NetworkCallback {
    void onResponse(int responseCode, IOException exception, byte[] body, Map<String, List<String>> headers);
}
