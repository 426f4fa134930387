// Stand-in for the measurement SDK's network answer: hands a DispatchTask kind 12 result to its
// callback on the worker.
package analytics;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.task.DispatchTask;

public final class NetworkResponseTask implements Runnable {
    private final DispatchTask task;
    private final int responseCode;
    private final IOException exception;
    private final byte[] body;
    private final Map<String, List<String>> headers;

    public NetworkResponseTask(DispatchTask task, int responseCode, IOException exception, byte[] body, Map<String, List<String>> headers) {
        this.task = task;
        this.responseCode = responseCode;
        this.exception = exception;
        this.body = body;
        this.headers = headers;
    }

    @Override
    public void run() {
        ((NetworkCallback) task.payload).onResponse(responseCode, exception, body, headers);
    }
}
