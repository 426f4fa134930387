// Stand-in for the Play billing library's BillingResult: a response code and a debug message.
package app.task;

public final class ResultInfo {
    public final int code;
    public final String message;

    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
