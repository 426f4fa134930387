// Stand-in for the analytics backend: delivers hits through the hit dispatcher on the worker.
package tracking;

import app.task.TaskRunner;

public class AnalyticsBackend extends AnalyticsComponent {
    public final Object dispatcher;

    AnalyticsBackend(AnalyticsContext analytics) {
        super(analytics);
        this.dispatcher = new HitDispatcher(analytics);
        initialize();
    }

    public void deliver(Hit hit) {
        checkInitialized();
        getMonitor().dispatcher.submit(new TaskRunner(this, hit, 13, false));
    }
}
