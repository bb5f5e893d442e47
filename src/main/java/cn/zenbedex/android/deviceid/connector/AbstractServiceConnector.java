/*
 * Adapts the device.oaid bound-service connector to this package's hooks: the final overrides pass
 * straight to getIntent, onServiceBound, getServiceName and getFallbackId. A subclass takes the
 * binder in onServiceBound, and its listener is told through ConnectionNotifier; a null intent or
 * a refused bind has the base class tell the listener at once.
 */
package cn.zenbedex.android.deviceid.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * The device.oaid service connector under this package's names: getIntent, onServiceBound,
 * getServiceName and getFallbackId. These suppliers read no VAID.
 */
public abstract class AbstractServiceConnector extends cn.zenbedex.android.device.oaid.AbstractServiceConnector {

    public AbstractServiceConnector(Context context, ConnectorConfig config) {
        super(context, config);
    }

    public abstract String getServiceName();

    public abstract String getUdid();

    public abstract Intent getIntent();

    public abstract void onServiceBound(ComponentName name, IBinder service);

    @Nullable
    public String getFallbackId() {
        return null;
    }

    /**
     * Final, so a subclass picks its service only through getIntent; a null there counts as a
     * failed bind and the listener hears of it immediately.
     */
    @Override
    public final Intent getServiceIntent() {
        return getIntent();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        onServiceBound(name, service);
    }

    @Override
    public String getProviderName() {
        return getServiceName();
    }

    @Override
    @Nullable
    public String getSupplierId() {
        return getFallbackId();
    }

    @Override
    public String getVaid() {
        return null;
    }

    /**
     * Tells a connector's listener that it can answer.
     */
    public static final class ConnectionNotifier {
        /**
         * Lets code holding a connector fire its config's listener, which is otherwise reached
         * only through the protected connectorNotifier field.
         */
        public static void notifyConnected(AbstractServiceConnector connector) {
            connector.connectorNotifier.notifyConnected(connector);
        }
    }
}
