package ad.sdk.internal;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * AES-GCM under a key made for this engine. The result is the 12-byte IV followed by the
 * ciphertext; code 1 means the data could not be encrypted.
 */
public class DefaultCryptoEngine implements CryptoEngine {
    private final SecureRandom random = new SecureRandom();
    private SecretKey key;

    @Override
    public CryptoResult encrypt(byte[] data) {
        try {
            if (key == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(256);
                key = generator.generateKey();
            }
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data);
            return new CryptoResult(0, ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new CryptoResult(1, null);
        }
    }
}
