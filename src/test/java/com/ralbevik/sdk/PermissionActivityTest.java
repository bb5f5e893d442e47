package com.ralbevik.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * S6: phone state first, then storage, with a tip over the screen; then the hand-off and close. A
 * denied permission is asked again. SimplePermissionActivity passes the results to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Before
    public void resetAttempts() {
        PermissionActivity.requestAttempts = 0;
    }

    @Test
    public void asksPhoneThenStorageThenHandsOff() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest phone = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, phone.requestedPermissions);
        assertEquals(activity.getString(StringIds.phonePermissionTip),
                ((TextView) activity.findViewById(IdRes.messageView)).getText().toString());

        activity.onRequestPermissionsResult(100, phone.requestedPermissions, new int[]{GRANTED});
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage.requestedPermissions[1]);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(100, storage.requestedPermissions, new int[]{GRANTED, GRANTED});
        assertTrue(activity.isFinishing());
        assertTrue(GameRewardManager.getInstance().hasRequiredPermissions());
    }

    @Test
    public void deniedPermissionIsAskedAgain() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        activity.onRequestPermissionsResult(100, phone, new int[]{DENIED});
        assertArrayEquals(phone, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, PermissionActivity.requestAttempts);
        assertFalse(GameRewardManager.getInstance().hasRequiredPermissions());
    }

    @Test
    public void simplePermissionActivityPassesResults() {
        Application app = RuntimeEnvironment.getApplication();
        int[][] results = new int[1][];
        String[] calendar = {Manifest.permission.WRITE_CALENDAR};
        PermissionActivity.SimplePermissionActivity.launch(app, calendar, (perms, grants) -> results[0] = grants);
        PermissionActivity.SimplePermissionActivity activity = Robolectric.buildActivity(
                PermissionActivity.SimplePermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertArrayEquals(calendar, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(512, calendar, new int[]{DENIED});
        assertArrayEquals(new int[]{DENIED}, results[0]);
        assertTrue(activity.isFinishing());
    }
}
