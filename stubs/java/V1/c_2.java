// Stand-in for the measurement SDK's network callback (DispatchTask kind 12).
package V1;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface c_2 {
    void a(int responseCode, IOException exception, byte[] body, Map<String, List<String>> headers);
}
