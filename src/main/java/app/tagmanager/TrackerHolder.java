package app.tagmanager;

/**
 * The tracker that takes logged error details, when one is set.
 */
public final class TrackerHolder {
    public static analytics.MeasurementComponent Tracker;
}
