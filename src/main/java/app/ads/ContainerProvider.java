/*
 * Supplies the ViewGroup that holds an ad's view.
 */
package app.ads;

import android.view.ViewGroup;

public interface ContainerProvider {
   ViewGroup getContainer();
}
