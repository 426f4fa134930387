package app.tagmanager;

/**
 * The log tag of the tag-manager code.
 */
public final class LogSettings {
    public static final LogSettings LogManager = new LogSettings();

    public Object getTag() {
        return "GoogleTagManager";
    }
}
