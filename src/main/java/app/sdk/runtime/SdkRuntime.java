package app.sdk.runtime;

import android.os.Handler;
import android.os.Looper;

/**
 * What the SDK runs on: the main-thread handler its results are posted through.
 */
public final class SdkRuntime {
   private static Handler mainHandler;

   public static synchronized void prepare() {
      if (mainHandler == null) {
         mainHandler = new Handler(Looper.getMainLooper());
      }
   }

   public static synchronized Handler mainHandler() {
      prepare();
      return mainHandler;
   }
}
