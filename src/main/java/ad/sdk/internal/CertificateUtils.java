package ad.sdk.internal;

import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Facts of a certificate for CertificateInfo.
 */
public final class CertificateUtils {

    /**
     * SHA1 of the encoded certificate, in lower-case hex.
     */
    public static String fingerprint(Certificate cert) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
        }
        return hex.toString();
    }

    /**
     * The time is the end of the certificate's validity, the version its X.509 version and the
     * token its serial number in hex.
     */
    public static void populate(X509Certificate cert, CertificateInfo info) {
        info.time = cert.getNotAfter().getTime();
        info.version = cert.getVersion();
        info.token = cert.getSerialNumber().toString(16);
    }
}
