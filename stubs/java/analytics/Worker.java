// Stand-in for the measurement SDK's worker owner (the host): ready check and its scheduler.
package analytics;

public interface Worker {
    void verifyReady();

    WorkScheduler getScheduler();
}
