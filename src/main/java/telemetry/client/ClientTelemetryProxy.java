/*
 * A binder proxy type that passes the binder, descriptor and type unchanged to its g6_2
 * superclass.
 */
package telemetry.client;

import android.os.IBinder;

import com.google.android.gms.internal.ads.g6_2;

public final class ClientTelemetryProxy extends g6_2 {
    public ClientTelemetryProxy(IBinder binder, String descriptor, int type) {
        super(binder, descriptor, type);
    }
}
