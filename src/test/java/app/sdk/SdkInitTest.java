/*
 * Tests SdkInit.init with three calls on one activity: before the INTERNET permission is granted,
 * after it is granted, and with a blank app id. Errors reach the callback only once the main
 * looper is idled, and the expected list pins which call fails, with which type and message.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import app.sdk.api.InitCallback;
import app.sdk.api.InitStatus;
import app.sdk.registry.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Init registers the callback and hands on the start's errors. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initRegistersTheCallbackAndReportsStartErrors() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> errors = new ArrayList<>();
        InitCallback callback = (type, message) -> errors.add(type + ": " + message);

        // No INTERNET permission yet, so this call fails its sanity check.
        SdkInit.init(activity, "game-1", callback, true, false);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // With the permission granted, the same call adds no error.
        SdkInit.init(activity, "game-1", callback, true, false);
        // A blank appId fails argument checking.
        SdkInit.init(activity, "", callback, true, false);
        // Errors are delivered through the main looper, so they are only in the list after this.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(CallbackRegistry.callbacks.contains(callback));
        assertEquals(List.of(InitStatus.ErrorType.INIT_SANITY_CHECK_FAIL + ": INTERNET permission is missing",
                InitStatus.ErrorType.INVALID_ARGUMENT + ": appId is empty"), errors);
    }
}
