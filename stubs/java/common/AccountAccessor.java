// Stand-in for the Play services account accessor handed to a sign-in client.
package common;

public interface AccountAccessor {
}
