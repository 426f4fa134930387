package bridge;

import java.util.Locale;

public final class VpnStateName {
    /** The VPN state as the Flutter side receives it, e.g. "connecting". */
    public static Object of(VpnState state) {
        return state.name().toLowerCase(Locale.ROOT);
    }
}
