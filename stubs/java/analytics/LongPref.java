// Stand-in for one long preference of the measurement SDK; 0 when unset.
package analytics;

public final class LongPref {
    private final PrefsStore owner;
    private final String key;

    public LongPref(PrefsStore owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public long get() {
        return owner.getPrefs().getLong(key, 0L);
    }

    public void set(long value) {
        owner.getPrefs().edit().putLong(key, value).apply();
    }
}
