/*
 * Wraps a value with an index and an unmodifiable list of macros; equality, hashing and the string
 * form depend only on the value.
 */
package app.tagmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ValueWrapper {
    /**
     * Built with new String, so it is a distinct object from the literal "" and callers can
     * recognize the null-value result by identity.
     */
    public static final String EMPTY = new String("");
    public final int index;
    public final List macros;
    public final Object value;

    /**
     * index is unboxed, so a null Integer throws NullPointerException, and macros is wrapped as a
     * view rather than copied.
     */
    public ValueWrapper(Integer index, Object value, ArrayList macros) {
        this.index = index;
        this.value = value;
        this.macros = Collections.unmodifiableList(macros);
    }

    /**
     * Compares only the values, so wrappers with different index or macros are equal when their
     * values are; a null value throws NullPointerException here and in hashCode.
     */
    public final boolean equals(Object other) {
        if (other instanceof ValueWrapper) {
            return ((ValueWrapper) other).value.equals(this.value);
        }
        return false;
    }

    public final int hashCode() {
        return this.value.hashCode();
    }

    public final String toString() {
        // A null value logs an error and returns EMPTY instead of throwing.
        if (this.value == null) {
            Values.logError("Fail to convert a null object to string");
            return EMPTY;
        }
        return this.value.toString();
    }
}
