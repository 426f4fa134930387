// Stand-in for the analytics sampler whose state lives in prefs under prefix:start/value/count.
package tracking;

public class TimedCounter {
    public final PrefsHolder store;
    public final String prefix;
    public final long period;

    TimedCounter(PrefsHolder store, String prefix, long period) {
        this.store = store;
        this.prefix = prefix;
        this.period = period;
    }

    public void reset() {
        store.prefs.edit().remove(prefix + ":value").remove(prefix + ":count")
                .putLong(prefix + ":start", System.currentTimeMillis()).apply();
    }
}
