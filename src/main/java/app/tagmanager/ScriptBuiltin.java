/*
 * Runs one of a fixed set of script built-ins behind a single callable type, chosen by an integer
 * opcode set at construction. The operations are a property-existence check, JavaScript-style
 * array operations, relational and equality comparisons, numeric negation and logical not. Each
 * case checks its argument count and types through Assertions before working. For array
 * operations, argument 0 is the receiver. Callback operations pass element, index and the array
 * itself to the supplied function and skip slots the array reports absent through has. Mutating
 * operations change the receiver's element list in place.
 */
package app.tagmanager;

import android.text.TextUtils;

import evaluation.EvaluationContext;
import checks.Assertions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class ScriptBuiltin extends AbstractFunction {
  /**
   * Shared instance bound to opcode 0, the property-existence check.
   */
  public static final ScriptBuiltin PROPERTY_CHECK = new ScriptBuiltin(0);

  /**
   * Fixed for the life of the instance; values 0 to 28 each have a case, and any other value falls
   * to the default branch.
   */
  public final int opcode;

  public ScriptBuiltin(int i) {
    super();
    this.opcode = i;
  }

  @Override
  public final JsValue call(EvaluationContext context, JsValue... values) {
    // Optional arguments are detected by identity against this instance, using != rather than an
    // equality method.
    JsValue undefined = JsInternal.UNDEFINED;
    // Result of the index searches when no slot matches, so they return -1.
    int found = -1;
    // Index of the first argument splice inserts; indices 0 to 2 are the array, start and delete
    // count.
    int insertFrom = 3;
    // Start of the forward search when no fromIndex is given.
    int position = 0;
    // The opcode selects which array, comparison or unary builtin this instance runs.
    switch(this.opcode) {
      case 0: {
        Assertions.checkArgument(values.length == 2);
        JsValue target = values[0];
        JsValue key = values[1];
        Assertions.checkArgument(!Values.isTerminal(target));
        Assertions.checkArgument(!Values.isTerminal(key));
        String name = Values.toStringEquivalent(key);
        if(target instanceof JsArray) {
          // On arrays and strings, length counts as present regardless of any property map.
          if("length".equals(name)) {
            return new JsBoolean(true);
          }

          double value = Values.toNumber(key);
          // Only whole numbers can be indices; 1.5 fails, and so does NaN because floor(NaN) never
          // equals NaN.
          if(value == Math.floor(value)) {
            int index = ((int)value);
            // The key's string form must round-trip exactly, so key "01" converts to 1 but
            // Integer.toString(1) is "1", and it is not treated as an index.
            if(name.equals(Integer.toString(index)) && index >= 0 && index < ((JsArray) target).elements.size()) {
              return new JsBoolean(true);
            }
          }
        }
        else {
          if(target instanceof JsString) {
            if("length".equals(name)) {
              return new JsBoolean(true);
            }

            double value = Values.toNumber(key);
            if(value == Math.floor(value)) {
              int index = ((int)value);
              if(name.equals(Integer.toString(index)) && index >= 0 && index < ((JsString) target).value.length()) {
                return new JsBoolean(true);
              }
            }

            // Strings have no property lookup here, so any non-index key other than length is
            // absent.
            return new JsBoolean(false);
          }
        }

        // Arrays whose key is no valid index fall back to the own property map.
        HashMap properties = target.properties;
        boolean present;
        // A null map means no own properties, giving false rather than an exception.
        if(properties != null && properties.containsKey(name)) {
          present = true;
        }
        else {
          present = false;
        }

        return new JsBoolean(present);
      }
      case 1: {
        Assertions.checkArgument(values.length > 0);
        Assertions.checkArgument(values[0] instanceof JsArray);
        JsArray array = (JsArray)values[0];
        // Builds a new list, leaving the receiver and arguments unchanged; array arguments are
        // flattened one level and other values appended whole, e.g. [1] with 2 and [3,4] gives
        // [1,2,3,4].
        ArrayList result = new ArrayList();
        Iterator iterator = array.elements.iterator();
        while(iterator.hasNext()) {
          result.add(iterator.next());
        }

        for(int i = 1; i < values.length; ++i) {
          JsValue item = values[i];
          if(item instanceof JsArray) {
            iterator = ((JsArray)item).elements.iterator();
            while(iterator.hasNext()) {
              result.add(iterator.next());
            }
          }
          else {
            result.add(item);
          }
        }

        return new JsArray(result);
      }
      case 2: {
        Assertions.checkArgument(values.length == 2);
        Assertions.checkArgument(values[0] instanceof JsArray);
        Assertions.checkArgument(values[1] instanceof JsFunction);
        JsArray array = (JsArray)values[0];
        JsFunction callback = (JsFunction)values[1];
        ArrayList elements = array.elements;
        // Length is captured once; callbacks receive the array and may shrink it, so the second
        // loop bound ends early, while elements appended during the loop are not visited.
        int size = elements.size();
        boolean all = true;
        // Stops at the first falsy callback result; an array with no present elements yields true.
        for(int i = 0; all && i < size && i < array.elements.size(); ++i) {
          if(array.has(i)) {
            all = Values.isTruthy(callback.function.invoke(context, (JsValue)elements.get(i), new JsNumber(((double)i)), array));
          }
        }

        return new JsBoolean(all);
      }
      case 3: {
        Assertions.checkArgument(values.length == 2);
        Assertions.checkArgument(values[0] instanceof JsArray);
        Assertions.checkArgument(values[1] instanceof JsFunction);
        JsArray array = (JsArray)values[0];
        JsFunction callback = (JsFunction)values[1];
        ArrayList elements = array.elements;
        int size = elements.size();
        ArrayList result = new ArrayList();
        for(int i = 0; i < size && i < array.elements.size(); ++i) {
          // Present elements whose callback result is truthy are copied, in order, into a new
          // array.
          if(array.has(i) && Values.isTruthy(callback.function.invoke(context, (JsValue)elements.get(i), new JsNumber(((double)i)), array))) {
            result.add(elements.get(i));
          }
        }

        return new JsArray(result);
      }
      case 4: {
        Assertions.checkArgument(values.length == 2);
        Assertions.checkArgument(values[0] instanceof JsArray);
        Assertions.checkArgument(values[1] instanceof JsFunction);
        JsArray array = (JsArray)values[0];
        JsFunction callback = (JsFunction)values[1];
        ArrayList elements = array.elements;
        int size = elements.size();
        for(int i = 0; i < size && i < array.elements.size(); ++i) {
          if(array.has(i)) {
            callback.function.invoke(context, (JsValue)elements.get(i), new JsNumber(((double)i)), array);
          }
        }

        // Only the callbacks' side effects matter; the operation itself returns undefined.
        return undefined;
      }
      case 5: {
        int length = values.length;
        Assertions.checkArgument(length > 0 && length <= 3);
        Assertions.checkArgument(values[0] instanceof JsArray);
        JsArray array = (JsArray)values[0];
        JsValue searchElement = 1 >= length ? undefined : values[1];
        JsValue fromIndex = 2 >= length ? undefined : values[2];
        ArrayList elements = array.elements;
        int size = elements.size();
        // A negative fromIndex counts back from the end and is clamped at 0, e.g. size 5 with -2
        // starts at 3 and with -9 starts at 0; a fromIndex at or past the end skips the loop and
        // returns -1.
        if(fromIndex != undefined) {
          position = (int)Values.toInteger(fromIndex);
          if(position < 0) {
            position = Math.max(size - Math.abs(position), 0);
          }
        }

        while(position < size) {
          // Matching uses strict equality, and slots for which has is false are never compared.
          if(array.has(position) && Values.strictEqualityCompare(searchElement, (JsValue)elements.get(position))) {
            found = position;
            break;
          }

          ++position;
        }

        return new JsNumber(((double)found));
      }
      case 6: {
        int length = values.length;
        boolean validCount;
        if(length == 1 || length == 2) {
          validCount = true;
        }
        else {
          validCount = false;
        }

        Assertions.checkArgument(validCount);
        Assertions.checkArgument(values[0] instanceof JsArray);
        ArrayList elements = ((JsArray)values[0]).elements;
        JsValue separatorValue;
        if(length < 2) {
          separatorValue = undefined;
        }
        else {
          separatorValue = values[1];
        }

        // The separator defaults to a comma only when omitted or undefined; any other value is
        // converted with toStringEquivalent.
        String separator = separatorValue == undefined ? "," : Values.toStringEquivalent(separatorValue);
        ArrayList parts = new ArrayList();
        int size = elements.size();
        for(int i = 0; i < size; ++i) {
          JsValue element = (JsValue)elements.get(i);
          // null and undefined elements become empty strings, so [1, null, 2] with the default
          // separator joins to "1,,2".
          if(element != JsInternal.NULL && element != undefined) {
            parts.add(Values.toStringEquivalent(element));
          }
          else {
            parts.add("");
          }
        }

        return new JsString(TextUtils.join(separator, parts));
      }
      case 7: {
        int length = values.length;
        Assertions.checkArgument(length > 0 && length <= 3);
        Assertions.checkArgument(values[0] instanceof JsArray);
        JsArray array = (JsArray)values[0];
        JsValue searchElement = 1 >= length ? undefined : values[1];
        ArrayList elements = array.elements;
        int size = elements.size();
        // Without fromIndex the backward search starts at the last element; an empty array starts
        // at -1 and returns -1 at once.
        int index = size - 1;
        if(length == 3) {
          int fromIndex = (int)Values.toInteger(values[2]);
          // A negative fromIndex counts back from the end, so size 5 with -2 starts at 3; a
          // positive one is capped at the last index, so 10 starts at 4.
          if(fromIndex < 0) {
            index = size - Math.abs(fromIndex);
          }
          else {
            index = Math.min(fromIndex, index);
          }
        }

        while(index >= 0) {
          if(array.has(index) && Values.strictEqualityCompare(searchElement, (JsValue)elements.get(index))) {
            found = index;
            break;
          }

          --index;
        }

        return new JsNumber(((double)found));
      }
      case 8: {
        Assertions.checkArgument(values.length == 2);
        Assertions.checkArgument(values[0] instanceof JsArray);
        Assertions.checkArgument(values[1] instanceof JsFunction);
        JsArray array = (JsArray)values[0];
        JsFunction callback = (JsFunction)values[1];
        ArrayList elements = array.elements;
        int size = elements.size();
        ArrayList result = new ArrayList();
        for(int i = 0; i < size && i < array.elements.size(); ++i) {
          // Absent slots stay null in the result, so the new array keeps the input's length and
          // index positions.
          JsValue mapped = null;
          if(array.has(i)) {
            mapped = callback.function.invoke(context, (JsValue)elements.get(i), new JsNumber(((double)i)), array);
            // A callback result for which isTerminal is true fails the call as an illegal state.
            Assertions.checkState(!Values.isTerminal(mapped));
          }

          result.add(mapped);
        }

        return new JsArray(result);
      }
      case 9: {
        Assertions.checkArgument(values.length == 1);
        Assertions.checkArgument(values[0] instanceof JsArray);
        ArrayList elements = ((JsArray)values[0]).elements;
        // Removes and returns the last element; an empty array is left unchanged and undefined is
        // returned.
        if(!elements.isEmpty()) {
          return (JsValue)elements.remove(elements.size() - 1);
        }

        return undefined;
      }
      case 10: {
        int length = values.length;
        Assertions.checkArgument(length > 0);
        Assertions.checkArgument(values[0] instanceof JsArray);
        JsArray array = (JsArray)values[0];
        int size = array.elements.size();
        // Grows the receiver to old size plus item count, then writes items from the old end; the
        // return is the new length, e.g. size 3 with two items returns 5.
        array.setSize(length + size - 1);
        for(int i = 1; i < values.length; ++i) {
          JsValue item = values[i];
          if(size < 0) {
            throw new IndexOutOfBoundsException();
          }

          ArrayList elements = array.elements;
          if(size >= elements.size()) {
            array.setSize(size + 1);
          }

          elements.set(size, item);
          ++size;
        }

        return new JsNumber(((double)size));
      }
      case 11: {
        int length = values.length;
        boolean validCount;
        if(length == 2 || length == 3) {
          validCount = true;
        }
        else {
          validCount = false;
        }

        Assertions.checkArgument(validCount);
        Assertions.checkArgument(values[0] instanceof JsArray);
        Assertions.checkArgument(values[1] instanceof JsFunction);
        JsArray array = (JsArray)values[0];
        JsFunction callback = (JsFunction)values[1];
        ArrayList elements = array.elements;
        int size = elements.size();
        JsValue accumulator;
        int next;
        // With an initial value, the callback runs on every present element from index 0.
        if(length == 3) {
          accumulator = values[2];
          next = 0;
        }
        else {
          // An empty array with no initial value fails here.
          Assertions.checkState(size > 0);
          accumulator = array.get(0);
          // Without an initial value the first present element seeds the accumulator.
          int first = 0;
          while(first < size && !array.has(first)) {
            ++first;
          }

          if(first < size) {
            accumulator = array.get(first);
            next = first + 1;
          }
          else {
            next = 1;
          }

          // Also fails when no slot is present, since first then equals size.
          Assertions.checkState(first < size);
        }

        for(; next < size && next < array.elements.size(); ++next) {
          if(array.has(next)) {
            // The callback gets accumulator, element, index and array, and its result becomes the
            // next accumulator; [1,2,3] with a summing callback and no initial value seeds 1, then
            // yields 3 and 6.
            accumulator = callback.function.invoke(context, accumulator, (JsValue)elements.get(next), new JsNumber(((double)next)), array);
          }
        }

        return accumulator;
      }
      case 12: {
        int length = values.length;
        boolean validCount;
        if(length == 2 || length == 3) {
          validCount = true;
        }
        else {
          validCount = false;
        }

        Assertions.checkArgument(validCount);
        Assertions.checkArgument(values[0] instanceof JsArray);
        Assertions.checkArgument(values[1] instanceof JsFunction);
        JsArray array = (JsArray)values[0];
        JsFunction callback = (JsFunction)values[1];
        ArrayList elements = array.elements;
        int size = elements.size();
        JsValue accumulator;
        int next;
        if(length == 3) {
          accumulator = values[2];
          // With an initial value, every present element is visited from the last index down to 0.
          next = size - 1;
        }
        else {
          Assertions.checkState(size > 0);
          int last = size - 1;
          accumulator = array.get(last);
          next = size - 2;
          // Without an initial value the last present element seeds the accumulator.
          for(; last >= 0; --last) {
            if(array.has(last)) {
              accumulator = array.get(last);
              next = last - 1;
              break;
            }
          }

          // If no slot is present, last ends at -1 and the call fails.
          Assertions.checkState(last >= 0);
        }

        while(next >= 0) {
          if(array.has(next)) {
            // Same callback arguments as the forward reduction, but the index runs downward.
            accumulator = callback.function.invoke(context, accumulator, (JsValue)elements.get(next), new JsNumber(((double)next)), array);
          }

          --next;
        }

        return accumulator;
      }
      case 13: {
        Assertions.checkArgument(values.length == 1);
        Assertions.checkArgument(values[0] instanceof JsArray);
        // Reverses the receiver in place and returns the same array object, not a copy.
        Collections.reverse(((JsArray)values[0]).elements);
        return values[0];
      }
      case 14: {
        Assertions.checkArgument(values.length == 1);
        Assertions.checkArgument(values[0] instanceof JsArray);
        ArrayList elements = ((JsArray)values[0]).elements;
        if(!elements.isEmpty()) {
          // Removes and returns element 0, shifting the rest down by one; an empty array yields
          // undefined.
          return (JsValue)elements.remove(0);
        }

        return undefined;
      }
      case 15: {
        int length = values.length;
        boolean validCount;
        if(length == 2 || length == 3) {
          validCount = true;
        }
        else {
          validCount = false;
        }

        Assertions.checkArgument(validCount);
        Assertions.checkArgument(values[0] instanceof JsArray);
        JsArray array = (JsArray)values[0];
        // A negative start counts from the end and is clamped to 0; a start beyond the length is
        // clamped to the length.
        int start = (int)Values.toInteger(values[1]);
        if(start < 0) {
          start = Math.max(array.elements.size() + start, 0);
        }
        else {
          start = Math.min(start, array.elements.size());
        }

        // Without an end argument the slice runs to the end of the array.
        int end = array.elements.size();
        ArrayList elements = array.elements;
        if(3 == length) {
          int endArgument = (int)Values.toInteger(values[2]);
          if(endArgument < 0) {
            end = Math.max(elements.size() + endArgument, 0);
          }
          else {
            end = Math.min(endArgument, elements.size());
          }
        }

        // Math.max turns an end before start into an empty range, e.g. size 5 with start -2 and
        // end 1 gives start 3, end 1, so subList(3, 3); the sublist is copied so the result does
        // not share storage with the receiver.
        return new JsArray(new ArrayList(elements.subList(start, Math.max(start, end))));
      }
      case 16: {
        Assertions.checkArgument(values.length == 2);
        Assertions.checkArgument(values[0] instanceof JsArray);
        Assertions.checkArgument(values[1] instanceof JsFunction);
        JsArray array = (JsArray)values[0];
        JsFunction callback = (JsFunction)values[1];
        ArrayList elements = array.elements;
        int size = elements.size();
        boolean any = false;
        // Stops at the first truthy callback result; an array with no present elements yields
        // false.
        for(int i = 0; !any && i < size && i < array.elements.size(); ++i) {
          if(array.has(i)) {
            any = Values.isTruthy(callback.function.invoke(context, (JsValue)elements.get(i), new JsNumber(((double)i)), array));
          }
        }

        return new JsBoolean(any);
      }
      case 17: {
        int length = values.length;
        boolean validCount;
        if(length == 1 || length == 2) {
          validCount = true;
        }
        else {
          validCount = false;
        }

        Assertions.checkArgument(validCount);
        Assertions.checkArgument(values[0] instanceof JsArray);
        JsArray array = (JsArray)values[0];
        JsFunction comparator;
        if(length == 2) {
          Assertions.checkArgument(values[1] instanceof JsFunction);
          comparator = (JsFunction)values[1];
        }
        else {
          // Without a comparator argument, a DefaultSortOrder function supplies the ordering.
          comparator = new JsFunction(new DefaultSortOrder(0));
        }

        // Sorts the receiver's list in place and returns the receiver itself.
        Collections.sort(array.elements, new ArraySortComparator(comparator, 1, context));
        return values[0];
      }
      case 18: {
        // Start and delete count are both required; arguments from index 3 on are the items to
        // insert.
        Assertions.checkArgument(values.length >= 3);
        Assertions.checkArgument(values[0] instanceof JsArray);
        JsArray array = (JsArray)values[0];
        int start = (int)Values.toInteger(values[1]);
        if(start < 0) {
          start = Math.max(array.elements.size() + start, 0);
        }
        else {
          start = Math.min(start, array.elements.size());
        }

        // The delete count is clamped to 0 and to the elements after start, e.g. size 5, start 1
        // and count 10 give end 1 + min(10, 4) = 5.
        int end = Math.min(Math.max(((int)Values.toInteger(values[2])), 0), array.elements.size() - start) + start;
        ArrayList elements = array.elements;
        // Removed elements are copied first, because clearing the subList view removes them from
        // the receiver.
        ArrayList removed = new ArrayList(elements.subList(start, end));
        elements.subList(start, end).clear();
        ArrayList inserted = new ArrayList();
        for(; insertFrom < values.length; ++insertFrom) {
          inserted.add(values[insertFrom]);
        }

        // Inserted items land at start after the removal, and the removed elements are returned as
        // a new array.
        elements.addAll(start, inserted);
        return new JsArray(removed);
      }
      case 19: {
        Assertions.checkArgument(values.length > 0);
        Assertions.checkArgument(values[0] instanceof JsArray);
        JsArray array = (JsArray)values[0];
        ArrayList inserted = new ArrayList();
        for(int i = 1; i < values.length; ++i) {
          inserted.add(values[i]);
        }

        // Inserts the other arguments at the front in their given order and returns the new
        // length, e.g. [3] with 1 and 2 becomes [1,2,3] and returns 3.
        array.elements.addAll(0, inserted);
        return new JsNumber(((double)array.elements.size()));
      }
      case 21: {
        Assertions.checkArgument(values.length == 2);
        // Passes the operands to abstractRelationalCompare in reverse order, unlike the otherwise
        // identical case 25.
        return new JsBoolean(Values.abstractRelationalCompare(values[1], values[0]));
      }
      case 22: {
        Assertions.checkArgument(values.length == 2);
        JsValue left = values[0];
        JsValue right = values[1];
        // Objects, arrays and functions are converted to strings before comparing, so they compare
        // as text.
        if(left instanceof JsObject || left instanceof JsArray || left instanceof JsFunction) {
          left = new JsString(Values.toStringEquivalent(left));
        }

        if(right instanceof JsObject || right instanceof JsArray || right instanceof JsFunction) {
          right = new JsString(Values.toStringEquivalent(right));
        }

        boolean result = false;
        // Compares only when both sides are strings or both convert to non-NaN numbers; otherwise
        // the result stays false, so a NaN operand never makes the negated comparison true.
        if((left instanceof JsString && right instanceof JsString) || !Double.isNaN(Values.toNumber(left)) && !Double.isNaN(Values.toNumber(right))) {
          if(!Values.abstractRelationalCompare(left, right)) {
            result = true;
          }
        }

        return new JsBoolean(result);
      }
      case 23: {
        Assertions.checkArgument(values.length == 2);
        // Strict equality with the operands passed in reverse order.
        return new JsBoolean(Values.strictEqualityCompare(values[1], values[0]));
      }
      case 24: {
        Assertions.checkArgument(values.length == 2);
        // XOR with true negates the strict-equality result of case 23.
        return new JsBoolean(Values.strictEqualityCompare(values[1], values[0]) ^ true);
      }
      case 25: {
        Assertions.checkArgument(values.length == 2);
        // Same comparison as case 21 with the operands in their given order.
        return new JsBoolean(Values.abstractRelationalCompare(values[0], values[1]));
      }
      case 26: {
        Assertions.checkArgument(values.length == 2);
        JsValue left = values[0];
        JsValue right = values[1];
        if(left instanceof JsObject || left instanceof JsArray || left instanceof JsFunction) {
          left = new JsString(Values.toStringEquivalent(left));
        }

        if(right instanceof JsObject || right instanceof JsArray || right instanceof JsFunction) {
          right = new JsString(Values.toStringEquivalent(right));
        }

        boolean result = false;
        if((left instanceof JsString && right instanceof JsString) || !Double.isNaN(Values.toNumber(left)) && !Double.isNaN(Values.toNumber(right))) {
          // Same conversion and NaN guard as case 22, but the negated comparison takes the right
          // operand first.
          if(!Values.abstractRelationalCompare(right, left)) {
            result = true;
          }
        }

        return new JsBoolean(result);
      }
      case 27: {
        Assertions.checkArgument(values.length == 1);
        // Converts with toNumber and negates; a value that converts to NaN stays NaN.
        return new JsNumber(-Values.toNumber(values[0]));
      }
      case 28: {
        Assertions.checkArgument(values.length == 1);
        // XOR with true negates the value's truthiness.
        return new JsBoolean(Values.isTruthy(values[0]) ^ true);
      }
      case 20: {
        Assertions.checkArgument(values.length == 2);
        // Loose equality through abstractEqualityCompare, operands in their given order.
        return new JsBoolean(Values.abstractEqualityCompare(values[0], values[1]));
      }
      default: {
        Assertions.checkArgument(values.length == 2);
        // Reached by any opcode not matched above, such as 29 or a negative value; it negates
        // loose equality with the operands passed in reverse.
        return new JsBoolean(Values.abstractEqualityCompare(values[1], values[0]) ^ true);
      }
    }
  }
}
