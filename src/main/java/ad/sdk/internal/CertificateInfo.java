/*
 * Holds time, version, token and a list of certificate strings, filled either from a live
 * Certificate array or from a JSON string. Both constructors pass the first certificate to
 * fillFrom, which hands it to CertificateUtils.populate to set the scalar fields. The JSON keys
 * are built from ConfigStrings at class load. Exceptions are swallowed throughout, so a failure
 * leaves some or all of the defaults in place.
 */
package ad.sdk.internal;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表示证书信息的类
 * 用于存储证书的相关信息
 */
public class CertificateInfo {
    // JSON 键的常量定义
    public static final String KEY_EXTRA   = ConfigStrings.decode(ConfigStrings.CERT_EXTRA_KEY);
    public static final String KEY_TIME    = ConfigStrings.decode(ConfigStrings.CERT_TIME_KEY);
    public static final String KEY_TOKEN   = ConfigStrings.decode(ConfigStrings.CERT_TOKEN_KEY);
    public static final String KEY_VERSION = ConfigStrings.decode(ConfigStrings.CERT_VERSION_KEY);
    public static final String KEY_CERTS   = ConfigStrings.decode(ConfigStrings.CERT_CHAIN_KEY);

    /**
     * -1 in time and version means the value was never set.
     */
    public long time = -1L;           // 时间戳
    public int version = -1;          // 版本号
    public String token = "";         // 令牌
    /**
     * Stays null when the chain is null or when building from the chain fails, so callers must
     * check it before use.
     */
    public ArrayList<String> certs = null;  // 证书数组

    /**
     * 从证书链构造 CertificateInfo
     */
    public CertificateInfo(Certificate[] chain) {
        // A null chain leaves every field at its default.
        if (chain == null) {
            return;
        }
        try {
            ArrayList<String> hashList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray();

            for (int index = 0; index < chain.length; index++) {
                Certificate cert = chain[index];

                Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);

                String fp = CertificateUtils.fingerprint(cert);
                
                // Only the first certificate in the chain fills the scalar fields; the rest add
                // fingerprints only.
                if (index == 0) {
                    fillFrom((X509Certificate) cert);
                }
                jsonArray.put(fp);
                hashList.add(fp);
            }

            // certs is assigned only after the whole loop succeeds. A failure on any certificate,
            // such as a non-X509 cast, leaves it null.
            this.certs = hashList;

            JSONObject obj = new JSONObject();
            obj.put(KEY_CERTS, jsonArray);
            // token, version and time are read after fillFrom has run, so they hold the populated
            // values.
            obj.put(KEY_TOKEN, token);
            obj.put(KEY_VERSION, version);
            obj.put(KEY_TIME, time);

            obj.toString();
        } catch (Exception ignored) {
        }
    }

    /**
     * 从 X509Certificate 填充证书信息
     */
    public final void fillFrom(X509Certificate cert) {
        try {
            CertificateUtils.populate(cert, this);
        } catch (Exception ignored) {
        }
    }

    /**
     * 从 JSON 字符串构造 CertificateInfo
     */
    public CertificateInfo(String json, String token) {
        try {
            JSONObject obj = new JSONObject(json);

            // 含证书数组
            if (obj.has(KEY_CERTS)) {
                JSONArray arr = obj.optJSONArray(KEY_CERTS);
                this.certs = new ArrayList<>();

                for (int i = 0; i < arr.length(); i++) {
                    String hash = arr.getString(i);
                    this.certs.add(hash);
                }

                CertificateFactory factory = CertificateFactory.getInstance("");
                // The first stored entry's bytes are parsed as a certificate, so that entry must
                // be data the factory accepts. An empty array throws here, and the exception is
                // caught with certs already set to an empty list.
                X509Certificate cert = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(this.certs.get(0).getBytes()));

                fillFrom(cert);

                obj.put(KEY_TOKEN, this.token);
                obj.put(KEY_VERSION, this.version);
                obj.put(KEY_TIME, this.time);

                obj.toString();
            } else {
                // 不含证书数组
                this.time = obj.optLong(KEY_TIME);
                this.version = obj.optInt(KEY_VERSION);
                this.token = obj.optString(KEY_TOKEN);
                obj.optString(KEY_EXTRA);
            }
        } catch (Exception ignored) {
        }
    }
}
