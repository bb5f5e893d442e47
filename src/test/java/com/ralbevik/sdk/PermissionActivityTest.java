/*
 * Drives PermissionActivity under Robolectric by answering each permission request it starts with
 * a result intent fed back through the shadow activity. setUp starts GameServer, initializes
 * GameRewardManager with the application and zeroes the static PermissionActivity.requestAttempts,
 * so each case begins with no earlier attempts counted. Each request must be answered before the
 * activity starts the next one. The answers it records are then read back through
 * GameRewardManager and UnityRequest.
 */
package com.ralbevik.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ralbevik.balls.api.UnityRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Phone state first, then storage, with a tip over the screen; then the hand-off and close. An
 * answered permission is saved, granted or not, so it is asked once.
 * SimplePermissionActivity passes the results to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    /**
     * Extra key under which the platform's permission request intent carries the names; answer
     * reuses it in the reply.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Before
    public void setUp() {
        gameserver.GameServer.ensureStarted();
        GameRewardManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The counter is static, so it is reset here to keep one case's attempts from reaching the
        // next.
        PermissionActivity.requestAttempts = 0;
    }

    /** The permissions the activity asks for now, answered with the results given. */
    private static String[] answer(Activity activity, int... results) {
        // Takes the request the activity started most recently that no earlier call has consumed
        // yet.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(NAMES);
        // With no results the request is only inspected and left unanswered.
        if (results.length > 0) {
            // The reply echoes the names and adds the results with RESULT_OK, which the activity
            // reads as its permission answer.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        }
        return names;
    }

    @Test
    public void asksPhoneThenStorageThenHandsOff() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(activity.getString(StringIds.phonePermissionTip),
                ((TextView) activity.findViewById(IdRes.messageView)).getText().toString());
        // The first request holds phone state alone.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, answer(activity, GRANTED));
        assertFalse(activity.isFinishing());
        // The second request names two permissions with storage at index 1, so two results are
        // needed, one per name.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answer(activity, GRANTED, GRANTED)[1]);
        assertTrue(activity.isFinishing());
        // Both grants together satisfy hasRequiredPermissions.
        assertTrue(GameRewardManager.getInstance().hasRequiredPermissions());
    }

    @Test
    public void answeredPermissionIsSavedAndNotAskedAgain() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        answer(activity, DENIED);
        // Both answers are denials; the activity still finishes, since a denied permission also
        // counts as answered.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, answer(activity, DENIED, DENIED)[1]);
        assertTrue(activity.isFinishing());
        // Cleared so that the check below sees only what requestPermissions itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UnityRequest.requestPermissions();
        // Nothing is started because every permission was answered and saved, even though none was
        // granted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void simplePermissionActivityPassesResults() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the grants it receives.
        int[][] results = new int[1][];
        String[] calendar = {Manifest.permission.WRITE_CALENDAR};
        PermissionActivity.SimplePermissionActivity.launch(app, calendar, (perms, grants) -> results[0] = grants);
        PermissionActivity.SimplePermissionActivity activity = Robolectric.buildActivity(
                PermissionActivity.SimplePermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertArrayEquals(calendar, answer(activity, DENIED));
        assertArrayEquals(new int[]{DENIED}, results[0]);
        assertTrue(activity.isFinishing());

        // A rotation while the system dialog is up: the new instance gets the answer.
        results[0] = null;
        PermissionActivity.SimplePermissionActivity.launch(app, calendar, (perms, grants) -> results[0] = grants);
        ActivityController<PermissionActivity.SimplePermissionActivity> controller = Robolectric.buildActivity(
                PermissionActivity.SimplePermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The result goes straight to the recreated instance, as the platform delivers it after a
        // rotation.
        controller.recreate().get().onRequestPermissionsResult(512, calendar, new int[]{GRANTED});
        // The callback given to launch still receives the grant, though a different instance
        // answered.
        assertArrayEquals(new int[]{GRANTED}, results[0]);
    }
}
