// Stand-in for the API manager's key of one API client (compared by identity).
package api;

public final class ApiKey {
}
