// Stand-in for the measurement SDK's event name table: no names are mapped.
package analytics;

public final class EventNames {
    public static String[] engineNames = {};
    public static String[] appNames = {};

    /** The name in to at the position of name in from, else null. */
    public static String translate(String name, String[] from, String[] to) {
        for (int i = 0; i < from.length && i < to.length; i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }
}
