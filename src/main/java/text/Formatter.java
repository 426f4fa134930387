/*
 * Concatenates three strings in order, and a null part appears as "null".
 */
package text;

/**
 * Joins message parts.
 */
public final class Formatter {
    private Formatter() {
    }

    public static String format(String first, String second, String third) {
        return first + second + third;
    }
}
