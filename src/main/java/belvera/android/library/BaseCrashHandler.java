/*
 * Turns an uncaught throwable and its thread into a ReportDraft holding version data, stack trace
 * details, cause and suppressed messages, heap and device memory figures, and data-partition
 * storage figures. buildReport wraps the draft in a CrashReport. When the subclass's isEnabled
 * allows it, buildReport stores the report encrypted through LocationCallback and queues its
 * submission by report id on TaskExecutor. The context is held weakly and fetched again in each
 * method, and any failure in storing or scheduling is swallowed while the report is still
 * returned.
 */
package belvera.android.library;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Locale;

import javax.crypto.SecretKey;

import app.signals.SignalGenerator;

public abstract class BaseCrashHandler {
    /**
     * Weak so the handler does not keep the context alive; get() returns null once the context is
     * collected.
     */
    public final WeakReference contextRef;

    public BaseCrashHandler(Context context) {
        this.contextRef = new WeakReference(context);
    }

    public ReportDraft createDraft(Thread thread, Throwable throwable) {
        Context context = (Context) this.contextRef.get();
        SignalGenerator generator = new SignalGenerator(context);
        String versionName = generator.getVersionName();
        long versionCode = generator.getVersionCode();
        long currentTimeMillis = System.currentTimeMillis();
        // The draft starts with the version code, the current time, a fixed library version text
        // and the version name.
        ReportDraft draft = new ReportDraft(versionCode, currentTimeMillis, "1.1.8.3", versionName);

        String stackTrace;
        try (StringWriter writer = new StringWriter(); PrintWriter printWriter = new PrintWriter(writer)) {
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            stackTrace = writer.toString();
        } catch (Throwable ignored) {
            stackTrace = null;
        }

        // The printed trace, the message, the localized message, a hash of the trace and the class
        // name go into the draft fields named here.
        draft.exceptionName = stackTrace;
        draft.threadName = throwable.getMessage();
        draft.stackTrace = throwable.getLocalizedMessage();
        draft.fingerprint = CryptoConstants.hash(stackTrace);
        draft.causeName = throwable.getClass().getName();

        // Checks the packages of the frames, then the printed trace, for the marker texts.
        String marker = new String(new byte[]{});
        boolean matched = false;
        if (throwable.getStackTrace().length > 0) {
            // Each frame's class is loaded by name to find its package; frames whose class cannot
            // be loaded are skipped by the catch, and the loop stops at the first match.
            for (StackTraceElement element : throwable.getStackTrace()) {
                try {
                    Class<?> elementClass = Class.forName(element.getClassName());
                    Package elementPackage = elementClass.getPackage();
                    String packageName;
                    // Without a Package object, the package is taken as the class name up to its
                    // last dot, e.g. com.example.Foo gives com.example; a name with no dot is used
                    // whole.
                    if (elementPackage == null) {
                        packageName = elementClass.getName();
                        int lastDot = packageName.lastIndexOf(".");
                        if (lastDot > -1) {
                            packageName = packageName.substring(0, lastDot);
                        }
                    } else {
                        packageName = elementPackage.getName();
                    }

                    if (packageName != null) {
                        if (packageName.contains(marker)) {
                            matched = true;
                            break;
                        }

                        if (packageName.contains(new String(new byte[]{}))) {
                            matched = true;
                            break;
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }

        // The printed trace is searched only when no frame package matched.
        if (!matched) {
            matched = stackTrace.contains(marker) || stackTrace.contains(new String(new byte[]{}));
        }

        draft.isNative = matched;

        LinkedList causes = new LinkedList();
        Throwable cause = throwable;
        // Follows getCause at most five levels deep, recording each message, which may be null,
        // and stops early when the chain ends.
        for (int i = 0; i < 5; ++i) {
            cause = cause.getCause();
            if (cause == null) {
                break;
            }

            causes.add(cause.getMessage());
        }

        draft.breadcrumbs = causes;
        Throwable[] suppressed = throwable.getSuppressed();
        LinkedList suppressedMessages = new LinkedList();
        if (suppressed != null) {
            // Only the first five suppressed messages are kept.
            int count = Math.min(suppressed.length, 5);

            for (int i = 0; i < count; ++i) {
                suppressedMessages.add(suppressed[i].getMessage());
            }
        }

        draft.logLines = suppressedMessages;
        StackTraceElement[] frames = throwable.getStackTrace();
        String topFrame;
        // The top frame is joined as file:class:method:line, e.g.
        // Main.java:com.example.Main:run:42; with no frames the field is null.
        if (frames.length > 0) {
            StackTraceElement element = frames[0];
            Locale locale = Locale.ENGLISH;
            StringBuilder builder = new StringBuilder();
            builder.append(element.getFileName());
            builder.append(":");
            builder.append(element.getClassName());
            builder.append(":");
            builder.append(element.getMethodName());
            builder.append(":");
            builder.append(element.getLineNumber());
            topFrame = builder.toString();
        } else {
            topFrame = null;
        }

        draft.sessionId = topFrame;
        // The crashing thread's name is stored in buildId.
        draft.buildId = thread.getName();
        AppPreferences preferences = new AppPreferences(context);
        MemoryInfoProvider capacity = new MemoryInfoProvider(context, preferences);
        Runtime runtime = Runtime.getRuntime();
        long freeMemory = runtime.freeMemory();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        // Stays 0 when the ActivityManager lookup fails, which makes the device-used figure equal
        // to deviceMemory.
        long availableMemory = 0L;

        try {
            ActivityManager activityManager = (ActivityManager) ((Context) capacity.contextRef.get()).getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            availableMemory = memoryInfo.availMem;
        } catch (Throwable ignored) {
        }

        long deviceMemory = capacity.totalMemory();
        // Heap used is totalMemory minus freeMemory and device used is deviceMemory minus
        // availableMemory; e.g. a 64 MB heap with 16 MB free records 48 MB used.
        draft.deviceInfo = new ResourceSnapshot(null, freeMemory, totalMemory - freeMemory, totalMemory, maxMemory, availableMemory, deviceMemory - availableMemory, deviceMemory);

        File dataDirectory = Environment.getDataDirectory();
        StatFs statFs;
        // StatFs is built only for an existing data directory; otherwise each storage figure
        // becomes -1.
        if (dataDirectory != null && dataDirectory.exists() && dataDirectory.isDirectory()) {
            String absolutePath = dataDirectory.getAbsolutePath();
            statFs = new StatFs(absolutePath);
        } else {
            statFs = null;
        }

        long availableBytes;
        if (statFs == null) {
            availableBytes = -1L;
        } else {
            availableBytes = statFs.getAvailableBytes();
        }

        // Used storage is total minus available, e.g. 64 GB minus 16 GB gives 48 GB; a result of
        // zero or less, including -1 minus -1 when there is no StatFs, becomes -1.
        long usedBytes = (statFs == null ? -1L : statFs.getTotalBytes()) - (statFs == null ? -1L : statFs.getAvailableBytes());
        if (usedBytes <= 0L) {
            usedBytes = -1L;
        }

        long totalBytes = statFs != null ? statFs.getTotalBytes() : -1L;
        // The storage info is set to null when no figure is positive.
        draft.timing = availableBytes > 0L || usedBytes > 0L || totalBytes > 0L ? new TimingInfo(null, availableBytes, usedBytes, totalBytes) : null;
        return draft;
    }

    /**
     * isEnabled is asked once per report and may have side effects; PremiumTexts, for example,
     * counts every call.
     */
    public CrashReport buildReport(Thread thread, Throwable throwable) {
        ReportDraft draft = this.createDraft(thread, throwable);
        CrashReport report = new CrashReport(draft);
        if (this.isEnabled()) {
            try {
                Context context = (Context) this.contextRef.get();
                CryptoConstants crypto = new CryptoConstants();
                // The key comes from ProfileInstallAdapter for this context, and the report is
                // inserted with it before its id is scheduled for submission.
                SecretKey key = ProfileInstallAdapter.getOrCreateKey(context, crypto);
                (new LocationCallback(context, crypto, key)).insertEntry(report);
                this.scheduleSubmit(report.reportId);
            } catch (Throwable ignored) {
            }
        }

        return report;
    }

    public abstract boolean isEnabled();

    /**
     * Passes this handler and the report id to a LocationTask run through TaskExecutor.
     */
    public void scheduleSubmit(String reportId) {
        TaskExecutor.execute(new LocationTask(4, this, reportId));
    }
}
