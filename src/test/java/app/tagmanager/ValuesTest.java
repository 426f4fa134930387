/*
 * Tests the tag manager's JavaScript-like interpreter and value helpers in `Values`, running under
 * Robolectric so Android `Bundle` and `Application` are available. Function source is written as
 * JSON arrays with single quotes, parsed into `Macro`s and bound as `JsFunction`s in a fresh root
 * `EvaluationContext`. Single statements and named calls are then evaluated against that context.
 * Other tests cover parsing of container tables and rules, type conversions, `Bundle` and
 * serializable conversion, error messages, and the shared executor.
 */
package app.tagmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import evaluation.EvaluationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {
    /**
     * Each entry is one function definition shaped as `['fn', name, ['params', ...], body
     * statements...]`, and `program()` defines each in the root context. The `switch` form takes a
     * list of case values and a list of blocks; a block beyond the case values, as the third one
     * in `label`, acts as the default.
     */
    private static final String[] PROGRAM = {
        // if / return
        "['fn','grade',['params','x'],['if',['greater_than',['get','x'],2],['statements',['return',['multiply',['get','x'],10]]]],"
            + "['return',['add','small',['get','x']]]]",
        // a loop over the keys of an object
        "['fn','sum',['params','obj'],['var','total',0],['var','k'],"
            + "['for_in','k',['get','obj'],['statements',['assign','total',['add',['get','total'],['get_property',['get','obj'],['get','k']]]]]],"
            + "['return',['get','total']]]",
        // switch with return, break and default
        "['fn','label',['params','n'],['var','r','none'],['switch',['get','n'],['statements',1,2],['statements',"
            + "['block',['statements',['return','one']]],['block',['statements',['assign','r','two'],['break']]],"
            + "['block',['statements',['return','many']]]]],['return',['get','r']]]",
        // a case body that ends normally falls through to the next
        "['fn','fall',['params','n'],['var','r',''],['switch',['get','n'],['statements',1,2],['statements',"
            + "['block',['statements',['assign','r','a']]],['block',['statements',['assign','r',['add',['get','r'],'b']],['break']]]]],"
            + "['return',['get','r']]]",
        // an array method with a callback, then string methods
        "['fn','double',['params','v'],['return',['multiply',['get','v'],2]]]",
        "['fn','main',['params'],['var','list',['create_array',1,2,3]],"
            + "['var','text',['apply',['apply',['get','list'],'map',['create_array',['get','double']]],'join',['create_array','-']]],"
            + "['var','cut',['apply',['apply',['get','text'],'replace',['create_array','4','x']],'slice',['create_array',2]]],"
            + "['return',['add',['apply',['get','cut'],'concat',['create_array','!']],['apply',['get','text'],'indexOf',['create_array','6']]]]]"};

    /**
     * Builds a new root context and defines every `PROGRAM` function in it, so each test gets its
     * own unshared bindings.
     */
    private static EvaluationContext program() throws Exception {
        EvaluationContext root = Values.newRootContext();
        for (String source : PROGRAM) {
            // The single quotes become double quotes so the text is valid JSON for `JSONArray`.
            // The parsed macro's name is the binding name.
            Macro macro = Values.parseFunction(new JSONArray(source.replace('\'', '"')));
            root.define(macro.name, new JsFunction(macro));
        }
        return root;
    }

    /**
     * Parses one statement from the same quote-swapped JSON form and evaluates it in `root`,
     * returning the raw `JsValue`.
     */
    private static JsValue run(EvaluationContext root, String statement) throws Exception {
        return Values.evaluate(root, Values.parseStatement(new JSONArray(statement.replace('\'', '"'))));
    }

    /**
     * Converts each Java argument with `toValue`, calls the named function through a
     * `JsReference`, and converts the result back with `toSerializable`. As the asserts show, a
     * whole-number result comes back as an `Integer`.
     */
    private static Object call(EvaluationContext root, String name, Object... args) {
        ArrayList<JsValue> values = new ArrayList<>();
        for (Object arg : args) {
            values.add(Values.toValue(arg));
        }
        return Values.toSerializable(Values.evaluateFunctionCall(root, new JsReference(name, values)));
    }

    @Test
    public void programParsedFromJsonEvaluates() throws Exception {
        EvaluationContext root = program();
        // `grade(5)`: 5 is greater than 2, so the result is 5 × 10 = 50. For `grade(1)` the else
        // path returns `'small' + 1`, which gives `"small1"`.
        assertEquals(50, call(root, "grade", 5));
        assertEquals("small1", call(root, "grade", 1));
        Map<String, Object> map = new HashMap<>();
        map.put("a", 1);
        map.put("b", 2.5);
        map.put("c", "3");
        // The loop adds `a` and then `b` as numbers (0 + 1 + 2.5 = 3.5). It then adds the string
        // `"3"`, which concatenates to `"3.53"`. The expected text therefore depends on `c` being
        // visited after `a` and `b`.
        assertEquals("3.53", call(root, "sum", map));
        // For `label`, 1 returns in the first block. 2 assigns `'two'` and breaks to the final
        // `return`. 7 matches no case value and runs the default block.
        assertEquals("one", call(root, "label", 1));
        assertEquals("two", call(root, "label", 2));
        assertEquals("many", call(root, "label", 7));
        // `fall(1)` sets `r` to `'a'`. With no `break`, it continues into the next block, which
        // appends `'b'`.
        assertEquals("ab", call(root, "fall", 1));
        // Trace of `main`: [1,2,3] mapped by `double` gives [2,4,6], joined as `"2-4-6"`.
        // `replace('4','x')` gives `"2-x-6"` and `slice(2)` gives `"x-6"`. `concat('!')` makes
        // `"x-6!"`, and `indexOf('6')` on the joined text is 4. The string plus number gives
        // `"x-6!4"`.
        assertEquals("x-6!4", call(root, "main"));
        Bundle bundle = new Bundle();
        bundle.putInt("a", 4);
        bundle.putInt("b", 5);
        // A `Bundle` argument is iterated like an object: 4 + 5 = 9.
        assertEquals(9, call(root, "sum", bundle));
        // `identity` is not among the `PROGRAM` functions, so it must come from the root context
        // built by `newRootContext`.
        assertEquals(Arrays.asList(2, 4), call(root, "identity", Arrays.asList(2, 4)));
    }

    @Test
    public void operatorsAndMethods() throws Exception {
        EvaluationContext root = program();
        // `5 - '2'` coerces the string and yields the number 3.
        assertEquals("number", Values.toStringEquivalent(run(root, "['typeof',['subtract',5,'2']]")));
        assertEquals(-3.0, ((JsNumber) run(root, "['subtract',['negate',1],2]")).value, 0);
        // The one-element array converts to the string `"1"`, so `+` concatenates it with 2 to
        // give `"12"`.
        assertEquals("12", Values.toStringEquivalent(run(root, "['add',['create_array',1],2]")));
        // Negating 0 gives -0, and 1 / -0 is negative infinity. This checks that the sign of zero
        // survives.
        assertEquals(Double.NEGATIVE_INFINITY, ((JsNumber) run(root, "['divide',1,['negate',0]]")).value, 0);
        assertEquals(1.0, ((JsNumber) run(root, "['modulus',7,3]")).value, 0);
        // Loose equality converts both sides to numbers: `true` becomes 1 and `'1'` becomes 1.
        // Strict equality keeps the types apart, so `'1' === 1` is false.
        assertTrue(((JsBoolean) run(root, "['equals','1',true]")).value);
        assertFalse(((JsBoolean) run(root, "['strict_equals','1',1]")).value);
        // Two strings compare by character, so `'10' < '9'` holds. Against `'x'`, the value is
        // NaN, so `>=` is false.
        assertTrue(((JsBoolean) run(root, "['less_than','10','9']")).value);
        assertFalse(((JsBoolean) run(root, "['greater_than_equals',1,'x']")).value);
        // `sequence` yields its last operand, the empty string, which is falsy, so `not` gives
        // true.
        assertTrue(((JsBoolean) run(root, "['not',['sequence',1,'']]")).value);
        // The default sort orders elements as strings, so [10,3,1,2] becomes [1,10,2,3].
        // `slice(1)` then leaves `"10,2,3"`.
        assertEquals("10,2,3", Values.toStringEquivalent(run(root,
                "['apply',['apply',['create_array',10,3,1,2],'sort',['create_array']],'slice',['create_array',1]]")));
        // After Java and JSON unescaping, the pattern is the regex `\d`. Splitting `"a1b1"` on it
        // gives `a`, `b` and a trailing empty string.
        assertEquals("a,b,", Values.toStringEquivalent(run(root, "['apply','a1b1','split',['create_array','\\\\d']]")));
        // `substring` swaps its arguments when start is greater than end, so (4,1) takes indices 1
        // to 4 of `"hello"`.
        assertEquals("ell", Values.toStringEquivalent(run(root, "['apply','hello','substring',['create_array',4,1]]")));
        assertEquals("b", Values.toStringEquivalent(run(root, "['get_property','abc',1]")));
        JsArray array = (JsArray) run(root, "['create_array',1]");
        root.define("arr", array);
        // Setting index 3 on a one-element array grows it to four elements. The new index 4 still
        // does not exist, as the `hasOwnProperty` checks show.
        run(root, "['set_property',['get','arr'],3,'z']");
        assertEquals(4, array.elements.size());
        assertTrue(((JsBoolean) run(root, "['apply',['get','arr'],'hasOwnProperty',['create_array','0']]")).value);
        assertFalse(((JsBoolean) run(root, "['apply',['get','arr'],'hasOwnProperty',['create_array','4']]")).value);
    }

    @Test
    public void conversions() {
        // These cases pin the number-to-string format. 1e-4 and -1.5e-4 stay in plain decimal,
        // 1.5e-7 switches to exponent form, 1.2345678912e7 prints plainly, 1e21 prints as
        // `"1.0e+21"`, and 5.0 drops its fraction.
        assertEquals("0.0001", Values.toStringEquivalent(new JsNumber(1.0E-4)));
        assertEquals("-0.00015", Values.toStringEquivalent(new JsNumber(-1.5E-4)));
        assertEquals("1.5e-7", Values.toStringEquivalent(new JsNumber(1.5E-7)));
        assertEquals("12345678.912", Values.toStringEquivalent(new JsNumber(1.2345678912E7)));
        assertEquals("1.0e+21", Values.toStringEquivalent(new JsNumber(1.0E21)));
        assertEquals("5", Values.toStringEquivalent(new JsNumber(5.0)));
        assertEquals(0.0, Values.toNumber(new JsString("")), 0);
        // The array converts through its string `" 7"`, and the leading space is ignored when it
        // becomes a number.
        assertEquals(7.0, Values.toNumber(new JsArray(new ArrayList<>(Collections.singletonList(new JsString(" 7"))))), 0);
        assertTrue(Double.isNaN(Values.toNumber(JsInternal.UNDEFINED)));
        assertTrue(Values.isTruthy(new JsString("0")));
        assertFalse(Values.isTruthy(new JsNumber(Double.NaN)));
        assertTrue(Values.abstractEqualityCompare(JsInternal.NULL, JsInternal.UNDEFINED));
        assertFalse(Values.abstractEqualityCompare(new JsNumber(Double.NaN), new JsNumber(Double.NaN)));
        assertTrue(Values.abstractRelationalCompare(new JsNumber(Double.NEGATIVE_INFINITY), new JsNumber(0.0)));
        // As asserted, `addValues` returns a double here: two numeric strings sum to 3.0.
        assertEquals(3.0, Values.addValues(new JsString("1"), new JsString("2")), 0);
        assertTrue(Double.isNaN(Values.addValues(new JsNumber(Double.POSITIVE_INFINITY), new JsNumber(Double.NEGATIVE_INFINITY))));
    }

    @Test
    public void interpreterErrors() throws Exception {
        EvaluationContext root = program();
        // Each case pairs a statement with the expected exception message. A null message only
        // requires that some `RuntimeException` is thrown. The third case throws even though the
        // array is empty, because the callback 5 is not a function.
        String[][] cases = {
            {"['nope',1]", "Function 'nope' is not supported"},
            {"['assign','y',1]", "Attempting to assign to undefined variable y"},
            {"['apply',['create_array'],'map',['create_array',5]]", null},
            {"['apply',['create_object'],'map',['create_array']]", "Apply TypeError: object has no map property"},
        };
        for (String[] c : cases) {
            try {
                run(root, c[0]);
                // `fail` throws an `AssertionError`. That is an `Error`, not a `RuntimeException`,
                // so the catch below does not swallow it when no exception occurs.
                fail(c[0]);
            } catch (RuntimeException e) {
                if (c[1] != null) {
                    assertEquals(c[1], e.getMessage());
                }
            }
        }
        root.define("n", new JsNumber(1.0));
        try {
            // `n` is bound to a number, so calling it fails with `UnsupportedOperationException`
            // rather than as an unknown function.
            run(root, "['n']");
            fail();
        } catch (UnsupportedOperationException e) {
            assertEquals("Function 'n' is not a function", e.getMessage());
        }
        try {
            // A plain string is not JSON for a function, so `parseFunction` rejects it with
            // `IllegalArgumentException`.
            Values.parseFunction("f");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("invalid JSON in runtime section", e.getMessage());
        }
    }

    @Test
    public void containerTablesParse() throws Exception {
        // Macro references in parsed values are indexes into this list, so `['macro',1]` resolves
        // to `"m1"`.
        ArrayList macros = new ArrayList(Arrays.asList("m0", "m1"));
        ValueWrapper value = Values.parseValue(new JSONArray("['escape',['template','a',['macro',1],7],3,8]".replace('\'', '"')), macros)
                .toValueWrapper();
        assertEquals(7, value.index);
        assertEquals(Arrays.asList(3, 8), value.macros);
        List parts = (List) value.value;
        assertEquals("m1", ((ValueWrapper) parts.get(1)).value);
        assertEquals(6, ((ValueWrapper) parts.get(2)).index);
        Map map = (Map) Values.parseValue(new JSONArray("['map','k',['list',true]]".replace('\'', '"')), macros).value;
        // The lookup key is built fresh, so this relies on `ValueWrapper` equality rather than
        // identity.
        ValueWrapper list = (ValueWrapper) map.get(new ValueWrapper(1, "k", new ArrayList()));
        assertEquals(8, ((ValueWrapper) ((List) list.value).get(0)).index);

        // `push_after_evaluate` is lifted out of the property map into its own field, leaving only
        // `function`. A rule without it gets a null field.
        ArrayList tags = Values.parseRuleList(new JSONArray("[{'function':'t','push_after_evaluate':'p'},{'function':'u'}]".replace('\'', '"')), macros);
        EvaluatedProperties first = (EvaluatedProperties) tags.get(0);
        assertEquals("p", first.pushAfterEvaluate.value);
        assertEquals(Collections.singleton("function"), first.properties.keySet());
        assertNull(((EvaluatedProperties) tags.get(1)).pushAfterEvaluate);
        ArrayList predicates = Values.parseRuleList(new JSONArray("[{'function':'eq'}]".replace('\'', '"')), macros);
        // Rule entries hold indexes into the tag and predicate lists. `['add',1,0]` keeps that
        // order, so `addTags` is tag 1 then tag 0.
        RuleSet rule = Values.parseRules(new JSONArray("[['if',0],['add',1,0],['block',1]]".replace('\'', '"')), tags, predicates);
        assertSame(predicates.get(0), rule.ifPredicates.get(0));
        assertEquals(Arrays.asList(tags.get(1), tags.get(0)), rule.addTags);
        assertSame(tags.get(1), rule.blockTags.get(0));
        assertTrue(rule.unlessPredicates.isEmpty());
        // Each of these inputs must raise `ParseException`. An array whose first element is itself
        // an array is treated as a rule list. The number and the unknown keyword go to
        // `parseValue`.
        for (Object bad : new Object[] {new JSONArray("[[\"when\",0]]"), 1.5, new JSONArray("[\"unknown\"]")}) {
            try {
                if (bad instanceof JSONArray && ((JSONArray) bad).get(0) instanceof JSONArray) {
                    Values.parseRules((JSONArray) bad, tags, predicates);
                } else {
                    Values.parseValue(bad, macros);
                }
                fail(String.valueOf(bad));
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void resultsAndEventParamsConvert() {
        HashMap<String, JsValue> inner = new HashMap<>();
        inner.put("n", new JsNumber(2.5));
        inner.put("u", JsInternal.UNDEFINED);
        JsObject object = new JsObject(inner);
        // `removeUndefinedValues` strips the `u` entry in place, leaving only `n`.
        Values.removeUndefinedValues(object);
        assertEquals(Collections.singleton("n"), object.properties.keySet());
        HashMap<String, JsValue> params = new HashMap<>();
        params.put("s", new JsString("v"));
        params.put("b", new JsBoolean(true));
        params.put("o", object);
        // Strings, booleans and nested objects map to `Bundle` entries, with the object becoming a
        // child `Bundle`.
        Bundle bundle = Values.toBundle(params);
        assertEquals("v", bundle.getString("s"));
        assertTrue(bundle.getBoolean("b"));
        assertEquals(2.5, bundle.getBundle("o").getDouble("n"), 0);
        // Once an array value is present, `toBundle` rejects the whole map with
        // `IllegalArgumentException`.
        params.put("a", new JsArray(new ArrayList<>()));
        try {
            Values.toBundle(params);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        Bundle nested = new Bundle();
        nested.putString("k", "x");
        // A parcelable list of bundles comes back from `bundleToMap` as a list of maps, and nested
        // bundles become maps.
        bundle.putParcelableArrayList("l", new ArrayList<>(Collections.singletonList(nested)));
        HashMap map = Values.bundleToMap(bundle);
        assertEquals("x", ((Map) ((List) map.get("l")).get(0)).get("k"));
        assertEquals(2.5, ((Map) map.get("o")).get("n"));

        ArrayList<JsValue> elements = new ArrayList<>(Arrays.asList(new JsNumber(3.000001), new JsNumber(2.5), object));
        // As asserted, 3.000001 serializes as the integer 3. A fractional number such as 2.5
        // serializes as the string `"2.5"`, also inside the object.
        assertEquals(Arrays.asList(3, "2.5", Collections.singletonMap("n", "2.5")), Values.toSerializable(new JsArray(elements)));
        elements.add(JsInternal.NULL);
        // A single `NULL` element makes the whole array serialize to null.
        assertNull(Values.toSerializable(new JsArray(elements)));
    }

    @Test
    public void executorRunsInOrderOnOneThread() throws Exception {
        // `getExecutor` returns the same instance on repeated calls.
        ExecutorService executor = Values.getExecutor(RuntimeEnvironment.getApplication());
        assertSame(executor, Values.getExecutor(RuntimeEnvironment.getApplication()));
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < 5; i++) {
            final int n = i;
            // Each task records its index followed by the current thread name, so both order and
            // thread show up in `seen`.
            executor.execute(() -> {
                seen.add(n + Thread.currentThread().getName());
            });
        }
        // The empty task queues behind the five, so waiting on it means all earlier tasks have run
        // on an executor that runs tasks in order.
        executor.submit(() -> null).get(5, TimeUnit.SECONDS);
        // Indexes 0 to 4 are one digit long, so dropping the first character leaves the thread
        // name.
        String thread = seen.get(0).substring(1);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            expected.add(i + thread);
        }
        assertEquals(expected, seen);
    }
}
