/*
 * Four VPN connection phases: disconnected, connecting, connected and disconnecting.
 */
package bridge;

public enum VpnState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
