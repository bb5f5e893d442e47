/*
 * A shared instance passes data to the engine in holder and wraps the outcome in a ByteResult,
 * with code 0 and the engine's data on success.
 */
package ad.sdk.internal;

/**
 * 加密客户端，通过加密引擎处理数据
 */
public class CryptoClient {
    public static final CryptoClient INSTANCE = new CryptoClient();

    public EngineHolder holder = new EngineHolder();

    /**
     * An engine code c becomes c - 20000, so 5 turns into -19995. A missing engine or any
     * throwable yields -20000 itself.
     */
    public ByteResult transform(int version, byte[] data) {
        CryptoEngine engine = holder.engine;
        if (engine != null) {
            try {
                CryptoEngine.CryptoResult result = engine.encrypt(data);
                int code = result.code;
                if(code != 0){
                    // 引擎错误码偏移 -20000 后返回
                    return ByteResult.ofCode(code - 20000);
                }
                return new ByteResult(0, result.data);
            } catch (Throwable ignore) {
                // Ignore
            }
        }
        return ByteResult.ofCode(-20000);
    }
}
