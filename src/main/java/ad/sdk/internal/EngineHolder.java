package ad.sdk.internal;

/**
 * Holds the crypto engine that CryptoClient uses.
 */
public class EngineHolder {
    public CryptoEngine engine = new DefaultCryptoEngine();
}
