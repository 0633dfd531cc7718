/*
 * One single-thread executor, made with the class, runs the library's tasks one at a time in the
 * order they are submitted.
 */
package belvera.android.library;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The library's background thread.
public final class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
