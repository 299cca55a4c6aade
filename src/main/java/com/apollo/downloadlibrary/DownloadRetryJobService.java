package com.apollo.downloadlibrary;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Job of the download library; no download is scheduled by this build, so a job ends at once.
 */
public class DownloadRetryJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
