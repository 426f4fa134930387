// Stand-in for the billing plugin's translator of billing results into channel values.
package mapping;

import app.task.ResultInfo;
import java.util.HashMap;
import java.util.Map;

public final class ResultMapper {
    public static Map<String, Object> toMap(ResultInfo result) {
        Map<String, Object> map = new HashMap<>();
        map.put("responseCode", result.code);
        map.put("debugMessage", result.message);
        return map;
    }
}
