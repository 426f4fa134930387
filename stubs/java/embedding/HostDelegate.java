// Stand-in for the Flutter activity's delegate: only the setting the app reads.
package embedding;

public final class HostDelegate {
    public final Config config = new Config();

    public static final class Config {
        /** True when the host hands in an engine whose plugins it registered already. */
        public boolean engineFromHost;
    }
}
