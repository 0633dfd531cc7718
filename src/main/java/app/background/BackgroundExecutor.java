package app.background;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's one background thread; tasks run one after another in the order given. */
public final class BackgroundExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
