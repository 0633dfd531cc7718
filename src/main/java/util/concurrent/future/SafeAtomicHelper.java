/*
 * Performs a future's lock-free field updates through five field updaters supplied by the caller:
 * ordered writes to a waiter's thread and link, and compare-and-swap on the future's waiter list,
 * listener list and value. AbstractFuture reaches it through its atomicHelper field, as Waiter's
 * constructor shows.
 */
package util.concurrent.future;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import util.collect.ListBuilder;

public final class SafeAtomicHelper extends ListBuilder {
    public final AtomicReferenceFieldUpdater waiterThread;
    public final AtomicReferenceFieldUpdater waiterNext;
    public final AtomicReferenceFieldUpdater waiters;
    public final AtomicReferenceFieldUpdater listeners;
    public final AtomicReferenceFieldUpdater value;

    public SafeAtomicHelper(AtomicReferenceFieldUpdater waiterThread, AtomicReferenceFieldUpdater waiterNext, AtomicReferenceFieldUpdater waiters, AtomicReferenceFieldUpdater listeners, AtomicReferenceFieldUpdater value) {
        this.waiterThread = waiterThread;
        this.waiterNext = waiterNext;
        this.waiters = waiters;
        this.listeners = listeners;
        this.value = value;
    }

    /**
     * lazySet is an ordered store without a full volatile fence, so other threads may see the new
     * link a little later.
     */
    @Override
    public final void setWaiterNext(Waiter waiter, Waiter newValue) {
        this.waiterNext.lazySet(waiter, newValue);
    }

    /**
     * Same ordered store as above, applied to the waiter's thread field.
     */
    @Override
    public final void setWaiterThread(Waiter waiter, Thread newValue) {
        this.waiterThread.lazySet(waiter, newValue);
    }

    @Override
    public final boolean casWaiters(AbstractFuture future, Waiter expect, Waiter update) {
        // retry until the swap succeeds or the field no longer holds the expected value
        do {
            if (this.waiters.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (this.waiters.get(future) == expect);
        // False only once the field holds something other than expect, meaning another thread
        // changed it first and the caller's expected state is out of date.
        return false;
    }

    @Override
    public final boolean casListeners(AbstractFuture future, Listener expect, Listener update) {
        // retry until the swap succeeds or the field no longer holds the expected value
        do {
            if (this.listeners.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (this.listeners.get(future) == expect);
        // Same retry rule as casWaiters, applied to the listener list.
        return false;
    }

    @Override
    public final boolean casValue(AbstractFuture future, Object expect, Object update) {
        // retry until the swap succeeds or the field no longer holds the expected value
        do {
            if (this.value.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (this.value.get(future) == expect);
        // Same retry rule, applied to the future's value field.
        return false;
    }
}
