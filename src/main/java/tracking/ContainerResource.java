package tracking;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.tagmanager.ParseException;
import app.tagmanager.Values;

/**
 * A parsed container resource: a JSON object whose "macros" and "tags" are property lists (tags
 * may name macros by index), whose "rules" is a list of rules, each a list of if/unless rows
 * (macro indexes) and add/block rows (tag indexes), and whose "runtime" is the list of script
 * functions.
 */
public final class ContainerResource {
    public final ArrayList rules = new ArrayList();
    public final ArrayList functions = new ArrayList();

    private ContainerResource(JSONObject resource) throws JSONException, ParseException {
        ArrayList macros = Values.parseRuleList(resource.getJSONArray("macros"), new ArrayList());
        ArrayList tags = Values.parseRuleList(resource.getJSONArray("tags"), macros);
        JSONArray rules = resource.getJSONArray("rules");
        for (int i = 0; i < rules.length(); i++) {
            this.rules.add(Values.parseRules(rules.getJSONArray(i), tags, macros));
        }
        JSONArray runtime = resource.getJSONArray("runtime");
        for (int i = 0; i < runtime.length(); i++) {
            this.functions.add(Values.parseFunction(runtime.get(i)));
        }
    }

    public static ContainerResource parse(byte[] data) throws JSONException, ParseException {
        return new ContainerResource(new JSONObject(new String(data, StandardCharsets.UTF_8)));
    }
}
