package cn.zenbedex.android.device.oaid;

/**
 * What the caller hands a connector: the listener told once the connector can answer.
 */
public class ConnectorConfig {
    /**
     * Told once a connector has reached its provider, or failed to.
     */
    public interface Listener {
        void notifyConnected(BaseConnector connector);
    }

    public final Listener listener;

    public ConnectorConfig(Listener listener) {
        this.listener = listener;
    }
}
