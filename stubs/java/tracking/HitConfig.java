// Stand-in for the analytics library's settings: store size and collection URLs.
package tracking;

import java.util.function.Supplier;

public final class HitConfig {
    public static final Supplier<Integer> maxStoredHits = () -> 2000;
    public static final Supplier<String> plainUrl = () -> "http://www.google-analytics.com/collect";
    public static final Supplier<String> secureUrl = () -> "https://ssl.google-analytics.com/collect";

    private HitConfig() {
    }
}
