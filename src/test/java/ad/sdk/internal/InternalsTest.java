/*
 * Unit checks of separate internals of the reward SDK, each built directly against the Robolectric
 * application without the SDK's init. They cover the retry task, the crypto client, the
 * device-info cache file, certificate parsing, the stack check and URL filter, and the rounded
 * card layout. CERT is a fixed PEM certificate used as input, and its parsed facts are pinned by
 * the assertions.
 */
package ad.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Other internals of the reward SDK. */
@RunWith(RobolectricTestRunner.class)
public class InternalsTest {
    /**
     * The expected fingerprint, version, token and time in
     * certificateInfoTakesFingerprintsAndTheLeafFacts are tied to these exact bytes; changing the
     * text means changing those values.
     */
    private static final String CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBWjCCAQCgAwIBAgIBKjAKBggqhkjOPQQDAjAMMQowCAYDVQQDDAF0MB4XDTI2\n"
            + "MTIxNjE0NDA0NloXDTM2MTIxMzE0NDA0NlowDDEKMAgGA1UEAwwBdDBZMBMGByqG\n"
            + "SM49AgEGCCqGSM49AwEHA0IABD7eOAH9c9uQJx/43FIL04OBbicOjeo9mXrQ8EwT\n"
            + "Sw2S4bdLqhCDCQBua+6tfisPgl/1aT43R41fn5eGeWin9H+jUzBRMB0GA1UdDgQW\n"
            + "BBSknkt5MbX1YThptAoP9h60gEhqRjAfBgNVHSMEGDAWgBSknkt5MbX1YThptAoP\n"
            + "9h60gEhqRjAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQCyzB7d\n"
            + "vMgcmJlJz7Ginte1sM/Onzfg1IaIOZQD3JGlLgIgX5jWFQWPOeKstyexuSVdUyEz\n"
            + "Y+HCNCHR9vm/V9Y7cl0=\n"
            + "-----END CERTIFICATE-----\n";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void retryTaskStopsAtTheFirstTokenAndClearsTheFirstRunFlag() {
        RetryController controller = new RetryController();
        // Marks the controller busy, so the task clearing the flag when it finishes can be seen.
        controller.running.set(true);
        // Runs synchronously on the test thread; the true argument marks a first run, whose flag
        // under key 403 ends up as false.
        new RetryTask(controller, context, true, 1).run();
        assertEquals(0, controller.lastResult.code);
        assertNotNull(controller.token);
        assertEquals("false", ConfigStore.getString(context, "403"));
        assertFalse(controller.running.get());
    }

    @Test
    public void cryptoClientSealsDataOrAnswersTheOffsetErrorCode() {
        // Non-null input seals with code 0; null input answers -19999 instead of throwing.
        assertEquals(0, CryptoClient.INSTANCE.transform(1, "abc".getBytes(StandardCharsets.UTF_8)).code);
        assertEquals(-19999, CryptoClient.INSTANCE.transform(1, null).code);
    }

    @Test
    public void deviceInfoCacheReadsTheStoredTable() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Writes the layout the cache reader expects: an int entry count, then that many key and
        // value pairs, each written with writeUTF.
        out.writeInt(2);
        out.writeUTF("flag");
        out.writeUTF("1");
        out.writeUTF("name");
        out.writeUTF("x");
        try (FileOutputStream file = new FileOutputStream(DeviceInfoCache.INSTANCE.getCacheFilePath(context))) {
            file.write(bytes.toByteArray());
        }
        // flag's stored 1 reads true against a false default; name's x reads true with a true
        // default.
        assertTrue(DeviceInfoCache.INSTANCE.getBoolean(context, "name", true));
        assertTrue(DeviceInfoCache.INSTANCE.getBoolean(context, "flag", false));
        assertEquals("x", DeviceInfoCache.INSTANCE.getValue(context, "name"));
    }

    @Test
    public void certificateInfoTakesFingerprintsAndTheLeafFacts() throws Exception {
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CERT.getBytes(StandardCharsets.US_ASCII)));
        CertificateInfo info = new CertificateInfo(new Certificate[]{cert});
        // One 40-hex-digit fingerprint per certificate in the chain, in array order.
        assertEquals(List.of("e594663bf753d7880623f092449c09aefe95dbb2"), info.certs);
        assertEquals(3, info.version);
        assertEquals("2a", info.token);
        assertEquals(2112792046000L, info.time);
    }

    /** The stack marker and the filter's patterns are hidden, so they are empty strings. */
    @Test
    public void checksRunUpToTheirHiddenValues() {
        AtomicReference<Boolean> hooked = new AtomicReference<>();
        Object lock = new Object();
        // When the marker is not found, the check leaves hooked unset, not false.
        new StackCheckTask(new AtomicBoolean(false), hooked, lock).run();
        assertNull(hooked.get());

        Set<String> entries = new HashSet<>(List.of("a", "b"));
        // The set passed in is changed in place; both entries are dropped.
        UrlFilter.removeBlocked(entries);
        assertTrue(entries.isEmpty());
    }

    @Test
    public void roundedCardLayoutShowsTheIconOnAWhiteCard() {
        RoundedCardLayout card = new RoundedCardLayout(context);
        // The constructor alone builds the icon and a root with a GradientDrawable background,
        // with no layout pass needed.
        assertNotNull(card.icon);
        assertTrue(card.root.getBackground() instanceof GradientDrawable);
    }
}
