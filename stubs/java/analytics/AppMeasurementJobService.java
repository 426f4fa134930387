// Stand-in for the measurement SDK's upload job service: a started job is reported processed
// on the worker (DispatchTask kind 15) and then finished.
package analytics;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.task.DispatchTask;

public final class AppMeasurementJobService extends JobService implements JobFinisher {
    @Override
    public boolean onStartJob(JobParameters params) {
        ServiceHost host = new ServiceHost(getApplicationContext());
        host.scheduler.post(new DispatchTask(new JobHandler(this), host.logger, params, 15));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public void finishJob(JobParameters params) {
        jobFinished(params, false);
    }
}
