/*
 * Sends telemetry records through the inherited PremiumTexts machinery. API_CLIENT is built once,
 * when the class loads, from a TelemetryClientBuilder and a ClientKey under the name
 * ClientTelemetry.API.
 */
package telemetry.client;

import api.ApiOptions;
import api.DeviceIdProvider;
import api.PremiumTexts;

import connection.TaskBuilder;

import client.TelemetryRecord;

import tasks.TimeSetListener;

import android.content.Context;

import callbacks.TelemetryCall;

import app.concurrent.ViewModelProviderHelper;

import feature.Constants;

import keys.ClientKey;

public final class TelemetryClient extends PremiumTexts {
    public static final ViewModelProviderHelper API_CLIENT;

    static {
        ClientKey clientKey = new ClientKey();
        TelemetryClientBuilder clientBuilder = new TelemetryClientBuilder(0);
        API_CLIENT = new ViewModelProviderHelper("ClientTelemetry.API", clientBuilder, clientKey);
    }

    /**
     * Wraps the record in a TelemetryCall, requires the HelpDialog feature and turns off
     * auto-resolve. It returns whatever the inherited execute gives for the built task.
     */
    public final TimeSetListener sendTelemetry(TelemetryRecord record) {
        TaskBuilder taskBuilder = new TaskBuilder();
        taskBuilder.features = new Constants[]{telemetryfeatures.HelpDialog.feature};
        taskBuilder.autoResolve = false;
        taskBuilder.call = new TelemetryCall(record, 19);
        return execute(2, taskBuilder.build());
    }

    public TelemetryClient(Context context, ViewModelProviderHelper viewModelProviderHelper, ApiOptions apiOptions, DeviceIdProvider deviceIdProvider) {
        super(context, viewModelProviderHelper, apiOptions, deviceIdProvider);
    }
}
