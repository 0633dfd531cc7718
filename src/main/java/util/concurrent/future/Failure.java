/*
 * Wraps the Throwable that completed a future with failure; getClass() makes a null argument throw
 * NullPointerException.
 */
package util.concurrent.future;

public final class Failure {
    public final Throwable cause;

    static {
        new Failure(new FutureException("Failure occurred while trying to finish a future.", 0));
    }

    public Failure(Throwable exception) {
        boolean causeless = AbstractFuture.causeless;
        exception.getClass();
        this.cause = exception;
    }
}
