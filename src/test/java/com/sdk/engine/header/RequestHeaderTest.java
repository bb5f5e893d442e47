/*
 * Builds RequestParams from an SdkContext and a config map and renders it twice with
 * RequestHeader.fillFrom. The header is two newline-separated sections: #ID, holding the package,
 * version name and the value official, and #INFO, holding the passed package, the config id and
 * version, and the extras. With the first counter at 1 and no extras, the second render empties
 * the ID section's trailing fields.
 */
package com.sdk.engine.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sdk.engine.core.RequestParams;
import com.sdk.engine.core.SdkContext;
import com.sdk.engine.report.device.HeaderExtras;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The header's two sections from device, app and config facts, and the override pass. */
@RunWith(RobolectricTestRunner.class)
public class RequestHeaderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void fillFromRendersBothSectionsAndTheOverrideClearsMaskedFields() {
        Map<String, Object> config = new HashMap<>();
        // The semicolon in the id is percent-encoded, to %3B, because semicolons separate the
        // header's fields.
        config.put("conf.id", "c;1");
        config.put("conf.version", "7");
        config.put("sdk.logswitch.regionfield", "64");
        RequestParams params = new RequestParams(new SdkContext(app), config);

        String header = new RequestHeader().fillFrom(params, "pkg", new AtomicInteger(-1), new AtomicInteger(-1), new HeaderExtras("x"));
        String[] sections = header.split("\n");
        assertTrue(sections[0].startsWith("#ID;"));
        assertTrue(sections[0].contains(";" + app.getPackageName() + ";1.0;official;"));
        assertTrue(sections[1].startsWith("#INFO;"));
        assertTrue(sections[1].contains(";pkg;"));
        // INFO ends with the encoded id, the version 7 and the extras value x, each followed by a
        // separator.
        assertTrue(sections[1].endsWith(";c%3B1;7;x;"));

        // Only the first counter changes from -1 to 1, and that is enough to trigger the override
        // pass.
        String cleared = new RequestHeader().fillFrom(params, "pkg", new AtomicInteger(1), new AtomicInteger(-1), null);
        // The masked fields are left empty instead of removed, so their separators remain.
        assertTrue(cleared.split("\n")[0].endsWith(";;;;;"));
        assertEquals(false, cleared.contains("official"));
    }
}
