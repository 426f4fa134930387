// Stand-in for the Play services connection result: its status code (0 = success).
package status;

public class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }
}
