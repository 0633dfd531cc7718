/*
 * Holds one process-wide reporter, set by initialize and read by getInstance, with its project
 * identifiers and an optional Configuration made by Configuration.Builder. initialize must run
 * before getInstance, and start must run before uncaught exceptions reach uncaughtException.
 * Calling start again while this instance is already the default handler changes nothing, so the
 * earlier handler is kept.
 */
package belvera.android.library;

import android.content.Context;

// Entry of the crash reporter. start() puts the library's handler in front of the default
// uncaught-exception handler: each uncaught exception becomes a report (BaseCrashHandler), is
// stored and its upload scheduled (CrashUploadScheduler), then goes on to the previous handler.
public final class BelveRa implements Thread.UncaughtExceptionHandler {
    /**
     * Replaced on each initialize call; getInstance throws until the first one.
     */
    private static BelveRa instance;

    public final Project project;
    public final BaseCrashHandler crashHandler;
    public Configuration configuration;
    public Thread.UncaughtExceptionHandler previousHandler;

    private BelveRa(Context context, Project project) {
        this.project = project;
        this.crashHandler = new CrashUploadScheduler(context);
    }

    public static synchronized void initialize(Context context, Project project) {
        // The application context is passed on, so the static instance never holds an activity a
        // caller hands in.
        instance = new BelveRa(context.getApplicationContext(), project);
    }

    public static synchronized BelveRa getInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException("BelveRa.initialize was not called");
        }
        return instance;
    }

    public BelveRa setConfiguration(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    public synchronized void start() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second start would record this instance as its own previous
        // handler, and every crash would call back into it.
        if (current != this) {
            this.previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The finally block passes the exception on even when building the report throws, so the
        // previous handler still runs.
        try {
            this.crashHandler.buildReport(thread, throwable);
        } finally {
            if (this.previousHandler != null) {
                this.previousHandler.uncaughtException(thread, throwable);
            }
        }
    }

    public static final class Project {
        public final String accountId;
        public final String projectId;

        public Project(String accountId, String projectId) {
            this.accountId = accountId;
            this.projectId = projectId;
        }
    }

    /**
     * The constructor is package-private, so outside the package a Configuration comes only from
     * Builder; both flags default to false.
     */
    public static final class Configuration {
        public final boolean showCrashDialogForActivities;
        public final boolean showCrashDialogForServices;

        Configuration(boolean showCrashDialogForActivities, boolean showCrashDialogForServices) {
            this.showCrashDialogForActivities = showCrashDialogForActivities;
            this.showCrashDialogForServices = showCrashDialogForServices;
        }

        public static final class Builder {
            private boolean showCrashDialogForActivities;
            private boolean showCrashDialogForServices;

            public Builder showCrashDialogForActivities(boolean show) {
                this.showCrashDialogForActivities = show;
                return this;
            }

            public Builder showCrashDialogForServices(boolean show) {
                this.showCrashDialogForServices = show;
                return this;
            }

            public Configuration build() {
                return new Configuration(this.showCrashDialogForActivities, this.showCrashDialogForServices);
            }
        }
    }
}
