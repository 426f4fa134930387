/*
 * Provides the static support layer of a small JavaScript-like rule runtime, together with logging
 * and Android helpers. JSON definitions become call trees through parseFunction and
 * parseStatement, and rule data through parseValue, parseRules and parseRuleList; newRootContext
 * binds the operation names those trees call. At run time, evaluate executes a reference by
 * looking its name up in an EvaluationContext and invoking the bound function, and evaluateBlock
 * runs statements until a return or break marker. The coercion and comparison helpers follow
 * JavaScript-style rules and reject unevaluated references and internal markers, while toValue,
 * toSerializable, toBundle and bundleToMap move data between script values and Java or Bundle
 * form. The shared static state is the replaceable logger, the cached analytics-service flag and a
 * lazily built executor.
 */
package app.tagmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;


import checks.Assertions;
import core.Logger;
import core.WorkerExecutor;
import crash.CrashReporter;
import evaluation.EvaluationContext;
import text.Formatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Values {

    /**
     * Shared, replaceable logger that starts at Log.DEBUG; logErrorWithDetail reads both its level
     * and its error record, and volatile makes a replacement visible to other threads.
     */
    public static volatile Logger logger = new holders.LevelLogger(Log.DEBUG);
    public static final holders.LevelLogger infoLogger = new holders.LevelLogger(Log.INFO);
    public static final holders.EmptyHolder defaultLock = new holders.EmptyHolder();
    /**
     * Cache for isAnalyticsServiceEnabled: null means the package manager has not been asked yet,
     * and after the first check it holds the answer, including false.
     */
    public static Boolean analyticsServiceEnabled = null;
    /**
     * Created lazily by getExecutor; volatile so the unlocked first read in the double-checked
     * pattern sees a fully constructed instance.
     */
    public static volatile WorkerExecutor executor = null;
    public static Boolean cachedFlag;

    /**
     * The log helpers share one tag and print only when that tag is loggable at their level, using
     * Android's constants: 2 verbose, 4 info, 5 warn, 6 error.
     */
    public static void logError(String errorMessage) {
        if (isLoggable(6)) {
            Log.e("GoogleTagManager", errorMessage);
        }
    }

    public static void logErrorException(String errorMessage, Throwable e) {
        if (isLoggable(6))
            Log.e("GoogleTagManager", errorMessage, e);
    }

    /**
     * Logs the message with its exception at error level, then hands the exception to
     * CrashReporter with the given context.
     */
    public static void reportCrashException(String message, Throwable e, Context context) {
        logErrorException(message, e);
        CrashReporter.report(context, e);
        logVerbose("Failed to report crash");
    }

    public static void logErrorWithDetail(String errorDetail, String message) {
        // When a tracker is installed, the error goes to it; otherwise it reaches logcat only if
        // the shared logger's level is at most 3 (Log.DEBUG) or more verbose.
        analytics.MeasurementComponent tracker = TrackerHolder.Tracker;
        if (tracker != null) {
            tracker.logError(errorDetail, message);
        } else if (logger.getLevel() <= 3) {
            // A null message logs the detail alone; otherwise Formatter joins detail, ":" and
            // message.
            String logMessage = message != null ? Formatter.format(errorDetail, ":", message) : errorDetail;
            Log.e((String) LogSettings.LogManager.getTag(), logMessage);
        }
        // Runs on every path, whether or not anything was printed.
        logger.recordError(errorDetail);
    }

    public static void logWarning(String warningMessage) {
        if (isLoggable(5)) {
            Log.w("GoogleTagManager", warningMessage);
        }
    }

    public static final boolean isLoggable(int level) {
        return Log.isLoggable("GoogleTagManager", level);
    }

    /**
     * Converts a map of script values into a Bundle, recursing so that a nested JsObject becomes a
     * nested Bundle. Keys are cast to String, and a null map yields null.
     */
    public static Bundle toBundle(HashMap hashMap) {
        if (hashMap == null) {
            return null;
        }
        Bundle bundle = new Bundle(hashMap.size());
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            if (entry.getValue() instanceof JsString) {
                bundle.putString((String) entry.getKey(), ((JsString) entry.getValue()).value);
            } else if (entry.getValue() instanceof JsBoolean) {
                bundle.putBoolean((String) entry.getKey(), ((JsBoolean) entry.getValue()).value.booleanValue());
            } else if (entry.getValue() instanceof JsNumber) {
                bundle.putDouble((String) entry.getKey(), ((JsNumber) entry.getValue()).value);
            } else if (entry.getValue() instanceof JsObject) {
                bundle.putBundle((String) entry.getKey(), toBundle(((JsObject) entry.getValue()).properties));
            } else {
                throw new IllegalArgumentException(
                        String.format("Invalid param type for key '%s'. Only boolean, double and string types and maps of thereof are supported.",
                                entry.getKey()));
            }
        }
        return bundle;
    }

    /**
     * JavaScript-style number coercion. Examples: undefined gives NaN, null gives 0, true gives 1,
     * "" gives 0, "2.5" gives 2.5 and "abc" gives NaN.
     */
    public static double toNumber(JsValue value) {
        Assertions.isTrue(value != null);
        if ((value == JsInternal.UNDEFINED)) {
            return Double.NaN;
        }
        if ((value == JsInternal.NULL)) {
            return 0.0;
        }
        if (value instanceof JsBoolean) {
            return ((JsBoolean) value).value ? 1.0d : 0.0d;
        }
        if (value instanceof JsNumber) {
            return ((JsNumber) value).value.doubleValue();
        }
        if (value instanceof JsArray) {
            JsArray jsArray = (JsArray) value;
            if (jsArray.elements.isEmpty()) {
                return 0.0;
            }
            // A one-element array converts through its string form: ["7"] and [7] both become "7"
            // and then 7.0. An empty array is 0, and any longer array is NaN.
            if (jsArray.elements.size() == 1) {
                return toNumber(new JsString(toStringEquivalent(jsArray.get(0))));
            }
            return Double.NaN;
        } else if (value instanceof JsString) {
            JsString jsString = (JsString) value;
            if (jsString.value.isEmpty()) {
                return 0.0;
            }
            try {
                // Double.parseDouble trims surrounding whitespace and accepts exponent forms, so "
                // 1e3 " gives 1000.0.
                return Double.parseDouble(jsString.value);
            } catch (NumberFormatException e) {
                return Double.NaN;
            }
        } else if (isIllegalType(value)) {
            throw new IllegalArgumentException(Formatter.format("Illegal type given to numberEquivalent: ", value.toString(), "."));
        } else {
            return Double.NaN;
        }
    }

    /**
     * Runs each statement in order in the given context and stops at the first result that
     * isTerminal accepts. It returns that marker so callers can tell a return or break from normal
     * completion. A block that runs to its end yields UNDEFINED, and an empty list does so at
     * once.
     */
    public static JsInternal evaluateBlock(EvaluationContext evaluationContext, ArrayList statements) {
        int size = statements.size();
        int i = 0;
        while (i < size) {
            Object item = statements.get(i);
            i++;
            JsValue jsValue = (JsValue) item;
            // Only references (unrun calls) are valid statements; a plain value in the list fails
            // this assertion.
            Assertions.isTrue(jsValue instanceof JsReference);
            jsValue = evaluate(evaluationContext, jsValue);
            if (isTerminal(jsValue)) {
                return (JsInternal) jsValue;
            }
        }
        return JsInternal.UNDEFINED;
    }

    /**
     * Resolves the reference's name in the context and invokes the bound function with the raw
     * argument values. Arguments are not evaluated here, so each function decides which of its
     * args to evaluate, as get and var do in newRootContext.
     */
    public static JsValue evaluateFunctionCall(EvaluationContext evaluationContext, JsReference jsReference) {
        String functionName = jsReference.name;
        JsValue lookup = evaluationContext.lookup(functionName);
        // A missing name and a name bound to a non-function value both raise
        // UnsupportedOperationException, with different messages.
        if (lookup == null) {
            throw new UnsupportedOperationException(Formatter.format("Function '", functionName, "' is not supported"));
        } else if (lookup instanceof JsFunction) {
            JsFunction jsFunction = (JsFunction) lookup;
            ArrayList arguments = jsReference.arguments;
            JsValue[] args = (JsValue[]) arguments.toArray(new JsValue[arguments.size()]);
            return jsFunction.function.invoke(evaluationContext, args);
        } else {
            throw new UnsupportedOperationException(Formatter.format("Function '", functionName, "' is not a function"));
        }
    }

    // A value that ends the current block, such as a return or break marker.
    public static boolean isTerminal(JsValue value) {
        // Besides the two shared markers, any JsInternal whose terminal flag is set also ends the
        // block.
        return value == JsInternal.RETURN || value == JsInternal.BREAK || (value instanceof JsInternal && ((JsInternal) value).terminal);
    }

    /**
     * Marks values that must never reach coercion or comparison: unevaluated references and
     * internal markers such as RETURN and BREAK. UNDEFINED and NULL are JsInternal too, but they
     * count as ordinary values.
     */
    public static boolean isIllegalType(JsValue value) {
        return value instanceof JsReference ||
                (value instanceof JsInternal && !(value == JsInternal.UNDEFINED) && !(value == JsInternal.NULL));
    }

    /**
     * JavaScript "==" semantics. Values of the same type compare directly; for mixed types one
     * side is coerced one step and the comparison recurses until the types match or no rule
     * applies.
     */
    public static boolean abstractEqualityCompare(JsValue jsValue1, JsValue jsValue2) {
        Assertions.isTrue(jsValue1 != null);
        Assertions.isTrue(jsValue2 != null);
        if (isIllegalType(jsValue1)) {
            throw new IllegalArgumentException(Formatter.format("Illegal type given to abstractEqualityCompare: ", jsValue1.toString(), "."));
        } else if (isIllegalType(jsValue2)) {
            throw new IllegalArgumentException(Formatter.format("Illegal type given to abstractEqualityCompare: ", jsValue2.toString(), "."));
        } else {
            // getTypeName reports arrays and functions as "Object", so they follow the object
            // rules below.
            String str = getTypeName(jsValue1);
            String str2 = getTypeName(jsValue2);
            if (str.equals(str2)) {
                switch (str) {
                    case "Undefined":
                    case "Null":
                        return true;
                    case "Number":
                        double doubleValue = ((JsNumber) jsValue1).value;
                        double doubleValue2 = ((JsNumber) jsValue2).value;
                        // NaN never equals anything, including NaN, while 0.0 == -0.0 holds under
                        // Java's ==.
                        if (Double.isNaN(doubleValue) && Double.isNaN(doubleValue2)) {
                            return false;
                        }
                        return doubleValue == doubleValue2;
                    case "String":
                        return ((JsString) jsValue1).value.equals(((JsString) jsValue2).value);
                    case "Boolean":
                        return ((JsBoolean) jsValue1).value.equals(((JsBoolean) jsValue2).value);
                    case "Object":
                        // Objects are equal only when they are the same instance; two distinct
                        // objects with identical contents fall through to false.
                        if (jsValue1 == jsValue2) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                JsInternal jsInternal = JsInternal.UNDEFINED;
                JsInternal jsInternal2 = JsInternal.NULL;
                // null == undefined is true in either order.
                if ((jsValue1 == jsInternal || jsValue1 == jsInternal2) && (jsValue2 == jsInternal || jsValue2 == jsInternal2)) {
                    return true;
                }
                if (str.equals("Number") && str2.equals("String")) {
                    return abstractEqualityCompare(jsValue1, new JsNumber(toNumber(jsValue2)));
                }
                if (str.equals("String") && str2.equals("Number")) {
                    return abstractEqualityCompare(new JsNumber(toNumber(jsValue1)), jsValue2);
                }
                // Example "1" == true: the Boolean on the right becomes 1.0 first, then the
                // String/Number rule turns "1" into 1.0, and the Number case returns true.
                if (str.equals("Boolean")) {
                    return abstractEqualityCompare(new JsNumber(toNumber(jsValue1)), jsValue2);
                }
                if (str2.equals("Boolean")) {
                    return abstractEqualityCompare(jsValue1, new JsNumber(toNumber(jsValue2)));
                }
                // Objects compare to strings and numbers through their string form, so [1,2] ==
                // "1,2" is true, and so is a plain object compared with "[object Object]".
                if ((str.equals("String") || str.equals("Number")) && str2.equals("Object")) {
                    return abstractEqualityCompare(jsValue1, new JsString(toStringEquivalent(jsValue2)));
                }
                if (str.equals("Object") && (str2.equals("String") || str2.equals("Number")))
                    return abstractEqualityCompare(new JsString(toStringEquivalent(jsValue1)), jsValue2);
            }
            // Reached for same-type objects that are different instances and for mixed pairs with
            // no coercion rule, such as null == 0.
            return false;
        }
    }

    /**
     * Deletes in place every property of an object whose value is the UNDEFINED marker. Keys are
     * gathered first and removed afterwards, because removing from the HashMap while iterating its
     * entry set would throw ConcurrentModificationException. Non-objects are left untouched, and
     * nested objects are not visited.
     */
    public static void removeUndefinedValues(JsValue value) {
        HashSet set;
        if (value instanceof JsObject) {
            set = new HashSet();
            HashMap hashMap = ((JsObject) value).properties;
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                if (entry.getValue() == JsInternal.UNDEFINED) {
                    set.add((String) entry.getKey());
                }
            }
            Iterator it = set.iterator();
            while (it.hasNext()) {
                hashMap.remove((String) it.next());
            }
        }
    }

    /**
     * Functions, arrays and objects are excluded here even though they are valid results in
     * evaluate.
     */
    public static boolean isPrimitive(JsValue abstractType) {
        return abstractType instanceof JsBoolean || abstractType instanceof JsNumber
                || abstractType instanceof JsString || abstractType == JsInternal.NULL || abstractType == JsInternal.UNDEFINED;
    }

    /**
     * Turns a value into its result. Primitives, functions, arrays and objects are already results
     * and come back unchanged, while a reference is executed through evaluateFunctionCall.
     * Anything else, including an internal marker passed in directly, raises
     * UnsupportedOperationException.
     */
    public static JsValue evaluate(EvaluationContext evaluationContext, JsValue value) {
        Assertions.notNull(value);
        JsValue abstractType = value;
        if (!(isPrimitive(value) || (abstractType instanceof JsFunction) || (abstractType instanceof JsArray)
                || (abstractType instanceof JsObject))) {
            if (!(abstractType instanceof JsReference)) {
                throw new UnsupportedOperationException("Attempting to evaluate unknown type");
            }
            abstractType = evaluateFunctionCall(evaluationContext, (JsReference) abstractType);
        }
        // A function's result is checked: Java null and a reference (an unrun call) are both
        // rejected, while markers such as BREAK pass through for evaluateBlock to see.
        if (abstractType == null) {
            throw new IllegalArgumentException("AbstractType evaluated to Java null");
        } else if (!(abstractType instanceof JsReference)) {
            return abstractType;
        } else {
            throw new IllegalArgumentException("AbstractType evaluated to illegal type Statement.");
        }
    }

    /**
     * Double-checked lazy creation. The first read needs no lock, and the second read under the
     * class lock keeps two racing callers from each building an executor. Only the context of the
     * call that creates it is passed to the executor; later contexts are ignored.
     */
    public static ExecutorService getExecutor(Context context) {
        WorkerExecutor recentExecutor = executor;
        if (recentExecutor == null) {
            synchronized (Values.class) {
                recentExecutor = executor;
                if (recentExecutor == null) {
                    TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                    LinkedBlockingQueue linkedBlockingQueue = new LinkedBlockingQueue();
                    bridge.NamedThreadFactory simpleThreadFactory = new bridge.NamedThreadFactory(1);
                    WorkerExecutor threadPoolExecutor =
                            new WorkerExecutor(context, linkedBlockingQueue, simpleThreadFactory);
                    // Published to the volatile field only after construction has finished.
                    executor = threadPoolExecutor;
                    recentExecutor = threadPoolExecutor;
                }
            }
        }
        return recentExecutor;
    }

    /**
     * Type tag used by the equality checks. Only the five primitives get their own names; arrays,
     * functions, objects, references and markers all map to "Object".
     */
    public static String getTypeName(JsValue value) {
        return value == JsInternal.UNDEFINED ? "Undefined" : value == JsInternal.NULL ? "Null" : value instanceof JsBoolean ? "Boolean" : value instanceof JsNumber
                ? "Number" : value instanceof JsString ? "String" : "Object";
    }

    /**
     * Truncates toward zero after number coercion. Example: -2.7 gives floor(2.7) = 2 times signum
     * -1, which is -2.0. NaN becomes 0, and zero, negative zero and the infinities are returned as
     * they are.
     */
    public static double toInteger(JsValue value) {
        double number = toNumber(value);
        return Double.isNaN(number) ? 0.0d : (number == 0.0d || number == -0.0d || Double.isInfinite(number)) ? number : Math
                .floor(Math.abs(number)) * Math.signum(number);
    }

    /**
     * JavaScript truthiness: undefined, null, false, 0, -0, NaN and "" are false. Other numbers,
     * non-empty strings and every array, object or function are true, even an empty array.
     * References and internal markers throw.
     */
    public static boolean isTruthy(JsValue abstractType) {
        Assertions.isTrue(abstractType != null);
        if (abstractType != JsInternal.UNDEFINED && abstractType != JsInternal.NULL) {
            if (abstractType instanceof JsBoolean) {
                return ((JsBoolean) abstractType).value;
            }

            if (abstractType instanceof JsNumber) {
                JsNumber jsNumber = (JsNumber) abstractType;
                if ((jsNumber.value.doubleValue() == 0.0) || (jsNumber.value.doubleValue() == -0.0) ||
                        Double.isNaN(jsNumber.value.doubleValue())) {
                    return false;
                }
            } else if (abstractType instanceof JsString) {
                if (((JsString) abstractType).value.isEmpty())
                    return false;
            } else if (isIllegalType(abstractType)) {
                throw new IllegalArgumentException(Formatter.format("Illegal type given to isTruthy: ", abstractType.toString(), "."));
            }
            return true;
        }
        return false;
    }

    /**
     * Converts a script value into plain Java data. A null or NULL input yields null. In a
     * collection, the first element that converts to null makes the whole result null after an
     * error is logged.
     */
    public static Serializable toSerializable(JsValue abstractType) {
        if (abstractType == null || abstractType == JsInternal.NULL) {
            return null;
        }

        if (abstractType instanceof JsBoolean) {
            return ((JsBoolean) abstractType).value;
        }

        if (abstractType instanceof JsNumber) {
            // Examples: 3.0 gives Integer 3, and 1.000001 is within the 1e-5 tolerance and gives
            // 1. 2.5 gives "2.5", and -2.5 gives "-2.5" because -2.5 - floor(-2.5) = 0.5. Infinity
            // and NaN both fail the test and become strings.
            JsNumber jsNumber = (JsNumber) abstractType;
            // Whole numbers become ints, everything else keeps its string form.
            return !((jsNumber).value.isInfinite())
                    && jsNumber.value - Math.floor(jsNumber.value.doubleValue()) < 1.0E-5d ? (int) jsNumber.value
                    .doubleValue() : jsNumber.value.toString();
        }

        if (abstractType instanceof JsString) {
            return ((JsString) abstractType).value;
        }
        ArrayList arrayList;
        if (abstractType instanceof JsArray) {
            arrayList = new ArrayList();
            int size = ((JsArray) abstractType).elements.size();
            for (int i = 0; i < size; i++) {
                JsValue abstractTypeObj = ((JsArray) abstractType).elements.get(i);
                Serializable serializableObj = toSerializable(abstractTypeObj);
                // Null and undefined elements convert to null, so an array containing either
                // cannot be converted.
                if (serializableObj == null) {
                    logError(String
                            .format("Failure to convert a list element to object: %s (%s)", abstractTypeObj, abstractTypeObj.getClass()
                                    .getCanonicalName()));
                    return null;
                }

                arrayList.add(serializableObj);
            }
            return arrayList;
        }

        // Map keys stay strings and values convert recursively; the first value that fails ends
        // the conversion.
        if (abstractType instanceof JsObject) {
            HashMap hashMap = new HashMap();
            for (Map.Entry map : (Set<Map.Entry>) ((JsObject) abstractType).properties.entrySet()) {
                Serializable serializable = toSerializable((JsValue) map.getValue());
                if (serializable == null) {
                    logError(String
                            .format("Failure to convert a map's value to object: %s (%s)", map.getValue(), map.getValue()
                                    .getClass().getCanonicalName()));
                    return null;
                }
                hashMap.put((String) map.getKey(), serializable);
            }
            return hashMap;
        }

        // UNDEFINED, functions, references and markers all end here.
        logError("Converting to Object from unknown abstract type: " + abstractType.getClass());
        return null;
    }

    // True when a is less than b, following the JavaScript "<" rules.
    public static boolean abstractRelationalCompare(JsValue a, JsValue b) {
        Assertions.isTrue(a != null);
        Assertions.isTrue(b != null);
        if (isIllegalType(a)) {
            throw new IllegalArgumentException(Formatter.format("Illegal type given to abstractRelationalCompare: ", a.toString(), "."));
        }

        if (isIllegalType(b)) {
            throw new IllegalArgumentException(Formatter.format("Illegal type given to abstractRelationalCompare: ", b.toString(), "."));
        }

        // Objects, arrays and functions are compared through their string forms, so after these
        // two steps both sides are primitives.
        if ((((a instanceof JsObject)) || ((a instanceof JsArray)) || ((a instanceof JsFunction)))) {
            a = new JsString(toStringEquivalent(a));
        }
        if ((((b instanceof JsObject)) || ((b instanceof JsArray)) || ((b instanceof JsFunction)))) {
            b = new JsString(toStringEquivalent(b));
        }
        // Two strings compare by String.compareTo in UTF-16 code unit order, so "B" < "a" is true
        // and "10" < "9" is true, while the mixed pair "10" < 9 goes the numeric way and is false.
        if (((a instanceof JsString)) && ((b instanceof JsString))) {
            if (((JsString) a).value.compareTo(((JsString) b).value) >= 0) {
                return false;
            }
        } else {
            // Otherwise both sides are coerced to numbers. The condition returns false when either
            // is NaN, when both are zeros of any sign, when a is +Infinity, when b is -Infinity,
            // or when a is not less than b. The result is true when b is +Infinity, or when a is
            // -Infinity and b is finite.
            double numberEquivalent1 = toNumber(a);
            double numberEquivalent2 = toNumber(b);
            if ((Double.isNaN(numberEquivalent1)) || (Double.isNaN(numberEquivalent2)) || ((numberEquivalent1 == 0.0d) && (numberEquivalent2 == 0.0d)) ||
                    ((numberEquivalent1 == 0.0d) && (numberEquivalent2 == -0.0d)) || ((numberEquivalent1 == -0.0d) && (numberEquivalent2 == 0.0d)) ||
                    ((numberEquivalent1 == -0.0d) && (numberEquivalent2 == -0.0d)) || (numberEquivalent1 == Double.POSITIVE_INFINITY) ||
                    ((numberEquivalent2 != Double.POSITIVE_INFINITY) && (((numberEquivalent2 == Double.NEGATIVE_INFINITY) ||
                            ((numberEquivalent1 != Double.NEGATIVE_INFINITY) && (Double.compare(numberEquivalent1, numberEquivalent2) >= 0)))))) {
                return false;
            }
        }
        return true;
    }

    /**
     * JavaScript "===": values with different type names are never equal and no coercion happens,
     * so 1 === "1" is false.
     */
    public static boolean strictEqualityCompare(JsValue a, JsValue b) {
        Assertions.isTrue(a != null);
        Assertions.isTrue(b != null);
        if (isIllegalType(a)) {
            throw new IllegalArgumentException(Formatter.format("Illegal type given to strictEqualityCompare: ", a.toString(), "."));
        }

        if (isIllegalType(b)) {
            throw new IllegalArgumentException(Formatter.format("Illegal type given to strictEqualityCompare: ", b.toString(), "."));
        }

        String str1 = getTypeName(a);
        if (!(str1.equals(getTypeName(b)))) {
            return false;
        }
        switch (str1) {
            case "Undefined":
            case "Null":
                break;
            case "Number":
                // NaN is unequal even to itself, while 0 and -0 count as equal because != on
                // doubles treats them as the same.
                double numberEquivalent1 = toNumber(a);
                double numberEquivalent2 = toNumber(b);
                if ((Double.isNaN(numberEquivalent1)) || (Double.isNaN(numberEquivalent2)) || (numberEquivalent1 != numberEquivalent2)) {
                    return false;
                }
                break;
            case "String":
                if (!((JsString) a).value.equals(((JsString) b).value)) {
                    return false;
                }
                break;
            case "Boolean":
                if (!((JsBoolean) a).value.equals(((JsBoolean) b).value)) {
                    return false;
                }
                break;
            // Objects, arrays and functions match only by identity.
            default:
                if (a != b) {
                    return false;
                }
        }
        return true;
    }

    // Index i is OperationFunction opcode i.
    public static final String[] OPERATION_NAMES = {"first", "identity", "typeof", "apply", "assign", "block",
            "create_array", "create_object", "sequence", "for_in", "get_property", "if", "return", "set_property",
            "switch", "add", "divide", "modulus", "multiply", "subtract"};
    // Index i is ScriptBuiltin opcode 20 + i.
    public static final String[] OPERATOR_NAMES = {"equals", "greater_than", "greater_than_equals", "strict_equals",
            "strict_not_equals", "less_than", "less_than_equals", "negate", "not", "not_equals"};

    // The root scope of a program: the operations bound by name. String and array methods are
    // reached through "apply".
    public static EvaluationContext newRootContext() {
        // No parent scope: this context is the outermost one.
        EvaluationContext root = new EvaluationContext(null);
        for (int i = 0; i < OPERATION_NAMES.length; i++) {
            // Each name gets its own function object wrapping the opcode equal to its array index.
            root.define(OPERATION_NAMES[i], new JsFunction(new OperationFunction(i)));
        }
        for (int i = 0; i < OPERATOR_NAMES.length; i++) {
            root.define(OPERATOR_NAMES[i], new JsFunction(new ScriptBuiltin(20 + i)));
        }
        // A statement list for block, if, for_in and switch: its statements stay unevaluated.
        root.define("statements", new JsFunction((context, args) -> new JsArray(new ArrayList<>(Arrays.asList(args)))));
        // get evaluates its first argument, converts it to a string name and returns whatever the
        // context's lookup gives for that name.
        root.define("get", new JsFunction((context, args) -> context.lookup(toStringEquivalent(evaluate(context, args[0])))));
        // var evaluates the name and the optional initial value, then defines the name in the
        // context it was called with, not necessarily the root. With one argument the variable
        // starts as UNDEFINED, and the stored value is also the result.
        root.define("var", new JsFunction((context, args) -> {
            JsValue value = args.length > 1 ? evaluate(context, args[1]) : JsInternal.UNDEFINED;
            context.define(toStringEquivalent(evaluate(context, args[0])), value);
            return value;
        }));
        // break ignores its arguments and returns the BREAK marker, which isTerminal recognises so
        // evaluateBlock stops.
        root.define("break", new JsFunction((context, args) -> JsInternal.BREAK));
        return root;
    }

    /**
     * Builds a call tree from a JSON array whose first element is the function name and whose
     * remaining elements are arguments. Example: ["add", 1, ["get", "x"]] becomes a reference to
     * add holding JsNumber 1.0 and a nested reference to get holding JsString "x". An empty
     * top-level array fails the assertion.
     */
    public static JsReference parseStatement(JSONArray array) throws JSONException {
        boolean nonEmpty = true;
        if (array.length() <= 0) {
            nonEmpty = false;
        }
        Assertions.isTrue(nonEmpty);
        String string = array.getString(0);
        ArrayList arguments = new ArrayList();
        for (int i = 1; i < array.length(); i++) {
            Object item = array.get(i);
            if (item instanceof JSONArray) {
                // Empty nested arrays are dropped, so later arguments shift down rather than
                // leaving a gap.
                if (((JSONArray) item).length() != 0) {
            arguments.add(parseStatement((JSONArray) item));
        }
            } else if (item == JSONObject.NULL) {
                // JSONObject.NULL is a non-null sentinel object, so it must be mapped to the NULL
                // marker here rather than relying on toValue's null check.
                arguments.add(JsInternal.NULL);
            } else {
                arguments.add(toValue(item));
            }
        }
        return new JsReference(string, arguments);
    }

    /**
     * Wraps plain Java data as script values. Numeric boxes become JsNumber doubles, so Integer 3
     * and Long 3 both give 3.0, while Byte and Character become strings. Lists and maps convert
     * element by element, existing script values pass through unchanged, and Java null becomes
     * NULL.
     */
    public static JsValue toValue(Object object) {
        if (object == null) {
            return JsInternal.NULL;
        }

        if (object instanceof JsValue) {
            return (JsValue) object;
        }

        if (object instanceof Boolean) {
            return new JsBoolean((Boolean) object);
        }

        if (object instanceof Short) {
            return new JsNumber(((Short) object).doubleValue());
        }

        if (object instanceof Integer) {
            return new JsNumber(((Integer) object).doubleValue());
        }

        if (object instanceof Long) {
            return new JsNumber(((Long) object).doubleValue());
        }

        if (object instanceof Float) {
            return new JsNumber(((Float) object).doubleValue());
        }

        if (object instanceof Double) {
            return new JsNumber((Double) object);
        }

        if (object instanceof Byte) {
            return new JsString(object.toString());
        }

        if (object instanceof Character) {
            return new JsString(object.toString());
        }

        if (object instanceof String) {
            return new JsString((String) object);
        }

        if (object instanceof List) {
            ArrayList arrayList = new ArrayList();
            for (Object element : (List) object) {
                arrayList.add(toValue(element));
            }
            return new JsArray(arrayList);
        }

        if (object instanceof Map) {
            HashMap hashMap = new HashMap();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) object).entrySet()) {
                // Only String keys are accepted; any other key fails the assertion.
                Assertions.isTrue(entry.getKey() instanceof String);
                hashMap.put((String) entry.getKey(), toValue(entry.getValue()));
            }
            return new JsObject(hashMap);
        }

        // Bundle entries convert recursively through this method, so a value type not handled
        // above, such as an array, throws at the end.
        if (object instanceof Bundle) {
            HashMap hashMap = new HashMap();
            Bundle bundleObject = (Bundle) object;
            for (String key : bundleObject.keySet()) {
                hashMap.put(key, toValue(bundleObject.get(key)));
            }

            return new JsObject(hashMap);
        }

        throw new UnsupportedOperationException("Type not supported: " + object.getClass());
    }

    /**
     * Decodes two hex digits per byte, in either case. Example: "0aFF" gives 0x0A and then (15 <<
     * 4) + 15 = 255, stored as byte -1. An odd length or any non-hex character raises
     * IllegalArgumentException, and an empty string gives an empty array.
     */
    public static byte[] hexToBytes(String arg) {
        int strLength = arg.length();
        if (strLength % 2 != 0) {
            throw new IllegalArgumentException("purported base16 string has odd number of characters");
        }

        byte[] bytes = new byte[(strLength / 2)];
        for (int i = 0; i < strLength; i += 2) {
            int firstDigit = Character.digit(arg.charAt(i), 16);
            int secondDigit = Character.digit(arg.charAt(i + 1), 16);
            if (firstDigit == -1 || secondDigit == -1) {
                throw new IllegalArgumentException("purported base16 string has illegal char");
            }

            bytes[i / 2] = (byte) ((firstDigit << 4) + secondDigit);
        }

        return bytes;
    }

    /**
     * Inverse of hexToBytes, always two uppercase digits per byte. The mask 240 tests the high
     * nibble: for 0x0A it is zero, so "0" is prepended to "a". Masking with 255 turns byte -1 into
     * 255, which gives "ff" and then "FF" after the final upper-casing with a fixed locale.
     */
    public static String bytesToHex(byte[] bArr) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bArr) {
            if ((b & 240) == 0) {
                stringBuilder.append("0");
            }

            stringBuilder.append(Integer.toHexString(b & 255));
        }

        return stringBuilder.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Numeric addition after number coercion, with no string concatenation: "1" plus "2" gives
     * 3.0, and "a" plus 1 gives NaN. Opposite infinities give NaN, and one infinity with a finite
     * value returns that infinity.
     */
    public static double addValues(JsValue a, JsValue b) {
        Assertions.isTrue(a != null);
        Assertions.isTrue(b != null);
        double numberEquivalent1 = toNumber(a);
        double numberEquivalent2 = toNumber(b);
        if ((Double.isNaN(numberEquivalent1)) || (Double.isNaN(numberEquivalent2))) {
            return Double.NaN;
        }
        if (((numberEquivalent1 == Double.POSITIVE_INFINITY) && (numberEquivalent2 == Double.NEGATIVE_INFINITY)) ||
                ((numberEquivalent1 == Double.NEGATIVE_INFINITY) && (numberEquivalent2 == Double.POSITIVE_INFINITY))) {
            return Double.NaN;
        }

        if ((Double.isInfinite(numberEquivalent1)) && (!Double.isInfinite(numberEquivalent2)))
            return numberEquivalent1;
        if ((!Double.isInfinite(numberEquivalent1)) && (Double.isInfinite(numberEquivalent2)))
            return numberEquivalent2;
        return numberEquivalent1 + numberEquivalent2;
    }

    /**
     * Same flow as reportCrashException, but the reported exception is a RuntimeException built
     * from the message.
     */
    public static void reportCrash(Context context, String message) {
        logError(message);
        CrashReporter.report(context, new RuntimeException(message));
        logVerbose("Failed to report crash");
    }

    public static void logWarningException(String message, Exception e) {
        if (isLoggable(5)) {
            Log.w("GoogleTagManager", message, e);
        }
    }

    public static void logInfo(String message) {
        if (isLoggable(4)) {
            Log.i("GoogleTagManager", message);
        }
    }

    /**
     * Asks the package manager once whether the app declares the analytics service component and
     * has it enabled. The answer, true or false, is stored in analyticsServiceEnabled and reused
     * by every later call.
     */
    public static boolean isAnalyticsServiceEnabled(Context context) {
        Assertions.notNull(context);
        if (analyticsServiceEnabled != null) {
            return analyticsServiceEnabled;
        } else {
            boolean enabled = false;
            try {
                ServiceInfo serviceInfo =
                        context.getPackageManager().getServiceInfo(new ComponentName(context, "com.google.android.gms.analytics.AnalyticsService"), 0);
                if (serviceInfo != null && serviceInfo.enabled) {
                    enabled = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            // A missing component leaves enabled false, and that false is cached as well.
            analyticsServiceEnabled = enabled;
            return analyticsServiceEnabled;
        }
    }

    // Formats a value the way JavaScript's String() conversion does.
    public static String toStringEquivalent(JsValue value) {
        boolean notNull = true;
        if (value == null)
            notNull = false;
        Assertions.isTrue(notNull);
        if (value == JsInternal.UNDEFINED)
            return "undefined";
        if (value == JsInternal.NULL)
            return "null";
        if (value instanceof JsBoolean) {
            if (true != ((JsBoolean) value).value.booleanValue()) {
                return "false";
            } else {
                return "true";
            }
        } else if (value instanceof JsNumber) {
            // Double.toString switches to scientific notation when the magnitude is below 10^-3 or
            // at least 10^7, so the exponent branch below rewrites those forms and the plain
            // branch only trims a trailing ".0".
            String numberText = Double.toString(((JsNumber) value).value.doubleValue());
            int exponentIndex = numberText.indexOf("E");
            if (exponentIndex > 0) {
                int exponent = Integer.parseInt(numberText.substring(exponentIndex + 1, numberText.length()));
                if (exponent < 0) {
                    // Exponents of -7 and below keep scientific form with a lowercase e: "1.0E-7"
                    // becomes "1.0e-7".
                    if (exponent <= -7) {
                        return numberText.replace("E", "e");
                    } else {
                        // Small numbers are written out with leading zeros instead of an exponent.
                        // A bare ".0" fraction is dropped first, so 1.0E-4 gives "0.0001", not "0.00010".
                        String digits = numberText.substring(0, exponentIndex).replaceAll("\\.0$", "").replace(".", "");
                        String sign = "";
                        if (digits.startsWith("-")) {
                            sign = "-";
                            digits = digits.substring(1);
                        }
                        StringBuilder zeros;
                        // Adds one zero per step while raising the exponent to -1. For 1.5E-5 the
                        // exponent -5 yields four zeros, giving "0.000015".
                        for (zeros = new StringBuilder();
                             exponent < -1; zeros.append("0"))
                            ++exponent;
                        return sign + "0." + zeros.append(digits).toString();
                    }
                } else if (exponent >= 21) {
                    return numberText.replace("E", "e+");
                } else {
                    // Exponents 7 to 20: the mantissa digits are joined, and the exponent is
                    // turned into the count of zeros to append after them. Example 1.0E10: digits
                    // "10", then 10 + 1 - 2 = 9 zeros, giving "10000000000".
                    String digits = numberText.substring(0, exponentIndex).replace(".", "");
                    // The minus sign is left out of the digit count.
                    int offset = digits.startsWith("-") ? 1 : 0;
                    exponent = exponent + 1 - (digits.length() - offset);
                    StringBuilder builder;
                    // A negative count means the mantissa has more digits than the integer part.
                    // For 1.23456789E7 the digits are "123456789" and the count is 7 + 1 - 9 = -1,
                    // so the point goes before the last digit: "12345678.9".
                    if (exponent < 0) {
                        builder = new StringBuilder();
                        offset = digits.length() + exponent;
                        return builder.append(digits.substring(0, offset)).append(".")
                                .append(digits.substring(offset, digits.length())).toString();
                    } else {
                        builder = new StringBuilder().append(digits);
                        while (exponent > 0) {
                            builder.append("0");
                            --exponent;
                        }
                        return builder.toString();
                    }
                }
            } else {
                // Plain forms: "3.0" becomes "3", "-0.0" becomes "0", and "2.5" is unchanged.
                if (numberText.endsWith(".0")) {
                    numberText = numberText.substring(0, numberText.length() - 2);
                    if (numberText.equals("-0")) {
                        numberText = "0";
                    }
                }
                return numberText;
            }
        } else if (value instanceof JsFunction) {
            // Functions print as their macro name; any other kind of function falls through to the
            // exception at the end.
            Invocable invocable = ((JsFunction) value).function;
            if (invocable instanceof Macro) {
                return ((Macro) invocable).name;
            }
        } else if (value instanceof JsArray) {
            // Array elements are joined with commas, with null and undefined written as empty
            // text: [1, null, "a"] gives "1,,a". Nested arrays are flattened the same way.
            ArrayList parts = new ArrayList();
            ArrayList abstractValuesList = ((JsArray) value).elements;
            Iterator iterator = abstractValuesList.iterator();
            while (iterator.hasNext()) {
                JsValue element = (JsValue) iterator.next();
                if (element != JsInternal.NULL && element != JsInternal.UNDEFINED) {
                    parts.add(toStringEquivalent(element));
                } else {
                    parts.add("");
                }
            }

            return TextUtils.join(",", parts);
        } else if ((value instanceof JsObject)) {
            return "[object Object]";
        } else if (value instanceof JsString) {
            return ((JsString) value).value;
        }
        String message = "Unknown type in stringEquivalent.";
        if (isIllegalType(value)) {
            message = Formatter.format("Illegal type given to stringEquivalent: ", value.toString(), ".");
        }

        throw new IllegalArgumentException(message);
    }

    /**
     * Reads a macro definition in one of two JSON shapes: an object with name, params and
     * instructions keys, or an array laid out as tag, name, a parameter array that also starts
     * with a tag, then the instructions. Element 0 of the array form and of its parameter array is
     * skipped. Both shapes then go through the same loops, which collect the parameter names and
     * parse each non-empty instruction with parseStatement.
     */
    public static Macro parseFunction(Object source) throws JSONException {
        String name;
        JSONArray params;
        JSONArray instructions;
        if (source instanceof JSONObject) {
            JSONObject object = (JSONObject) source;
            name = object.getString("name");
            params = object.getJSONArray("params");
            instructions = object.getJSONArray("instructions");
        } else if (source instanceof JSONArray) {
            JSONArray array = (JSONArray) source;
            // At least the tag, name and parameter list are required; zero instructions is
            // allowed.
            Assertions.isTrue(array.length() >= 3);
            name = array.getString(1);
            JSONArray paramArray = array.getJSONArray(2);
            params = new JSONArray();
            for (int i = 1; i < paramArray.length(); i++) {
                Object param = paramArray.get(i);
                // Each parameter must be a string.
                Assertions.isTrue(param instanceof String);
                params.put(param);
            }
            instructions = new JSONArray();
            for (int i2 = 3; i2 < array.length(); i2++) {
                instructions.put(array.get(i2));
            }
        } else {
            throw new IllegalArgumentException("invalid JSON in runtime section");
        }
        ArrayList paramNames = new ArrayList();
        for (int i3 = 0; i3 < params.length(); i3++) {
            paramNames.add(params.getString(i3));
        }
        ArrayList statements = new ArrayList();
        for (int i4 = 0; i4 < instructions.length(); i4++) {
            JSONArray instruction = instructions.getJSONArray(i4);
            if (instruction.length() != 0) {
                statements.add(parseStatement(instruction));
            }
        }
        return new Macro(name, paramNames, statements);
    }

    /**
     * Parses one encoded value. A JSON array is tagged by its first element, and a bare Boolean,
     * Integer or String becomes a leaf. Each result carries a numeric type code for its kind, and
     * nested entries are converted to ValueWrapper before being stored. Other scalars, such as
     * doubles or longs, are logged and raise ParseException.
     */
    public static ParsedValue parseValue(Object source, ArrayList macros) throws ParseException, JSONException {
        if (source instanceof JSONArray) {
            JSONArray array = (JSONArray) source;
            String string = array.getString(0);
            int i = 1;
            if (string.equals("escape")) {
                // The inner value is parsed first, then the remaining integers are appended to its
                // escape list, so ["escape", x, 1, 2] adds 1 and 2 to x's escapes.
                ParsedValue parseValue = parseValue(array.get(1), macros);
                // Escape codes follow the escaped value.
                for (int escapeIndex = 2; escapeIndex < array.length(); escapeIndex++) {
                    int i2 = array.getInt(escapeIndex);
                    parseValue.escapes.add(i2);
                }
                return parseValue;
            } else if (string.equals("list")) {
                ArrayList values = new ArrayList();
                while (i < array.length()) {
                    values.add(parseValue(array.get(i), macros).toValueWrapper());
                    i++;
                }
                return new ParsedValue(2, values);
            } else if (string.equals("map")) {
                HashMap hashMap = new HashMap();
                // Entries come as key, value pairs starting at index 1; an odd number of entries
                // makes array.get(i + 1) run past the end and throw JSONException.
                while (i < array.length()) {
                    hashMap.put(parseValue(array.get(i), macros).toValueWrapper(),
                            parseValue(array.get(i + 1), macros)
                                    .toValueWrapper());
                    i += 2;
                }
                return new ParsedValue(3, hashMap);
            } else if (string.equals("macro")) {
                // array[1] is an index into the macros list supplied by the caller; an index
                // outside that list throws IndexOutOfBoundsException.
                return new ParsedValue(4, macros.get(array.getInt(1)));
            } else if (string.equals("template")) {
                ArrayList templateParts = new ArrayList();
                while (i < array.length()) {
                    templateParts.add(parseValue(array.get(i), macros).toValueWrapper());
                    i++;
                }
                return new ParsedValue(7, templateParts);
            } else {
                String message = "Invalid value type: ".concat(String.valueOf(source));
                logError(message);
                throw new ParseException(message);
            }
        } else if (source instanceof Boolean) {
            return new ParsedValue(8, source);
        } else {
            if (source instanceof Integer) {
                return new ParsedValue(6, source);
            }
            if (source instanceof String) {
                return new ParsedValue(1, source);
            }
            String message = "Invalid value type: ".concat(String.valueOf(source));
            logError(message);
            throw new ParseException(message);
        }
    }

    /**
     * Copies a Bundle into a HashMap. Nested Bundles become maps and lists go through convertList,
     * which calls back here for Bundles inside lists, so the whole tree becomes plain maps and
     * lists. Other values are copied by reference.
     */
    public static HashMap bundleToMap(Bundle bundle) {
        HashMap hashMap = new HashMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
            hashMap.put(key, bundleToMap((Bundle) value));
            } else if (value instanceof List) {
            hashMap.put(key, convertList((List) value));
            } else {
            hashMap.put(key, value);
            }
        }
        return hashMap;
    }

    /**
     * A null value is never stored, and an existing key is kept even when it maps to null.
     */
    public static void putIfAbsentNotNull(HashMap map, String key, String value) {
        if (value != null && !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * True only if the receiver class is declared for this package and enabled, and, when
     * requireExported is set, also exported. An undeclared class gives false instead of an
     * exception.
     */
    public static boolean isReceiverEnabled(Context context, String className, boolean requireExported) {
        boolean allowed;
        try {
            ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(new ComponentName(context, className), 0);
            if (receiverInfo != null && receiverInfo.enabled) {
                if (requireExported) {
                    allowed = receiverInfo.exported;
                } else {
                    allowed = true;
                }
                if (allowed) {
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void logVerbose(String str) {
        if (isLoggable(2)) {
            Log.v("GoogleTagManager", str);
        }
    }

    /**
     * Same flow as reportCrash, but the message is logged at warning level.
     */
    public static void reportCrashWithLog(Context context, String msg) {
        logWarning(msg);
        CrashReporter.report(context, new RuntimeException(msg));
        logVerbose("Failed to report crash");
    }

    /**
     * Each rule is an array whose first element names a list and whose remaining integers are
     * indexes: "if" and "unless" index the macros list, and "add" and "block" index the tags list.
     * Entries are appended in order, duplicates included, and all four lists go to RuleSet even
     * when empty. Any other keyword is logged and raises ParseException.
     */
    public static RuleSet parseRules(JSONArray rules, ArrayList tags, ArrayList macros) throws ParseException, JSONException {
        ArrayList ifList = new ArrayList();
        ArrayList unlessList = new ArrayList();
        ArrayList addList = new ArrayList();
        int i = 0;
        ArrayList blockList = new ArrayList();
        while (i < rules.length()) {
            JSONArray rule = rules.getJSONArray(i);
            if (rule.getString(0).equals("if")) {
                for (int i2 = 1; i2 < rule.length(); i2++) {
                // Each element is cast to EvaluatedProperties, so the macros list must hold that
                // type, as parseRuleList produces.
                ifList.add((EvaluatedProperties) macros.get(rule.getInt(i2)));
            }
            } else if (rule.getString(0).equals("unless")) {
                for (int i3 = 1; i3 < rule.length(); i3++) {
                unlessList.add((EvaluatedProperties) macros.get(rule.getInt(i3)));
            }
            } else if (rule.getString(0).equals("add")) {
                for (int i4 = 1; i4 < rule.length(); i4++) {
                addList.add((EvaluatedProperties) tags.get(rule.getInt(i4)));
            }
            } else if (rule.getString(0).equals("block")) {
                for (int i5 = 1; i5 < rule.length(); i5++) {
                blockList.add((EvaluatedProperties) tags.get(rule.getInt(i5)));
            }
            } else {
                String message = "Unknown Rule property: ".concat(String.valueOf(rule.getString(0)));
                logError(message);
                throw new ParseException(message);
            }
            i++;
        }
        return new RuleSet(ifList, unlessList, addList, blockList);
    }

    /**
     * List counterpart of bundleToMap; element order is kept.
     */
    public static ArrayList convertList(List list) {
        ArrayList arrayList = new ArrayList();
        for (Object next : list) {
            if (next instanceof Bundle) {
                arrayList.add(bundleToMap((Bundle) next));
            } else if (next instanceof List) {
                arrayList.add(convertList((List) next));
            } else {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    /**
     * Builds a lowercase language-country tag: language "en" with country "US" gives "en-us", and
     * with no country it is just "en". A null locale or an empty language gives null. Lowercasing
     * uses the locale's own rules.
     */
    public static String getLanguageTag(Locale locale) {
        if (locale == null) {
            return null;
        }
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(language.toLowerCase(locale));
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            sb.append("-");
            sb.append(country.toLowerCase(locale));
        }
        return sb.toString();
    }

    /**
     * Parses an array of JSON objects into EvaluatedProperties. Each key's value goes through
     * parseValue and becomes a ValueWrapper. The "push_after_evaluate" key is set aside rather
     * than stored in the map, and that slot stays null when the key is absent.
     */
    public static ArrayList parseRuleList(JSONArray array, ArrayList macros) throws ParseException, JSONException {
        ArrayList result = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HashMap hashMap = new HashMap();
            ValueWrapper valueWrapper = null;
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                ValueWrapper value = parseValue(object.get(next), macros).toValueWrapper();
                if ("push_after_evaluate".equals(next)) {
                    valueWrapper = value;
                } else {
                    hashMap.put(next, value);
                }
            }
            result.add(new EvaluatedProperties(hashMap, valueWrapper));
        }
        return result;
    }
}
