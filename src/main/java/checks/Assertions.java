/*
 * Throws the standard unchecked exception for each failed condition, with several aliases
 * delegating to the same checks. The methods that return a value hand back their argument, so a
 * caller can validate and assign in one expression.
 */
package checks;

import android.text.TextUtils;

/**
 * Preconditions used across the app and its bundled libraries, under each name their callers use.
 */
public final class Assertions {
    private Assertions() {
    }

    public static void check(boolean condition) {
        checkArgument(condition);
    }

    public static void isTrue(boolean condition) {
        checkArgument(condition);
    }

    /**
     * Throws without a message, so the stack trace is the only clue to which check failed.
     */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static <T> T notNull(T value) {
        return checkNotNull(value);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this one test rejects both.
     */
    public static String checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }

    public static String requireNotEmpty(String value) {
        return checkNotEmpty(value);
    }
}
