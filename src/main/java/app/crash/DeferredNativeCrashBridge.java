/*
 * Stands in for a native crash bridge that becomes available later through a deferred provider,
 * and registers a callback with that provider on construction. The delegate reference starts null.
 * Each query reads it once and forwards the call only when it is set. Until then, getSession
 * returns a shared placeholder, and hasSession and isReady report false. openSession never calls
 * the delegate directly: it queues a task on the provider, so the open runs once the provider is
 * available.
 */
package app.crash;

import app.callbacks.NativeSessionCallback;

import app.deferred.DeferredProvider;

import app.events.EventRegistry;

import app.jobs.DeferredOpenTask;

import android.util.Log;

import app.report.SessionMetadata;

import com.google.android.gms.internal.ads.Av;
import com.google.android.gms.internal.measurement.F2_2;

import java.util.concurrent.atomic.AtomicReference;

public final class DeferredNativeCrashBridge implements NativeCrashBridge {
    public static final Av NO_OP_FILES = new Av(null);
    /**
     * Holds the real bridge or null. Each method reads it into a local once, so a concurrent
     * update cannot change the bridge between the null check and the forwarded call.
     */
    public final AtomicReference delegate = new AtomicReference(null);
    public final DeferredProvider bridgeProvider;

    public DeferredNativeCrashBridge(DeferredProvider bridgeProvider) {
        this.bridgeProvider = bridgeProvider;
        ((EventRegistry) bridgeProvider).whenAvailable(new NativeSessionCallback(this, 13));
    }

    @Override
    public SessionFileProvider getSession(String session) {
        NativeCrashBridge bridge = (NativeCrashBridge) this.delegate.get();
        return bridge == null ? NO_OP_FILES : bridge.getSession(session);
    }

    @Override
    public boolean hasSession(String session) {
        NativeCrashBridge bridge = (NativeCrashBridge) this.delegate.get();
        return bridge != null && bridge.hasSession(session);
    }

    @Override
    public boolean isReady() {
        NativeCrashBridge bridge = (NativeCrashBridge) this.delegate.get();
        return bridge != null && bridge.isReady();
    }

    @Override
    public void openSession(String session, String appId, long timestamp, SessionMetadata metadata) {
        // Even when a delegate is already set, the open is not forwarded to it. It is always
        // queued on the provider with all four arguments, and a verbose log line records the
        // deferral.
        String message = F2_2.j("Deferring native open session: ", session);
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
        ((EventRegistry) this.bridgeProvider).whenAvailable(new DeferredOpenTask(session, appId, timestamp, metadata, 3));
    }
}
