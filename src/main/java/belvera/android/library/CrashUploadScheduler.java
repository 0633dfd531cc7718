/*
 * Queues a one-off WorkManager job that runs ContextTracker, passing the given string as input
 * data under ContextTracker.key. The WorkManager instance comes from the context in the inherited
 * contextRef.
 */
package belvera.android.library;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class CrashUploadScheduler extends PremiumTexts {
    @Override
    public final void scheduleSubmit(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put(ContextTracker.key, str);
        Data data = new Data(hashMap);
        OneTimeWorkRequest.Builder delayedAction = new OneTimeWorkRequest.Builder(ContextTracker.class);
        // No constraints are set and the initial delay is zero, so WorkManager may start the job
        // as soon as it is enqueued.
        delayedAction.setInitialDelay(0L, TimeUnit.MILLISECONDS);
        delayedAction.setInputData(data);
        WorkManager.getInstance((Context) this.contextRef.get()).enqueue(delayedAction.build());
    }
    public CrashUploadScheduler(Context context) {
        super(context);
    }

}
