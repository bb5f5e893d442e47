/*
 * Binds to an external service that reports an OAID, and offers a fixed fallback identifier that
 * does not depend on that service. The base connector binds with getIntent, and onServiceBound
 * stores a typed handle and notifies listeners. getOaid reads that handle through getGuidService,
 * while AAID and UDID are never offered. isSupported is derived from the OAID itself, so it stays
 * false until binding succeeds and the service returns a non-empty value. Strings come from the
 * local decode helper, which uses its own constants.
 */
package cn.zenbedex.android.deviceid.connector.idsupplier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenbedex.android.common.util.StringDecoder;
import cn.zenbedex.android.deviceid.connector.AbstractServiceConnector;
import cn.zenbedex.android.deviceid.connector.ConnectorConfig;
import ad.sdk.internal.BinaryDecoder;
import ad.sdk.internal.GuidService;
import ad.sdk.internal.GuidServiceProxy;

public class GuidSupplier extends AbstractServiceConnector {

    /**
     * Computed once when the class loads; decode catches its own failures, so loading the class
     * cannot fail here.
     */
    private static final String SERVICE_NAME = decode("", 84);
    private static final char[] HEX_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] HEX_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private GuidService service;

    public GuidSupplier(Context context, ConnectorConfig config) {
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
                bytes[index] = (byte) ("0123456789abcdef".indexOf(chars[pos + 1]) | high);
            }
            // With key 124 the mask is 0x7c ^ 0x6b = 0x17, while the first byte uses the fixed
            // 0x50 instead.
            byte mask = (byte) (key ^ 0x6b);
            bytes[0] ^= 0x50;
            byte previous = bytes[0];
            for (int index = 1; index < length; index++) {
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
        return decode("", 124);
    }

    @Override
    public void onServiceBound(ComponentName name, IBinder service) {
        int flag = BinaryDecoder.flag;
        GuidService guidService;
        if (service == null) {
            guidService = null;
        } else {
            IInterface localInterface = service.queryLocalInterface(BinaryDecoder.decodeText("", 59));
            // A same-process binder yields its local implementation; a remote one is wrapped in a
            // proxy.
            guidService = localInterface != null && localInterface instanceof GuidService
                    ? (GuidService) localInterface : new GuidServiceProxy(service);
        }
        this.service = guidService;
        // Called after the field is set, so listeners see the new handle.
        ConnectionNotifier.notifyConnected(this);
    }

    @Override
    public String getOaid() {
        try {
            GuidService service = getGuidService();
            if (service != null) {
                return service.getOaid();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    @Override
    public String getAaid() {
        return null;
    }

    @Override
    public String getUdid() {
        return null;
    }

    @Override
    @Nullable
    public String getFallbackId() {
        // Unlike the other getters, this never depends on the bound service.
        return getBuiltInId();
    }

    @Override
    public boolean isSupported() {
        // Null and empty OAIDs both count as unsupported, which also covers an unbound service or
        // a failed call.
        return !TextUtils.isEmpty(getOaid());
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(decode("", 0));
        intent.setPackage(decode("", 79));
        return intent;
    }

    private GuidService getGuidService() {
        return service;
    }

    private String getBuiltInId() {
        // The locally decoded text goes through StringDecoder.decode as a second decoding step.
        return StringDecoder.decode(decode("", 97));
    }
}
