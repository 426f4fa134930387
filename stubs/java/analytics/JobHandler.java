// Stand-in for the measurement SDK's job handler: it holds the job service.
package analytics;

public final class JobHandler {
    public final Object service;

    public JobHandler(Object service) {
        this.service = service;
    }
}
