/*
 * Turns measurement events into Bundles and dispatches them through a LocationUpdate listener,
 * with the int kind choosing the behaviour: kind 0 forwards only names found in the target
 * collector's event set, under the key "events" with code 2. Any other kind forwards each event
 * that has a non-null origin and a name outside ConnectivityTask.excludedEvents, as name,
 * timestamp and params with code 3.
 */
package app.analytics;

import app.work.LocationUpdate;

import measurement.EventNames;
import measurement.MeasurementEventListener;
import measurement.IconState;

import android.os.Bundle;

import com.google.android.gms.internal.ads.fx;
import com.google.android.gms.internal.measurement.H1_2;

import java.util.Set;

import telephony.TelephonyInfoCollector;

public final class AnalyticsEventListener implements MeasurementEventListener {
    /**
     * Selects the branch in onEvent and fixes target's expected type: 0 means a
     * TelephonyInfoCollector, any other value an IconState.
     */
    public final int kind;
    public final Object target;

    public AnalyticsEventListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onEvent(long timestamp, Bundle params, String origin, String name) {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                TelephonyInfoCollector collector = (TelephonyInfoCollector) obj;
                // The cast assumes events holds a Set; names not in it are dropped without
                // dispatching anything.
                if (((Set) collector.events).contains(name)) {
                    Bundle payload = new Bundle();
                    H1_2 excluded = ConnectivityTask.excludedEvents;
                    // Report the mapped event name when there is one.
                    String mapped = fx.T1(name, EventNames.sourceNames, EventNames.targetNames);
                    if (mapped != null) {
                        name = mapped;
                    }
                    payload.putString("events", name);
                    ((LocationUpdate) collector.listener).dispatch(2, payload);
                    return;
                }
                return;
            default:
                IconState iconState = (IconState) obj;
                // A null origin drops the event, as does a name in the excluded set.
                if (origin != null && !ConnectivityTask.excludedEvents.contains(name)) {
                    Bundle payload = new Bundle();
                    payload.putString("name", name);
                    payload.putLong("timestampInMillis", timestamp);
                    payload.putBundle("params", params);
                    ((LocationUpdate) iconState.listener).dispatch(3, payload);
                    return;
                }
                return;
        }
    }
}
