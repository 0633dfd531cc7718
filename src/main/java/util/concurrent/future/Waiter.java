/*
 * Waiting-thread list node; the no-arg constructor records the current thread, while NONE records
 * none.
 */
package util.concurrent.future;

public final class Waiter {
    public static final Waiter NONE = new Waiter(0);
    public volatile Thread thread;
    public volatile Waiter next;

    public Waiter() {
        AbstractFuture.atomicHelper.setWaiterThread(this, Thread.currentThread());
    }

    public Waiter(int unused) {
    }
}
