// Stand-in for the API manager's connection of one client: keeps the last failure it was given.
package api;

import status.ConnectionStatus;

public class ClientConnection {
    public ConnectionStatus lastFailure;

    public void onConnectionFailed(ConnectionStatus status, Exception exception) {
        lastFailure = status;
    }
}
