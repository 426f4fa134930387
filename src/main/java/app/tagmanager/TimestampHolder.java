/*
 * Mutable holder for one long value, which is zero until assigned.
 */
package app.tagmanager;

public final class TimestampHolder {
    public long value;
}
