package cn.zenbedex.android.device.oaid;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Reads the device ids of one provider. connect starts the connector on an executor of its own;
 * the connector tells its config's listener once its getters can answer.
 */
public abstract class BaseConnector {
    protected final Context context;
    protected final ConnectorConfig.Listener connectorNotifier;

    public BaseConnector(Context context, ConnectorConfig config) {
        this.context = context;
        this.connectorNotifier = config.listener;
    }

    public void connect() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.execute(() -> onExecutorStarted(executor));
    }

    public void onExecutorStarted(ScheduledThreadPoolExecutor executor) {
    }

    public abstract String getOaid();

    public abstract String getVaid();

    public abstract String getAaid();

    public abstract boolean isSupported();

    public abstract String getProviderName();

    @Nullable
    public String getSupplierId() {
        return null;
    }
}
