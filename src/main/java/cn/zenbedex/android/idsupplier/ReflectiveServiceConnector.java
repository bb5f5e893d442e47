/*
 * Reaches an identifier supplier by reflection instead of a binder. The constructor loads a class
 * by a decoded name and instantiates it. Each getter then invokes a method with a decoded name on
 * that instance, passing the context, and returns null on any failure. Because there is no
 * connection to wait for, onExecutorStarted notifies listeners at once. getSupplierId puts
 * together a string from several decoded parts through UrlBuilder and StringAppendUtil.
 */
package cn.zenbedex.android.idsupplier;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenbedex.android.common.util.StringDecoder;
import cn.zenbedex.android.device.oaid.BaseConnector;
import cn.zenbedex.android.device.oaid.ConnectorConfig;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import ad.sdk.internal.StringAppendUtil;
import ad.sdk.internal.UrlBuilder;

public class ReflectiveServiceConnector extends BaseConnector {

    /**
     * If the class loads but instantiation fails, supplierClass is set while supplierInstance
     * stays null.
     */
    private Class supplierClass;
    private Object supplierInstance;

    public ReflectiveServiceConnector(Context context, ConnectorConfig connectorConfig) {
        super(context, connectorConfig);
        // Runs during construction, so the getters see whatever this produced.
        initSupplier();
    }

    // Hex-decodes the string, then undoes the chained XOR keyed by the seed.
    private static String _decode(String str, int seed) {
        try {
            int byteCount = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[byteCount];
            for (int index = 0; index < byteCount; index++) {
                int pos = index * 2;
                int high = "0123456789abcdef".indexOf(charArray[pos]) << 4;
                bytes[index] = (byte) (high | "0123456789abcdef".indexOf(charArray[pos + 1]));
            }
            // The key is the seed XOR 0x6e. For example, seed 87 (0x57) gives 0x39.
            byte key = (byte) (seed ^ 0x6e);
            bytes[0] = (byte) (bytes[0] ^ 0x73);
            int previous = bytes[0];
            for (int index = 1; index < byteCount; index++) {
                previous = (byte) (previous ^ bytes[index]);
                previous = (byte) (previous ^ key);
                bytes[index] = (byte) previous;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @SuppressLint("PrivateApi")
    private void initSupplier() {
        // newInstance needs an accessible no-argument constructor. Any throwable, including a
        // missing class, is swallowed and leaves the fields unset.
        try {
            this.supplierClass = Class.forName(_decode("", 87));
            this.supplierInstance = this.supplierClass.newInstance();
        } catch (Throwable th) {
        }
    }

    private String buildSupplierId() {
        String thirdPart = StringDecoder.decode(_decode("", 68));
        String fourthPart = StringDecoder.decode(_decode("", 15));
        String firstPart = StringDecoder.decode(_decode("", 60));
        // Returns null only when the first, third and fourth parts are all empty. The second part
        // is decoded only after this check.
        if (TextUtils.isEmpty(firstPart) && TextUtils.isEmpty(fourthPart) && TextUtils.isEmpty(thirdPart)) {
            return null;
        }
        String secondPart = StringDecoder.decode(_decode("", 49));
        // The parts are chained in the order first, second, third, with decoded separators between
        // them. The builder is then passed to appendAll with one more decoded string and the
        // fourth part.
        return StringAppendUtil.appendAll(UrlBuilder.newBuilder(firstPart).append(_decode("", 48)).append(secondPart).append(_decode("", 116)).append(thirdPart), _decode("", 89), fourthPart);
    }

    @Override
    public String getOaid() {
        if (this.supplierInstance == null) {
            return null;
        }
        try {
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones. A missing method, an invocation error or a non-String result all end in the
            // catch and give null.
            return (String) this.supplierClass.getDeclaredMethod(_decode("", 35), Context.class).invoke(this.supplierInstance, this.context);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public void onExecutorStarted(ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        // No asynchronous setup exists, so readiness is signalled as soon as the executor starts.
        connectorNotifier.notifyConnected(this);
    }

    @Override
    @Nullable
    public String getSupplierId() {
        return buildSupplierId();
    }

    @Override
    public boolean isSupported() {
        return (this.supplierClass != null) || (this.supplierInstance != null);
    }

    @Override
    public String getVaid() {
        if (this.supplierInstance == null) {
            return null;
        }
        try {
            // Same reflective pattern as getOaid, with a different decoded method name.
            return (String) this.supplierClass.getDeclaredMethod(_decode("", 49), Context.class).invoke(this.supplierInstance, this.context);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public String getAaid() {
        if (this.supplierInstance == null) {
            return null;
        }
        try {
            return (String) this.supplierClass.getDeclaredMethod(_decode("", 70), Context.class).invoke(this.supplierInstance, this.context);
        } catch (Throwable th) {
            return null;
        }
    }

    @Override
    public String getProviderName() {
        return _decode("", 111);
    }
}
