/*
 * Binds to an external identifier service and forwards requests for OAID, AAID, UDID and the
 * support flag to it. The base connector binds with getIntent, whose action and explicit component
 * name come from the local decode helper. onServiceBound then turns the binder into a typed
 * IdService and notifies listeners. Each getter copies the service field once and returns null or
 * false while it is unbound, turning any failure of the remote call into the same null or false.
 */
package cn.zenbedex.android.deviceid.connector.idsupplier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import cn.zenbedex.android.deviceid.connector.AbstractServiceConnector;
import cn.zenbedex.android.deviceid.connector.ConnectorConfig;
import ad.sdk.internal.IdService;
import ad.sdk.internal.IdServiceProxy;
import ad.sdk.internal.ServiceConstants;

public class IdServiceSupplier extends AbstractServiceConnector {

    /**
     * Null until a non-null binder has been delivered to onServiceBound.
     */
    private IdService service;

    public IdServiceSupplier(Context context, ConnectorConfig config) {
        super(context, config);
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key
    private static String decode(String encoded, int key) {
        try {
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                int pos = index * 2;
                int high = "0123456789abcdef".indexOf(chars[pos]) << 4;
                // The high digit is shifted into the upper four bits and ORed with the low digit,
                // so "a5" becomes 0xa5.
                bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
            }
            // With key 31 the mask is 0x1f ^ 0x24 = 0x3b; the first byte instead uses the fixed
            // 0x6a.
            byte mask = (byte) (key ^ 0x24);
            bytes[0] ^= 0x6a;
            byte previous = bytes[0];
            for (int index = 1; index < length; index++) {
                // Chaining on the previous decoded byte means that one wrong input byte changes
                // every decoded byte after it.
                bytes[index] = (byte) (previous ^ bytes[index] ^ mask);
                previous = bytes[index];
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getServiceName() {
        return decode("", 31);
    }

    @Override
    @Nullable
    public String getOaid() {
        try {
            IdService service = this.service;
            if (service != null) {
                return service.getOaid();
            }
        } catch (Throwable throwable) {
            // Errors from the remote call are not passed on, and the identifier is reported as
            // unavailable.
            return null;
        }
        return null;
    }

    @Override
    @Nullable
    public String getAaid() {
        try {
            IdService service = this.service;
            if (service != null) {
                return service.getAaid();
            }
        } catch (Throwable throwable) {
            return null;
        }
        return null;
    }

    @Override
    @Nullable
    public String getUdid() {
        try {
            IdService service = this.service;
            if (service != null) {
                return service.getUdid();
            }
        } catch (Throwable throwable) {
            return null;
        }
        return null;
    }

    @Override
    public boolean isSupported() {
        try {
            // Support is whatever the service reports, and an unbound service counts as
            // unsupported.
            IdService service = this.service;
            if (service != null) {
                return service.isSupported();
            }
        } catch (Throwable throwable) {
            return false;
        }
        return false;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(decode("", 25));
        // The explicit component targets one specific service class in addition to the action.
        intent.setComponent(new ComponentName(decode("", 44), decode("", 75)));
        return intent;
    }


    @Override
    public void onServiceBound(ComponentName name, IBinder service) {
        int flag = ServiceConstants.flag;
        IdService idService;
        if (service == null) {
            idService = null;
        } else {
            // A same-process binder gives its local implementation; otherwise a proxy sends the
            // calls across the binder.
            IInterface localInterface = service.queryLocalInterface(ServiceConstants.decodeText("", 46));
            idService = localInterface != null && localInterface instanceof IdService
                    ? (IdService) localInterface : new IdServiceProxy(service);
        }
        this.service = idService;
        // Listeners are notified only after the field has been updated.
        ConnectionNotifier.notifyConnected(this);
    }
}
