// Stand-in for a Play services API client; there is no service broker, so getRemoteService only
// keeps the scopes it was asked for.
package client;

import java.util.Set;

import common.AccountAccessor;

public class ApiClient {
    private final boolean signIn;
    private final Set scopes;
    public Set serviceScopes;
    public String disconnectReason;

    public ApiClient(boolean signIn, Set scopes) {
        this.signIn = signIn;
        this.scopes = scopes;
    }

    public boolean requiresSignIn() {
        return signIn;
    }

    public Set getScopes() {
        return scopes;
    }

    public void getRemoteService(AccountAccessor accessor, Set scopes) {
        serviceScopes = scopes;
    }

    public void disconnect(String reason) {
        disconnectReason = reason;
    }
}
