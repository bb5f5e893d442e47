/*
 * Collects the app's init callbacks in a copy-on-write list, so a pass over them sees a fixed
 * snapshot; register skips null and callbacks already listed.
 */
package app.sdk.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sdk.api.InitCallback;

/**
 * Keeps the init callbacks the app registered.
 */
public final class CallbackRegistry {
   public static final List<InitCallback> callbacks = new CopyOnWriteArrayList<>();

   public static void register(InitCallback callback) {
      if (callback != null && !callbacks.contains(callback)) {
         callbacks.add(callback);
      }
   }
}
