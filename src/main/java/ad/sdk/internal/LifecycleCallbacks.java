package ad.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Activity lifecycle callbacks that do nothing, for subclasses to pick from. They keep the
 * activity in front, started and not yet stopped, which the captcha dialog is shown over.
 */
public abstract class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static WeakReference<Activity> front = new WeakReference<>(null);

    public static Activity getFrontActivity() {
        return front.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        front = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (front.get() == activity) {
            front.clear();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
