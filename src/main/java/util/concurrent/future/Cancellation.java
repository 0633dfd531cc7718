/*
 * Holds one cancellation request: its cause, which may be null, and whether a running task may be
 * interrupted. Two shared causeless instances are built once, unless AbstractFuture.causeless is
 * set, in which case both stay null.
 */
package util.concurrent.future;

public final class Cancellation {
    public static Cancellation causelessCancelled;
    public static Cancellation causelessInterrupted;
    public final boolean mayInterruptIfRunning;
    public final Throwable cause;

    static {
        if (AbstractFuture.causeless) {
            causelessCancelled = null;
            causelessInterrupted = null;
        } else {
            causelessCancelled = new Cancellation(null, false);
            causelessInterrupted = new Cancellation(null, true);
        }
    }

    public Cancellation(Throwable cause, boolean mayInterruptIfRunning) {
        this.mayInterruptIfRunning = mayInterruptIfRunning;
        this.cause = cause;
    }
}
