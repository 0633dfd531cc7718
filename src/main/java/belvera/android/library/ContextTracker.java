package belvera.android.library;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

// The upload job CrashUploadScheduler enqueues for a stored report; its input holds the
// report id under key. The library's files name no address to send reports to, so the job
// ends as failed and the report stays stored.
public final class ContextTracker extends Worker {
    public static final String key = "report_id";

    public ContextTracker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        return Result.failure();
    }
}
