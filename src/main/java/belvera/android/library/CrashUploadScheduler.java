package belvera.android.library;

import android.content.Context;

import java.util.HashMap;

public final class CrashUploadScheduler extends PremiumTexts {
    @Override
    public final void enqueue(String str) {
        HashMap hashMap = new HashMap();
        hashMap.put(ContextTracker.key, str);
        androidx.lifecycle.F_2 data = new androidx.lifecycle.F_2(hashMap);
        DelayedAction delayedAction = new DelayedAction(ContextTracker.class);
        delayedAction.delayMillis = 0L;
        delayedAction.intervalMillis = 0L;
        delayedAction.inputData = data;
        ((BaseTracker) LocationCallback.getInstance((Context) this.contextRef.get()).delegate).recordAndDispatch(delayedAction);
    }
    public CrashUploadScheduler(Context context) {
        super(context);
    }

}
