package app.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.sdk.runtime.SdkRuntime;

/**
 * Starts the SDK for an app id. A missing activity or app id is an invalid argument; an app that
 * may not use the network fails the sanity check. Errors arrive on the main thread; the SDK has no
 * other parts in this app to start.
 */
public final class SdkCore {
   public enum ErrorType {
      INIT_SANITY_CHECK_FAIL,
      INVALID_ARGUMENT
   }

   public static void start(Activity activity, String appId, StartListener listener, boolean testMode, boolean perPlacementLoad) {
      if (activity == null || TextUtils.isEmpty(appId)) {
         fail(listener, ErrorType.INVALID_ARGUMENT, activity == null ? "activity is null" : "appId is empty");
      } else if (activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
         fail(listener, ErrorType.INIT_SANITY_CHECK_FAIL, "INTERNET permission is missing");
      }
   }

   private static void fail(StartListener listener, ErrorType type, String message) {
      SdkRuntime.mainHandler().post(() -> listener.onError(type, message));
   }
}
