/*
 * Starts the SDK in a fixed order: prepare the runtime, register the init callback, then start the
 * core. The core gets a listener whose onError turns core error types into InitStatus error types
 * for that callback.
 */
package app.sdk;

import android.app.Activity;

import app.sdk.api.InitCallback;
import app.sdk.api.InitStatus;
import app.sdk.core.SdkCore;
import app.sdk.core.StartListener;
import app.sdk.registry.CallbackRegistry;
import app.sdk.runtime.SdkRuntime;

public final class SdkInit {
   public static void applyConfig(InitCallback callback) {
      CallbackRegistry.register(callback);
   }

   public static void init(Activity activity, String appId, InitCallback callback, boolean testMode, boolean perPlacementLoad) {
      SdkRuntime.prepare();
      applyConfig(callback);
      SdkCore.start(activity, appId, new StartListener() {
         @Override
         public final void onError(SdkCore.ErrorType errorType, String message) {
            // Only these two error types are mapped; any other type is not passed to the callback.
            if (errorType == SdkCore.ErrorType.INIT_SANITY_CHECK_FAIL) {
               callback.onInitError(InitStatus.ErrorType.INIT_SANITY_CHECK_FAIL, message);
            } else if (errorType == SdkCore.ErrorType.INVALID_ARGUMENT) {
               callback.onInitError(InitStatus.ErrorType.INVALID_ARGUMENT, message);
            }

         }
      }, testMode, perPlacementLoad);
   }
}
