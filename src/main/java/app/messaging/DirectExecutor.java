package app.messaging;

import java.util.concurrent.Executor;

/**
 * Executor implementation that executes tasks directly on the calling thread.
 */
public final class DirectExecutor implements Executor {
  public static final DirectExecutor INSTANCE = new DirectExecutor();

  @Override
  public void execute(Runnable command) {
    // Runs synchronously on the caller's thread, so an exception from the task propagates out of
    // execute.
    command.run();
  }
}
