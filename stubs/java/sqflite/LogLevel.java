// Stand-in for the sqflite plugin's log levels.
package sqflite;

public final class LogLevel {
    public static boolean isVerbose(int level) {
        return level >= 2;
    }
}
