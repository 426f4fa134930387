package outcome;

import kotlin.Result;

/**
 * Holds a kotlin Result value as one object, so a returned failure is passed on as a value and
 * not rethrown by the continuation that receives it.
 */
public final class ResultUnwrapper {
    public final Object value;

    public ResultUnwrapper(Object value) {
        this.value = value;
    }

    /** The exception of a failed Result value, or null for a successful one. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
