/*
 * A Task that invokes a Kotlin no-argument function when executed and returns -1L; name and flag
 * go to the Task constructor.
 */
package app.callback;

import kotlin.jvm.functions.Function0;

public final class CallbackTask extends Task {
   final Function0 callback;

   public CallbackTask(Function0 callback, String unusedName, boolean unusedFlag, String name, boolean flag) {
      super(name, flag);
      this.callback = callback;
   }

   @Override
   public long execute() {
      this.callback.invoke();
      return -1L;
   }
}
