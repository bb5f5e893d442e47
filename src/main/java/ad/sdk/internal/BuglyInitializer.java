/*
 * Checks the startup parameters and picks a crash-reporting endpoint from the host value. It then
 * starts the crash reporter and, by reflection, calls a static init method on a class found by
 * name, passing a parameter map and a proxy listener. The host constants are built at class load
 * by the two string decoders. init compares params.host against them to choose both the reporting
 * URL and the environment value. Failures in the reflective step are swallowed, so init returns
 * normally once its three argument checks pass.
 */
package ad.sdk.internal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.zenbedex.android.bugly.Bugly;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class BuglyInitializer {
    /**
     * Set by init only after the argument checks pass, so it is null until then.
     */
    public static Application application;
    public static final String HOST_EPSILON = decodeCipher("", 102);
    public static final String HOST_ALPHA = decodeBase64Xor("");
    public static final String HOST_BETA = decodeCipher("", 54);
    public static final String HOST_GAMMA = decodeBase64Xor("");
    public static final String HOST_DELTA = decodeBase64Xor("");

    /**
     * Base64-decodes the input and XORs byte i with secret byte i mod the secret length, so the
     * secret repeats across the input. It then builds a string from the bytes. Any exception on
     * the way, from decoding or the charset lookup, yields null.
     */
    public static String decodeBase64Xor(String input) {
        String secret = "";
        try {
            byte[] encryptedBytes = Base64.decode(input, Base64.DEFAULT);
            int encryptedLength = encryptedBytes.length;
            byte[] secretBytes = secret.getBytes();
            int secretLength = secretBytes.length;

            for (int i = 0; i < encryptedLength; i++) {
                encryptedBytes[i] = (byte) (encryptedBytes[i] ^ secretBytes[i % secretLength]);
            }
            return new String(encryptedBytes, "");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Treats the input as pairs of characters. The position of each character in the key alphabet
     * gives one four-bit nibble, so the output has half as many bytes as the input has characters,
     * and an odd trailing character is dropped.
     */
    public static String decodeCipher(String hex, int keyBase) {
        try {
            String key = "";
            int length = hex.length() / 2;
            int idx = 1;

            char[] chars = hex.toCharArray();
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int byteOffset = i * 2;
                char c1 = chars[byteOffset];
                // The first character of a pair supplies the high nibble, shifted left by four
                // bits.
                int firstChar = key.indexOf(c1) << 4;
                char c2 = chars[byteOffset + 1];
                bytes[i] = (byte) (firstChar | key.indexOf(c2));
            }

            // Example: keyBase 102 gives (102 ^ 1) & 255 = 103, and keyBase 54 gives 55.
            int xorKey = (keyBase ^ 1) & 255;
            // The first byte is XORed only with the constant 45 and has no earlier byte to chain
            // with.
            bytes[0] = (byte) (bytes[0] ^ 45);
            int previousByte = bytes[0];

            // 每个字节与前一个原始字节及密钥异或
            while (idx < length) {
                byte currentByte = bytes[idx];
                bytes[idx] = (byte) (previousByte ^ bytes[idx] ^ xorKey);
                ++idx;
                // previousByte takes the byte as it was before decoding, so each output byte
                // depends only on two adjacent input bytes and the key.
                previousByte = currentByte;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            // A null result never matches a host in init, because String.equals(null) returns
            // false.
            return null;
        }
    }

    /**
     * Preconditions are a non-null application and a non-empty params.host and params.appId;
     * otherwise IllegalArgumentException is thrown. params itself must be non-null, or reading
     * params.host throws NullPointerException.
     */
    public static void init(Application application, InitParams params) {
        if (application == null) {
            throw new IllegalArgumentException(decodeBase64Xor(""));
        }

        if (TextUtils.isEmpty(params.host)) {
           throw new IllegalArgumentException(decodeBase64Xor(""));
        }

        if (TextUtils.isEmpty(params.appId)) {
            throw new IllegalArgumentException(decodeBase64Xor(""));
        }

        BuglyInitializer.application = application;

        String host = params.host;
        String initUrl;
        // The host picks the reporting URL. An unrecognised host leaves initUrl null, which skips
        // crash-reporter setup and logs a warning instead of failing.
        if (host.equals(HOST_BETA)) {
            initUrl = SdkConstants.BETA_URL;
        } else if (host.equals(HOST_ALPHA)) {
            initUrl = SdkConstants.ALPHA_URL;
        } else if (host.equals(HOST_DELTA)) {
            initUrl = SdkConstants.DELTA_URL;
        } else if (host.equals(HOST_GAMMA)) {
            initUrl = SdkConstants.GAMMA_URL;
        } else if (host.equals(HOST_EPSILON)) {
            initUrl = SdkConstants.INIT_URL;
        } else {
            initUrl = null;
        }

        if (initUrl == null) {
            String errorMessage = decodeCipher("", 55);
            errorMessage += host;
            // The warning is written only when Base64Strings.ready is set.
            if (Base64Strings.ready) {
                Log.w(Base64Strings.decoded, errorMessage);
            }
        } else {
            String buglyKey = decodeBase64Xor("");
            // The custom host is set before the native init call, which then starts the reporter
            // with the key and the SDK name.
            Bugly.setCustomHost(initUrl);
            Bugly.initWithNative(application, buglyKey, SdkConstants.SDK_NAME);
        }

        try {
            // Both classes are loaded by name. If either one is absent, the ClassNotFoundException
            // lands in the catch and the rest of the block is skipped.
            Class<?> targetClass = Class.forName(decodeBase64Xor(""));
            Class<?> listenerInterface = Class.forName(decodeBase64Xor(""));
            // 创建代理对象，实现特定接口
            Object listenerProxy = Proxy.newProxyInstance(
                    targetClass.getClassLoader(),
                    new Class[]{listenerInterface},
                    new HostProxyHandler(params.listener)
            );

            // 创建参数映射
            Map<String, String> paramMap = new HashMap<String, String>();

            // The map carries the app id, an environment value and the SDK name under decoded
            // keys.
            String appIdKey = decodeBase64Xor("");
            paramMap.put(appIdKey, params.appId);

            String envParamKey = decodeCipher("", 41);
            String env;
            // The environment follows the same host values as the URL choice, except that the
            // delta case compares against SdkConstants.DELTA_ALIAS rather than HOST_DELTA. A host
            // equal to HOST_DELTA gets DELTA_ENV only if the two values are equal, and DEFAULT_ENV
            // otherwise.
            if (params.host.equals(HOST_BETA)) {
                env = SdkConstants.BETA_ENV;
            } else if (params.host.equals(HOST_ALPHA)) {
                env = SdkConstants.ALPHA_ENV;
            } else if (params.host.equals(HOST_GAMMA)) {
                env = SdkConstants.GAMMA_ENV;
            } else if (params.host.equals(SdkConstants.DELTA_ALIAS)) {
                env = SdkConstants.DELTA_ENV;
            } else {
                env = SdkConstants.DEFAULT_ENV;
            }
            paramMap.put(envParamKey, env);

            String sdkNameKey = decodeBase64Xor("");
            paramMap.put(sdkNameKey, SdkConstants.SDK_NAME);

            if (!TextUtils.isEmpty(null)) {
                paramMap.put(decodeBase64Xor(""), null);
            }

            if (!TextUtils.isEmpty(null)) {
                paramMap.put(decodeCipher("", 57), null);
            }

            if (!TextUtils.isEmpty(null)) {
                paramMap.put(decodeCipher("", 89), null);
            }

            if (!TextUtils.isEmpty(null)) {
                paramMap.put(decodeBase64Xor(""), null);
            }

            if (!TextUtils.isEmpty(null)) {
                paramMap.put(decodeBase64Xor(""), null);
            }

            String initArg = decodeCipher("", 104);
            if (!TextUtils.isEmpty(null)) {
                decodeCipher("", 96);
                throw null;
            }

            // Looks up the method by its decoded name with the signature (Context, String, Map,
            // listener interface) and invokes it with a null receiver, so the method must be
            // static. Any failure, including an exception thrown by the method, is dropped by the
            // catch below.
            targetClass.getDeclaredMethod(decodeCipher("", 102), Context.class, String.class, Map.class, listenerInterface)
                    .invoke(null, application, initArg, paramMap, listenerProxy);

        } catch (Throwable e) {

        }

        // This debug log runs whether or not either setup step succeeded.
        String logMessage = decodeBase64Xor("") + SdkConstants.SDK_NAME;
        Log.d(Base64Strings.decoded, logMessage);
    }

}
