/*
 * Implements the interpreter's built-in operations as one function object whose opcode, fixed at
 * construction, selects a branch of a single switch in call. Each branch checks its argument count
 * and types through Assertions, then computes a JsValue. Statement forms (block, if, switch,
 * for-in, return) evaluate nested statement arrays against the shared EvaluationContext and pass
 * internal control values such as BREAK and RETURN upward. Literal forms build JsArray and
 * JsObject values, the arithmetic branches handle NaN, infinity and zero explicitly, and the
 * string branches follow JavaScript string methods with clamped indices. Assignment and for-in
 * write into bindings that must already exist in the context.
 */
package app.tagmanager;

import checks.Assertions;
import text.Formatter;
import evaluation.EvaluationContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Built-in operations of the script interpreter; the opcode picks the operation.
 */
public final class OperationFunction extends AbstractFunction {
    /**
     * Chooses the branch of call; any value outside 0 to 28, negatives included, falls into the
     * default branch, which performs substring.
     */
    public final int opcode;

    /**
     * No range check is made here, so an unknown opcode only shows up as substring behaviour when
     * call runs.
     */
    public OperationFunction(int opcode) {
        this.opcode = opcode;
    }

    /**
     * Each branch leaves its value in result and breaks to the single return at the end; only the
     * switch branch returns early, so that BREAK and RETURN from a case body end the whole
     * statement.
     */
    @Override
    public final JsValue call(EvaluationContext context, JsValue... args) {
        // These locals are shared across branches and reused for unrelated purposes, so name may
        // hold a variable name in one branch and a string's contents in another.
        JsValue result;
        JsValue nextValue;
        String name;
        switch (this.opcode) {
            // Requires exactly two arguments and yields the first, ignoring the second.
            case 0:
                boolean z;
                if (args.length == 2) {
                    z = true;
                } else {
                    z = false;
                }
                Assertions.check(z);
                result = args[0];
                break;
            // Identity on a single argument.
            case 1:
                Assertions.check(args.length == 1);
                result = args[0];
                break;
            case 2:
                // typeof
                Assertions.check(args.length == 1);
                // References must already be resolved and control signals filtered out, because
                // typeof only classifies plain values.
                Assertions.check(!(args[0] instanceof JsReference));
                Assertions.check(!Values.isTerminal(args[0]));
                JsValue value = args[0];
                // The tests run in order, and any value matching none of them yields "object"; for
                // example, a JsNumber yields "number".
                result = new JsString(value == JsInternal.UNDEFINED ? "undefined" : value instanceof JsBoolean ? "boolean" : value instanceof JsNumber ? "number" : value instanceof JsString ? "string" : value instanceof JsFunction ? "function" : "object");
                break;
            // args are the receiver, the property name and a JsArray holding the call arguments.
            case 3:
                // apply a named property as a function
                Assertions.check(args.length == 3);
                Assertions.check(args[1] instanceof JsString);
                Assertions.check(args[2] instanceof JsArray);
                result = args[0];
                String property = ((JsString) args[1]).value;
                ArrayList<JsValue> arguments = ((JsArray) args[2]).elements;
                // Properties missing from the receiver's own map take the hasProperty path, where
                // the receiver is passed as an extra first argument; own properties must hold a
                // JsFunction, which is invoked without the receiver.
                if (result.properties == null || !result.properties.containsKey(property)) {
                    if (result.hasProperty(property)) {
                        Invocable invocable = result.getFunction(property);
                        // This inserts into the list owned by the args[2] array, so that array
                        // grows by one element; with arguments [1, 2], the invocable receives
                        // [receiver, 1, 2].
                        arguments.add(0, result);
                        result = invocable.invoke(context, (JsValue[]) arguments.toArray(new JsValue[arguments.size()]));
                        break;
                    }
                    // Reached only when the property is neither an own property nor reported by
                    // hasProperty.
                    throw new IllegalArgumentException(String.format("Apply TypeError: object has no %s property", new Object[]{property}));
                }
                JsValue maybeFunction = result.getProperty(property);
                if (maybeFunction instanceof JsFunction) {
                    // The list is copied to a Java array, so the invoked function sees exactly the
                    // given arguments and nothing for the receiver.
                    result = ((JsFunction) maybeFunction).function.invoke(context, (JsValue[]) arguments.toArray(new JsValue[arguments.size()]));
                    break;
                }
                throw new IllegalArgumentException(String.format("Apply TypeError: %s is not a function", new Object[]{property}));
            // Assigns only to a name already bound in the context, so a new variable cannot be
            // created here.
            case 4:
                // assignment to an existing variable
                Assertions.check(args.length == 2);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                if (context.hasBinding(name)) {
                    context.setBinding(name, args[1]);
                    // The assigned value becomes the result, so an assignment can itself serve as
                    // a value, as in a = b = 1.
                    result = args[1];
                    break;
                }
                String str = "Attempting to assign to undefined variable ";
                String valueOf = String.valueOf(name);
                // An empty name leaves only the fixed message prefix.
                throw new IllegalStateException(valueOf.length() != 0 ? str.concat(valueOf) : new String(str));
            // Runs every statement of the block in order; the results of ordinary statements are
            // discarded, so a block that finishes normally yields UNDEFINED.
            case 5:
                // block: stops at break, return or another terminal value
                Assertions.check(args.length == 1);
                Assertions.check(args[0] instanceof JsArray);
                result = JsInternal.UNDEFINED;
                for (Object blockLine : ((JsArray) args[0]).elements) {
                    nextValue = Values.evaluate(context, (JsValue) blockLine);
                    // The first BREAK, RETURN or terminal internal value ends the block and
                    // becomes its result, so enclosing loops and function calls can act on it.
                    if (nextValue instanceof JsInternal && (nextValue == JsInternal.BREAK || nextValue == JsInternal.RETURN || ((JsInternal) nextValue).terminal)) {
                        result = nextValue;
                        break;
                    }
                }
                break;
            // Builds an array from the argument values in order; plain values, UNDEFINED and NULL
            // are accepted, while other internal values such as BREAK fail the check.
            case 6:
                // array literal
                ArrayList<JsValue> mutableValues = new ArrayList<>();
                for (JsValue jsValue : args) {
                    Assertions.check(!(jsValue instanceof JsInternal) || jsValue == JsInternal.UNDEFINED || jsValue == JsInternal.NULL);
                    mutableValues.add(jsValue);
                }
                result = new JsArray(mutableValues);
                break;
            // Arguments alternate key and value; keys are turned into strings, so the number 1 and
            // the string "1" name the same entry.
            case 7:
                // object literal
                HashMap<String, JsValue> mutableObj = new HashMap<>();
                // The bound args.length - 1 drops a trailing unpaired key: (a, 1, b, 2, c) builds
                // {a: 1, b: 2}. A repeated key keeps the later value through HashMap.put.
                for (int i = 0; i < args.length - 1; i += 2) {
                    String key = Values.toStringEquivalent(args[i]);
                    JsValue value2 = args[i + 1];
                    // Internal control values other than NULL and UNDEFINED cannot be stored as
                    // property values.
                    if (!(value2 instanceof JsInternal) || value2 == JsInternal.NULL || value2 == JsInternal.UNDEFINED) {
                        mutableObj.put(key, value2);
                    } else {
                        throw new IllegalStateException("Illegal InternalType found in CreateObject.");
                    }
                }
                result = new JsObject(mutableObj);
                break;
            // Sequence operator: every argument has already been supplied, and only the last one
            // is kept.
            case 8:
                Assertions.check(args.length > 0);
                result = args[args.length - 1];
                break;
            // args are the loop variable's name, the value whose keys are walked and the body as a
            // JsArray of statements.
            case 9:
                // for-in loop over the keys of a value
                Assertions.check(args.length == 3);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                // The loop variable must already be bound, because setBinding here overwrites it;
                // after the loop it keeps the last key it was given.
                Assertions.check(context.hasBinding(name));
                Assertions.checkNotNull(args[1]);
                Assertions.check(args[2] instanceof JsArray);
                ArrayList<JsValue> body = ((JsArray) args[2]).elements;
                result = JsInternal.UNDEFINED;
                Iterator it = args[1].keys();
                while (it.hasNext()) {
                    context.setBinding(name, (JsValue) it.next());
                    JsInternal outcome = Values.evaluateBlock(context, body);
                    // BREAK ends the loop with the UNDEFINED result, while a terminal outcome such
                    // as a return is passed up unchanged so the enclosing function can stop too.
                    if (outcome == JsInternal.BREAK) {
                        break;
                    }
                    if (outcome.terminal) {
                        result = outcome;
                        break;
                    }
                }
                break;
            // Reads args[1] from args[0]; the receiver must be a string or a non-primitive, and
            // neither operand may be a control signal.
            case 10:
                // property read
                Assertions.check(args.length == 2);
                result = args[0];
                JsValue jsValue2 = args[1];
                boolean isString = result instanceof JsString;
                Assertions.check(isString || !Values.isPrimitive(result));
                Assertions.check(!Values.isTerminal(result));
                Assertions.check(!Values.isTerminal(jsValue2));
                String propertyKey = Values.toStringEquivalent(jsValue2);
                // For arrays, "length" gives the element count; a key reads an element only when
                // it is the canonical text of an integer, so "2" reads index 2, while "02" or
                // "1.5" fall through to getProperty.
                if (result instanceof JsArray) {
                    JsArray array = (JsArray) result;
                    if ("length".equals(propertyKey)) {
                        result = new JsNumber((double) array.elements.size());
                        break;
                    }
                    double index = Values.toNumber(jsValue2);
                    if (index == Math.floor(index)) {
                        int i2 = (int) index;
                        if (propertyKey.equals(Integer.toString(i2))) {
                            JsValue element = array.get(i2);
                            // An element equal to UNDEFINED also falls through to getProperty on
                            // the array, so a named property can answer for an unset slot.
                            if (element != JsInternal.UNDEFINED) {
                                result = element;
                                break;
                            }
                        }
                    }
                } else if (isString) {
                    name = ((JsString) result).value;
                    if ("length".equals(propertyKey)) {
                        result = new JsNumber((double) name.length());
                        break;
                    }
                    double index2 = Values.toNumber(jsValue2);
                    result = JsInternal.UNDEFINED;
                    if (index2 == Math.floor(index2)) {
                        int i4 = (int) index2;
                        if (propertyKey.equals(Integer.toString(i4)) && i4 >= 0 && i4 < name.length()) {
                            result = new JsString(String.valueOf(name.charAt(i4)));
                        }
                    }
                    break;
                }
                result = result.getProperty(propertyKey);
                break;
            // Takes a condition, a then-block and an optional else-block, each block a JsArray of
            // statements.
            case 11:
                // if / else
                boolean z2;
                int length = args.length;
                if (length == 2) {
                    z2 = true;
                } else if (length != 3) {
                    z2 = false;
                } else {
                    length = 3;
                    z2 = true;
                }
                Assertions.check(z2);
                Assertions.check(args[1] instanceof JsArray);
                if (length == 3) {
                    Assertions.check(args[2] instanceof JsArray);
                }
                // The empty default means a false condition with no else-block evaluates an empty
                // block.
                ArrayList<JsValue> block = new ArrayList<>();
                if (Values.isTruthy(args[0])) {
                    block = ((JsArray) args[1]).elements;
                } else if (length > 2) {
                    block = ((JsArray) args[2]).elements;
                }
                JsValue retVal = Values.evaluateBlock(context, block);
                // Only a terminal outcome, such as a return inside the taken branch, passes
                // upward; an ordinary block result becomes UNDEFINED.
                if (Values.isTerminal(retVal)) {
                    result = retVal;
                } else {
                    result = JsInternal.UNDEFINED;
                }
                break;
            // Wraps the returned value, or UNDEFINED when none is given, in a new JsInternal, so
            // the value travels upward as an internal signal instead of as an ordinary value.
            case 12:
                // return
                Assertions.check(args.length <= 1);
                if (args.length > 0) {
                    nextValue = args[0];
                } else {
                    nextValue = JsInternal.UNDEFINED;
                }
                result = new JsInternal(nextValue);
                break;
            // args are the target, the key and the value to store; writes to a primitive target
            // are skipped silently, but the stored value is still returned.
            case 13:
                // property write
                Assertions.check(args.length == 3);
                result = args[0];
                nextValue = args[1];
                JsValue rvalue = args[2];
                Assertions.check(result != JsInternal.NULL);
                Assertions.check(result != JsInternal.UNDEFINED);
                Assertions.check(!Values.isTerminal(result));
                Assertions.check(!Values.isTerminal(nextValue));
                Assertions.check(!Values.isTerminal(rvalue));
                if (!Values.isPrimitive(result)) {
                    name = Values.toStringEquivalent(nextValue);
                    if (result instanceof JsObject) {
                        // A frozen object ignores the write without an error.
                        if (!((JsObject) result).frozen) {
                            result.setProperty(name, rvalue);
                        }
                    } else if (result instanceof JsArray) {
                        JsArray targetArray = (JsArray) result;
                        // Setting "length" resizes the array; the new size must be a finite
                        // integer, so 2.5 or Infinity fail the check.
                        if ("length".equals(name)) {
                            double newSize = Values.toNumber(rvalue);
                            if (Double.isInfinite(newSize) || newSize != Math.floor(newSize)) {
                                z2 = false;
                            } else {
                                z2 = true;
                            }
                            Assertions.check(z2);
                            targetArray.setSize((int) newSize);
                        } else {
                            double index3 = Values.toNumber(nextValue);
                            int elementIndex = (int) index3;
                            // Only a canonical non-negative integer key addresses an element; keys
                            // such as "-1", "1.5" or "01" are stored as named properties on the
                            // array.
                            if (Double.isInfinite(index3) || index3 < 0.0d || !name.equals(Integer.toString(elementIndex))) {
                                result.setProperty(name, rvalue);
                            } else if (elementIndex < 0) {
                                throw new IndexOutOfBoundsException();
                            } else {
                                ArrayList<JsValue> elements2 = targetArray.elements;
                                // Writing beyond the end first grows the array: with two elements
                                // and key "5", setSize(6) runs and then index 5 is set.
                                if (elementIndex >= elements2.size()) {
                                    targetArray.setSize(elementIndex + 1);
                                }
                                elements2.set(elementIndex, rvalue);
                            }
                        }
                    } else {
                        result.setProperty(name, rvalue);
                    }
                }
                // The stored value is the result, so chained writes such as a.x = b.y = 3 yield 3.
                result = rvalue;
                break;
            // args are the control value, a JsArray of case expressions and a JsArray of case
            // bodies; one extra trailing body serves as the default.
            case 14:
                // switch
                Assertions.check(args.length == 3);
                Assertions.check(args[1] instanceof JsArray);
                Assertions.check(args[2] instanceof JsArray);
                JsValue controlValue = args[0];
                ArrayList<JsValue> caseValues = ((JsArray) args[1]).elements;
                ArrayList<JsValue> outcomes = ((JsArray) args[2]).elements;
                Assertions.check(outcomes.size() <= caseValues.size() + 1);
                boolean entered = false;
                result = JsInternal.UNDEFINED;
                for (int i5 = 0; i5 < caseValues.size(); i5++) {
                    // Case expressions are evaluated lazily in order and compared strictly; once a
                    // case has matched, the short-circuit skips evaluating later case expressions.
                    if (entered || Values.strictEqualityCompare(controlValue, Values.evaluate(context, (JsValue) caseValues.get(i5)))) {
                        JsValue retVal2 = Values.evaluate(context, (JsValue) outcomes.get(i5));
                        if (retVal2 instanceof JsInternal) {
                            if (retVal2 == JsInternal.RETURN || ((JsInternal) retVal2).terminal) {
                                // A return or terminal value ends the whole switch at once, and
                                // BREAK ends it with UNDEFINED, which also skips the default body.
                                return retVal2;
                            } else if (retVal2 == JsInternal.BREAK) {
                                return JsInternal.UNDEFINED;
                            }
                        }
                        // a body that ends normally, as a plain value or UNDEFINED, falls through
                        // to the following cases
                        entered = true;
                    }
                }
                // The default body runs whenever the loop ends without a break, whether or not a
                // case matched. With cases [1, 2], bodies [b1, b2, d] and control 1, b1, b2 and
                // then d run; only a return or terminal value from d is kept.
                if (caseValues.size() < outcomes.size()) {
                    JsValue defaultvalue = Values.evaluate(context, (JsValue) outcomes.get(outcomes.size() - 1));
                    if ((defaultvalue instanceof JsInternal) && (defaultvalue == JsInternal.RETURN || ((JsInternal) defaultvalue).terminal)) {
                        result = defaultvalue;
                    }
                }
                break;
            // Control signals other than UNDEFINED and NULL are rejected before any conversion.
            case 15:
                // addition or string concatenation
                Assertions.check(args.length == 2);
                result = args[0];
                nextValue = args[1];
                boolean z3 = (result instanceof JsInternal) && result != JsInternal.UNDEFINED && result != JsInternal.NULL;
                if ((nextValue instanceof JsInternal) && nextValue != JsInternal.UNDEFINED && nextValue != JsInternal.NULL) {
                    z2 = true;
                } else {
                    z2 = false;
                }
                if (z3 || z2) {
                    throw new IllegalArgumentException("Illegal InternalType passed to Add.");
                }
                // Objects, arrays and functions become strings first, so adding any of them always
                // concatenates.
                if ((result instanceof JsObject) || (result instanceof JsArray) || (result instanceof JsFunction)) {
                    result = new JsString(Values.toStringEquivalent(result));
                }
                if ((nextValue instanceof JsObject) || (nextValue instanceof JsArray) || (nextValue instanceof JsFunction)) {
                    nextValue = new JsString(Values.toStringEquivalent(nextValue));
                }
                // One string operand is enough for concatenation: 1 + "2" yields "12". Otherwise
                // both go through addValues as numbers.
                if ((result instanceof JsString) || (nextValue instanceof JsString)) {
                    result = new JsString(String.valueOf(Values.toStringEquivalent(result)).concat(String.valueOf(Values.toStringEquivalent(nextValue))));
                } else {
                    result = new JsNumber(Values.addValues(result, nextValue));
                }
                break;
            // Both operands are converted to numbers, then the special cases are settled
            // explicitly before ordinary division.
            case 16:
                // division
                Assertions.check(args.length == 2);
                double v1 = Values.toNumber(args[0]);
                double v2 = Values.toNumber(args[1]);
                if (Double.isNaN(v1) || Double.isNaN(v2)) {
                    result = new JsNumber(Double.NaN);
                } else if (Double.isInfinite(v1) && Double.isInfinite(v2)) {
                    result = new JsNumber(Double.NaN);
                } else {
                    // Double.compare puts -0.0 below 0.0, so a negative zero counts as negative
                    // when the result's sign is chosen.
                    int lhsNegative = Double.compare(v1, 0.0d) < 0 ? 1 : 0;
                    int rhsNegative = Double.compare(v2, 0.0d) < 0 ? 1 : 0;
                    int neg = lhsNegative ^ rhsNegative;
                    // Infinite divided by finite gives a signed infinity, so -Infinity / 2 yields
                    // -Infinity; finite divided by infinite yields +0.0 whatever the signs.
                    if (Double.isInfinite(v1) && !Double.isInfinite(v2)) {
                        double resultValue = neg != 0 ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
                        result = new JsNumber(resultValue);
                    } else if (!Double.isInfinite(v1) && Double.isInfinite(v2)) {
                        result = new JsNumber(0.0d);
                    } else if (v1 == 0.0d) {
                        if (v2 == 0.0d) {
                            result = new JsNumber(Double.NaN);
                        } else {
                            result = new JsNumber(0.0d);
                        }
                    } else if (!Double.isInfinite(v1) && v1 != 0.0d && v2 == 0.0d) {
                        // A non-zero finite number divided by zero gives an infinity signed by
                        // both operands: 5 / -0.0 makes neg 0 ^ 1 = 1 and yields -Infinity.
                        double resultValue = neg != 0 ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
                        result = new JsNumber(resultValue);
                    } else {
                        result = new JsNumber(v1 / v2);
                    }
                }
                break;
            // NaN in either operand, an infinite dividend or a zero divisor each yield NaN, so
            // Infinity % 3 and 7 % 0 are both NaN.
            case 17:
                // remainder
                Assertions.check(args.length == 2);
                double left = Values.toNumber(args[0]);
                double right = Values.toNumber(args[1]);
                if (!Double.isNaN(left)) {
                    if (Double.isNaN(right)) {
                        result = new JsNumber(Double.NaN);
                    } else if (Double.isInfinite(left) || right == 0.0d) {
                        result = new JsNumber(Double.NaN);
                    } else if (Double.isInfinite(left) || !Double.isInfinite(right)) {
                        if (left != 0.0d || right == 0.0d || Double.isInfinite(right)) {
                            result = new JsNumber(left % right);
                        } else {
                            result = new JsNumber(left);
                        }
                    } else {
                        // A finite dividend with an infinite divisor is returned unchanged, so 7 %
                        // Infinity yields 7.
                        result = new JsNumber(left);
                    }
                } else {
                    result = new JsNumber(Double.NaN);
                }
                break;
            // NaN anywhere, or an infinity times zero (either order), yields NaN; -0.0 equals 0.0
            // here, so it counts as zero.
            case 18:
                // multiplication
                boolean z4;
                Assertions.check(args.length == 2);
                double multiplicand = Values.toNumber(args[0]);
                double multiplier = Values.toNumber(args[1]);
                if (Double.isNaN(multiplicand) || Double.isNaN(multiplier)) {
                    result = new JsNumber(Double.NaN);
                } else if ((Double.isInfinite(multiplicand) && multiplier == 0.0d) || (multiplicand == 0.0d && Double.isInfinite(multiplier))) {
                    result = new JsNumber(Double.NaN);
                } else if (Double.isInfinite(multiplicand) || Double.isInfinite(multiplier)) {
                    // With an infinite operand the sign comes from the two operands' negativity:
                    // -Infinity * 2 yields -Infinity and -Infinity * -3 yields Infinity.
                    if (Double.compare(multiplicand, 0.0d) >= 0.0d) {
                        z4 = false;
                    } else {
                        z4 = true;
                    }
                    if (Double.compare(multiplier, 0.0d) >= 0.0d) {
                        z2 = false;
                    } else {
                        z2 = true;
                    }
                    double product;
                    if (z4 != z2) {
                        product = Double.NEGATIVE_INFINITY;
                    } else {
                        product = Double.POSITIVE_INFINITY;
                    }
                    result = new JsNumber(product);
                } else {
                    result = new JsNumber(multiplicand * multiplier);
                }
                break;
            // Subtraction adds the negated right operand, so a - b runs through the same addValues
            // conversion of the left operand as addition; 5 - 3 becomes addValues(5, -3).
            case 19:
                // subtraction
                Assertions.check(args.length == 2);
                result = new JsNumber(Values.addValues(args[0], new JsNumber(-Values.toNumber(args[1]))));
                break;
            // Takes the string and an optional index, defaulting to 0; an index outside the string
            // yields the empty string, so "abc" at 5 yields "".
            case 20:
                // String.charAt
                boolean z5;
                length = args.length;
                if (length != 1) {
                    if (length == 2) {
                        z5 = true;
                        length = 2;
                    } else {
                        z5 = false;
                    }
                } else {
                    z5 = true;
                }
                Assertions.check(z5);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                int charIndex;
                if (length == 2) {
                    charIndex = (int) Values.toInteger(args[1]);
                } else {
                    charIndex = 0;
                }
                if (charIndex >= 0 && charIndex < name.length()) {
                    result = new JsString(String.valueOf(name.charAt(charIndex)));
                } else {
                    result = new JsString("");
                }
                break;
            // The first argument must be a string; every further argument is appended as its
            // string form.
            case 21:
                // String.concat
                Assertions.check(args.length > 0);
                Assertions.check(args[0] instanceof JsString);
                StringBuilder concatBuilder = new StringBuilder(((JsString) args[0]).value);
                for (int i = 1; i < args.length; i++) {
                    concatBuilder.append(Values.toStringEquivalent(args[i]));
                }
                result = new JsString(concatBuilder.toString());
                break;
            // Takes the string, the search text and an optional start position.
            case 22:
                // String.indexOf
                boolean z7;
                length = args.length;
                if (length != 2) {
                    if (length == 3) {
                        z7 = true;
                        length = 3;
                    } else {
                        z7 = false;
                    }
                } else {
                    z7 = true;
                    length = 2;
                }
                Assertions.check(z7);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                String search = Values.toStringEquivalent(args[1]);
                double startIndex = 0.0d;
                if (length >= 3) {
                    startIndex = Values.toInteger(args[2]);
                }
                // The start is clamped into 0 to length, so "abcabc".indexOf("c", -5) searches
                // from 0 and yields 2.
                result = new JsNumber((double) name.indexOf(search, (int) Math.min(Math.max(startIndex, 0.0d), (double) name.length())));
                break;
            case 23:
                // String.lastIndexOf
                boolean z8;
                length = args.length;
                if (length != 2) {
                    if (length == 3) {
                        z8 = true;
                        length = 3;
                    } else {
                        z8 = false;
                    }
                } else {
                    z8 = true;
                    length = 2;
                }
                Assertions.check(z8);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                String searchValue = Values.toStringEquivalent(args[1]);
                // A missing or NaN position keeps Infinity, which the clamp below turns into the
                // string length, so the whole string is searched backward.
                double toIndex = Double.POSITIVE_INFINITY;
                if (length == 3) {
                    double arg2 = Values.toNumber(args[2]);
                    if (!Double.isNaN(arg2)) {
                        toIndex = Values.toInteger(args[2]);
                    }
                }
                // Java's lastIndexOf searches backward from the clamped position:
                // "abcabc".lastIndexOf("c", 4) yields 2.
                result = new JsNumber((double) name.lastIndexOf(searchValue, (int) Math.min(Math.max(toIndex, 0.0d), (double) name.length())));
                break;
            // Takes the string and an optional pattern given as Java regular-expression text.
            case 24:
                // String.match
                String findPattern;
                boolean z9;
                length = args.length;
                if (length != 1) {
                    if (length == 2) {
                        z9 = true;
                        length = 2;
                    } else {
                        z9 = false;
                    }
                } else {
                    z9 = true;
                    length = 1;
                }
                Assertions.check(z9);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                if (length >= 2) {
                    findPattern = Values.toStringEquivalent(args[1]);
                } else {
                    findPattern = "";
                }
                // The pattern is compiled on every call; an invalid pattern makes Pattern.compile
                // throw PatternSyntaxException, and a missing pattern is empty and matches at 0.
                Matcher matcher = Pattern.compile(findPattern).matcher(name);
                // Only the first match is returned, as a one-element array of its matched text
                // without capture groups; no match yields NULL.
                if (matcher.find()) {
                    ArrayList<JsValue> matches = new ArrayList<>();
                    matches.add(new JsString(matcher.group()));
                    result = new JsArray(matches);
                } else {
                    result = JsInternal.NULL;
                }
                break;
            // Replaces only the first occurrence, found by plain text search rather than as a
            // pattern.
            case 25:
                // String.replace of the first occurrence
                length = args.length;
                Assertions.check(length > 0 && length <= 3);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                if (length == 1) {
                    result = new JsString(name);
                } else {
                    String target = Values.toStringEquivalent(args[1]);
                    // A missing replacement stays UNDEFINED and its string form is inserted.
                    JsValue replacement = JsInternal.UNDEFINED;
                    if (length >= 3) {
                        replacement = args[2];
                    }
                    int found = name.indexOf(target);
                    if (found == -1) {
                        result = new JsString(name);
                    } else {
                        // A function replacement is called with the matched text, its position and
                        // the whole string, and its result is converted to a string.
                        String replacementText = Values.toStringEquivalent(replacement instanceof JsFunction
                                ? ((JsFunction) replacement).function.invoke(context, new JsString(target), new JsNumber((double) found), new JsString(name))
                                : replacement);
                        // For "aXbX" with target "X", found is 1, so the prefix "a", the
                        // replacement text and the suffix "bX" go to Formatter.format.
                        result = new JsString(Formatter.format(name.substring(0, found), replacementText, name.substring(target.length() + found)));
                    }
                }
                break;
            // Yields the start of the first regular-expression match, or -1 when there is none;
            // with no pattern the empty pattern matches at 0.
            case 26:
                // String.search
                boolean z10;
                length = args.length;
                if (length != 1) {
                    if (length == 2) {
                        z10 = true;
                        length = 2;
                    } else {
                        z10 = false;
                    }
                } else {
                    z10 = true;
                    length = 1;
                }
                Assertions.check(z10);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                if (length >= 2) {
                    findPattern = Values.toStringEquivalent(args[1]);
                } else {
                    findPattern = "";
                }
                Matcher mSearch = Pattern.compile(findPattern).matcher(name);
                if (mSearch.find()) {
                    result = new JsNumber(Double.valueOf((double) mSearch.start()));
                } else {
                    result = new JsNumber(Double.valueOf(-1.0d));
                }
                break;
            // Takes the string, an optional begin and an optional end; an UNDEFINED end means the
            // string length.
            case 27:
                // String.slice
                double begin2 = 0.0d;
                length = args.length;
                Assertions.check(length > 0 && length <= 3);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                if (length >= 2) {
                    begin2 = Values.toInteger(args[1]);
                }
                double end1 = (double) name.length();
                if (length == 3 && args[2] != JsInternal.UNDEFINED) {
                    end1 = Values.toInteger(args[2]);
                }
                int adjustedStart;
                // Negative positions count from the end and stop at 0, so "hello".slice(-3) starts
                // at 2 and yields "llo".
                if (begin2 < 0.0d) {
                    adjustedStart = (int) Math.max(((double) name.length()) + begin2, 0.0d);
                } else {
                    adjustedStart = (int) Math.min(begin2, (double) name.length());
                }
                int adjustedEnd;
                if (end1 < 0.0d) {
                    adjustedEnd = (int) Math.max(((double) name.length()) + end1, 0.0d);
                } else {
                    adjustedEnd = (int) Math.min(end1, (double) name.length());
                }
                // A begin past the end gives a zero-length span instead of an error, so
                // "hello".slice(3, 1) yields "".
                result = new JsString(name.substring(adjustedStart, Math.max(0, adjustedEnd - adjustedStart) + adjustedStart));
                break;
            // With one argument the result is a one-element array holding the original string.
            case 28:
                // String.split
                boolean z11;
                length = args.length;
                if (length != 1) {
                    if (length == 2) {
                        z11 = true;
                    } else {
                        z11 = false;
                    }
                } else {
                    z11 = true;
                    length = 1;
                }
                Assertions.check(z11);
                Assertions.check(args[0] instanceof JsString);
                ArrayList<JsValue> splits = new ArrayList<>();
                if (length == 1) {
                    splits.add(args[0]);
                } else {
                    String separator = Values.toStringEquivalent(args[1]);
                    boolean empty = separator.isEmpty();
                    // The separator is used as a Java regular expression; a limit of -1 keeps
                    // trailing empty parts, so "a,b," splits into "a", "b" and "".
                    String[] parts = ((JsString) args[0]).value.split(separator, !empty ? -1 : 0);
                    int first = 0;
                    // an empty separator yields a leading empty part that is skipped
                    if (empty && parts.length > 0 && parts[0].isEmpty()) {
                        first = 1;
                    }
                    for (int part = first; part < parts.length; part++) {
                        splits.add(new JsString(parts[part]));
                    }
                }
                result = new JsArray(splits);
                break;
            // Takes the string, an optional start and an optional end, as substring does.
            default:
                // String.substring
                length = args.length;
                Assertions.check(length > 0 && length <= 3);
                Assertions.check(args[0] instanceof JsString);
                name = ((JsString) args[0]).value;
                JsValue start = JsInternal.UNDEFINED;
                if (length >= 2) {
                    start = args[1];
                }
                int startIndex1 = (int) Values.toInteger(start);
                int endIndex1 = name.length();
                if (length == 3 && args[2] != JsInternal.UNDEFINED) {
                    // Unlike the start, the end argument is passed through Values.evaluate before
                    // it is converted to an integer.
                    endIndex1 = (int) Values.toInteger(Values.evaluate(context, args[2]));
                }
                // Both positions are clamped into 0 to length and then ordered, so "hello" with
                // start 4 and end 1 yields "ell".
                startIndex1 = Math.min(Math.max(startIndex1, 0), name.length());
                endIndex1 = Math.min(Math.max(endIndex1, 0), name.length());
                result = new JsString(name.substring(Math.min(startIndex1, endIndex1), Math.max(startIndex1, endIndex1)));
                break;
        }
        // The single exit for every branch except the early returns of the switch branch.
        return result;
    }
}
