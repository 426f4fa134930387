package core;

/**
 * A logger with a level that records the errors it is given.
 */
public interface Logger {
    int getLevel();

    void recordError(String error);
}
