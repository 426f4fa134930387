// Stand-in for the measurement SDK's job owner: finishes a processed job.
package q1;

import android.app.job.JobParameters;

public interface R0_2 {
    void c(JobParameters params);
}
