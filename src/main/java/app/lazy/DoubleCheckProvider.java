/*
 * Wraps a provider so its value is computed once and then cached, using double-checked locking
 * over two volatile fields. The sentinel marks the not-yet-computed state. After the first
 * successful get, the delegate is released, and later calls return the cached value without
 * locking.
 */
package app.lazy;

import app.inject.Provider;

public final class DoubleCheckProvider implements Provider {
    public static final Object UNSET_SENTINEL = new Object();

    public volatile Object instance;

    public volatile Provider provider;

    /**
     * Wrapping something that is already a double-check instance returns it unchanged, so no
     * second cache layer is added.
     */
    public static Provider of(ScopedProvider provider) {
        if ((Object) provider instanceof DoubleCheckProvider) {
            return provider;
        }
        DoubleCheckProvider doubleCheck = new DoubleCheckProvider();
        doubleCheck.instance = UNSET_SENTINEL;
        doubleCheck.provider = provider;
        return doubleCheck;
    }

    @Override
    public final Object get() {
        Object local = this.instance;
        if (local == UNSET_SENTINEL) {
            // Double-checked locking: compute the value once and drop the delegate
            synchronized (this) {
                local = this.instance;
                if (local == UNSET_SENTINEL) {
                    local = this.provider.get();
                    Object existing = this.instance;
                    // Java locks are reentrant, so the delegate's own get may call back into this
                    // method on the same thread and store a value. A different second result then
                    // signals a dependency cycle; an identical result is accepted.
                    if (existing != UNSET_SENTINEL && existing != local) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + existing + " & " + local + ". This is likely due to a circular dependency.");
                    }
                    this.instance = local;
                    // Instance is set before the delegate is cleared, so any reader that sees the
                    // cleared delegate also sees the cached value. Clearing the delegate lets it
                    // be garbage collected.
                    this.provider = null;
                }
            }
        }
        return local;
    }
}
