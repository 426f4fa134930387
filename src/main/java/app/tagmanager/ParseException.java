package app.tagmanager;

/**
 * A container table that cannot be parsed.
 */
public final class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
