package io.flutter.view;

/**
 * A parsed container resource (e) and when it was loaded (b, ms; 0 for the default asset).
 */
public final class u_2 {
    public final Object e;
    public final long b;

    public u_2(Object e, long b) {
        this.e = e;
        this.b = b;
    }
}
