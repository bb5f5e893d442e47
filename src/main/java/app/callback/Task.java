package app.callback;

/**
 * A named unit of scheduled work. execute runs it once and returns the delay in nanoseconds before
 * the next run, or -1 for none.
 */
public abstract class Task {
   public final String name;
   public final boolean cancelable;

   public Task(String name, boolean cancelable) {
      this.name = name;
      this.cancelable = cancelable;
   }

   public abstract long execute();
}
