/*
 * Sends an action-only broadcast with its package set to this app's, so receivers in other apps do
 * not get it.
 */
package b3;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts inside this app.
 */
public final class BroadcastHelper {
    private BroadcastHelper() {
    }

    public static void sendBroadcast(String action, Context context) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
