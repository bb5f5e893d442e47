package cn.zenbedex.android.deviceid.connector;

/**
 * The device.oaid connector config, under this package's name.
 */
public class ConnectorConfig extends cn.zenbedex.android.device.oaid.ConnectorConfig {
    public ConnectorConfig(Listener listener) {
        super(listener);
    }
}
