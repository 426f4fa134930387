package core;

/**
 * A logger with a level that records the errors it is given.
 */
public interface Logger2 {
    int getLevel();

    void recordError(String error);
}
