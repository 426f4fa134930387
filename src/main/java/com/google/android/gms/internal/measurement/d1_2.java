package com.google.android.gms.internal.measurement;

import bridge.VpnState;

import java.util.Locale;

public final class d1_2 {
    /** The VPN state as the Flutter side receives it, e.g. "connecting". */
    public static Object b(VpnState state) {
        return state.name().toLowerCase(Locale.ROOT);
    }
}
