/*
 * Builds the plain Java values sent over the platform channel: a fixed zeroed metrics map for when
 * no native data can be read, and a recursive JSON conversion. fromJson and value call each other,
 * so nested objects become nested HashMaps, arrays become ArrayLists, and the result holds only
 * maps, lists and plain values.
 */
package bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelValues {
    /** The metrics reported when there is no native context or its JSON is unusable. */
    public static Map emptyMetrics() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("running", Boolean.FALSE);
        map.put("serverGroupIndex", -1);
        // Every counter key is present with 0, so together with running and serverGroupIndex the
        // map always has the same nine keys.
        for (String key : new String[] {"uptimeMs", "serverGroups", "tunPackets", "tunBytes", "speedLimitKbps", "domainRules", "bypassCidrs"}) {
            map.put(key, 0);
        }
        return map;
    }

    /** Converts parsed JSON into maps, lists and plain values the channel can carry. */
    public static Map fromJson(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, value(json.get(key)));
        }
        return map;
    }

    private static Object value(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i)));
            }
            return list;
        }
        // JSON null arrives as the JSONObject.NULL sentinel object, not as null; it is turned into
        // Java null here, so {"a":[1,null]} becomes a map of a to the list [1, null].
        return value == JSONObject.NULL ? null : value;
    }
}
