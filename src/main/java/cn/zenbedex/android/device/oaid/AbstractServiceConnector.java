package cn.zenbedex.android.device.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A connector whose provider is a bound service: it binds getServiceIntent once started, and its
 * subclass takes the service in onServiceConnected. When the bind is refused the listener is told
 * at once, and the getters answer as unsupported.
 */
public abstract class AbstractServiceConnector extends BaseConnector implements ServiceConnection {

    public AbstractServiceConnector(Context context, ConnectorConfig config) {
        super(context, config);
    }

    public abstract Intent getServiceIntent();

    @Override
    public void onExecutorStarted(ScheduledThreadPoolExecutor executor) {
        Intent intent = getServiceIntent();
        if (intent == null || !context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            connectorNotifier.notifyConnected(this);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
