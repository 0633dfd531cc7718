/*
 * Describes the connection to the client telemetry service for the inherited MemoryStats
 * machinery. The overrides here supply the descriptor, start action, required features, minimum
 * APK version, extra arguments and the account-permission requirement. The TelemetryOptions passed
 * in are kept only to supply the api name.
 */
package telemetry.client;

import connection.Constants;
import connection.LocationUpdate;

import client.MemoryStats;
import client.PremiumTexts;
import client.TelemetryOptions;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryService extends MemoryStats {
    public final TelemetryOptions options;

    public TelemetryService(Context context, Looper looper, PremiumTexts premiumTexts, TelemetryOptions telemetryOptions, Constants constants, LocationUpdate locationUpdate) {
        super(context, looper, 270, premiumTexts, constants, locationUpdate);
        this.options = telemetryOptions;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder gives null. A binder whose local interface is already a
        // ClientTelemetryProxy is returned as it is, and any other binder is wrapped in a new
        // proxy.
        ClientTelemetryProxy clientTelemetryProxy = null;
        if (iBinder != null) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (queryLocalInterface instanceof ClientTelemetryProxy) {
                return (ClientTelemetryProxy) queryLocalInterface;
            }
            return new ClientTelemetryProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 1);
        }
        return clientTelemetryProxy;
    }

    @Override
    public final feature.Constants[] getRequiredFeatures() {
        return telemetryfeatures.HelpDialog.features;
    }

    @Override
    public final Bundle getExtraArgs() {
        TelemetryOptions telemetryOptions = this.options;
        Bundle bundle = new Bundle();
        String apiName = telemetryOptions.apiName;
        // The api key is added only for a non-null name, so the bundle may be empty.
        if (apiName != null) {
            bundle.putString("api", apiName);
        }
        return bundle;
    }

    @Override
    public final String getServiceDescriptor() {
        // This must match the descriptor in createServiceInterface, where the same string is
        // queried and passed to the proxy.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean requiresAccountPermission() {
        return true;
    }
}
