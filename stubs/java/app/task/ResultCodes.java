// Stand-in for the Play billing library's fixed results.
package app.task;

public final class ResultCodes {
    /** The answer of a call whose service did not reply in time. */
    public static final ResultInfo ERROR = new ResultInfo(-3, "Timeout communicating with service.");
    public static final ResultInfo BILLING_UNAVAILABLE = new ResultInfo(3, "Billing service unavailable on device.");
}
