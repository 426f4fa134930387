// Stand-in for the measurement SDK's job owner: finishes a processed job.
package analytics;

import android.app.job.JobParameters;

public interface JobFinisher {
    void finishJob(JobParameters params);
}
