// Stand-in for the API manager's pending connection of one client: the binding result it is
// told of is handled on the manager's handler.
package app.task;

import api.ApiKey;
import api.ApiManager;
import client.ApiClient;
import status.ConnectionStatus;

public class ConnectionRequest {
    public final Object manager, apiKey, client;
    // Set when the sign-in of a sign-in client has given an account and scopes.
    public Object accountAccessor, scopes;
    public boolean ready;

    public ConnectionRequest(ApiManager manager, ApiKey apiKey, ApiClient client) {
        this.manager = manager;
        this.apiKey = apiKey;
        this.client = client;
    }

    public void onReportServiceBinding(ConnectionStatus status) {
        ((ApiManager) manager).handler.post(new TaskRunner(this, status, 12, false));
    }
}
