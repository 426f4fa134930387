package tracking;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.tagmanager.EvaluatedProperties;
import app.tagmanager.JsArray;
import app.tagmanager.JsFunction;
import app.tagmanager.JsInternal;
import app.tagmanager.JsObject;
import app.tagmanager.JsReference;
import app.tagmanager.JsString;
import app.tagmanager.JsValue;
import app.tagmanager.Macro;
import app.tagmanager.RuleSet;
import app.tagmanager.ValueWrapper;
import app.tagmanager.Values;
import app.task.Settings;
import evaluation.EvaluationContext;
import tags.TagConfig;
import tags.TagOptions;

/**
 * The script runtime of one loaded container. For each event a rule fires when all its if
 * predicates hold and none of its unless predicates does; the tags the fired rules add, less those
 * they block, then run. A predicate, macro or tag calls the function that its "function" property
 * names, with its other properties as one object argument; the event is bound as "event".
 */
public final class TagRuntime {
    public final EvaluationContext environment = Values.newRootContext();
    public final ContainerResource resource;
    public final TagConfig tagConfig;

    public TagRuntime(Context context, String containerId, ContainerResource resource, Settings settings, TagConfig tagConfig, TagOptions options) {
        this.resource = resource;
        this.tagConfig = tagConfig;
        for (Object function : resource.functions) {
            this.environment.define(((Macro) function).name, new JsFunction((Macro) function));
        }
        // log_event(name, params) logs an event of the app to the measurement service.
        this.environment.define("log_event", new JsFunction((scope, args) -> {
            String name = Values.toStringEquivalent(Values.evaluate(scope, args[0]));
            JsValue params = args.length > 1 ? Values.evaluate(scope, args[1]) : JsInternal.UNDEFINED;
            try {
                tagConfig.logEvent(System.currentTimeMillis(), Values.toBundle(params.properties), "app", name);
            } catch (RemoteException e) {
                Values.logErrorException("Error logging event with measurement proxy:", e);
            }
            return JsInternal.UNDEFINED;
        }));
    }

    public final void evaluate(TagEvent event) {
        try {
            EvaluationContext scope = this.environment.createChild();
            HashMap values = new HashMap();
            values.put("name", event.name);
            values.put("params", event.params);
            values.put("timestamp", event.timestamp.getTime());
            scope.define("event", Values.toValue(values));
            LinkedHashSet fired = new LinkedHashSet();
            HashSet blocked = new HashSet();
            for (Object item : this.resource.rules) {
                RuleSet rule = (RuleSet) item;
                if (allAre(scope, rule.ifPredicates, true) && allAre(scope, rule.unlessPredicates, false)) {
                    fired.addAll(rule.addTags);
                    blocked.addAll(rule.blockTags);
                }
            }
            fired.removeAll(blocked);
            for (Object tag : fired) {
                call(scope, (EvaluatedProperties) tag);
            }
        } catch (Exception e) {
            // Runs inside TaskRunner 16 and 17, which must go on with the next event.
            Values.logErrorException("Error evaluating tags for event " + event.name, e);
        }
        if (event.passthrough) {
            try {
                this.tagConfig.logEvent(event.timestamp.getTime(), event.params, "app", event.name);
            } catch (RemoteException e) {
                Values.logErrorException("Error logging event with measurement proxy:", e);
            }
        }
    }

    private boolean allAre(EvaluationContext scope, List predicates, boolean truth) {
        for (Object predicate : predicates) {
            if (Values.isTruthy(call(scope, (EvaluatedProperties) predicate)) != truth) {
                return false;
            }
        }
        return true;
    }

    private JsValue call(EvaluationContext scope, EvaluatedProperties item) {
        HashMap args = new HashMap();
        for (Object entry : item.properties.entrySet()) {
            Map.Entry property = (Map.Entry) entry;
            if (!"function".equals(property.getKey())) {
                args.put(property.getKey(), value(scope, (ValueWrapper) property.getValue()));
            }
        }
        ArrayList arguments = new ArrayList();
        arguments.add(new JsObject(args));
        return Values.evaluateFunctionCall(scope, new JsReference(item.properties.get("function").toString(), arguments));
    }

    // Value types: 1 string, 2 list, 3 map, 4 macro, 6 integer, 7 template, 8 boolean.
    private JsValue value(EvaluationContext scope, ValueWrapper wrapper) {
        switch (wrapper.index) {
            case 2: {
                ArrayList elements = new ArrayList();
                for (Object element : (List) wrapper.value) {
                    elements.add(value(scope, (ValueWrapper) element));
                }
                return new JsArray(elements);
            }
            case 3: {
                HashMap map = new HashMap();
                for (Object entry : ((Map) wrapper.value).entrySet()) {
                    Map.Entry pair = (Map.Entry) entry;
                    map.put(Values.toStringEquivalent(value(scope, (ValueWrapper) pair.getKey())), value(scope, (ValueWrapper) pair.getValue()));
                }
                return new JsObject(map);
            }
            case 4:
                return call(scope, (EvaluatedProperties) wrapper.value);
            case 7: {
                StringBuilder text = new StringBuilder();
                for (Object part : (List) wrapper.value) {
                    text.append(Values.toStringEquivalent(value(scope, (ValueWrapper) part)));
                }
                return new JsString(text.toString());
            }
            default:
                return Values.toValue(wrapper.value);
        }
    }
}
