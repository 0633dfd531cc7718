package belvera.android.library;

import android.content.Context;

// Submits a stored report from the library's background thread (BaseCrashHandler.scheduleSubmit):
// it hands the report to the upload job.
public final class LocationTask implements Runnable {
    public final int kind;
    public final BaseCrashHandler handler;
    public final String reportId;

    public LocationTask(int kind, BaseCrashHandler handler, String reportId) {
        this.kind = kind;
        this.handler = handler;
        this.reportId = reportId;
    }

    @Override
    public final void run() {
        new CrashUploadScheduler((Context) this.handler.contextRef.get()).scheduleSubmit(this.reportId);
    }
}
