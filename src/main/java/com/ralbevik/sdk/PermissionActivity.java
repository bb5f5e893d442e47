/*
 * Asks for the phone-state permission and then the storage permissions, one request at a time,
 * with an overlay tip while each system prompt is open. Each answer re-enters
 * requestNextPermission, which skips what is already held and asks for the next missing one. The
 * flow tells GameRewardManager and finishes once both are settled, on Android below 6, or after
 * the attempt limit. A nested activity makes a one-off request and hands the raw result to a
 * caller's callback.
 */
package com.ralbevik.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

public class PermissionActivity extends Activity {

    /**
     * Set from the system check, the manager's saved record, or a request answer; together the two
     * flags decide when the flow ends.
     */
    private boolean phoneStateGranted = false;
    private boolean storageGranted = false;

    private View overlayView;
    private TextView messageView;

    /**
     * Static, so attempts are counted across every instance in the process.
     */
    public static int requestAttempts = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.permission);
        overlayView = findViewById(IdRes.overlayView);
        messageView = findViewById(IdRes.messageView);
        requestNextPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flags follow the permissions named in the answer, not grantResults. Each named
        // permission is also saved with the manager, and both storage permissions are recorded
        // under the write permission.
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.READ_PHONE_STATE:
                    phoneStateGranted = true;
                    GameRewardManager.getInstance().savePermissionGranted(Manifest.permission.READ_PHONE_STATE);
                    break;

                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    storageGranted = true;
                    GameRewardManager.getInstance().savePermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    break;
            }
        }

        // Ends once both flags are set. Otherwise it asks for what is still missing, which can
        // repeat a request until the attempt limit.
        if (requestCode == 100) {
            if (phoneStateGranted && storageGranted) {
                overlayView.setVisibility(View.GONE);
                proceedAfterPermissions();
                finish();
            } else {
                requestNextPermission();
            }
        }
    }

    /**
     * Back is ignored, so the flow can only end through the permission steps.
     */
    @Override
    public void onBackPressed() {
    }

    private void requestNextPermission() {
        // Runtime permissions do not exist before Android 6, so the flow ends at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            overlayView.setVisibility(View.GONE);
            proceedAfterPermissions();
            finish();
            return;
        }

        // Counts 0 to 3 each allow one more request, so at most four are made; the fifth call goes
        // straight to the end.
        if (requestAttempts > 3) {
            overlayView.setVisibility(View.GONE);
            proceedAfterPermissions();
            finish();
            return;
        }

        requestAttempts++;

        if (!phoneStateGranted) {
            // Either the manager's record or the system check is enough to skip the request.
            if (GameRewardManager.getInstance().hasPermission(Manifest.permission.READ_PHONE_STATE)
                || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    ) {
                phoneStateGranted = true;
            } else {
                overlayView.setVisibility(View.VISIBLE);
                messageView.setText(StringIds.phonePermissionTip);
                // Returns right after requesting; the answer arrives in onRequestPermissionsResult
                // with code 100.
                requestPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE
                }, 100);
                return;
            }
        }

        if (!storageGranted) {
            // The system check needs both read and write to count as held.
            if (GameRewardManager.getInstance().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    )) {
                storageGranted = true;
            } else {
                overlayView.setVisibility(View.VISIBLE);
                messageView.setText(StringIds.storagePermissionTip);
                requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 100);
                return;
            }
        }

        overlayView.setVisibility(View.GONE);
        proceedAfterPermissions();
        finish();
    }

    private void proceedAfterPermissions() {
        GameRewardManager.getInstance().onPermissionGranted();
    }

    /**
     * 通用权限请求 Activity
     * 
     * 使用方式:
     * SimplePermissionActivity.launch(context, 
     *     new String[]{Manifest.permission.CAMERA}, 
     *     (permissions, grantResults) -> { ... });
     */
    public static class SimplePermissionActivity extends Activity {
        public interface PermissionResultCallback {
            /**
             * Called once with the permissions and results exactly as the system returned them.
             */
            void onResult(@NonNull String[] permissions, @NonNull int[] grantResults);
        }

        /**
         * Statics carry the request and callback from launch to the new instance, since a callback
         * cannot travel in an Intent. A second launch before the first answer replaces them.
         */
        private static String[] pendingPermissions;
        private static PermissionResultCallback callback;

        public static void launch(Context context, String[] permissions, PermissionResultCallback cb) {
            pendingPermissions = permissions;
            callback = cb;
            Intent intent = new Intent(context, SimplePermissionActivity.class);
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an activity needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After a rotation the request made before it is still open and answers this instance.
            if (savedInstanceState == null && pendingPermissions != null && callback != null) {
                ActivityCompat.requestPermissions(this, pendingPermissions, 512);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Code 512 marks this class's own request. The callback runs once, then the statics
            // are cleared and the activity closes.
            if (requestCode == 512 && callback != null) {
                callback.onResult(permissions, grantResults);
                callback = null;
                pendingPermissions = null;
                finish();
            }
        }

        /**
         * Clears the static fields so a closed activity's callback is not kept; a rotation keeps
         * them for the new instance. If the activity is closed before a result arrives, the
         * callback is never called.
         */
        @Override
        protected void onDestroy() {
            if (!isChangingConfigurations()) {
                callback = null;
                pendingPermissions = null;
            }
            super.onDestroy();
        }
    }
}
