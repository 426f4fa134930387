// Stand-in for the measurement SDK's event name table: no names are mapped.
package q1;

public final class j0_2 {
    public static String[] a = {};
    public static String[] c = {};

    /** The name in to at the position of name in from, else null. */
    public static String f(String name, String[] from, String[] to) {
        for (int i = 0; i < from.length && i < to.length; i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }
}
