/*
 * Binds to an external identifier service whose calls take the caller's package name, and forwards
 * OAID, AAID and UDID requests to it. The base connector binds with getIntent, which names an
 * explicit component and no action. onServiceBound then stores a typed handle and notifies
 * listeners. Each getter needs both that handle and the stored context, passing
 * context.getPackageName() as the argument, and any failure gives null. Support is decided
 * separately, by whether a given package is installed, so isSupported can be true before the
 * service is bound.
 */
package cn.zenbedex.android.deviceid.connector.idsupplier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;

import cn.zenbedex.android.deviceid.connector.AbstractServiceConnector;
import cn.zenbedex.android.deviceid.connector.ConnectorConfig;
import ad.sdk.internal.PackageIdService;
import ad.sdk.internal.PackageIdServiceProxy;
import ad.sdk.internal.ServiceCodes;

public class PackageIdSupplier extends AbstractServiceConnector {

    /**
     * Kept here because every getter needs the host package name and isSupported needs the package
     * manager.
     */
    private Context context;
    /**
     * Null until onServiceBound receives a non-null binder.
     */
    private PackageIdService service;

    public PackageIdSupplier(Context context, ConnectorConfig config) {
        super(context, config);
        this.context = context;
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key
    private static String decode(String encoded, int key) {
        try {
            // The length is halved so that each pair of hex characters fills one byte.
            int length = encoded.length() / 2;
            char[] chars = encoded.toCharArray();
            byte[] bytes = new byte[length];
            for (int index = 0; index < length; index++) {
                int pos = index * 2;
                int high = "0123456789abcdef".indexOf(chars[pos]) << 4;
                bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
            }
            // With key 8 the mask is 0x08 ^ 0x1e = 0x16; the first byte uses the fixed 0x25
            // instead.
            byte mask = (byte) (key ^ 0x1e);
            bytes[0] ^= 0x25;
            byte previous = bytes[0];
            for (int index = 1; index < length; index++) {
                bytes[index] = (byte) (previous ^ bytes[index] ^ mask);
                previous = bytes[index];
            }
            return new String(bytes, "");
        } catch (Exception e) {
            // Failures are printed and an empty string is returned in place of a result.
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String getServiceName() {
        return decode("", 8);
    }

    @Override
    @Nullable
    public String getOaid() {
        try {
            PackageIdService service = this.service;
            if (service != null && context != null) {
                // The service receives the calling app's package name with each request.
                return service.getOaid(context.getPackageName());
            }
        } catch (Throwable throwable) {
            return null;
        }
        return null;
    }

    @Override
    @Nullable
    public String getAaid() {
        try {
            PackageIdService service = this.service;
            if (service != null && context != null) {
                return service.getAaid(context.getPackageName());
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
            PackageIdService service = this.service;
            if (service != null && context != null) {
                return service.getUdid(context.getPackageName());
            }
        } catch (Throwable throwable) {
            return null;
        }
        return null;
    }

    @Override
    public boolean isSupported() {
        try {
            // Without a context the package manager cannot be reached.
            if (context == null) {
                return false;
            }
            // getPackageInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(decode("", 99), 0);
            return packageInfo != null;
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public Intent getIntent() {
        // No action is set, so the explicit component alone selects the service.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(decode("", 70), decode("", 23)));
        return intent;
    }

    @Override
    public void onServiceBound(ComponentName name, IBinder service) {
        int flag = ServiceCodes.flag;
        PackageIdService idService;
        if (service == null) {
            idService = null;
        } else {
            // A same-process binder gives its local implementation; any other binder is wrapped in
            // a proxy.
            IInterface localInterface = service.queryLocalInterface(ServiceCodes.decodeText("", 14));
            idService = localInterface != null && localInterface instanceof PackageIdService
                    ? (PackageIdService) localInterface : new PackageIdServiceProxy(service);
        }
        this.service = idService;
        // Runs after the field is set, so listeners can query identifiers at once.
        ConnectionNotifier.notifyConnected(this);
    }
}
